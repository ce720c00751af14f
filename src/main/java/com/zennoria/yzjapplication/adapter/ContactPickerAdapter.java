/*
 * Lists contacts in add_cell rows, each with a section letter header, a colored icon and an add
 * toggle, and reports toggles to OnContactActionListener. The caller owns the selection: it passes
 * the chosen numbers, names and count through setSelection, or through setAddressSelection in
 * address mode. The adapter only reads these values to draw the icons and to enforce maxSelection.
 * A tap refreshes the contact, then either hands a list of several entries to onMultipleSelected
 * or asks the listener to add or remove that row, and flips the icon at once. The caller must then
 * call a setter again with the new count, because the adapter never changes it.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.tools.Contact;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Contact picker list with section headers and a per-row add/remove toggle limited by
 * maxSelection.
 */
public class ContactPickerAdapter extends BaseAdapter {

    private Context context;
    private List<Contact> contacts;
    /**
     * Maps each section key to the position of its first contact. Every sort key in contacts, with
     * "@" read as "#", must be present.
     */
    private Map<String, Integer> sectionPositions;

    /**
     * These start as empty lists, so getView can run before any setter is called.
     */
    private List<String> selectedNumbers = new ArrayList<>();
    private List<String> selectedNames = new ArrayList<>();
    private List<String> alternateNumbers = new ArrayList<>();
    private List<String> disabledNames = new ArrayList<>();

    private OnContactActionListener listener;
    /**
     * The number of contacts already selected, as last given by a setter. Each add compares it
     * with maxSelection.
     */
    private int selectedCount;
    /**
     * -1 means no upper limit on selected contacts.
     */
    private int maxSelection = -1;
    private boolean addressMode = false;

    public interface OnContactActionListener {
        void onMultipleSelected(List<String> addresses, String name);
        void onAddContact(int position);
        void onRemoveContact(int position);
    }

    public ContactPickerAdapter(Context context, List<Contact> contacts, Map<String, Integer> sectionPositions) {
        this.context = context;
        this.contacts = contacts;
        this.sectionPositions = sectionPositions;
    }

    /**
     * Normal mode: the selection is tracked by number and by name; the given lists are kept, not
     * copied.
     */
    public void setSelection(List<String> numbers, List<String> names, int count, int max) {
        // Each setter replaces only its own lists, so disabledNames from an earlier address-mode
        // call stays in effect here.
        this.selectedNumbers = numbers;
        selectedNames = names;
        addressMode = false;
        selectedCount = count;
        maxSelection = max;
    }

    /**
     * Address mode: contacts named in selectedNames are shown as disabled and cannot be toggled
     * singly.
     */
    public void setAddressSelection(List<String> addresses, List<String> selectedNames, int count, int max) {
        // In the same way, selectedNames from an earlier setSelection call is kept, so those names
        // still show as checked.
        alternateNumbers = addresses;
        disabledNames = selectedNames;
        addressMode = true;
        selectedCount = count;
        maxSelection = max;
    }

    @Override
    public int getCount() {
        // contacts must not be null, and its size is the row count.
        return contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Contact contact;
        final ViewHolder holder;

        // Recycled rows reuse the holder stored in their tag instead of looking the views up
        // again.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            // Inflated with a null parent, so the root layout params from add_cell are ignored.
            convertView = LayoutInflater.from(context).inflate(R.layout.add_cell, null);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.contact_name);
            holder.titleView = (TextView) convertView.findViewById(R.id.name_title);
            holder.separatorView = (TextView) convertView.findViewById(R.id.separator);
            holder.numberView = (TextView) convertView.findViewById(R.id.contact_num);
            holder.iconView = (ImageView) convertView.findViewById(R.id.contact_icon);
            holder.addView = (ImageView) convertView.findViewById(R.id.add);
            convertView.setTag(holder);
        }

        // A null contact leaves the recycled row's texts, header and icons unchanged and keeps its
        // old click listener.
        contact = contacts.get(position);
        if (contact != null) {
            holder.nameView.setText(contact.name);
            holder.titleView.setText(contact.name_title);
            holder.numberView.setText(contact.num);

            // Contacts keyed "@" share the "#" section.
            String sortKey = "@".equals(contact.sort_key) ? "#" : contact.sort_key;
            // The header shows only on the first row of its section. A sort key missing from
            // sectionPositions gives null and unboxing throws.
            if (position == sectionPositions.get(sortKey)) {
                // For example, with {"A"=0, "B"=3}, row 3 keyed "B" shows the header "B", while
                // rows 4 and 5 of that section hide it.
                holder.separatorView.setVisibility(View.VISIBLE);
                holder.separatorView.setText(sortKey);
            } else {
                holder.separatorView.setVisibility(View.GONE);
            }

            // Icon values outside 1-5 fall back to the third shape.
            switch (contact.icon) {
                case 1:
                    holder.iconView.setBackgroundResource(R.drawable.icon_shape1);
                    break;
                case 2:
                    holder.iconView.setBackgroundResource(R.drawable.icon_shape2);
                    break;
                case 3:
                    holder.iconView.setBackgroundResource(R.drawable.icon_shape3);
                    break;
                case 4:
                    holder.iconView.setBackgroundResource(R.drawable.icon_shape4);
                    break;
                case 5:
                    holder.iconView.setBackgroundResource(R.drawable.icon_shape5);
                    break;
                default:
                    holder.iconView.setBackgroundResource(R.drawable.icon_shape3);
                    break;
            }

            // Disabled takes precedence over selected, so a name in both lists shows as disabled.
            if (disabledNames.contains(contact.name)) {
                holder.addView.setBackgroundResource(R.mipmap.ic_unchecked_p);
            } else if (selectedNames.contains(contact.name)) {
                holder.addView.setBackgroundResource(R.mipmap.ic_add_checked);
            } else {
                holder.addView.setBackgroundResource(R.mipmap.ic_add_unchecked);
            }

            // The position is read back from the tag at click time, since the holder's row may
            // have been rebound.
            holder.addView.setTag(position);
            final ViewHolder capturedHolder = holder;
            // A new listener is created on every bind and replaces the one from the row's previous
            // contact.
            holder.addView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reloads the contact's numbers or addresses before deciding between single
                    // and multiple choice.
                    contact.refresh(context.getContentResolver());
                    // contact is this bind's final local, and the listener is replaced on each
                    // bind, so the tap always acts on the contact the row currently shows.
                    List<String> addresses = contact.numerosOrAddresses;

                    // With more than one entry the listener picks which to use, so the disabled
                    // and limit checks do not apply.
                    if (addresses != null && addresses.size() > 1) {
                        if (listener != null) {
                            listener.onMultipleSelected(addresses, contact.name);
                        }
                    } else {
                        // In the single-entry case, a disabled name ends the tap with no feedback.
                        if (disabledNames.contains(contact.name)) {
                            return;
                        }
                        // The position is read back from the tag rather than captured, and it
                        // equals this bind's position because the listener is replaced on every
                        // bind.
                        int pos = (Integer) capturedHolder.addView.getTag();
                        // Selection is checked by number, while the icon state above is decided by
                        // name.
                        if (selectedNumbers.contains(contact.num)) {
                            if (listener != null) {
                                listener.onRemoveContact(pos);
                                // The icon changes only when a listener is set, so without one the
                                // tap has no visible effect.
                                capturedHolder.addView.setBackgroundResource(R.mipmap.ic_add_unchecked);
                            }
                        } else {
                            // selectedCount comes from the last setSelection call; it is not
                            // updated here, so the caller must call again after each change.
                            if (maxSelection >= 0 && selectedCount >= maxSelection) {
                                // For example, with max 5 and count 5 the toast shows and no
                                // listener is called. With max -1 the check is skipped entirely.
                                Toast.makeText(context, "添加的联系人数已达上限...", Toast.LENGTH_SHORT).show();
                            } else {
                                if (listener != null) {
                                    listener.onAddContact(pos);
                                    capturedHolder.addView.setBackgroundResource(R.mipmap.ic_add_checked);
                                }
                            }
                        }
                    }
                }
            });
        }

        return convertView;
    }

    /**
     * The listener is read at tap time, so it can be set after the rows are shown.
     */
    public void setOnContactActionListener(OnContactActionListener listener) {
        this.listener = listener;
    }

    /**
     * Holds the six child views of one row and is stored as the row's tag.
     */
    private class ViewHolder {
        TextView separatorView;
        TextView nameView;
        TextView titleView;
        TextView numberView;
        ImageView iconView;
        ImageView addView;
    }
}
