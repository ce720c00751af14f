/*
 * Shows coupon categories as rows, each with a title and a nested five-column grid of its hot
 * items. Every bind builds a new Re_Quan_Adapter for that row's items and the parent category.
 * setData only swaps the list reference, so the caller must trigger a refresh.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.bean.TB_QuanBean;

import java.util.ArrayList;
import java.util.List;

public class Coupon_Adapter extends RecyclerView.Adapter<Coupon_Adapter.Re_ViewHolder>{
    /**
     * Starts empty so binding and counting work before setData is called.
     */
    private List<TB_QuanBean.DataBean.ListBeanX>  coupons =new ArrayList<>();
    private Context context;
    public Coupon_Adapter(@NonNull Context context) {
        super();
        this.context=context;
    }

    /**
     * Does not call notifyDataSetChanged; the caller is responsible for refreshing the list after
     * this.
     */
    public void setData(List<TB_QuanBean.DataBean.ListBeanX>  coupons){
        this.coupons=coupons;
    }

    @NonNull
    @Override
    public Re_ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View itemView= LayoutInflater. from(context).inflate(R.layout.quan_item, viewGroup,false);
        Re_ViewHolder svh = new Re_ViewHolder(itemView);
        return svh ;
    }

    @Override
    public void onBindViewHolder(@NonNull Re_ViewHolder re_ViewHolder, int i) {
        TB_QuanBean.DataBean.ListBeanX item=coupons.get(i);
        // A null entry leaves the recycled row's title and grid as they were.
        if (item!=null){
            re_ViewHolder.title.setText(item.getName());
            final List<TB_QuanBean.DataBean.HotBean>  data=item.getList();
            // An entry with no hot items clears the inner adapter the recycled holder had,
            // so it shows no other row's items.
            if (data!=null&&data.size()>0){
                //设置gridview
                GridLayoutManager gridLayoutManager=new GridLayoutManager(context,
                        5);
                re_ViewHolder.hotList.setLayoutManager(gridLayoutManager);
                //为recyclerview 创建adapter
                final Re_Quan_Adapter re_quan_adapter =new Re_Quan_Adapter(context);
                re_quan_adapter.setData(data,item);
                re_ViewHolder.hotList.setAdapter(re_quan_adapter);
            } else {
                re_ViewHolder.hotList.setAdapter(null);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list passed to setData gives zero rows instead of a crash.
        return coupons ==null?0: coupons.size();
    }

    public class Re_ViewHolder extends RecyclerView.ViewHolder{

        public TextView title;
        /**
         * A nested RecyclerView; it gets a new layout manager and adapter on every bind.
         */
        public RecyclerView hotList;
        public Re_ViewHolder(View view){
            //绑定view及空间
            super(view);
            title=(TextView)view.findViewById(R.id.tx_title);
            hotList=(RecyclerView) view.findViewById(R.id.rv_item);
        }
    }

}
