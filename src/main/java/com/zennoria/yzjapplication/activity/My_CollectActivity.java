/*
 * Shows the signed-in user's saved items, fetched from the server, in a list. Tapping a row opens
 * a detail screen chosen by the item's ctype. A long press deletes one item and the clean-all
 * button deletes all of them, each after a confirm dialog. The fields pendingPosition, pendingId,
 * pendingGoodsId and clearAll are set when the dialog opens and read later in onDialogOk,
 * deleteCollects and the server callback, so they carry the user's choice across the asynchronous
 * round trip. A cached list of maps stored under "listMap" in "MySharedPre" is updated to match
 * each successful delete.
 */
package com.zennoria.yzjapplication.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.CollectAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.CollectBean;
import com.zennoria.yzjapplication.bean.CommodyList;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.bean.VIP_Goods_Bean;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.tools.DesEncryptor;
import com.zennoria.yzjapplication.tools.PrefsStore;
import com.zennoria.yzjapplication.vipshop.VIP_GoodsDetailActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class My_CollectActivity extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    private My_CollectActivity activity;

    private UserConfig userConfig;

    private Gson gson;
    private ListView listView;

    /**
     * Index into collectList of the row last tapped or long-pressed; it is used to remove that row
     * after a single delete succeeds or after the goods detail page returns RESULT_OK.
     */
    private int pendingPosition;
    private CollectAdapter adapter;
    private List<CollectBean.DataBean> collectList;
    /**
     * True when the pending confirmation came from the clean-all button and false for a single-row
     * delete; it decides both the ids sent and which local cleanup runs after the reply.
     */
    private boolean clearAll;

    /**
     * Server id of the long-pressed record, sent as ids when clearAll is false.
     */
    private String pendingId;
    /**
     * Goods id of the long-pressed record, removed as a key from every cached map after a
     * successful single delete.
     */
    private String pendingGoodsId;
    private PrefsStore sharedPrefs;
    /**
     * Replaced in initViews by the list stored under "listMap"; the empty initializer only covers
     * the time before that.
     */
    private List<Map<String, Object>> collectMaps = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        activity = this;
        return R.layout.my_collect;
    }

    @Override
    protected void initViews() {
        userConfig = UserConfig.instance();
        gson = new Gson();
        sharedPrefs = new PrefsStore(activity, "MySharedPre");
        // The cached maps are read once here and written back only by deleteCollects.
        collectMaps = sharedPrefs.getList("listMap");

        ImageView img_back = getView(R.id.img_back);
        img_back.setOnClickListener(this);

        listView = getView(R.id.load_listview);
        adapter = new CollectAdapter(activity);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

        TextView tx_clean_all = getView(R.id.tx_clean_all);
        tx_clean_all.setOnClickListener(this);

        // Runs last so the adapter is already attached when the reply arrives.
        loadCollectList();
    }


    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }



    private void loadCollectList() {
        showLoadingDialog(activity, getString(R.string.loading));
        OkHttpUtils
                .get()
                .url(AppConfig.baseUrl + "account/collectlist")
                .addParams("sign", DesEncryptor.encrypt("account,collectlist," + Configure.sign_key))
                .addParams("exchange_gold", "true")
                .addParams("mobile_globle_model", "android")
                .addHeader("Authorization", "Bearer " + userConfig.token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("code") == 200) {
                                // The whole response is deserialized again by Gson; collectList is
                                // reassigned even when data is null or empty, and the clean-all
                                // check reads that value.
                                CollectBean bean = gson.fromJson(response, CollectBean.class);
                                collectList = bean.getData();
                                // An empty or missing list leaves the adapter untouched, so
                                // nothing is shown.
                                if (collectList != null && collectList.size() > 0) {
                                    adapter.setData(collectList);
                                    adapter.notifyDataSetChanged();
                                }
                            } else if (jsonObject.getInt("code") == 401) {
                                // A 401 ends the session: the user is logged out and this screen
                                // closes.
                                logout();
                                finish();
                            } else {
                                showToast(jsonObject.getString("msg"));
                            }
                        } catch (Exception e) {
                        }
                        // Sits after the try so the loading dialog also closes when parsing
                        // throws, because that exception is swallowed.
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissLoadingDialog();
                    }
                });
    }


    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tx_clean_all:
                // Before the first reply collectList is still null, so the empty-list toast is
                // shown instead of the dialog.
                if (collectList != null && collectList.size() > 0) {
                    clearAll = true;
                    showConfirmDialog(activity, "确认要清空所有收藏吗？");
                }else {
                    showToast("暂无数据可清空，你可以先去收藏哦...");
                }
                break;
        }
    }

    @Override
    public void onDialogOk() {
        super.onDialogOk();
        // Both confirm dialogs end up here; clearAll, set just before each dialog opened, tells
        // deleteCollects which request to make.
        deleteCollects();
    }

    private void deleteCollects(){
        // When clearAll is set, ids is sent empty; otherwise it carries the id saved by
        // onItemLongClick.
        String ids=clearAll?"":pendingId;
        OkHttpUtils
                .post()
                .url(AppConfig.baseUrl + "account/collectdel")
                .addParams("sign", DesEncryptor.encrypt("account,collectdel," + Configure.sign_key))
                .addParams("ids", ids)
                .addParams("exchange_gold", "true")
                .addParams("mobile_globle_model", "android")
                .addHeader("Authorization", "Bearer " + userConfig.token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The server message is shown whatever the code is.
                            showToast(jsonObject.getString("msg"));
                            if (jsonObject.getInt("code") == 200) {
                                if(clearAll){
                                    if (adapter != null) {
                                        adapter.clear();
                                        adapter.notifyDataSetChanged();
                                    }
                                    // After a full clear, the local store opened in initViews is
                                    // cleared as well.
                                    sharedPrefs.clearAll();
                                }else{
                                    if (adapter != null) {
                                        // Removes by the index saved at the long press, so the
                                        // list must not change between the press and this reply.
                                        collectList.remove(pendingPosition);
                                        adapter.notifyDataSetChanged();
                                    }

                                    // Every cached map loses the deleted goods id key, then the
                                    // whole list is saved back under "listMap"; with no cached
                                    // maps nothing is written.
                                    if(collectMaps.size()>0){
                                        for (Map<String, Object> map : collectMaps) {
                                            map.remove(pendingGoodsId);
                                        }

                                        sharedPrefs.saveList("listMap",collectMaps);
                                    }
                                }

                            }
                        } catch (Exception e) {
                        }
                    }

                    // On failure nothing changes locally and no message is shown.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }
                });
    }

    /**
     * Routes by ctype: "1" or "2" goes to openGoodsDetail, "5" to openVipGoods, and any other
     * non-empty value to openJdPddDetail; an empty ctype does nothing. Exceptions such as a null
     * collectList are caught and ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            CollectBean.DataBean bean = collectList.get(position);
            if (bean != null) {
                // Saved so onActivityResult can remove this row when the goods detail page reports
                // RESULT_OK.
                pendingPosition=position;
                String ctype=bean.getCtype();
                if(!TextUtils.isEmpty(ctype)){
                    if(ctype.equals("1")||ctype.equals("2")){
                        openGoodsDetail(bean);
                    }else{
                        if(ctype.equals("5")){
                            openVipGoods(bean);
                        }else{
                            openJdPddDetail(bean);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Copies only the goods id, the coupon price (as the VIP price) and the commission into a new
     * VIP bean; this screen is started without a request code, so returning from it never removes
     * a row.
     */
    private void openVipGoods(CollectBean.DataBean bean){
        VIP_Goods_Bean.DataBean goodsBean=new VIP_Goods_Bean.DataBean();
        goodsBean.setGoodsID(bean.getGoods_id());
        goodsBean.setVipPrice(bean.getGoods_coupon_price());
        goodsBean.setCommission(bean.getCommission());
        startActivity(new Intent(activity, VIP_GoodsDetailActivity.class).putExtra("goodsBean",goodsBean));
    }

    /**
     * Copies the saved fields into a CommodyList.DataBean: the list price goes to Org_Price, the
     * coupon price to Price and the coupon amount to Quan_price. The screen is started with
     * request code 101, which onActivityResult matches.
     */
    private void openGoodsDetail(CollectBean.DataBean bean) {
        CommodyList.DataBean goodsBean = new CommodyList.DataBean();
        // If any copy throws, the remaining fields stay unset but the detail screen still starts
        // with the partly filled bean.
        try {
            goodsBean.setGoodsID(bean.getGoods_id());
            goodsBean.setPic(bean.getGoods_image());
            goodsBean.setD_title(bean.getGoods_title());
            goodsBean.setOrg_Price(bean.getPrice());
            goodsBean.setPrice(bean.getGoods_coupon_price());
            goodsBean.setSales_num(bean.getSale());
            goodsBean.setQuan_price(bean.getCoupon_price());
            goodsBean.setQuan_link(bean.getQuan_link());
            // This parse cannot fail here, because onItemClick only calls this method for ctype
            // "1" or "2".
            goodsBean.setCtype(Integer.valueOf(bean.getCtype()));
            goodsBean.setTitle(bean.getGoods_title());
            goodsBean.setQuan_time(bean.getQuan_time());
            goodsBean.setImgs(bean.getGoods_imgs());
            // isTmall and cid each have their own try, so a non-numeric value leaves only that
            // field unset and copying carries on.
            if(!TextUtils.isEmpty(bean.getIsTmall())){
                try {
                    goodsBean.setIsTmall(Integer.valueOf(bean.getIsTmall()));
                }catch (Exception e){
                }
            }

            goodsBean.setCommission(bean.getCommission());

            if(!TextUtils.isEmpty(bean.getCid())){
                try {
                    goodsBean.setCid(Integer.valueOf(bean.getCid()));
                }catch (Exception e){
                }
            }
            goodsBean.setMax_share_com(bean.getMax_share_com());
            goodsBean.setShare_com(bean.getShare_com());
            goodsBean.setAgent_share_com(bean.getAgent_share_com());
            goodsBean.setIntroduce(bean.getGoods_desc());

        } catch (Exception e) {
        }
        startActivityForResult(new Intent(activity, Goods_DetailActivity.class).putExtra("goodsBean", goodsBean),101);
    }

    // 打开京东&拼多多详情
    private void openJdPddDetail(CollectBean.DataBean bean) {
        try {
            String ctype=bean.getCtype();
            String theCode="pdd";
            if(!TextUtils.isEmpty(ctype)){
                if(ctype.equals("3")){
                    theCode="jd";
                }else{
                    theCode="pdd";
                }
            }else{
                theCode="jd";
            }
            startActivity(new Intent(activity, JDPDD_GoodsDetailActivity.class).putExtra("GoodsId", bean.getGoods_id()).putExtra("the_code",theCode));
        } catch (Exception e) {
        }
    }

    /**
     * Records the row and its ids, and opens the dialog only when the record has a server id.
     * Returning true consumes the long press, so onItemClick does not also fire.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        pendingPosition=position;
        pendingId=collectList.get(position).getId();
        pendingGoodsId=collectList.get(position).getGoods_id();
        if(!TextUtils.isEmpty(pendingId)){
            clearAll = false;
            showConfirmDialog(activity, "是否删除这条收藏？");
        }
        return true;
    }

    //详情页返回 RESULT_OK 时，从列表中移除该条收藏
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only rows opened through openGoodsDetail return here. The row is removed by the position
        // saved in onItemClick, while the server and the cached maps are left alone.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            clearAll = false;
           collectList.remove(pendingPosition);
            adapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


}
