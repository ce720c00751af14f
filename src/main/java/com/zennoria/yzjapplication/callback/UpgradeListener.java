/*
 * Row callbacks for the upgrade screen's host: task rows pass type, level id and link, and
 * finished levels pass their whole bean.
 */
package com.zennoria.yzjapplication.callback;

import com.zennoria.yzjapplication.bean.Up_Bean;

/**
 * The buttons of the agent upgrade screen: a condition task's "go and finish" (its type, level id
 * and link) and a level's upgrade button once its progress is complete.
 */
public interface UpgradeListener {
    void onTaskClicked(String type, String levelId, String url);

    void onUpgradeClicked(Up_Bean.DataBean level);
}
