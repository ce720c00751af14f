package com.zennoria.yzjapplication.callback;

import com.zennoria.yzjapplication.bean.MaterialBean_2;

/**
 * Receives the MaterialBean_2 item passed to MaterialDispatcher2.notifyChosen.
 */
public interface MaterialListener2 {
    void onChosen(MaterialBean_2.DataBeanX.DataBean unit);
}
