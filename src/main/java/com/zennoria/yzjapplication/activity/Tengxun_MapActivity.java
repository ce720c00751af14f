/*
 * Lets the user pick a place on a Tencent map and returns it to the caller as an activity result.
 * The first location fix drops a draggable marker, writes the region into UserConfig and starts a
 * suggestion search with city plus district; typing in the search box starts further searches.
 * Suggestion replies and reverse-geocode replies both arrive in onSuccess, which tells them apart
 * by trying a cast. An address from reverse geocoding is fed back into a new suggestion search.
 * Tapping a suggestion fills the current* fields, and the save button returns those fields.
 */
package com.zennoria.yzjapplication.activity;

import android.content.Intent;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.lbssearch.TencentSearch;
import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.Location;
import com.tencent.lbssearch.object.param.Geo2AddressParam;
import com.tencent.lbssearch.object.param.SuggestionParam;
import com.tencent.lbssearch.object.result.Geo2AddressResultObject;
import com.tencent.lbssearch.object.result.SuggestionResultObject;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.mapsdk.raster.model.BitmapDescriptorFactory;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.TencentMap;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.SuggestionAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.UserConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 腾讯地图选址页面
 * 支持定位、地点搜索以及拖动标记选取地址
 */
public class Tengxun_MapActivity extends BaseActivity implements View.OnClickListener, HttpResponseListener, TencentLocationListener {

    /**
     * Set in getLayoutId and used as the Context for searches, the adapter and toasts.
     */
    private Tengxun_MapActivity activity;
    /**
     * Last known coordinates, written by the location fix and by reverseGeocode. centerMap reads
     * them, while the save button uses the current* fields instead.
     */
    private double latitude;
    private double longitude;
    private UserConfig userConfig;
    private MapView mapView;
    private TencentMap tencentMap;
    private TencentLocationManager mLocationManager;
    private ImageView img_back;
    private TextView tx_center;
    private TextView tx_save_locat;

    // POI 搜索相关
    private EditText edit;
    private RelativeLayout rel_edit;
    private ListView listView;
    private SuggestionAdapter suggestionAdapter;
    private List<SuggestionResultObject.SuggestionData> suggestions = new ArrayList<>();
    /**
     * Marker of the most recently tapped suggestion. When the next one is shown, only this
     * marker's info window is hidden, so earlier markers stay on the map.
     */
    private Marker currentMarker;

    // 当前选中的地点信息
    private float currentLat;  // 纬度
    /**
     * Together with currentLat, these fields are set only when a suggestion is tapped. Dragging
     * the marker or a location fix leaves them unchanged.
     */
    private float currentLng;  // 经度
    private String currentProvince;  // 省
    private String currentCity;  // 市
    private String currentDistrict;  // 区
    private String currentAddress;  // 地址

 

    /**
     * Text of the last search started from the search box.
     */
    private String lastKeyword = "";
    /**
     * The keyword of the latest suggestion search. Replies for any other keyword are ignored.
     */
    private String pendingKeyword = "";
    /**
     * Cleared after the first fix, so the draggable marker and the seed search happen once.
     */
    private boolean isFirstLocation = true;

    @Override
    protected int getLayoutId() {
        activity = this;
        // Kept so that onLocationChanged can write the located province, city, district and town
        // into it.
        userConfig = UserConfig.instance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//透明状态栏
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        return R.layout.tengxun_map;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initViews() {
        // 初始化搜索相关视图
        edit = findViewById(R.id.edit);
        rel_edit = findViewById(R.id.rel_edit);
        mapView = findViewById(R.id.mapview);
        listView = findViewById(R.id.listView);

        // 显示搜索面板
        rel_edit.setVisibility(View.VISIBLE);
        listView.setVisibility(View.VISIBLE);

        // 初始化 ListView 点击事件
        SuggestionAdapter mysuggestionAdapter = new SuggestionAdapter(activity);
        suggestionAdapter = mysuggestionAdapter;
        listView.setAdapter(suggestionAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 保存选中的地点信息
                SuggestionResultObject.SuggestionData suggestion = suggestions.get(position);
                Location location = suggestion.location;
                showMarker(location, suggestion.title);
                currentLat = location.lat;
                currentLng = location.lng;
                currentProvince = suggestion.province;
                currentCity = suggestion.city;
                currentDistrict = suggestion.district;
                currentAddress = suggestion.address;
            }
        });

        // 初始化搜索输入框监听
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text starts no search, so the previous results stay listed.
                if (!TextUtils.isEmpty(s) && !lastKeyword.equals(s)) {
                    lastKeyword = s.toString();
                    // 清空之前的搜索结果
                    if (suggestions != null) {
                        // onSuccess appends to suggestions instead of replacing them, so the list
                        // is emptied before each search to keep results from different keywords
                        // apart.
                        suggestions.clear();
                    }
                    if (suggestionAdapter != null) {
                        suggestionAdapter.notifyDataSetChanged();
                    }
                    // 执行搜索
                    searchSuggestion(lastKeyword);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        setupMap();
    }
//初始化地图信息
    public void setupMap() {
        tencentMap = mapView.getMap();
        // 关闭卫星地图和路况
        tencentMap.setSatelliteEnabled(false);
        tencentMap.setTrafficEnabled(false);
        tencentMap.setZoom(11);

        // 设置 Marker 点击事件（显示 InfoWindow）
        tencentMap.setOnMarkerClickListener(new TencentMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // 显示信息框
                marker.showInfoWindow();
                return false;  // 返回 false 表示不消费事件，继续执行默认处理
            }
        });
        // 设置 InfoWindow 点击事件
        tencentMap.setOnInfoWindowClickListener(new TencentMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                // 点击信息框时消失
                marker.hideInfoWindow();
            }
        });
        // 设置 Marker 拖拽事件监听
        tencentMap.setOnMarkerDraggedListener(new TencentMap.OnMarkerDraggedListener() {
            @Override
            public void onMarkerDragStart(Marker marker) {

            }

            @Override
            public void onMarkerDrag(Marker marker) {
                // 拖动过程中不处理，避免频繁请求
            }

            @Override
            public void onMarkerDragEnd(Marker marker) {
                // 拖动结束时，根据位置重新查询地址
                if (marker != null) {
                    LatLng position = marker.getPosition();
                    if (position != null) {
                        // Only the first-location marker is draggable, because showMarker creates
                        // markers with draggable(false). So this path only runs for that marker.
                        reverseGeocode(position);
                    }
                }
            }
        });

        // 配置定位请求
        TencentLocationRequest request = TencentLocationRequest.create();
        // 设置定位级别
        request.setRequestLevel(3);
        // 设置是否使用缓存
        request.setAllowCache(true);
        //设置地图定位时间间隔
        request.setInterval(10000);
        // 设置是否允许方向传感器
        request.setAllowDirection(true);
        // 设置 QQ
        request.setQQ("");
        // Updates are removed in onLocationChanged after the first callback, on success or
        // failure, so normally only one fix is handled despite the 10000 ms interval.
        mLocationManager = TencentLocationManager.getInstance(this);
        mLocationManager.requestLocationUpdates(request, this);
        img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        tx_center = (TextView) findViewById(R.id.tx_center);
        tx_center.setOnClickListener(this);
        tx_save_locat = (TextView) findViewById(R.id.tx_save_locat);
        tx_save_locat.setOnClickListener(this);
        // 显示保存位置按钮
        tx_save_locat.setVisibility(View.VISIBLE);
    }

    /**
     * 根据坐标进行逆地址解析
     */
    private void reverseGeocode(LatLng latLng) {
        // Stored so that tx_center recentres on the dragged spot. The reply goes straight to this
        // activity's onSuccess, without the pendingKeyword check.
        latitude = latLng.getLatitude();
        longitude = latLng.getLongitude();
        Location location = new Location((float) latLng.getLatitude(), (float) latLng.getLongitude());

        // 调用逆地址解析接口（返回地址描述）
        Geo2AddressParam param = new Geo2AddressParam().location(location).get_poi(true);
        TencentSearch search = new TencentSearch(activity);
        search.geo2address(param, this);
    }

    /**
     * 在地图上显示 Marker
     */
    private void showMarker(Location location, String name) {
        if (currentMarker != null) {
            currentMarker.hideInfoWindow();
        }

        LatLng latLng = new LatLng(location.lat, location.lng);
        currentMarker = tencentMap.addMarker(new MarkerOptions()
                .position(latLng)
                .title(name)
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.defaultMarker())
                .draggable(false));
        currentMarker.showInfoWindow();
        // Recentres on the chosen place and leaves the zoom as it is.
        tencentMap.setCenter(latLng);
    }

    /**
     * 执行地点搜索
     */
    private void searchSuggestion(String keyword) {
      
        // 执行搜索
        pendingKeyword = keyword;
        // Copied into a final local so the listener can compare the keyword it was created for
        // with pendingKeyword when the reply arrives. If "ab" is searched after "a", a late reply
        // for "a" is dropped.
        final String requested = keyword;
        SuggestionParam param = new SuggestionParam().keyword(keyword);
        TencentSearch search = new TencentSearch(activity);
        search.suggestion(param, new HttpResponseListener() {
            @Override
            public void onSuccess(int i, BaseObject baseObject) {
                if (requested.equals(pendingKeyword)) {
                    Tengxun_MapActivity.this.onSuccess(i, baseObject);
                }
            }

            @Override
            public void onFailure(int i, String s, Throwable throwable) {
                // Failures are forwarded whatever their keyword, and onFailure does nothing with
                // them.
                Tengxun_MapActivity.this.onFailure(i, s, throwable);
            }
        });
    }

    // 将地图中心移回最近记录的坐标
    private void centerMap() {
        // Returns only when both values are 0 or below, which covers the state before any fix or
        // drag. If either value is positive, the map is recentred.
        if (latitude <= 0 && longitude <= 0) {
            return;
        }

        LatLng latLng = new LatLng(latitude, longitude);
        if (tencentMap != null) {
            tencentMap.setCenter(latLng);
        }
    }

    /**
     * 定位回调
     */
    @Override
    public void onLocationChanged(TencentLocation location, int error, String reason) {
        // On success, the city and district written into UserConfig also make up the seed keyword
        // in showCurrentLocation.
        if (error == TencentLocation.ERROR_OK) {
            // 获取详细地址信息
            this.userConfig.sheng = location.getProvince();
            this.userConfig.shi = location.getCity();
            this.userConfig.xian = location.getDistrict();
            this.userConfig.zhen = location.getTown();
            location.getVillage();
            latitude = location.getLatitude();  // 纬度
            longitude = location.getLongitude();  // 经度
            // 显示定位点
            showCurrentLocation(latitude, longitude);
            // 停止定位
            if (this.mLocationManager != null) {
                this.mLocationManager.removeUpdates(this);
            }
        } else {
            // 定位失败
            if (this.mLocationManager != null) {
                // Updates are removed on failure too, so a failed fix is not retried here and the
                // user only sees the reason as a toast.
                this.mLocationManager.removeUpdates(this);
            }
            Toast.makeText(activity, reason, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 在地图上标注当前定位点
     */
    private void showCurrentLocation(double latitude, double longitude) {
        if (isFirstLocation) {
            LatLng latLng = new LatLng(latitude, longitude);
            Marker myMarker = tencentMap.addMarker(new MarkerOptions()
                    .position(latLng)
                    .title("当前位置")
                    .anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.defaultMarker())
                    .draggable(true));  // 设置为可拖动
            myMarker.showInfoWindow();
            tencentMap.setCenter(latLng);
            isFirstLocation = false;

            // 根据当前位置自动搜索关键词
            searchSuggestion(userConfig.shi+userConfig.xian);
            return;
         
        }
    }

    @Override
    protected void onDestroy() {
        // Location updates are removed before the map is destroyed, so no further fix arrives for
        // this activity.
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(this);
        }
        if (mapView != null) {
            mapView.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Each lifecycle step is passed to mapView before the superclass call.
        if (mapView != null) {
            mapView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (mapView != null) {
            mapView.onResume();
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        if (mapView != null) {
            mapView.onStop();
        }
        super.onStop();
    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tx_center:
                centerMap();
                break;
            case R.id.tx_save_locat:
                // 选择地址页面，提交当前选择的地址
                if (currentLat <= 0 || currentLng <= 0) {
                    showToast(getString(R.string.sj_locat_sel));
                    return;
                }

                Intent intent = new Intent();
                // The caller gets the coordinates as floats under "lat" and "lnt", and the text
                // under "sheng", "shi", "xian" and "addr".
                intent.putExtra("lat", currentLat);
                intent.putExtra("lnt", currentLng);
                intent.putExtra("sheng", currentProvince);
                intent.putExtra("shi", currentCity);
                intent.putExtra("xian", currentDistrict);
                intent.putExtra("addr", currentAddress);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    public void onSuccess(int i, BaseObject baseObject) {
        try {
            // 处理地点搜索结果
            SuggestionResultObject suggestionResultObject = (SuggestionResultObject) baseObject;
            if (suggestionResultObject.data != null) {
                for (SuggestionResultObject.SuggestionData suggestionData : suggestionResultObject.data) {
                    this.suggestions.add(suggestionData);
                }
            }
            // With no results, the adapter is not touched here. It already shows the list that was
            // cleared before the search.
            if (this.suggestions.size() > 0) {
                this.suggestionAdapter.setSuggestions(this.suggestions);
                this.suggestionAdapter.notifyDataSetChanged();
            }
        } catch (Exception ex) {
            // 不是地点搜索结果时，按逆地址解析结果处理，并用解析出的地址重新搜索
            Geo2AddressResultObject geo2AddressResultObject = (Geo2AddressResultObject) baseObject;
            if (geo2AddressResultObject.result != null) {
                String address = geo2AddressResultObject.result.address;
                if (!TextUtils.isEmpty(address)) {
                    if (this.suggestions != null) {
                        this.suggestions.clear();
                        if (this.suggestionAdapter != null) {
                            this.suggestionAdapter.notifyDataSetChanged();
                        }
                    }
                    searchSuggestion(address);
                }
            }
        }
    }

    @Override
    public void onFailure(int i, String s, Throwable throwable) {
    }

    @Override
    public void onStatusUpdate(String s, int i, String s1) {

    }

  
}
