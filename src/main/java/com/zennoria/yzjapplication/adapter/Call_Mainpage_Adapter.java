/*
 * Feeds a fixed list of fragments to a pager and builds the custom tab views for it. Titles are
 * read by position from the same titles array for both getPageTitle and createTabView. That array
 * and iconIds must therefore have at least as many entries as the fragment list. The caller
 * attaches each view returned by createTabView to its tab.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;

import java.util.List;

/**
 * 话费首页 adapter
 */

public class Call_Mainpage_Adapter extends FragmentPagerAdapter {
    /**
     * Page order follows this list, so position n in the pager is fragments.get(n).
     */
    private List<Fragment> fragments;
    private Context context;
    /**
     * Indexed directly by position with no bounds check, so it must be at least as long as
     * fragments.
     */
    private String[] titles;

    public Call_Mainpage_Adapter(FragmentManager fm, List<Fragment> fragments,
                                 Context context, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.context = context;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    /**
     * Tab icons by position; its four entries cap createTabView at positions 0 to 3. Only the
     * first uses a pressed-state image, matching the selected start tab.
     */
    private int[] iconIds = new int[]{
            R.mipmap.ic_call_pressed1,
            R.mipmap.ic_callrecord_normal,
            R.mipmap.ic_maillist_normal,
            R.mipmap.ic_mine_normal
    };

    /**
     * Inflates icon_view with no parent, so the caller's tab container decides its layout. Sets
     * the icon and title for the position.
     */
    public View createTabView(int position) {
        View icon = LayoutInflater.from(context).inflate(R.layout.icon_view, null);
        ImageView imageView = icon.findViewById(R.id.tabicon);
        TextView textView = (TextView) icon.findViewById(R.id.tabtext);
        imageView.setBackgroundResource(iconIds[position]);
        textView.setText(titles[position]);
        // Only tab 0 starts highlighted in red2; later colour changes on selection must be made by
        // the caller.
        if (position == 0) {
            textView.setTextColor(icon.getResources().getColor(R.color.red2));
        }
        return icon;
    }
}
