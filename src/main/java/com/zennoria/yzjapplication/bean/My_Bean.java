/*
 * Holds a user's profile reply: an int code plus one DataBean with balances, an invite code,
 * earnings and order figures, a kf_phone, a user type and three linked user records. The earnings
 * come in four parallel groups of five strings, marked day_, yes_, month and pre_. Each group has
 * a my_ and a plain reckon figure, a my_ and a plain order count, and a settle figure. The three
 * user records share AppuserBean, so one reading path serves all of them. Every type is
 * Serializable with a setter on every field, so the tree can be built in code or written out
 * whole.
 */
package com.zennoria.yzjapplication.bean;

import java.io.Serializable;

public class My_Bean implements Serializable {
    private My_Bean.DataBean data;
    /**
     * An int, so it reads 0 when never set, and a missing code cannot be told apart from a sent 0.
     */
    private int code;

    /**
     * Returns the nested DataBean or null. Check it before reading any figure, since no field here
     * is filled by default.
     */
    public My_Bean.DataBean getData() {
        return data;
    }

    public void setData(My_Bean.DataBean data) {
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    /**
     * Stores any int unchecked; no range is enforced.
     */
    public void setCode(int code) {
        this.code = code;
    }

    public static class DataBean implements Serializable {
        /**
         * These four and the other money-like values below stay strings. Parse them before sums or
         * comparisons, because as text "10.5" sorts before "9".
         */
        private String money;
        private String cum_earnings;
        private String pick_up;
        private String pre_earnings;
        /**
         * inviteCode breaks the snake_case used around it, as traderLike and userScore do. Keep
         * each name's exact spelling when searching or renaming.
         */
        private String inviteCode;
        private String id;
        /**
         * appuser, agentusers and traderusers are three separate AppuserBean references. Setting
         * one leaves the others untouched, and any of them may be null.
         */
        private My_Bean.DataBean.AppuserBean appuser;
        /**
         * The day_ group: my_ and plain reckon profit, my_ and plain order count, then a settle
         * figure.
         */
        private String day_my_reckon_profit;
        private String day_reckon_profit;
        private String day_my_order_num;
        private String day_order_num;
        private String day_settle;
        /**
         * The yes_ group repeats the day_ group field for field, so a change to one group's
         * handling has a matching field to update in the other.
         */
        private String yes_my_reckon_profit;
        private String yes_reckon_profit;
        private String yes_my_order_num;
        private String yes_order_num;
        private String yes_settle;
        /**
         * The month group: my_reckon_money and reckon_money, then order counts named
         * moneth_my_order_num and month_order_num, with mon_settle last. The two count prefixes
         * differ, so search for both when changing month figures.
         */
        private String my_reckon_money;
        private String reckon_money;
        private String moneth_my_order_num;
        private String month_order_num;
        private String mon_settle;
        /**
         * The pre_ group mirrors the month group, with pre_m_ on its order counts and
         * pre_mon_settle as its settle figure.
         */
        private String pre_my_reckon_money;
        private String pre_reckon_money;
        private String pre_m_my_order_num;
        private String pre_m_order_num;
        private String pre_mon_settle;
        /**
         * Kept as a string, so leading zeros or a plus sign survive untouched.
         */
        private String kf_phone;
        private String username;
        /**
         * usertype_id and the usertype object are separate fields; nothing here keeps the id in
         * step with the object's name.
         */
        private String usertype_id;
        /**
         * Like the figures above, call_money, traderLike and userScore need parsing before numeric
         * use, and they read null when unset.
         */
        private String call_money;
        private String traderLike;
        private String userScore;
        private My_Bean.DataBean.UsertypeBean usertype;
        private My_Bean.DataBean.AppuserBean agentusers;
        private My_Bean.DataBean.AppuserBean traderusers;

        /**
         * Returns the string as stored, or null when unset; no formatting or rounding is applied.
         */
        public String getMoney() {
            return money;
        }

        /**
         * Takes any string, null included, with no check that it is a number.
         */
        public void setMoney(String money) {
            this.money = money;
        }

        public String getCum_earnings() {
            return cum_earnings;
        }

        public void setCum_earnings(String cum_earnings) {
            this.cum_earnings = cum_earnings;
        }

        public String getPick_up() {
            return pick_up;
        }

        public void setPick_up(String pick_up) {
            this.pick_up = pick_up;
        }

        public String getPre_earnings() {
            return pre_earnings;
        }

        public void setPre_earnings(String pre_earnings) {
            this.pre_earnings = pre_earnings;
        }

        public String getInviteCode() {
            return inviteCode;
        }

        public void setInviteCode(String inviteCode) {
            this.inviteCode = inviteCode;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        /**
         * Returns the stored reference itself, so editing its fields changes what this DataBean
         * holds.
         */
        public My_Bean.DataBean.AppuserBean getAppuser() {
            return appuser;
        }

        /**
         * Stores the reference without copying, so the caller's object and this bean then share
         * state.
         */
        public void setAppuser(My_Bean.DataBean.AppuserBean appuser) {
            this.appuser = appuser;
        }

        /**
         * Read this together with getDay_reckon_profit: the my_ value and the plain value sit side
         * by side in each group.
         */
        public String getDay_my_reckon_profit() {
            return day_my_reckon_profit;
        }

        public void setDay_my_reckon_profit(String day_my_reckon_profit) {
            this.day_my_reckon_profit = day_my_reckon_profit;
        }

        public String getDay_reckon_profit() {
            return day_reckon_profit;
        }

        public void setDay_reckon_profit(String day_reckon_profit) {
            this.day_reckon_profit = day_reckon_profit;
        }

        public String getDay_my_order_num() {
            return day_my_order_num;
        }

        public void setDay_my_order_num(String day_my_order_num) {
            this.day_my_order_num = day_my_order_num;
        }

        public String getDay_order_num() {
            return day_order_num;
        }

        public void setDay_order_num(String day_order_num) {
            this.day_order_num = day_order_num;
        }

        public String getDay_settle() {
            return day_settle;
        }

        public void setDay_settle(String day_settle) {
            this.day_settle = day_settle;
        }

        public String getYes_my_reckon_profit() {
            return yes_my_reckon_profit;
        }

        public void setYes_my_reckon_profit(String yes_my_reckon_profit) {
            this.yes_my_reckon_profit = yes_my_reckon_profit;
        }

        public String getYes_reckon_profit() {
            return yes_reckon_profit;
        }

        public void setYes_reckon_profit(String yes_reckon_profit) {
            this.yes_reckon_profit = yes_reckon_profit;
        }

        public String getYes_my_order_num() {
            return yes_my_order_num;
        }

        public void setYes_my_order_num(String yes_my_order_num) {
            this.yes_my_order_num = yes_my_order_num;
        }

        public String getYes_order_num() {
            return yes_order_num;
        }

        public void setYes_order_num(String yes_order_num) {
            this.yes_order_num = yes_order_num;
        }

        public String getYes_settle() {
            return yes_settle;
        }

        public void setYes_settle(String yes_settle) {
            this.yes_settle = yes_settle;
        }

        public String getMy_reckon_money() {
            return my_reckon_money;
        }

        public void setMy_reckon_money(String my_reckon_money) {
            this.my_reckon_money = my_reckon_money;
        }

        public String getReckon_money() {
            return reckon_money;
        }

        public void setReckon_money(String reckon_money) {
            this.reckon_money = reckon_money;
        }

        /**
         * The getter keeps the moneth_ spelling of its field; getMonth_order_num below returns the
         * plain count.
         */
        public String getMoneth_my_order_num() {
            return moneth_my_order_num;
        }

        public void setMoneth_my_order_num(String moneth_my_order_num) {
            this.moneth_my_order_num = moneth_my_order_num;
        }

        public String getMonth_order_num() {
            return month_order_num;
        }

        public void setMonth_order_num(String month_order_num) {
            this.month_order_num = month_order_num;
        }

        public String getMon_settle() {
            return mon_settle;
        }

        public void setMon_settle(String mon_settle) {
            this.mon_settle = mon_settle;
        }

        public String getPre_my_reckon_money() {
            return pre_my_reckon_money;
        }

        public void setPre_my_reckon_money(String pre_my_reckon_money) {
            this.pre_my_reckon_money = pre_my_reckon_money;
        }

        public String getPre_reckon_money() {
            return pre_reckon_money;
        }

        public void setPre_reckon_money(String pre_reckon_money) {
            this.pre_reckon_money = pre_reckon_money;
        }

        public String getPre_m_my_order_num() {
            return pre_m_my_order_num;
        }

        public void setPre_m_my_order_num(String pre_m_my_order_num) {
            this.pre_m_my_order_num = pre_m_my_order_num;
        }

        public String getPre_m_order_num() {
            return pre_m_order_num;
        }

        public void setPre_m_order_num(String pre_m_order_num) {
            this.pre_m_order_num = pre_m_order_num;
        }

        public String getPre_mon_settle() {
            return pre_mon_settle;
        }

        public void setPre_mon_settle(String pre_mon_settle) {
            this.pre_mon_settle = pre_mon_settle;
        }

        /**
         * Returned as the raw string; display or pass it on as is.
         */
        public String getKf_phone() {
            return kf_phone;
        }

        public void setKf_phone(String kf_phone) {
            this.kf_phone = kf_phone;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getUsertype_id() {
            return usertype_id;
        }

        public void setUsertype_id(String usertype_id) {
            this.usertype_id = usertype_id;
        }

        public String getCall_money() {
            return call_money;
        }

        public void setCall_money(String call_money) {
            this.call_money = call_money;
        }

        public String getTraderLike() {
            return traderLike;
        }

        public void setTraderLike(String traderLike) {
            this.traderLike = traderLike;
        }

        public String getUserScore() {
            return userScore;
        }

        public void setUserScore(String userScore) {
            this.userScore = userScore;
        }

        /**
         * Null until set; check it before calling getName on it.
         */
        public My_Bean.DataBean.UsertypeBean getUsertype() {
            return usertype;
        }

        public void setUsertype(My_Bean.DataBean.UsertypeBean usertype) {
            this.usertype = usertype;
        }

        /**
         * Returns the same AppuserBean type as getAppuser, so code that reads one record type
         * reads this too.
         */
        public My_Bean.DataBean.AppuserBean getAgentusers() {
            return agentusers;
        }

        public void setAgentusers(My_Bean.DataBean.AppuserBean agentusers) {
            this.agentusers = agentusers;
        }

        public My_Bean.DataBean.AppuserBean getTraderusers() {
            return traderusers;
        }

        public void setTraderusers(My_Bean.DataBean.AppuserBean traderusers) {
            this.traderusers = traderusers;
        }

        /**
         * One linked user record, used alike for appuser, agentusers and traderusers; every value
         * is a string except join_org.
         */
        public static class AppuserBean implements Serializable {
            private String nickname;
            private String icon;
            private String uid;
            /**
             * app_wxopen_id and wx_num are separate strings; neither is derived from the other
             * here.
             */
            private String app_wxopen_id;
            private String wx_num;
            /**
             * gold and total_invite are strings; parse them before counting or comparing.
             */
            private String gold;
            private String total_invite;
            /**
             * level_id, level_name and level_icon are stored apart. Nothing here keeps them
             * consistent, so set all three together.
             */
            private String level_id;
            private String level_name;
            private String level_icon;
            /**
             * The only primitive field: a missing value reads false, never null, so absence and
             * false look the same.
             */
            private boolean join_org;
            /**
             * A string, unlike join_org; compare its text with equals, since == checks references.
             */
            private String is_org;

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public String getUid() {
                return uid;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public String getApp_wxopen_id() {
                return app_wxopen_id;
            }

            public void setApp_wxopen_id(String app_wxopen_id) {
                this.app_wxopen_id = app_wxopen_id;
            }

            public String getWx_num() {
                return wx_num;
            }

            public void setWx_num(String wx_num) {
                this.wx_num = wx_num;
            }

            public String getGold() {
                return gold;
            }

            public void setGold(String gold) {
                this.gold = gold;
            }

            public String getTotal_invite() {
                return total_invite;
            }

            public void setTotal_invite(String total_invite) {
                this.total_invite = total_invite;
            }

            public String getLevel_id() {
                return level_id;
            }

            public void setLevel_id(String level_id) {
                this.level_id = level_id;
            }

            public String getLevel_name() {
                return level_name;
            }

            public void setLevel_name(String level_name) {
                this.level_name = level_name;
            }

            public String getLevel_icon() {
                return level_icon;
            }

            public void setLevel_icon(String level_icon) {
                this.level_icon = level_icon;
            }

            /**
             * The is prefix makes JavaBeans introspection report the property as join_org.
             */
            public boolean isJoin_org() {
                return join_org;
            }

            public void setJoin_org(boolean join_org) {
                this.join_org = join_org;
            }

            public String getIs_org() {
                return is_org;
            }

            public void setIs_org(String is_org) {
                this.is_org = is_org;
            }
        }

        /**
         * Holds only the type's name; the id sits on DataBean as usertype_id.
         */
        public static class UsertypeBean implements Serializable {
            private String name;

            public String getName() {
                return name;
            }

            /**
             * Stores the name unchecked; null is accepted.
             */
            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
