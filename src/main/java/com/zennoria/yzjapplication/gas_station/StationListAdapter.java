/*
 * Feeds place-search suggestions from the Tencent LBS search SDK into a plain list adapter,
 * showing each suggestion's title with a gas-station label above its address. The list starts
 * empty and is replaced wholesale by setSuggestions; getView inflates station_list_item only for
 * new views and keeps the two text views in a StationViewHolder tag.
 */
package com.zennoria.yzjapplication.gas_station;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tencent.lbssearch.object.result.SuggestionResultObject;
import com.zennoria.yzjapplication.R;

import java.util.ArrayList;
import java.util.List;

public class StationListAdapter extends BaseAdapter {
    private Context context;

    /**
     * Starts as an empty list so getCount returns 0 before any suggestions arrive.
     */
    private List<SuggestionResultObject.SuggestionData> suggestions=new ArrayList<>();


    public StationListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Only swaps the reference; the caller has to call notifyDataSetChanged for the list to
     * redraw.
     */
    public void setSuggestions(List<SuggestionResultObject.SuggestionData> suggestions){
        this.suggestions = suggestions;
    }

    @Override
    public int getCount() {
        return suggestions.size();
    }

    @Override
    public Object getItem(int position) {
        return suggestions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StationViewHolder sViewHolder;
        View view;
        // A fresh view gets a holder stored as its tag, while a recycled convertView hands its
        // holder back through getTag, so findViewById runs once per view.
        if (null == convertView) {
            sViewHolder=new StationViewHolder();
            view = LayoutInflater.from(context).inflate(
                    R.layout.station_list_item, null);
            sViewHolder.titleView=view.findViewById(R.id.title);
            sViewHolder.addressView=view.findViewById(R.id.locat_info);
            view.setTag(sViewHolder);
        }else{
            sViewHolder=(StationViewHolder)convertView.getTag();
            view=convertView;
        }
        SuggestionResultObject.SuggestionData item = suggestions.get(position);
        if (item != null) {
            // Title and label are joined with two spaces, e.g. title "X" becomes "X  " followed by
            // the gas_stations string.
            sViewHolder.titleView.setText(item.title+"  "+context.getString(R.string.gas_stations));
            sViewHolder.addressView.setText(item.address);
        }
        return view;
    }

    public class StationViewHolder {
        public TextView titleView;
        public TextView addressView;
    }



}
