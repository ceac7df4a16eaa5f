// Stand-in for the ShareSDK share and sign-in SDK: its authorize page. It makes the app's AuthorizeAdapter subclass named
// by this activity's manifest meta-data "AuthorizeAdapter", gives it the page (setActivity, then onCreate) and shows the
// adapter's title bar over a plain confirm and cancel. Confirm signs the platform in; cancel, back and the title's back
// button cancel. The platform's listener hears the answer off the UI thread.
package cn.sharesdk.framework;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.authorize.AuthorizeAdapter;

public class AuthorizeActivity extends Activity implements View.OnClickListener {
    static final String EXTRA_PLATFORM = "platform";

    private Platform platform;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String name = getIntent().getStringExtra(EXTRA_PLATFORM);
        platform = ShareSDK.getPlatform(this, name);
        AuthorizeAdapter adapter;
        try {
            Bundle meta = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA).metaData;
            String adapterClass = meta == null ? null : meta.getString("AuthorizeAdapter");
            adapter = adapterClass == null ? new AuthorizeAdapter() : (AuthorizeAdapter) Class.forName(adapterClass).newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        adapter.setActivity(this, name);

        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        page.addView(adapter.getTitleLayout());
        adapter.getTitleLayout().getTvTitle().setText(name);
        adapter.getTitleLayout().getBtnBack().setOnClickListener(this);
        TextView message = new TextView(this);
        message.setText("Sign in to " + name + " and let this app use the account?");
        page.addView(message);
        Button confirm = new Button(this);
        confirm.setId(android.R.id.button1);
        confirm.setText("Authorize");
        confirm.setOnClickListener(this);
        page.addView(confirm);
        Button cancel = new Button(this);
        cancel.setId(android.R.id.button2);
        cancel.setText("Cancel");
        cancel.setOnClickListener(this);
        page.addView(cancel);
        setContentView(page);
        adapter.onCreate();
    }

    public void onClick(View v) {
        answer(v.getId() == android.R.id.button1);
    }

    @Override
    public void onBackPressed() {
        answer(false);
    }

    private void answer(boolean confirmed) {
        if (!isFinishing()) {
            platform.authorized(confirmed);
            finish();
        }
    }
}
