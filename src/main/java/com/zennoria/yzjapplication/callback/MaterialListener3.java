package com.zennoria.yzjapplication.callback;

import com.zennoria.yzjapplication.bean.MaterialBean_3;

/**
 * Receives the MaterialBean_3 item passed to MaterialDispatcher3.notifyChosen.
 */
public interface MaterialListener3 {
    void onChosen(MaterialBean_3.DataBeanX.DataBean data);
}
