/*
 * Lists gas stations in a RecyclerView, one gas_item row per station. Each row shows the logo,
 * member price, struck-through official price, address and distance, plus an optional price-cut
 * badge and invoice marker. Tapping a row opens Gas_Station_DetailActivity with the whole station
 * bean. setData and clear both call notifyDataSetChanged.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.bean.Gas_Bean;
import com.zennoria.yzjapplication.custom.CircleImageView;
import com.zennoria.yzjapplication.gas_station.Gas_Station_DetailActivity;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GasStation_RecycleAdapter extends RecyclerView.Adapter<GasStation_RecycleAdapter.Re_ViewHolder> {
    private final static String TAG = GoodsGridAdapter.class.getSimpleName();

    /**
     * Starts empty so counting and clear work before the first setData. After setData it is the
     * caller's own list.
     */
    private List<Gas_Bean.DataBean> data = new ArrayList<>();
    private Context context;

    public GasStation_RecycleAdapter(@NonNull Context context) {
        super();
        this.context = context;
    }

    /**
     * Keeps the caller's list by reference, with no copy.
     */
    public void setData(List<Gas_Bean.DataBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }
    /**
     * Empties the caller's list passed to setData; this throws if that list was null.
     */
    public void clear(){
        data.clear();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Re_ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        // attachToRoot is false so the RecyclerView handles attaching the row while it still gets
        // the parent's layout params.
        View itemView = LayoutInflater.from(context).inflate(R.layout.gas_item, viewGroup, false);
        Re_ViewHolder svh = new Re_ViewHolder(itemView);
        return svh;
    }

    @Override
    public void onBindViewHolder(@NonNull Re_ViewHolder re_ViewHolder, int i) {
        final Gas_Bean.DataBean bean = data.get(i);
        // A null entry skips binding, so the recycled row keeps its previous content.
        if (bean != null) {
            // ImageLoader shows placeholders while the small logo loads and if it fails, as its
            // name says.
            ImageLoader.loadImageWithBothPlaceholders(context, bean.getGassmalllogo(), re_ViewHolder.logo);
            re_ViewHolder.stationName.setText(bean.getGasname());
            re_ViewHolder.oilPrice.setText(bean.getOilvipprice());
            // Prepends the old_price_3 label string to the official price.
            re_ViewHolder.oldPrice.setText(context.getString(R.string.old_price_3) + bean.getOilofficialprice());
            // setFlags replaces all paint flags, keeping anti-aliasing and adding the
            // strike-through line.
            re_ViewHolder.oldPrice.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG |
                    Paint.STRIKE_THRU_TEXT_FLAG);
            re_ViewHolder.address.setText(bean.getGasaddress());
            final String priceDown=bean.getReduce();
            // The price-cut badge is shown only when getReduce returns text. It is hidden
            // otherwise, so a recycled row does not keep another station's value.
            if (!TextUtils.isEmpty(priceDown)){
                re_ViewHolder.priceDown.setVisibility(View.VISIBLE);
                re_ViewHolder.priceDown.setText(priceDown);
            }else {
                re_ViewHolder.priceDown.setVisibility(View.GONE);
            }

            re_ViewHolder.distance.setText(bean.getDistance());
            final String isInvoice=bean.getGasinvoice();
            // A value of "0" shows the invoice marker and any other non-empty value hides it. An
            // empty value leaves the visibility from the row's previous bind.
            if (!TextUtils.isEmpty(isInvoice)){
                if (isInvoice.equals("0")){
                    re_ViewHolder.invoiceLayout.setVisibility(View.VISIBLE);
                }else {
                    re_ViewHolder.invoiceLayout.setVisibility(View.GONE);
                }
            }

            //gas_id 加油站id
            final String gas_id=bean.getGasid();


            re_ViewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The whole bean goes as an extra under "gas_id", so Gas_Bean.DataBean must be
                    // Serializable or Parcelable for Intent.putExtra to accept it.
                    context.startActivity(new Intent(context, Gas_Station_DetailActivity.class)
                    .putExtra("gas_id",bean));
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
     * Caches each row's child views once, at creation, so binding does no lookups.
     */
    public class Re_ViewHolder extends RecyclerView.ViewHolder{
        public CircleImageView logo;
        public TextView stationName;
        public TextView oilPrice;
        public TextView priceDown;
        public TextView oldPrice;
        public TextView address;
        public TextView distance;
        public LinearLayout invoiceLayout;
        public LinearLayout rootLayout;

        public Re_ViewHolder(View view){
            //绑定view及空间
            super(view);
            logo=(CircleImageView) view.findViewById(R.id.cir_img);
            stationName=(TextView)view.findViewById(R.id.tx_station_name);
            oilPrice=(TextView)view.findViewById(R.id.oil_price);
            priceDown=(TextView) view.findViewById(R.id.price_down);
            oldPrice=(TextView) view.findViewById(R.id.old_price);
            address=(TextView) view.findViewById(R.id.tx_locat);
            distance=(TextView) view.findViewById(R.id.tx_locat_num);
            invoiceLayout=(LinearLayout)view.findViewById(R.id.lin_invoice);
            rootLayout=(LinearLayout)view.findViewById(R.id.lin_root);
        }
    }


}
