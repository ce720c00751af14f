/*
 * The page is set up through BaseLazyFragment's getLayoutId and initRootView hooks. The grid's
 * adapter and the click handler share one brands list, so a grid position maps straight to a
 * record.
 */
package com.zennoria.yzjapplication.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.New_WebViewActivity;
import com.zennoria.yzjapplication.adapter.BrandAdapter;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.BrandsBean;

import java.util.List;

/**
 * One page of the web portal: the sites of the group handed over as "Brands"; a tap opens the site.
 */
public class Brands_list_Frag extends BaseLazyFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.brands_list_frag;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initRootView(View rootView) {
        // Without arguments the adapter gets null. The list is read once here and is not refreshed
        // later.
        final List<BrandsBean.RecordBean> brands = getArguments() == null ? null
                : (List<BrandsBean.RecordBean>) getArguments().getSerializable("Brands");
        GridView gridView = (GridView) rootView.findViewById(R.id.brands_gridview);
        gridView.setAdapter(new BrandAdapter(getActivity(), brands));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same list the adapter shows. A record whose getPic1_url
                // is empty or null does nothing when tapped.
                String url = brands.get(position).getPic1_url();
                if (!TextUtils.isEmpty(url)) {
                    startActivity(new Intent(getActivity(), New_WebViewActivity.class).putExtra("url", url));
                }
            }
        });
    }
}
