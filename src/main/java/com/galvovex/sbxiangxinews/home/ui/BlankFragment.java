/*
 * A fragment with no arguments, data loading or listeners; its only behavior is an error state.
 * getLayoutId names the layout that holds layout_error, which BlankFragment_ViewBinding binds, and
 * showErrorView reveals that view.
 */
package com.galvovex.sbxiangxinews.home.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.galvovex.sbxiangxinews.R;
import com.galvovex.sbxiangxinews.base.BaseFragment;

public class BlankFragment extends BaseFragment {


    @BindView(R.id.layout_error)
    LinearLayout layout_error;

    @Override
    protected void initArgs(Bundle args) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.blank_fragment_layout;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void showErrorView() {
        layout_error.setVisibility(View.VISIBLE);
        // The instanceof check keeps the cast from failing under another host activity; only a
        // HomeActivityNew host has its tab container hidden.
        if (mActivity instanceof HomeActivityNew) {
            ((HomeActivityNew) mActivity).flNewsNiceTabContaner.setVisibility(View.GONE);
        }
    }


}
