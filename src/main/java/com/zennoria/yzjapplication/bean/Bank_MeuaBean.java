/*
 * Holds a list of categories, each an id, a name and an image string; unlike Bank_card_Bean's
 * items, nothing here is Serializable.
 */
package com.zennoria.yzjapplication.bean;

import java.util.List;

/** The credit-card categories (creditcard/bank). */
public class Bank_MeuaBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String name;
        private String image;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }
    }
}
