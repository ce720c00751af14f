/*
 * Lets the user change the score of an existing points item, switch its listing status, or delete
 * it. initViews reads the item from the "goodsBean" intent extra, and showGoods fills the views
 * and sets goodsId and the toggle from the item's status string. saveScore turns the selected flag
 * into status "1" or "0" and posts to traderscore/goodset; deleteGoods posts to
 * traderscore/gooddel after a confirm dialog. On code 200 both requests toast the server's data
 * text, then after 500 ms finish with result code 2.
 */
package com.zennoria.yzjapplication.jifen;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Exchange_Goods_Bean;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑积分商品：修改兑换积分、上下架、删除商品
 */
public class JIFen_Edit_GoodsActivity extends BaseActivity {

    private JIFen_Edit_GoodsActivity activity;
    private ImageView goodsImage;
    private TextView titleView;
    private TextView oldPriceView;
    private TextView saleNumView;
    private EditText scoreEdit;
    private TextView upView;
    private ImageView selectView;
    private TextView statusView;


    /**
     * True makes saveScore send status "1" and false sends "0"; viewClick flips it and showGoods
     * resets it to true.
     */
    private boolean selected=true;
    /**
     * Stays null when no item arrived, which makes the save and delete buttons do nothing.
     */
    private String goodsId;
    private Exchange_Goods_Bean.DataBeanX.DataBean goodsBean;


    @Override
    protected int getLayoutId() {
        // Also stores this instance in activity, for the dialog and image calls that take the
        // activity.
        activity=this;
        return R.layout.jifen_edit_goods;
    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        if (intent!=null){
            goodsBean=(Exchange_Goods_Bean.DataBeanX.DataBean)intent.getSerializableExtra("goodsBean");
        }


        ((ImageView)findView(R.id.img_back)).setOnClickListener(this);

        goodsImage=(ImageView)findView(R.id.img);
        titleView=(TextView)findView(R.id.title);
        oldPriceView=(TextView)findView(R.id.old_price);
        saleNumView=(TextView)findView(R.id.sale_num);
        upView=(TextView)findView(R.id.tx_up);
        upView.setOnClickListener(this);
        scoreEdit=(EditText)findView(R.id.edit);
        selectView=(ImageView)findView(R.id.img_sel);
        selectView.setOnClickListener(this);
        statusView=(TextView)findView(R.id.tx_text);
        //删除商品
        ((TextView)findView(R.id.del)).setOnClickListener(this);

        // Without an item the views keep their layout defaults and goodsId stays null.
        if (goodsBean!=null){
            showGoods();
        }
    }

    private void showGoods() {

        List<String> goods_pic = goodsBean.getGoods_pic();
        if (goods_pic != null&&goods_pic.size()>0) {
            ImageLoader.loadImage(activity, goods_pic.get(0), goodsImage);
        }

        titleView.setText(goodsBean.getShort_title());
        oldPriceView.setText(getString(R.string.cg_price)+goodsBean.getGoodRetail());
        saleNumView.setText(getString(R.string.mouth_sale_num)+goodsBean.getSales_num());
        scoreEdit.setText(goodsBean.getScore());
        goodsId = goodsBean.getGoods_id();

        String status = goodsBean.getStatus();
        // Only "0" and "1" are handled; any other or empty status leaves the toggle icon, its
        // enabled state and statusView as laid out, with selected still true.
        if (!TextUtils.isEmpty(status)){
            //待上架
            if (status.equals("0")){
                // For status "0" the toggle shows ic_check_pay and is disabled, so it cannot be
                // tapped and a save sends status "1".
                selected=true;
                selectView.setImageResource(R.mipmap.ic_check_pay);
                selectView.setEnabled(false);
                statusView.setText(getString(R.string.up_shop));
            }else if(status.equals("1")){
                // For status "1" the toggle starts as ic_unchecked with selected true; saving
                // without a tap sends "1", while one tap shows ic_check_pay and sends "0".
                selected=true;
                selectView.setImageResource(R.mipmap.ic_unchecked);
                selectView.setEnabled(true);
                statusView.setText(getString(R.string.down_shop));
            }
        }
    }


    @Override
    public void viewClick(View v) {
        switch (v.getId()){
            case R.id.img_back:
                finish();
                break;
                //选择上下架
            case R.id.img_sel:
                // The icon is chosen from the value before the flip: true shows ic_check_pay and
                // becomes false, false shows ic_unchecked and becomes true.
                if (selected){
                    selectView.setImageResource(R.mipmap.ic_check_pay);
                }else{
                    selectView.setImageResource(R.mipmap.ic_unchecked);
                }
                selected=!selected;
                break;
                //上架按钮
            case R.id.tx_up:
                String scoreString = scoreEdit.getText().toString();
                // An empty score is rejected with a toast before any request; any other text is
                // sent as typed.
                if (TextUtils.isEmpty(scoreString)){
                    showToast(getString(R.string.edit_jifen));
                    return;
                }
                if (!TextUtils.isEmpty(goodsId)){
                    saveScore(scoreString);
                }

                break;
                //删除按钮
            case R.id.del:
                // Delete first asks for confirmation; the request itself runs only from
                // onDialogOk.
                if (!TextUtils.isEmpty(goodsId)){
                    showConfirmDialog(activity,getString(R.string.del_goods));
                }
                break;
        }
    }

    /**
     * Overrides the base confirm-dialog hook; the only showConfirmDialog call here is the delete
     * button's, so accepting it deletes the item.
     */
    @Override
    public void onDialogOk() {
        //执行移除操作
        deleteGoods();
    }

    private void deleteGoods() {
        showLoadingDialog(activity,getString(R.string.loading));
        HashMap<String, String> params = new HashMap<>();
        params.put("GoodID",goodsId);

        ApiClient.postWithParams("traderscore", "gooddel", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String s) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(s);
                    int code = jsonObject.getInt("code");
                    // Only code 200 counts as success; other codes toast the server's msg text and
                    // keep the screen open.
                    if (code == 200) {
                        showToast(jsonObject.getString("data"));

                        if (handler!=null){
                            // The 500 ms delay leaves the success toast on screen before
                            // finishing, and result code 2 is the same one a successful save
                            // returns; if handler is null the screen stays open.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    setResult(2);
                                    finish();
                                }
                            },500);
                        }
                    } else {
                        showToast(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Only reached after onSuccess. onFailure closes the dialog on a network error.
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                dismissLoadingDialog();
                showToast(getString(R.string.net_error));
            }
        });

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }


    private void saveScore(String scoreString) {
        showLoadingDialog(activity,getString(R.string.loading));
        HashMap<String, String> params = new HashMap<>();
        params.put("GoodID",goodsId);
        params.put("score",scoreString);
        //1:上架 0：待上架
        if (selected){
            params.put("status","1");
        }else{
            params.put("status","0");
        }

        ApiClient.postWithParams("traderscore", "goodset", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String s) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(s);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        // Same success path as deleteGoods: toast the data text, then after 500 ms
                        // set result 2 and finish.
                        showToast(jsonObject.getString("data"));

                        if (handler!=null){
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    setResult(2);
                                    finish();
                                }
                            },500);
                        }
                    } else {
                        showToast(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                dismissLoadingDialog();
                showToast(getString(R.string.net_error));
            }
        });

    }
}
