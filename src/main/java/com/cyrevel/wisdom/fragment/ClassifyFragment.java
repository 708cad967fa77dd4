/*
 * Shows the catalog entries passed in through fragment arguments as a single row of buttons in a
 * FlexboxLayout. newInstance stores the list under "Data", onCreate reads it back, and
 * onCreateView binds the views and builds one button per entry. Tapping a button posts a
 * PictureBookEventMessage carrying that entry on the default EventBus, unless its catalog id is
 * -1. Every tap then closes the screen through the host activity's back handling.
 */
package com.cyrevel.wisdom.fragment;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.flexbox.FlexboxLayout;
import com.cyrevel.utils.CommonUtils;
import com.cyrevel.utils.DisplayUtil;
import com.cyrevel.wisdom.application.BaseFragment;
import com.cyrevel.wisdom.bean.ResourceCatalogBean;
import com.cyrevel.wisdom.event.PictureBookEventMessage;
import com.cyrevel.wisdom.minxue.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 绘本分类
 */

public class ClassifyFragment extends BaseFragment {

    @BindView(R.id.lableViewGroup)
    FlexboxLayout flexboxLayout;
    /**
     * Starts empty, so that showCatalogBeanList has a list to walk when no "Data" argument was
     * supplied.
     */
    private ArrayList<ResourceCatalogBean> catalogBeanList = new ArrayList<>();

    public static ClassifyFragment newInstance(ArrayList<ResourceCatalogBean> catalogBeanList) {
        ClassifyFragment f = new ClassifyFragment();
        Bundle b = new Bundle();
        // The "Data" key must match the one onCreate reads, or the list is lost and the empty
        // default is shown.
        b.putParcelableArrayList("Data", catalogBeanList);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("Data")) {
            catalogBeanList = bundle.getParcelableArrayList("Data");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_picture_book_classify_layout, null, false);
        // Binding has to run before flexboxLayout is used below, since it fills that field and
        // wires the close button.
        ButterKnife.bind(this, view);
        // With FlexboxLayout's constants, a wrap of 0 means no wrapping and a direction of 0 means
        // a row, so every button stays on one horizontal line.
        flexboxLayout.setFlexWrap(0);
        flexboxLayout.setFlexDirection(0);
        showCatalogBeanList(catalogBeanList);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    /**
     * Buttons are appended to whatever the layout already holds, so each call adds another full
     * set.
     */
    public void showCatalogBeanList(List<ResourceCatalogBean> catalogBeanList) {
        for (final ResourceCatalogBean catalogBean : catalogBeanList) {
            Button button = new Button(getActivity());
            FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
            button.setLayoutParams(layoutParams);
            int dip10 = DisplayUtil.dip2px(10);
            int dip5 = DisplayUtil.dip2px(5);
            // sp16 holds the pixel size of 12sp; setTextSize below is given COMPLEX_UNIT_PX so
            // that this value is not scaled a second time.
            int sp16 = DisplayUtil.sp2px(12);
            layoutParams.setMargins(dip10, dip5, dip10, dip5);
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp16);
            button.setMaxLines(1);
            button.setGravity(Gravity.CENTER);
            button.setPadding(dip5, dip5, dip5, dip5);
            button.setTextColor(0xFFFFFFFF);
            button.setText(CommonUtils.nullToString(catalogBean.getCatalogName()));
            button.setBackgroundResource(R.drawable.picture_grid_btn);
            button.setOnClickListener(v -> {
                // An entry with id -1 posts no event, but its button still closes the window.
                if (-1 != catalogBean.getCatalogId()) {
                    EventBus.getDefault().post(new PictureBookEventMessage(catalogBean, 1));
                }
                onCloseWindows();
            });
            flexboxLayout.addView(button);
        }
    }

    @OnClick(R.id.closeWindows)
    public void onCloseWindows() {
        // Closing goes through the host activity's back-press handling, so whatever that activity
        // does on back decides what leaves the screen.
        getActivity().onBackPressed();
    }
}
