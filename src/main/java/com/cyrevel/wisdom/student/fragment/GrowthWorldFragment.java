/*
 * Shows the signed-in user's growth screen: a score progress bar with a title, a tree image chosen
 * by rank, and up to six bubbles holding score records. Creating the view binds the views, gathers
 * the six bubbles and their labels into parallel arrays, then starts two server requests, one for
 * the score summary and one for the record list. Each reply arrives through its listener callback.
 * The callback sets its own flag, closes the shared loading dialog once both flags are set, and
 * then either fills its part of the screen or shows the server message as a toast. Taps on the
 * back arrow, achievement image and user panel are handled in onViewClick, and the last two go to
 * the AchievementListener given through setListener.
 */
package com.cyrevel.wisdom.student.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrevel.ui.autolayout.AutoRelativeLayout;
import com.cyrevel.utils.CommonUtils;
import com.cyrevel.wisdom.application.BaseFragment;
import com.cyrevel.wisdom.bean.UserScoreInfoBean;
import com.cyrevel.wisdom.bean.UserScoreRecordBean;
import com.cyrevel.wisdom.entry.GetUserScoreInfoEntry;
import com.cyrevel.wisdom.entry.GetUserScoreListEntry;
import com.cyrevel.wisdom.minxue.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class GrowthWorldFragment extends BaseFragment implements View.OnClickListener,
        View.OnTouchListener,GetUserScoreInfoEntry.GetUserScoreInfoListener,GetUserScoreListEntry.GetUserScoreListListener {
    @BindView(R.id.back_arrow)
    ImageView backArrow;
    @BindView(R.id.achievement_image)
    ImageView achievementImage;
    @BindView(R.id.achievement_level)
    TextView achievementLevel;
    @BindView(R.id.achievement_level_seek_bar)
    ProgressBar progressBar;
    @BindView(R.id.progress_bar_text)
    TextView progressBarText;
    @BindView(R.id.bubble_text1)
    TextView bubbleText1;
    @BindView(R.id.bubble1)
    AutoRelativeLayout bubble1;
    @BindView(R.id.bubble_text2)
    TextView bubbleText2;
    @BindView(R.id.bubble2)
    AutoRelativeLayout bubble2;
    @BindView(R.id.bubble_text3)
    TextView bubbleText3;
    @BindView(R.id.bubble3)
    AutoRelativeLayout bubble3;
    @BindView(R.id.bubble_text4)
    TextView bubbleText4;
    @BindView(R.id.bubble4)
    AutoRelativeLayout bubble4;
    @BindView(R.id.bubble_text5)
    TextView bubbleText5;
    @BindView(R.id.bubble5)
    AutoRelativeLayout bubble5;
    @BindView(R.id.bubble_text6)
    TextView bubbleText6;
    @BindView(R.id.bubble6)
    AutoRelativeLayout bubble6;
    @BindView(R.id.user_info_view)
    AutoRelativeLayout userInfoView;
    @BindView(R.id.grow_tree)
    ImageView growTree;


    /**
     * Parallel arrays built in initViews: index i of bubbles and index i of bubbleTexts refer to
     * the same bubble, for positions 0 to 5.
     */
    private View[] bubbles;
    private TextView[] bubbleTexts;

    private GetUserScoreInfoEntry getUserScoreInfoEntry;
    private GetUserScoreListEntry getUserScoreListEntry;
    /**
     * Holds the last summary received with code "0". It may be null, and it is passed as it is to
     * onOpenUserScoreListFragment when the user panel is tapped.
     */
    private UserScoreInfoBean userScoreInfo;

    /**
     * Each flag turns true when its request's callback arrives, whether the request succeeded or
     * not. The loading dialog is dismissed only when both are true, so the second callback to
     * return closes it, in either order.
     */
    private boolean userInfo=false;
    private boolean scoreList=false;

    /**
     * Replaced as a whole by the list from a successful reply; it starts empty so it is not null
     * before then.
     */
    private List<UserScoreRecordBean> scoreRecordList=new ArrayList<>();

    /**
     * Each click handler checks this for null, so taps on the user panel and the achievement image
     * do nothing until setListener is called.
     */
    private AchievementFragment.AchievementListener listener;

    /**
     * The arguments Bundle is empty; onCreate calls getArguments() but does not use the result.
     */
    public static GrowthWorldFragment newInstance() {
        GrowthWorldFragment f = new GrowthWorldFragment();
        Bundle b = new Bundle();
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    public void setListener(AchievementFragment.AchievementListener listener){
        this.listener=listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, so the root is not attached here and its own layout_
        // attributes are not applied as layout params; the framework adds the returned view.
        View view = inflater.inflate(R.layout.fragment_student_growth_world_layout, null, false);
        view.setOnTouchListener(this);
        // Binding must come before initViews, which copies the bound bubble fields into arrays; if
        // it ran later, the arrays would hold nulls.
        ButterKnife.bind(this, view);
        initViews();
        bindClick();
        return view;
    }

    private void initViews() {
        bubbles=new View[]{bubble1,bubble2,bubble3,bubble4,bubble5,bubble6};
        bubbleTexts=new TextView[]{bubbleText1,bubbleText2,bubbleText3,bubbleText4,bubbleText5,bubbleText6};
        // Both requests start together and each shows the same loading dialog; their callbacks may
        // come back in either order.
        getUserScoreInfo();
        getUserScoreList();
    }

    private void getUserScoreInfo(){
        // Each entry is created once on first use and then reused, with this fragment as the
        // receiver of its callback.
        if(getUserScoreInfoEntry==null){
            getUserScoreInfoEntry=new GetUserScoreInfoEntry(getActivity(),this);
        }
        // The id and the type are sent as strings, made by joining each value with an empty
        // string.
        String userId=getUserModule().getUserId()+"";
        String userType=getUserModule().getUserType()+"";
        showProgressDialog("正在加载数据，请稍后...");
        getUserScoreInfoEntry.getUserScoreInfo(userId,userType);
    }

    private void getUserScoreList(){
        if(getUserScoreListEntry==null){
            getUserScoreListEntry=new GetUserScoreListEntry(getActivity(),this);
        }
        String userId=getUserModule().getUserId()+"";
        showProgressDialog("正在加载数据，请稍后...");
        getUserScoreListEntry.getUserScoreList(userId);
    }

    public void bindClick() {
        backArrow.setOnClickListener(this);
        achievementImage.setOnClickListener(this);
        userInfoView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks go through the base class's onClickViewAnimal; the handling for each view sits in
        // the onViewClick override below.
        onClickViewAnimal(v);
    }

    @Override
    protected void onViewClick(View view) {
        super.onViewClick(view);
        switch (view.getId()) {
            case R.id.back_arrow:
                // Leaves the screen through the activity's back handling, the same path the system
                // back key takes.
                getActivity().onBackPressed();
                break;
            case R.id.user_info_view:
                if(listener!=null){
                    // Passes the stored summary, which is still null if the summary request has
                    // not succeeded.
                    listener.onOpenUserScoreListFragment(userScoreInfo);
                }
                break;
            case R.id.achievement_image:
                if(listener!=null){
                    listener.onOpenAchievementFragment();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes every touch that reaches the root view, so touches on empty
        // areas are not passed on further.
        return true;
    }

    @Override
    public void onGetUserScoreFinish(String code, String message, UserScoreInfoBean userScoreInfo) {
        // The flag is set before the code check, so a failed reply still counts toward closing the
        // dialog.
        userInfo=true;
        if(userInfo&&scoreList){
            dismissProgressDialog();
        }
        // "0" is the only success code; any other code shows the server's message. A success with
        // a null bean stores null and leaves the screen unchanged.
        if(code.equals("0")){
            this.userScoreInfo=userScoreInfo;
            if(userScoreInfo!=null){
                setUserScoreData();
            }
        }else{
            CommonUtils.showShortToast(getActivity(),message);
        }
    }

    private void setUserScoreData(){
        // Max is set before progress so that the new progress is clamped against the new range and
        // not the old one.
        progressBar.setMax(userScoreInfo.getMaxScore());
        progressBar.setProgress(userScoreInfo.getCurrScore());
        achievementLevel.setText(userScoreInfo.getTitle()+" "+userScoreInfo.getTopic());
        // Percentage for the label: for example, a currScore of 30 and a maxScore of 120 give
        // 30*100/120 = 25, shown followed by a percent sign.
        float rate=userScoreInfo.getCurrScore()*100/userScoreInfo.getMaxScore();
        progressBarText.setText(rate+"%");
        // The rank picks the tree picture. Ranks 0 to 4 map to tree1 to tree5, and any other rank,
        // including 5 to 10 and negative values, uses tree6.
        if (userScoreInfo.getScoreRank() == 0) {
            growTree.setImageResource(R.drawable.growth_world_tree1);
        } else if (userScoreInfo.getScoreRank() == 1) {
            growTree.setImageResource(R.drawable.growth_world_tree2);
        } else if (userScoreInfo.getScoreRank() == 2) {
            growTree.setImageResource(R.drawable.growth_world_tree3);
        } else if (userScoreInfo.getScoreRank() == 3) {
            growTree.setImageResource(R.drawable.growth_world_tree4);
        } else if (userScoreInfo.getScoreRank() == 4) {
            growTree.setImageResource(R.drawable.growth_world_tree5);
        } else if (userScoreInfo.getScoreRank() == 5) {
            growTree.setImageResource(R.drawable.growth_world_tree6);
        } else if (userScoreInfo.getScoreRank() == 6) {
            growTree.setImageResource(R.drawable.growth_world_tree6);
        } else if (userScoreInfo.getScoreRank() == 7) {
            growTree.setImageResource(R.drawable.growth_world_tree6);
        } else if (userScoreInfo.getScoreRank() == 8) {
            growTree.setImageResource(R.drawable.growth_world_tree6);
        } else if (userScoreInfo.getScoreRank() == 9) {
            growTree.setImageResource(R.drawable.growth_world_tree6);
        } else if (userScoreInfo.getScoreRank() == 10) {
            growTree.setImageResource(R.drawable.growth_world_tree6);
        } else {
            growTree.setImageResource(R.drawable.growth_world_tree6);
        }
    }

    @Override
    public void onGetScoreFinish(String code, String message, List<UserScoreRecordBean> scoreRecordList) {
        // As in the summary callback, the flag is set first, so either reply, failed or not, can
        // be the one that closes the dialog.
        scoreList=true;
        if(userInfo&&scoreList){
            dismissProgressDialog();
        }
        if(code.equals("0")){
            this.scoreRecordList=scoreRecordList;
            // A null or empty list is still stored, but no bubble is shown for it.
            if(scoreRecordList!=null&&scoreRecordList.size()!=0){
                showScoreRecordBubbles();
            }
        }else{
            CommonUtils.showShortToast(getActivity(),message);
        }
    }

    private void showScoreRecordBubbles(){
        // With six or more records, only the first six are shown, in list order, one for each
        // bubble position from 0 to 5.
        if(scoreRecordList.size()>=6){
            for(int i=0;i<6;i++) {
                setBubbleData(bubbles[i], bubbleTexts[i], scoreRecordList.get(i));
            }
        }else{
            // Fewer than six records: place them in randomly chosen distinct bubbles
            HashSet<Integer> randomSet=createRandomNumber(scoreRecordList.size());
            Log.v("test","scoreRecordList.siza() = "+scoreRecordList.size());
            // Records are taken in list order and paired with positions in the set's iteration
            // order, so record 0 goes to whichever position the iterator yields first. For
            // example, 3 records might land in bubbles 1, 4 and 5.
            Iterator<Integer> it=randomSet.iterator();
            int index=0;
            while(it.hasNext()){
                int position=it.next();
                Log.v("test","position = "+position);
                // The index never goes past size-1, because the set holds exactly
                // scoreRecordList.size() positions.
                setBubbleData(bubbles[position], bubbleTexts[position], scoreRecordList.get(index));
                index++;
            }
        }
    }

    private void setBubbleData(View bubbleView,TextView bubbleText,final UserScoreRecordBean scoreRecord){
        // Bubbles are only ever made visible here, so a bubble shown from an earlier reply stays
        // visible.
        bubbleView.setVisibility(View.VISIBLE);
        // The action code picks the background. Game-star codes use the game bubble, and
        // app-opening and register codes use the open bubble. Book codes use the map bubble, the
        // comment code uses the comment bubble, and exercise or self-test codes use the practice
        // bubble. A code that is not listed leaves the background as it was.
        if(scoreRecord.getActionCode().equals("game1Star")||scoreRecord.getActionCode().equals("game1Sta")||scoreRecord.getActionCode().equals("game20Star")||scoreRecord.getActionCode().equals("game50Star")
                ||scoreRecord.getActionCode().equals("game100Star")||scoreRecord.getActionCode().equals("game200Star")|| scoreRecord.getActionCode().equals("game500Star")
                ||scoreRecord.getActionCode().equals("game1000Star")){
            bubbleView.setBackgroundResource(R.drawable.bubble_game);
        }else if(scoreRecord.getActionCode().equals("firstOpenApp")||scoreRecord.getActionCode().equals("dayOpenApp")||scoreRecord.getActionCode().equals("sevenDayOpenApp")||
                scoreRecord.getActionCode().equals("fiftyDayOpenApp")||scoreRecord.getActionCode().equals("MonthOpenApp")|| scoreRecord.getActionCode().equals("register")){
            bubbleView.setBackgroundResource(R.drawable.bubble_open);
        }else if(scoreRecord.getActionCode().equals("dayOpenBook")||scoreRecord.getActionCode().equals("read1hourBook")) {
            bubbleView.setBackgroundResource(R.drawable.bubble_map);
        }else if(scoreRecord.getActionCode().equals("dayWriteComment")){
            bubbleView.setBackgroundResource(R.drawable.bubble_comment);
        }else if(scoreRecord.getActionCode().equals("finishExercise")||scoreRecord.getActionCode().equals("finishExercise90P")||scoreRecord.getActionCode().equals("finishExercise7T90P")||
                scoreRecord.getActionCode().equals("finishExercise15T90P")||scoreRecord.getActionCode().equals("finishExercise30T90P")|| scoreRecord.getActionCode().equals("finishSelfTest")||
                scoreRecord.getActionCode().equals("finishSelfTest90P")||scoreRecord.getActionCode().equals("finishSelfTest7T90P")||scoreRecord.getActionCode().equals("finishSelfTest15T90P")
                ||scoreRecord.getActionCode().equals("finishSelfTest30T90P")){
            bubbleView.setBackgroundResource(R.drawable.bubble_practise);
        }
        // The label is the score value with a plus sign; for example, an actionValue of 5 shows
        // +5.
        bubbleText.setText("+"+scoreRecord.getActionValue());
        // The listener captures this record, so tapping the bubble shows a toast with that
        // record's description. A later call for the same bubble replaces the listener.
        bubbleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.showShortToast(getActivity(),scoreRecord.getActionDesc());
            }
        });
    }

    // Picks `number` distinct bubble positions in [0, 6)
    private HashSet<Integer> createRandomNumber(int number){
        HashSet<Integer> integerHashSet=new HashSet<>();
        Random random=new Random();
        // Draws values from 0 to 5 until the set holds number distinct values; a repeat decrements
        // i so that the step is tried again. number must be at most 6, or the loop never ends; the
        // only caller passes a size below 6.
        for(int i=0;i<number;i++){
            int randomInt=random.nextInt(6);
            if(!integerHashSet.contains(randomInt)){
                integerHashSet.add(randomInt);
            }else{
                i--;
                Log.v("test","i--");
            }
        }
        return integerHashSet;
    }
}
