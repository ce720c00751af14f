package com.tencent.lbssearch.object.result;

import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.object.Location;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Tencent location search SDK (not served by a registry): the places a keyword found. */
public class SuggestionResultObject extends BaseObject {
    public int count;
    public List<SuggestionData> data = new ArrayList<>();

    public static class SuggestionData {
        public String id;
        public String title;
        public String address;
        public String province;
        public String city;
        public String district;
        public Location location;
    }
}
