/*
 * Fetches a list of schools from the "college" API's "list" action and shows them in a ListView. A
 * spacer sized to the status bar sits at the top, and the list supports pull-to-refresh.
 * initRootView shows a loading dialog and calls loadSchools, and onRefresh calls it again. Each
 * successful non-empty reply builds a new adapter that replaces the old one. The loading dialog is
 * dismissed on every reply path: code 200, other codes, a JSON error and a failed request.
 */
package com.zennoria.yzjapplication.fragment;

import android.content.Context;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.ShopSchoolAdapter;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.Shop_School_Bean;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.tools.NetworkUtils;
import com.zennoria.yzjapplication.tools.ScreenUtils;

import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class shop_School_Frag extends BaseLazyFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Assigned in getLayoutId, so code that uses it, such as the loading dialog in initRootView,
     * depends on getLayoutId having run first.
     */
    private Context context;
    private SwipeRefreshLayout swipeLayout;
    private ListView listView;

    private Gson gson;

    /**
     * True from the start of a refresh until its 1500 ms timer fires, so pulls in that window
     * start no new request.
     */
    private boolean loading;
    @Override
    protected int getLayoutId() {
        context=getActivity();
        return R.layout.shop_school_frag;
    }

    @Override
    protected void initRootView(View rootView) {
        gson=new Gson();
        View topView=rootView.findViewById(R.id.view_top);
        // The spacer's height equals the status bar height, which keeps list content below the
        // status bar.
        LinearLayout.LayoutParams topParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,ScreenUtils.getStatusBarHeight(getActivity()));
        topView.setLayoutParams(topParams);
        swipeLayout=(SwipeRefreshLayout)rootView.findViewById(R.id.swipeLayout) ;
        swipeLayout.setOnRefreshListener(this);
        listView=(ListView)rootView.findViewById(R.id.listview);
        listView.setFocusable(false);
        showLoadingDialog(context,getString(R.string.loading));
        loadSchools();
    }

    private void loadSchools() {
        ApiClient.postWithDefaults("college", "list", new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String result) {
                try{
                    JSONObject jsonObject=new JSONObject(result);
                    int code=jsonObject.getInt("code");
                    if(code==200){
                        dismissLoadingDialog();
                        List<Shop_School_Bean.DataBean> schoolList=gson.fromJson(result, Shop_School_Bean.class).getData();
                        // An empty or missing list keeps whatever adapter was set before, so a
                        // refresh that returns nothing leaves the old rows on screen.
                        if(schoolList!=null&&schoolList.size()>0) {
                            DisplayMetrics dm = new DisplayMetrics();
                            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                            // Screen density is looked up for each response and passed to the
                            // adapter along with the rows.
                            float densitys = dm.density;
                            ShopSchoolAdapter adapter = new ShopSchoolAdapter(context, schoolList,densitys);
                            listView.setAdapter(adapter);
                        }
                    }else {
                        dismissLoadingDialog();
                    }
                }catch (JSONException e){
                    dismissLoadingDialog();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, Exception e, int errorId) {
                dismissLoadingDialog();
            }
        });
    }

    @Override
    public void onRefresh() {
        if(!loading)
        {
            loading=true;
            // Without network the flag is cleared at once, so a later pull can retry.
            if (!NetworkUtils.isNetworkAvailable(context)) {
                swipeLayout.setRefreshing(false);
                loading=false;
                return;
            }
            loadSchools();
            // A new Handler on the calling thread's looper ends the spinner and clears the flag
            // after a fixed delay, not when the response arrives.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeLayout.setRefreshing(false);
                    loading=false;
                }
            }, 1500);
        }
    }
}
