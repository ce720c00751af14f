/*
 * Static helpers for Android screens. They save bitmaps as JPEG files under external storage,
 * share image files through the media store, and show dropdown popups whose chosen label is
 * written into a TextView. They also open product links through the Alibaba trade SDK with in-app
 * web fallbacks, copy text to the clipboard, build URLs from AppConfig, format durations and
 * colour the status bar. Each popup kind keeps its own static PopupWindow, so at most one of each
 * shows at a time. AppConfig option flags are read each time a menu is built, and showToasts gates
 * the toasts that go through showToast.
 */
package com.zennoria.yzjapplication.tools;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.trade.biz.applink.adapter.AlibcFailModeType;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.WebActivity;
import com.zennoria.yzjapplication.adapter.OptionAdapter;
import com.zennoria.yzjapplication.adapter.OptionsAdapter;
import com.zennoria.yzjapplication.adapter.ProfitOptionAdapter;
import com.zennoria.yzjapplication.adapter.TkItemAdapter;
import com.zennoria.yzjapplication.bean.Profit_Bean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.net.AppConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppTools
{
	/**
	 * Global switch read by showToast and copyToClipboard's success message; when false those
	 * toasts are skipped, while direct Toast.makeText calls elsewhere in this class still show.
	 */
	public static boolean showToasts=true;
	protected static Toast toast;

	
	
	public static void showToast(Context mContext,CharSequence content)
	{
		if(showToasts)
			Toast.makeText(mContext, content, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Returns the absolute path of the written file, or "" when the bitmap is null, the name is
	 * null or empty, compression reports failure, or any exception is thrown.
	 */
	public static String saveBitmap(Bitmap bitmap, String fileName) {
		if (null == bitmap || null == fileName || fileName.length() == 0) {
			return "";
		}

		// The directory is created and given chmod before the stream opens, so FileOutputStream
		// does not fail for a missing parent folder.
		makeWorldWritableDir(Environment.getExternalStorageDirectory() + dataPath);
		File f = new File(Environment.getExternalStorageDirectory() + dataPath,
				fileName);
		FileOutputStream fOut = null;
		String filePath = "";
		try {

			fOut = new FileOutputStream(f);
			// JPEG at quality 80; the path is only filled in when compress returns true, so
			// callers can test for "" to detect failure.
			if (bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fOut)) {
				fOut.flush();
				fOut.close();
				// dataPath ends with "/", so plain concatenation gives a valid path, for example
				// the storage root followed by "/data/photo.jpg".
				filePath = Environment.getExternalStorageDirectory() + dataPath
						+ fileName;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return filePath;
	}


	/**
	 * Same flow and return rules as saveBitmap, but encodes at JPEG quality 100 for callers that
	 * need no extra loss.
	 */
	public static String saveBitmapFullQuality(Bitmap bitmap, String fileName) {
		if (null == bitmap || null == fileName || fileName.length() == 0) {
			return "";
		}

		makeWorldWritableDir(Environment.getExternalStorageDirectory() + dataPath);
		File f = new File(Environment.getExternalStorageDirectory() + dataPath,
				fileName);
		FileOutputStream fOut = null;
		String filePath = "";
		try {

			fOut = new FileOutputStream(f);
			if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut)) {
				fOut.flush();
				fOut.close();
				filePath = Environment.getExternalStorageDirectory() + dataPath
						+ fileName;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return filePath;
	}


	/**
	 * Directory, relative to the external storage root, that both bitmap savers write into; it
	 * must begin and end with "/" because callers concatenate it directly.
	 */
	public static String dataPath = "/data/";
	/**
	 * Creates the directory tree if missing, then runs the shell chmod 777 on it. It returns true
	 * only when that process exits with status 0; any exception yields false.
	 */
	public static boolean makeWorldWritableDir(String dirString) {
		boolean ret = false;
		try {
			File dirFile = new File(dirString);
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}
			java.lang.Process chmodProcess = Runtime.getRuntime().exec(
					"chmod 777 " + dirFile);
			// waitFor blocks the caller until chmod finishes, so the directory mode is settled
			// before the file is written.
			if (0 == chmodProcess.waitFor()) {
				ret = true;
			}
		} catch (Exception e) {

		}
		return ret;
	}


	private static PopupWindow stateMenu;
	/**
	 * Shows a dropdown with three fixed choices under parentView, with width lengths. A tap
	 * dismisses it and copies the tapped item's text into textView.
	 */
	public static void showStateMenu(Context context,int lengths,View parentView,final TextView textView)
	{
		// Guard against stacking a second popup when the trigger is tapped while the menu is open.
		if(stateMenu!=null&&stateMenu.isShowing())	
			return;
		LinearLayout view =(LinearLayout) LayoutInflater.from(context).inflate(R.layout.meua_sel_state_list, null);
		final TextView today=(TextView)view.findViewById(R.id.tx_today);
		final TextView yestoday=(TextView)view.findViewById(R.id.tx_yestoday);
		final TextView all=(TextView)view.findViewById(R.id.tx_all);


		today.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(stateMenu!=null)
				{
					stateMenu.dismiss();
					textView.setText(today.getText().toString());
				}
			}
		});

		yestoday.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(stateMenu!=null)
				{
					stateMenu.dismiss();
					textView.setText(yestoday.getText().toString());
				}
			}
		});

		all.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(stateMenu!=null)
				{
					stateMenu.dismiss();
					textView.setText(all.getText().toString());
				}
			}
		});

		stateMenu=new PopupWindow(view, lengths, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable plus a non-null background lets a touch outside or the back key dismiss the
		// popup.
		stateMenu.setFocusable(true);
		stateMenu.setBackgroundDrawable(new BitmapDrawable());
		int[] location = new int[2];
		textView.getLocationOnScreen(location);
		stateMenu.showAsDropDown(parentView);
	}
	private static PopupWindow bbMenu;
	/**
	 * Same pattern as showStateMenu with five choices; three of them can be hidden depending on
	 * AppConfig flags.
	 */
	public static void showBbMenu(Context context,int lengths,View parentView,final TextView textView)
	{
		if(bbMenu!=null&&bbMenu.isShowing())	
			return;
		LinearLayout view =(LinearLayout) LayoutInflater.from(context).inflate(R.layout.meua_sel_state_bb, null);
		final TextView all=(TextView)view.findViewById(R.id.tx_all);
		final TextView tbtm=(TextView)view.findViewById(R.id.tx_tbtm);
		final TextView jind=(TextView)view.findViewById(R.id.tx_jind);
		final TextView pindd=(TextView)view.findViewById(R.id.tx_pindd);
		final TextView wph=(TextView)view.findViewById(R.id.tx_wph);

		// An option value of "2" hides the matching entry; any other value shows it. The same rule
		// applies to option2 and option3 below.
		if (AppConfig.option1.equals("2")){
			jind.setVisibility(View.GONE);
		}else {
			jind.setVisibility(View.VISIBLE);
		}

		if (AppConfig.option2.equals("2")){
			pindd.setVisibility(View.GONE);
		}else {
			pindd.setVisibility(View.VISIBLE);
		}

		if (AppConfig.option3.equals("2")){
			wph.setVisibility(View.GONE);
		}else {
			wph.setVisibility(View.VISIBLE);
		}

		all.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(bbMenu!=null)
				{
					bbMenu.dismiss();
					textView.setText(all.getText().toString());
				}
			}
		});

		tbtm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(bbMenu!=null)
				{
					bbMenu.dismiss();
					textView.setText(tbtm.getText().toString());
				}
			}
		});
		jind.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(bbMenu!=null)
				{
					bbMenu.dismiss();
					textView.setText(jind.getText().toString());
				}
			}
		});
		pindd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(bbMenu!=null)
				{
					bbMenu.dismiss();
					textView.setText(pindd.getText().toString());
				}
			}
		});
		wph.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(bbMenu!=null)
				{
					bbMenu.dismiss();
					textView.setText(wph.getText().toString());
				}
			}
		});
		bbMenu=new PopupWindow(view, lengths, ViewGroup.LayoutParams.WRAP_CONTENT);
		bbMenu.setFocusable(true);
		bbMenu.setBackgroundDrawable(new BitmapDrawable());
		int[] location = new int[2];
		textView.getLocationOnScreen(location);
		bbMenu.showAsDropDown(parentView);
	}



	private static PopupWindow optionMenu;
	/**
	 * Lists the given options through OptionAdapter; the tapped row's position indexes the same
	 * list, so the adapter must keep list order.
	 */
	public static void showOptionMenu(Context context, int lengths, View parentView, TextView txLimit, List<Profit_Bean.DataBean.TkBean.OptionsBean> options)
	{
		if(optionMenu!=null&&optionMenu.isShowing())
			return;
		LinearLayout view =(LinearLayout) LayoutInflater.from(context).inflate(R.layout.meua_sel_dl, null);
		ListView listView=(ListView) view.findViewById(R.id.listview_dl);
		OptionAdapter dlAdapter = new OptionAdapter(context, options);
		listView.setAdapter(dlAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				txLimit.setText(options.get(position).getName());
				if (optionMenu != null) {
					optionMenu.dismiss();
				}
			}
		});

		optionMenu=new PopupWindow(view, lengths, ViewGroup.LayoutParams.WRAP_CONTENT);
		optionMenu.setFocusable(true);
		optionMenu.setBackgroundDrawable(new BitmapDrawable());
		int[] location = new int[2];
		txLimit.getLocationOnScreen(location);
		optionMenu.showAsDropDown(parentView);
	}

	private static PopupWindow shopMenu;
	/**
	 * Builds the label list here rather than from data: three entries normally, two when
	 * AppConfig.option6 is "2".
	 */
	public static void showShopMenu(Context context, int lengths, View parentView, TextView txLimit)
	{
		if(shopMenu!=null&&shopMenu.isShowing())
			return;
		List<String> items = new ArrayList<>();
		// The isEmpty check runs first, so a null option6 falls into the three-item branch instead
		// of throwing.
		if (!TextUtils.isEmpty(AppConfig.option6)&&AppConfig.option6.equals("2"))
		{
			items.add(context.getString(R.string.dh_list));
			items.add(context.getString(R.string.self_shop_order));
		}else {
			items.add(context.getString(R.string.dh_list));
			items.add(context.getString(R.string.shop_list));
			items.add(context.getString(R.string.self_shop_order));
		}

		LinearLayout view =(LinearLayout) LayoutInflater.from(context).inflate(R.layout.meua_sel_dl, null);
		ListView listView=(ListView) view.findViewById(R.id.listview_dl);
		TkItemAdapter dlAdapter = new TkItemAdapter(context, items);
		listView.setAdapter(dlAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Position maps straight into items, so the adapter must show them in list order.
				txLimit.setText(items.get(position));
				if (shopMenu != null) {
					shopMenu.dismiss();
				}
			}
		});

		shopMenu=new PopupWindow(view, lengths, ViewGroup.LayoutParams.WRAP_CONTENT);
		shopMenu.setFocusable(true);
		shopMenu.setBackgroundDrawable(new BitmapDrawable());
		int[] location = new int[2];
		txLimit.getLocationOnScreen(location);
		shopMenu.showAsDropDown(parentView);
	}


	private static PopupWindow actMenu;
	/**
	 * Same list-popup pattern as showOptionMenu, driven by the act option beans and
	 * ProfitOptionAdapter.
	 */
	public static void showActMenu(Context context, int lengths, View parentView, TextView txLimit, List<Profit_Bean.DataBean.ActBean.OptionsBeanX> options)
	{
		if(actMenu!=null&&actMenu.isShowing())
			return;
		LinearLayout view =(LinearLayout) LayoutInflater.from(context).inflate(R.layout.meua_sel_dl, null);
		ListView listView=(ListView) view.findViewById(R.id.listview_dl);
		ProfitOptionAdapter dlAdapter = new ProfitOptionAdapter(context, options);
		listView.setAdapter(dlAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				txLimit.setText(options.get(position).getName());
				if (actMenu != null) {
					actMenu.dismiss();
				}
			}
		});

		actMenu=new PopupWindow(view, lengths, ViewGroup.LayoutParams.WRAP_CONTENT);
		actMenu.setFocusable(true);
		actMenu.setBackgroundDrawable(new BitmapDrawable());
		int[] location = new int[2];
		txLimit.getLocationOnScreen(location);
		actMenu.showAsDropDown(parentView);
	}


	private static PopupWindow otherMenu;
	/**
	 * Same list-popup pattern, driven by the other option beans and OptionsAdapter.
	 */
	public static void showOtherMenu(Context context, int lengths, View parentView, TextView txLimit, List<Profit_Bean.DataBean.OtherBean.OptionsBeanXX> options)
	{
		if(otherMenu!=null&&otherMenu.isShowing())
			return;
		LinearLayout view =(LinearLayout) LayoutInflater.from(context).inflate(R.layout.meua_sel_dl, null);
		ListView listView=(ListView) view.findViewById(R.id.listview_dl);
		OptionsAdapter dlAdapter = new OptionsAdapter(context, options);
		listView.setAdapter(dlAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				txLimit.setText(options.get(position).getName());
				if (otherMenu != null) {
					otherMenu.dismiss();
				}
			}
		});

		otherMenu=new PopupWindow(view, lengths, ViewGroup.LayoutParams.WRAP_CONTENT);
		otherMenu.setFocusable(true);
		otherMenu.setBackgroundDrawable(new BitmapDrawable());
		int[] location = new int[2];
		txLimit.getLocationOnScreen(location);
		otherMenu.showAsDropDown(parentView);
	}

	private static PopupWindow orderMenu;
	/**
	 * Order-source dropdown: the txd entry is always hidden, and the other three optional entries
	 * follow the same AppConfig "2" rule as showBbMenu.
	 */
	public static void showOrderMenu(Context context, int lengths, View parentView, final TextView textView,boolean isEvent)
	{
		if(orderMenu!=null&&orderMenu.isShowing())
			return;
		LinearLayout view =(LinearLayout) LayoutInflater.from(context).inflate(R.layout.meua_sel_state_order, null);
		final TextView tbtm=(TextView)view.findViewById(R.id.tx_tbtm);
		final TextView jind=(TextView)view.findViewById(R.id.tx_jind);
		final TextView pindd=(TextView)view.findViewById(R.id.tx_pindd);
		final TextView wph=(TextView)view.findViewById(R.id.tx_wph);
		final TextView txd=(TextView)view.findViewById(R.id.tx_txd);
		txd.setVisibility(View.GONE);

		if (AppConfig.option1.equals("2")){
			jind.setVisibility(View.GONE);
		}else {
			jind.setVisibility(View.VISIBLE);
		}

		if (AppConfig.option2.equals("2")){
			pindd.setVisibility(View.GONE);
		}else {
			pindd.setVisibility(View.VISIBLE);
		}

		if (AppConfig.option3.equals("2")){
			wph.setVisibility(View.GONE);
		}else {
			wph.setVisibility(View.VISIBLE);
		}
		tbtm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(orderMenu!=null)
				{
					orderMenu.dismiss();
					textView.setText(tbtm.getText().toString());
				}
			}
		});

		jind.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(orderMenu!=null)
				{
					orderMenu.dismiss();
					textView.setText(jind.getText().toString());
				}
			}
		});

		pindd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(orderMenu!=null)
				{
					orderMenu.dismiss();
					textView.setText(pindd.getText().toString());
				}
			}
		});

		wph.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(orderMenu!=null)
				{
					orderMenu.dismiss();
					textView.setText(wph.getText().toString());
				}
			}
		});

		txd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(orderMenu!=null)
				{
					orderMenu.dismiss();
					textView.setText(txd.getText().toString());
				}
			}
		});

		orderMenu=new PopupWindow(view, lengths, ViewGroup.LayoutParams.WRAP_CONTENT);
		orderMenu.setFocusable(true);
		orderMenu.setBackgroundDrawable(new BitmapDrawable());
		int[] location = new int[2];
		textView.getLocationOnScreen(location);
		orderMenu.showAsDropDown(parentView);
	}

	/**
	 * Static holder for an empty marker interface; the stored reference lives for the whole
	 * process until replaced.
	 */
	public static Callback callback;
	public static void setCallback(Callback callback) {
		AppTools.callback = callback;
	}


	private static long lastActionTime;
	private static long lastEventTime;
	public interface Callback {

	}

	/**
	 * Each file is first inserted into the system gallery. The returned content string is parsed
	 * as a Uri. One image uses ACTION_SEND and two or more use ACTION_SEND_MULTIPLE, both through
	 * a chooser with an empty title.
	 */
	public static void shareImages(List<File> files, Context context) {

		List<String> images = new ArrayList<>();
		if (files.size() > 0) {
			for (File file : files) {
				images.add(insertImageToGallery(context, file.getPath()));
			}
		}

		// Any failure while building or starting the share intent is swallowed, so a failed share
		// gives no feedback.
		try {
			if (images.size() > 0) {
				if (images.size() == 1) {
					Uri uri = Uri.parse(images.get(0));
					Intent share = new Intent();
					share.setAction(Intent.ACTION_SEND);
					share.putExtra(Intent.EXTRA_STREAM, uri);
					share.setType("image/*");
					context.startActivity(Intent.createChooser(share, ""));
				} else if (images.size() > 1) {
					ArrayList<Uri> imagesToSend = new ArrayList<>();
					for (String filePath : images) {
						imagesToSend.add(Uri.parse(filePath));
					}
					Intent share = new Intent();
					share.setAction(Intent.ACTION_SEND_MULTIPLE);
					share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imagesToSend);
					share.setType("image/*");
					context.startActivity(Intent.createChooser(share, ""));
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Returns the media store content string for the inserted image, or "" when the source file
	 * cannot be found.
	 */
	private static String insertImageToGallery(Context context, String imagePath) {
		String result = "";
		try {
			result = MediaStore.Images.Media.insertImage(context.getContentResolver(),
					imagePath, "", "");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		return result;
	}


	/**
	 * 判断是否安装了对应包名的App
	 *
	 * @param context context
	 * @param pkgname 包名
	 * @return true 安装了；false 未安装
	 */
	public static boolean isPackageInstalled(Context context, String pkgname) {
		if (pkgname == null || "".equals(pkgname)) {
			return false;
		}

		try {
			PackageManager pm = context.getPackageManager();
			// getPackageInfo throws NameNotFoundException for a package that is not installed,
			// which is turned into false.
			pm.getPackageInfo(pkgname, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Opens the link in the installed app with package name com.taobao.taobao. Otherwise it shows
	 * a toast and opens WebActivity with an https form of the same address.
	 */
	public static void openLink(String url, Context context) {

		if (isPackageInstalled(context, "com.taobao.taobao")) {
			openInTaobao(url, context);

		} else {
			Toast.makeText(context, R.string.open_link_onWeb, Toast.LENGTH_SHORT).show();
			//http打开本网
			if (url.contains(":")) {
				String[] erro = url.split(":");
				if (erro.length > 1) {
					String data = "https:" + erro[1];
					context.startActivity(new Intent(context, WebActivity.class).putExtra("url", data));
				}
			}
		}
	}

	/**
	 * The context is cast to Activity, so callers must pass an Activity or the call throws
	 * ClassCastException.
	 */
	public static void openInTaobao(String url, Context context) {
		AlibcShowParams alibcShowParams = new AlibcShowParams();
		alibcShowParams.setOpenType(OpenType.Native);
		alibcShowParams.setClientType("taobao");
		alibcShowParams.setBackUrl("alisdk://");
		//优先级策略
		alibcShowParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeJumpH5);
		AlibcTaokeParams alibcTaokeParams = new AlibcTaokeParams("", "", "");
		// 设置pid，组成为mm_xxx_xxx_xxx的形式
		alibcTaokeParams.setPid("YOUR_TAOKE_PID");
		// 设置adzoneid
		alibcTaokeParams.setAdzoneid("YOUR_ADZONE_ID");
		// 通过淘客打开时进行参数设置
		alibcTaokeParams.extraParams = new HashMap<String, String>();
		alibcTaokeParams.extraParams.put("taokeAppkey", "YOUR_TAOKE_APPKEY");
		//打开链接
		Map<String, String> exParams = new HashMap<>();
		AlibcTrade.openByUrl((Activity) context, "", url, null,
				null, null, alibcShowParams, alibcTaokeParams, exParams, new AlibcTradeCallback() {
					@Override
					public void onTradeSuccess(AlibcTradeResult alibcTradeResult) {

					}

					@Override
					public void onFailure(int i, String s) {
						// On SDK failure, a VIEW intent with the "taobao:" scheme plus the part
						// after the first colon is tried first. A failure there only shows a
						// toast. Only an exception outside that inner try reaches the WebActivity
						// fallback below.
						try {
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_VIEW);
							if (url.contains(":")) {
								String[] erro = url.split(":");
								try {
									Uri uri = Uri.parse("taobao:" + erro[1]);
									intent.setData(uri);
									context.startActivity(intent);
								} catch (Exception e) {
									Toast.makeText(context, R.string.open_link_erro, Toast.LENGTH_SHORT).show();
								}
							}
						} catch (Exception e) {
							Toast.makeText(context, R.string.open_link_erro, Toast.LENGTH_SHORT).show();
							//http打开本网
							if (url.contains(":")) {
								String[] erro = url.split(":");
								if (erro.length > 1) {
									String data = "https:" + erro[1];
									context.startActivity(new Intent(context, WebActivity.class).putExtra("url", data));
								}
							}
						}
					}
				});
	}

	/**
	 * Uses the text ClipboardManager API; the success toast is shown only when the service exists
	 * and showToasts is true, and errors are silently ignored.
	 */
	public static void copyToClipboard(String text, Context context) {
		try {
			ClipboardManager cmb = (ClipboardManager) context.getSystemService(
					Context.CLIPBOARD_SERVICE);
			if (cmb != null) {
				cmb.setText(text);
				showToast(context, context.getString(R.string.copy_success));
			}
		} catch (Exception e) {
		}
	}

	/**
	 * @param page 文章类型
	 */
	public static String getArticleUrl(String page) {
		// page and app_id are appended as they are, with no URL encoding. For example, page "2"
		// yields a URL ending in "detail/article?type=2&app_id=" followed by the user's id.
		UserConfig userConfig = UserConfig.instance();
		// The result is the base URL held in AppConfig.webBaseUrl followed directly by the path, so
		// that value must end in "/".
		return AppConfig.webBaseUrl + "detail/article?type=" + page + "&app_id=" + userConfig.app_id;
	}


	public static String getBaseHost() {
		if (!TextUtils.isEmpty(AppConfig.webBaseUrl) && AppConfig.webBaseUrl.contains("//")) {
			String[] url = AppConfig.webBaseUrl.split("//");
			if (url.length > 1) {
				String host = url[1];
				if (!TextUtils.isEmpty(host) && host.contains(".")) {
					String[] domain = host.split("\\.");
					if (domain.length > 0) {
						return domain[0];
					}
				}
			}
		}
		return "";
	}


	/**
	 * Seconds to clock text. For example, 59 gives "00:59", 125 gives "02:05", and 3725 gives
	 * "01:02:05"; the hour part only appears from 3600 upward.
	 */
	public static String formatDuration(int duration) {
		if (duration < 60) {
			return String.format("00:%02d", duration % 60);
		} else if (duration < 3600) {
			return String.format("%02d:%02d", duration / 60, duration % 60);
		} else {
			return String.format("%02d:%02d:%02d",
					duration / 3600, (duration % 3600) / 60, duration % 60);
		}
	}



	/**
	 * 设置状态栏为白色
	 *
	 * @param activity
	 */
	@TargetApi(21)
	public static void setStatusBarWhite(Activity activity) {
		try {
			// setStatusBarColor exists only from API 21, and it takes effect only when
			// FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set first.
			if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)) {//状态栏白色
				Window window = activity.getWindow();
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(activity.getResources().getColor(R.color.white));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 修改状态栏颜色为黑色
	 *
	 * @param activity
	 */
	@TargetApi(21)
	public static void setStatusBarBlack(Activity activity) {
		try {
			// Same API 21 guard and flag requirement as setStatusBarWhite, using the black colour
			// resource.
			if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)) {//状态栏黑色
				Window window = activity.getWindow();
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(activity.getResources().getColor(R.color.black));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
