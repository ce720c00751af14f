/*
 * Shows one gas station passed in the launching Intent and lets the user pick an oil type, a sub
 * type and a gun number before asking the server for a refuel page. initViews reads the station
 * and calls showStation, which fills the header views and chains into showOilType and then
 * showPrices, each preselecting its first entry. A click on the oil or sub type grid reruns the
 * next step of that chain and clears gunNo. The fields gasId, gasFrom, gunNo, lat and lng carry
 * this state to viewClick, which checks gunNo and gasId before openRefuelPage posts them and acts
 * on the response code.
 */
package com.zennoria.yzjapplication.gas_station;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.Tengxun_SJMapActivity;
import com.zennoria.yzjapplication.activity.WebActivity;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Gas_Bean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.CircleImageView;
import com.zennoria.yzjapplication.custom.MyGridview;
import com.zennoria.yzjapplication.custom.RechargeDialog;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Gas_Station_DetailActivity extends BaseActivity {

    private UserConfig userConfig;
    private ImageView logoView;
    private CircleImageView smallLogoView;
    private TextView stationNameView,oilPriceView,priceDownView,oldPriceView,addressView,distanceView;
    private LinearLayout invoiceLayout;
    private MyGridview oilGrid,listGrid,gunGrid;
    /**
     * Holds this activity as the Context for adapters, image loads, dialogs and Intents, including
     * inside the click listeners and API callbacks.
     */
    private Gas_Station_DetailActivity activityThis;
    /**
     * gunNo is set only by a tap in the gun grid and is reset to "" whenever the oil type or sub
     * type changes, so OK is refused until a gun is picked for the current sub type; gasId and
     * gasFrom are copied from the station in showStation.
     */
    private String gunNo,gasId,gasFrom;
    /**
     * Both stay 0 unless the station supplies non-empty coordinates; viewClick treats any value <=
     * 0 as no location.
     */
    private float lat,lng;

    private Gas_Bean.DataBean selectedStation;

    @Override
    protected int getLayoutId() {
        activityThis=this;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        userConfig=UserConfig.instance();
        return R.layout.gas_station_detail;
    }


    @Override
    protected void initViews() {
        Intent intent=getIntent();
        if (intent!=null){
            // The extra named "gas_id" carries a whole serialized Gas_Bean.DataBean, not an id;
            // without it selectedStation stays null and no station view is filled.
            selectedStation= (Gas_Bean.DataBean) intent.getSerializableExtra("gas_id");
        }

        findViewById(R.id.img_back).setOnClickListener(this);
        logoView= (ImageView) findViewById(R.id.icon);
        smallLogoView= (CircleImageView) getView(R.id.cir_img);
        stationNameView= (TextView) getView(R.id.tx_station_name);
        oilPriceView= (TextView) getView(R.id.oil_price);
        priceDownView= (TextView) getView(R.id.price_down);
        oldPriceView= (TextView) getView(R.id.old_price);
        addressView= (TextView) getView(R.id.tx_locat);
        distanceView= (TextView) getView(R.id.tx_locat_num);
        oilGrid= (MyGridview) getView(R.id.grideView_1);
        listGrid= (MyGridview) getView(R.id.grideView_2);
        gunGrid= (MyGridview) getView(R.id.grideView_3);
        invoiceLayout= (LinearLayout) getView(R.id.lin_invoice);

        getView(R.id.ok).setOnClickListener(this);
        getView(R.id.rel_locat).setOnClickListener(this);

        if (selectedStation!=null){
            showStation(selectedStation);
        }

    }

    @SuppressLint("SetTextI18n")
    private void showStation(final Gas_Bean.DataBean selectedStation) {
        ImageLoader.loadImageWithLoading(activityThis, selectedStation.getGasbiglogo(), logoView);
        ImageLoader.loadImage(activityThis, selectedStation.getGassmalllogo(), smallLogoView);

        gasId = selectedStation.getGasid();
        gasFrom = selectedStation.getGasfrom();

        String gaslat = selectedStation.getGaslat();
        // Only null or empty strings are skipped, so lat keeps 0 in that case; any other value
        // must parse as a float.
        if (!TextUtils.isEmpty(gaslat)) {
            lat = Float.valueOf(gaslat);
        }

        String gaslng = selectedStation.getGaslng();
        if (!TextUtils.isEmpty(gaslng)) {
            lng = Float.valueOf(gaslng);
        }

        stationNameView.setText(selectedStation.getGasname());
        addressView.setText(selectedStation.getGasaddress());
        distanceView.setText(selectedStation.getDistance());

        // 发票信息
        String gasinvoice = selectedStation.getGasinvoice();
        // The invoice row is shown only when gasinvoice is exactly "0"; null, empty or any other
        // value hides it.
        if (!TextUtils.isEmpty(gasinvoice) && gasinvoice.equals("0")) {
            invoiceLayout.setVisibility(View.VISIBLE);
        } else {
            invoiceLayout.setVisibility(View.GONE);
        }

        // 加载油品类型
        final List<Gas_Bean.DataBean.OilBean> oilList = selectedStation.getOil();
        // With no oil list the price views and grids stay empty, so no gun can be picked and OK
        // always stops at the gun check.
        if (oilList != null && oilList.size() > 0) {
            final OilTypeAdapter oilAdapter = new OilTypeAdapter(activityThis, oilList);
            // The first oil type is highlighted here to match the default shown at the end of this
            // block.
            oilAdapter.setSelectedPosition(0);
            oilGrid.setAdapter(oilAdapter);

            oilGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Selecting an oil type rebuilds the sub type grid and prices through
                    // showOilType; the previously picked gun belonged to the old type, hence the
                    // reset below.
                    oilAdapter.setSelectedPosition(position);

                    Gas_Bean.DataBean.OilBean bean = oilList.get(position);
                    showOilType(bean);

                    // 重置油枪号
                    gunNo = "";
                }
            });

            // 显示默认油品属性
            Gas_Bean.DataBean.OilBean defaultBean = oilList.get(0);
            showOilType(defaultBean);
        }
    }

    /**
     * Fills the sub type grid for one oil type and shows the first sub type's prices; when the
     * type has no sub types, the grids and prices keep what the previous type showed.
     */
    private void showOilType(Gas_Bean.DataBean.OilBean bean) {
        if (bean == null) {
            return;
        }

        final List<Gas_Bean.DataBean.OilBean.ListBean> subTypeList = bean.getList();
        if (subTypeList != null && subTypeList.size() > 0) {
            final OilSubTypeAdapter subAdapter = new OilSubTypeAdapter(activityThis, subTypeList);
            subAdapter.setSelectedPosition(0);
            listGrid.setAdapter(subAdapter);

            listGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    subAdapter.setSelectedPosition(position);

                    Gas_Bean.DataBean.OilBean.ListBean listBean = subTypeList.get(position);
                    showPrices(listBean);

                    // 重置油枪号
                    gunNo = "";
                }
            });

            // 显示默认属性
            Gas_Bean.DataBean.OilBean.ListBean defaultBean = subTypeList.get(0);
            showPrices(defaultBean);
        }
    }

    @SuppressLint("SetTextI18n")
    private void showPrices(Gas_Bean.DataBean.OilBean.ListBean bean) {
        if (bean == null) {
            return;
        }

        oilPriceView.setText(bean.getOilvipprice());
        priceDownView.setText(bean.getReduce_gas());

        // The old_price_1 label is prefixed to the official price string, for example label plus
        // "7.50".
        oldPriceView.setText(getString(R.string.old_price_1) + bean.getOilofficialprice());
        // setFlags replaces all paint flags, so anti-aliasing is set again together with the
        // strike-through.
        oldPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        // 显示油枪号
        final List<Gas_Bean.DataBean.OilBean.ListBean.GunNosBean> gunNos = bean.getGunNos();
        // The gun grid is replaced when the new sub type has guns, and emptied otherwise.
        if (gunNos != null && gunNos.size() > 0) {
            final GunNoAdapter gunAdapter = new GunNoAdapter(activityThis, gunNos);
            gunGrid.setAdapter(gunAdapter);

            gunGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    view.setSelected(true);

                    Gas_Bean.DataBean.OilBean.ListBean.GunNosBean bean = gunNos.get(position);
                    // The gun number goes through String.valueOf, so a gun number 3 is stored as
                    // "3"; the last tapped gun wins.
                    gunNo = String.valueOf(bean.getGunNo());
                }
            });
        } else {
            gunGrid.setAdapter(null);
            gunGrid.setOnItemClickListener(null);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void viewClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.ok:
                // The gun is checked before the station id, so with both missing only the gun
                // toast appears.
                if (TextUtils.isEmpty(gunNo)) {
                    showToast(getString(R.string.sel_bun));
                    return;
                }
                if (TextUtils.isEmpty(gasId)) {
                    showToast(getString(R.string.gas_err));
                    return;
                }
                openRefuelPage();
                break;
            case R.id.rel_locat:
                // Both coordinates must be positive, so a 0 left by a missing value, or any
                // negative coordinate, shows locat_err instead of opening the map.
                if (lng <= 0 || lat <= 0) {
                    showToast(getResources().getString(R.string.locat_err));
                    return;
                }

                // Longitude is passed under the key "lnt" and latitude under "lat", together with
                // the address text currently shown.
                startActivity(new Intent(activityThis, Tengxun_SJMapActivity.class)
                        .putExtra("lnt", lng)
                        .putExtra("lat", lat)
                        .putExtra("locat", addressView.getText().toString()));
                break;
        }
    }

    /**
     * Shows a loading dialog and posts gasId, gunNo and, when present, gasFrom as "mtype" to the
     * oil/h5 endpoint; both callbacks dismiss the dialog.
     */
    private void openRefuelPage() {
        showLoadingDialog(activityThis, getString(R.string.loading));

        HashMap<String, String> map = new HashMap<>();
        map.put("gasId", gasId);
        map.put("gunNo", gunNo);

        if (!TextUtils.isEmpty(gasFrom)) {
            map.put("mtype", gasFrom);
        }

        ApiClient.postWithParams("oil", "h5", map, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, Exception e, int type) {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);

                    // The server message is toasted for every code; if "msg" is missing getString
                    // throws, the switch is skipped and only the dialog is dismissed.
                    showToast(jsonObject.getString("msg"));

                    // 200 opens WebActivity with the data string as url, 265 opens a
                    // RechargeDialog built from the data object, 401 logs out and closes this
                    // screen, and any other code ends after the toast.
                    switch (jsonObject.getInt("code")) {
                        case 200:
                            if (jsonObject.has("data")) {
                                String data = jsonObject.getString("data");
                                if (!TextUtils.isEmpty(data)) {
                                    startActivity(new Intent(activityThis, WebActivity.class).putExtra("url", data));
                                }
                            }
                            break;
                        case 265:
                            if (jsonObject.has("data")) {
                                // getJSONObject throws if data is not an object, which lands in
                                // the catch below.
                                JSONObject dataObject = jsonObject.getJSONObject("data");
                                if (dataObject != null) {
                                    RechargeDialog dialog = new RechargeDialog(activityThis, dataObject);
                                    dialog.setCanceledOnTouchOutside(false);
                                    dialog.show();
                                }
                            }
                            break;
                        case 401:
                            logout();
                            finish();
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Placed after the try/catch so the dialog is dismissed after a parse error as
                // well as after a handled code.
                dismissLoadingDialog();
            }
        });
    }

}
