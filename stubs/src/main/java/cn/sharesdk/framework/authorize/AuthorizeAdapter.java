// Stand-in for the ShareSDK share and sign-in SDK: the hook an app extends to style the authorize page.
// The authorize page (AuthorizeActivity) calls setActivity, then onCreate, and shows getTitleLayout().
package cn.sharesdk.framework.authorize;

import android.app.Activity;

import cn.sharesdk.framework.TitleLayout;

public class AuthorizeAdapter {
    private Activity activity;
    private String platformName;
    private TitleLayout titleLayout;

    public void setActivity(Activity activity, String platformName) {
        this.activity = activity;
        this.platformName = platformName;
        titleLayout = new TitleLayout(activity);
    }

    public void onCreate() {
    }

    public Activity getActivity() {
        return activity;
    }

    public String getPlatformName() {
        return platformName;
    }

    public TitleLayout getTitleLayout() {
        return titleLayout;
    }

    /** The stand-in's page has no logo. */
    public void hideShareSDKLogo() {
    }

    /** The stand-in's page has no pop-up animation. */
    public void disablePopUpAnimation() {
    }
}
