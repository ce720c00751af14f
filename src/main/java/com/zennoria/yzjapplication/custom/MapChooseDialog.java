/*
 * Dialog offering four map choices, each a text view from the map_view layout. It only holds the
 * views: callers attach their own click handler to each entry through the setters, and an entry
 * with no handler does nothing when tapped.
 */
package com.zennoria.yzjapplication.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;

public class MapChooseDialog extends Dialog {

    private final TextView tengxunMap,gaodeMap,baiduMap,lingMap;
    public MapChooseDialog(Context context) {
        super(context, R.style.mdialog);
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.map_view, null);
        tengxunMap= (TextView) contentView.findViewById(R.id.tengxun_map);
        gaodeMap= (TextView) contentView.findViewById(R.id.gaode_map);
        baiduMap= (TextView) contentView.findViewById(R.id.baidu_map);
        lingMap= (TextView) contentView.findViewById(R.id.ling_map);
        setContentView(contentView);
    }

    /**
     * Each setter replaces any handler set earlier on that same entry.
     */
    public void setTengxunListener(View.OnClickListener listener){
        tengxunMap.setOnClickListener(listener);
    }

    public void setGaodeListener(View.OnClickListener listener){
        gaodeMap.setOnClickListener(listener);
    }
    public void setBaiduListener(View.OnClickListener listener){
        baiduMap.setOnClickListener(listener);
    }
    public void setLingListener(View.OnClickListener listener){
        lingMap.setOnClickListener(listener);
    }
}
