/*
 * Shows a product's title, prices and link as text lines, copies them as one block to the
 * clipboard, and hands off to other apps for sharing. initRootView fills the four text views from
 * the goodsBean argument and from UserConfig. copyGoodsInfo reads those views back and joins them
 * into shareText. The three share targets in onClick only act once shareText is set, so a copy
 * (tx_ok or lin_copy) must come before any share, otherwise the copy_data toast is shown.
 */
package com.zennoria.yzjapplication.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.CommodyList;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.tools.ImageFileUtils;

public class Share_Txt_Frag extends BaseLazyFragment implements View.OnClickListener {
    /**
     * Product passed in the arguments under "goodsBean"; stays null when there are no arguments,
     * and then the title, price and coupon views keep their layout text.
     */
    private CommodyList.DataBean goodsBean;

    private TextView tx_goods_title;
    private TextView tx_goods_price;
    private TextView tx_goods_quan;
    private TextView tx_goods_link;
    /**
     * Joined text of the last successful copy; null until copyGoodsInfo has run with a non-empty
     * title, which is what the share buttons test.
     */
    private String shareText;
    private UserConfig userConfig;

    @Override
    protected int getLayoutId() {
        // userConfig is assigned only here, and initRootView dereferences it, so this method must
        // have run before initRootView.
        userConfig = UserConfig.instance();
        return R.layout.share_txt;
    }

    @Override
    protected void initRootView(View rootView) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            goodsBean = (CommodyList.DataBean) bundle.getSerializable("goodsBean");
        }
        TextView tx_ok = rootView.findViewById(R.id.tx_ok);
        tx_ok.setOnClickListener(this);

        tx_goods_title = rootView.findViewById(R.id.tx_goods_title);
        tx_goods_price = rootView.findViewById(R.id.tx_goods_price);
        tx_goods_quan = rootView.findViewById(R.id.tx_goods_quan);
        tx_goods_link = rootView.findViewById(R.id.tx_goods_link);

        TextView tx_app_tip = rootView.findViewById(R.id.tx_app_tip);
        tx_app_tip.setText(getString(R.string.app_name)+getString(R.string.share_tip2));
        LinearLayout lin_wx = rootView.findViewById(R.id.lin_wx);
        lin_wx.setOnClickListener(this);
        LinearLayout lin_qq = rootView.findViewById(R.id.lin_qq);
        lin_qq.setOnClickListener(this);
        LinearLayout lin_wb = rootView.findViewById(R.id.lin_wb);
        lin_wb.setOnClickListener(this);
        LinearLayout lin_copy = rootView.findViewById(R.id.lin_copy);
        lin_copy.setOnClickListener(this);
        TextView tx_txt_1 = rootView.findViewById(R.id.tx_txt_1);

        if(goodsBean!=null){
            tx_goods_title.setText(goodsBean.getTitle());
            tx_goods_price.setText(getString(R.string.shoujia1) + goodsBean.getOrg_Price() + getString(R.string.yuan));
            // A ctype of 5 only switches the label in front of getPrice (shoujia2_af instead of
            // shoujia2); the number shown is the same field either way.
            if (goodsBean.getCtype() == 5) {
                tx_goods_quan.setText(getString(R.string.shoujia2_af) + goodsBean.getPrice() + getString(R.string.yuan));
            } else {
                tx_goods_quan.setText(getString(R.string.shoujia2) + goodsBean.getPrice() + getString(R.string.yuan));
            }
        }


        // With a non-empty tb_model the link line is built from coupon_short_url and tb_model
        // between three labels, and tx_txt_1 is shown; otherwise the product's own coupon link is
        // used and tx_txt_1 is hidden.
        if(!TextUtils.isEmpty(userConfig.tb_model)){
            tx_goods_link.setVisibility(View.VISIBLE);
            tx_txt_1.setVisibility(View.VISIBLE);
            tx_goods_link.setText(getString(R.string.shoujia3)+
                    userConfig.coupon_short_url+getString(R.string.shoujia4)+userConfig.tb_model+getString(R.string.shoujia5));
        }else{
            // With no product and no tb_model, the link view keeps whatever text the layout gives
            // it.
            if(goodsBean!=null){
                tx_goods_link.setText(getString(R.string.shoujia6)+goodsBean.getQuan_link());
            }
            tx_txt_1.setVisibility(View.GONE);
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tx_ok:
                copyGoodsInfo();
                break;
            case R.id.lin_wx:
                // Each share target first requires a prior copy, then checks that its app package
                // is installed, and shows a different toast for each missing app.
                if(!TextUtils.isEmpty(shareText)){
                    if(ImageFileUtils.isPackageInstalled(getActivity(),"com.tencent.mm")){
                        copyAndOpenWeChat(shareText);
                    }else{
                        showToast(getString(R.string.tip_msg));
                    }
                }else
                    showToast(getString(R.string.copy_data));
                break;
            case R.id.lin_qq:
                if(!TextUtils.isEmpty(shareText)){
                    if(ImageFileUtils.isPackageInstalled(getActivity(),"com.tencent.mobileqq")) {
                        openQq();
                    }else{
                        showToast(getString(R.string.tip_msg1));
                    }
                }else
                    showToast(getString(R.string.copy_data));
                break;
            case R.id.lin_wb:
                if(!TextUtils.isEmpty(shareText)){
                    if(ImageFileUtils.isPackageInstalled(getActivity(),"com.sina.weibo")){
                        openWeibo();
                    }else{
                        showToast(getString(R.string.tip_msg2));
                    }
                }else
                    showToast(getString(R.string.copy_data));
                break;
            case R.id.lin_copy:
                copyGoodsInfo();
                break;
        }
    }

    /**
     * Reads the views back rather than goodsBean, so it copies exactly what is on screen. For
     * title "A", price "P", coupon "Q" and link "L" the result is "A\nP\nQ\nL". An empty title
     * skips both the copy and the shareText update, leaving any earlier shareText in place.
     */
    public void copyGoodsInfo(){
        String title = tx_goods_title.getText().toString();
        String price = tx_goods_price.getText().toString();
        String quan = tx_goods_quan.getText().toString();
        String link = tx_goods_link.getText().toString();
        if(!TextUtils.isEmpty(title)){
            copyToClipboard(title+"\n"+price+"\n"+quan+"\n"+link);
            shareText = title+"\n"+price+"\n"+quan+"\n"+link;
        }
    }

    /**
     * Starts the app's edit screen by explicit component in a new task; any failure to start is
     * caught and the click has no visible effect.
     */
    private void openWeibo() {
        try{
            Intent intent = new Intent();
            ComponentName cn = new ComponentName("com.sina.weibo","com.sina.weibo.EditActivity");
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cn);
            startActivityForResult(intent,0);
        } catch (Exception e) {

        }
    }

    private void openQq() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=12345678&version=1"));
            startActivity(intent);
        } catch (Exception e) {

        }
    }

    /**
     * Copies info to the clipboard again before launching, so the text is there to paste even if
     * the clipboard changed since the copy. getLaunchIntentForPackage returns null for a package
     * with no launcher entry, and the resulting exception is caught here.
     */
    private void copyAndOpenWeChat(String info){
        try{
            ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("simple_text", info);
            cm.setPrimaryClip(clip);
            Intent intent =getActivity().getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
            startActivity(intent);
        }catch (Exception e){

        }
    }
}
