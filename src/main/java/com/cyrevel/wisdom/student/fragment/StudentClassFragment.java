package com.cyrevel.wisdom.student.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrevel.ui.autolayout.AutoRelativeLayout;
import com.cyrevel.wisdom.application.BaseFragment;
import com.cyrevel.wisdom.minxue.R;

public class StudentClassFragment extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.class_dynamic_image)
    ImageView classDynamicImage;
    @BindView(R.id.class_dynamic_text)
    TextView classDynamicText;
    @BindView(R.id.class_dynamic_view)
    AutoRelativeLayout classDynamicView;
    @BindView(R.id.junior_partner_image)
    ImageView juniorPartnerImage;
    @BindView(R.id.junior_partner_text)
    TextView juniorPartnerText;
    @BindView(R.id.junior_partner_view)
    AutoRelativeLayout juniorPartnerView;
    private StudentClassDynamicFragment classDynamicFragment;
    private StudentJuniorPartnerFragment juniorPartnerFragment;

    private int currentState = -1;

    public static StudentClassFragment newInstance() {
        StudentClassFragment fragment = new StudentClassFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_student_class_layout, null, false);
        ButterKnife.bind(this, view);
        initViews();
        bindClick();
        return view;
    }

    private void initViews() {
        if (classDynamicFragment == null) {
            classDynamicFragment = (StudentClassDynamicFragment) getChildFragmentManager().findFragmentByTag("class_dynamic");
        }
        if (juniorPartnerFragment == null) {
            juniorPartnerFragment = (StudentJuniorPartnerFragment) getChildFragmentManager().findFragmentByTag("junior_partner");
        }
        showClassDynamicFragment(0);
    }

    public void bindClick() {
        classDynamicView.setOnClickListener(this);
        juniorPartnerView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.class_dynamic_view:
                showClassDynamicFragment(0);
                break;
            case R.id.junior_partner_view:
                showClassManagementFragment(1);
                break;
        }
        onClickViewAnimal(v);
    }

    @Override
    protected void onViewClick(View view){
        super.onViewClick(view);
    }

    private void showClassDynamicFragment(int state) {
        if (currentState != state) {
            changeTabView(state);
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            if (juniorPartnerFragment != null) {
                ft.hide(juniorPartnerFragment);
            }
            if (classDynamicFragment == null) {
                classDynamicFragment = StudentClassDynamicFragment.newInstance();
            }
            if (!classDynamicFragment.isAdded()) {
                ft.add(R.id.class_fragment_container, classDynamicFragment, "class_dynamic");
            } else {
                ft.show(classDynamicFragment);
            }
            ft.commitAllowingStateLoss();
            currentState = state;
        }
    }

    private void showClassManagementFragment(int state) {
        if(currentState != state){
            changeTabView(state);
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            if (classDynamicFragment != null) {
                ft.hide(classDynamicFragment);
            }
            if (juniorPartnerFragment == null) {
                juniorPartnerFragment = StudentJuniorPartnerFragment.newInstance();
            }
            if (!juniorPartnerFragment.isAdded()) {
                ft.add(R.id.class_fragment_container, juniorPartnerFragment, "junior_partner");
            } else {
                ft.show(juniorPartnerFragment);
            }
            ft.commitAllowingStateLoss();
            currentState = state;
        }
    }

    private void changeTabView(int state) {
        switch (state){
            case 1:
                classDynamicImage.setImageResource(R.drawable.student_class_dynamic_unselect);
                classDynamicText.setTextColor(Color.parseColor("#ffffff"));
                classDynamicView.setBackgroundColor(Color.parseColor("#00000000"));

                juniorPartnerImage.setImageResource(R.drawable.student_junior_partner_selected);
                juniorPartnerText.setTextColor(Color.parseColor("#169dfa"));
                juniorPartnerView.setBackgroundResource(R.drawable.student_class_tab_selected_bg);
                break;
            case 0:
                classDynamicImage.setImageResource(R.drawable.student_class_dynamic_selected);
                classDynamicText.setTextColor(Color.parseColor("#169dfa"));
                classDynamicView.setBackgroundResource(R.drawable.student_class_tab_selected_bg);

                juniorPartnerImage.setImageResource(R.drawable.student_junior_partner_unselect);
                juniorPartnerText.setTextColor(Color.parseColor("#ffffff"));
                juniorPartnerView.setBackgroundColor(Color.parseColor("#00000000"));
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
