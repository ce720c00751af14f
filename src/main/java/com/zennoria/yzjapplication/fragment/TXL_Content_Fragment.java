/*
 * Shows the address book from the index cached by AddressBookCache, under a header that holds a
 * search box, an add button and a server-driven list of allowed phone numbers. initRootView builds
 * the list and header, then two seconds later loadContacts binds the adapter and setListeners
 * wires row taps and the letter bar; until then taps do nothing. The search view gets the full
 * contact list, while the adapter shows displayContacts, which refreshContacts replaces in place.
 * Each onResume posts an allowphone request whose reply toggles the header controls and refills
 * phoneBeans.
 */
package com.zennoria.yzjapplication.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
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
import com.zennoria.yzjapplication.custom_phone.SearchText_frag;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.tools.Contact;
import com.zennoria.yzjapplication.tools.ScreenUtils;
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

public class TXL_Content_Fragment extends BaseLazyFragment {
    /**
     * Full contact list from slot 2 of the cached index; handed to the search view and never
     * filtered here.
     */
    private List<Contact> contacts;
    /**
     * Rows the adapter shows; this list object is kept and only its contents change, so the
     * adapter stays bound to it.
     */
    private List<Contact> displayContacts;
    private PhoneAdapter phoneAdapter;
    /**
     * Three-slot cache array: slot 0 the index letters, slot 1 the letter-to-row map, slot 2 the
     * contacts.
     */
    private Object[] cacheData;
    private ListView contactsList;
    private ContactView indexBar;
    private SearchText_frag searchText;
    /**
     * Maps an index letter to a row position in the contact list without the header, which the
     * touch handler adds back.
     */
    private Map<String, Integer> indexMap;
    private List<String> indexLetters;
    private AddressBookAdapter contactAdapter;
    private MyList numberSelList;
    private TextView addButton;
    /**
     * Shared with phoneAdapter from creation; fetchAllowedPhones clears and refills this same
     * list.
     */
    private List<Phone_Bean> phoneBeans = new ArrayList<>();
    private Gson gson;

    @Override
    protected int getLayoutId() {
        gson = new Gson();
        return R.layout.fragment_txl_content;
    }

    @Override
    protected void initRootView(View fv) {
        fv.findViewById(R.id.view_top).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getStatusBarHeight(getActivity())));
        contactsList = (ListView) fv.findViewById(R.id.contactsList);
        indexBar = (ContactView) fv.findViewById(R.id.contacts_abc);
        View headerView =
                LayoutInflater.from(getActivity()).inflate(
                        R.layout.list_head_content, null);
        addButton = (TextView) headerView.findViewById(R.id.tx_add);
        searchText = (SearchText_frag) headerView
                .findViewById(R.id.contacts_search);
        searchText.setResultScreen(this);
        numberSelList = (MyList) headerView.findViewById(R.id.num_sel_list);
        phoneAdapter = new PhoneAdapter(getActivity(), phoneBeans);
        numberSelList.setAdapter(phoneAdapter);
        // The header becomes position 0, so contact rows start at position 1.
        contactsList.addHeaderView(headerView);
        contacts = new ArrayList<Contact>();
        displayContacts = new ArrayList<Contact>();
        if (handler != null) {
            // Loading is deferred by 2000 ms; refreshContacts must not be called before this runs,
            // because contactAdapter is created only in loadContacts.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadContacts();
                    setListeners();
                }
            }, 2000L);
        }
    }

    private void loadContacts() {
        loadCacheData(0);
        // loadCacheData always leaves cacheData non-null, so contacts always becomes slot 2,
        // possibly an empty list.
        if (cacheData != null) {
            contacts = (List<Contact>) cacheData[2];
        }
        displayContacts.addAll(contacts);
        contactAdapter = new AddressBookAdapter(getActivity(), displayContacts, indexMap);
        if (contactsList != null) {
            contactsList.setAdapter(contactAdapter);
        }
        searchText.setContactsLists(contacts);
    }

    /**
     * task 0 reads a fresh index from AddressBookCache; any other value reuses the current
     * cacheData. A missing index is replaced by an empty three-slot array, so the casts and
     * lookups below see empty collections instead of null.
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
                // Subtract one for the header: tapping position 1 opens displayContacts[0].
                // Tapping the header (position 0) opens nothing.
                if (position < contactsList.getHeaderViewsCount()) {
                    return;
                }
                // The contact travels as a Serializable extra under the key
                // "ContactDetailActivity"; the cast fails at runtime unless Contact implements
                // Serializable.
                startActivity(new Intent(getActivity(), ContactDetailActivity.class).putExtra("ContactDetailActivity", (Serializable) displayContacts.get(position - 1)));
            }
        });
        indexBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent event) {
                try {
                    // Touches with a meta key held are ignored but still consumed by the final
                    // return true.
                    if (event.getMetaState() == 0) {
                        // measuredHeight 获取indexBar的实际像素高度
                        int measuredHeight = indexBar.getHeight();
                        // hPoint 27个字母,平均分配measuredHeight
                        int hPoint = measuredHeight % 27 == 0 ? measuredHeight / 27 : measuredHeight / 27 + 1;
                        // myY 点击Y坐标所相当的像素高度
                        float myY = event.getY();
                        // Rounds y up to a 1-based slot: a 540 px bar gives hPoint 20, so y 45
                        // gives 45/20+1 = 3.25, cast to 3, while y 40 divides exactly to 2.
                        int myInt = (int) (myY % hPoint == 0 ? myY / hPoint : myY / hPoint + 1);
                        // Drags past the bar clamp to slot 27; a touch at y 0 gives slot 0,
                        // substring(-1, 0) then throws into the empty catch, and nothing scrolls.
                        if (myInt > 27) {
                            myInt = 27;
                        } else if (myInt < 0) {
                            myInt = 0;
                        }
                        // Takes that slot's character from indexBar.letters, which needs at least
                        // 27 characters.
                        String letter = indexBar.letters.substring(myInt - 1, myInt);
                        // The "#" slot scrolls to position 0, the header with the search box.
                        if ("#".equals(letter)) {
                            contactsList.setSelection(0);
                            return true;
                        }
                        // Letters with no contacts leave the list where it is.
                        if (indexLetters.contains(letter)) {
                            // The bar's "@" slot is stored in indexMap under "#", so the key is
                            // swapped before the lookup.
                            if ("@".equals(letter)) {
                                letter = "#";
                            }
                            // Stored positions exclude the header, so its count is added; a letter
                            // stored at row 5 selects position 6.
                            contactsList.setSelection(indexMap.get(letter) + contactsList.getHeaderViewsCount());
                        }
                    }
                } catch (Exception e) {
                }
                return true;
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        fetchAllowedPhones();
    }

    private void fetchAllowedPhones() {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "1");
        ApiClient.postWithParams("call", "allowphone", map, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, Exception e, int requestCode) {
                // A failed request only closes the loading dialog; the header keeps its previous
                // visibility and numbers.
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(final String string) {
                try {
                    JSONObject objRep = new JSONObject(string);
                    // Only code 200 is applied; any other code shows the server's msg as a toast.
                    if (objRep.getInt("code") == 200) {
                        JSONObject dataObj = objRep.getJSONObject("data");
                        // A missing friend_open leaves visibility as it was; any value other than
                        // "true" hides both the add button and the number list.
                        if (dataObj.has("friend_open")) {
                            String zshtype = dataObj.getString("friend_open");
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
                            // An empty phones array keeps the old rows, since the list is cleared
                            // only when new ones arrive.
                            if (jsonArray.length() > 0) {
                                phoneBeans.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                                    // Each element is turned back into text and mapped onto
                                    // Phone_Bean by Gson.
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
                        showToast(objRep.getString("msg"));
                    }
                } catch (JSONException e) {
                    // Malformed replies are only logged; changes already made to the header stay.
                    e.printStackTrace();
                }
            }
        });
    }
}
