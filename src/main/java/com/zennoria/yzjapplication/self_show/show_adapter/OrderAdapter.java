/*
 * Lists shop orders, each with its number, item count, paid total, nested goods lines and up to
 * two action buttons chosen by order status. For each status it handles, bindView writes an action
 * type into tag_first and the order bean into tag_second of the active buttons, then registers the
 * adapter itself as their click listener. onClick reads those tags back and calls onOrderDoClick
 * or onOrderStatusClick, so the listener picks the action from the pair of button and type. The
 * order list must be supplied with setOrders before rows are bound.
 */
package com.zennoria.yzjapplication.self_show.show_adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.Shop_Order_Bean;
import com.zennoria.yzjapplication.custom.MyList;

import java.util.List;

public class OrderAdapter extends BaseListAdapter<Shop_Order_Bean.DataBeanX.DataBean> implements View.OnClickListener{
    /**
     * Public, and also settable through setOnOrderClickListener. It is read at click time, so a
     * null listener just drops clicks.
     */
    public OrderClickListener clickListener;
    /**
     * items is not set here; bindView reads it, so setOrders has to come first.
     */
    public OrderAdapter (Context context){
        this.context = context;
    }

    /**
     * Keeps the caller's list by reference and does not refresh the view; a refresh has to be
     * requested separately.
     */
    public void setOrders ( List<Shop_Order_Bean.DataBeanX.DataBean>dataList){
        this.items = dataList;
    }

    /**
     * Empties the same list object given to setOrders, so the caller's list is emptied too; no
     * refresh is triggered here.
     */
    public void clearOrders(){
        this.items.clear();
    }
    @Override
    public int getLayoutId(int position){
        return R.layout.shop_order;
    }

    @Override
    public void bindView(CachedViewHolder holder, int position){
        final Shop_Order_Bean.DataBeanX.DataBean bean = items.get(position);
        if (bean!=null){
            holder.findView(R.id.tx_order_sn,TextView.class).setText(bean.getOrder_sn());
            holder.findView(R.id.goods_all_num,TextView.class).setText("共"+bean.getGoods_num()+"件");
            holder.findView(R.id.goods_all_price,TextView.class).setText(context.getString(R.string.yuan_)+bean.getPayment_money());
            final MyList myList = holder.findView(R.id.mylist,MyList.class);
            // The nested goods list is disabled and not clickable, so its own rows do not take
            // taps.
            myList.setEnabled(false);
            myList.setClickable(false);
            List<Shop_Order_Bean.DataBeanX.DataBean.DetailBean> list = bean.getDetail();
            if (list!=null&&list.size()>0){
                myList.setVisibility(View.VISIBLE);
                // A new GoodsDetailAdapter is created on each bind.
                myList.setAdapter(new GoodsDetailAdapter(context,list));
            }else{
                myList.setVisibility(View.GONE);
            }
            TextView txt_status = holder.findView(R.id.tx_order_status,TextView.class);
            TextView txt_do = holder.findView(R.id.tx_order_do,TextView.class);
            TextView dhStatus = holder.findView(R.id.tx_status,TextView.class);
            String dh_status =bean.getOrder_status();
            String dh_comment = bean.getIs_comment();
            // With an empty status nothing below runs, so this bind sets neither the buttons'
            // text, nor their tags, nor their click listener.
            if (!TextUtils.isEmpty(dh_status)){
                // The status button uses type 1 (status "0"), 2 ("1"), 3 ("2"), and 4 or 5 ("3").
                // The do button uses 1 ("0") and 2 ("2" and "3"). The same number means different
                // actions on the two buttons, so the listener must also check which callback it
                // got.
                if (dh_status.equals("0")){
                    //待付款
                    dhStatus.setText(context.getString(R.string.pay_2));//交易状态
                    txt_status.setText(context.getString(R.string.pay_order_m));//去付款
                    txt_status.setTextColor(context.getResources().getColor(R.color.black));
                    txt_status.setTag(R.id.tag_first,1);
                    txt_status.setTag(R.id.tag_second,bean);
                    txt_status.setEnabled(true);

                    txt_do.setVisibility(View.VISIBLE);
                    txt_do.setText(context.getString(R.string.rel_order));//联系卖家
                    txt_do.setTag(R.id.tag_first,1);
                    txt_do.setTag(R.id.tag_second,bean);
                    txt_do.setEnabled(true);
                }else if (dh_status.equals("1")){
                    //待发货
                    dhStatus.setText(context.getString(R.string.dh_2));//待发货
                    // Only the status button is used here; txt_do is hidden.
                    txt_status.setText(context.getString(R.string.req_reback));//申请退款
                    txt_status.setTextColor(context.getResources().getColor(R.color.black));
                    txt_status.setTag(R.id.tag_first,2);
                    txt_status.setTag(R.id.tag_second,bean);
                    txt_status.setEnabled(true);

                    txt_do.setVisibility(View.GONE);

                }else if (dh_status.equals("2")){
                    //待收货
                    dhStatus.setText(context.getString(R.string.dh_3));//待收货
                    txt_status.setText(context.getString(R.string.pay_order_sh));//确认收货
                    txt_status.setTextColor(context.getResources().getColor(R.color.red3));

                    txt_status.setTag(R.id.tag_first,3);
                    txt_status.setTag(R.id.tag_second,bean);
                    txt_status.setEnabled(true);

                    txt_do.setVisibility(View.VISIBLE);
                    txt_do.setText(context.getString(R.string.wel_order));//查看物流
                    txt_do.setTag(R.id.tag_first,2);
                    txt_do.setTag(R.id.tag_second,bean);
                    txt_do.setEnabled(true);
                }else if (dh_status.equals("3")){
                        //已收货
                        dhStatus.setText(context.getString(R.string.dh_6));//已收货
                        // With is_comment "0", the status button carries type 4; any other or
                        // empty is_comment gives type 5. For example, status "3" with is_comment
                        // "1" yields type 5.
                        if (!TextUtils.isEmpty(dh_comment)&&dh_comment.equals("0")){
                            txt_status.setText(context.getString(R.string.order_comment));//待评论
                            txt_status.setTextColor(context.getResources().getColor(R.color.black));

                            txt_status.setTag(R.id.tag_first,4);
                            txt_status.setTag(R.id.tag_second,bean);
                            txt_status.setEnabled(true);
                        }else{
                            txt_status.setText(context.getString(R.string.buy_again));//再次购买
                            txt_status.setTextColor(context.getResources().getColor(R.color.red3));

                            txt_status.setTag(R.id.tag_first,5);
                            txt_status.setTag(R.id.tag_second,bean);
                            txt_status.setEnabled(true);
                        }
                        txt_do.setVisibility(View.VISIBLE);
                        txt_do.setText(context.getString(R.string.wel_order));//查看物流
                        txt_do.setTag(R.id.tag_first,2);
                        txt_do.setTag(R.id.tag_second,bean);
                        txt_do.setEnabled(true);
                }else if (dh_status.equals("4")){
                    //交易取消
                    dhStatus.setText(context.getString(R.string.dh_8));//交易取消
                    txt_status.setText(context.getString(R.string.dh_8));//交易取消
                    txt_status.setTextColor(context.getResources().getColor(R.color.black));

                    // Statuses "4" and "5" set no tags and disable the status button so it sends
                    // no clicks, and txt_do is hidden.
                    txt_status.setEnabled(false);
                    txt_do.setVisibility(View.GONE);
                }else if (dh_status.equals("5")){
                    dhStatus.setText(context.getString(R.string.dh_7));//退款处理中
                    txt_status.setText(context.getString(R.string.dh_7));//退款处理中
                    txt_status.setTextColor(context.getResources().getColor(R.color.black));

                    txt_status.setEnabled(false);
                    txt_do.setVisibility(View.GONE);
                }
                // Registered for any non-empty status, including values not matched above, which
                // leave the buttons as they were.
                txt_do.setOnClickListener(this);
                txt_status.setOnClickListener(this);
            }

        }
    }

    @Override
    public void onClick(View view){
        // Both buttons carry the same layout ids in every row, so the id tells which button was
        // tapped and the tags tell which order.
        switch(view.getId()){

            case R.id.tx_order_do:
                try{
                    // The (int) cast unboxes the Integer tag. A missing tag makes the unboxing
                    // throw, and the empty catch drops that click.
                    int type = (int)view.getTag(R.id.tag_first);
                    Shop_Order_Bean.DataBeanX.DataBean goodsBean = (Shop_Order_Bean.DataBeanX.DataBean)view.getTag(R.id.tag_second);
                    if (clickListener!=null){
                        clickListener.onOrderDoClick(type,goodsBean);
                    }
                }catch(Exception e){

                }
                break;
            case R.id.tx_order_status:
                try{
                    int type = (int)view.getTag(R.id.tag_first);
                    Shop_Order_Bean.DataBeanX.DataBean goodsBean = (Shop_Order_Bean.DataBeanX.DataBean)view.getTag(R.id.tag_second);
                    if (clickListener!=null){
                        clickListener.onOrderStatusClick(type,goodsBean);
                    }
                }catch(Exception e){

                }
                break;
        }
    }

    /**
     * type follows the numbering set in bindView, and bean is the order of the tapped row.
     */
    public interface OrderClickListener{
        void onOrderDoClick(int type, Shop_Order_Bean.DataBeanX.DataBean bean);
        void onOrderStatusClick(int type, Shop_Order_Bean.DataBeanX.DataBean bean);
    }

    public void setOnOrderClickListener(OrderClickListener listener){
        this.clickListener = listener;
    }


}
