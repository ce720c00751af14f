/*
 * Wraps the push list in two levels, getData().getRes(), where each ResBean holds a title, content
 * and creation time as strings. With only getters, values arrive reflectively, and any unset level
 * is null.
 */
package com.zennoria.yzjapplication.bean;

import java.util.List;

/** push/list: one page of the marketing pushes a merchant has sent. */
public class Push_Msg_Bean {
    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {
        private List<ResBean> res;

        public List<ResBean> getRes() {
            return res;
        }

        public static class ResBean {
            private String title;
            private String content;
            private String create_time;

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public String getCreate_time() {
                return create_time;
            }
        }
    }
}
