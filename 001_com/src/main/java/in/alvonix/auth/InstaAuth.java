package in.alvonix.auth;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.callarel.vimi.api.ApiConfig;

import in.alvonix.international.AppPrefs;

/**
 * The Instagram sign-in screen: a WebView on Instagram's authorize page (implicit grant), at the
 * address and with the client id of the settings (ApiConfig). The redirect to REDIRECT_URI
 * carries "#access_token=..."; the token goes to AppPrefs and the screen finishes with RESULT_OK.
 * The extra "orientation" is the requested screen orientation.
 */
public class InstaAuth extends Activity {
    static final String REDIRECT_URI = "com.callarel.vimi://instagram";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(getIntent().getIntExtra("orientation",
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT));

        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith(REDIRECT_URI)) {
                    onRedirect(url);
                    return true;
                }
                return false;
            }
        });
        setContentView(webView);

        webView.loadUrl(ApiConfig.getInstagramAuthorizeUrl() + "?client_id=" + Uri.encode(ApiConfig.getInstagramClientId())
                + "&redirect_uri=" + Uri.encode(REDIRECT_URI) + "&response_type=token");
    }

    private void onRedirect(String url) {
        String fragment = Uri.parse(url).getFragment();
        String token = null;
        if (fragment != null) {
            for (String pair : fragment.split("&")) {
                if (pair.startsWith("access_token=")) {
                    token = pair.substring("access_token=".length());
                }
            }
        }
        if (!TextUtils.isEmpty(token)) {
            AppPrefs.setInstagramToken(token);
            setResult(RESULT_OK);
        }
        finish();
    }
}
