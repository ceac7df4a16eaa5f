/*
 * Names every server call and holds the addresses read from the app manifest's meta-data. init
 * must run before any getter or getUrl is used, since until then every field is null and getUrl
 * would build a URL beginning with "null". The values are static, so one init serves the whole
 * process.
 */
package com.callarel.vimi.api;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The server's calls, and its address: the manifest's meta-data "api_base_url"; where stored files
 * are downloaded from: "storage_download_url". Instagram's sign-in page, its API and the app's
 * client id there: "instagram_authorize_url", "instagram_api_url" and "instagram_client_id".
 */
public class ApiConfig {

    public enum API {
        Signup, Login, UserProfile, RegisterDevice,
        ProductMetaData, GetBanner, CheckUpdate, DesignCategory, DesignList,
        AddrList, AddrCreate, AddrUpdate, AddrDelete,
        QueryPrice, OrderCreate, OrderList, OrderCancel, ExpressesQuery,
        CouponList, BindCoupon, UseCoupon,
        CheckUpload, UploadProducts, ReportError,
        GetSecurePay, GetWapPay, GetPayUrl,
        AddShareHistory;

        /**
         * The URL is the base, then /api/, then the constant's own name, so renaming a constant
         * changes the path it calls; Login, for example, gives the base followed by /api/Login.
         */
        public String getUrl() {
            return getBaseUrl() + "/api/" + name();
        }
    }

    private static String baseUrl;
    private static String storageDownloadUrl;
    private static String instagramAuthorizeUrl;
    private static String instagramApiUrl;
    private static String instagramClientId;

    public static void init(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A key missing from the meta-data gives null; if the manifest has no meta-data at
            // all, metaData is null and this line throws.
            baseUrl = info.metaData.getString("api_base_url");
            storageDownloadUrl = info.metaData.getString("storage_download_url");
            instagramAuthorizeUrl = info.metaData.getString("instagram_authorize_url");
            instagramApiUrl = info.metaData.getString("instagram_api_url");
            instagramClientId = info.metaData.getString("instagram_client_id");
        } catch (PackageManager.NameNotFoundException e) {
            // Looking up the running app's own package is not expected to fail, so the checked
            // exception becomes an unchecked one rather than being recovered from.
            throw new IllegalStateException(e);
        }
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static String getStorageDownloadUrl() {
        return storageDownloadUrl;
    }

    public static String getInstagramAuthorizeUrl() {
        return instagramAuthorizeUrl;
    }

    public static String getInstagramApiUrl() {
        return instagramApiUrl;
    }

    public static String getInstagramClientId() {
        return instagramClientId;
    }
}
