/*
 * Shows the user's share text with the app id on the next line, and copies that displayed text to
 * the clipboard when the share button is tapped.
 */
package com.zennoria.yzjapplication.fragment;

import android.view.View;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.UserConfig;

public class Share_Fra_no extends BaseLazyFragment implements View.OnClickListener
{


    private TextView shareTextView;
    private UserConfig userConfig;

    @Override
    protected int getLayoutId()
    {
        userConfig = UserConfig.instance();
        return R.layout.sj_share_no;
    }

    @Override
    protected void initRootView(View view)
    {
        shareTextView = (TextView) view.findViewById(R.id.tx_txt);
        // share_text and app_id come from the UserConfig instance taken in getLayoutId.
        shareTextView.setText(userConfig.share_text + "\n" + userConfig.app_id);
        ((TextView) view.findViewById(R.id.text_share)).setOnClickListener(this);
    }

    @Override
    public void onClick(View view)
    {
        // Copies whatever the text view shows at tap time.
        if (view.getId() == R.id.text_share)
            copyToClipboard(shareTextView.getText().toString());
    }
}
