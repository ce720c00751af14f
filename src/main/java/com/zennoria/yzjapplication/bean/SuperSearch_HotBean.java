/*
 * Exposes a list of single-string entries through getters only; the list and each name stay null
 * unless set reflectively, since no setter or constructor assigns them.
 */
package com.zennoria.yzjapplication.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of dtkv/hotkeyword: the hot search words.
 */
public class SuperSearch_HotBean implements Serializable {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String hottag_name;

        public String getHottag_name() {
            return hottag_name;
        }
    }
}
