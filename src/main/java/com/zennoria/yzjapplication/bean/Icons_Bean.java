/*
 * Holds the list of icon entries from the reply; getData returns that list itself, or null when
 * none was set.
 */
package com.zennoria.yzjapplication.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of adv/icons: the icons of a goods channel, in the home feed's icon form.
 */
public class Icons_Bean implements Serializable {
    private List<AdBean.DataBean.IndexIconBean> data;

    public List<AdBean.DataBean.IndexIconBean> getData() {
        return data;
    }
}
