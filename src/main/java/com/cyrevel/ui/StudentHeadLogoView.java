/*
 * A compound header view that inflates a fixed layout into itself from each of its three
 * constructors and binds its children with ButterKnife. The bound fields are therefore ready once
 * construction ends. setUserModule then fills the photo and name from the UserModule held by the
 * application instance.
 */
package com.cyrevel.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyrevel.fresco.ImageLoader;
import com.cyrevel.wisdom.application.WisDomApplication;
import com.cyrevel.wisdom.bean.UserModule;
import com.cyrevel.wisdom.minxue.R;

public class StudentHeadLogoView extends FrameLayout {
    @BindView(R.id.user_photo)
    SimpleDraweeView userPhoto;
    @BindView(R.id.crown_image)
    SimpleDraweeView crownImage;
    @BindView(R.id.student_name)
    TextView studnetName;
    private Unbinder unbinder;

    public StudentHeadLogoView(Context context) {
        super(context);
        // Inflating with this as root places the layout's views under this FrameLayout. bind then
        // fills the @BindView fields from them.
        View v = LayoutInflater.from(context).inflate(R.layout.student_head_logo_layout, this);
        unbinder = ButterKnife.bind(this, v);
    }

    public StudentHeadLogoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View v = LayoutInflater.from(context).inflate(R.layout.student_head_logo_layout, this);
        unbinder = ButterKnife.bind(this, v);
    }

    public StudentHeadLogoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View v = LayoutInflater.from(context).inflate(R.layout.student_head_logo_layout, this);
        unbinder = ButterKnife.bind(this, v);
    }

    public void setUserModule() {
        // Reads the application's current UserModule on every call, so calling again after it
        // changes refreshes the photo and name.
        UserModule userModule = WisDomApplication.getInstance().getUserModule();
        ImageLoader.loadImage(userPhoto, userModule.getLogoUrl());
        studnetName.setText(userModule.getUserName());
    }
}
