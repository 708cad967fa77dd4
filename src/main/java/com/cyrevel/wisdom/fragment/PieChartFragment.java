/*
 * Shows a user's study time as a pie chart split by kind of content. The list arrives through the
 * newInstance arguments and is read in onCreate; onCreateView binds the chart and calls initViews,
 * which sets a touch listener and builds the chart data. generateData first writes a whole-number
 * percent into each list entry, then makes one colored, labeled slice for each entry of the four
 * known types. Tapping a slice maps its index back to the list entry through sliceEntry and shows
 * a toast with that type's total time.
 */
package com.cyrevel.wisdom.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrevel.utils.CommonUtils;
import com.cyrevel.wisdom.application.BaseFragment;
import com.cyrevel.wisdom.bean.PieChartBean;
import com.cyrevel.wisdom.minxue.R;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.listener.PieChartOnValueSelectListener;
import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.PieChartView;

public class PieChartFragment extends BaseFragment {
	@BindView(R.id.pie_chart)
	PieChartView pieChart;

	/**
	 * Fixed display options, read once by generateData.
	 */
	private boolean hasLabels = true;
	private boolean hasLabelsOutside = false;
	private boolean hasCenterCircle = true;
	private boolean hasCenterText1 = true;
	private boolean isExploded = false;
	private boolean hasLabelForSelected = false;

	/**
	 * Entries from the arguments; generateData writes each one's percent rate back into it.
	 */
	private ArrayList<PieChartBean> studyList = new ArrayList<>();

	private PieChartData data;

	public static PieChartFragment newInstance(ArrayList<PieChartBean> studyList) {
		PieChartFragment fragment = new PieChartFragment();

		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("StudyList", studyList);
		fragment.setArguments(bundle);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();
		if (bundle != null && bundle.containsKey("StudyList")) {
			studyList = bundle.getParcelableArrayList("StudyList");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_pie_chart_layout, null, false);
		ButterKnife.bind(this, view);
		initViews();
		return view;
	}

	private void initViews() {
		pieChart.setViewportCalculationEnabled(true);
		pieChart.setOnValueTouchListener(new PieChartOnValueSelectListener() {
			@Override
			public void onValueSelected(int i, SliceValue sliceValue) {
				// i -- 索引值
				PieChartBean temp = sliceEntry(i);
				// The slice value is the entry's total seconds, cast to long for formatting.
				String time = CommonUtils.formatDateTime((long) sliceValue.getValue());
				CommonUtils.showShortToast(getActivity(), temp.getTypeName() + " 总时长为:" + time);
			}

			@Override
			public void onValueDeselected() {

			}
		});
		generateData();
	}

	/**
	 * Walks the list counting only the four charted types, in list order, the same filter and
	 * order generateData uses when adding slices, so slice i maps to the i-th such entry. Returns
	 * null if the index runs past them.
	 */
	private PieChartBean sliceEntry(int index) {
		for (PieChartBean bean : studyList) {
			String type = bean.getObjectType();
			// index is decremented only for charted types, so entries of other types do not shift
			// the count.
			if ((type.equals("ebook") || type.equals("microclass") || type.equals("reading") || type.equals("sound")) && index-- == 0) {
				return bean;
			}
		}
		return null;
	}

	private void generateData() {
		int numValues = studyList.size();

		if (numValues != 0) {
			// The sum covers every entry in the list, including types that get no slice.
			int sum = 0;
			for (int i = 0; i < numValues; ++i) {
				sum += studyList.get(i).getTotalSeconds();
			}
			// The last entry takes the remainder so the rates add up to 100
			int hundred = 0;
			for (int i = 0; i < numValues; ++i) {
				if (i == numValues - 1) {
					int value = 100 - hundred;
					studyList.get(i).setPercentRate(value);
				} else {
					// Integer division truncates: totals 1, 1, 1 give sum 3, so 33 and 33, leaving
					// 34 for the last. If sum is 0 every earlier entry gets 0 and the last gets
					// 100.
					int value = sum == 0 ? 0 : studyList.get(i).getTotalSeconds() * 100 / sum;
					hundred += value;
					studyList.get(i).setPercentRate(value);
				}
			}
		}

		List<SliceValue> values = new ArrayList<SliceValue>();
		// Slice size is the raw seconds, so the library draws the proportions itself while the
		// label shows the stored percent; entries of any other type get no slice.
		for (int i = 0; i < numValues; ++i) {
			if (studyList.get(i).getObjectType().equals("ebook")) {
				SliceValue sliceValue = new SliceValue(studyList.get(i).getTotalSeconds(), Color.parseColor("#7096e3"));
				sliceValue.setLabel("电子书:" + studyList.get(i).getPercentRate() + "%");
				values.add(sliceValue);
			} else if (studyList.get(i).getObjectType().equals("microclass")) {
				SliceValue sliceValue = new SliceValue(studyList.get(i).getTotalSeconds(), Color.parseColor("#ed8760"));
				sliceValue.setLabel("微课:" + studyList.get(i).getPercentRate() + "%");
				values.add(sliceValue);
			} else if (studyList.get(i).getObjectType().equals("reading")) {
				SliceValue sliceValue = new SliceValue(studyList.get(i).getTotalSeconds(), Color.parseColor("#fae790"));
				sliceValue.setLabel("点读:" + studyList.get(i).getPercentRate() + "%");
				values.add(sliceValue);
			} else if (studyList.get(i).getObjectType().equals("sound")) {
				SliceValue sliceValue = new SliceValue(studyList.get(i).getTotalSeconds(), Color.parseColor("#bbee6b"));
				sliceValue.setLabel("静听:" + studyList.get(i).getPercentRate() + "%");
				values.add(sliceValue);
			}
		}
		// Replaces any earlier chart data with a new object built from the current list.
		data = new PieChartData(values);
		data.setHasLabels(hasLabels);
		data.setHasLabelsOnlyForSelected(hasLabelForSelected);
		data.setHasLabelsOutside(hasLabelsOutside);
		data.setHasCenterCircle(hasCenterCircle);

		if (isExploded) {
			data.setSlicesSpacing(24);
		}

		if (hasCenterText1) {
			data.setCenterText1("阅读总时长");

			// Font size from dimens.xml, converted to sp (the library uses sp values).
			data.setCenterText1FontSize(ChartUtils.px2sp(getResources().getDisplayMetrics().scaledDensity, (int) getResources().getDimension(R.dimen.normal_text_size)));
		}

		pieChart.setPieChartData(data);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
}
