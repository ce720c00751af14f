package com.tencent.lbssearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.Location;
import com.tencent.lbssearch.object.param.Geo2AddressParam;
import com.tencent.lbssearch.object.param.SuggestionParam;
import com.tencent.lbssearch.object.result.Geo2AddressResultObject;
import com.tencent.lbssearch.object.result.SuggestionResultObject;

/**
 * Stand-in for the Tencent location search SDK's TencentSearch (not served by a registry): answers
 * from a small list of places it holds, on the main thread. suggestion finds the places whose
 * title and full address hold every word of the keyword; geo2address gives the full address of
 * the place nearest the point.
 */
public class TencentSearch {
    /** id, title, province, city, district, street address, latitude, longitude. */
    private static final String[][] PLACES = {
            {"p01", "中国石化加油站(朝阳路站)", "北京市", "北京市", "朝阳区", "朝阳路88号", "39.9219", "116.4853"},
            {"p02", "中国石油加油站(海淀中关村站)", "北京市", "北京市", "海淀区", "中关村大街27号", "39.9834", "116.3160"},
            {"p03", "国家电网充电站(东城王府井)", "北京市", "北京市", "东城区", "王府井大街138号", "39.9151", "116.4109"},
            {"p04", "特来电充电站(浦东世纪大道)", "上海市", "上海市", "浦东新区", "世纪大道100号", "31.2354", "121.5055"},
            {"p05", "中国石化加油站(徐汇漕溪北路站)", "上海市", "上海市", "徐汇区", "漕溪北路398号", "31.1886", "121.4372"},
            {"p06", "中国石油加油站(天河体育西站)", "广东省", "广州市", "天河区", "体育西路191号", "23.1387", "113.3222"},
            {"p07", "星星充电站(越秀北京路)", "广东省", "广州市", "越秀区", "北京路328号", "23.1253", "113.2685"},
            {"p08", "中国石化加油站(南山科技园站)", "广东省", "深圳市", "南山区", "科技园南区深南大道9988号", "22.5405", "113.9534"},
            {"p09", "南方电网充电站(福田中心区)", "广东省", "深圳市", "福田区", "福华三路88号", "22.5366", "114.0579"},
            {"p10", "中国石油加油站(西湖文三路站)", "浙江省", "杭州市", "西湖区", "文三路259号", "30.2799", "120.1275"},
            {"p11", "特来电充电站(滨江江南大道)", "浙江省", "杭州市", "滨江区", "江南大道588号", "30.2096", "120.2126"},
            {"p12", "中国石化加油站(武侯人民南路站)", "四川省", "成都市", "武侯区", "人民南路四段12号", "30.6306", "104.0706"},
    };

    private final Handler main = new Handler(Looper.getMainLooper());

    public TencentSearch(Context context) {
    }

    private static String fullAddress(String[] place) {
        return place[2] + (place[3].equals(place[2]) ? "" : place[3]) + place[4] + place[5];
    }

    /**
     * This method never queries Tencent's web service. A blank or null keyword finds nothing, and
     * the listener always gets status 200, even when no place matches.
     */
    public void suggestion(SuggestionParam param, final HttpResponseListener listener) {
        final SuggestionResultObject result = new SuggestionResultObject();
        String keyword = param.getKeyword() == null ? "" : param.getKeyword().trim();
        for (String[] place : PLACES) {
            String text = place[1] + fullAddress(place) + place[3];
            boolean all = !TextUtils.isEmpty(keyword);
            for (String word : keyword.split("\\s+")) {
                if (!word.isEmpty() && !text.contains(word)) all = false;
            }
            if (!all) continue;
            SuggestionResultObject.SuggestionData data = new SuggestionResultObject.SuggestionData();
            data.id = place[0];
            data.title = place[1];
            data.province = place[2];
            data.city = place[3];
            data.district = place[4];
            data.address = fullAddress(place);
            data.location = new Location(Float.parseFloat(place[6]), Float.parseFloat(place[7]));
            result.data.add(data);
        }
        result.count = result.data.size();
        result.message = "query ok";
        main.post(() -> listener.onSuccess(200, result));
    }

    /**
     * Any point, however far away, gets the address of one listed place. Distance is flat, with
     * longitude scaled by cos(latitude). Only a missing point fails, with 400.
     */
    public void geo2address(Geo2AddressParam param, final HttpResponseListener listener) {
        final Location point = param.getLocation();
        if (point == null) {
            main.post(() -> listener.onFailure(400, "location missing", null));
            return;
        }
        String[] nearest = PLACES[0];
        double best = Double.MAX_VALUE;
        for (String[] place : PLACES) {
            double dLat = Double.parseDouble(place[6]) - point.lat;
            double dLng = (Double.parseDouble(place[7]) - point.lng) * Math.cos(Math.toRadians(point.lat));
            double distance = dLat * dLat + dLng * dLng;
            if (distance < best) {
                best = distance;
                nearest = place;
            }
        }
        final Geo2AddressResultObject result = new Geo2AddressResultObject();
        result.result = new Geo2AddressResultObject.ReverseAddressResult();
        result.result.location = point;
        result.result.address = fullAddress(nearest);
        result.message = "query ok";
        main.post(() -> listener.onSuccess(200, result));
    }
}
