package com.zennoria.yzjapplication.callback;

import com.zennoria.yzjapplication.bean.MaterialBean_3;

/**
 * Static relay for one MaterialListener3; setCallback replaces the previous one.
 */
public class MaterialDispatcher3 {
    private static MaterialListener3 callback;

    /**
     * Throws NullPointerException when no listener is set.
     */
    public static void notifyChosen(MaterialBean_3.DataBeanX.DataBean item) {
        callback.onChosen(item);
    }

    public static void setCallback(MaterialListener3 l) {
        callback = l;
    }
}
