/*
 * Binds a list of gun numbers to rows of the shared oil_type_item layout, writing each number into
 * the row's tx_name text view; the constructor fills the base adapter's context and items fields,
 * which bindView then reads by position.
 */
package com.zennoria.yzjapplication.gas_station;

import android.content.Context;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.Gas_Bean;

import java.util.List;

public class GunNoAdapter extends BaseListAdapter<Gas_Bean.DataBean.OilBean.ListBean.GunNosBean> {


    public GunNoAdapter(Context context, List<Gas_Bean.DataBean.OilBean.ListBean.GunNosBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void bindView(CachedViewHolder holder, int position) {

        Gas_Bean.DataBean.OilBean.ListBean.GunNosBean item = items.get(position);
        if (item != null) {

            TextView tx_name = holder.findView(R.id.tx_name, TextView.class);

            // String.valueOf makes setText always get a CharSequence, never an int that it would
            // read as a resource id.
            tx_name.setText(String.valueOf(item.getGunNo()));



        }

    }


    @Override
    public int getLayoutId(int position) {
        return R.layout.oil_type_item;
    }
}
