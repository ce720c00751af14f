/*
 * Shows one exchanged card from the Order_Card_Bean.DataBean passed in the "dataBean" intent
 * extra, and lets the user copy its serial or its password/link to the clipboard. initViews fills
 * every field once from that bean, and viewClick handles the back button and the two copy buttons.
 * The copy handlers read tx_name_sn and tx_name_pw back from the screen rather than from the bean,
 * so whatever initViews wrote into those views is what gets copied.
 */
package com.zennoria.yzjapplication.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Order_Card_Bean;
import com.zennoria.yzjapplication.custom.CircleImageView;
import com.zennoria.yzjapplication.net.ImageLoader;

public class Card_Detail_Activity  extends BaseActivity {
    private Card_Detail_Activity activity;
    private TextView tx_name_pw,tx_name_sn;

    @Override
    protected int getLayoutId() {
        activity = this;
        return R.layout.card_detail_lay;
    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        // A missing extra leaves dataBean null; the views then keep their layout defaults and the
        // copy buttons still respond.
        Order_Card_Bean.DataBean dataBean = (Order_Card_Bean.DataBean) intent.getSerializableExtra("dataBean");
        ImageView img_back = getView(R.id.img_back);
        img_back.setOnClickListener(this);

        CircleImageView cir_img = getView(R.id.cir_img);
        TextView tx_name = getView(R.id.tx_name);
        TextView tx_time = getView(R.id.tx_time);
        TextView tx_name_card = getView(R.id.tx_name_card);
        tx_name_sn = getView(R.id.tx_name_sn);
        tx_name_pw = getView(R.id.tx_name_pw);
        TextView tx_copy_pwd = getView(R.id.tx_copy_pwd);
        TextView tx_copy_sn = getView(R.id.tx_copy_sn);
        tx_copy_sn.setOnClickListener(this);
        tx_copy_pwd.setOnClickListener(this);
        RelativeLayout lin_sn = getView(R.id.lin_sn);
        TextView tx_msg = getView(R.id.tx_msg);
        TextView tx_tag = getView(R.id.tx_tag);
        if(dataBean != null){
            ImageLoader.loadImage(activity, dataBean.getGoodPic(), cir_img);
            tx_name.setText(dataBean.getGoods_name());
            tx_name_card.setText(dataBean.getGoods_name());
            tx_time.setText(getString(R.string.date)+dataBean.getEffective_time());
            tx_msg.setText(dataBean.getGoodNote());
            String goods_password = dataBean.getGoods_password();
            // A non-empty password decides the mode: the serial row is shown and tx_name_pw holds
            // the password; otherwise the serial row is hidden and tx_name_pw is reused for the
            // goods link.
            if(!TextUtils.isEmpty(goods_password)){
                lin_sn.setVisibility(View.VISIBLE);
                tx_tag.setText(getString(R.string.dh_link_pw));
                tx_name_sn.setText(dataBean.getGoods_number());
                tx_name_pw.setText(goods_password);
            }else{
                lin_sn.setVisibility(View.GONE);
                tx_tag.setText(getString(R.string.dh_link_link));
                // In link mode the "copy password" button copies this link, because the handler
                // reads tx_name_pw.
                tx_name_pw.setText(dataBean.getGoods_link());
            }
        }

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()){
            case R.id.img_back:
                finish();
                break;
            case R.id.tx_copy_pwd:
                String pwd = tx_name_pw.getText().toString();
                // Empty text is not copied and no success toast is shown, so a card with no
                // password and no link copies nothing.
                if(!TextUtils.isEmpty(pwd)){
                    copyToClipboard(pwd);
                    showToast(getString(R.string.copy_success));
                }
                break;
            case R.id.tx_copy_sn:
                String sn = tx_name_sn.getText().toString();
                if(!TextUtils.isEmpty(sn)){
                    copyToClipboard(sn);
                    showToast(getString(R.string.copy_success));
                }
                break;
                default:
                    break;
        }
    }
}
