/*
 * Holds the decoded list of exported card batches: an int status code, a message and a list of
 * batches, each with its number, creation time and spreadsheet address as Strings.
 */
package com.zennoria.yzjapplication.bean;

import java.util.List;

/** Reply of card/aexportlist and traderscore/exportlist: exported card batches. */
public class Card_PutBean {
    private int code;
    private String msg;
    /**
     * There is no setter, so this list stays null unless the reply filled it. The getter returns
     * the stored list itself, so check it for null before iterating.
     */
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    /** A batch: number, creation time (seconds) and the URL of its spreadsheet, empty until made. */
    public static class DataBean {
        private String batch_num;
        private String createtime;
        private String download_url;

        public String getBatch_num() {
            return batch_num;
        }

        public String getCreatetime() {
            return createtime;
        }

        public String getDownload_url() {
            return download_url;
        }
    }
}
