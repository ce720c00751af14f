/*
 * Backs a list of phone numbers where each row has a toggle image for adding that number to a
 * selection or removing it. The selected and disabled lists are the caller's own list objects, so
 * every add or remove made here also shows up in them. bindView reads those lists again on each
 * rebind to pick the row image. Each toggle first tells the OnContactSelectListener, then updates
 * selectedPhones and the running count; with no listener set, a click changes nothing.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Phone list with add and remove toggles. The selection state lives with the listener; this
 * adapter also marks its own adds and removes in selectedPhones.
 */
public class ContactSelectAdapter extends BaseListAdapter<String> {

    private List<String> selectedPhones = new ArrayList<>();
    private List<String> extraPhones = new ArrayList<>();
    private List<String> disabledPhones = new ArrayList<>();
    private int currentCount;
    private String groupId;
    private OnContactSelectListener listener;
    /**
     * Cap on how many numbers may be selected; any negative value, such as the default -1, turns
     * the cap off.
     */
    private int maxCount = -1;

    public ContactSelectAdapter(Context context, List<String> mList, String groupId,
                                List<String> selectedPhones,
                                List<String> extraPhones,
                                List<String> disabledPhones,
                                int currentCont, int maxCount) {
        this.context = context;
        this.items = mList;
        this.selectedPhones = selectedPhones;
        this.extraPhones = extraPhones;
        this.disabledPhones = disabledPhones;
        this.groupId = groupId;
        // Starting count; it is raised on each add and lowered on each remove made here.
        this.currentCount = currentCont;
        this.maxCount = maxCount;
    }

    @Override
    public void bindView(CachedViewHolder viewHolder, int position) {
        final String phone = items.get(position);
        viewHolder.findView(R.id.phone, TextView.class).setText(phone);
        final ImageView img = viewHolder.findView(R.id.img_sel, ImageView.class);


        // Disabled numbers take precedence over selection: a number that is in both lists still
        // gets the disabled image.
        if (disabledPhones.contains(phone)) {
            img.setBackgroundResource(R.mipmap.ic_unchecked_p);
            img.setEnabled(false);
        } else {
            img.setEnabled(true);
            if (selectedPhones.contains(phone)) {
                img.setBackgroundResource(R.mipmap.ic_add_checked);
            } else {
                img.setBackgroundResource(R.mipmap.ic_add_unchecked);
            }
        }

        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The tap counts as a remove when the number is already selected. The listener
                // call comes before the local list and the count change, and without a listener
                // the row stays as it is.
                if (selectedPhones.contains(phone)) {
                    if (listener != null) {
                        listener.onContactRemoved(phone, groupId);
                        selectedPhones.remove(phone);
                        currentCount--;
                        img.setBackgroundResource(R.mipmap.ic_add_unchecked);
                    }

                } else {
                    if (maxCount >= 0) {
                        // The count starts from the value passed in and follows adds and removes.
                        if (currentCount >= maxCount) {
                            Toast.makeText(context, "添加的联系人数已达上限...", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    if (listener != null) {
                        // The third argument is always true for adds made from this adapter.
                        listener.onContactAdded(phone, groupId, true);
                        selectedPhones.add(phone);
                        currentCount++;
                        img.setBackgroundResource(R.mipmap.ic_add_checked);
                    }

                }
            }
        });


    }

    public void setListener(OnContactSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId(int i) {
        return R.layout.add_dialog_item;
    }


    public interface OnContactSelectListener {

        public void onContactRemoved(String phone, String groupId);

        public void onContactAdded(String phone, String groupId, boolean updateCourseFilterGroup);

    }
}
