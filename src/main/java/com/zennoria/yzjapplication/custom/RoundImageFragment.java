/*
 * A fragment showing one image that acts as a link. initView reads img_url, link_url and link_name
 * from the arguments bundle and loads the image through Picasso. On tap, links beginning with
 * "http" open in WebActivity under the "url" extra. Any other non-empty link goes to
 * RouteUtils.routeTo with its name, and an empty link shows a toast instead. The remaining
 * lifecycle overrides only call their super methods.
 */
package com.zennoria.yzjapplication.custom;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.WebActivity;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.tools.RouteUtils;

public class RoundImageFragment extends Fragment {

    private ImageView imageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.img_fragment, container, false);
        if (view!=null){
            initView(view);
        }
        return view;
    }

    private void initView(View v) {
        imageView = (ImageView) v.findViewById(R.id.img_view);
        // Arguments must have been set, since the bundle is used without a null check. Missing
        // keys yield null strings, which the isEmpty checks below handle.
        Bundle bundle = getArguments();
        final String img_url = bundle.getString("img_url");
        final String link_url = bundle.getString("link_url");
        final String link_name = bundle.getString("link_name");
        if (!TextUtils.isEmpty(img_url) && imageView != null) {
            String url = img_url;
            // Relative paths get AppConfig.webBaseUrl as a prefix; anything starting with "http",
            // including https, is used unchanged.
            if (!url.startsWith("http")) {
                url = AppConfig.webBaseUrl + img_url;
            }
            // RGB_565 uses half the memory per pixel of ARGB_8888 but drops transparency.
            Picasso.with(getActivity()).load(url)
                    .config(Bitmap.Config.RGB_565).
                    into(imageView);
        }
        if (imageView != null) {
            // The link values are captured when the view is built, so a tap uses the arguments as
            // they were at that moment.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(link_url)) {
                        Toast.makeText(getActivity(), "链接为空，跳转失败", Toast.LENGTH_SHORT).show();
                    } else {
                        if (link_url.startsWith("http")) {
                            getActivity().startActivity(new Intent(getActivity(), WebActivity.class).putExtra("url", link_url));
                        } else {
                            RouteUtils.routeTo(getActivity(), link_url, link_name);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
