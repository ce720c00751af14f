/*
 * Update prompt built from the mydialog_update layout. The constructor turns the version-notes
 * array into a list of strings and shows it in a ListView, and hides the list when there is
 * nothing to show. The caller supplies the close and update actions through the two setters; the
 * dialog attaches no behavior of its own to those buttons.
 */
package com.zennoria.yzjapplication.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.SimpleStringAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * description:版本更新对话框
 */
public class UpdateDialog extends Dialog {
    private final TextView updateButton;
    private final ListView updateList;
    private ImageView closeButton;

    public UpdateDialog(Context context, JSONArray version_info) {
        super(context, R.style.mdialog);
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.mydialog_update, null);
        closeButton = (ImageView) contentView.findViewById(R.id.img_cancle);
        updateButton = (TextView) contentView.findViewById(R.id.tx_up);
        updateList = (ListView) contentView.findViewById(R.id.listView);
        if (version_info != null) {
            List<String> infoList = new ArrayList<>();
            try {
                for (int i = 0; i < version_info.length(); i++) {
                    // Each entry is cast to String, so entries must be strings; a JSONException
                    // stops the loop but keeps the notes read so far.
                    infoList.add((String) version_info.get(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The list is hidden for an empty array as well as for a null one, and in both cases
            // only the buttons remain.
            if (infoList.size() > 0) {
                updateList.setVisibility(View.VISIBLE);
                updateList.setAdapter(new SimpleStringAdapter(context, infoList));
            } else {
                updateList.setVisibility(View.GONE);
            }
        } else {
            updateList.setVisibility(View.GONE);
        }
        setContentView(contentView);
    }

    public void setCloseListener(View.OnClickListener listener) {
        closeButton.setOnClickListener(listener);
    }

    public void setUpdateListener(View.OnClickListener listener) {
        updateButton.setOnClickListener(listener);
    }
}
