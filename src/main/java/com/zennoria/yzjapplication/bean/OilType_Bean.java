/*
 * Holds a reply with a status code, a message and a data object carrying two lists. One list holds
 * named types, each with its own list of id and name entries; the other holds brands. Only getters
 * exist, so values come in by reflection or deserialization and otherwise stay at their defaults
 * of null or 0.
 */
package com.zennoria.yzjapplication.bean;

import java.io.Serializable;
import java.util.List;

/** Fuel grades by kind and station brands for the filters (oil/typelist). */
public class OilType_Bean implements Serializable {
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private List<TypeBean> type;
        private List<BrandBean> brand;

        public List<TypeBean> getType() {
            return type;
        }

        public List<BrandBean> getBrand() {
            return brand;
        }

        public static class TypeBean implements Serializable {
            private String name;
            private List<ListBean> list;

            public String getName() {
                return name;
            }

            public List<ListBean> getList() {
                return list;
            }

            public static class ListBean implements Serializable {
                private String id;
                private String name;

                public String getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }
            }
        }

        public static class BrandBean implements Serializable {
            /**
             * Brand ids are ints while type entry ids are strings, so comparing ids across the two
             * lists needs a conversion, and an unset brand id reads as 0.
             */
            private int id;
            private String name;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
