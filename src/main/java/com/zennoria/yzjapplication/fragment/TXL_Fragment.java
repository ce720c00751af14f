/*
 * Lists call-history entries from ContactCache in a swipe list, where swiping a row offers delete
 * and tapping it places a call. initRootView builds the adapter and search view, loads whatever
 * the cache holds, wires the list and registers a receiver for the "date" broadcast. That
 * broadcast starts a background task that rereads the call logs into ContactCache and then reruns
 * loadHistory on the main thread. historyBeans is the full list given to search, displayBeans the
 * shown rows, which refreshHistory replaces; the receiver is unregistered in onDestroy.
 */
package com.zennoria.yzjapplication.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.HistoryCallAdapter;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.ContactBean;
import com.zennoria.yzjapplication.custom_phone.SearchText_TxLog;
import com.zennoria.yzjapplication.custom_phone.SwipeMenuListView;
import com.zennoria.yzjapplication.custom_phone.SwipeMenu;
import com.zennoria.yzjapplication.custom_phone.SwipeMenuCreator;
import com.zennoria.yzjapplication.custom_phone.SwipeMenuItem;
import com.zennoria.yzjapplication.tools.CallLogResolver;
import com.zennoria.yzjapplication.tools.CallManager;
import com.zennoria.yzjapplication.tools.ContactCache;

import java.util.LinkedList;

/**
 * 通话记录Fragment
 */

public class TXL_Fragment extends BaseLazyFragment {
    private SwipeMenuListView historyList;
    /**
     * Full history as last read from ContactCache; null until loadHistory finds cached rows.
     */
    private LinkedList<ContactBean> historyBeans;
    /**
     * Rows the adapter shows and the index space used by the click and swipe handlers; only its
     * contents are ever replaced.
     */
    private LinkedList<ContactBean> displayBeans =
            new LinkedList<ContactBean>();
    private HistoryCallAdapter adapter;
    private Brocast receiver;
    /**
     * Guards against registering the receiver twice and against unregistering one that was never
     * registered.
     */
    private boolean receiverRegistered = false;
    private SearchText_TxLog searchView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_txl;
    }

    @Override
    protected void initRootView(View view) {
        historyList = (SwipeMenuListView) view.findViewById(R.id.historyList);
        // On first build historyBeans is still null here; the adapter is switched to displayBeans
        // only when loadHistory finds cached rows.
        adapter = new HistoryCallAdapter(getActivity(), historyBeans);
        historyList.setAdapter(adapter);
        searchView = (SearchText_TxLog) view.findViewById(R.id.contacts_search);
        searchView.setResultScreen(this);
        loadHistory();
        setupListView();
        if (!receiverRegistered) {
            receiverRegistered = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction("date");
            receiver = new Brocast();
            getActivity().registerReceiver(receiver, filter);
        }
    }

    /**
     * Any exception during setup is only logged, which can leave the list without its menu or
     * click handlers.
     */
    private void setupListView() {
        try {
            SwipeMenuCreator creator = new SwipeMenuCreator() {
                @Override
                public void create(SwipeMenu menu) {
                    // create "open" item
                    SwipeMenuItem openItem = new SwipeMenuItem(
                            getActivity());
                    // set item background
                    openItem.setBackground(new ColorDrawable(Color.rgb(0xC9,
                            0xC9, 0xCE)));
                    // set item width
                    openItem.setWidth(dp2px(90));
                    // set item title
                    openItem.setTitle("Open");
                    // set item title fontsize
                    openItem.setTitleSize(18);
                    // set item title font color
                    openItem.setTitleColor(Color.WHITE);

                    // create "delete" item
                    SwipeMenuItem deleteItem = new SwipeMenuItem(
                            getActivity());
                    // set item background
                    deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                            0x3F, 0x25)));
                    // set item width
                    deleteItem.setWidth(dp2px(90));
                    // set a icon
                    deleteItem.setIcon(R.mipmap.ic_delete);
                    // add to menu
                    menu.addMenuItem(deleteItem);
                }
            };
            // set creator
            historyList.setMenuCreator(creator);

            // listen for menu item clicks
            historyList
                    .setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                        @Override
                        public void onMenuItemClick(int position, SwipeMenu menu,
                                                    int index) {
                            // position indexes displayBeans directly, since this list has no
                            // header.
                            ContactBean contact = displayBeans.get(position);
                            CallLogResolver callLogResolver = new CallLogResolver(getActivity());
                            // The row is removed only when the call logs for that number are
                            // deleted; on failure the list is unchanged.
                            if (callLogResolver.deleteCallLogsByNumber(contact.contactNumber)) {
                                if (historyBeans != null) {
                                    // remove(Object) drops the first entry equal to this contact,
                                    // so the full list used by search loses it too.
                                    historyBeans.remove(contact);
                                }
                                // The int overload removes by index, matching the swiped row.
                                displayBeans.remove(position);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });

            // set OnItemClickListener
            historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    ContactBean callVo = displayBeans.get(position);
                    CallManager callManager = new CallManager(getActivity());
                    callManager.callOut(callVo.contactName, callVo.contactNumber, false);
                }
            });
            // let touch events through to the list
            historyList.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts dp to pixels with the screen density and truncates; at density 3.0, 90 dp gives 270
     * px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterBroadcast();
    }

    /**
     * The flag is cleared before unregistering, so a failed attempt is not retried; the
     * IllegalArgumentException thrown for a receiver that is not registered is ignored.
     */
    private void unregisterBroadcast() {
        if (receiverRegistered) {
            if (receiver != null) {
                try {
                    receiverRegistered = false;
                    getActivity().unregisterReceiver(receiver);
                } catch (IllegalArgumentException e) {

                }
            }
        }
    }

    /**
     * Rereads the cache and returns early when it is null or empty, leaving the shown rows as they
     * were. Otherwise it copies the cache into displayBeans, points the adapter at that list and
     * hands the full list to search.
     */
    public void loadHistory() {
        historyBeans = ContactCache.getInstance().getContacts();
        if (historyBeans == null || historyBeans.size() <= 0) {
            return;
        }
        displayBeans.clear();
        displayBeans.addAll(historyBeans);
        // A new adapter is made only if none exists yet.
        if (adapter == null) {
            adapter = new HistoryCallAdapter(getActivity(), displayBeans);
            historyList.setAdapter(adapter);
        }
        // Switches the adapter from whatever list it was built with to displayBeans, so later
        // in-place changes show.
        adapter.setContacts(displayBeans);
        adapter.notifyDataSetChanged();
        if (historyBeans != null && historyBeans.size() > 0) {
            searchView.setContactsLists(historyBeans);
        }
    }

    /**
     * Replaces the shown rows with a copy of contacts; historyBeans is untouched, so search still
     * works on the full list.
     */
    public void refreshHistory(LinkedList<ContactBean> contacts) {
        displayBeans.clear();
        displayBeans.addAll(contacts);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Any "date" broadcast triggers a full reload of the call history.
     */
    public class Brocast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("date")) {
                new LoadContactsTask().execute();
            }
        }
    }

    /**
     * doInBackground runs syncContacts off the main thread and onPostExecute runs onSyncFinished
     * on it, so the cache is written before loadHistory reads it and touches the views.
     */
    public class LoadContactsTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... strings) {
            return syncContacts(strings);
        }

        @Override
        protected void onPostExecute(String result) {
            onSyncFinished(result);
        }

        protected String syncContacts(String... strings) {
            CallLogResolver callLogResolver = new CallLogResolver(getActivity());
            // Replaces the cached history with every call log entry read now.
            ContactCache.getInstance().setContacts(callLogResolver.queryAllCallLogs());
            return null;
        }

        protected void onSyncFinished(String result) {
            loadHistory();
        }
    }
}
