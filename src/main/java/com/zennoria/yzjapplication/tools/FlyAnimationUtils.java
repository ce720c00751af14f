/*
 * Plays a short fly-to effect. A temporary icon view is added to the given container, moved along
 * a quadratic curve built from two views' window positions while fading and rotating, and removed
 * when the animation stops.
 */
package com.zennoria.yzjapplication.tools;

import android.content.Context;
import android.graphics.Path;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.florent37.viewanimator.AnimationListener;
import com.github.florent37.viewanimator.ViewAnimator;
import com.zennoria.yzjapplication.R;

public class FlyAnimationUtils {
    //从开始View沿曲线飞向结束View的动画
    public static void playFlyAnimation(View startView, View endView,Context context, final LinearLayout layout_container) {
        //开始View左上角坐标
        int startPos[] = new int[2];
        int endPos[] = new int[2];
        startView.getLocationInWindow(startPos);//获取控件左上角的坐标，并将其值传送到数组里
        endView.getLocationInWindow(endPos);//结束View左上角坐标
        Path path = new Path();
        // The curve starts 200 px above the start view. It bends through a control point at the
        // end view's x and the start view's y, and ends 100 px right of and 200 px above the end
        // view's top-left corner.
        path.moveTo(startPos[0], startPos[1]-200);//起点在开始View上方
        path.quadTo(endPos[0], startPos[1], endPos[0]+100, endPos[1]-200);//前两个是曲线控制点坐标，后两个是终点坐标
        //动态添加一个View
        final TextView flyingView = new TextView(context);
        flyingView.setBackgroundResource(R.mipmap.ic_subtract_new);
        //将文字显示位置设置在中间
        flyingView.setGravity(Gravity.CENTER);
        //设置大小
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(dpToPx(context,20),dpToPx(context, 20));
        layout_container.addView(flyingView,layoutParams);//将动画View加入父布局
        //开始动画
        ViewAnimator.animate(flyingView).path(path).alpha(250,0).rotation(-360).accelerate().duration(500).onStop(new AnimationListener.Stop() {
            @Override
            public void onStop() {
                //动画结束后，父布局移除对应子view
                layout_container.removeView(flyingView);
            }
        }).start();
    }

    /**
     * dp转换为px
     */
    public static int dpToPx(Context context, double dp) {
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 15 dp at
        // density 1.5 is 22.5, plus 0.5 gives 23.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5);
    }
}
