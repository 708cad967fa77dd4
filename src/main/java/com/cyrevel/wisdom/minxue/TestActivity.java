/*
 * A minimal activity that inflates the test layout and lets ButterKnife fill its reading
 * bottom-view field. Its init, click-binding and per-view click methods have empty bodies, so the
 * screen only shows the layout.
 */
package com.cyrevel.wisdom.minxue;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrevel.ui.ReadingBookBottomView;
import com.cyrevel.wisdom.application.BaseActivity;

public class TestActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.reading_function_button)
    ReadingBookBottomView readingFunctionButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_layout);
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {

    }

    public void bindClick() {

    }

    @Override
    public void onClick(View v) {
        // No listeners are set here, so this runs only if something else registers the activity.
        onClickViewAnimal(v);
    }

    @Override
    protected void onViewClick(View v) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
