/*
 * Reads coordinates and a place name from the intent extras, centres a Tencent map at zoom 15 on
 * that point and drops one marker titled with the name. The MapView's resume, pause, stop and
 * destroy calls are forwarded from the activity's own, so the map follows the screen's lifecycle.
 */
package com.zennoria.yzjapplication.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.TencentMap;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseActivity;

/**
 * A merchant's or station's place on the Tencent map: a marker at the extras "lat" and "lnt"
 * (numbers or their text) named by "locat", under the title of the "title" extra if given.
 */
public class Tengxun_SJMapActivity extends BaseActivity {
    private MapView mapView;

    @Override
    protected int getLayoutId() {
        return R.layout.tengxun_sj_map;
    }

    @Override
    protected void initViews() {
        getView(R.id.img_back).setOnClickListener(this);
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) ((TextView) getView(R.id.tx_title)).setText(title);
        // get() is used rather than getStringExtra so that a non-string extra is still shown,
        // through String.valueOf.
        String address = String.valueOf(getIntent().getExtras() == null ? "" : getIntent().getExtras().get("locat"));
        ((TextView) getView(R.id.tx_address)).setText(address);

        mapView = getView(R.id.mapview);
        TencentMap map = mapView.getMap();
        map.setZoom(15);
        // Missing or unreadable extras give 0, so the marker then sits at latitude 0, longitude 0.
        LatLng position = new LatLng(coordinate("lat"), coordinate("lnt"));
        map.addMarker(new MarkerOptions().position(position).title(address));
        map.setCenter(position);
    }

    /** The extra as a number, whether the caller put it as a number or as text; 0 if absent. */
    private double coordinate(String key) {
        Bundle extras = getIntent().getExtras();
        Object value = extras == null ? null : extras.get(key);
        try {
            // For example, the String " 30.5 " and the Double 30.5 both yield 30.5, while "abc"
            // yields 0.
            return value == null ? 0 : Double.parseDouble(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void viewClick(View v) {
        if (v.getId() == R.id.img_back) finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        // Forwarded before super on the way down and after super on the way up, so the map pauses
        // before the activity does and resumes after it.
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        mapView.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }
}
