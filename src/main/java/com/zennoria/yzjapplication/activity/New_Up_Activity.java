/*
 * Shows the user's agent level screen: it fetches level data from the "agent"/"levelindex"
 * endpoint and fills a progress bar, a level list and an info grid. It also lets the user apply
 * for an upgrade or pay for a level. bindData stores idCard and totalProgress, and the upgrade
 * button reads both to choose between opening DL_Up_Activity and posting "levelapply". Payment
 * runs along one path: the level adapter's onPayClick calls requestPay, which hands the returned
 * order string to startAlipay. startAlipay runs PayTask on a worker thread and posts the result to
 * payHandler on the main thread, and a success reloads the level data.
 */
package com.zennoria.yzjapplication.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.pay.PayResult;
import com.zennoria.yzjapplication.adapter.UpInfoAdapter;
import com.zennoria.yzjapplication.adapter.UpLevelAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Up_Bean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.CircleImageView;
import com.zennoria.yzjapplication.custom.MyGridview;
import com.zennoria.yzjapplication.custom.MyList;
import com.zennoria.yzjapplication.custom.RechargeDialog;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives pay clicks from UpLevelAdapter through LevelClickListener; viewClick handles the back
 * and upgrade buttons registered in initViews.
 */
public class New_Up_Activity extends BaseActivity implements UpLevelAdapter.LevelClickListener {
    private New_Up_Activity activity;
    private TextView txtAll;
    private ImageView lvImage;
    private ProgressBar expProgress;
    private TextView txExp;
    private TextView txt1;
    private TextView txt2;
    private UserConfig userConfig;
    private MyList listView;
    /**
     * Filled by bindData from the server response; viewClick only opens the upgrade screen when
     * this equals "1".
     */
    private String idCard;
    /**
     * Raw progress string from the server. bindData parses it as a float, and viewClick only
     * checks whether the text contains "100".
     */
    private String totalProgress;
    private MyGridview gridView;
    private TextView title;
    private TextView header;
    /**
     * Last successfully parsed level data, replaced on each loadLevelIndex that returns code 200
     * with a non-null data object.
     */
    private Up_Bean.DataBean dataBean;


    @Override
    protected int getLayoutId() {
        // activity and userConfig are assigned here, and initViews relies on both being set before
        // it runs.
        activity = this;
        userConfig = UserConfig.instance();
        setStatusBarColorResource(R.color.red2);
        return R.layout.new_up_lay;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void initViews() {
        ImageView img = (ImageView) getView(R.id.img_back);
        img.setOnClickListener(this);

        CircleImageView cirImage = (CircleImageView) getView(R.id.cir_img);
        // Loads the avatar from userConfig.icon; the method name suggests an error image is used
        // when loading fails.
        ImageLoader.loadImageWithError(activity,userConfig.icon,cirImage);

        listView = (MyList) getView(R.id.listview);

        lvImage = (ImageView) getView(R.id.lv_img);

        txtAll = (TextView) getView(R.id.txt_all);
        expProgress = (ProgressBar) getView(R.id.exp_progress);
        txExp = (TextView) getView(R.id.tx_exp);

        txt1 = (TextView) getView(R.id.txt_1);
        txt2 = (TextView) getView(R.id.txt_2);

        TextView txtUpLevel = (TextView) getView(R.id.tx_up_level);
        txtUpLevel.setOnClickListener(this);

        gridView = (MyGridview) getView(R.id.gridview);

        title = (TextView) getView(R.id.tx_txt);
        header = (TextView) getView(R.id.tx_search);

        // The first level fetch is started here, after every view it writes to has been looked up.
        loadLevelIndex();
    }

    //等级信息
    private void loadLevelIndex() {
        showLoadingDialog(activity, getString(R.string.loading));
        // Requests the level data. A 200 response is parsed with gson into Up_Bean, a 401 response
        // logs out and closes the screen, and any other code shows the server's "msg".
        ApiClient.postWithDefaults("agent", "levelindex", new ApiClient.ApiCallback() {

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json=new JSONObject(response);
                    if (json.getInt("code")==200){
                       Up_Bean bean = gson.fromJson(response, Up_Bean.class);
                        dataBean = bean.getData();
                        if (dataBean!=null) {

                            title.setText(dataBean.getTitle());
                            header.setText(dataBean.getHeader());

                            bindData(dataBean);
                            List<Up_Bean.DataBean.InfoBean> info = dataBean.getInfo();
                            // The info grid only gets an adapter when the list is non-empty, so an
                            // empty or missing list leaves it as it was.
                            if (info!=null&&info.size()>0){
                                loadInfoList(info);
                            }

                        }
                    }else if (json.getInt("code")==401){
                        logout();
                        finish();
                    }else {
                        showToast(json.getString("msg"));
                    }

                }catch (Exception e){

                }
                // The loading dialog is dismissed after parsing whether or not parsing threw,
                // because the catch block above swallows the exception.
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call call, Exception exception, int id) {
                dismissLoadingDialog();
            }
        });
    }

    private void loadInfoList(List<Up_Bean.DataBean.InfoBean> info) {
            UpInfoAdapter infoAdapter = new UpInfoAdapter(activity,info);
            gridView.setAdapter(infoAdapter);
    }

    @SuppressLint("SetTextI18n")
    private void bindData(Up_Bean.DataBean dataBean) {
        //是否绑定身份证
         idCard = dataBean.getIdcard();
        //经验总值
        totalProgress = dataBean.getTotal_progress();
        txExp.setVisibility(View.VISIBLE);
        // An empty or null progress string skips the text and bar updates, and non-numeric text
        // throws inside the try, so the old values remain.
        if (!TextUtils.isEmpty(totalProgress)){
            try {
                final float value = Float.valueOf(totalProgress);
                // The float is cast down to an int, so "85.6" is shown as 85 followed by the
                // R.string.per text.
                txtAll.setText("完成度："+(int)value+getString(R.string.per));
                txExp.setText((int)value+getString(R.string.per));

                expProgress.setProgress((int)value);
                if (handler!=null) {
                    // The text's position depends on the bar's width, which is 0 until the bar has
                    // been laid out, so the move is delayed 600 ms. If the inherited handler is
                    // null, the text stays where the layout put it.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updateProgress(value,100);
                        }
                    },600);
                }
            }catch (Exception e){

            }
        }
        List<Up_Bean.DataBean.ListBean> levelList = dataBean.getList();
        if (levelList!=null&&levelList.size()>0){
            UpLevelAdapter upLevelAdapter = new UpLevelAdapter(activity,levelList);
            // The adapter calls back onPayClick on this activity when a level's pay action is
            // tapped.
            upLevelAdapter.setListener(this);
            listView.setAdapter(upLevelAdapter);
        }
    }

    private void updateProgress(float current,float total) {
        // Converts current out of total into a whole percent. For example, current 73.5 and total
        // 100 give (int)73.5, which is 73.
        int i = (int) (current / total *100);
        expProgress.setProgress(i);

        // Pixel offset of the filled part. For a 400 px bar at 73 percent it is 400*73/100 = 292,
        // and adding the bar's left edge places the percent text at the fill's end.
        final int mWidth = expProgress.getWidth() * i / 100 ;
        int left = expProgress.getLeft();

        // Assumes txExp sits inside a RelativeLayout; any other parent's params would fail this
        // cast.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) txExp.getLayoutParams();
        params.leftMargin = left + mWidth;
        //设置参数 为textview设置左边距
        txExp.setLayoutParams(params);
        txExp.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void viewClick(View view) {
        switch (view.getId()){
            case R.id.img_back:
                finish();
                break;
            case R.id.tx_up_level:
                // Opens DL_Up_Activity only when idCard is "1" and the progress text contains
                // "100". A null idCard or a value such as "85" sends an upgrade application
                // instead.
                if (!TextUtils.isEmpty(idCard)&&idCard.equals("1")&&(!TextUtils.isEmpty(totalProgress)&&totalProgress.contains("100"))){
                    navigateTo(DL_Up_Activity.class);
                }else {
                    loadLevelApply();
                }
                break;
        }
    }

    //升级申请
    private void loadLevelApply() {
        showLoadingDialog(activity, getString(R.string.loading));
        ApiClient.postWithDefaults("agent", "levelapply", new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // The server "msg" is shown for every response code before the code is
                    // checked.
                    showToast(json.getString("msg"));
                    if (json.getInt("code") == 200) {
                        if (handler!=null) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // RESULT_OK tells the activity that opened this screen that
                                    // the application was accepted. The 600 ms delay leaves the
                                    // toast visible before finish closes the screen.
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            },600);
                        }
                    }else if (json.getInt("code")==265){
                        //充值信息dialog
                            if (json.has("data")) {
                                JSONObject data = json.getJSONObject("data");
                                if (data != null){
                                // For code 265 the "data" object is handed to RechargeDialog. The
                                // dialog only closes through its own controls, not by a touch
                                // outside it.
                                RechargeDialog rechargeDialog = new RechargeDialog(activity, data);
                                rechargeDialog.setCanceledOnTouchOutside(false);
                                rechargeDialog.show();
                            }
                        }
                    }else {
                        // Other codes show the "data" field as text, so a response without that
                        // field throws JSONException and lands in the catch block.
                        showToast(json.getString("data"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call call, Exception exception, int id) {
                dismissLoadingDialog();
            }
        });
    }

    //等级组点击事件
    @Override
    public void onPayClick() {
        // Every pay click starts a fresh "levelpay" request; nothing here blocks repeated taps
        // while one is in progress.
        requestPay();
    }

    //支付
    private void requestPay() {

        showLoadingDialog(activity,getString(R.string.go_pay));
        ApiClient.postWithDefaults("agent", "levelpay", new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.getInt("code") == 200) {
                        // The "data" string is the order info handed unchanged to PayTask.pay.
                        String result = json.getString("data");
                        if (!TextUtils.isEmpty(result)) {
                            startAlipay(result);
                            dismissLoadingDialog();
                        }
                    }else {
                        showToast(json.getString("msg"));
                        dismissLoadingDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Call call, Exception exception, int id) {
                dismissLoadingDialog();
            }
        });
    }
    /**
     * 支付宝支付业务
     *
     * @param payInfo
     */
    private void startAlipay(final String payInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                // PayTask.pay blocks until the payment flow ends and returns a result string that
                // PayResult parses.
                String result = alipay.pay(payInfo);

                // Sends the result to the main thread with what = 1, which routes it to the first
                // case of payHandler's switch.
                Message msg = payHandler.obtainMessage();
                msg.what = 1;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @SuppressWarnings("deprecation")
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        loadLevelIndex();
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
                case 2: {
                    // Shows msg.obj as text appended after a fixed prefix.
                    Toast.makeText(activity, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                case 100:
                    // Assumes obj holds a String; any other type makes this cast throw.
                    String error= (String) msg.obj;
                    Toast.makeText(activity,error,Toast.LENGTH_SHORT).show();
                    break;
                case 101:
                    Toast.makeText(activity,"支付成功",Toast.LENGTH_SHORT).show();
                    // Like the "9000" status, this case also reloads the level data after showing
                    // its message.
                    loadLevelIndex();
                    break;
                case 102:
                    Toast.makeText(activity,"支付失败，请联系商家",Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        };
    };
}
