/*
 * Keeps a single topic-list model in a static field, so any code in the process can read or
 * replace it; it starts as null.
 */
package com.cyrevel.wisdom.presenter;

import com.cyrevel.wisdom.bean.TopicModelBean;

public class DoTopicListPresenter {

    //题单
    public static TopicModelBean topicModelBean;

    public static TopicModelBean getTopicModelBean() {
        return topicModelBean;
    }

    public static void setTopicModelBean(TopicModelBean topicModelBean) {
        DoTopicListPresenter.topicModelBean = topicModelBean;
    }

}
