/*
 * Lists place suggestions from the Tencent location search library as rows of station_list_item.
 * Each row shows the suggestion title tagged with the charge_stations string, and its address. The
 * list starts empty, so the view has no rows until setStations supplies results. setStations only
 * swaps the reference without notifying the view. Rows are inflated once and then reused through a
 * StationHolder stored as the view tag.
 */
package com.zennoria.yzjapplication.adapter;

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

public class StationAdapter extends BaseAdapter {
    private List<SuggestionResultObject.SuggestionData> stations =new ArrayList<>();
    private Context context;

    public StationAdapter(Context context) {
        this.context=context;
    }

    public void setStations(  List<SuggestionResultObject.SuggestionData> stations) {
        this.stations = stations;
    }

    @Override
    public int getCount() {
        return stations.size();
    }

    @Override
    public Object getItem(int position) {
        return stations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        StationHolder holder;
        if (convertView == null) {
            holder = new StationHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.station_list_item, null);
            holder.title = convertView.findViewById(R.id.title);
            holder.location = convertView.findViewById(R.id.locat_info);
            convertView.setTag(holder);
        } else {
            holder = (StationHolder) convertView.getTag();
        }

        SuggestionResultObject.SuggestionData data;
        final SuggestionResultObject.SuggestionData _station = data = stations.get(position);
        if (data != null) {
            // Two spaces separate the title from the suffix, so a title T shows as "T  " followed
            // by the charge_stations text. A null entry leaves the recycled row unchanged.
            holder.title.setText(_station.title+"  "+context.getString(R.string.charge_stations));

            holder.location.setText(_station.address);
        }
        return convertView;
    }

    public class StationHolder{
        public TextView title;
        public TextView location;

    }
}
