/*
 * Implementers keep the given AddressText to read or change its number.
 */
package com.zennoria.yzjapplication.custom_phone;

/** A keypad part that writes into the dialer's number field. */
public interface AddressWidget {
    void setAddressWidget(AddressText addressWidget);
}
