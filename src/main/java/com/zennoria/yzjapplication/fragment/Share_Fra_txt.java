/*
 * Shares the user's app_id and share_text through ShareUtils when the share button is tapped. If
 * either value is empty, it shows the sj_share_2 string as a toast instead.
 */
package com.zennoria.yzjapplication.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.tools.ShareUtils;

public class Share_Fra_txt extends BaseLazyFragment implements View.OnClickListener
{

    private UserConfig userConfig;

    @Override
    protected int getLayoutId()
    {
        userConfig = UserConfig.instance();
        return R.layout.sj_share_txt;
    }

    @Override
    protected void initRootView(View view)
    {
        ((TextView) view.findViewById(R.id.text_share)).setOnClickListener(this);
    }

    @Override
    public void onClick(View view)
    {
        if (view.getId() == R.id.text_share)
        {
            // Both values come from the UserConfig instance taken in getLayoutId and are read at
            // tap time.
            if (!TextUtils.isEmpty(userConfig.app_id) && !TextUtils.isEmpty(userConfig.share_text))
                ShareUtils.shareTextWithTitle(getActivity(), userConfig.app_id, userConfig.share_text);
            else
                showToast(getString(R.string.sj_share_2));
        }
    }
}
