/*
 * Shows the address book from the AddressBookCache index, with a header holding a search box, an
 * add button and a list of allowed phone numbers. initRootView builds the header and list, then at
 * once loads contacts and wires the listeners, so both are ready as soon as the view is built. The
 * adapter shows displayContacts while the search view gets the full list, and refreshContacts
 * swaps the shown rows. A letter bar beside the list jumps to the row stored for a letter, and
 * each onResume asks the server which numbers are allowed.
 */
package com.zennoria.yzjapplication.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.ContactDetailActivity;
import com.zennoria.yzjapplication.adapter.PhoneAdapter;
import com.zennoria.yzjapplication.adapter.AddressBookAdapter;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.Phone_Bean;
import com.zennoria.yzjapplication.custom.MyList;
import com.zennoria.yzjapplication.custom_phone.ContactView;
import com.zennoria.yzjapplication.custom_phone.SearchText_bh;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.tools.Contact;
import com.zennoria.yzjapplication.tools.AddressBookCache;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通讯录Fragment
 */

public class TXL_List_Fragment extends BaseLazyFragment {
    private ListView contactsList;
    private ContactView indexBar;
    private SearchText_bh searchView;
    /**
     * Letter-to-row map from cache slot 1; positions count contacts only, so the header count is
     * added before scrolling.
     */
    private Map<String, Integer> indexMap;
    /**
     * Letters that have contacts, from cache slot 0; the touch handler scrolls only for these.
     */
    private List<String> indexLetters;
    /**
     * Cache array with slot 0 letters, slot 1 map, slot 2 contacts.
     */
    private Object[] cacheData;
    private List<Contact> contacts;
    /**
     * The list bound to the adapter; it is kept and only its contents change.
     */
    private List<Contact> displayContacts;
    private AddressBookAdapter contactAdapter;
    private MyList numberSelList;
    private TextView addButton;
    /**
     * Same list object the PhoneAdapter was built with; fetchAllowedPhones clears and refills it.
     */
    private List<Phone_Bean> phoneBeans = new ArrayList<>();
    private PhoneAdapter phoneAdapter;
    private Gson gson;

    @Override
    protected int getLayoutId() {
        // fetchAllowedPhones parses each phone row with this Gson instance.
        gson = new Gson();
        return R.layout.fragment_txl_list;
    }

    @Override
    protected void initRootView(View fv) {
        contactsList = (ListView) fv.findViewById(R.id.contactsList);
        indexBar = (ContactView) fv.findViewById(R.id.contacts_abc);
        View headerView =
                LayoutInflater.from(getActivity()).inflate(
                        R.layout.list_head, null);
        addButton = (TextView) headerView.findViewById(R.id.tx_add);
        searchView = (SearchText_bh) headerView
                .findViewById(R.id.contacts_search);
        searchView.setResultScreen(this);
        numberSelList = (MyList) headerView.findViewById(R.id.num_sel_list);
        phoneAdapter = new PhoneAdapter(getActivity(), phoneBeans);
        numberSelList.setAdapter(phoneAdapter);
        // Only one header view is added, which the position-minus-one offset in the row click
        // depends on.
        contactsList.addHeaderView(headerView);
        contacts = new ArrayList<Contact>();
        displayContacts = new ArrayList<Contact>();
        // Loading runs right away here, so contactAdapter exists before refreshContacts can be
        // reached through the search view.
        loadContacts();
        setListeners();
    }


    /**
     * Reads the cached index, copies its contacts into displayContacts and binds a new
     * AddressBookAdapter with the letter map.
     */
    private void loadContacts() {
        loadCacheData(0);
        // cacheData is never null after loadCacheData, so slot 2, possibly an empty list, is
        // always used.
        if (cacheData != null) {
            contacts = (List<Contact>) cacheData[2];
        }
        displayContacts.addAll(contacts);
        contactAdapter = new AddressBookAdapter(getActivity(), displayContacts, indexMap);
        if (contactsList != null) {
            contactsList.setAdapter(contactAdapter);
        }
        searchView.setContactsLists(contacts);
    }

    /**
     * Only task 0 reloads from AddressBookCache; a missing index gets an empty three-slot array,
     * so later casts and lookups see empty collections.
     */
    private void loadCacheData(int task) {
        if (task == 0) {
            cacheData = AddressBookCache.getInstance().getIndex();
        }
        if (cacheData == null) {
            cacheData = new Object[3];
            cacheData[0] = new LinkedList<String>();
            cacheData[1] = new HashMap<String, Integer>();
            cacheData[2] = new LinkedList<Contact>();
        }
        indexMap = (Map<String, Integer>) cacheData[1];
        indexLetters = (List<String>) cacheData[0];
        if (indexBar != null) {
            // The letter bar receives the same map used for scrolling.
            indexBar.setData(indexMap);
        }
    }

    /**
     * Copies contactList into the bound list and redraws; the caller's list is not kept.
     */
    public void refreshContacts(List<Contact> contactList) {
        displayContacts.clear();
        displayContacts.addAll(contactList);
        contactAdapter.notifyDataSetChanged();
    }

    public void setListeners() {
        contactsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Subtract one for the header row. A tap on the header itself is ignored.
                if (position < 1) {
                    return;
                }
                // The Contact is cast to Serializable to travel as an intent extra under the key
                // "ContactDetailActivity".
                startActivity(new Intent(getActivity(), ContactDetailActivity.class).putExtra("ContactDetailActivity", (Serializable) displayContacts.get(position - 1)));
            }
        });
        indexBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent event) {
                try {
                    // Touches with a meta key held are ignored but still consumed.
                    if (event.getMetaState() == 0) {
                        // measuredHeight 获取indexBar的实际像素高度
                        int measuredHeight = indexBar.getHeight();
                        // hPoint 27个字母,平均分配measuredHeight
                        int hPoint = measuredHeight % 27 == 0 ? measuredHeight / 27 : measuredHeight / 27 + 1;
                        // myY 点击Y坐标所相当的像素高度
                        float myY = event.getY();
                        // Rounds y up to a 1-based slot: a 270 px bar gives hPoint 10, so y 25
                        // gives 3.5, cast to 3, while y 30 divides exactly to 3.
                        int myInt = (int) (myY % hPoint == 0 ? myY / hPoint : myY / hPoint + 1);
                        // Drags below the bar clamp to slot 27; at y 0 the slot is 0,
                        // substring(-1, 0) throws into the empty catch, and nothing moves.
                        if (myInt > 27) {
                            myInt = 27;
                        } else if (myInt < 0) {
                            myInt = 0;
                        }
                        String letter = indexBar.letters.substring(myInt - 1, myInt);
                        // The "#" slot scrolls to position 0, the header.
                        if ("#".equals(letter)) {
                            contactsList.setSelection(0);
                            return true;
                        }
                        // Letters with no contacts leave the list where it is.
                        if (indexLetters.contains(letter)) {
                            // The bar's "@" is looked up under "#" in indexMap.
                            if ("@".equals(letter)) {
                                letter = "#";
                            }
                            // Adds the one header to the stored row, so row 0 selects position 1.
                            contactsList.setSelection(indexMap.get(letter) + contactsList.getHeaderViewsCount());
                        }
                    }
                } catch (Exception e) {
                }
                // Every touch is consumed, so the bar never passes events on.
                return true;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the header from the server each time the page resumes.
        fetchAllowedPhones();
    }

    /**
     * Sends type=1 to call/allowphone and applies friend_open and phones from a code 200 reply.
     */
    private void fetchAllowedPhones() {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "1");
        ApiClient.postWithParams("call", "allowphone", map, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, Exception e, int requestCode) {
                // On failure only the loading dialog is dismissed; the header keeps its previous
                // state.
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(final String string) {
                try {
                    JSONObject objRep = new JSONObject(string);
                    if (objRep.getInt("code") == 200) {
                        JSONObject dataObj = objRep.getJSONObject("data");
                        if (dataObj.has("friend_open")) {
                            String zshtype = dataObj.getString("friend_open");
                            // A missing friend_open leaves the header as is; any value but "true"
                            // hides both controls.
                            if (!TextUtils.isEmpty(zshtype) && zshtype.equals("true")) {
                                addButton.setVisibility(View.VISIBLE);
                                numberSelList.setVisibility(View.VISIBLE);
                            } else {
                                addButton.setVisibility(View.GONE);
                                numberSelList.setVisibility(View.GONE);
                            }
                        }
                        if (dataObj.has("phones")) {
                            JSONArray jsonArray = dataObj.getJSONArray("phones");
                            // An empty phones array keeps the previous rows.
                            if (jsonArray.length() > 0) {
                                phoneBeans.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                                    // Each phone object is converted back to a string and mapped
                                    // by Gson onto Phone_Bean.
                                    Phone_Bean pBean = gson.fromJson(jsonObject.toString(), Phone_Bean.class);
                                    phoneBeans.add(pBean);
                                }
                                if (phoneAdapter != null) {
                                    phoneAdapter.setData(phoneBeans);
                                    phoneAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    } else {
                        // Non-200 replies show the server's msg as a toast.
                        showToast(objRep.getString("msg"));
                    }
                } catch (JSONException e) {
                    // Parse errors are only logged, so changes made before the error stay.
                    e.printStackTrace();
                }
            }
        });
    }
}
