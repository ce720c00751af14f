package com.zennoria.yzjapplication.callback;

import com.zennoria.yzjapplication.bean.PosterMaterialBean;

/**
 * Receives the PosterMaterialBean item passed to MaterialDispatcher3.notifyChosen.
 */
public interface MaterialListener3 {
    void onChosen(PosterMaterialBean.DataBeanX.DataBean data);
}
