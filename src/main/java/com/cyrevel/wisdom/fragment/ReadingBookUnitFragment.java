/*
 * Shows a list of reading units passed in through the arguments and reports the tapped unit to the
 * host activity. newInstance stores the list under "unitlist", onCreate reads it back, and
 * onCreateView builds the ListView adapter over that same list. Tapping a row pops the back stack
 * first and then hands the matching unit to the host through OnClickReadingBookUnitListener. The
 * host must implement that interface, or onAttach throws.
 */
package com.cyrevel.wisdom.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cyrevel.wisdom.adapter.ReadingBookUnitListAdapter;
import com.cyrevel.wisdom.bean.ReadingUnitBean;
import com.cyrevel.wisdom.minxue.R;

import java.util.ArrayList;
import java.util.List;

public class ReadingBookUnitFragment extends Fragment {

    /**
     * Starts as an empty list so the adapter still gets a non-null list when the arguments lack
     * "unitlist".
     */
    private List<ReadingUnitBean> unitList = new ArrayList<>();
    private ListView unitListView;
    private LinearLayout bootView;

    private ReadingBookUnitListAdapter adapter;

    private OnClickReadingBookUnitListener onClickReadingBookUnitListener;

    public static ReadingBookUnitFragment newInstance(ArrayList<ReadingUnitBean> unitList) {
        ReadingBookUnitFragment f = new ReadingBookUnitFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("unitlist", unitList);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement the listener; the rethrown exception names that
            // activity, so a wrong host fails at attach time rather than on the first tap.
            onClickReadingBookUnitListener = (OnClickReadingBookUnitListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnClickReadingBookUnitListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("unitlist")) {
                // Replaces the empty default only when the key is present; the adapter and the
                // click handler both read this same list object.
                unitList = (List<ReadingUnitBean>) bundle.getSerializable("unitlist");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reading_book_unit_list_item, container, false);
        unitListView = (ListView) view.findViewById(R.id.listView);
        bootView = (LinearLayout) view.findViewById(R.id.bootView);
        adapter = new ReadingBookUnitListAdapter(getActivity(), unitList);
        unitListView.setAdapter(adapter);
        setListeners();
        return view;
    }

    private void setListeners() {
        unitListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The fragment is popped before the unit is read, but it still holds unitList, so
                // the lookup below works. The position indexes unitList directly because the
                // adapter was built over that list.
                getActivity().getFragmentManager().popBackStackImmediate();
                ReadingUnitBean readingUnitBean = unitList.get(position);
                if (onClickReadingBookUnitListener != null) {
                    onClickReadingBookUnitListener.OnClickUnit(readingUnitBean);
                }
            }
        });

        bootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on bootView behaves like the system back key.
                getActivity().onBackPressed();
            }
        });
    }

    /**
     * Must be implemented by the hosting activity; OnClickUnit receives the row's unit after this
     * fragment has been popped.
     */
    public interface OnClickReadingBookUnitListener {
        void OnClickUnit(ReadingUnitBean unit);
    }
}
