package com.tencent.lbssearch.object.param;

/** Stand-in for the Tencent location search SDK (not served by a registry): the keyword of a place search. */
public class SuggestionParam {
    private String keyword;

    public SuggestionParam keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public String getKeyword() {
        return keyword;
    }
}
