/*
 * Screen that hosts one fragment: a subclass gives the title string resource and the fragment, and
 * initViews sets the title and places the fragment in the content frame.
 */
package com.zennoria.yzjapplication.base;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;

/** A screen that shows one fragment under a title bar with a back button. */
public abstract class FragmentHostActivity extends BaseActivity {

    protected abstract int titleId();

    protected abstract Fragment content();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_host;
    }

    @Override
    protected void initViews() {
        getView(R.id.img_back).setOnClickListener(this);
        ((TextView) getView(R.id.tx_title)).setText(titleId());
        // content() runs on each initViews, so a recreated activity puts a new fragment in place
        // of a restored one.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, content()).commit();
    }

    @Override
    public void viewClick(View v) {
        // The back arrow only closes this screen.
        if (v.getId() == R.id.img_back) finish();
    }
}
