/*
 * Maps the sign-in reply. A data object holds the per-day list, sign_con, a shop_money string, the
 * con_tips object and two task lists. DayBean and TaskBean have the same fields but each has its
 * own finish type, so code that handles both must treat them as separate types. No type here has
 * setters or implements Serializable, so none can be written out with Java serialization.
 */
package com.zennoria.yzjapplication.bean;

import java.util.List;

/** Reply of signin/show: the month's sign-in days, the streak, and the daily and new-user tasks. */
public class SignDataBean {
    private int code;
    private String msg;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListBean> list;
        /**
         * An int, so it reads 0 when never assigned; a run of zero and a missing value look alike.
         */
        private int sign_con;
        /**
         * Shares its name with ConTipsBean.shop_money but is a string here and a double there, so
         * convert when moving a value between them.
         */
        private String shop_money;
        private ConTipsBean con_tips;
        private TaskListBean task_list;

        public List<ListBean> getList() {
            return list;
        }

        public int getSign_con() {
            return sign_con;
        }

        public String getShop_money() {
            return shop_money;
        }

        public ConTipsBean getCon_tips() {
            return con_tips;
        }

        public TaskListBean getTask_list() {
            return task_list;
        }

        /** One day of the month; sign 1 when signed. */
        public static class ListBean {
            /**
             * Nothing here guarantees the list starts at day 1 or has no gaps, so find days by
             * their day value, not by list index.
             */
            private int day;
            private int sign;

            public int getDay() {
                return day;
            }

            public int getSign() {
                return sign;
            }
        }

        /** The streak reward: signing day days in a row gives shop_money. */
        public static class ConTipsBean {
            private int day;
            /**
             * A double, so an amount like 0.5 keeps its fraction. Format it before display, since
             * plain conversion of 1.0 prints "1.0".
             */
            private double shop_money;

            public int getDay() {
                return day;
            }

            public double getShop_money() {
                return shop_money;
            }
        }

        /**
         * Groups the day and task lists; each is null if never assigned.
         */
        public static class TaskListBean {
            private List<DayBean> day;
            private List<TaskBean> task;

            public List<DayBean> getDay() {
                return day;
            }

            public List<TaskBean> getTask() {
                return task;
            }

            public static class DayBean {
                private String id;
                private String title;
                private String gold;
                /** A binding task's route ("user/wxbind", "user/tbbind"); empty for counted tasks. */
                private String url;
                /** 0 to do, 1 reward ready, other finished. */
                private int status;
                /**
                 * look, invite_reg, share and order_num are strings with no parsing here; convert
                 * them before arithmetic.
                 */
                private String look;
                private String invite_reg;
                private String share;
                private String order_num;
                /**
                 * Null if never assigned, so check it before iterating.
                 */
                private List<FinishBean> finish;

                public String getId() {
                    return id;
                }

                public String getTitle() {
                    return title;
                }

                public String getGold() {
                    return gold;
                }

                public String getUrl() {
                    return url;
                }

                public int getStatus() {
                    return status;
                }

                public String getLook() {
                    return look;
                }

                public String getInvite_reg() {
                    return invite_reg;
                }

                public String getShare() {
                    return share;
                }

                public String getOrder_num() {
                    return order_num;
                }

                public List<FinishBean> getFinish() {
                    return finish;
                }

                public static class FinishBean {
                    private String require;
                    /**
                     * require is text while finish is a double, so setting them side by side needs
                     * require parsed first, e.g. "3" to 3.0.
                     */
                    private double finish;

                    public String getRequire() {
                        return require;
                    }

                    public double getFinish() {
                        return finish;
                    }
                }
            }

            /**
             * Has the same fields as DayBean, but no shared base type ties them, so the person
             * editing one must keep the other in step.
             */
            public static class TaskBean {
                private String id;
                private String title;
                private String gold;
                /** A binding task's route ("user/wxbind", "user/tbbind"); empty for counted tasks. */
                private String url;
                /** 0 to do, 1 reward ready, other finished. */
                private int status;
                private String look;
                private String invite_reg;
                private String share;
                private String order_num;
                private List<FinishBeanX> finish;

                public String getId() {
                    return id;
                }

                public String getTitle() {
                    return title;
                }

                public String getGold() {
                    return gold;
                }

                public String getUrl() {
                    return url;
                }

                public int getStatus() {
                    return status;
                }

                public String getLook() {
                    return look;
                }

                public String getInvite_reg() {
                    return invite_reg;
                }

                public String getShare() {
                    return share;
                }

                public String getOrder_num() {
                    return order_num;
                }

                public List<FinishBeanX> getFinish() {
                    return finish;
                }

                /**
                 * Matches FinishBean field for field but is a separate type, so a list of one
                 * cannot be assigned to a list of the other.
                 */
                public static class FinishBeanX {
                    private String require;
                    private double finish;

                    public String getRequire() {
                        return require;
                    }

                    public double getFinish() {
                        return finish;
                    }
                }
            }
        }
    }
}
