/*
 * Lets a user sign in with email and password, or through a QZone, Facebook or Twitter account
 * authorized with ShareSDK. Both kinds of credentials go to the same Login API request, and one
 * shared callback handles the reply. AppUtils.isGlobalBuild() decides which social buttons are
 * visible. The three logged flags are set next to each request and read in that callback, which
 * saves them to AppPrefs only when the server returns result 0. The result_status argument chooses
 * what success does: restart HomeActivity or finish LoginActivity with a result.
 */
package com.callarel.vimi.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.twitter.Twitter;

import com.callarel.vimi.HomeActivity;
import com.callarel.vimi.LoginActivity;
import com.callarel.vimi.R;
import com.callarel.vimi.SignupActivity;
import com.callarel.vimi.api.ApiCallback;
import com.callarel.vimi.api.ApiClient;
import com.callarel.vimi.api.ApiConfig;
import com.callarel.vimi.api.JsonHelper;
import com.callarel.vimi.api.RequestParams;
import com.callarel.vimi.util.AppUtils;
import com.callarel.vimi.util.PasswordEncoder;
import com.umeng.analytics.MobclickAgent;

import in.alvonix.international.AppPrefs;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Listens to clicks on its own buttons, and acts as the ShareSDK PlatformActionListener so that
 * authorization outcomes come back to this fragment.
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener, PlatformActionListener{

    /**
     * 邮箱登录
     */
    private EditText mailEdit;
    private EditText passwordEdit;
    private View loginButton;
    private View signupButton;
    private View qqButton;
    private View facebookButton;
    private View twitterButton;

    /**
     * Chooses the post-login action. 0 casts the host to HomeActivity and restarts it, and 2 casts
     * it to LoginActivity and finishes it with a result. Any other value does neither.
     */
    private int resultStatus;

    // ShareSDK platform
    private Platform sharePlatform;

    /**
     * Record which social platform the pending login came from. They are written to AppPrefs only
     * after a successful server reply, so a failed login leaves the stored values unchanged.
     */
    private boolean qzoneLogged = false;
    private boolean facebookLogged = false;
    private boolean twitterLogged = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Bundle.getInt gives 0 for a missing key, so an argument bundle without
            // "result_status" behaves like the HomeActivity case.
            resultStatus = bundle.getInt("result_status");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the container's layout params are not applied to the
        // root view.
        View view = inflater.inflate(R.layout.fragment_login, null);

        mailEdit = (EditText) view.findViewById(R.id.login_mail);
        passwordEdit = (EditText) view.findViewById(R.id.login_password);
        loginButton = view.findViewById(R.id.login_button);
        signupButton = view.findViewById(R.id.signup_button);
        qqButton = view.findViewById(R.id.login_qq);
        facebookButton = view.findViewById(R.id.login_facebook);
        twitterButton = view.findViewById(R.id.login_twitter);
        loginButton.setOnClickListener(this);
        signupButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
        twitterButton.setOnClickListener(this);

        // Only one group of social logins is shown: Facebook and Twitter in the global build,
        // QZone in the other.
        if (AppUtils.isGlobalBuild()) {
            qqButton.setVisibility(View.GONE);
            facebookButton.setVisibility(View.VISIBLE);
            twitterButton.setVisibility(View.VISIBLE);
        } else {
            qqButton.setVisibility(View.VISIBLE);
            facebookButton.setVisibility(View.GONE);
            twitterButton.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the one used when SignupActivity is launched, so a successful signup
        // ends the same way as a successful login.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            if (resultStatus == 0) {
                ((HomeActivity) getActivity()).restartActivity();
            } else if (resultStatus == 2) {
                ((LoginActivity) getActivity()).finishWithResult();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_button:
                MobclickAgent.onEvent(getActivity(), "login_login_click");
                // The request is sent only when validateInput passes, so the progress shown here
                // is always followed by a callback that hides it.
                if (validateInput()) {
                    showProgress(getString(R.string.login_progress));
                    RequestParams params = new RequestParams();
                    params.put("site", "email");
                    params.put("email", mailEdit.getText().toString());
                    // The password is passed through PasswordEncoder.encode, so the raw text typed
                    // by the user is not what the request carries.
                    params.put("password", PasswordEncoder.encode(passwordEdit.getText().toString()));
                    ApiClient.getInstance().request(ApiConfig.API.Login, params, loginCallback);

                    // Clearing the flags keeps a social flag set by an earlier authorization from
                    // being saved with an email login.
                    qzoneLogged = false;
                    facebookLogged = false;
                    twitterLogged = false;
                }
                break;
            case R.id.signup_button:
                MobclickAgent.onEvent(getActivity(), "login_signup_click");
                Intent intent = new Intent(getActivity(), SignupActivity.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.login_qq:
                MobclickAgent.onEvent(getActivity(), "login_qq_click");
                // Each social button follows the same steps: get the platform, register this
                // fragment as its listener, start authorization and show progress. onCancel,
                // onError or the login callback hides the progress again.
                sharePlatform = ShareSDK.getPlatform(getActivity(), QZone.NAME);
                sharePlatform.setPlatformActionListener(this);
                sharePlatform.authorize();
                showProgress(getString(R.string.login_progress));
                break;
            case R.id.login_facebook:
                MobclickAgent.onEvent(getActivity(), "login_facebook_click");
                sharePlatform = ShareSDK.getPlatform(getActivity(), Facebook.NAME);
                sharePlatform.setPlatformActionListener(this);
                sharePlatform.authorize();
                showProgress(getString(R.string.login_progress));
                break;
            case R.id.login_twitter:
                MobclickAgent.onEvent(getActivity(), "login_twitter_click");
                sharePlatform = ShareSDK.getPlatform(getActivity(), Twitter.NAME);
                sharePlatform.setPlatformActionListener(this);
                sharePlatform.authorize();
                showProgress(getString(R.string.login_progress));
                break;
        }
    }

    /**
     * Checks run in order and only the first failure shows a toast. An empty mail with an empty
     * password warns only about the mail, and "abc" with a password gives the format error. The
     * format check is only for a missing "@".
     */
    private boolean validateInput() {
        String mail = mailEdit.getText().toString();
        String passwd = passwordEdit.getText().toString();

        if (TextUtils.isEmpty(mail)) {
            showToast(getString(R.string.mail_empty_warning));
        } else if (TextUtils.isEmpty(passwd)) {
            showToast(getString(R.string.passwd_empty_warning));
        } else if (mail.indexOf("@") < 0) {
            showToast(getString(R.string.mail_format_error));
        } else {
            return true;
        }

        return false;
    }

    /**
     * Shared by the email path and the social path, so it runs whichever way the request was sent.
     */
    private ApiCallback loginCallback = new ApiCallback() {
        @Override
        public void onSucceed(JSONObject content) {
            hideProgress();
            int result = JsonHelper.getInt(content, "result");
            // Result 0 is success, 1 shows login_failed and 2 shows login_error. Any other value
            // only hides the progress.
            if (result == 0) {
                JSONObject userObj = JsonHelper.getJsonObject(content, "user");
                // The user id and name are saved before the host activity is restarted or
                // finished.
                AppPrefs.saveUser(JsonHelper.getInt(userObj, "id"), JsonHelper.getString(userObj, "name"));

                // 更新后，跳至主页
                if (resultStatus == 0) {
                    ((HomeActivity) getActivity()).restartActivity();
                } else if (resultStatus == 2) {
                    ((LoginActivity) getActivity()).finishWithResult();
                }

                // The flags are saved here, after the navigation call, using whatever values the
                // click or onComplete left.
                AppPrefs.setQqLogin(qzoneLogged);
                AppPrefs.setFacebookLogin(facebookLogged);
                AppPrefs.setTwitterLogin(twitterLogged);
            } else if (result == 1) {
                showToast(getString(R.string.login_failed));
            } else if (result == 2) {
                showToast(getString(R.string.login_error));
            }
        }

        @Override
        public void onFailed(int status) {
            // A transport failure gives the same login_failed toast as a result of 1.
            hideProgress();
            showToast(getString(R.string.login_failed));
        }
    };

    /** 取消登录 */
    @Override
    public void onCancel(Platform platform, int action) {
        // The listener work is posted with runOnUiThread, so the progress and toast calls run on
        // the main thread whatever thread ShareSDK uses for the callback.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgress();
            }
        });
    }

    /** 登录成功，返回数据*/
    @Override
    public void onComplete(final Platform plat, int action, HashMap<String, Object> res) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With a valid platform, the site name, site user id, nickname, token and token
                // secret are sent to the same Login API as email login.
                if (plat.isValid()) {
                    RequestParams params = new RequestParams();
                    params.put("site", plat.getName());
                    params.put("site_id", plat.getDb().getUserId());
                    params.put("name", plat.getDb().get("nickname"));
                    String token = plat.getDb().getToken();
                    params.put("token", token);
                    params.put("secret", plat.getDb().getTokenSecret());
                    ApiClient.getInstance().request(ApiConfig.API.Login, params, loginCallback);

                    qzoneLogged = false;
                    facebookLogged = false;
                    twitterLogged = false;
                    // Only the flag for the platform that just completed is set to true. Only
                    // Facebook also has its token stored separately in AppPrefs.
                    if (plat.getName().equals(QZone.NAME)) {
                        qzoneLogged = true;
                    } else if (plat.getName().equals(Facebook.NAME)) {
                        AppPrefs.setFacebookToken(token);
                        facebookLogged = true;
                    } else if (plat.getName().equals(Twitter.NAME)) {
                        twitterLogged = true;
                    }
                }
                else {
                    // An invalid platform after completion is reported like an error, and no
                    // server request is made.
                    showToast(R.string.login_error);
                    hideProgress();
                }
            }
        });
    }

    /** 登录失败 */
    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToast(R.string.login_error);
                hideProgress();
            }
        });
    }

    @Override
    public String getFragmentName() {
        return "HomeFragment";
    }
}
