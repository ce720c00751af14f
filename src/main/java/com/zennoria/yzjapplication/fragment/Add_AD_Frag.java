/*
 * Shows a page of add-ad entries and opens Add_AD_Activity for the entry tapped. Each entry
 * handled in onClick maps to a fixed position string, which is passed to the activity as the
 * "position" extra.
 */
package com.zennoria.yzjapplication.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.Add_AD_Activity;
import com.zennoria.yzjapplication.base.BaseLazyFragment;

public class Add_AD_Frag extends BaseLazyFragment implements View.OnClickListener {


    @Override
    protected int getLayoutId() {
        return R.layout.add_ad;
    }

    @Override
    protected void initRootView(View v) {
        // The views are looked up only to attach this fragment as their click listener; none of
        // them is kept in a field.
        TextView bh = v.findViewById(R.id.add_bh_ad);
        TextView jd = v.findViewById(R.id.add_jd_ad);
        TextView jty = v.findViewById(R.id.add_jty_ad);
        TextView tb = v.findViewById(R.id.add_tb_ad);
        TextView findAD = v.findViewById(R.id.add_find_ad);
        TextView text = v.findViewById(R.id.add_text);
        TextView hostLine = v.findViewById(R.id.add_host_line);
        bh.setOnClickListener(this);
        jd.setOnClickListener(this);
        jty.setOnClickListener(this);
        tb.setOnClickListener(this);
        findAD.setOnClickListener(this);
        text.setOnClickListener(this);
        hostLine.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Each case builds its own intent and starts the activity, passing the position as a
        // string; for example, tapping add_jd_ad sends "40". Ids without a case start nothing.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.add_bh_ad:
                intent = new Intent(getActivity(), Add_AD_Activity.class).putExtra("position", "37");
                startActivity(intent);
                break;
            case R.id.add_find_ad:
                intent = new Intent(getActivity(), Add_AD_Activity.class).putExtra("position", "41");
                startActivity(intent);
                break;
            case R.id.add_jd_ad:
                intent = new Intent(getActivity(), Add_AD_Activity.class).putExtra("position", "40");
                startActivity(intent);
                break;
            case R.id.add_jty_ad:
                intent = new Intent(getActivity(), Add_AD_Activity.class).putExtra("position", "38");
                startActivity(intent);
                break;
            case R.id.add_tb_ad:
                intent = new Intent(getActivity(), Add_AD_Activity.class).putExtra("position", "39");
                startActivity(intent);
                break;
        }
    }
}
