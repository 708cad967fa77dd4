/*
 * Shows a picture book's description. newInstance stores the book under "PictureBookBean",
 * onCreate reads it back, and onCreateView fills a text view from getBookDesc.
 */
package com.cyrevel.wisdom.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrevel.wisdom.application.BaseFragment;
import com.cyrevel.wisdom.application.WisDomApplication;
import com.cyrevel.wisdom.bean.PictureBookBean;
import com.cyrevel.wisdom.minxue.R;

/**
 * The description tab of a picture book: its introduction text, scrollable.
 */
public class PictrueBookDescFragment extends BaseFragment {
    private PictureBookBean pictureBookBean;

    public static PictrueBookDescFragment newInstance(PictureBookBean pictureBookBean) {
        PictrueBookDescFragment fragment = new PictrueBookDescFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("PictureBookBean", pictureBookBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments, or without that key, the book stays null and the view is shown with
        // no text.
        if (bundle != null && bundle.containsKey("PictureBookBean")) {
            pictureBookBean = bundle.getParcelable("PictureBookBean");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent view, so the container's layout params are not applied.
        View view = inflater.inflate(R.layout.fragment_picture_book_desc_layout, null, false);
        TextView bookDescText = (TextView) view.findViewById(R.id.book_desc_text);
        // Uses the typeface held by WisDomApplication, which is applied each time the view is
        // created.
        bookDescText.setTypeface(WisDomApplication.getInstance().getTypeface());
        if (pictureBookBean != null) {
            bookDescText.setText(pictureBookBean.getBookDesc());
        }
        return view;
    }
}
