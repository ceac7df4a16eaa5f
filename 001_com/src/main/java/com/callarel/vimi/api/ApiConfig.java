package com.callarel.vimi.api;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The server's calls, and its address: the manifest's meta-data "api_base_url"; where stored files
 * are downloaded from: "storage_download_url".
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

        public String getUrl() {
            return getBaseUrl() + "/api/" + name();
        }
    }

    private static String baseUrl;
    private static String storageDownloadUrl;

    public static void init(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            baseUrl = info.metaData.getString("api_base_url");
            storageDownloadUrl = info.metaData.getString("storage_download_url");
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static String getStorageDownloadUrl() {
        return storageDownloadUrl;
    }
}
