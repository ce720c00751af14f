/*
 * Builds and shows a list dialog pinned to the bottom of the screen, filled by a MenuListAdapter
 * from the prompt, the items, the selected-index string and a localized cancel label. A tapped row
 * is turned into an item index, reported through MenuItemCallback, and the dialog is then
 * dismissed. The shorter overload delegates with no cancel listener. The dialog is returned
 * already showing, so the caller can keep it to dismiss it later.
 */
package com.zennoria.yzjapplication.tools;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zennoria.yzjapplication.R;

public class MenuDialogUtils {

    public interface MenuItemCallback{
        /**
         * Receives the row index after the title-row shift has been applied.
         */
        void onItemSelected(int index);
    }

    /**
     * 显示单选弹窗
     */

    public static Dialog showMenuDialog(Context context, String prompt, String[] items, String selectedIndex, MenuItemCallback itemCallback) {
        return showMenuDialog(context, prompt, items, selectedIndex, itemCallback, null);
    }

    /**
     * Full variant: the optional listener is notified only when the dialog is cancelled by the
     * back key or an outside tap, not when a row is tapped, because that path calls dismiss().
     */
    public static Dialog showMenuDialog(Context context, String prompt, String[] items, String selectedIndex, MenuItemCallback itemCallback, DialogInterface.OnCancelListener listener) {
        String cancelItem = context.getString(R.string.cancel);
        final Dialog dialog = new Dialog(context, R.style.MMThem_DataSheet);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout contViewLay = (LinearLayout) inflater.inflate(R.layout.alert_dialog_menu_layout, null);
        // An oversized minimum width makes the content stretch across the whole dialog window.
        contViewLay.setMinimumWidth(10000);
        final ListView lv = (ListView) contViewLay.findViewById(R.id.content_list);
        MenuListAdapter adapter = new MenuListAdapter(context, prompt, items, selectedIndex, cancelItem);
        lv.setAdapter(adapter);
        lv.setDividerHeight(0);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 有标题时第一行为标题，选项下标需减一
                if (prompt != null && !prompt.equals("")) {
                    if (position - 1 >= 0) {
                        itemCallback.onItemSelected(position - 1);
                        dialog.dismiss();
                        lv.requestFocus();
                        return;
                    }
                }
                itemCallback.onItemSelected(position);
                dialog.dismiss();
                lv.requestFocus();
            }
        });
        {
            // Positions the window at the bottom edge. The block only adjusts the layout
            // parameters of the dialog window.
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.x = 0; //新位置X坐标
            lp.y = -1000; //新位置Y坐标
            lp.gravity = Gravity.BOTTOM;
            dialog.onWindowAttributesChanged(lp);// 更新布局
        }
        dialog.setCanceledOnTouchOutside(true);// 点击Dialog外部可取消
        // A null listener leaves the dialog without any cancel callback.
        if (listener != null) dialog.setOnCancelListener(listener);
        dialog.setContentView(contViewLay);
        dialog.show();
        return dialog;
    }
}
