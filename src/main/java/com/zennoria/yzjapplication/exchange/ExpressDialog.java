/*
 * Shows a dialog that lists an order's shipping-state entries through WuLiuAdapter and closes when
 * its cancel image is tapped.
 */
package com.zennoria.yzjapplication.exchange;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.bean.WuLiu_Bean;

import java.util.List;

public class ExpressDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private ImageView cancelButton;
    private UserConfig userConfig = UserConfig.instance();

    /**
     * The layout is inflated without a parent and attached with setContentView, so the list and
     * cancel button are wired before the dialog is shown. The state list goes to the adapter as
     * is.
     */
    public ExpressDialog(Context context, List<WuLiu_Bean.DataBean.ShippingStateBean> shipping_state) {
        super(context, R.style.mdialog);
        this.context = context;
        View view = LayoutInflater.from(getContext()).inflate(R.layout.express_dialog, null);
        cancelButton = (ImageView) view.findViewById(R.id.img_cancle);
        cancelButton.setOnClickListener(this);
        //物流信息
        ListView listView = (ListView) view.findViewById(R.id.listView);
        WuLiuAdapter adapter = new WuLiuAdapter(context, shipping_state);
        listView.setAdapter(adapter);

        setContentView(view);
    }


    @Override
    public void onClick(View v) {
        // Only the cancel image is registered with this listener, so the default branch does
        // nothing.
        switch (v.getId()) {
            case R.id.img_cancle:
                this.dismiss();
                break;
            default:
                break;
        }
    }
}
