/*
 * Serves a pager of timed rounds, pairing each round bean with a caller-built fragment at the same
 * index. createHeaderView makes the custom tab header for a round, showing its time of day and a
 * status label. The rounds and fragment lists are indexed together, so they must stay the same
 * length and order.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.bean.DDQ_Bean;

import java.util.List;

public class DDQ_Page_Adapter extends FragmentPagerAdapter {
    /**
     * Read by position only in createHeaderView; it must line up index by index with fragments.
     */
    private List<DDQ_Bean.DataBean.RoundsListBean> rounds;
    private List<Fragment> fragments;
    private Context context;

    public DDQ_Page_Adapter(FragmentManager fm, List<DDQ_Bean.DataBean.RoundsListBean> items, List<Fragment> fragments,
                            Context context) {
        super(fm);
        this.rounds = items;
        this.fragments=fragments;
        this.context=context;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }


    /**
     * Inflates item_header with no parent; the caller attaches the result to a tab.
     */
    public View createHeaderView(int position) {
        View icon= LayoutInflater.from(context).inflate(R.layout.item_header, null);
        final TextView time=icon.findViewById(R.id.time);
        final TextView status=icon.findViewById(R.id.status);
        final DDQ_Bean.DataBean.RoundsListBean  bean=rounds.get(position);
        if (bean!=null){
            final String ddqTime=bean.getDdqTime();
            final String mStatus=bean.getStatus();
            if (!TextUtils.isEmpty(ddqTime)){
                // Takes the second space-separated part of ddqTime, then its first five characters
                // as HH:MM. For example, a second part of "10:00:00" shows as "10:00". Without a
                // space, the time view keeps its layout default.
                if (ddqTime.contains(" ")){
                    String ss[]=ddqTime.split(" ");
                    if (ss.length>1){
                        final String s=ss[1];
                        if (!TextUtils.isEmpty(s)){
                            // Throws StringIndexOutOfBoundsException if the part after the space
                            // is shorter than five characters.
                            time.setText(s.substring(0,5));
                        }
                    }
                }
            }
            if (!TextUtils.isEmpty(mStatus)) {
                // "0" shows ddq_1 in white with no background and "1" shows ddq_2 in red3 on
                // ddq_w_bg. Any other non-empty value shows ddq_3 in white. An empty status leaves
                // the view as inflated.
                if (mStatus.equals("0")) {
                    status.setText(context.getString(R.string.ddq_1));
                    status.setTextColor(context.getResources().getColor(R.color.white));
                    status.setBackground(null);
                } else if (mStatus.equals("1")) {
                    status.setText(context.getString(R.string.ddq_2));
                    status.setTextColor(context.getResources().getColor(R.color.red3));
                    status.setBackgroundResource(R.drawable.ddq_w_bg);
                } else {
                    status.setText(context.getString(R.string.ddq_3));
                    status.setTextColor(context.getResources().getColor(R.color.white));
                    status.setBackground(null);
                }
            }
        }
        return icon;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Tabs get empty titles; their content comes from createHeaderView.
        return "";
    }
}
