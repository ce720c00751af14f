package com.zennoria.yzjapplication.callback;

import com.zennoria.yzjapplication.bean.PosterMaterialBean;

/**
 * Static relay for one MaterialListener3; setCallback replaces the previous one.
 */
public class MaterialDispatcher3 {
    private static MaterialListener3 callback;

    /**
     * Throws NullPointerException when no listener is set.
     */
    public static void notifyChosen(PosterMaterialBean.DataBeanX.DataBean item) {
        callback.onChosen(item);
    }

    public static void setCallback(MaterialListener3 l) {
        callback = l;
    }
}
