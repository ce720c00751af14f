/*
 * Builds the news tabs. It fetches category names from "news"/"cate", creates one News_Fragment
 * per name with that name as its "cate" argument, and binds them to a ViewPager shown through a
 * scrollable TabLayout. A loading dialog covers the request and is dismissed on both failure and
 * success.
 */
package com.zennoria.yzjapplication.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.Material_PagerAdapter;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.News_Bean;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.tools.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class News_Meua_Fragment extends BaseLazyFragment {
    /**
     * Captured in getLayoutId and used for the loading dialog.
     */
    private Context context;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private Material_PagerAdapter pagerAdapter;

    private Gson gson;
    /**
     * Category pages are appended here, and the same list is given to the pager adapter.
     */
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        this.context = getActivity();
        gson = new Gson();
        return R.layout.news_fragment;
    }

    @Override
    protected void initRootView(View rootView) {
        rootView.findViewById(R.id.view_top).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getStatusBarHeight(getActivity())));
        this.tabLayout = (TabLayout) rootView.findViewById(R.id.tabs_lay);
        this.viewPager = (ViewPager) rootView.findViewById(R.id.news_viewpage);

        loadCategories();
    }

    private void loadCategories() {
        showLoadingDialog(context, getString(R.string.loading));
        ApiClient.postWithDefaults("news", "cate", new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, Exception e, int id) {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(String response) {
                dismissLoadingDialog();
                try {
                    JSONObject object = new JSONObject(response);
                    // A non-200 code or an empty category list leaves the ViewPager without an
                    // adapter.
                    if (object.getInt("code") == 200) {
                        News_Bean newsBean = gson.fromJson(response, News_Bean.class);

                        List<String> tempList = newsBean.getData();
                        if (tempList != null && tempList.size() > 0) {
                            createFragments(tempList);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * One fragment is created per category, in the same order, so the titles and the pages passed
     * together to the adapter line up by index.
     */
    private void createFragments(List<String> tempList) {

        for (String category : tempList) {
            Bundle bundle = new Bundle();
            bundle.putString("cate", category);

            News_Fragment frag = new News_Fragment();
            frag.setArguments(bundle);

            fragments.add(frag);
        }

        if (fragments.size() > 0) {
            setupPager(tempList, fragments);
        }
    }

    private void setupPager(List<String> tempList, List<Fragment> fragments) {

        // The first call creates the adapter with these lists; later calls only notify it of
        // changes.
        if (pagerAdapter == null) {
            pagerAdapter = new Material_PagerAdapter(getChildFragmentManager(), tempList, fragments);
            this.viewPager.setAdapter(pagerAdapter);
        } else {
            this.pagerAdapter.notifyDataSetChanged();
        }

        // Scrollable mode lets many categories sit side by side without being squeezed.
        // setupWithViewPager builds the tabs from the pager's adapter.
        this.tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        this.tabLayout.setupWithViewPager(this.viewPager);
    }
}
