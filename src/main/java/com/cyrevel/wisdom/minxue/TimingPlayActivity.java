/*
 * Lets a user configure timed playback: a book from a list passed in the launching intent, a
 * chapter from a catalog fragment, weekdays, a time of day and a play mode. Every choice is
 * written into one TimingPlayBean, which is loaded per user id from TimingPlayCachePreferences or
 * created fresh, and each dialog or callback updates both that bean and its matching label. Saving
 * with the switch on validates the bean, asks for confirmation, then stores it and replaces any
 * scheduled alarm through AlarmOpreation. With the switch off it stores the bean and cancels the
 * alarm without any checks.
 */
package com.cyrevel.wisdom.minxue;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrevel.ui.ScreenBottomStandardPopuWindow;
import com.cyrevel.ui.autolayout.AutoLinearLayout;
import com.cyrevel.utils.CommonUtils;
import com.cyrevel.wisdom.application.BaseActivity;
import com.cyrevel.wisdom.bean.ResourceBean;
import com.cyrevel.wisdom.bean.ResourceMicroBean;
import com.cyrevel.wisdom.bean.TimingPlayBean;
import com.cyrevel.wisdom.course.fragment.TimingPlayCatalogChooseFragment;
import com.cyrevel.wisdom.minxue.alarm.AlarmOpreation;
import com.cyrevel.wisdom.preferences.TimingPlayCachePreferences;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

/**
 * onClick hands every click to the inherited onClickViewAnimal, and the per-view handling lives in
 * the onViewClick override. The catalog fragment reports its choice back through onCatalogChoose.
 */
public class TimingPlayActivity extends BaseActivity implements View.OnClickListener, TimingPlayCatalogChooseFragment.TimingPlayCatalogListener {
    @BindView(R.id.back_arrow)
    ImageView backArrow;
    @BindView(R.id.save_button)
    TextView saveButton;
    @BindView(R.id.timing_play_tip)
    TextView timingPlayTip;
    @BindView(R.id.switch_on_button)
    TextView switchOnButton;
    @BindView(R.id.switch_off_button)
    TextView switchOffButton;
    @BindView(R.id.book_name)
    TextView bookName;
    @BindView(R.id.choose_book_view)
    RelativeLayout chooseBookView;
    @BindView(R.id.catalog_name)
    TextView catalogName;
    @BindView(R.id.choose_catalog_view)
    RelativeLayout chooseCatalogView;
    @BindView(R.id.repeat_days_name)
    TextView repeatDaysName;
    @BindView(R.id.repeat_view)
    RelativeLayout repeatView;
    @BindView(R.id.time)
    TextView time;
    @BindView(R.id.time_view)
    RelativeLayout timeView;
    @BindView(R.id.mode)
    TextView mode;
    @BindView(R.id.mode_view)
    RelativeLayout modeView;
    @BindView(R.id.switch_button_view)
    RelativeLayout switchButtonView;
    @BindView(R.id.setting_view)
    AutoLinearLayout settingView;

    /**
     * Seven weekday labels. Index i here matches index i of the boolean day array stored in the
     * bean, and setChooseDaysText relies on that.
     */
    private String[] repeatArray;
    private String[] modeArray;
    /**
     * -1 means no mode is chosen. It is passed as the checked item to the single-choice dialog,
     * where -1 leaves every entry unchecked.
     */
    private int playMode = -1;
    /**
     * Working copy edited by the days dialog. It is handed to the bean only when the user
     * confirms, so dismissing the dialog leaves the saved days unchanged.
     */
    private boolean[] selectedArray;
    /**
     * Hour and minute used to seed the time picker. They come from the bean, or from the current
     * time when the bean holds -1.
     */
    private int hour = 0;
    private int minute = 0;
    private ResourceBean currentSoundBook;
    private ResourceMicroBean soundCatalog;
    private boolean isSwitchOn = false;
    private List<ResourceBean> soundBookList = new ArrayList<>();
    private TimingPlayBean timingPlaySetting;
    private ScreenBottomStandardPopuWindow popuWindow;
    /**
     * Product names in the same order as soundBookList, so a popup position can be used directly
     * as an index into soundBookList.
     */
    private ArrayList<String> dataList = new ArrayList<>();
    private TimingPlayCatalogChooseFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Binding must come before initViews because initViews writes to the views. Reading the
        // extras must also come first, because initViews builds the popup from soundBookList.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timing_play_layout);
        ButterKnife.bind(this);
        getBundleExtras();
        initViews();
        bindClick();
    }

    /**
     * Without the "SoundBookList" extra, soundBookList stays the empty list from its initializer.
     */
    private void getBundleExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("SoundBookList")) {
                soundBookList = bundle.getParcelableArrayList("SoundBookList");
            }

        }
    }

    private void initViews() {
        // The spans use fixed character offsets into the string resource. setSpan throws
        // IndexOutOfBoundsException if the text is shorter than 42 characters, so any edit to the
        // resource must keep these ranges valid.
        SpannableString tipString = new SpannableString(getString(R.string.timing_play_tip));
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#4499f6"));
        tipString.setSpan(colorSpan, 0, 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#ff0000"));
        tipString.setSpan(redSpan, 32, 42, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        timingPlayTip.setText(tipString);


        repeatArray = new String[]{"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        modeArray = new String[]{"连续播放", "单曲循环"};

        for (ResourceBean soundBook : soundBookList) {
            dataList.add(soundBook.getProductName());
        }

        // The popup reports a position in dataList, which mirrors soundBookList, so
        // chooseBook(position) selects the matching book.
        popuWindow = new ScreenBottomStandardPopuWindow(this, new ScreenBottomStandardPopuWindow.OnScreenBottomListener() {
            @Override
            public void onItemClick(int position) {
                chooseBook(position);
            }
        });
        popuWindow.setTitle("选择课本");
        popuWindow.setDataList(dataList);


        // Settings are stored per user, keyed by the user id turned into a string.
        timingPlaySetting = TimingPlayCachePreferences.getTimingPlaySetting(this, "" + getUserModule().getUserId());
        if (timingPlaySetting != null) {
            setTimingPlaySetting();
        } else {
            // With no saved setting, a fresh bean is created and the first book is preselected.
            // isSwitchOn is still false, so setSwitchButton hides the settings area. chooseBook(0)
            // needs soundBookList to have at least one entry.
            timingPlaySetting = new TimingPlayBean();
            chooseBook(0);
            setSwitchButton();
        }

    }

    /**
     * Restores the UI from the saved bean. The switch state goes first, and currentSoundBook is
     * set to the saved book before hasBookInList checks whether that book is still offered.
     */
    private void setTimingPlaySetting() {
        isSwitchOn = timingPlaySetting.isSwitchOn();
        setSwitchButton();
        currentSoundBook = timingPlaySetting.getSoundBook();
        boolean hasbook = hasBookInList();

        // The saved chapter is shown only when the saved book is still in the list.
        if (hasbook) {
            soundCatalog = timingPlaySetting.getSoundCatalog();
            bookName.setText(currentSoundBook.getProductName());
            if (soundCatalog != null) {
                catalogName.setText(soundCatalog.getSourceName());
            }
            setChooseDaysText();
            // Hour and minute of -1 mean no time was chosen. Otherwise, for example, hour 8 and
            // minute 5 build the text "8:5", which is passed to CommonUtils.dateFormat with the
            // "HH:mm" patterns.
            if (timingPlaySetting.getHour() == -1 && timingPlaySetting.getMinute() == -1) {
                time.setText("");
            } else {
                String formatTime = CommonUtils.dateFormat(timingPlaySetting.getHour() + ":" + timingPlaySetting.getMinute(), "HH:mm", "HH:mm");
                time.setText(formatTime);
            }
            // A stored mode is an index into modeArray, so only 0 and 1 are valid here.
            if (timingPlaySetting.getPlayMode() != -1) {
                mode.setText(modeArray[timingPlaySetting.getPlayMode()]);
            } else {
                mode.setText("");
            }
        } else {
            // The saved book is not in the list. currentSoundBook still holds it, so chooseBook(0)
            // sees a different id, switches to the first book and clears the saved chapter in both
            // the field and the bean.
            chooseBook(0);
            setChooseDaysText();
            if (timingPlaySetting.getHour() == -1 && timingPlaySetting.getMinute() == -1) {
                time.setText("");
            } else {
                String formatTime = CommonUtils.dateFormat(timingPlaySetting.getHour() + ":" + timingPlaySetting.getMinute(), "HH:mm", "HH:mm");
                time.setText(formatTime);
            }
            if (timingPlaySetting.getPlayMode() != -1) {
                mode.setText(modeArray[timingPlaySetting.getPlayMode()]);
            } else {
                mode.setText("");
            }
        }


    }

    /**
     * Matches by id only, comparing each list entry with the bean's saved book.
     */
    private boolean hasBookInList() {
        boolean hasBook = false;
        for (ResourceBean soundBook : soundBookList) {
            if (soundBook.getId() == timingPlaySetting.getSoundBook().getId()) {
                hasBook = true;
                break;
            }
        }
        return hasBook;
    }

    /**
     * Choosing a book with the same id as the current one changes nothing, so the chosen chapter
     * is kept. Choosing a different book clears the chapter label, the field and the bean's
     * chapter, because the catalog fragment lists chapters of currentSoundBook.
     */
    public void chooseBook(int pos) {
        ResourceBean tempBook = soundBookList.get(pos);
        if (currentSoundBook != null) {
            if (tempBook.getId() != currentSoundBook.getId()) {
                currentSoundBook = soundBookList.get(pos);
                bookName.setText(currentSoundBook.getProductName());
                catalogName.setText("");
                soundCatalog = null;
                timingPlaySetting.setSoundCatalog(null);
                timingPlaySetting.setSoundBook(currentSoundBook);

            }
        } else {
            // This is the first selection, when there is no current book yet.
            currentSoundBook = soundBookList.get(pos);
            bookName.setText(currentSoundBook.getProductName());
            catalogName.setText("");
            soundCatalog = null;
            timingPlaySetting.setSoundCatalog(null);
            timingPlaySetting.setSoundBook(currentSoundBook);
        }
    }

    public void bindClick() {
        backArrow.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        switchButtonView.setOnClickListener(this);
        chooseBookView.setOnClickListener(this);
        chooseCatalogView.setOnClickListener(this);
        repeatView.setOnClickListener(this);
        timeView.setOnClickListener(this);
        modeView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        onClickViewAnimal(view);
    }

    @Override
    protected void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.back_arrow:
                finish();  //退出页面
                break;
            case R.id.save_button:
                checkTimingPlaySetting();
                break;
            // The toggle is written into the bean at once. setSwitchButton then shows or hides the
            // settings area.
            case R.id.switch_button_view:
                if (isSwitchOn) {
                    isSwitchOn = false;
                } else {
                    isSwitchOn = true;
                }
                timingPlaySetting.setSwitchOn(isSwitchOn);
                setSwitchButton();
                break;
            case R.id.choose_book_view:
                if (popuWindow != null) {
                    popuWindow.show(view);
                }
                break;
            case R.id.choose_catalog_view:
                // The catalog fragment is built from currentSoundBook, so without a book the user
                // gets a toast instead.
                if (currentSoundBook != null) {
                    showChooseCatalogFragment();
                } else {
                    CommonUtils.showShortToast(this, "请先选择课本");
                }

                break;
            case R.id.repeat_view:
                showDaysChooseDialog();
                break;
            case R.id.time_view:
                showTimePickerDialog();
                break;
            case R.id.mode_view:
                showModeChooseDialog();
                break;
        }
    }

    /**
     * Checks run in a fixed order: play mode, then time, then repeat days, then chapter. The first
     * missing item shows its toast and stops the save. Only when all are present does the confirm
     * dialog appear.
     */
    private void checkTimingPlaySetting() {
        if (timingPlaySetting.isSwitchOn()) {
            if (timingPlaySetting.getPlayMode() == -1) {
                CommonUtils.showShortToast(this, "请选择播放模式");
            } else if (timingPlaySetting.getHour() != -1 && timingPlaySetting.getMinute() != -1) {
                if (timingPlaySetting.getSelectedArray() == null || timingPlaySetting.getSelectedArray().length == 0 || !hasChosenDay()) {
                    CommonUtils.showShortToast(this, "请选择重复时间");
                } else {
                    if (timingPlaySetting.getSoundCatalog() == null) {
                        CommonUtils.showShortToast(this, "请选择章节");
                    } else {
                        showCommitTimingPlayDialog();
                    }
                }

            } else {
                CommonUtils.showShortToast(this, "请选择播放时间");
            }
        } else {
            // With the switch off, the bean is saved as it is, even if incomplete, and any
            // scheduled alarm is cancelled.
            TimingPlayCachePreferences.catchTimingPlaySetting(this, "" + getUserModule().getUserId(), timingPlaySetting);
            AlarmOpreation.cancelAlert(this);
            CommonUtils.showShortToast(this, "保存成功");
            finish();
        }


    }

    /**
     * Returns true if at least one day is set. An empty array returns false.
     */
    private boolean hasChosenDay() {
        for (boolean chosen : timingPlaySetting.getSelectedArray()) {
            if (chosen) {
                return true;
            }
        }
        return false;
    }

    public void commitTimingPlaySetting() {
        // The bean is stored before the alarm is rescheduled. cancelAlert runs before enableAlert
        // so that an alarm set earlier is cleared before the new one is set.
        TimingPlayCachePreferences.catchTimingPlaySetting(this, "" + getUserModule().getUserId(), timingPlaySetting);
        AlarmOpreation.cancelAlert(this);
        AlarmOpreation.enableAlert(this, timingPlaySetting, 1);
        CommonUtils.showShortToast(this, "保存成功");
        finish();
    }

    /**
     * Only the positive button commits. The negative button just closes the dialog, leaving the
     * activity open and the bean unsaved.
     */
    private void showCommitTimingPlayDialog() {
        final MaterialDialog mMaterialDialog = new MaterialDialog(this);
        mMaterialDialog.setTitle("提示");
        mMaterialDialog.setMessage("是否将定时播放设定为" + timingPlaySetting.getSoundBook().getProductName() + "?");
        mMaterialDialog.setPositiveButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitTimingPlaySetting();
                mMaterialDialog.dismiss();
            }
        });
        mMaterialDialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMaterialDialog.dismiss();
            }
        });
        mMaterialDialog.show();
    }

    private void showChooseCatalogFragment() {
        // The fragment is added on top of fragment_container and put on the back stack.
        // commitAllowingStateLoss avoids an exception if the commit happens after the activity
        // state has been saved.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        fragment = TimingPlayCatalogChooseFragment.newInstance(currentSoundBook);
        fragment.setListener(this);

        ft.setCustomAnimations(R.anim.push_right_in, R.anim.push_right_out);
        ft.add(R.id.fragment_container, fragment);
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    /**
     * Hides and removes the fragment created by showChooseCatalogFragment. With no fragment, an
     * empty transaction is committed.
     */
    private void hideChooseCatalogFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (fragment != null) {
            ft.hide(fragment);
            ft.remove(fragment);
        }

        ft.commitAllowingStateLoss();

    }

    public void setSwitchButton() {
        // The knob moves between the two buttons: one gets the button drawable and the other gets
        // a transparent background. The track colour and the visibility of the settings area
        // follow the switch.
        if (isSwitchOn) {
            switchOffButton.setBackgroundColor(Color.parseColor("#00000000"));
            switchOnButton.setBackgroundResource(R.drawable.ios_switch_button);
            switchButtonView.setBackgroundResource(R.drawable.ios_switch_green_bg);
            settingView.setVisibility(View.VISIBLE);
        } else {
            switchOnButton.setBackgroundColor(Color.parseColor("#00000000"));
            switchOffButton.setBackgroundResource(R.drawable.ios_switch_button);
            switchButtonView.setBackgroundResource(R.drawable.ios_switch_grey_bg);
            settingView.setVisibility(View.GONE);
        }
    }

    private void showModeChooseDialog() {
        // The dialog is seeded with the bean's mode. Tapping an entry writes it into the bean and
        // dismisses the dialog at once, with no confirm step.
        playMode = timingPlaySetting.getPlayMode();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.mode));
        builder.setSingleChoiceItems(modeArray, playMode, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                timingPlaySetting.setPlayMode(which);
                mode.setText(modeArray[which]);
                dialog.dismiss();
            }
        });
        builder.show();
    }

    public void showTimePickerDialog() {

        Calendar calendar = Calendar.getInstance();
        // A time counts as unset if either part is -1, and then the picker opens at the current
        // time. The listener's minute parameter shadows the minute field. The final true argument
        // selects 24-hour mode.
        hour = timingPlaySetting.getHour();
        minute = timingPlaySetting.getMinute();
        if (hour == -1 || minute == -1) {
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            minute = calendar.get(Calendar.MINUTE);
        }
        TimePickerDialog dialog = new TimePickerDialog(this, TimePickerDialog.THEME_HOLO_LIGHT, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                timingPlaySetting.setHour(hourOfDay);
                timingPlaySetting.setMinute(minute);
                String formatTime = CommonUtils.dateFormat(hourOfDay + ":" + minute, "HH:mm", "HH:mm");
                time.setText(formatTime);
            }
        }, hour, minute, true);
        dialog.show();
    }

    private void showDaysChooseDialog() {
        // A new array is built on each open, so the array handed to the bean on an earlier confirm
        // is never edited afterwards. Saved values are copied by index, so a saved array needs at
        // most seven entries.
        selectedArray = new boolean[]{false, false, false, false, false, false, false};

        if (timingPlaySetting.getSelectedArray() != null && timingPlaySetting.getSelectedArray().length != 0) {
            for (int i = 0; i < timingPlaySetting.getSelectedArray().length; i++) {
                if (timingPlaySetting.getSelectedArray()[i]) {
                    selectedArray[i] = true;
                } else {
                    selectedArray[i] = false;
                }
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.repeat));
        builder.setMultiChoiceItems(repeatArray, selectedArray, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                if (isChecked) {
                    selectedArray[which] = true;
                } else {
                    selectedArray[which] = false;
                }

            }
        });

        // Only confirming hands the working copy to the bean and refreshes the label.
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                timingPlaySetting.setSelectedArray(selectedArray);
                setChooseDaysText();
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Joins the labels of the chosen days in week order. For example, the flags false, true,
     * false, true, false, false, false give "周一, 周三". The loop runs over seven indexes, so a
     * non-empty saved array must hold seven flags.
     */
    private void setChooseDaysText() {
        String chosenDays = "";
        if (timingPlaySetting.getSelectedArray() != null && timingPlaySetting.getSelectedArray().length != 0) {
            for (int i = 0; i < repeatArray.length; i++) {
                if (timingPlaySetting.getSelectedArray()[i]) {
                    if (TextUtils.isEmpty(chosenDays)) {
                        chosenDays = repeatArray[i];
                    } else {
                        chosenDays = chosenDays + ", " + repeatArray[i];
                    }
                }
            }
        }
        repeatDaysName.setText(chosenDays);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCatalogChoose(ResourceMicroBean resourceMicroBean) {
        // Stores the chapter in both the field and the bean, updates the label, then removes the
        // fragment.
        soundCatalog = resourceMicroBean;
        catalogName.setText(soundCatalog.getSourceName());
        timingPlaySetting.setSoundCatalog(resourceMicroBean);
        hideChooseCatalogFragment();
    }
}
