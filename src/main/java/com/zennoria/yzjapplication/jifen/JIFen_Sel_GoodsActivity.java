/*
 * Lets the user set the redeem score and listing status for an item passed in as the "goodsBean"
 * extra, as JF_M_Goods_Adapter sends it. showGoods fills the views, puts the item's score_price
 * into the score field's hint and stores goodsId. Tapping tx_up checks that the score is non-empty
 * and calls saveScore, which posts score and status to traderscore/goodset and, on code 200,
 * finishes 500 ms after the toast without setting a result.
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
 * 设置商品兑换积分及上架状态
 */
public class JIFen_Sel_GoodsActivity extends BaseActivity {


    private JIFen_Sel_GoodsActivity activity;
    private ImageView goodsImage;
    private TextView titleView;
    private TextView oldPriceView;
    private TextView saleNumView;
    private EditText scoreEdit;
    private TextView upView;
    private ImageView selectView;

    /**
     * Starts true, which saveScore sends as status "1"; each tap on img_sel flips it.
     */
    private boolean selected=true;
    private String goodsId;
    private Exchange_Goods_Bean.DataBeanX.DataBean goodsBean;







    @Override
    protected int getLayoutId() {
        // Also stores this instance in activity for the loading dialog and image loader.
        activity=this;
        return R.layout.jifen_sel_goods;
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

        // Without an item, goodsId stays null and tx_up only checks the score field.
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
        // The minimum appears only as hint text; saveScore sends whatever non-empty text is typed,
        // without comparing it to score_price.
        scoreEdit.setHint("兑换积分不能低于"+goodsBean.getScore_price());
        goodsId = goodsBean.getGoods_id();

    }


    @Override
    public void viewClick(View v) {
        switch (v.getId()){
            case R.id.img_back:
                finish();
                break;
            case R.id.img_sel:
                // Here the icon follows the new value: true becomes false and shows ic_unchecked,
                // false becomes true and shows ic_check_pay, so the check icon means status "1".
                if (selected){
                    selectView.setImageResource(R.mipmap.ic_unchecked);
                }else{
                    selectView.setImageResource(R.mipmap.ic_check_pay);
                }
                selected=!selected;
                break;
            case R.id.tx_up:
                String scoreString = scoreEdit.getText().toString();
                // An empty score stops here with a toast and no request.
                if (TextUtils.isEmpty(scoreString)){
                    showToast(getString(R.string.edit_jifen));
                    return;
                }
                // Without a goodsId the tap does nothing after the score check.
                if (!TextUtils.isEmpty(goodsId)){
                    saveScore(scoreString);
                }

                break;
        }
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
                    // Only code 200 is success; otherwise the server's msg is toasted and the
                    // screen stays open.
                    if (code == 200) {
                        showToast(jsonObject.getString("data"));
                        if (handler!=null){
                            // The delay lets the toast show before the screen closes; unlike the
                            // edit screen, no result code is set.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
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
                // Runs after success or a parse error. onFailure closes the dialog on a network
                // error.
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
