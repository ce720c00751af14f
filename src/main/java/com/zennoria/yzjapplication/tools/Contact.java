/*
 * Holds one phone contact. When built from a name, it precomputes the values a contact list uses
 * for grouping, searching and display: an uppercase group key, the first letters, their keypad
 * digits, the full pinyin, a short title and a random avatar style. The photo fields are transient
 * and are lost when the object is serialized; refresh loads the contact's numbers through
 * ContactQuery by id.
 */
package com.zennoria.yzjapplication.tools;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.Serializable;
import java.util.List;

public class Contact implements Serializable {
    private static final long serialVersionUID = 3790717505065723499L;
    public String id;
    public String name;
    public String num;//联系方式是电话
    public String sort_key;//用来生成分组的key
    public List<String> numerosOrAddresses;
    public String name_pinyin;
    public String name_num;
    public String name_first_letter;
    public String name_title;
    public int icon = 1;//头像样式 总共5个 1-5

    public transient Uri photoUri;
    public transient Bitmap photo;
    private static String DIGIT_REGEX = "^[0-9]$";
    private static String LETTER_REGEX = "^[a-zA-Z]";

    public Contact() {
        super();
    }

    public Contact(String id, String name, String num) {
        super();
        this.name = name;
        this.id = id;
        this.num = num;
        //获取排序用的key
        String c = name.isEmpty() ? "" : name.substring(0, 1);
        if (c.matches(DIGIT_REGEX))
            sort_key = "@";
        else if (c.matches(LETTER_REGEX))
            sort_key = c.toUpperCase();
        else {
            try {
                String[] pinyins = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(c.charAt(0));
                sort_key = pinyins[0].substring(0, 1).toUpperCase();
            } catch (final Exception e) {
                sort_key = "@";
            }
        }

        name_first_letter = PinyinHelper.getInstance().toFirstLetters(name);//获取名字首字母
        name_num = PinyinHelper.getInstance().toT9Digits(name_first_letter);//获取拼音9宫格数字
        name_pinyin = PinyinHelper.getInstance().toPinyin(name);//获取名字拼音
        //获取名字标题
        if (name.length() > 2)
            name_title = name.substring(name.length() - 2, name.length());
        else
            name_title = name;
        //获取随机头像
        icon = (int) (Math.random() * 5.0 + 1.0);
    }

    public String getID() {
        return id;
    }


    public String getName() {
        return name;
    }

    public Uri getPhotoUri() {
        return photoUri;
    }

    public Bitmap getPhoto() {
        return photo;
    }

    public void refresh(ContentResolver resolver) {
        numerosOrAddresses = ContactQuery.getPhoneNumbers(id, resolver);
    }
}
