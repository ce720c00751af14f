/*
 * Models a nested tree of level and task data. The root holds one DataBean, which carries level
 * figures and a TaskListBean. That TaskListBean's day list holds DayBean entries, and each DayBean
 * has its own FinishBean list. Callers walk it top-down with getters, e.g.
 * getData().getTask_list().getDay().get(0).getFinish(). Any link in that chain reads null when
 * that part was never set. Every level implements Serializable, so the whole tree can be written
 * as one object graph.
 */
package com.zennoria.yzjapplication.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so one is computed from the class shape. Adding, removing or
 * retyping a member here or in any nested class makes earlier serialized copies fail to load with
 * InvalidClassException.
 */
public class EXP_Bean implements Serializable {
    private EXP_Bean.DataBean data;

    public EXP_Bean.DataBean getData() {
        return data;
    }

    public void setData(EXP_Bean.DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        private String level_logo;
        /**
         * exp and level_exp are kept as text, so any comparison or progress figure must parse them
         * first. A null or non-numeric value then fails at that parse, not here.
         */
        private String exp;
        private String level_exp;
        private EXP_Bean.DataBean.TaskListBean task_list;

        public String getLevel_logo() {
            return level_logo;
        }

        public void setLevel_logo(String level_logo) {
            this.level_logo = level_logo;
        }

        public String getExp() {
            return exp;
        }

        public void setExp(String exp) {
            this.exp = exp;
        }

        public String getLevel_exp() {
            return level_exp;
        }

        public void setLevel_exp(String level_exp) {
            this.level_exp = level_exp;
        }

        public EXP_Bean.DataBean.TaskListBean getTask_list() {
            return task_list;
        }

        public void setTask_list(EXP_Bean.DataBean.TaskListBean task_list) {
            this.task_list = task_list;
        }

        /**
         * Adds one level between DataBean and the day list, so reaching a day entry always takes
         * getTask_list().getDay(). getDay() returns null, not an empty list, while unset.
         */
        public static class TaskListBean implements Serializable {
            private List<EXP_Bean.DataBean.TaskListBean.DayBean> day;

            public List<EXP_Bean.DataBean.TaskListBean.DayBean> getDay() {
                return day;
            }

            public void setDay(List<EXP_Bean.DataBean.TaskListBean.DayBean> day) {
                this.day = day;
            }

            public static class DayBean implements Serializable {
                private String title;
                private String exp;
                private String look;
                private String invite_reg;
                private String share;
                /**
                 * order_num is a String, so sorting days by it compares text: "10" sorts before
                 * "9" unless it is parsed to a number first.
                 */
                private String order_num;
                private List<EXP_Bean.DataBean.TaskListBean.DayBean.FinishBean> finish;
                /**
                 * status is the only int in this class. When never set it reads 0, which cannot be
                 * told apart from a real 0.
                 */
                private int status;
                private String id;

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public String getExp() {
                    return exp;
                }

                public void setExp(String exp) {
                    this.exp = exp;
                }

                public String getLook() {
                    return look;
                }

                public void setLook(String look) {
                    this.look = look;
                }

                public String getInvite_reg() {
                    return invite_reg;
                }

                public void setInvite_reg(String invite_reg) {
                    this.invite_reg = invite_reg;
                }

                public String getShare() {
                    return share;
                }

                public void setShare(String share) {
                    this.share = share;
                }

                public String getOrder_num() {
                    return order_num;
                }

                public void setOrder_num(String order_num) {
                    this.order_num = order_num;
                }

                public List<EXP_Bean.DataBean.TaskListBean.DayBean.FinishBean> getFinish() {
                    return finish;
                }

                public void setFinish(List<EXP_Bean.DataBean.TaskListBean.DayBean.FinishBean> finish) {
                    this.finish = finish;
                }

                public int getStatus() {
                    return status;
                }

                public void setStatus(int status) {
                    this.status = status;
                }

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                /**
                 * Pairs a textual require with a numeric finish. Comparing them needs require
                 * parsed first: with require "3" and finish 2.0, they only compare after
                 * Double.parseDouble("3") gives 3.0.
                 */
                public static class FinishBean implements Serializable {
                    private String require;
                    private double finish;

                    public String getRequire() {
                        return require;
                    }

                    public void setRequire(String require) {
                        this.require = require;
                    }

                    public double getFinish() {
                        return finish;
                    }

                    public void setFinish(double finish) {
                        this.finish = finish;
                    }
                }
            }
        }
    }
}
