/*
 * Lists hot coupon categories as RecyclerView rows, each showing a name and a round image. setData
 * swaps in the hot list together with one ListBeanX and refreshes every row. Tapping a row opens
 * TB_Quan_Detail with the tapped HotBean and that shared ListBeanX as extras. The framework
 * callbacks delegate to createReViewHolder and bindReViewHolder, and the bind step casts each
 * holder to Re_ViewHolder.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.TB_Quan_Detail;
import com.zennoria.yzjapplication.bean.TB_QuanBean;
import com.zennoria.yzjapplication.custom.CircleImageView;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Re_Quan_Adapter extends RecyclerView.Adapter {
    /**
     * Starts empty so getItemCount is 0 before setData. setData may later store null, which
     * getItemCount also treats as 0.
     */
    private List<TB_QuanBean.DataBean.HotBean> hotList = new ArrayList<>();
    private Context context;
    private TB_QuanBean.DataBean.ListBeanX listBean;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindReViewHolder((Re_Quan_Adapter.Re_ViewHolder) holder,  position);
    }
    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createReViewHolder(parent,viewType);
    }

    public Re_Quan_Adapter(Context context) {
        this.context = context;
    }

    public void setData(List<TB_QuanBean.DataBean.HotBean> datas, TB_QuanBean.DataBean.ListBeanX bean) {
        hotList = datas;
        // The row listeners read this field when clicked, not when bound, so a row tapped after a
        // later setData sends the newer bean.
        this.listBean = bean;
        this.notifyDataSetChanged();
    }
    @NonNull
    public Re_ViewHolder createReViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.quan_child_item, parent, false);
        return new Re_ViewHolder(inflate);
    }

    public void bindReViewHolder(@NonNull Re_ViewHolder holder,  int position) {
        final TB_QuanBean.DataBean.HotBean bean = hotList.get(position);
        // A null entry leaves a recycled row showing its previous text, image and click listener.
        if (bean != null) {
            holder.title.setText(bean.getName());
            ImageLoader.loadImage(context, bean.getImage(), holder.image);
                holder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both beans travel as intent extras, so they must be Serializable or
                        // Parcelable.
                        context.startActivity(new Intent(context, TB_Quan_Detail.class)
                                .putExtra("goodsBean", bean)
                                .putExtra("goodsBean_list",listBean));
                    }
                });
        }
    }


    @Override
    public int getItemCount() {
        return hotList == null ? 0 : hotList.size();
    }


    public class Re_ViewHolder extends RecyclerView.ViewHolder {

        public TextView title  ;
        public CircleImageView image;
        public RelativeLayout container;

        public Re_ViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.tx_name);
            image = view.findViewById(R.id.cir_img);
            container = view.findViewById(R.id.rel_roll);

        }

    }
}
