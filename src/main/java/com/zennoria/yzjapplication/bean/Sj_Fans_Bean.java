/*
 * Maps a reply whose data object holds invite counters, the agent's own record, the up_agent
 * profile and a list of fans. Callers reach everything through getData() and then one getter per
 * part. agent and up_agent are single objects, while list is the page. No type has setters or
 * implements Serializable.
 */
package com.zennoria.yzjapplication.bean;

import java.util.List;

/**
 * The agent's fans (agent/list): counters, the agent's own "open immediately" setting, the agent
 * who referred it and a page of fans.
 */
public class Sj_Fans_Bean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * dir_count is an int but indir_count, day_invite and yes_day_invite are strings, so
         * adding direct and indirect counts needs indir_count parsed first. A dir_count that was
         * never assigned reads 0.
         */
        private int dir_count;
        private String indir_count;
        private String day_invite;
        private String yes_day_invite;
        /**
         * Null if never assigned, so check it before reading apply_status.
         */
        private AgentBean agent;
        /**
         * Null when the reply has no such object, so check it before reading its fields.
         */
        private UpAgentBean up_agent;
        private List<ListBean> list;

        public int getDir_count() {
            return dir_count;
        }

        public String getIndir_count() {
            return indir_count;
        }

        public String getDay_invite() {
            return day_invite;
        }

        public String getYes_day_invite() {
            return yes_day_invite;
        }

        public AgentBean getAgent() {
            return agent;
        }

        public UpAgentBean getUp_agent() {
            return up_agent;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class AgentBean {
            private String id;
            /**
             * apply_status is text, so compare it with equals.
             */
            private String apply_status;

            public String getId() {
                return id;
            }

            public String getApply_status() {
                return apply_status;
            }
        }

        public static class UpAgentBean {
            private String id;
            private String nickname;
            private String mobile;
            private String icon;
            private String wx_num;
            private String createtime;

            public String getId() {
                return id;
            }

            public String getNickname() {
                return nickname;
            }

            public String getMobile() {
                return mobile;
            }

            public String getIcon() {
                return icon;
            }

            public String getWx_num() {
                return wx_num;
            }

            public String getCreatetime() {
                return createtime;
            }
        }

        public static class ListBean {
            private String icon;
            private String mobile;
            /**
             * level and level_icon are separate strings, and nothing here ties one to the other.
             */
            private String level;
            private String level_icon;

            public String getIcon() {
                return icon;
            }

            public String getMobile() {
                return mobile;
            }

            public String getLevel() {
                return level;
            }

            public String getLevel_icon() {
                return level_icon;
            }
        }
    }
}
