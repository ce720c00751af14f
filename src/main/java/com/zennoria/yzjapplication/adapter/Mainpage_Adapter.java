/*
 * Supplies the main screen's tab fragments together with their titles and icons. The constructor
 * copies the titles and both icon lists into arrays, which must be at least as long as the
 * fragment list. getTabView builds a custom tab view per position. Position 0 gets the selected
 * icon and red3 text, and every other position gets the normal icon with the layout's default
 * colour.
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

public class Mainpage_Adapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    private Context context;
    private String[] titles;
    private Integer[] icons, selectedIcons;

    public Mainpage_Adapter(FragmentManager fm, List<Fragment> fragments, Context context, List<String> tilesList, List<Integer> selectedIconList, List<Integer> iconList) {
        super(fm);
        this.fragments = fragments;
        this.context = context;
        // Copying into arrays means later changes to the lists passed in are not seen.
        titles = tilesList.toArray(new String[tilesList.size()]);
        selectedIcons = selectedIconList.toArray(new Integer[selectedIconList.size()]);
        icons = iconList.toArray(new Integer[iconList.size()]);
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
     * Shows only the starting state, with the first tab selected. Switching icons and colours on
     * later selection has to be done by the caller.
     */
    public View getTabView(int position) {
        // With a null parent, layout params on the layout's root are dropped; the tab layout
        // supplies its own.
        View v = LayoutInflater.from(context).inflate(R.layout.icon_view, null);
        ImageView icon = v.findViewById(R.id.tabicon);
        TextView textView = v.findViewById(R.id.tabtext);
        if (position == 0) {
            icon.setBackgroundResource(selectedIcons[position]);
        } else
            icon.setBackgroundResource(icons[position]);
        textView.setText(titles[position]);
        if (position == 0) {
            textView.setTextColor(v.getResources().getColor(R.color.red3));
        }
        return v;
    }
}
