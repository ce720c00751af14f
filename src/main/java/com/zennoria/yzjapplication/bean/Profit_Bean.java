/*
 * Models the earnings reply as one DataBean with eight blocks, each a separate static nested class
 * that exposes only getters. Callers go through getData() to a block and, for tk, act and other,
 * on to an options list. Any block or list absent from the reply is null, so a chain such as
 * getData().getTk().getOptions().get(0) throws NullPointerException at the first missing link.
 * Every value, amounts and counts alike, is a String, so figures must be parsed before any
 * arithmetic.
 */
package com.zennoria.yzjapplication.bean;

import java.util.List;

/**
 * The agent's earnings report (extra/profit): totals, period counts and one block per kind of
 * earnings, some with a list of options to pick from.
 */
public class Profit_Bean {
    /**
     * With no setter or constructor, this field and all nested ones can be filled only
     * reflectively; until then getData() returns null.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Each field below is one block, and its getter returns the stored object itself, so two calls
     * yield the same instance.
     */
    public static class DataBean {
        private TopBean top;
        private CountBean count;
        private TkBean tk;
        private LineBean line;
        private TraderBean trader;
        private ActBean act;
        private AgentLevelBean agent_level;
        private OtherBean other;

        public TopBean getTop() {
            return top;
        }

        public CountBean getCount() {
            return count;
        }

        public TkBean getTk() {
            return tk;
        }

        public LineBean getLine() {
            return line;
        }

        public TraderBean getTrader() {
            return trader;
        }

        public ActBean getAct() {
            return act;
        }

        public AgentLevelBean getAgent_level() {
            return agent_level;
        }

        public OtherBean getOther() {
            return other;
        }

        /**
         * Four headline amounts as strings. A missing key makes its getter return null rather than
         * "0", so display code must choose its own fallback.
         */
        public static class TopBean {
            private String money;
            private String cum_earnings;
            private String pick_up;
            private String pre_earnings;

            public String getMoney() {
                return money;
            }

            public String getCum_earnings() {
                return cum_earnings;
            }

            public String getPick_up() {
                return pick_up;
            }

            public String getPre_earnings() {
                return pre_earnings;
            }
        }

        /**
         * Holds four periods, each as a value plus a matching _tips string read by its own getter.
         * The two are independent, so a reply with day "12.50" and no day_tips gives getDay()
         * "12.50" and getDay_tips() null.
         */
        public static class CountBean {
            private String day;
            private String day_tips;
            private String yes;
            private String yes_tips;
            /**
             * All four period values are strings, so comparing two periods means parsing both;
             * compared as text, "9" sorts after "10".
             */
            private String month;
            private String month_tips;
            private String pre_mon;
            private String pre_mon_tips;

            public String getDay() {
                return day;
            }

            public String getDay_tips() {
                return day_tips;
            }

            public String getYes() {
                return yes;
            }

            public String getYes_tips() {
                return yes_tips;
            }

            public String getMonth() {
                return month;
            }

            public String getMonth_tips() {
                return month_tips;
            }

            public String getPre_mon() {
                return pre_mon;
            }

            public String getPre_mon_tips() {
                return pre_mon_tips;
            }
        }

        /**
         * Unlike line, trader and agent_level, this block has no num_text or money_text but adds
         * settlement totals and a list of OptionsBean.
         */
        public static class TkBean {
            private String name;
            private String num;
            private String money;
            private String money_tips;
            private String total;
            /**
             * settleTotal brings camel case into an otherwise snake-case report, so its getter is
             * getSettleTotal, not getSettle_total.
             */
            private String settleTotal;
            private String settleTotal_tips;
            /**
             * Callers iterating this list need a null check first, since an empty list and null
             * are different states.
             */
            private List<OptionsBean> options;

            public String getName() {
                return name;
            }

            public String getNum() {
                return num;
            }

            public String getMoney() {
                return money;
            }

            public String getMoney_tips() {
                return money_tips;
            }

            public String getTotal() {
                return total;
            }

            public String getSettleTotal() {
                return settleTotal;
            }

            public String getSettleTotal_tips() {
                return settleTotal_tips;
            }

            /**
             * Returns the live list, so sorting or filtering it in place changes what later
             * callers of getOptions see.
             */
            public List<OptionsBean> getOptions() {
                return options;
            }

            /**
             * The fullest option shape: besides name, val and the num and money pairs with their
             * _text partners, it carries money_tips and a settle group that OptionsBeanX and
             * OptionsBeanXX lack, so the three types are not interchangeable.
             */
            public static class OptionsBean {
                private String name;
                private String val;
                private String num;
                private String num_text;
                private String money;
                private String money_text;
                private String money_tips;
                /**
                 * settle, settle_text and settle_tips form a group like money's; each getter
                 * returns its own field alone, with no fallback from one to another.
                 */
                private String settle;
                private String settle_text;
                private String settle_tips;

                public String getName() {
                    return name;
                }

                public String getVal() {
                    return val;
                }

                public String getNum() {
                    return num;
                }

                public String getNum_text() {
                    return num_text;
                }

                public String getMoney() {
                    return money;
                }

                public String getMoney_text() {
                    return money_text;
                }

                public String getMoney_tips() {
                    return money_tips;
                }

                public String getSettle() {
                    return settle;
                }

                public String getSettle_text() {
                    return settle_text;
                }

                public String getSettle_tips() {
                    return settle_tips;
                }
            }
        }

        /**
         * Has the same seven fields as TraderBean and AgentLevelBean, yet is a distinct type, so a
         * method taking one of them cannot take the others without an overload.
         */
        public static class LineBean {
            private String name;
            private String num;
            private String num_text;
            private String money;
            private String money_text;
            private String money_tips;
            private String total;

            public String getName() {
                return name;
            }

            public String getNum() {
                return num;
            }

            public String getNum_text() {
                return num_text;
            }

            public String getMoney() {
                return money;
            }

            public String getMoney_text() {
                return money_text;
            }

            public String getMoney_tips() {
                return money_tips;
            }

            public String getTotal() {
                return total;
            }
        }

        /**
         * Matches LineBean field for field, but a change to one block's fields does not carry over
         * to the others.
         */
        public static class TraderBean {
            private String name;
            private String num;
            private String num_text;
            private String money;
            private String money_text;
            private String money_tips;
            private String total;

            public String getName() {
                return name;
            }

            public String getNum() {
                return num;
            }

            public String getNum_text() {
                return num_text;
            }

            public String getMoney() {
                return money;
            }

            public String getMoney_text() {
                return money_text;
            }

            public String getMoney_tips() {
                return money_tips;
            }

            public String getTotal() {
                return total;
            }
        }

        /**
         * Has money_tips but no num_text or money_text at block level; the per-option detail sits
         * in OptionsBeanX.
         */
        public static class ActBean {
            private String name;
            private String num;
            private String money;
            private String money_tips;
            private String total;
            /**
             * Null when absent; the getter returns this list itself, so edits made through it
             * change the bean.
             */
            private List<OptionsBeanX> options;

            public String getName() {
                return name;
            }

            public String getNum() {
                return num;
            }

            public String getMoney() {
                return money;
            }

            public String getMoney_tips() {
                return money_tips;
            }

            public String getTotal() {
                return total;
            }

            public List<OptionsBeanX> getOptions() {
                return options;
            }

            /**
             * Holds name, val and the num and money pairs with _text, without money_tips or any
             * settle field; OptionsBeanXX has the same six fields but is a separate type.
             */
            public static class OptionsBeanX {
                private String name;
                private String val;
                private String num;
                private String num_text;
                private String money;
                private String money_text;

                public String getName() {
                    return name;
                }

                public String getVal() {
                    return val;
                }

                public String getNum() {
                    return num;
                }

                public String getNum_text() {
                    return num_text;
                }

                public String getMoney() {
                    return money;
                }

                public String getMoney_text() {
                    return money_text;
                }
            }
        }

        /**
         * A third copy of the LineBean shape, so reading code written for one block has to be
         * repeated here.
         */
        public static class AgentLevelBean {
            private String name;
            private String num;
            private String num_text;
            private String money;
            private String money_text;
            private String money_tips;
            private String total;

            public String getName() {
                return name;
            }

            public String getNum() {
                return num;
            }

            public String getNum_text() {
                return num_text;
            }

            public String getMoney() {
                return money;
            }

            public String getMoney_text() {
                return money_text;
            }

            public String getMoney_tips() {
                return money_tips;
            }

            public String getTotal() {
                return total;
            }
        }

        /**
         * The leanest block: no money_tips and no _text field at block level, only name, num,
         * money, total and options.
         */
        public static class OtherBean {
            private String name;
            private String num;
            private String money;
            private String total;
            private List<OptionsBeanXX> options;

            public String getName() {
                return name;
            }

            public String getNum() {
                return num;
            }

            public String getMoney() {
                return money;
            }

            public String getTotal() {
                return total;
            }

            public List<OptionsBeanXX> getOptions() {
                return options;
            }

            /**
             * Equal field for field to OptionsBeanX, yet ActBean's options and OtherBean's options
             * cannot share one list type without conversion.
             */
            public static class OptionsBeanXX {
                private String name;
                private String val;
                private String num;
                private String num_text;
                private String money;
                private String money_text;

                public String getName() {
                    return name;
                }

                public String getVal() {
                    return val;
                }

                public String getNum() {
                    return num;
                }

                public String getNum_text() {
                    return num_text;
                }

                public String getMoney() {
                    return money;
                }

                public String getMoney_text() {
                    return money_text;
                }
            }
        }
    }
}
