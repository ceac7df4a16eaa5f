/*
 * HomeActivity hosts a sliding side menu whose entries swap fragments into the home frame, and on
 * creation starts background work: it makes sure the upload service is running, fetches product
 * metadata and a banner, and checks for an app update at most once a day. Menu entries are TabItem
 * objects handed to HomeMenu, and each TabItem's show() replaces the content fragment and closes
 * the menu. A login broadcast swaps the logged-out entries for user entries. A one-off
 * data-directory upgrade runs on an AsyncTaskLoader, but only after the user confirms a dialog,
 * and only when the stored version is below 7 and local cart, draft or order data exists.
 */
package com.callarel.vimi;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.LoaderManager;
import android.content.AsyncTaskLoader;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.igexin.slavesdk.MessageManager;
import com.callarel.vimi.api.ApiCallback;
import com.callarel.vimi.api.ApiClient;
import com.callarel.vimi.api.ApiConfig;
import com.callarel.vimi.api.JsonHelper;
import com.callarel.vimi.api.RequestParams;
import com.callarel.vimi.cart.OrderStorage;
import com.callarel.vimi.fragment.AccountFragment;
import com.callarel.vimi.fragment.ClientServiceFragment;
import com.callarel.vimi.fragment.CartFragment;
import com.callarel.vimi.fragment.CouponFragment;
import com.callarel.vimi.fragment.DraftListFragment;
import com.callarel.vimi.fragment.HomeFragment;
import com.callarel.vimi.fragment.LoginFragment;
import com.callarel.vimi.fragment.OrderFragment;
import com.callarel.vimi.fragment.PayingFragment;
import com.callarel.vimi.service.UploadService;
import com.callarel.vimi.session.AppState;
import com.callarel.vimi.util.AppUtils;
import in.alvonix.util.DensityUtils;
import com.callarel.vimi.view.HomeMenu;
import com.callarel.vimi.widget.slidingmenu.SlidingMenu;
import com.umeng.analytics.MobclickAgent;

import in.alvonix.international.AppPrefs;
import in.alvonix.international.VimiAppImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HomeActivity extends BaseActivity
        implements
        LoaderManager.LoaderCallbacks<Void>, View.OnClickListener {

    /**
     * Binds one menu entry to a fragment class and a fragment-manager tag; the fragment is created
     * on the first show() and the same instance is reused afterwards.
     */
    public static class TabItem {
        private final HomeActivity activity;
        private final String tag;
        private final Class<?> fragmentClass;
        /**
         * Stays null until the first show(), so a TabItem that is never opened costs no fragment
         * instance.
         */
        private Fragment fragment;

        public TabItem(HomeActivity activity, Class<?> clazz, String tag) {
            this.activity = activity;
            this.fragmentClass = clazz;
            this.tag = tag;
        }

        public String getTag() {
            return tag;
        }

        public void show() {
            FragmentTransaction ft = activity.getFragmentManager()
                    .beginTransaction();
            // Fragment.instantiate needs a public no-argument constructor on fragmentClass, and it
            // builds the fragment by its class name.
            if (fragment == null)
                fragment = Fragment.instantiate(activity,
                        fragmentClass.getName());
            // replace removes whatever fragment currently sits in home_frame_root, so only one
            // tab's fragment is attached at a time.
            ft.replace(R.id.home_frame_root, fragment, tag).commit();
            // After a tab is shown, the menu slides closed and the menu button is restored, even
            // if a previous screen had hidden it.
            activity.setMenuShown(false);
            activity.setMenuButtonVisible(true);
        }

        public void hide() {
            activity.setMenuShown(false);
        }

        public void release() {
        }
    }

    /**
     * Compares the server's latest_version_code with the installed versionCode and offers the
     * update dialog only when the server's code is higher.
     */
    private ApiCallback checkUpdateCallback = new ApiCallback() {

        @Override
        public void onSucceed(JSONObject content) {
            super.onSucceed(content);
            JSONObject version_info = JsonHelper.getJsonObject(content, "version_info");
            String latest_version_name = JsonHelper.getString(version_info,
                    "latest_version_name");
            int code = JsonHelper.getInt(version_info, "latest_version_code");
            final String url = JsonHelper.getString(version_info, "url");
            // If the package lookup fails, currentVersion stays 0, so any positive server code
            // triggers the dialog.
            int currentVersion = 0;
            try {
                currentVersion = getPackageManager().getPackageInfo(
                        getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
            }
            // Example: server code 12 against installed code 10 shows the dialog; server code 10
            // against installed code 10 shows nothing.
            if (code > currentVersion) {
                String msg = getResources().getString(
                        R.string.common_update_content, latest_version_name);
                showUpdateDialog(msg, url);
            }
        }

        @Override
        public void onFailed(int status) {
            Log.i("aa", "failed");
        }

    };

    /**
     * Forwards to onUpdateFinished, which does nothing; the loader's own onDeliver already
     * destroys it and hides the progress indicator.
     */
    @Override
    public void onLoadFinished(Loader<Void> loader, Void data) {
        onUpdateFinished(loader, data);
    }

    public void onUpdateFinished(Loader<Void> loader, Void data) {
    }

    /**
     * Destroying the loader after it finishes or is cancelled keeps the LoaderManager from
     * redelivering its result on a later restart.
     */
    private void destroyLoader(int id) {
        getLoaderManager().destroyLoader(id);
    }

    @Override
    public void onLoaderReset(Loader<Void> loader) {

    }

    /**
     * slidingMenu and homeMenu are created in initSlidingMenu during onCreate; every menu helper
     * below dereferences them, so none of them may be called before onCreate.
     */
    private SlidingMenu slidingMenu;
    private HomeMenu homeMenu;
    private ImageView menuButton;
    private ImageView indicator;

    /**
     * true slides the menu open and false slides the content back over it; TabItem uses false to
     * close the menu after switching tabs.
     */
    public void setMenuShown(boolean shown) {
        if (shown)
            slidingMenu.showMenu();
        else
            slidingMenu.showContent();
    }

    public void setMenuSlidingEnabled(boolean flag) {
        slidingMenu.setSlidingEnabled(flag);
    }

    /**
     * 菜单按钮的显示与隐藏
     */
    public void setMenuButtonVisible(boolean visible) {
        // INVISIBLE keeps the button's layout space, so the surrounding views do not shift when it
        // is hidden.
        menuButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 指示器的显示与隐藏
     */
    public void setIndicatorVisible(boolean visible) {
        indicator.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Calling finish before startActivity lets a fresh HomeActivity rebuild its menu from the
     * current login state in onCreate.
     */
    public void restartActivity() {
        Intent intent = new Intent(this, HomeActivity.class);
        finish();
        startActivity(intent);
    }

    /**
     * The "login", "paying" and "paid" tags match the logged-out entries built in initMenuItems,
     * which point at LoginFragment; those entries are updated to the real account, paying and
     * order fragments, and the coupon entry is appended.
     */
    public void addUserMenuItems() {
        homeMenu.updateMenuItem(R.drawable.me, getString(R.string.menu_account), "login",
                new TabItem(this, AccountFragment.class, "home"));
        homeMenu.updateMenuItem(R.drawable.pay, getString(R.string.menu_paying), "paying",
                new TabItem(this, PayingFragment.class, "paying"));
        homeMenu.updateMenuItem(R.drawable.paied, getString(R.string.menu_order), "paid",
                new TabItem(this, OrderFragment.class, "paid"));
        homeMenu.addMenuItem(R.drawable.coupon, getString(R.string.menu_coupon),
                new TabItem(this, CouponFragment.class, "coupon"));
    }

    /**
     * Registered in onCreate for the update_login action and unregistered in onCleanup; when a
     * login is announced, the menu is switched to the signed-in entries without restarting the
     * activity.
     */
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            addUserMenuItems();
        }
    };

    /**
     * Scans the running services for UploadService; if it is already running, sends it the
     * start_upload_order broadcast; otherwise it starts the service through UploadService.start.
     */
    private void ensureUploadService() {
        String uploadServiceClazzName = UploadService.class.getName();
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service, so the class-name scan cannot miss
        // UploadService because of a size limit.
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager
                .getRunningServices(Integer.MAX_VALUE);
        int size = serviceList.size();

        boolean serviceStart = false;
        for (int i = 0; i < size; i++) {
            if (serviceList.get(i).service.getClassName().equals(
                    uploadServiceClazzName)) {
                serviceStart = true;
                break;
            }
        }

        Intent intent = new Intent();
        if (serviceStart) {
            intent.setAction("in.alvonix.international.intent.start_upload_order");
            sendBroadcast(intent);
        } else {
            UploadService.start(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The home_frame layout must be set before findViewById below can return the menu button
        // and the indicator.
        setContentView(R.layout.home_frame);
        // The sliding menu is built first because the menu wiring below dereferences homeMenu.
        initSlidingMenu();
        VimiAppImpl.getUserStatistic().setSlideView(homeMenu);

        // menuButton is assigned before initMenuItems because the tab-selected listener installed
        // in initSlidingMenu changes this button's icon.
        menuButton = (ImageView) findViewById(R.id.home_frame_menu_btn);
        indicator = (ImageView) findViewById(R.id.home_frame_indicator);
        menuButton.setOnClickListener(this);
        // The optional tab_type extra names the tab to select first, for example "cart".
        String tag = getIntent().getStringExtra("tab_type");
        initMenuItems(tag);
        setIndicatorVisible(false);
        MessageManager.getInstance().initialize(
                getApplicationContext());

        ensureUploadService();

        ApiClient.getInstance().request(ApiConfig.API.ProductMetaData, null,
                productMetaCallback);

        RequestParams p = new RequestParams();
        p.put("type", 2);
        ApiClient.getInstance().request(ApiConfig.API.GetBanner, p, bannerCallback);

        // Update text and URL passed in the intent take priority over the daily server check; the
        // daily check runs only when either of them is empty.
        String update_desc = getIntent().getStringExtra("update_desc");
        String update_url = getIntent().getStringExtra("update_url");
        if (!TextUtils.isEmpty(update_desc) && !TextUtils.isEmpty(update_url))
            showUpdateDialog(update_desc, update_url);
        else
            checkUpdateIfNeeded();
        registerReceiver(loginReceiver, new IntentFilter(
                "in.alvonix.international.update_login"));
        // The upgrade prompt appears only when the stored version is below 7 and at least one cart
        // item, draft or saved order exists; otherwise the current version is recorded at once.
        if (7 > AppPrefs.getVersion()
                && (VimiAppImpl.getUserStatistic().cart_count != 0 || VimiAppImpl.getUserStatistic().draft_count != 0 || OrderStorage
                        .loadAllOrders().size() != 0)) {
            // The dialog cannot be cancelled, so the user's only way to dismiss it is to confirm
            // and start the upgrade loader.
            new AlertDialog.Builder(this)
                    .setTitle(R.string.common_hint)
                    .setMessage(R.string.update_alert)
                    .setPositiveButton(R.string.common_confirm,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    getLoaderManager().initLoader(0, null,
                                            HomeActivity.this);
                                    // The version is saved only after the user confirms, so an app
                                    // closed before that point asks again on the next launch.
                                    AppPrefs
                                            .setVersion(AppState.getInstance().getVersionCode());
                                }
                            }).setCancelable(false).show();
        } else {
            AppPrefs.setVersion(AppState.getInstance().getVersionCode());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String tag = intent.getStringExtra("tab_type");
        // The null check guards against an intent that arrives before initSlidingMenu has run.
        if (slidingMenu != null)
            homeMenu.setSelectedTab(tag);

        String update_desc = intent.getStringExtra("update_desc");
        String update_url = intent.getStringExtra("update_url");
        if (!TextUtils.isEmpty(update_desc) && !TextUtils.isEmpty(update_url))
            showUpdateDialog(update_desc, update_url);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // attachToActivity must wait until onPostCreate, after the content view set in onCreate is
        // in place.
        slidingMenu.attachToActivity(this, 0);
        slidingMenu.setOnOpenListener(new SlidingMenu.OnOpenListener() {

            @Override
            public void onOpen() {
                VimiAppImpl.getUserStatistic().updateLocal();
                VimiAppImpl.getUserStatistic().refreshView();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The statistics are refreshed from the network every time the activity becomes visible,
        // not only when it is first created.
        VimiAppImpl.getUserStatistic().updateAllFromNetwork();
    }

    @Override
    public void onBackPressed() {
        // The first back press opens the menu; only when the menu is already open does back fall
        // through to the default behaviour and leave the activity.
        if (slidingMenu.isMenuShowing())
            super.onBackPressed();
        else
            setMenuShown(true);
    }

    @Override
    public void onCleanup() {
        // Pairs with the registerReceiver call in onCreate; without it the receiver would outlive
        // the activity.
        unregisterReceiver(loginReceiver);
    }

    private void initSlidingMenu() {
        slidingMenu = new SlidingMenu(this);
        homeMenu = new HomeMenu(this);
        // The "main" tab uses the white menu icon and every other tab uses the regular one, so the
        // button follows the selected tab.
        homeMenu.setSelectedListener(new HomeMenu.TabSelectListener() {
            @Override
            public void onTabSelected(String tag) {
                if (tag.equals("main"))
                    menuButton.setImageDrawable(getResources().getDrawable(
                            R.drawable.side_menu_white));
                else
                    menuButton.setImageDrawable(getResources().getDrawable(
                            R.drawable.slide_menu));
            }
        });
        slidingMenu.setMenu(homeMenu);

        slidingMenu.setShadowWidth(DensityUtils.dpToPixelsInt(15));
        slidingMenu.setShadowDrawable(R.drawable.menu_shadow);
        // 100 dp of the content stays visible at the edge while the menu is open; the 15 dp shadow
        // runs along that edge.
        slidingMenu.setBehindOffset(DensityUtils.dpToPixelsInt(100));
        slidingMenu.setFadeDegree(0.35f);
        slidingMenu.setTouchModeAbove(1);
    }

    /**
     * The logged-out branch keeps the "paying", "paid" and "login" tags but points them at
     * LoginFragment, which lets addUserMenuItems update those same entries after a login.
     */
    private void initMenuItems(String tag) {
        homeMenu.addMenuItem(R.drawable.home, getString(R.string.menu_home),
                new TabItem(this, HomeFragment.class, "main"));
        homeMenu.addMenuItem(R.drawable.processing, getString(R.string.menu_draft),
                new TabItem(this, DraftListFragment.class, "draft"));
        homeMenu.addBanner();

        homeMenu.addMenuItem(R.drawable.shopping_car, getString(R.string.menu_cart),
                new TabItem(this, CartFragment.class, "cart"));
        if (AppPrefs.isUserLoggedIn()) {
            homeMenu.addMenuItem(R.drawable.pay, getString(R.string.menu_paying),
                    new TabItem(this, PayingFragment.class, "paying"));
            homeMenu.addMenuItem(R.drawable.paied, getString(R.string.menu_order),
                    new TabItem(this, OrderFragment.class, "paid"));
            homeMenu.addMenuItem(R.drawable.me, getString(R.string.menu_account),
                    new TabItem(this, AccountFragment.class, "home"));
            homeMenu.addMenuItem(R.drawable.coupon, getString(R.string.menu_coupon),
                    new TabItem(this, CouponFragment.class, "coupon"));

        } else {
            homeMenu.addMenuItem(R.drawable.pay, getString(R.string.menu_paying),
                    new TabItem(this, LoginFragment.class, "paying"));
            homeMenu.addMenuItem(R.drawable.paied, getString(R.string.menu_order),
                    new TabItem(this, LoginFragment.class, "paid"));
            homeMenu.addMenuItem(R.drawable.me, getString(R.string.menu_login),
                    new TabItem(this, LoginFragment.class, "login"));

        }
        // This entry is added through addBottomMenuItem, unlike the entries above, which go
        // through addMenuItem.
        homeMenu.addBottomMenuItem(R.drawable.customer_service,
                getString(R.string.menu_client_service), new TabItem(this,
                        ClientServiceFragment.class, "coustmer_service"));

        // The tag comes from the launching intent and may be null when no tab_type extra was
        // supplied.
        homeMenu.setSelectedTab(tag);
    }

    /**
     * Requests the update check only when more than 24 hours (86,400,000 ms) have passed since the
     * last one, and records the time as soon as the request is sent, whether or not it succeeds.
     */
    private void checkUpdateIfNeeded() {
        long mill = System.currentTimeMillis();
        long lastmill = AppPrefs.getLastCheckTime();
        // Example: a last check 25 hours ago passes the test, while one 23 hours ago skips the
        // request.
        if (mill - lastmill > 1000 * 60 * 60 * 24) {
            ApiClient.getInstance().request(ApiConfig.API.CheckUpdate, null,
                    checkUpdateCallback);
            AppPrefs.setLastCheckTime(mill);
        }
    }

    /**
     * Stores per-category order counts, list and discounted prices for known categories, and
     * per-style phone-shell prices in AppPrefs, for other screens to read later.
     */
    private ApiCallback productMetaCallback = new ApiCallback() {

        @Override
        public void onSucceed(JSONObject content) {
            super.onSucceed(content);
            List<JSONObject> jsonStatistic = JsonHelper.getJsonObjectList(content, "statistic");
            for (JSONObject json : jsonStatistic) {
                String cate = JsonHelper.getString(json, "product_category");
                int count = JsonHelper.getInt(json, "count");
                AppPrefs.setOrderCount(count, cate);
            }

            List<JSONObject> jsonPrice = JsonHelper.getJsonObjectList(content,
                    "product_category_list");
            for (JSONObject object : jsonPrice) {
                String category = JsonHelper.getString(object, "product_category");
                float currentPrice = JsonHelper.getFloat(object, "current_price");
                float origin_price = JsonHelper.getFloat(object, "original_price");
                // Server category names are mapped to the AppPrefs keys shown; categories not
                // listed here are ignored and leave their stored prices unchanged.
                if ("PhotoBook6".equals(category)) {
                    AppPrefs.setOrigin(origin_price, "simplephoto6");
                    AppPrefs.setDiscount(currentPrice, "simplephoto6");
                } else if ("PhotoBook12".equals(category)) {
                    AppPrefs.setOrigin(origin_price, "photobook12");
                    AppPrefs.setDiscount(currentPrice, "photobook12");
                } else if ("PhotoCard".equals(category)) {
                    AppPrefs.setOrigin(origin_price, "photocard");
                    AppPrefs.setDiscount(currentPrice, "photocard");
                } else if ("BigBag".equals(category)) {
                    AppPrefs.setOrigin(origin_price, "bigbag");
                    AppPrefs.setDiscount(currentPrice, "bigbag");
                } else if ("PhoneShell".equals(category)) {
                    AppPrefs.setOrigin(origin_price, "phoneshell");
                    AppPrefs.setDiscount(currentPrice, "phoneshell");
                } else if ("SimplePhotoBook6".equals(category)) {
                    AppPrefs.setOrigin(origin_price, "simplephotobook6");
                    AppPrefs.setDiscount(currentPrice, "simplephotobook6");
                }
            }

            List<JSONObject> stylePrice = JsonHelper.getJsonObjectList(content,
                    "phone_shell_style_prices");
            for (JSONObject object : stylePrice) {
                final String style = JsonHelper.getString(object, "style");
                String product = JsonHelper.getString(object, "product_category");
                // Only style entries for PhoneShell are stored, each keyed by its style name;
                // entries for other products are skipped.
                if ("PhoneShell".equals(product)) {
                    float extra_price = JsonHelper
                            .getFloat(object, "extra_price");
                    float current_price = JsonHelper.getFloat(object, "current_price");
                    float original_price = JsonHelper.getFloat(object,
                            "original_price");
                    AppPrefs.setExtraPrice(style, extra_price);
                    AppPrefs.setCurrentPrice(style, current_price);
                    AppPrefs.setOriginalPrice(style, original_price);
                }
            }
        }

        @Override
        public void onFailed(int status) {
            super.onFailed(status);
        }
    };

    /**
     * Caches the raw banner response and shows the first image together with its URL, but only
     * when both lists are non-empty.
     */
    private ApiCallback bannerCallback = new ApiCallback() {

        @Override
        public void onSucceed(JSONObject content) {
            super.onSucceed(content);
            AppPrefs.setInnerBanner(content.toString());
            JSONObject banner = JsonHelper.getJsonObject(content, "banner");
            List<String> images = JsonHelper.getStringList(banner, "images");
            List<String> urls = JsonHelper.getStringList(banner, "urls");
            if (images.size() > 0 && urls.size() > 0) {
                homeMenu.showBanner(images.get(0), urls.get(0));
            }
        }

        @Override
        public void onFailed(int status) {
            // When the request fails, the banner comes from the last cached response, if one
            // exists, so the menu can still show it offline.
            String banner = AppPrefs.getInnerBanner();
            if (banner != null) {
                JSONObject bannerObject = JsonHelper.parseJson(banner);
                AppPrefs.setInnerBanner(bannerObject
                        .toString());
                JSONObject b = JsonHelper.getJsonObject(bannerObject, "banner");
                List<String> images = JsonHelper.getStringList(b, "images");
                List<String> urls = JsonHelper.getStringList(b, "urls");
                if (images.size() > 0 && urls.size() > 0) {
                    homeMenu.showBanner(images.get(0), urls.get(0));
                }
            }
        }
    };

    /**
     * Cancel only closes the dialog; confirm logs a MobclickAgent event and opens the download URL
     * through AppUtils.openLink.
     */
    private void showUpdateDialog(String msg, final String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        AlertDialog dialog = builder
                .setMessage(msg)
                .setTitle(R.string.common_update_title)
                .setNegativeButton(R.string.common_cancel, null)
                .setPositiveButton(R.string.common_confirm,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                MobclickAgent.onEvent(getApplicationContext(),
                                        "home_frame_update_click");
                                AppUtils.openLink(HomeActivity.this, url);
                            }
                        }).create();
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // Only the menu button is registered with this listener, so other view ids fall through
        // and are ignored.
        switch (v.getId()) {
        case R.id.home_frame_menu_btn:
            MobclickAgent.onEvent(getApplicationContext(), "home_frame_menu_click");
            slidingMenu.showMenu();
            break;
        }
    }

    @Override
    public Loader<Void> onCreateLoader(int id, Bundle args) {
        // The loader ignores its id and args; it is started with id 0, and both completion paths
        // destroy loader 0.
        return new AsyncTaskLoader<Void>(this) {

            // firstLoad makes only the first onStartLoading show progress and force a load, so a
            // later restart of the loader does not run the upgrade again.
            boolean firstLoad = true;

            @Override
            public void deliverResult(Void data) {
                onDeliver(data);
            }

            @Override
            public Void loadInBackground() {
                // The data-directory upgrade runs on the loader's background thread, which keeps
                // file work off the UI thread.
                return runUpdate();
            }

            @Override
            public void onCanceled(Void data) {
                onCancelDone(data);
            }

            @Override
            protected void onStartLoading() {
                super.onStartLoading();
                if (firstLoad) {
                    HomeActivity.this.showProgress(getString(R.string.common_updating));
                    forceLoad();
                    firstLoad = false;
                }
            }

            public Void runUpdate() {
                AppUtils.upgradeDataDir(getExternalFilesDir(null));
                return null;
            }

            // Cancel and delivery both call the superclass, destroy the loader and hide the
            // progress shown in onStartLoading, so progress never stays on screen after either
            // outcome.
            public void onCancelDone(Void data) {
                super.onCanceled(data);
                destroyLoader(0);
                HomeActivity.this.hideProgress();
            }

            public void onDeliver(Void data) {
                super.deliverResult(data);
                destroyLoader(0);
                HomeActivity.this.hideProgress();
            }

        };
    }

}
