/*
 * Puts up to three chart child fragments on one page, built from a ChartListBean passed in the
 * arguments. onCreate reads the bean and initViews chooses the charts: the combo chart for the
 * task list and the column chart for the self list appear only when their list is non-empty, while
 * the pie chart always appears, given an empty list when there is no study data. Each show method
 * replaces its container through the child fragment manager.
 */
package com.cyrevel.wisdom.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.cyrevel.wisdom.application.BaseFragment;
import com.cyrevel.wisdom.bean.ChartListBean;
import com.cyrevel.wisdom.bean.ColumnChartBean;
import com.cyrevel.wisdom.bean.ComboChartBean;
import com.cyrevel.wisdom.bean.PieChartBean;
import com.cyrevel.wisdom.minxue.R;

import java.util.ArrayList;
import java.util.List;

//把曲线图、饼状图、柱形图放到一个页面显示
public class StudyRecordsFragment extends BaseFragment {

    private ColumnChartFragment columnFragment;
    private PieChartFragment pieFragment;
    private ComboLineColumnChartFragment comboFragment;
    /**
     * Null unless the arguments hold the "ChartListBean" key; initViews reads it without a check.
     */
    private ChartListBean chartListBean;

    public StudyRecordsFragment() {
        // Required empty public constructor
    }

    public static StudyRecordsFragment newInstance(ChartListBean chartListBean) {
        StudyRecordsFragment f = new StudyRecordsFragment();
        Bundle b = new Bundle();
        b.putParcelable("ChartListBean", chartListBean);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle b = getArguments();
        if (b != null && b.containsKey("ChartListBean")) {
            chartListBean = b.getParcelable("ChartListBean");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the layout's root layout_* attributes are not resolved
        // against a container.
        View view = inflater.inflate(R.layout.fragment_study_records_layout, null, false);
        ButterKnife.bind(this, view);
        initViews();
        return view;
    }

    private void initViews() {
        if (chartListBean.getTaskList() != null && chartListBean.getTaskList().size() != 0) {
            showComboFragment(chartListBean.getTaskList());
        }

        if (chartListBean.getSelfList() != null && chartListBean.getSelfList().size() != 0) {
            showColumnFragment(chartListBean.getSelfList());
        }

        if (chartListBean.getStudyList() != null && chartListBean.getStudyList().size() != 0) {
            showPieFragment(chartListBean.getStudyList());
        }else {
            // With no study data the pie chart still gets an empty list, so its slot is never left
            // blank.
            showPieFragment(new ArrayList<PieChartBean>());
        }
    }

    public void showComboFragment(List<ComboChartBean> taskList) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // The cast needs an ArrayList at runtime; any other List type throws ClassCastException
        // here.
        comboFragment = ComboLineColumnChartFragment.newInstance((ArrayList<ComboChartBean>) taskList);
        // Each call replaces any fragment already in the container with a new one.
        ft.replace(R.id.combo_chart_fragment, comboFragment);
        // commitAllowingStateLoss commits even after the host has saved its state, accepting that
        // the change may be missing on restore.
        ft.commitAllowingStateLoss();
    }

    public void showPieFragment(List<PieChartBean> studyList) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        pieFragment = PieChartFragment.newInstance((ArrayList<PieChartBean>) studyList);
        ft.replace(R.id.pie_chart_fragment, pieFragment);
        ft.commitAllowingStateLoss();
    }

    public void showColumnFragment(List<ColumnChartBean> selfList) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // Same pattern as the other two show methods: a new child fragment each time, replacing
        // its container.
        columnFragment = ColumnChartFragment.newInstance((ArrayList<ColumnChartBean>) selfList);
        ft.replace(R.id.column_chart_fragment, columnFragment);

        ft.commitAllowingStateLoss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
