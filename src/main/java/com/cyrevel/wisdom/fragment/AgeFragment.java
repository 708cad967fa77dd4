/*
 * Shows the age groups passed in as a set of buttons and reports the tapped group on the EventBus
 * before closing. onCreate takes the list from the arguments. onCreateView makes sure the list
 * ends with a "关闭" entry, then builds one button per entry in a FlexboxLayout. A tap posts a
 * PictureBookEventMessage only for a group with a non-empty grade, and every tap, the close entry
 * included, leaves through the activity's onBackPressed.
 */
package com.cyrevel.wisdom.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.flexbox.FlexboxLayout;
import com.cyrevel.utils.CommonUtils;
import com.cyrevel.utils.DisplayUtil;
import com.cyrevel.wisdom.application.BaseFragment;
import com.cyrevel.wisdom.bean.AgeGroupBean;
import com.cyrevel.wisdom.event.PictureBookEventMessage;
import com.cyrevel.wisdom.minxue.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 *分级阅读年龄段选择器
 */
public class AgeFragment extends BaseFragment {

    @BindView(R.id.lableViewGroup)
    FlexboxLayout flexboxLayout;

    /**
     * Starts empty so onCreateView still works without arguments; onCreate replaces it with the
     * argument list.
     */
    private ArrayList<AgeGroupBean> ageGroupBeanList = new ArrayList<>();


    public static AgeFragment newInstance(ArrayList<AgeGroupBean> ageGroupBeanList) {

        AgeFragment f = new AgeFragment();

        Bundle b = new Bundle();
        b.putParcelableArrayList("Data", ageGroupBeanList);
        f.setArguments(b);
        return f;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("Data")) {
            ageGroupBeanList = bundle.getParcelableArrayList("Data");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_picture_book_age_layout, null, false);
        ButterKnife.bind(this, view);

        // wrap lines, column direction
        flexboxLayout.setFlexWrap(1);
        flexboxLayout.setFlexDirection(2);

        // The close entry is added only when the last item is not already one, so recreating the
        // view on the same list adds no second close button. An empty list gets no close button at
        // all.
        if (ageGroupBeanList.size() != 0) {
            if (!"关闭".equals(ageGroupBeanList.get(ageGroupBeanList.size() - 1).getGradeName())) {
                ageGroupBeanList.add(new AgeGroupBean("关闭"));
            }
        }

        showCatalogBeanList(ageGroupBeanList);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    public void showCatalogBeanList(List<AgeGroupBean> ageGroupBeanList) {

        // Buttons are added in list order, so the close entry ends up last.
        for (final com.cyrevel.wisdom.bean.AgeGroupBean ageGroupBean : ageGroupBeanList) {
            Button button = new Button(getActivity());
            FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
            button.setLayoutParams(layoutParams);

            int dip10 = DisplayUtil.dip2px(10);
            int dip5 = DisplayUtil.dip2px(5);
            // Text size is 12sp converted to pixels, which is why the size below is set in
            // COMPLEX_UNIT_PX.
            int sp16 = DisplayUtil.sp2px(12);

            // Margins are 10dp on the left and right and 5dp on the top and bottom.
            layoutParams.setMargins(dip10, dip5, dip10, dip5);
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp16);
            button.setMaxLines(1);
            button.setGravity(Gravity.CENTER);
            button.setPadding(dip5, dip5, dip5, dip5);
            button.setTextColor(Color.WHITE);
            button.setText(CommonUtils.nullToString(ageGroupBean.getGradeName()));
            button.setBackgroundResource(R.drawable.picture_grid_btn);

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An entry with a null or empty grade posts nothing and only closes the
                    // picker.
                    if (!TextUtils.isEmpty(ageGroupBean.getGrade())) {
                          EventBus.getDefault().post(new PictureBookEventMessage(ageGroupBean, 0));
                        }
                        onCloseWindows();

                }
            });

            flexboxLayout.addView(button);
        }
    }


    /**
     * Closes the picker by handing off to the host activity's back handling.
     */
    public void onCloseWindows() {
        getActivity().onBackPressed();
    }
}
