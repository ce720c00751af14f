/*
 * Collects real-name details. The phone field is filled from UserConfig and locked. The user picks
 * a province and city from a two-level picker and types a name and ID number. The picker is fed
 * from the province list and the matching per-province city lists given to the constructor. On
 * confirm the fields are checked and, if a listener is set, the dialog closes and passes the four
 * values to OnSubmitListener.onSubmit.
 */
package com.zennoria.yzjapplication.custom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.bean.UserConfig;

import java.util.ArrayList;
import java.util.List;

public class RealNameDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private OnSubmitListener listener;

    private final RelativeLayout rollLayout;
    private final LinearLayout allLayout;
    private ArrayList<String> provinces = new ArrayList<>();
    /**
     * Runs in parallel with provinces: cities.get(i) holds the cities of provinces.get(i).
     */
    private ArrayList<List<String>> cities = new ArrayList<>();
    private final TextView provinceText;
    private final TextView cityText;
    private final EditText nameEdit;
    private final EditText cardEdit;

    public RealNameDialog(Context context, ArrayList<String> provinces, ArrayList<List<String>> cities) {
        super(context, R.style.mdialog);
        this.context = context;
        // Both lists are stored by reference, so changes the caller makes later show up the next
        // time the picker opens.
        this.provinces = provinces;
        this.cities = cities;

        UserConfig userConfig = UserConfig.instance();

        View view = LayoutInflater.from(getContext()).inflate(R.layout.level_dialog, null);
        EditText phone = (EditText) view.findViewById(R.id.ed_phone);
        phone.setText(userConfig.phone);
        // Shown for reference only; the phone number is not passed to onSubmit.
        phone.setEnabled(false);
        TextView levelCancle = (TextView) view.findViewById(R.id.tx_cancle);
        TextView levelOk = (TextView) view.findViewById(R.id.tx_ok);
        levelCancle.setOnClickListener(this);
        levelOk.setOnClickListener(this);
        allLayout = view.findViewById(R.id.rel_all);
        rollLayout = (RelativeLayout) view.findViewById(R.id.rollview);
        provinceText = view.findViewById(R.id.tx_sheng);
        cityText = view.findViewById(R.id.tx_shi);
        provinceText.setOnClickListener(this);
        cityText.setOnClickListener(this);
        nameEdit = view.findViewById(R.id.edit_name);
        cardEdit = view.findViewById(R.id.edit_cardnum);
        setContentView(view);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The province text and the city text open the same picker, which sets both together.
            case R.id.tx_sheng:
                showAreaPicker();
                break;
            case R.id.tx_shi:
                showAreaPicker();
                break;
            case R.id.tx_cancle:
                dismiss();
                break;
            // Checks province, name and ID number in that order, for emptiness only. City is not
            // checked, so an empty city can still be submitted.
            case R.id.tx_ok:
                String province = provinceText.getText().toString();
                String city = cityText.getText().toString();
                String trueName = nameEdit.getText().toString();
                String idCard = cardEdit.getText().toString();
                if (TextUtils.isEmpty(province)) {
                    Toast.makeText(context, "请选择地区", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(trueName)) {
                    Toast.makeText(context, "请输入您的真实姓名", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(idCard)) {
                    Toast.makeText(context, "请输入您的身份证号码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // With no listener, confirm does nothing, not even close the dialog. With a
                // listener, the dialog is dismissed before the callback runs.
                if (listener != null) {
                    dismiss();
                    listener.onSubmit(province, city, trueName, idCard);
                }
                break;
        }
    }

    private void showAreaPicker() {
        // With no provinces the picker is never built, so taps on the area fields do nothing.
        if (provinces.size() == 0) return;
        // The picker is attached inside rollview through setDecorView instead of the window's root
        // view.
        OptionsPickerView pickerView = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                String province = provinces.get(options1);
                String city = "";
                try {
                    // If there is no city list for options1, or options2 is out of range, the
                    // exception is swallowed and city stays "", so only the province is shown.
                    city = cities.get(options1).get(options2);
                } catch (Exception e) {

                }
                provinceText.setText(province);
                cityText.setText(city);
            }
        }).setTitleText("地区选择")
                .a(Color.WHITE)
                .e(Color.BLACK)
                .f(Color.BLACK)
                .d(16)
                .b(16)
                .c(16)
                .a(false)
                .setDecorView(rollLayout)
                .build();
        // Passing both lists links the columns: the second column shows cities.get(selected
        // province index).
        pickerView.setPicker(provinces, cities);
        pickerView.show();
    }

    /**
     * Receives the values once confirm's checks pass; province, name and ID number are non-empty,
     * but city may be empty.
     */
    public interface OnSubmitListener {
        void onSubmit(String province, String city, String trueName, String idCard);
    }

    /**
     * Must be set before confirm for anything to be submitted; a later call replaces the earlier
     * listener.
     */
    public void setSubmitListener(OnSubmitListener submitListener) {
        this.listener = submitListener;
    }
}
