/*
 * Reads its two extras in onCreate before building the views, because initViews depends on both.
 * The text seeds the input, and the flag decides whether the input is editable and whether the
 * confirm button is shown. Confirm returns the trimmed text with RESULT_OK, while the back arrow
 * closes without setting a result.
 */
package com.cyrevel.wisdom.minxue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrevel.wisdom.application.BaseActivity;

/**
 * The teacher's text comment on a homework image. With "ImageOperate" the text can be written and
 * is returned under "TeacherCorrectText"; without it the comment is only shown.
 */
public class RecordTextActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra key used both for the incoming text and for the result returned on confirm.
     */
    public static final String TeacherCorrectText = "TeacherCorrectText";
    public static final String ImageOperate = "ImageOperate";

    private ImageView backArrow;
    private TextView confirmButton;
    private EditText recordTextEdit;

    private String correctText = "";
    /**
     * Stays false when the extra is absent, so the screen defaults to read-only.
     */
    private boolean imageOperate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_text_layout);
        getBundleExtras();
        initViews();
    }

    private void getBundleExtras() {
        Bundle bundle = getIntent().getExtras();
        // Each key is checked on its own, so either extra may be missing. Without a bundle, both
        // defaults stay.
        if (bundle != null && bundle.containsKey(TeacherCorrectText)) {
            correctText = bundle.getString(TeacherCorrectText);
        }
        if (bundle != null && bundle.containsKey(ImageOperate)) {
            imageOperate = bundle.getBoolean(ImageOperate);
        }
    }

    private void initViews() {
        backArrow = (ImageView) findViewById(R.id.back_arrow);
        confirmButton = (TextView) findViewById(R.id.confirm_button);
        recordTextEdit = (EditText) findViewById(R.id.record_text_edit_text);

        recordTextEdit.setText(correctText);
        // Places the cursor after the prefilled text, so typing appends to it.
        recordTextEdit.setSelection(recordTextEdit.getText().length());
        if (imageOperate) {
            confirmButton.setVisibility(View.VISIBLE);
        } else {
            // Read only: nothing can be typed and nothing is returned.
            recordTextEdit.setKeyListener(null);
            confirmButton.setVisibility(View.GONE);
        }
        backArrow.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_arrow:
                // No setResult call here, so the caller receives RESULT_CANCELED and no text.
                finish();
                break;
            case R.id.confirm_button:
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // Leading and trailing whitespace is dropped, so an entry of only spaces comes
                // back as an empty string.
                bundle.putString(TeacherCorrectText, recordTextEdit.getText().toString().trim());
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }
}
