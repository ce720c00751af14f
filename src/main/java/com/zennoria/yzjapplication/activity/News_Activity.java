/*
 * Gives FragmentHostActivity a title string resource and a fresh News_Meua_Fragment as its content
 * through these two overrides.
 */
package com.zennoria.yzjapplication.activity;

import android.support.v4.app.Fragment;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.FragmentHostActivity;
import com.zennoria.yzjapplication.fragment.News_Meua_Fragment;

/** The news home: the news channels of News_Meua_Fragment under a title bar. */
public class News_Activity extends FragmentHostActivity {

    @Override
    protected int titleId() {
        return R.string.news_title;
    }

    @Override
    protected Fragment content() {
        return new News_Meua_Fragment();
    }
}
