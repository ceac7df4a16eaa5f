/*
 * Lets the user edit the text for a case and choose white or black text. The launch intent
 * supplies "content" and "color". The right button sends both back with RESULT_OK, and the left
 * button closes without a result. A counter shows the current length against 20.
 */
package com.callarel.vimi.pcase;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.callarel.vimi.BaseActivity;
import com.callarel.vimi.R;

public class CaseTextEditor extends BaseActivity implements View.OnClickListener
{
	private EditText editText;
	private TextView countView;
	private View leftButton, rightButton;
	private View whiteButton, blackButton, clearButton;
	/**
	 * The buttons set only Color.WHITE or Color.BLACK, but the intent extra can put any int here.
	 */
	private int textColor;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.phone_case_editor);
		leftButton = findViewById(R.id.phone_editor_left);
		rightButton = findViewById(R.id.phone_editor_right);
		countView = (TextView) findViewById(R.id.phone_editor_count);
		editText = (EditText) findViewById(R.id.phone_editor_edit);
		clearButton = findViewById(R.id.phone_editor_clear);
		whiteButton = findViewById(R.id.phone_editor_white);
		blackButton = findViewById(R.id.phone_editor_black);
		
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		whiteButton.setOnClickListener(this);
		blackButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		
		// Registered before loadIntentData so the setText there already updates the counter.
		editText.addTextChangedListener(textWatcher);

		loadIntentData();
	}
	
	private void loadIntentData() {
		editText.setText(getIntent().getStringExtra("content"));
		textColor = getIntent().getIntExtra("color", Color.WHITE);
		updateColorSelection();
	}
	
	/**
	 * Any value other than WHITE is shown as black. For example, a red from the intent selects the
	 * black button and shows black text on white, but textColor stays red and is returned
	 * unchanged.
	 */
	private void updateColorSelection() {
		if (textColor == Color.WHITE) {
			whiteButton.setSelected(true);
			blackButton.setSelected(false);
			editText.setBackgroundColor(Color.BLACK);
			editText.setTextColor(Color.WHITE);
		} else {
			whiteButton.setSelected(false);
			blackButton.setSelected(true);
			editText.setBackgroundColor(Color.WHITE);
			editText.setTextColor(Color.BLACK);
		}
	}
	
	private TextWatcher textWatcher = new TextWatcher()
	{
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
			
		}

		@Override
		public void afterTextChanged(Editable s)
		{
			// For example, 7 characters show as "7/20".
			countView.setText(s.length() + "/20");
		}
	};
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.phone_editor_left:
			// Finishing without setResult leaves the caller with RESULT_CANCELED.
			finish();
			com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "phone_case_edit_left_click");
			break;
		case R.id.phone_editor_right:
			com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "phone_case_edit_right_click");
			Intent data = new Intent();
			data.putExtra("color", textColor);
			data.putExtra("content", editText.getText().toString());
			setResult(RESULT_OK, data);
			finish();
			break;
		case R.id.phone_editor_clear:
			com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "phone_case_edit_clear_click");
			// Clearing the text fires the watcher, which resets the counter to "0/20".
			editText.setText(null);
			break;
		case R.id.phone_editor_white:
			com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "phone_case_edit_white_click");
			textColor = Color.WHITE;
			updateColorSelection();
			break;
		case R.id.phone_editor_black:
			com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "phone_case_edit_black_click");
			textColor = Color.BLACK;
			updateColorSelection();
			break;
		}
	}

}
