/*
 * Has a single method, so a lambda item -> ... can implement it.
 */
package com.zennoria.yzjapplication.callback;

import com.zennoria.yzjapplication.bean.PosterMaterialBean;

/**
 * Receives the share click of a poster material row, with its PosterMaterialBean item.
 */
public interface PosterMaterialListener {
    void onShareClicked(PosterMaterialBean.DataBeanX.DataBean item);
}
