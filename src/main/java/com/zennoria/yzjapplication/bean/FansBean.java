/*
 * Holds a fan summary: direct and indirect totals, two per-level counters and a list of individual
 * fans. All classes are read-only, with no setters or constructors, so their fields stay at
 * defaults until filled by reflection or deserialization. Level1Bean and Level2Bean have identical
 * shapes but are separate types, so they cannot be handled through one shared variable type.
 */
package com.zennoria.yzjapplication.bean;

import java.util.List;

/**
 * The user's fans (account/fans): direct and indirect counts, the count of each member level and a page of fans.
 */
public class FansBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Counts are int, so when never set they read 0, not null. An absent count and a real zero
         * therefore look the same.
         */
        private int dir_count;
        private int indir_count;
        private Level1Bean level_1;
        private Level2Bean level_2;
        /**
         * list holds one page of fans and is null rather than empty when unset.
         */
        private List<ListBean> list;

        public int getDir_count() {
            return dir_count;
        }

        public int getIndir_count() {
            return indir_count;
        }

        public Level1Bean getLevel_1() {
            return level_1;
        }

        public Level2Bean getLevel_2() {
            return level_2;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class Level1Bean {
            private String title;
            private int count;

            public String getTitle() {
                return title;
            }

            public int getCount() {
                return count;
            }
        }

        public static class Level2Bean {
            private String title;
            private int count;

            public String getTitle() {
                return title;
            }

            public int getCount() {
                return count;
            }
        }

        public static class ListBean {
            private String icon;
            private String mobile;
            private String created_at;
            private int level_id;
            private String level_name;
            /**
             * dir_fans_num is an int while created_at stays text, so any date formatting must
             * parse created_at first.
             */
            private int dir_fans_num;

            public String getIcon() {
                return icon;
            }

            public String getMobile() {
                return mobile;
            }

            public String getCreated_at() {
                return created_at;
            }

            public int getLevel_id() {
                return level_id;
            }

            public String getLevel_name() {
                return level_name;
            }

            public int getDir_fans_num() {
                return dir_fans_num;
            }
        }
    }
}
