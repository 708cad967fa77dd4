package com.cyrevel.wisdom.application;

import com.cyrevel.wisdom.bean.UserModule;

/**
 * Base of the screen presenters. It keeps the activity it works for and the user at the time it
 * was made. The owner calls onDestroy when it goes (or BaseActivity does, for presenters passed
 * to registerPersenter, as it does onResume and onPause).
 */
public class BasePresenter {

    protected BaseActivity activity;
    protected UserModule userModule;

    public BasePresenter(BaseActivity activity) {
        this.activity = activity;
        this.userModule = activity.getUserModule();
    }

    public void onResume() {

    }

    public void onPause() {

    }

    public void onDestroy() {

    }
}
