/*
 * Shows a paged list of articles of one category, picked by the "type_code" extra: 1, 2 or 3 map
 * to the query types "course", "help" and "official", and 1 is the default. initViews wires the
 * list view, the adapter and the back button, sets the header title, then fetches page 1. Each
 * time the list reports that it reached its end, onLoadMore advances the shared page counter and
 * fetches the next page. The items of that page are appended to the works list that the adapter
 * displays. Tapping an item opens WebActivity with a detail URL built from the item's tag id.
 */
package com.zennoria.yzjapplication.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.WorksAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.All_WorksBean;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.LoadListView;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.tools.DesEncryptor;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

public class All_Works_Activity extends BaseActivity implements WorksAdapter.ItemClickListener,LoadListView.OnLoadMoreListener {
    private UserConfig userConfig;
    private All_Works_Activity activity;
    /**
     * Page number sent with every request; it starts at 1 and is only ever incremented.
     */
    private int page=1;
    private int typeCode;
    private String type="";
    /**
     * The adapter is built on this same list instance, so appending here and then notifying the
     * adapter refreshes the rows.
     */
    private List<All_WorksBean.DataBeanX.DataBean> works=new ArrayList<>();
    private LoadListView listView;
    private Gson gson;
    private WorksAdapter adapter;

    @Override
    protected int getLayoutId() {
        // Keeps a reference to this activity, used later as the context for the adapter and for
        // Intents.
        activity=this;
       return R.layout.all_works_lay;
    }
    @Override
    protected void initViews() {
        Intent intent=getIntent();
        typeCode=intent.getIntExtra("type_code",1);
        userConfig = UserConfig.instance();
        gson = new Gson();
        ImageView back_btn= (ImageView) getView(R.id.back_btn);
        back_btn.setOnClickListener(this);
        TextView main_title = (TextView) getView(R.id.main_title);
        listView=(LoadListView) getView(R.id.load_view);
        listView.setInterface(this);
        adapter=new WorksAdapter(activity,works);
        adapter.setListener(this);
        listView.setAdapter(adapter);
        // Any other code leaves type as the empty string and the title unset, yet the request
        // below is still sent.
        switch (typeCode){
            case 1:
                type="course";
                main_title.setText("新手教程");
                break;
            case 2:
                main_title.setText("帮助中心");
                type="help";
                break;
            case 3:
                type="official";
                main_title.setText("官方公告");
                break;
        }
        loadWorks(type);
    }
    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }
    /**
     * Sends a GET for the current page with an encrypted sign parameter and the user's bearer
     * token; page and type_value are sent as string parameters.
     */
    private void loadWorks(String type_value){
        String urlLink = AppConfig.baseUrl + "article/search";
        OkHttpUtils
                .get()
                .url(urlLink)
                .addParams("sign", DesEncryptor.encrypt("article,search,"+ Configure.sign_key))
                .addParams("page",""+page)
                .addParams("type",type_value)
                .addHeader("Authorization", "Bearer " + userConfig.token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Clears the list's loading state so that a later scroll to the end can
                        // trigger another load.
                        listView.resetLoading();
                        showToast("网络异常，请检查重试...");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Cleared before parsing, so the loading state is reset even when parsing
                        // fails.
                        listView.resetLoading();
                        handleResponse(response, id);
                    }

                    // Appends the returned page of articles to the list
                    public void handleResponse(String response, int id){
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int returnCode = jsonObject.getInt("code");
                            // Only code 200 is used; other codes, a null page list or an empty one
                            // leave the list unchanged, and any parse error is caught and ignored.
                            if (returnCode == 200) {
                                All_WorksBean all_worksBean=gson.fromJson(response,All_WorksBean.class);
                                List<All_WorksBean.DataBeanX.DataBean> lists=all_worksBean.getData().getData();
                                if (lists!=null) {
                                    if (lists.size() > 0) {
                                        works.addAll(lists);
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }

                        } catch (Exception e) {
                        }
                    }

                });
    }


    @Override
    public void viewClick(View v) {
        // Only the back button is handled; it closes this screen.
        if (v.getId()==R.id.back_btn){
            finish();
        }
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request: the first call turns page 1 into 2 and loads page 2.
        page++;
        loadWorks(type);
    }

    @Override
    public void setdataView(View v) {
        // The item id is read from the tapped view's tag as a String; a null or empty tag does
        // nothing.
        String id= (String) v.getTag();
        if (!TextUtils.isEmpty(id)){
            String main_title="";
            switch (typeCode){
                case 1:
                    main_title="新手教程";
                    break;
                case 2:
                    main_title="常见问题";
                    break;
                case 3:
                    main_title="官方公告";
                    break;
            }
            // With id "42" this gives baseUrl + "detail/article?id=42&app_id=" followed by the
            // user's app_id.
            String urlLink = AppConfig.baseUrl+"detail/article?id="+id+"&app_id="+userConfig.app_id;
            startActivity(new Intent(activity,WebActivity.class)
                    .putExtra("title",main_title)
                    .putExtra("url",urlLink));
        }
    }
}
