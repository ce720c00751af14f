/*
 * Confirmation dialog that lists the given strings in a ListView through EmptyAdapter. Cancel just
 * closes it. Ok closes it and calls onBuyConfirmed only when a listener has been set.
 */
package com.zennoria.yzjapplication.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.EmptyAdapter;

import java.util.List;

public class ShopDialog extends Dialog implements View.OnClickListener{

    private ShopDialogListener listener;
    public ShopDialog(Context context, String content, List<String> items) {
        super(context, R.style.mdialog);
        View view= LayoutInflater.from(getContext()).inflate(R.layout.shop_dialog,null);
        ListView listView= (ListView) view.findViewById(R.id.listview);
        // A null or empty list leaves the ListView without an adapter.
        if (items!=null  && items.size()>0){
            listView.setAdapter(new EmptyAdapter(context,items));
        }
        TextView cancelView= (TextView) view.findViewById(R.id.tx_cancle);
        TextView okView= (TextView) view.findViewById(R.id.tx_ok);

        cancelView.setOnClickListener(this);
        okView.setOnClickListener(this);
        setContentView(view);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tx_cancle:
                dismiss();
                break;
            case R.id.tx_ok:
                // Without a listener, ok neither dismisses nor calls back and the dialog stays
                // open, unlike cancel; set the listener before showing.
                if (this.listener!=null){
                    dismiss();
                    listener.onBuyConfirmed();
                }
                break;
        }

    }

    public void setListener(ShopDialogListener listener) {
        this.listener = listener;
    }

    public interface ShopDialogListener{
        void onBuyConfirmed();
    }
}
