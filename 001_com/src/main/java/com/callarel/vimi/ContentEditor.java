/*
 * Single-line text editor that returns the edited text to its caller. It starts from the intent's
 * default text, shows a live character count in the title, and blocks the enter key. On confirm it
 * hands back the unchanged data_id with the text as a RESULT_OK result; back finishes with no
 * result set.
 */
package com.callarel.vimi;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.callarel.vimi.util.DelayedRunnables;
import com.umeng.analytics.MobclickAgent;

public class ContentEditor extends StatisticsActivity implements View.OnClickListener {
    private View leftButton;
    private View rightButton;
    private TextView titleText;
    private EditText editText;

    /**
     * Passed through from the caller and returned with the result so the caller can tell which
     * field was edited; it is -1 when the intent lacks it.
     */
    private int dataId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_editor);

        leftButton = findViewById(R.id.content_editor_left);
        rightButton = findViewById(R.id.content_editor_right);
        titleText = (TextView) findViewById(R.id.content_editor_title);
        editText = (EditText) findViewById(R.id.content_editor_edit);

        editText.addTextChangedListener(textWatcher);
        editText.setOnEditorActionListener(editorActionListener);

        View root = findViewById(android.R.id.content);
        root.post(DelayedRunnables.expandTouchArea(leftButton, 0));

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        loadIntentData();
    }

    // swallows the enter key so no line break is inserted
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
            // The event is null when an input-method action button fires, so those actions are not
            // consumed; only a real enter key press is.
            if (arg2 != null && arg2.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                return true;
            }
            return false;
        }
    };

    /**
     * Only afterTextChanged matters here: it refreshes the counter after each edit.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            updateTitleCount();
        }
    };

    private void loadIntentData() {
        dataId = getIntent().getIntExtra("data_id", -1);
        String title = getIntent().getStringExtra("default_content");
        editText.setText(title);
        // Puts the cursor after the default text. A null or empty default leaves an empty field
        // and a count of 0.
        if (!TextUtils.isEmpty(title)) {
            editText.setSelection(title.length());
        }
        updateTitleCount();
    }

    private void updateTitleCount() {
        // Counts characters currently in the field. For example, "abc" makes the title show 3
        // through the content_title_format string.
        int length = editText.getText().length();
        titleText.setText(String.format(getString(R.string.content_title_format), length));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.content_editor_left:
                MobclickAgent.onEvent(getApplicationContext(), "content_editor_back_click");
                finish();
                break;
            // Returns the caller's data_id with the current text as the result, then closes the
            // editor.
            case R.id.content_editor_right:
                MobclickAgent.onEvent(getApplicationContext(), "content_editor_confirm_click");
                Intent i = new Intent();
                i.putExtra("data_id", dataId);
                i.putExtra("result_content", editText.getText().toString());
                setResult(RESULT_OK, i);
                finish();
                break;
            default:
                break;
        }
    }
}
