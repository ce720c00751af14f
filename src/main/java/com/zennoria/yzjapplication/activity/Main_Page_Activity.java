/*
 * Every tab switch goes through the RadioGroup. selectTab only checks a button, and
 * onCheckedChanged does the fragment work, so broadcasts, intents and taps all share one path.
 * Each tab's fragment is built on its first visit and afterwards only hidden and shown, never
 * replaced, so its state survives switching. initViews registers the broadcast receiver and sets
 * this activity as the status bar colour callback; onDestroy removes the receiver.
 */
package com.zennoria.yzjapplication.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.RadioGroup;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.callback.StatusBarColorCallback;
import com.zennoria.yzjapplication.callback.StatusBarColorDispatcher;
import com.zennoria.yzjapplication.fragment.Main_New_Fragment;
import com.zennoria.yzjapplication.fragment.New_MeuaFragment;
import com.zennoria.yzjapplication.fragment.New_Mime_DL_Fragment;
import com.zennoria.yzjapplication.fragment.New_Mime_Fragment;
import com.zennoria.yzjapplication.fragment.News_Meua_Fragment;
import com.zennoria.yzjapplication.fragment.SJ_AllFragment;
import com.zennoria.yzjapplication.tools.RouteUtils;

/**
 * The main screen: a bottom tab bar (home, category, news, merchants, mine) over one fragment
 * each. Action "index" (with "index_code") opens the home or category tab, action "NEWS_MODEL"
 * routes a push message's "push_link", and an "index_sel" broadcast switches to the tab with
 * index "index_code". The home feed's header colours (previous, next) arrive through
 * StatusBarColorDispatcher and colour the status bar.
 */
public class Main_Page_Activity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, StatusBarColorCallback {
    /**
     * These values are child positions in rg_main_tab, so the order of buttons in the layout must
     * match them.
     */
    public static final int TAB_HOME = 0, TAB_CATEGORY = 1, TAB_NEWS = 2, TAB_MERCHANT = 3, TAB_MINE = 4;
    /**
     * Indexed like the tab constants; an entry stays null until that tab is first opened.
     */
    private final Fragment[] tabs = new Fragment[5];
    private RadioGroup tabBar;
    /**
     * Stays -1 until the first tab is shown, so the first switch has nothing to hide.
     */
    private int current = -1;

    private final BroadcastReceiver indexReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra gives -1, which selectTab ignores.
            selectTab(intent.getIntExtra("index_code", -1));
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main_page;
    }

    @Override
    protected void initViews() {
        tabBar = getView(R.id.rg_main_tab);
        tabBar.setOnCheckedChangeListener(this);
        // Tied to this activity's life: it is unregistered in onDestroy.
        registerReceiver(indexReceiver, new IntentFilter("index_sel"));
        StatusBarColorDispatcher.setCallback(this);
        // Home is checked before the intent is read, so an "index" intent naming the category tab
        // switches away from an already built home tab.
        selectTab(TAB_HOME);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so that later getIntent calls see the newest intent rather than the one that
        // started the activity.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        String action = intent.getAction();
        if ("NEWS_MODEL".equals(action)) {
            // A push message's link opens the screen its route key names.
            String link = intent.getStringExtra("push_link");
            if (!TextUtils.isEmpty(link)) RouteUtils.routeTo(this, link, "");
        }
        if ("index".equals(action)) {
            String code = intent.getStringExtra("index_code");
            // The code arrives as text: "-1" picks the category tab, and anything else, including
            // null, picks home.
            if ("-1".equals(code)) {
                selectTab(TAB_CATEGORY);
            } else {
                selectTab(TAB_HOME);
                if (!TextUtils.isEmpty(code)) {
                    // The home feed switches to the channel whose cid is the code.
                    sendBroadcast(new Intent("page_sel").putExtra("index_code", code));
                }
            }
        }
    }

    /** Shows tab index; an index outside the tab bar (-1 for "no tab") changes nothing. */
    public void selectTab(int index) {
        if (index < 0 || index >= tabBar.getChildCount()) return;
        // Checking the button fires onCheckedChanged, which swaps the fragment; RadioGroup ignores
        // a check of the button that is already checked, so nothing fires then.
        tabBar.check(tabBar.getChildAt(index).getId());
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // A cleared group, with checkedId -1, finds no child, so index is -1 and nothing changes.
        int index = group.indexOfChild(group.findViewById(checkedId));
        if (index < 0 || index == current) return;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current >= 0 && tabs[current] != null) transaction.hide(tabs[current]);
        if (tabs[index] == null) {
            tabs[index] = createTab(index);
            transaction.add(R.id.fl_main_content, tabs[index]);
        } else {
            transaction.show(tabs[index]);
        }
        // commitNow applies the hide and add at once, so current matches what is on screen as soon
        // as this returns.
        transaction.commitNow();
        current = index;
    }

    private Fragment createTab(int index) {
        switch (index) {
            case TAB_HOME:
                return new Main_New_Fragment();
            case TAB_CATEGORY:
                return new New_MeuaFragment();
            case TAB_NEWS:
                return new News_Meua_Fragment();
            case TAB_MERCHANT:
                return new SJ_AllFragment();
            case TAB_MINE:
                // Agents ("2") and merchants ("3") get the agent Mine, everyone else the user's.
                UserConfig userConfig = UserConfig.instance();
                // The choice is made once, when Mine is first opened; a later change of user type
                // does not rebuild the cached fragment.
                if ("2".equals(userConfig.user_type) || "3".equals(userConfig.user_type) || userConfig.dl_and_sj) {
                    return new New_Mime_DL_Fragment();
                }
                return new New_Mime_Fragment();
            default:
                // A blank fragment is returned for any index past the five tabs, so the array
                // never holds null for a visited tab.
                return new Fragment();
        }
    }

    @Override
    public void accept(int fromColor, int toColor) {
        // Only the target colour is used; the status bar jumps straight to it without fading from
        // fromColor.
        setStatusBarColor(toColor);
    }

    @Override
    protected void onDestroy() {
        // This matches the registration in initViews; without it the receiver would stay
        // registered after the activity is gone.
        unregisterReceiver(indexReceiver);
        super.onDestroy();
    }
}
