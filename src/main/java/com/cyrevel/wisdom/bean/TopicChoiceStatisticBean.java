package com.cyrevel.wisdom.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * For one choice topic of a task, which students picked each option.
 */
public class TopicChoiceStatisticBean {
    private int itemId;
    private List<TopicChoiceOptionStatisticBean> optionList = new ArrayList<>();

    public int getItemId() {
        return itemId;
    }

    public List<TopicChoiceOptionStatisticBean> getOptionList() {
        return optionList;
    }
}
