/*
 * Registers an account from an email and a confirmed password. onClick validates the inputs, logs
 * a signup_click event, shows progress and sends the Signup request with the password passed
 * through PasswordEncoder. signupCallback then hides progress and reads the result code. On result
 * 0 the returned user id and name are saved, the QQ, Facebook and Twitter login flags are cleared,
 * and the activity finishes with RESULT_OK.
 */
package com.callarel.vimi;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.callarel.vimi.api.ApiClient;
import com.callarel.vimi.api.ApiConfig;
import com.callarel.vimi.api.ApiCallback;
import com.callarel.vimi.api.JsonHelper;
import com.callarel.vimi.api.RequestParams;
import com.callarel.vimi.util.DelayedRunnables;
import com.callarel.vimi.util.PasswordEncoder;
import com.umeng.analytics.MobclickAgent;

import in.alvonix.international.AppPrefs;

import org.json.JSONObject;

/**
 * 注册界面
 * 
 * 
 */
public class SignupActivity extends StatisticsActivity implements View.OnClickListener {

	private ImageView leftButton;
	private EditText mailInput;
	private EditText passwdInput;
	private EditText confirmInput;
	private TextView submitButton;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.signup);

		leftButton = (ImageView) this.findViewById(R.id.signup_left);
		mailInput = (EditText) this.findViewById(R.id.signup_mail);
		passwdInput = (EditText) this.findViewById(R.id.signup_passwd);
		confirmInput = (EditText) this.findViewById(R.id.signup_passwd_confirm);
		submitButton = (TextView) this.findViewById(R.id.signup_button);

		View parent = this.findViewById(android.R.id.content);
		parent.post(DelayedRunnables.expandTouchArea(leftButton, 0));
		leftButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.signup_left:
			this.finish();
			break;

		case R.id.signup_button:
			if (validateInput()) {
				MobclickAgent.onEvent(this.getApplicationContext(), "signup_click");
				
				showProgress(getString(R.string.signup_progress));
				
				RequestParams params = new RequestParams();
				params.put("email", mailInput.getText().toString());
				// The password is sent as PasswordEncoder's output, not the raw text; the email is
				// sent as typed.
				params.put("password", PasswordEncoder.encode(passwdInput.getText().toString()));
				ApiClient.getInstance().request(ApiConfig.API.Signup, params, signupCallback, this);
			}
			break;
		}
	}
	
	/**
	 * Checks stop at the first failure and show one toast, in this order: empty email, empty
	 * password, no '@' in the email, then a confirmation mismatch. For example, a@b with passwords
	 * x and y passes the first three checks and fails the last, which also clears the confirm
	 * field so it must be retyped. The '@' test is the only email format check here.
	 */
	private boolean validateInput() {
		boolean valid = false;
		String mail = mailInput.getText().toString();
		String passwd = passwdInput.getText().toString();
		String confirm = confirmInput.getText().toString();
		
		if(TextUtils.isEmpty(mail)) {
			showToast(getString(R.string.mail_empty_warning));
		} else if(TextUtils.isEmpty(passwd)) {
			showToast(getString(R.string.passwd_empty_warning));
		} else if(mail.indexOf("@") < 0) {
			showToast(getString(R.string.mail_format_error));
		} else if(!passwd.equals(confirm)) {
			showToast(getString(R.string.passwd_confirm_error));
			confirmInput.setText(null);
		} else {
			valid = true;
		}

		return valid;
	}
	
	private ApiCallback signupCallback = new ApiCallback() {
		@Override
		public void onSucceed(JSONObject response) {
			hideProgress();
			
			int result = JsonHelper.getInt(response, "result");
			// Result 0 is success; 2 and 1 show the email_used and email_syntax messages. Any
			// other code only hides progress, with no message.
			if(result == 0) {
				JSONObject user = JsonHelper.getJsonObject(response, "user");
				int userId = JsonHelper.getInt(user, "id");
				String userName = JsonHelper.getString(user, "name");
				AppPrefs.saveUser(userId, userName);
				
				setResult(RESULT_OK);
				AppPrefs.setQqLogin(false);
				AppPrefs.setFacebookLogin(false);
				AppPrefs.setTwitterLogin(false);
				finish();
			} else if(result == 2) {
				showToast(getString(R.string.email_used_error));
			} else if(result == 1) {
				showToast(getString(R.string.email_syntax_error));
			}
		}
	};
}
