package com.lljjcoder.style.citypickerview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the lljjcoder city picker (not served by a registry): a panel at the bottom of the
 * activity with linked province / city / district wheels (Android NumberPickers) over a small
 * region list it holds (Hong Kong, Macao and Taiwan only with setShowGAT(true)); the confirm text
 * hands the picked beans to the listener, the cancel text tells it onCancel.
 */
public class CityPickerView {
    /** name, then cities: each "city:district,district,...". */
    private static final String[][] REGIONS = {
            {"北京市", "北京市:东城区,西城区,朝阳区,海淀区"},
            {"上海市", "上海市:黄浦区,徐汇区,浦东新区"},
            {"广东省", "广州市:越秀区,天河区,海珠区", "深圳市:福田区,罗湖区,南山区"},
            {"浙江省", "杭州市:上城区,西湖区,滨江区", "宁波市:海曙区,鄞州区"},
            {"江苏省", "南京市:玄武区,鼓楼区", "苏州市:姑苏区,吴中区"},
            {"四川省", "成都市:锦江区,青羊区,武侯区"},
            {"湖北省", "武汉市:江岸区,武昌区,洪山区"},
            {"香港特别行政区", "香港岛:中西区,湾仔区"},
            {"澳门特别行政区", "澳门半岛:花地玛堂区,大堂区"},
            {"台湾省", "台北市:中正区,大安区"},
    };
    private static final int GAT_FROM = 7;

    private Context context;
    private CityConfig config = new CityConfig.Builder().build();
    private OnCityItemClickListener listener;
    private final List<ProvinceBean> provinces = new ArrayList<>();
    private final List<List<CityBean>> cities = new ArrayList<>();
    private final List<List<List<DistrictBean>>> districts = new ArrayList<>();
    private View shown;
    private Dialog dialog;

    public void init(Context context) {
        this.context = context;
    }

    /**
     * Unlike the library, which carries the full national region list, only the table above is
     * loaded, and the ids follow list position: the third province gets "13", its second city
     * "1302" and that city's first district "130201".
     */
    public void setConfig(CityConfig config) {
        this.config = config;
        provinces.clear();
        cities.clear();
        districts.clear();
        int count = config.showGAT ? REGIONS.length : GAT_FROM;
        for (int p = 0; p < count; p++) {
            String provinceId = String.valueOf(11 + p);
            provinces.add(new ProvinceBean(provinceId, REGIONS[p][0]));
            List<CityBean> cityList = new ArrayList<>();
            List<List<DistrictBean>> districtLists = new ArrayList<>();
            for (int c = 1; c < REGIONS[p].length; c++) {
                String[] city = REGIONS[p][c].split(":");
                String cityId = provinceId + String.format("%02d", c);
                cityList.add(new CityBean(cityId, city[0]));
                List<DistrictBean> districtList = new ArrayList<>();
                String[] names = city[1].split(",");
                for (int d = 0; d < names.length; d++) {
                    districtList.add(new DistrictBean(cityId + String.format("%02d", d + 1), names[d]));
                }
                districtLists.add(districtList);
            }
            cities.add(cityList);
            districts.add(districtLists);
        }
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    public void showCityPicker() {
        if (shown != null || context == null) return;
        if (provinces.isEmpty()) setConfig(config);
        FrameLayout root = new FrameLayout(context);
        if (config.showBackground) root.setBackgroundColor(0x60000000);
        root.setClickable(true);

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        panel.setClickable(true);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(config.titleBackgroundColor);
        TextView cancel = text(config.cancelText, config.cancelTextColor, config.cancelTextSize);
        TextView title = text(config.title, config.titleTextColor, config.titleTextSize);
        title.setGravity(Gravity.CENTER);
        TextView confirm = text(config.confirmText, config.confirmTextColor, config.confirmTextSize);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(confirm);
        panel.addView(bar);

        LinearLayout wheels = new LinearLayout(context);
        final NumberPicker provinceWheel = new NumberPicker(context);
        final NumberPicker cityWheel = new NumberPicker(context);
        final NumberPicker districtWheel = new NumberPicker(context);
        // visibleItems, drawShadows, lineColor and lineHeight are never read, so these platform
        // NumberPickers ignore settings that the library's own wheels draw with.
        for (NumberPicker wheel : new NumberPicker[]{provinceWheel, cityWheel, districtWheel}) {
            wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            wheels.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        if (config.wheelType == CityConfig.WheelType.PRO) cityWheel.setVisibility(View.GONE);
        if (config.wheelType != CityConfig.WheelType.PRO_CITY_DIS) districtWheel.setVisibility(View.GONE);
        panel.addView(wheels);
        root.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        fill(provinceWheel, provinces, config.provinceCyclic);
        fill(cityWheel, cities.get(0), config.cityCyclic);
        fill(districtWheel, districts.get(0).get(0), config.districtCyclic);
        provinceWheel.setOnValueChangedListener((picker, old, p) -> {
            fill(cityWheel, cities.get(p), config.cityCyclic);
            fill(districtWheel, districts.get(p).get(0), config.districtCyclic);
        });
        cityWheel.setOnValueChangedListener((picker, old, c) ->
                fill(districtWheel, districts.get(provinceWheel.getValue()).get(c), config.districtCyclic));

        cancel.setOnClickListener(v -> {
            dismiss();
            if (listener != null) listener.onCancel();
        });
        root.setOnClickListener(v -> {
            dismiss();
            if (listener != null) listener.onCancel();
        });
        confirm.setOnClickListener(v -> {
            int p = provinceWheel.getValue();
            int c = cityWheel.getValue();
            int d = districtWheel.getValue();
            dismiss();
            if (listener == null) return;
            CityBean city = config.wheelType == CityConfig.WheelType.PRO ? null : cities.get(p).get(c);
            DistrictBean district = config.wheelType == CityConfig.WheelType.PRO_CITY_DIS
                    ? districts.get(p).get(c).get(d) : null;
            listener.onSelected(provinces.get(p), city, district);
        });

        // The panel goes onto the activity's content view, or into a Dialog when no activity wraps
        // the context, rather than into the popup window the library shows.
        shown = root;
        Activity activity = activityOf(context);
        if (activity != null) {
            ((ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content)).addView(root,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            dialog = new Dialog(context);
            dialog.setContentView(root);
            dialog.show();
        }
    }

    private void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        } else if (shown != null && shown.getParent() instanceof ViewGroup) {
            ((ViewGroup) shown.getParent()).removeView(shown);
        }
        shown = null;
    }

    private TextView text(String text, int color, int sizeSp) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    private static void fill(NumberPicker wheel, List<?> items, boolean cyclic) {
        String[] names = new String[items.size()];
        for (int i = 0; i < names.length; i++) names[i] = String.valueOf(items.get(i));
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(names.length - 1);
        wheel.setDisplayedValues(names);
        wheel.setValue(0);
        wheel.setWrapSelectorWheel(cyclic);
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
