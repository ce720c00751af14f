/*
 * Backs a list of card rows built from SJCardBean.DataBean items, inflating each row once and
 * keeping its five TextViews in a CardViewHolder stored in the row's tag. The mode given at
 * construction picks one of three row styles. Mode 1 shows number, batch number, limit time and a
 * status coloured by its status code. Mode 2 shows number, user phone and active time with no
 * status. Any other value turns the status view into a recharge button that reports the row's id
 * to OnRechargeListener. Tapping the number copies card_num; tapping the second line copies the
 * phone or the batch number.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.bean.SJCardBean;
import com.zennoria.yzjapplication.tools.AppTools;

import java.util.ArrayList;
import java.util.List;

public class CardListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Fixed in the constructor; getView compares it with 1 and 2, and every other value falls into
     * the recharge style.
     */
    private int mode;
    /**
     * Starts as an empty list so addCards and clearCards work before any setCards call; setCards
     * then swaps in the caller's own list object.
     */
    private List<SJCardBean.DataBean> cards = new ArrayList<>();

    public CardListAdapter(Context context, int mode) {
        this.context = context;
        this.mode = mode;
    }

    /**
     * Appends to whichever list is current, which after setCards is the caller's list. Nothing
     * here calls notifyDataSetChanged, so the list only redraws when the caller triggers it.
     */
    public void addCards(List<SJCardBean.DataBean> data) {
        cards.addAll(data);

    }

    public void setCards(List<SJCardBean.DataBean> cards) {
        this.cards = cards;

    }
    public void clearCards(){
        cards.clear();
    }

    @Override
    public int getCount() {
        // The null check makes setCards(null) show an empty list, and getView is then never asked
        // for a row.
        return cards == null ? 0 : cards.size();
    }

    @Override
    public Object getItem(int position) {
        return cards.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CardViewHolder cardViewHolder;
        // On first use the row layout is inflated and its views looked up once; a recycled row
        // reuses the holder kept in its tag.
        if (convertView == null) {
            cardViewHolder = new CardViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.cart_manager_item, null);
            cardViewHolder.cardNumView = (TextView) convertView.findViewById(R.id.tx_card_num);
            cardViewHolder.pwdView = (TextView) convertView.findViewById(R.id.tx_card_pwd);
            cardViewHolder.pageView = (TextView) convertView.findViewById(R.id.tx_page);
            cardViewHolder.timeView = (TextView) convertView.findViewById(R.id.tx_the_time);
            cardViewHolder.stateView = (TextView) convertView.findViewById(R.id.tx_the_state);

            convertView.setTag(cardViewHolder);

        } else {
            cardViewHolder = (CardViewHolder) convertView.getTag();
        }

        SJCardBean.DataBean dataBean = cards.get(position);
        if (dataBean != null) {
            final String card_num = dataBean.getCard_num();
            final String batch_num = dataBean.getBatch_num();
            final String user_phone = dataBean.getUser_phone();
            // Captured as finals so the anonymous click listeners below can use this row's values.
            final String id = dataBean.getId();

            cardViewHolder.pageView.setText(dataBean.getMemo());

            if (mode == 1) {
                cardViewHolder.cardNumView.setText(context.getString(R.string.card_number_p) + card_num);
                cardViewHolder.pwdView.setText(context.getString(R.string.card_number_s) + batch_num);
                cardViewHolder.pwdView.setVisibility(View.VISIBLE);
                cardViewHolder.timeView.setText(dataBean.getLimite_time());
                cardViewHolder.stateView.setVisibility(View.VISIBLE);
                cardViewHolder.stateView.setText(dataBean.getC_status());

                // Status "3" or "4" colours the text with err, and any other non-empty status uses
                // green_co. An empty or null status sets no colour here.
                String status = dataBean.getStatus();
                if (!TextUtils.isEmpty(status)) {
                    if (status.equals("3") || status.equals("4")) {
                        cardViewHolder.stateView.setTextColor(context.getResources().getColor(R.color.err));
                    } else {
                        cardViewHolder.stateView.setTextColor(context.getResources().getColor(R.color.green_co));
                    }
                }


            } else if (mode == 2) {
                cardViewHolder.cardNumView.setText(context.getString(R.string.card_number_p) + card_num);
                cardViewHolder.pwdView.setText(context.getString(R.string.card_number_phone) + user_phone);
                cardViewHolder.pwdView.setVisibility(View.VISIBLE);
                cardViewHolder.timeView.setText(dataBean.getActive_time());
                cardViewHolder.stateView.setVisibility(View.GONE);
            } else {
                // Mode other than 1 and 2: the number is shown at text size 14 without the
                // card_number_p prefix, and the second line is hidden.
                cardViewHolder.cardNumView.setTextSize(14);
                cardViewHolder.cardNumView.setText(card_num);
                cardViewHolder.pwdView.setVisibility(View.GONE);
                cardViewHolder.timeView.setText(dataBean.getLimite_time());
                cardViewHolder.stateView.setVisibility(View.VISIBLE);
                cardViewHolder.stateView.setText(context.getString(R.string.phone_rechar));
                cardViewHolder.stateView.setTextColor(context.getResources().getColor(R.color.white));
                cardViewHolder.stateView.setBackgroundResource(R.drawable.oval_red_bg);
                // The id captured above goes to the listener when the button is tapped; with no
                // listener set, the tap does nothing.
                cardViewHolder.stateView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(rechargeListener!=null){
                            rechargeListener.onRecharge(id);
                        }
                    }
                });
            }

            // Set on every bind, so it replaces the listener left by whatever row this recycled
            // view showed before.
            cardViewHolder.cardNumView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppTools.copyToClipboard(card_num, context);
                }
            });

            // In mode 2 this row shows the phone, so a tap copies user_phone.
            cardViewHolder.pwdView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppTools.copyToClipboard(mode == 2 ? user_phone : batch_num, context);
                }
            });

        }


        return convertView;
    }

    /**
     * Read at tap time, so a listener set after rows were drawn still receives their taps.
     */
    private OnRechargeListener rechargeListener;

    public void setOnRechargeListener(OnRechargeListener listener) {
        this.rechargeListener = listener;
    }

    public interface OnRechargeListener {
        void onRecharge(String orderId);
    }

    /**
     * One instance per inflated row, stored in that row's tag.
     */
    public class CardViewHolder {
        public TextView cardNumView;
        public TextView pwdView;
        public TextView pageView;
        public TextView timeView;
        public TextView stateView;

    }
}
