/*
 * Draws a combined column-and-line chart from a list of ComboChartBean entries passed in through
 * fragment arguments. Each entry becomes one column with two subcolumns, finish rate and correct
 * rate scaled to percent, plus one point on a single line that shows its task count. onCreate
 * sizes numColumns and numbersTab from the list. initViews installs a touch listener, then
 * generateLineValues must run before generateData, because the line points read the scaled counts
 * it writes into numbersTab. Touching a column or point posts an UpdateStudyRecordsEventMessage
 * with the matching entry on the default EventBus.
 */
package com.cyrevel.wisdom.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrevel.wisdom.application.BaseFragment;
import com.cyrevel.wisdom.bean.ComboChartBean;
import com.cyrevel.wisdom.event.UpdateStudyRecordsEventMessage;
import com.cyrevel.wisdom.minxue.R;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.listener.ComboLineColumnChartOnValueSelectListener;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.ComboLineColumnChartData;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.ComboLineColumnChartView;

import org.greenrobot.eventbus.EventBus;

/**
 * 学情分析图
 */
public class ComboLineColumnChartFragment extends BaseFragment {

    @BindView(R.id.combo_chart)
    ComboLineColumnChartView comboChart;
    private ComboLineColumnChartData data;
    private int numColumns = 7;
    /**
     * One row because the chart has one line; cell j holds entry j's task count scaled into the
     * left axis's percent range.
     */
    int[][] numbersTab = new int[1][numColumns]; //折线数据
    private boolean hasAxes = true;
    private boolean hasPoints = true;
    private boolean hasLines = true;
    private ValueShape shape = ValueShape.CIRCLE;
    private boolean isFilled = false;
    private boolean hasLabels = true;
    private boolean isCubic = true;
    /**
     * Multiplier from a task count to chart height; it stays 0 when maxCount is 0, which puts
     * every line point at 0.
     */
    private double axisYRightRatio = 0f;
    private int maxCount = 0;

    private ArrayList<ComboChartBean> taskList = new ArrayList<>();

    public static ComboLineColumnChartFragment newInstance(ArrayList<ComboChartBean> taskList) {
        ComboLineColumnChartFragment f = new ComboLineColumnChartFragment();
        Bundle b = new Bundle();
        b.putParcelableArrayList("TaskList", taskList);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        if (b != null && b.containsKey("TaskList")) {
            taskList = b.getParcelableArrayList("TaskList");
            // numColumns and numbersTab must follow the list size, since every loop below indexes
            // taskList by column number.
            numColumns = taskList.size();
            numbersTab = new int[1][numColumns];
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_combo_line_column_chart_layout, null, false);
        ButterKnife.bind(this, view);
        initViews();
        return view;
    }

    private void initViews() {
        comboChart.setZoomEnabled(false);
        comboChart.setOnValueTouchListener(new ComboLineColumnChartOnValueSelectListener() {
            @Override
            public void onColumnValueSelected(int i, int i1, SubcolumnValue subcolumnValue) {
                Log.v("test", "setOnValueTouchListener,i:" + i + ",i1:" + i1);
                // For columns, i is the column index, which is also the index of the entry in
                // taskList.
                ComboChartBean temp = taskList.get(i);
                EventBus.getDefault().post(new UpdateStudyRecordsEventMessage(0, temp));
            }

            @Override
            public void onPointValueSelected(int i, int i1, PointValue pointValue) {
                ComboChartBean temp = taskList.get(i1);
                EventBus.getDefault().post(new UpdateStudyRecordsEventMessage(0, temp));
            }

            @Override
            public void onValueDeselected() {

            }
        });
        generateLineValues();
        generateData();
    }

    /**
     * 生成折线图的值
     */
    private void generateLineValues() {
        // Reset so that a repeated call starts fresh; for non-negative counts the loop leaves the
        // largest task count here.
        maxCount = 0;
        for (int i = 0; i < taskList.size(); i++) {
            if (maxCount == 0) {
                maxCount = taskList.get(i).getTaskCount();
            } else {
                maxCount = maxCount >= taskList.get(i).getTaskCount() ? maxCount : taskList.get(i).getTaskCount();
            }
        }
        if (maxCount != 0) {
            // Scales the largest count to 80 on the 0–120 percent scale; for example, maxCount 40
            // gives a ratio of 2.0, so counts 40 and 10 plot at 80 and 20.
            axisYRightRatio = 80.0 / maxCount;
        }
        for (int j = 0; j < numColumns; ++j) {
            // The cast truncates: a count of 3 with ratio 80/7 (about 11.43) gives 34.28, stored
            // as 34.
            numbersTab[0][j] = (int) (taskList.get(j).getTaskCount() * axisYRightRatio);
        }
    }

    private void generateData() {

        data = new ComboLineColumnChartData(generateColumnData(), generateLineData());

        if (hasAxes) {
            Axis axisX = new Axis();
            ArrayList<AxisValue> axisValuesX = new ArrayList<>();
            for (int i = 0; i < numColumns; i++) {
                // The X axis places entry i's getxAxis text at position i, matching the column and
                // point at that index.
                axisValuesX.add(new AxisValue(i).setValue(i).setLabel(taskList.get(i).getxAxis()));
            }
            axisX.setValues(axisValuesX);
            axisX.setHasTiltedLabels(true);
            data.setAxisXBottom(axisX);

            Axis axisYLeft = new Axis();
            ArrayList<AxisValue> axisValuesYLeft = new ArrayList<>();
            // Seven ticks at 0, 20, …, 120 labelled as percents, on the same scale as the column
            // values, which are rates times 100.
            for (int j = 0; j < 7; j++) {
                axisValuesYLeft.add(new AxisValue(j).setValue(j * 20).setLabel((j * 20) + "%"));
            }
            axisYLeft.setValues(axisValuesYLeft);
            data.setAxisYLeft(axisYLeft);


            Axis axisYRight = new Axis();
            ArrayList<AxisValue> axisValuesYRight = new ArrayList<>();

            for (int j = 0; j < 7; j++) {
                // Tick j labels j quarters of maxCount, truncated, at that count's scaled height;
                // with maxCount 10 (ratio 8), tick 1 labels "2次" at 16 and tick 4 labels "10次" at
                // 80.
                int countNum = (int) (j * (maxCount / 4.0));
                axisValuesYRight.add(new AxisValue(j).setValue((int) (countNum * axisYRightRatio)).setLabel(countNum + "次"));
            }
            axisYRight.setValues(axisValuesYRight);
            data.setAxisYRight(axisYRight);
        } else {
            data.setAxisXBottom(null);
        }

        comboChart.setComboLineColumnChartData(data);

    }

    /**
     * 生成柱状图的值
     */
    private ColumnChartData generateColumnData() {
        List<Column> columns = new ArrayList<Column>();
        for (int i = 0; i < numColumns; ++i) {
            List<SubcolumnValue> values = new ArrayList<SubcolumnValue>();
            // Rates are multiplied by 100 to sit on the percent axis, so a finish rate of 0.75
            // draws a column 75 high.
            values.add(new SubcolumnValue(((float) taskList.get(i).getFinishRate()) * 100, Color.parseColor("#9be49d")));
            values.add(new SubcolumnValue(((float) taskList.get(i).getCorrectRate()) * 100, Color.parseColor("#9ad4fb")));
            Column column = new Column(values);
            column.setHasLabels(hasLabels);
            column.setHasLabelsOnlyForSelected(false);
            columns.add(column);
        }
        ColumnChartData data = new ColumnChartData(columns);
        return data;
    }

    /**
     * 生成折线的值
     */
    private LineChartData generateLineData() {

        List<Line> lines = new ArrayList<Line>();
        for (int i = 0; i < 1; ++i) {

            List<PointValue> values = new ArrayList<PointValue>();
            for (int j = 0; j < numColumns; ++j) {
                // The point's height is the scaled count from numbersTab, but its label shows the
                // raw task count.
                values.add(new PointValue(j, numbersTab[i][j]).setLabel(taskList.get(j).getTaskCount() + ""));
            }

            Line line = new Line(values);
            // With one line, only the first color in ChartUtils.COLORS is used.
            line.setColor(ChartUtils.COLORS[i]);
            line.setShape(shape);
            line.setCubic(isCubic);
            line.setFilled(isFilled);
            line.setHasLabels(hasLabels);
            line.setHasLines(hasLines);
            line.setHasPoints(hasPoints);
            lines.add(line);
        }

        LineChartData data = new LineChartData(lines);
        data.setBaseValue(Float.NEGATIVE_INFINITY);
        return data;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
