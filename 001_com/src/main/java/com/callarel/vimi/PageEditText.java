/*
 * A text-editing screen: parseIntent reads the extras, and initViews fills the views from them.
 * The next click hands back the typed text together with the param exactly as it arrived in the
 * intent, so the caller can match the result with its request.
 */
package com.callarel.vimi;

import android.content.Intent;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.Serializable;

/**
 * Edits one text for the photo book screens: shows "edit_text_title", "edit_text_empty_hint" and
 * "edit_text_msg", keeps the text within "edit_text_limit" characters when one is given, and on
 * "next" returns RESULT_OK with the new "edit_text_msg" and the caller's "edit_text_param".
 */
public class PageEditText extends StatisticsActivity implements View.OnClickListener {

    private String title;
    private String hint;
    private int limit;
    private String msg;
    private Serializable param;

    private View backButton;
    private View nextButton;
    private TextView titleText;
    private EditText inputText;

    @Override
    public void parseIntent(Intent intent) {
        title = intent.getStringExtra("edit_text_title");
        hint = intent.getStringExtra("edit_text_empty_hint");
        // A missing limit reads as 0, which initViews takes as no limit.
        limit = intent.getIntExtra("edit_text_limit", 0);
        msg = intent.getStringExtra("edit_text_msg");
        param = intent.getSerializableExtra("edit_text_param");
    }

    @Override
    public void initViews() {
        setContentView(R.layout.page_edit_text);
        backButton = findViewById(R.id.page_edit_text_back);
        nextButton = findViewById(R.id.page_edit_text_next);
        titleText = (TextView) findViewById(R.id.page_edit_text_title);
        inputText = (EditText) findViewById(R.id.page_edit_text_input);

        titleText.setText(title);
        inputText.setHint(hint);
        // The filter is set before setText, so an incoming msg longer than limit is cut to its
        // first limit characters; for example, with a limit of 10, a 15-character msg shows only
        // its first 10.
        if (limit > 0) {
            inputText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(limit) });
        }
        inputText.setText(msg);
        // Puts the cursor after the last character; for a null msg the text is empty and the
        // cursor goes to position 0.
        inputText.setSelection(inputText.getText().length());
    }

    @Override
    public void bindListeners() {
        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back finishes without setResult, so the caller gets RESULT_CANCELED and no data.
            case R.id.page_edit_text_back:
                finish();
                break;
            case R.id.page_edit_text_next:
                Intent data = new Intent();
                // The text is read at click time, so it holds what the user typed, not the msg
                // that came in.
                data.putExtra("edit_text_msg", inputText.getText().toString());
                data.putExtra("edit_text_param", param);
                setResult(RESULT_OK, data);
                finish();
                break;
            default:
                break;
        }
    }
}
