/*
 * Builds a hellocharts column chart from a list of ColumnChartBean passed in the arguments: one
 * single-value column for each entry, in list order, with bottom-axis labels taken from each
 * entry's getxAxis. newInstance puts the list into the arguments, onCreate reads it back, and
 * onCreateView binds the view and builds the chart. The chart therefore shows the list only as it
 * stood when the view was created. Selecting a column posts an UpdateStudyRecordsEventMessage on
 * the default EventBus, carrying code 0 and that entry.
 */
package com.cyrevel.wisdom.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrevel.wisdom.application.BaseFragment;
import com.cyrevel.wisdom.bean.ColumnChartBean;
import com.cyrevel.wisdom.event.UpdateStudyRecordsEventMessage;
import com.cyrevel.wisdom.minxue.R;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.listener.ColumnChartOnValueSelectListener;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.view.ColumnChartView;

import org.greenrobot.eventbus.EventBus;

/**
 * 自测统计图: one column per period with its number of self-tests. Tapping a column posts that
 * period so the study record screen narrows its date range to it.
 */
public class ColumnChartFragment extends BaseFragment {

    @BindView(R.id.column_chart)
    ColumnChartView columnChart;

    private ColumnChartData data;
    private boolean hasAxes = true;
    private boolean hasLabels = true;

    /**
     * Starts empty, so a fragment created without arguments still builds a chart with no columns
     * instead of failing on a null list.
     */
    private ArrayList<ColumnChartBean> selfList = new ArrayList<>();

    public static ColumnChartFragment newInstance(ArrayList<ColumnChartBean> selfList) {
        ColumnChartFragment f = new ColumnChartFragment();
        Bundle b = new Bundle();
        // Stored under "SelfList", the same key that onCreate checks for.
        b.putParcelableArrayList("SelfList", selfList);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        if (b != null && b.containsKey("SelfList")) {
            selfList = b.getParcelableArrayList("SelfList");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the container's layout params are not applied to the root
        // view.
        View view = inflater.inflate(R.layout.fragment_column_chart_layout, null, false);
        ButterKnife.bind(this, view);
        initViews();
        return view;
    }

    private void initViews() {
        columnChart.setZoomEnabled(false);
        columnChart.setOnValueTouchListener(new ColumnChartOnValueSelectListener() {
            @Override
            public void onValueSelected(int i, int i1, SubcolumnValue subcolumnValue) {
                // Columns are built in list order, so i is also the index in selfList.
                ColumnChartBean temp = selfList.get(i);
                EventBus.getDefault().post(new UpdateStudyRecordsEventMessage(0, temp));
            }

            @Override
            public void onValueDeselected() {

            }
        });
        generateData();
    }

    private void generateData() {
        List<Column> columns = new ArrayList<Column>();
        for (int i = 0; i < selfList.size(); ++i) {
            List<SubcolumnValue> values = new ArrayList<SubcolumnValue>();
            // Each column has exactly one subcolumn, whose height is the entry's getSelfCount, all
            // in one fixed colour; for example counts 3, 0 and 5 give three columns of heights 3,
            // 0 and 5.
            values.add(new SubcolumnValue(selfList.get(i).getSelfCount(), Color.parseColor("#9ad4fb")));
            Column column = new Column(values);
            column.setHasLabels(hasLabels);
            // Labels show on every column at all times, not only on the selected one.
            column.setHasLabelsOnlyForSelected(false);
            columns.add(column);
        }
        data = new ColumnChartData(columns);

        if (hasAxes) {
            Axis axisX = new Axis();
            ArrayList<AxisValue> axisValuesX = new ArrayList<>();
            for (int i = 0; i < selfList.size(); i++) {
                // AxisValue i sits under column i, which keeps each label paired with its column;
                // with three entries the labels are placed at 0, 1 and 2.
                axisValuesX.add(new AxisValue(i).setLabel(selfList.get(i).getxAxis()));
            }
            axisX.setValues(axisValuesX);
            axisX.setHasTiltedLabels(true);
            data.setAxisXBottom(axisX);
            // The left axis takes its ticks from the counts.
            data.setAxisYLeft(new Axis().setHasLines(true).setName("自测次数"));
        } else {
            data.setAxisXBottom(null);
            data.setAxisYLeft(null);
        }

        // Data is applied once here; later changes to selfList do not redraw the chart unless
        // generateData runs again.
        columnChart.setColumnChartData(data);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
