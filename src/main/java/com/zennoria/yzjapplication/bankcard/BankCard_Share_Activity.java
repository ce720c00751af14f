/*
 * Shows a card's image, title and share URL received from the intent. On tap it passes them, along
 * with the card's description, to ShareUtils.shareWithImageAndTitle. Both extras are supplied by
 * BankCard_DetailActivity after a successful creditshare request.
 */
package com.zennoria.yzjapplication.bankcard;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Bank_card_Bean;
import com.zennoria.yzjapplication.net.ImageLoader;
import com.zennoria.yzjapplication.tools.ShareUtils;

public class BankCard_Share_Activity extends BaseActivity {
    private BankCard_Share_Activity thisActivity;
    /**
     * Null when the extra is absent; checked again on every share tap.
     */
    private String shareUrl;
    private Bank_card_Bean.DataBean cardData;
    private ImageView shareImage;
    private TextView titleView;
    private TextView urlView;

    @Override
    protected int getLayoutId() {
        thisActivity = this;
        return R.layout.bank_share_lay;
    }

    @Override
    protected void initViews() {
        ImageView closeButton = findView(R.id.img_back);
        closeButton.setOnClickListener(this);
        TextView shareButton = findView(R.id.tx_share);
        shareButton.setOnClickListener(this);
        shareImage = findView(R.id.img);
        titleView = findView(R.id.tx_title);
        urlView = findView(R.id.tx_url);
        Intent intent = getIntent();
        if (intent != null) {
            shareUrl = intent.getStringExtra("url");
            cardData = (Bank_card_Bean.DataBean) intent.getSerializableExtra("BankCard_Bean");
            // The URL text is filled only when a card is present, so a URL without a card is kept
            // in shareUrl but not displayed.
            if (cardData != null) {
                ImageLoader.loadImage(thisActivity, cardData.getImg(), shareImage);
                titleView.setText(cardData.getTitle());
                urlView.setText("分享链接：" + shareUrl);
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
    public void viewClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tx_share:
                // Sharing needs a non-empty URL first and then a card, and each missing piece gets
                // its own toast.
                if (!TextUtils.isEmpty(shareUrl)) {
                    if (cardData != null) {
                        ShareUtils.shareWithImageAndTitle(thisActivity, shareUrl, cardData.getImg(), cardData.getTitle(), cardData.getDesc());
                    } else {
                        showToast("分享内容为空...");
                    }
                } else {
                    showToast("分享链接为空...");
                }
                break;
        }
    }
}
