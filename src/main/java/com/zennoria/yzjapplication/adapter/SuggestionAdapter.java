/*
 * Shows place search suggestions from the Tencent LBS search SDK in map_list_item rows.
 * setSuggestions swaps in the list that getCount, getItem and getView read. getView inflates
 * map_list_item only when no row is recycled and keeps the row's two text views in a holder stored
 * as its tag. It then fills in the suggestion's title and a location line built from its address
 * fields.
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

//搜索联想词的adapter
public class SuggestionAdapter extends BaseAdapter {

    private Context context;
    /**
     * Empty at first, so getCount returns 0 before any search result arrives.
     */
    private List<SuggestionResultObject.SuggestionData> suggestions = new ArrayList<>();

    public SuggestionAdapter(Context context){
        this.context = context;
    }

    public void setSuggestions(List<SuggestionResultObject.SuggestionData> suggestions) {
        // Replaces the list by reference; the caller must notify the view to refresh the rows.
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
        SuggestionViewHolder suggestionViewHolder;
        // Only a fresh row is inflated; a recycled one returns its holder from the tag.
        if(convertView == null){
            suggestionViewHolder = new SuggestionViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.map_list_item,null);
            suggestionViewHolder.title = (TextView) convertView.findViewById(R.id.title);
            suggestionViewHolder.locationInfo = (TextView) convertView.findViewById(R.id.locat_info);
            convertView.setTag(suggestionViewHolder);
        }else{
            suggestionViewHolder = (SuggestionViewHolder) convertView.getTag();
        }
        SuggestionResultObject.SuggestionData suggestionData = suggestions.get(position);
        // A null entry leaves a recycled row showing the previous suggestion.
        if(suggestionData!=null){
            // The parts are joined with no separators, e.g. province "A", city "B", district "C"
            // and address "D" give "ABCD"; a null part appears as the text "null".
            String address = suggestionData.province+suggestionData.city+suggestionData.district+suggestionData.address;
            suggestionViewHolder.locationInfo.setText(address);
            suggestionViewHolder.title.setText(suggestionData.title);
        }
        return convertView;
    }

    public class SuggestionViewHolder{
        public TextView title;
        public TextView locationInfo;
    }
}
