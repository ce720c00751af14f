/*
 * One public static String that is not final, so any code can read it or replace it.
 */
package com.zennoria.yzjapplication.bean;

/** The key that every request's sign ends with (see tools.DesEncryptor). */
public class Configure {
    public static String sign_key = "yzj_app_2019";
}
