/*
 * Shows a two-tab pager of organization lists with a search box above it. Each tab is an
 * Organize_List_Frag that gets an "index" argument of 1 or 2, in the same order as the "all" and
 * "joined" tab titles. Tapping search sends the typed text as a broadcast with action "org_search"
 * and extra "search_code". Any receiver registered for that action can react to it.
 */
package com.zennoria.yzjapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.Material_PagerAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.fragment.Organize_List_Frag;

import java.util.ArrayList;
import java.util.List;

public class Organize_List_Activity extends BaseActivity {
    private Organize_List_Activity thisActivity;
    private Material_PagerAdapter pagerAdapter;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private EditText searchEdit;
    private UserConfig userConfig;

    @Override
    protected int getLayoutId() {
        // Getting the layout also caches this activity and the UserConfig singleton, so these
        // fields are set as a side effect of that call.
        thisActivity=this;
        userConfig=UserConfig.instance();
        return R.layout.organize_lay;
    }

    @Override
    protected void initViews() {
        ImageView imgBack=(ImageView)getView(R.id.img_back);
        imgBack.setOnClickListener(this);
        tabLayout = (TabLayout) getView(R.id.tabs_lay);
        viewPager = (ViewPager) getView(R.id.view_pager);
        searchEdit=(EditText)getView(R.id.edit_search);
        TextView tx_search=(TextView)getView(R.id.tx_search);
        tx_search.setOnClickListener(this);
        List<String> allname = new ArrayList<>();
        allname.add(getString(R.string.organize_all));
        allname.add(getString(R.string.organize_joined));

        List<Fragment> fragments = new ArrayList<>();
        Organize_List_Frag fragment = null;
        // The loop runs for i = 1 and i = 2, so tab position 0 gets index 1 and position 1 gets
        // index 2.
        for(int i=1;i<3;i++){
            Bundle bundle=new Bundle();
            bundle.putInt("index",i);
            fragment= new Organize_List_Frag();
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        // The adapter is built only once. On a repeat call it is only told to refresh, and the
        // fragment list just built is not handed to it.
        if (pagerAdapter == null) {
            pagerAdapter = new Material_PagerAdapter(getSupportFragmentManager(),allname,fragments);
            viewPager.setAdapter(pagerAdapter);
        } else {
            pagerAdapter.notifyDataSetChanged();
        }
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // setupWithViewPager builds the tabs from the pager's adapter, so it has to run after
        // setAdapter.
        tabLayout.setupWithViewPager(viewPager);
    }


    @Override
    public void viewClick(View v) {
        switch (v.getId()){
            case R.id.img_back:
                finish();
                break;
            case R.id.tx_search:
                toggleSoftInput(searchEdit,true);
                // The text is sent exactly as typed, with no trimming, so an empty field sends an
                // empty string.
                String searchKey = searchEdit.getText().toString();
                sendSearchBroadcast(searchKey);
                break;
        }
    }

    private void sendSearchBroadcast(String search){
        Intent intent = new Intent();
        intent.setAction("org_search");
        intent.putExtra("search_code",search);
        sendBroadcast(intent);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {


    }


}
