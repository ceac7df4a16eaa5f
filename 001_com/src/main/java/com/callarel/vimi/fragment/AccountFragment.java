/*
 * Shows the account screen: address and coupon entries, the bind state for Sina Weibo, QZone and
 * Instagram, and a logout button, all handled by one onClick. Weibo and QZone are ShareSDK
 * platforms fetched in refreshPlatforms, with this fragment as their action listener. Their
 * authorize results come back to onComplete or onError and are moved onto the UI thread before the
 * rows are redrawn. Instagram binding is just a token in AppPrefs: the InstaAuth activity sets it,
 * and onActivityResult checks it on return. Logout clears preferences and both ShareSDK accounts,
 * then asks the host HomeActivity to restart.
 */
package com.callarel.vimi.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.callarel.vimi.AddressManager;
import com.callarel.vimi.CouponListActivity;
import com.callarel.vimi.HomeActivity;
import com.callarel.vimi.R;
import com.callarel.vimi.model.UserStatistic;
import com.callarel.vimi.session.AppState;
import com.umeng.analytics.MobclickAgent;

import in.alvonix.auth.InstaAuth;
import in.alvonix.international.AppPrefs;
import in.alvonix.international.VimiAppImpl;

import java.util.HashMap;

public class AccountFragment extends BaseFragment implements View.OnClickListener,
        PlatformActionListener {
    private TextView logoutButton;
    private View addressRow;
    private View couponRow;
    private View weiboRow;
    private View qzoneRow;
    private View instgramRow;
    private TextView weiboSyncText;
    private TextView qzoneSyncText;
    private TextView instgramSyncText;

    /**
     * Both fields are fetched again on every refreshPlatforms call. updateBindState compares
     * against weiboPlatform by identity to choose which label to update.
     */
    private Platform weiboPlatform;
    private Platform qzonePlatform;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account, null);
        logoutButton = (TextView) view.findViewById(R.id.logout_button);
        addressRow = view.findViewById(R.id.fragment_account_address);
        couponRow = view.findViewById(R.id.fragment_account_coupon);
        weiboRow = view.findViewById(R.id.fragment_account_weibo);
        qzoneRow = view.findViewById(R.id.fragment_account_qzone);
        instgramRow = view.findViewById(R.id.fragment_account_instgram);
        weiboSyncText = (TextView) view.findViewById(R.id.frag_account_weibo_sync);
        qzoneSyncText = (TextView) view.findViewById(R.id.frag_account_qzone_sync);
        instgramSyncText = (TextView) view.findViewById(R.id.frag_account_instgram_sync);
        logoutButton.setOnClickListener(this);
        addressRow.setOnClickListener(this);
        couponRow.setOnClickListener(this);
        weiboRow.setOnClickListener(this);
        qzoneRow.setOnClickListener(this);
        instgramRow.setOnClickListener(this);

        // Must run after the sync TextViews are found, because it writes their text and color
        // right away.
        refreshPlatforms();
        return view;
    }

    private void refreshPlatforms() {
        // Fetching the platforms and registering the listener here also runs after each successful
        // authorize, so the rows reflect the new account data.
        weiboPlatform = ShareSDK.getPlatform(getActivity(), SinaWeibo.NAME);
        weiboPlatform.setPlatformActionListener(this);
        qzonePlatform = ShareSDK.getPlatform(getActivity(), QZone.NAME);
        qzonePlatform.setPlatformActionListener(this);

        updateBindState(weiboPlatform);
        updateBindState(qzonePlatform);
        updateInstgramState();
    }

    private void updateBindState(Platform plat) {
        // Any platform other than the current weiboPlatform instance is drawn into the QZone
        // label, so callers pass only the two stored fields.
        TextView sync = plat == weiboPlatform? weiboSyncText : qzoneSyncText;
        // A valid platform shows, in blue, the nickname stored in its ShareSDK db; otherwise the
        // label shows the gray unbind text.
        if (plat.isValid()) {
            sync.setTextColor(getActivity().getResources().getColor(R.color.button_blue));
            sync.setText(plat.getDb().get("nickname"));
        } else {
            sync.setTextColor(getActivity().getResources().getColor(R.color.text_gray));
            sync.setText(R.string.unbind);
        }
    }

    private void updateInstgramState() {
        String instgramToken = AppPrefs.getInstagramToken();
        // An empty or null token counts as not bound, which is why showInstgramRemoveDialog
        // unbinds by storing an empty string.
        if (TextUtils.isEmpty(instgramToken)) {
            instgramSyncText.setTextColor(getActivity().getResources().getColor(R.color.text_gray));
            instgramSyncText.setText(R.string.unbind);
        } else {
            instgramSyncText.setTextColor(getActivity().getResources().getColor(R.color.button_blue));
            instgramSyncText.setText(R.string.binded);
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
        case R.id.fragment_account_address:
            MobclickAgent.onEvent(getActivity(), "account_address_click");
            Intent i = new Intent(getActivity(), AddressManager.class);
            startActivity(i);
            break;
        case R.id.fragment_account_coupon:
            MobclickAgent.onEvent(getActivity(), "account_coupon_click");
            Intent ci = new Intent(getActivity(), CouponListActivity.class);
            // Request code 0 only triggers the common Weibo and QZone refresh in onActivityResult,
            // not the Instagram one.
            startActivityForResult(ci, 0);
            break;
        case R.id.fragment_account_weibo:
            MobclickAgent.onEvent(getActivity(), "account_weibo_click");
            if (weiboPlatform.isValid()) {
                showRemoveDialog(weiboPlatform);
            } else {
                weiboPlatform.authorize();
            }
            break;
        case R.id.fragment_account_qzone:
            MobclickAgent.onEvent(getActivity(), "account_qzone_click");
            // When the app session came from a QQ login, a bound QZone account is not offered for
            // removal: a toast is shown and the binding stays.
            if (qzonePlatform.isValid() && AppPrefs.isQqLogin()) {
                showToast(R.string.qq_unbind_error);
            } else if (qzonePlatform.isValid()) {
                showRemoveDialog(qzonePlatform);
            } else {
                qzonePlatform.authorize();
            }
            break;
        case R.id.fragment_account_instgram:
            MobclickAgent.onEvent(getActivity(), "account_instgram_click");
            String instgramToken = AppPrefs.getInstagramToken();
            if (TextUtils.isEmpty(instgramToken)) {
                Intent intent = new Intent(getActivity(), InstaAuth.class);
                intent.putExtra("orientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                // Request code 100 is what onActivityResult checks in order to reread the
                // Instagram token after InstaAuth returns.
                startActivityForResult(intent, 100);
            } else {
                showInstgramRemoveDialog();
            }
            break;
        case R.id.logout_button:
            MobclickAgent.onEvent(getActivity(), "account_logout_click");
            // Prefs are wiped first, then the version is written back, the cached statistic is
            // reset and both ShareSDK accounts are removed, all before the restart rebuilds the
            // screens.
            AppPrefs.clearPrefs();
            // clearPrefs also wiped the data version, so the restart asked to migrate the local data again
            AppPrefs.setVersion(AppState.getInstance().getVersionCode());
            VimiAppImpl.setUserStatistic(new UserStatistic());
            Platform plat = ShareSDK.getPlatform(getActivity(), QZone.NAME);
            plat.removeAccount();
            plat = ShareSDK.getPlatform(getActivity(), SinaWeibo.NAME);
            plat.removeAccount();
            ((HomeActivity)getActivity()).restartActivity();
            break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Weibo and QZone labels are refreshed for every result, since either could have changed
        // while another activity was in front.
        updateBindState(weiboPlatform);
        updateBindState(qzonePlatform);
        if (requestCode == 100) {
            updateInstgramState();
        }
    }

    @Override
    public void onCancel(Platform arg0, int arg1) {
    }

    @Override
    public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
        // ShareSDK may call back off the main thread, so view updates are posted with
        // runOnUiThread.
        final Platform plat = arg0;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshPlatforms();
                // After a Weibo authorization, the access token from the platform db is also saved
                // through AppPrefs.setFacebookToken.
                if (SinaWeibo.NAME.equals(plat.getName())) {
                    String token = plat.getDb().getToken();
                    AppPrefs.setFacebookToken(token);
                }
            }
        });
    }

    @Override
    public void onError(Platform arg0, int arg1, Throwable arg2) {
        // Any authorize failure from either platform shows the same bind error toast on the UI
        // thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToast(R.string.bind_error);
            }
        });
    }

    /**
     * Confirming removes the platform account and redraws its row; the dialog title is the
     * platform's ShareSDK name.
     */
    public void showRemoveDialog(final Platform p) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.confirm_remove_account);
        builder.setTitle(p.getName());
        builder.setPositiveButton(R.string.common_confirm, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                p.removeAccount();
                updateBindState(p);
                updateInstgramState();
            }
        });
        builder.setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
    
    public void showInstgramRemoveDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.confirm_remove_account);
        builder.setTitle(R.string.common_instgram);
        builder.setPositiveButton(R.string.common_confirm, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Unbinding Instagram only clears the stored token, which makes
                // updateInstgramState show the row as unbound.
                AppPrefs.setInstagramToken("");
                updateInstgramState();
            }
        });
        builder.setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public String getFragmentName() {
        // BaseFragment uses this as the page name for analytics start and end events.
        return "AccountFragment";
    }
}
