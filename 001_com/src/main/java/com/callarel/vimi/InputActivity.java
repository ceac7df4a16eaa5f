/*
 * Lets the user edit the text of a share to QZone, Sina Weibo, Facebook or Twitter, optionally
 * with an image, then posts it through ShareSDK and logs it with the app's API. onCreate reads the
 * share data from intent extras and binds the named platform with this activity as its action
 * listener. Typing '@' or tapping the @ button opens FollowListActivity, and the names it returns
 * are appended to the text. The share button builds platform-specific parameters and calls share.
 * The SDK answers through onComplete, onError or onCancel, each handled on the UI thread, and on
 * completion the share is recorded through AddShareHistory; the screen closes only when that
 * request succeeds.
 */
package com.callarel.vimi;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.TouchDelegate;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.twitter.Twitter;

import com.callarel.vimi.api.ApiConfig;
import com.callarel.vimi.api.ApiCallback;
import com.callarel.vimi.api.ApiClient;
import com.callarel.vimi.api.RequestParams;
import com.callarel.vimi.components.bitmap.BitmapScaler;
import in.alvonix.util.DensityUtils;
import com.callarel.vimi.util.DelayedRunnables;
import com.umeng.analytics.MobclickAgent;

import in.alvonix.international.AppPrefs;
import in.alvonix.international.VimiAppImpl;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 分享内容输入界面，除QZone外均可@
 */
public class InputActivity extends StatisticsActivity implements TextWatcher,
        View.OnClickListener, PlatformActionListener {
    protected TextView rightButton;// 分享
    protected ImageView atButton;// @朋友
    protected ImageView previewImage; // 要分享的图片
    protected EditText contentEdit;// 分享内容

    private View leftButton;
    private TextView countText;// 输入文字显示，X/140
    private String initialText;// 默认文本
    private String platformName;// 分享的平台
    /**
     * Read only by the QZone branch, as the link behind the title.
     */
    private String shareUrl;// 分享的链接
    private String shareTitle;
    /**
     * Read only by the QZone branch, where it becomes the card text.
     */
    private String shareDescription;
    /**
     * A remote image URL used only for QZone; the other platforms attach shareBitmap from a local
     * file instead.
     */
    private String shareImageUrl;
    /**
     * Sent as share_id in the share history request and never passed to the platform.
     */
    private String shareId;
    /**
     * Passed through unchanged as share_type in the share history request.
     */
    private String shareType;  // 分享类型
    /**
     * Looked up by name in onCreate; its listener is set back to this activity before each share.
     */
    private Platform platform; // 平台

    /**
     * Optional image from the "bitmap" extra; when present it is written to a cache JPEG and
     * attached by path for Weibo, Facebook and Twitter, while QZone ignores it.
     */
    private Bitmap shareBitmap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input);

        leftButton = findViewById(R.id.activity_input_left);
        View root = findViewById(android.R.id.content);
        // Posted so it runs after the first layout pass, when the back button has real bounds for
        // the returned runnable to use.
        root.post(DelayedRunnables.expandTouchArea(leftButton, 0));
        rightButton = (TextView) findViewById(R.id.activity_input_right);
        contentEdit = (EditText) findViewById(R.id.activity_input_edit);
        atButton = (ImageView) findViewById(R.id.activity_input_at);
        countText = (TextView) findViewById(R.id.activity_input_info);
        previewImage = (ImageView) findViewById(R.id.activity_input_image);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        atButton.setOnClickListener(this);
        // Without this extra the preview is hidden and no share gets an image file.
        shareBitmap = (Bitmap) getIntent().getParcelableExtra("bitmap");
        if (shareBitmap != null) {
            previewImage.setImageBitmap(shareBitmap);
            // a debug copy of the image to /sdcard/aa.jpg (a stray file in shared storage) was dropped
        } else {
            previewImage.setVisibility(View.GONE);
        }
        initialText = getIntent().getStringExtra("text");
        platformName = getIntent().getStringExtra("name");
        shareUrl = getIntent().getStringExtra("url");
        shareTitle = getIntent().getStringExtra("title");
        shareDescription = getIntent().getStringExtra("description");
        shareImageUrl = getIntent().getStringExtra("imageurl");
        shareType = getIntent().getStringExtra("shareType");
        shareId = getIntent().getStringExtra("share_id");
        // INVISIBLE rather than GONE keeps the button's space in the layout on QZone.
        atButton.setVisibility(QZone.NAME.equals(platformName) ? View.INVISIBLE
                : View.VISIBLE);
        // The watcher is added before setText, so the initial text already drives afterTextChanged
        // and the counter starts at its length; an initial text of exactly "@" would also open the
        // friend list, since onTextChanged compares the whole inserted span.
        contentEdit.addTextChangedListener(this);
        contentEdit.setText(initialText);
        contentEdit.setSelection(initialText.length());
        // Keeps the keyboard closed on entry and resizes the window when it does open.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Registering this activity routes the platform's share results to onComplete, onError and
        // onCancel.
        platform = ShareSDK.getPlatform(this, platformName);
        platform.setPlatformActionListener(this);
        // 扩大@按钮的点击区域
        findViewById(R.id.activity_input_content).post(new Runnable() {
            @Override
            public void run() {
                // Runs after layout so getHitRect returns real bounds; the rect is in the parent's
                // coordinates, which is why the delegate goes on the parent.
                Rect delegateArea = new Rect();
                View at = findViewById(R.id.activity_input_at);
                at.getHitRect(delegateArea);
                // 15dp in pixels is added on every side, e.g. 30px at density 2.0, so a 24px-wide
                // button answers touches across 84px.
                int d = DensityUtils.dpToPixelsInt(15);
                delegateArea.left -= d;
                delegateArea.top -= d;
                delegateArea.right += d;
                delegateArea.bottom += d;
                TouchDelegate touchDelegate = new TouchDelegate(delegateArea, at);
                // getParent returns a ViewParent, and only a View can hold a TouchDelegate; a
                // parent holds one delegate, so this replaces any other set on it.
                if (View.class.isInstance(at.getParent())) {
                    ((View) at.getParent()).setTouchDelegate(touchDelegate);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_input_left:
                // Closes without sharing and without setting a result.
                MobclickAgent.onEvent(getApplicationContext(), "activity_input_back_click");
                finish();
                break;
            case R.id.activity_input_right:
                MobclickAgent.onEvent(getApplicationContext(), "activity_input_share_click");
                // The progress indicator stays up until a platform callback, or a Weibo validation
                // failure, hides it.
                showProgress(getString(R.string.share_ing));
                // the friend list took the platform's listener (the SDK keeps one platform per name) and never gave it back
                platform.setPlatformActionListener(this);
                // QZone shares a link card built from the remote image URL, title, description and
                // link, with the typed text as the comment; no length check and no local bitmap
                // apply here.
                if (QZone.NAME.equals(platformName)) {
                    QZone.ShareParams sp = new QZone.ShareParams();
                    sp.imageUrl = shareImageUrl;
                    sp.comment = contentEdit.getText().toString();
                    sp.title = shareTitle;
                    sp.text = shareDescription;
                    sp.site = "http://alvonix.in";
                    sp.siteUrl = "http://alvonix.in";
                    sp.titleUrl = shareUrl;
                    platform.share(sp);
                } else if (SinaWeibo.NAME.equals(platformName)) {
                    Platform.ShareParams sp = new Platform.ShareParams();
                    String shareText = contentEdit.getText().toString();
                    // Only Weibo validates the text: empty text or more than 140 characters
                    // cancels the share, e.g. 141 characters are rejected and 140 pass; break
                    // leaves the switch after hiding progress.
                    if (TextUtils.isEmpty(shareText)) {
                        hideProgress();
                        showToast(R.string.share_empty_hint);
                        break;
                    }
                    if (shareText.length() > 140) {
                        hideProgress();
                        showToast(R.string.share_max_length_tip);
                        break;
                    }
                    sp.text = shareText;
                    if (shareBitmap != null) {
                        // The bitmap is written to a cache file and handed to the SDK by path.
                        sp.imagePath = saveTempBitmap(shareBitmap);
                    }
                    platform.share(sp);
                } else if (Facebook.NAME.equals(platformName)) {
                    // Facebook and Twitter send the text as typed, even when empty, with no length
                    // check.
                    Facebook.ShareParams shareParams = new Facebook.ShareParams();
                    shareParams.text = contentEdit.getText().toString();
                    if (shareBitmap != null) {
                        shareParams.imagePath = saveTempBitmap(shareBitmap);
                    }
                    platform.share(shareParams);
                } else if (Twitter.NAME.equals(platformName)) {
                    Twitter.ShareParams twitterParams = new Twitter.ShareParams();
                    twitterParams.text = contentEdit.getText().toString();
                    if (shareBitmap != null) {
                        twitterParams.imagePath = saveTempBitmap(shareBitmap);
                    }
                    platform.share(twitterParams);
                }
                break;
            case R.id.activity_input_at:
                MobclickAgent.onEvent(getApplicationContext(), "activity_input_at_click");
                Intent intent = new Intent();
                intent.setClass(this, FollowListActivity.class);
                intent.putExtra("name", platformName);
                // Request code 0 is shared with the typed-'@' path; onActivityResult does not
                // check it.
                startActivityForResult(intent, 0);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The returned "names" string is appended to the end of the text, not at the cursor, and
        // the cursor moves to the end; a cancelled pick changes nothing.
        if (resultCode == RESULT_OK) {
            String text = contentEdit.getText().toString();
            String atNames = data.getStringExtra("names");
            contentEdit.setText(text + atNames);
            contentEdit.setSelection(contentEdit.getText().length());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Shows the current length against 140, e.g. "37/140"; the counter itself blocks nothing,
        // and only the Weibo branch enforces the limit.
        countText.setText(contentEdit.getText().length() + "/140");
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // 输入@时去掉该字符并打开好友列表
        if (charSequence.subSequence(start, start + count).toString().equals("@")) {
            StringBuilder sb = new StringBuilder();
            sb.append(charSequence.subSequence(0, start));
            sb.append(charSequence.subSequence(start + 1, charSequence.length()));
            contentEdit.setText(sb.toString());
            contentEdit.setSelection(start);
            Intent intent = new Intent();
            intent.setClass(this, FollowListActivity.class);
            intent.putExtra("name", platformName);
            startActivityForResult(intent, 0);
        }
    }

    @Override
    public void onCancel(Platform platform, int action) {
        // Cancelling only hides progress, with no message.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgress();
            }
        });
    }

    @Override
    public void onComplete(final Platform plat, int action,
                           HashMap<String, Object> res) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The share counts as done when plat.isValid() is true, or for QZone regardless of
                // that check.
                if (plat.isValid() || plat.getName().equals(QZone.NAME)) {
                    RequestParams params = new RequestParams();
                    params.put("user_id", AppPrefs.getUserId());
                    params.put("share_type", shareType);
                    // Platform names map to the server's share_site codes; any other name sends an
                    // empty string.
                    String shareSiteStr = "";
                    if (SinaWeibo.NAME.equals(platformName)) {
                        shareSiteStr = "weibo";
                    } else if (QZone.NAME.equals(platformName)){
                        shareSiteStr = "qq-zone";
                    } else if (Facebook.NAME.equals(platformName)){
                        shareSiteStr = "facebook";
                    } else if (Twitter.NAME.equals(platformName)) {
                        shareSiteStr = "twitter";
                    }
                    params.put("share_site", shareSiteStr);
                    params.put("share_id", shareId);
                    // The logged content is read from the field when the result arrives.
                    params.put("content", contentEdit.getText().toString());
                    // Only a successful history request closes the screen; if the post went out
                    // but logging fails, the user sees the error toast and stays here.
                    ApiClient.getInstance().request(ApiConfig.API.AddShareHistory, params,
                            new ApiCallback() {

                        @Override
                        public void onSucceed(JSONObject result) {
                            hideProgress();
                            showToast(R.string.share_success);
                            finish();
                        }

                        @Override
                        public void onFailed(int errorCode) {
                            hideProgress();
                            showToast(R.string.share_error);
                        }
                    });
                } else {
                    hideProgress();
                    showToast(R.string.share_error);
                }
            }
        });
    }

    @Override
    public void onError(Platform plat, int action, Throwable t) {
        // Any platform error hides progress and shows the generic share error on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgress();
                showToast(R.string.share_error);
            }
        });
    }

    /**
     * Writes to share_temp.jpg in the external cache when it is writable, else in the internal
     * cache; the fixed name means each share overwrites the previous file. Returns the absolute
     * path for the SDK's imagePath.
     */
    private String saveTempBitmap(Bitmap bitmapToSave) {
        File file;
        if (VimiAppImpl.isExternalStorageWritable()) {
            file = new File(VimiAppImpl.getInstance().getExternalCacheDir(), "share_temp.jpg");
        } else {
            file = new File(VimiAppImpl.getInstance().getCacheDir(), "share_temp.jpg");
        }
        BitmapScaler.saveAsJpeg(file, bitmapToSave);
        return file.getAbsolutePath();
    }
}
