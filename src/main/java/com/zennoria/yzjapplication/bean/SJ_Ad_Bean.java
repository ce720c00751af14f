/*
 * Groups the agent's ads into five lists that share the AgentCallAdBean type, so one adapter or
 * editor can handle ads from every place. Only AgentCallAdBean implements Serializable: a single
 * ad can be serialized on its own, but the reply and DataBean cannot.
 */
package com.zennoria.yzjapplication.bean;

import java.io.Serializable;
import java.util.List;

/** Reply of agent/adv (type manage): the agent's ads by place. */
public class SJ_Ad_Bean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /** Ads of the call, JD, call-back, trader and Taobao places. */
    public static class DataBean {
        /**
         * Each list is null when its place is absent from the reply, so callers iterating one
         * place need a null check; an empty list and null are distinct states.
         */
        private List<AgentCallAdBean> agent_call_ad;
        private List<AgentCallAdBean> agent_jd_ad;
        private List<AgentCallAdBean> agent_callback_ad;
        private List<AgentCallAdBean> agent_trader_ad;
        private List<AgentCallAdBean> agent_tao_ad;

        public List<AgentCallAdBean> getAgent_call_ad() {
            return agent_call_ad;
        }

        public List<AgentCallAdBean> getAgent_jd_ad() {
            return agent_jd_ad;
        }

        public List<AgentCallAdBean> getAgent_callback_ad() {
            return agent_callback_ad;
        }

        public List<AgentCallAdBean> getAgent_trader_ad() {
            return agent_trader_ad;
        }

        public List<AgentCallAdBean> getAgent_tao_ad() {
            return agent_tao_ad;
        }

        /** An ad: id, picture and link; handed to Add_AD_Activity for editing. */
        public static class AgentCallAdBean implements Serializable {
            private String id;
            private String pic1;
            /**
             * pic1 and pic1_url are separate strings with no link enforced here, so either may be
             * null on its own.
             */
            private String pic1_url;

            public String getId() {
                return id;
            }

            public String getPic1() {
                return pic1;
            }

            public String getPic1_url() {
                return pic1_url;
            }
        }
    }
}
