/*
 * Teacher class screen with two tabs. Tapping a header switches the child fragment in
 * class_fragment_container between TeacherClassDynamicFragment (state 0) and
 * TeacherClassManagementFragment (state 1). Each child is created once and added under a tag, then
 * only hidden or shown afterwards, so its views and loaded data survive tab switches. currentState
 * records the visible tab and makes a tap on the current tab do nothing, while changeTabView
 * restyles both headers to match.
 */
package com.cyrevel.wisdom.teacher.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrevel.wisdom.application.BaseFragment;
import com.cyrevel.wisdom.minxue.R;

public class TeacherClassFragment extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.class_dynamic)
    TextView classDynamic;
    @BindView(R.id.class_management)
    TextView classManagement;

    private TeacherClassDynamicFragment classDynamicFragment;
    private TeacherClassManagementFragment classManagementFragment;

    /**
     * Starts at -1, which matches neither tab, so the first show call always runs.
     */
    private int currentState = -1;

    private static final String TAG_CLASS_DYNAMIC = "class_dynamic";
    private static final String TAG_CLASS_MANAGEMENT = "class_management";


    public static TeacherClassFragment newInstance() {
        TeacherClassFragment fragment = new TeacherClassFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public TeacherClassFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the child FragmentManager restores the children itself. Finding them by
        // tag lets the show methods reuse them, rather than adding fresh instances beside the
        // restored ones.
        if (savedInstanceState != null) {
            classDynamicFragment = (TeacherClassDynamicFragment) getChildFragmentManager().findFragmentByTag(TAG_CLASS_DYNAMIC);
            classManagementFragment = (TeacherClassManagementFragment) getChildFragmentManager().findFragmentByTag(TAG_CLASS_MANAGEMENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_teacher_class_layout, null, false);
        ButterKnife.bind(this, view);
        initViews();
        bindClick();
        return view;
    }

    private void initViews() {
        // The events tab is the one shown by default when the view is built.
        showClassDynamicFragment(0);
    }

    public void bindClick() {
        classDynamic.setOnClickListener(this);
        classManagement.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.class_dynamic:
                showClassDynamicFragment(0);
                break;
            case R.id.class_management:
                showClassManagementFragment(1);
                break;
            default:
                break;
        }
        // The header animation runs after the switch, for either tab.
        onClickViewAnimal(view);
    }

    @Override
    protected void onViewClick(View view) {
        super.onViewClick(view);
    }

    private void showClassDynamicFragment(int fragmentState) {
        // Tapping the tab that is already showing does nothing.
        if (currentState != fragmentState) {
            changeTabView(fragmentState);
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            if (classManagementFragment != null) {
                ft.hide(classManagementFragment);
            }
            if (classDynamicFragment == null) {
                classDynamicFragment = TeacherClassDynamicFragment.newInstance();
            }
            if (!classDynamicFragment.isAdded()) {
                // The tag is how onCreate finds this child again after recreation; later switches
                // only show it.
                ft.add(R.id.class_fragment_container, classDynamicFragment, TAG_CLASS_DYNAMIC);
            } else {
                ft.show(classDynamicFragment);
            }
            // This commit does not throw if the host has already saved its state, but then the
            // switch may be lost when the state is restored.
            ft.commitAllowingStateLoss();
            // The state is updated only after a switch has actually been committed.
            currentState = fragmentState;
        }
    }

    private void showClassManagementFragment(int fragmentState) {
        if (currentState != fragmentState) {
            changeTabView(fragmentState);
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            // Mirror of showClassDynamicFragment: the events child is hidden and the management
            // child is added once under its tag, then shown on later switches.
            if (classDynamicFragment != null) {
                ft.hide(classDynamicFragment);
            }
            if (classManagementFragment == null) {
                classManagementFragment = TeacherClassManagementFragment.newInstance();
            }
            if (!classManagementFragment.isAdded()) {
                ft.add(R.id.class_fragment_container, classManagementFragment, TAG_CLASS_MANAGEMENT);
            } else {
                ft.show(classManagementFragment);
            }
            ft.commitAllowingStateLoss();
            currentState = fragmentState;
        }
    }

    private void changeTabView(int fragmentState) {
        // The selected header gets the filled background and white text, and the other gets the
        // plain background with grey text; any other state leaves both as they were.
        switch (fragmentState) {
            case 0:
                classDynamic.setBackgroundResource(R.drawable.login_get_identify_code_bg);
                classDynamic.setTextColor(Color.parseColor("#ffffff"));
                classManagement.setBackgroundResource(R.drawable.teacher_class_management_bg);
                classManagement.setTextColor(Color.parseColor("#626d88"));
                break;
            case 1:
                classDynamic.setBackgroundResource(R.drawable.teacher_class_management_bg);
                classDynamic.setTextColor(Color.parseColor("#626d88"));
                classManagement.setBackgroundResource(R.drawable.login_get_identify_code_bg);
                classManagement.setTextColor(Color.parseColor("#ffffff"));
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
