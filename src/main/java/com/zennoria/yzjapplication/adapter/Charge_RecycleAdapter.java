/*
 * Lists charging stations in a RecyclerView, one charge_item row per station. Each row shows the
 * station's counts, address, distance and prices. Tapping a row opens
 * Charge_Station_DetailActivity for that station. setData and clear both call
 * notifyDataSetChanged, so the list redraws after either.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.Charge_Station_DetailActivity;
import com.zennoria.yzjapplication.bean.Charge_List_Bean;

import java.util.ArrayList;
import java.util.List;

public class Charge_RecycleAdapter extends RecyclerView.Adapter<Charge_RecycleAdapter.Re_ViewHolder> {
    private final static String TAG = GoodsGridAdapter.class.getSimpleName();

    /**
     * Starts empty so getItemCount and clear work before the first setData. After setData it is
     * the caller's own list object.
     */
    private List<Charge_List_Bean.DataBean> data = new ArrayList<>();
    private Context context;

    public Charge_RecycleAdapter(@NonNull Context context) {
        super();
        this.context = context;
    }

    /**
     * Stores the reference rather than a copy, so later changes by the caller show up on the next
     * refresh.
     */
    public void setData(List<Charge_List_Bean.DataBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Empties the list last passed to setData, which is the caller's own list. A null list passed
     * to setData would make this throw.
     */
    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Re_ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        // Inflates against the parent with attachToRoot false, so the row gets the RecyclerView's
        // layout params and the RecyclerView attaches it.
        View itemView = LayoutInflater.from(context).inflate(R.layout.charge_item, viewGroup, false);
        Re_ViewHolder svh = new Re_ViewHolder(itemView);
        return svh;
    }

    @Override
    public void onBindViewHolder(@NonNull Re_ViewHolder re_ViewHolder, int i) {
        final Charge_List_Bean.DataBean bean = data.get(i);
        // A null entry leaves the recycled row showing whatever was last bound to it.
        if (bean != null) {
            re_ViewHolder.stationName.setText(bean.getStationName());
            // Fills the charge_txt format string with the opening time.
            re_ViewHolder.chargeMsg.setText(String.format(context.getString(R.string.charge_txt),
                    bean.getOpenTime()));
            re_ViewHolder.directFreeCount.setText(bean.getDirectFreeCount());
            re_ViewHolder.directCount.setText(bean.getDirectCount());
            re_ViewHolder.alternateFreeCount.setText(bean.getAlternateFreeCount());
            re_ViewHolder.alternateCount.setText(bean.getAlternateCount());
            re_ViewHolder.address.setText(bean.getAddress());
            // Appends the km_dis unit string to the raw distance. For example, a distance of 1.2
            // shows as 1.2 followed by that unit.
            re_ViewHolder.distance.setText(bean.getDistance()+context.getString(R.string.km_dis));
            re_ViewHolder.price.setText(bean.getDirectFeeRemark());
            re_ViewHolder.oldPrice.setText(String.format(context.getString(R.string.charge_price_p),
                    bean.getOriginalDirectFeeRemark()));
            // setFlags replaces every paint flag, keeping anti-aliasing and adding the
            // strike-through line so the original price reads as crossed out.
            re_ViewHolder.oldPrice.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG |
                    Paint.STRIKE_THRU_TEXT_FLAG);
            // Captured as final so the click listener sends the id of this bind. A recycled row
            // replaces the listener on its next bind.
            final String stationId = bean.getStationId();
            re_ViewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The station id is sent under the key "gas_id"; the detail screen must read
                    // that key.
                    context.startActivity(new Intent(context, Charge_Station_DetailActivity.class)
                    .putExtra("gas_id",stationId));
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        // Guards against a null list passed to setData.
        return data == null ? 0 : data.size();
    }

    /**
     * Caches each row's child views once, at creation, so binding does no findViewById lookups.
     */
    public class Re_ViewHolder extends RecyclerView.ViewHolder{
        public TextView stationName;
        public TextView oldPrice;
        public TextView price;
        public TextView chargeMsg;
        public TextView directFreeCount;
        public TextView directCount;
        public TextView alternateFreeCount;
        public TextView alternateCount;
        public TextView address;
        public TextView distance;
        /**
         * Looked up but never set during binding in this adapter.
         */
        public LinearLayout invoiceLayout;
        public LinearLayout rootLayout;

        public Re_ViewHolder(View view){
            //绑定view及空间
            super(view);
            stationName=(TextView)view.findViewById(R.id.tx_station_name);
            oldPrice=(TextView)view.findViewById(R.id.tx_old_price);
            price=(TextView)view.findViewById(R.id.price);
            chargeMsg=(TextView)view.findViewById(R.id.charge_msg);
            directFreeCount=(TextView)view.findViewById(R.id.charge_q);
            directCount=(TextView) view.findViewById(R.id.charge_q_all);
            alternateFreeCount=(TextView)view.findViewById(R.id.charge_s);
            alternateCount=(TextView)view.findViewById(R.id.charge_s_all);
            address=(TextView)view.findViewById(R.id.tx_locat);
            distance=(TextView)view.findViewById(R.id.tx_locat_num);
            invoiceLayout=(LinearLayout)view.findViewById(R.id.lin_invoice);
            rootLayout=(LinearLayout) view.findViewById(R.id.lin_root);
        }
    }
}
