/*
 * Uploads stored orders in the background, one order at a time: the order's pending pictures go
 * one by one to cloud storage, then the server is asked to confirm the picture names, then the
 * order's product data is posted. Orders enter a FIFO queue from a per-order broadcast, from a
 * start broadcast, or from service starts that load every stored order. uploadNextOrder takes the
 * next order, and the completion and failure paths of an order end by calling it again; the
 * uploading flag keeps a second chain from starting. All callbacks act on the shared currentOrder,
 * picQueue and uploadStatusMap. Progress goes out as package-restricted broadcasts, and a failed
 * order raises a notification that can re-queue it.
 */
package com.callarel.vimi.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.cloudstorage.auth.TokenPolicy;
import com.cloudstorage.auth.UploadCallback;
import com.cloudstorage.io.UploadOptions;
import com.cloudstorage.io.Uploader;
import com.callarel.vimi.R;
import com.callarel.vimi.api.ApiCallback;
import com.callarel.vimi.api.ApiClient;
import com.callarel.vimi.api.ApiConfig;
import com.callarel.vimi.api.JsonHelper;
import com.callarel.vimi.api.RequestParams;
import com.callarel.vimi.cart.OrderStorage;
import com.callarel.vimi.model.AbsUploadData;
import com.callarel.vimi.model.Order;
import com.callarel.vimi.model.UploadDataBook6;
import com.callarel.vimi.model.UploadDataDesignShell;
import com.callarel.vimi.model.UploadDataShell;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.json.JSONArray;
import org.json.JSONObject;

public class UploadService extends Service {
    private static final String logTag = UploadService.class.getSimpleName();
    
    /**
     * Callback address handed to each upload token, built once from the API base URL when the
     * class loads.
     */
    private static final String callbackUrl = ApiConfig.getBaseUrl() + "/qiniu/callback.json";

    /**
     * READY is the initial state, UPLOADING is set after each stored picture, COMPLETED after the
     * product data is accepted, FAILED on any abort, and MISS only when a requested order cannot
     * be loaded.
     */
    public enum Status {
        READY, UPLOADING, FAILED, COMPLETED, MISS
    }

    /**
     * One picture to send: photoPath is the local file that is read and later marked uploaded,
     * photoName is the storage key, and detailKey selects the UploadStatusDetail whose counter is
     * bumped on success.
     */
    public static class UploadPicture {
        public int detailKey;
        public String photoPath;
        public String photoName;
    }

    /**
     * Progress for one group of pictures inside an order, stored in UploadStatus.details under
     * key.
     */
    public static class UploadStatusDetail implements Serializable {
        public int total = 0;
        public int uploaded = 0;
        public int key;
    }

    /**
     * Per-order progress, sent as a Serializable intent extra. total starts at 1, the
     * product-submission step alone, and uploaded reaches total only once the products call
     * succeeds.
     */
    public static class UploadStatus implements Serializable {
        public int total = 1;
        public int uploaded = 0;
        public int orderId;
        public Status status = Status.READY;
        public HashMap<Integer, UploadStatusDetail> details = new HashMap<Integer, UploadStatusDetail>();
    }

    /**
     * The order whose request chain is in flight, or null when idle; every callback reads it, so
     * it must not change until that chain ends.
     */
    private Order currentOrder;

    private Queue<Order> orderQueue;
    private Queue<UploadPicture> picQueue;

    /**
     * An order has an entry from queueing until it completes or fails; orderWaitUpload and
     * orderReceiver both rely on whether an entry is present.
     */
    private HashMap<Integer, UploadStatus> uploadStatusMap;

    private NotificationManager notificationManager;

    /**
     * True from beginUploading until uploadNextOrder finds the queue empty.
     */
    private boolean uploading;

    private ApiCallback productsCallback = new ApiCallback() {

        @Override
        public void onSucceed(JSONObject rst) {
            UploadStatus status = uploadStatusMap.get(currentOrder.mOrderId);
            // Counts the product step, so with total 4 and three pictures done, uploaded goes from
            // 3 to 4.
            status.uploaded++;
            
            uploadStatusMap.get(currentOrder.mOrderId).status = Status.COMPLETED;
            sendUploadStatus(currentOrder.mOrderId, true, status);
            
            // The order is marked uploaded in storage before its entry leaves the map and the next
            // order starts.
            OrderStorage.markOrderUploaded(currentOrder.mOrderId);
            uploadStatusMap.remove(currentOrder.mOrderId);
            
            uploadNextOrder();
        }

        @Override
        public void onFailed(int status) {
            uploadStatusMap.get(currentOrder.mOrderId).status = Status.FAILED;
            sendUploadStatus(currentOrder.mOrderId, false, uploadStatusMap.get(currentOrder.mOrderId));
            
            showNotification(currentOrder.mOrderId);
            uploadStatusMap.remove(currentOrder.mOrderId);
            
            uploadNextOrder();
        }

    };

    private ApiCallback checkCallback = new ApiCallback() {

        @Override
        public void onSucceed(JSONObject rst) {
            int result = JsonHelper.getInt(rst, "result");

            // result 0 means the check passed; any other value carries upload_error_list with the
            // keys the server rejected.
            if (result == 0) {
                Log.d(logTag, "check success");

                uploadProducts(currentOrder);
            } else {
                List<JSONObject> errors = JsonHelper.getJsonObjectList(rst, "upload_error_list");

                List<String> filenames = new ArrayList<String>();
                for (JSONObject error : errors) {
                    String key = JsonHelper.getString(error, "key");

                    filenames.add(key);
                }

                Log.d(logTag, "check error : " + filenames.toString());

                // The rejected keys are handed to storage, but this order is not retried now; it
                // fails and gets a notification like any other failure.
                OrderStorage.resetFailedUploads(currentOrder.mOrderId, filenames);
                uploadStatusMap.get(currentOrder.mOrderId).status = Status.FAILED;
                sendUploadStatus(currentOrder.mOrderId, false, uploadStatusMap.get(currentOrder.mOrderId));

                showNotification(currentOrder.mOrderId);
                uploadStatusMap.remove(currentOrder.mOrderId);
                
                uploadNextOrder();
            }
        }

        @Override
        public void onFailed(int status) {
            Log.d(logTag, "check failed : " + status);

            uploadStatusMap.get(currentOrder.mOrderId).status = Status.FAILED;
            sendUploadStatus(currentOrder.mOrderId, false, uploadStatusMap.get(currentOrder.mOrderId));

            showNotification(currentOrder.mOrderId);
            uploadStatusMap.remove(currentOrder.mOrderId);

            uploadNextOrder();
        }

    };

    private BroadcastReceiver orderReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                int orderId = intent.getIntExtra("orderId", 0);
                Log.d(logTag, "add order to queue:" + orderId);

                // When idle (currentOrder null) the order is accepted without the other checks;
                // otherwise it must not be the current order, must have no status entry yet, and
                // must not be marked absent in storage.
                if ( currentOrder == null || (currentOrder.mOrderId != orderId && !uploadStatusMap.containsKey(orderId) && !OrderStorage.isOrderAbsent(orderId)) ) {
                    Order order = OrderStorage.loadOrder(String.valueOf(orderId));

                    if (order != null) {
                        orderQueue.offer(order);

                        // Removes any earlier failure notification, which is posted under the
                        // order id.
                        notificationManager.cancel(order.mOrderId);

                        UploadStatus status = new UploadStatus();
                        status.orderId = order.mOrderId;

                        uploadStatusMap.put(status.orderId, status);

                        beginUploading();
                    }else{
                        sendOrderStatus(orderId, Status.MISS);
                    }
                }
            }

        }
    };

    private BroadcastReceiver startReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!uploading) {
                // Only when idle, so stored orders are not queued a second time while a chain is
                // running.
                enqueueOrders(OrderStorage.loadAllOrders());
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();

        Log.d(logTag, "----------Create Upload Service---------------");

        orderQueue = new LinkedList<Order>();
        picQueue = new LinkedList<UploadPicture>();
        uploadStatusMap = new HashMap<Integer, UploadStatus>();

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Receivers are registered at runtime, live only while the service exists, and are
        // unregistered in onDestroy.
        registerReceiver(orderReceiver, new IntentFilter("in.alvonix.international.intent.upload_order"));
        registerReceiver(startReceiver, new IntentFilter("in.alvonix.international.intent.start_upload_order"));

        uploading = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        
        unregisterReceiver(orderReceiver);
        unregisterReceiver(startReceiver);

        // restart the service so pending uploads continue
        Intent intent = new Intent();
        // Starting the service again with VIMI.START reloads all stored orders in onStartCommand.
        intent.setClass(this, UploadService.class);
        intent.setAction("VIMI.START");
        startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is what the system delivers when it recreates a sticky service; both
        // branches reload every stored order, and only while idle.
        if (intent == null && !uploading) {
            enqueueOrders(OrderStorage.loadAllOrders());
        }else if(!uploading && intent.getAction().equals("VIMI.START")) {
            enqueueOrders(OrderStorage.loadAllOrders());
        }
        
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private IUploadService.Stub binder = new IUploadService.Stub() {
        @Override
        public boolean orderWaitUpload(int orderId) throws RemoteException {

            // True while the order is queued or in progress, false once it completed, failed, or
            // was never queued.
            return uploadStatusMap.containsKey(orderId);
        }
    };

    /**
     * Entry point for other components; the VIMI.START action makes onStartCommand load all stored
     * orders.
     */
    public static void start(Context ctx) {
        Intent intent = new Intent(ctx, UploadService.class);
        intent.setAction("VIMI.START");
        ctx.startService(intent);
    }

    /**
     * Each order gets a fresh status entry, replacing any existing one for the same id; an empty
     * list neither queues nor starts anything.
     */
    private void enqueueOrders(ArrayList<Order> orders) {
        if (!orders.isEmpty()) {
            for (Order order : orders) {
                orderQueue.offer(order);

                UploadStatus status = new UploadStatus();
                status.orderId = order.mOrderId;

                uploadStatusMap.put(status.orderId, status);
            }

            beginUploading();
        }
    }

    private void beginUploading() {
        if (!uploading) {
            uploading = true;
            uploadNextOrder();
        }
    }

    private void uploadNextOrder() {
        currentOrder = null;
        if (!orderQueue.isEmpty()) {
            currentOrder = orderQueue.poll();

            Log.d(logTag, "------------ start to upload order :" + currentOrder.mOrderId);

            UploadStatus status = uploadStatusMap.get(currentOrder.mOrderId);

            // The checks below and in uploadPicture compare against status.total and look up
            // status.details, so those must describe the order's pictures once this call returns.
            ArrayList<UploadPicture> pics = OrderStorage.collectUploadPics(status);
            if (pics.isEmpty()) {
                // total counts one extra step for submitting the products
                if (status.total - 1 == status.uploaded && status.uploaded > 0) {
                    checkUpload(currentOrder);
                } else {
                    // A skipped order is passed over by recursion without changing its status
                    // entry.
                    uploadNextOrder();
                }
            } else {

                // Drops pictures left over from an earlier order that was aborted partway.
                picQueue.clear();

                for (UploadPicture pic : pics) {
                    picQueue.offer(pic);
                }

                uploadPicture(picQueue.poll());
            }
        } else {
            Log.d(logTag, "------------ upload order finish------------");
            // The chain ends here; the next enqueue or order broadcast starts a new one.
            uploading = false;
        }
    }

    /**
     * Builds a storage upload token for the bucket with the callback URL; any exception is only
     * logged, and the upload still proceeds with whatever token this returns.
     */
    private String createToken() {
        String token = "";
        try {
            TokenPolicy policy = new TokenPolicy("vimi-android", 3600L);

            policy.callbackUrl = callbackUrl;

            token = policy.token();
        } catch (Exception e) {
            Log.d(logTag, e.toString(), e);
        }
        return token;
    }

    /**
     * Sends one picture and, on success, either moves to the next queued picture or, when counts
     * show all pictures stored, to checkUpload; a null picture, unreadable bytes or a failed
     * upload reports the error and aborts the order.
     */
    private void uploadPicture(final UploadPicture uploadPic) {

        if (uploadPic != null) {
            byte[] buffer = OrderStorage.loadBytes(uploadPic.photoPath);

            if (buffer != null) {
                InputStream inputStream = new ByteArrayInputStream(buffer);

                UploadOptions options = new UploadOptions("vimi-android");

                options.mimeType = "application/octet-stream";
                // The storage key is the photo name, so the same name is what checkUpload and
                // uploadProducts send to the server.
                options.params = String.format("bucket=%s&key=%s", "vimi-android", uploadPic.photoName);

                String token = createToken();

                Log.d(logTag, "--------- start upload photoName : " + uploadPic.photoName);

                Uploader.upload(this, token, uploadPic.photoName, inputStream, buffer.length, options, new UploadCallback() {

                    @Override
                    public void onSuccess(JSONObject response) {

                        Log.d(logTag, "------- upload success photoName : " + uploadPic.photoName);

                        // Marked in storage first, so a later retry of this order does not send
                        // this picture again.
                        OrderStorage.markUploaded(uploadPic.photoPath);

                        UploadStatus upStatus = uploadStatusMap.get(currentOrder.mOrderId);
                        upStatus.uploaded++;

                        UploadStatusDetail upDetail = upStatus.details.get(uploadPic.detailKey);

                        upDetail.uploaded++;

                        uploadStatusMap.get(currentOrder.mOrderId).status = Status.UPLOADING;
                        sendUploadStatus(currentOrder.mOrderId, true, upStatus);

                        // Example: total 4 covers three pictures plus the product step, so the
                        // third success gives uploaded 3 and triggers the check; if picQueue runs
                        // out first, poll returns null and the null branch aborts the order.
                        if (upStatus.uploaded == upStatus.total  - 1) {
                            checkUpload(currentOrder);
                        } else {
                            uploadPicture(picQueue.poll());
                        }
                    }

                    @Override
                    public void onFailure(Exception exp) {

                        Log.d(logTag, "------- upload fail photoName : " + uploadPic.photoName);

                        // The report is sent without waiting for its result; the order is aborted
                        // at once.
                        reportError(currentOrder.mOrderId, uploadPic.detailKey, uploadPic.photoName, "upload qiniu failed. Exception:" + exp.getMessage());

                        abortOrder();
                    }
                });

            } else {
                Log.d(logTag, "------- upload fail photoName : " + uploadPic.photoName);

                reportError(currentOrder.mOrderId, uploadPic.detailKey, uploadPic.photoName, "can't read image byte data.");

                abortOrder();
            }

        } else {
            // detailKey 0 and an empty photo name are sent because no picture is available.
            reportError(currentOrder.mOrderId, 0, "", "can't read image info.");

            abortOrder();
        }
    }

    /**
     * Broadcasts FAILED before removing the status entry, so receivers get the final counts, then
     * notifies and moves on.
     */
    private void abortOrder() {
        uploadStatusMap.get(currentOrder.mOrderId).status = Status.FAILED;
        sendUploadStatus(currentOrder.mOrderId, false, uploadStatusMap.get(currentOrder.mOrderId));

        uploadStatusMap.remove(currentOrder.mOrderId);
        
        showNotification(currentOrder.mOrderId);
        uploadNextOrder();
    }

    /**
     * Asks the server to confirm every picture name in the order; the list is sent as a hand-built
     * JSON array string.
     */
    private void checkUpload(Order order) { 

        try {
            RequestParams params = new RequestParams();
            params.put("bucket", "vimi-android");
            
            List<String> images_list = new ArrayList<String>();
            
            StringBuilder pictures = new StringBuilder();
            pictures.append("[");
                
            for(Order.Product product: order.mProduct){
                for(AbsUploadData data:product.mUploadDatas){
                    for(String name:data.getImageFileNames()){
                        images_list.add(name);
                        pictures.append("\"");
                        pictures.append(name);
                        pictures.append("\",");
                    }
                }
            }
            
            // Example: names a and b build ["a","b" followed by a comma; the trailing comma is
            // dropped and ] appended. With no names the builder holds only "[" (length 1) and the
            // check is skipped.
            if(pictures.length() > 1){
                pictures.deleteCharAt(pictures.length()-1);
                pictures.append("]");
                
                params.put("pictures_list", pictures.toString());
                
                ApiClient.getInstance().request(ApiConfig.API.CheckUpload, params, checkCallback);
            }else{
                uploadProducts(order);
            }
            
        } catch (Exception e) {
            // Any exception while building or sending the request fails the order the same way as
            // a failed upload.
            abortOrder();
        }
    }

    /**
     * Posts products_data, a JSON object keyed by product id whose value is an array of items,
     * each with id, category, bucket, picture names and category-specific fields.
     */
    private void uploadProducts(Order order) {
        try {
            RequestParams params = new RequestParams();
            params.put("order_id", order.mOrderId);

            JSONObject productsData = new JSONObject();

            for (Order.Product product : order.mProduct) {
                int productId = product.mProductId;

                JSONArray items = new JSONArray();
                
                for (AbsUploadData uploadData : product.mUploadDatas) {
                    JSONObject item = new JSONObject();
                    item.put("item_id", uploadData.getItemId());
                    item.put("item_category", uploadData.getItemCategory());
                    
                    item.put("bucket", "vimi-android");

                    JSONArray pictures = new JSONArray();
                    List<String> filenames = uploadData.getImageFileNames();
                    for (String name : filenames) {
                        pictures.put(name);
                    }
                    item.put("pictures_list", pictures);

                    // The cast assumes the category string matches the data class; a mismatch
                    // throws and lands in the catch below, failing the order.
                    if (uploadData.getItemCategory().equals("PhotoBook6") || uploadData.getItemCategory().equals("SimplePhotoBook6")) {
                        UploadDataBook6 book6UploadData = (UploadDataBook6) uploadData;

                        item.put("cover_type", book6UploadData.getCoverType());
                        item.put("cover_border_side", book6UploadData.getCoverBorderSide());
                        item.put("cover_border_font_color", book6UploadData.getCoverBorderFontColor());
                        item.put("pages", book6UploadData.getPages());
                    } else if (uploadData.getItemCategory().equals("PhoneShell")) {
                        UploadDataShell shellUploadData = (UploadDataShell) uploadData;
                        
                        item.put("machine", shellUploadData.getMachine());
                        item.put("template", shellUploadData.getTemplate());
                        item.put("style", shellUploadData.getStyle());
                        item.put("version", "2.5");
                        
                    } else if(uploadData.getItemCategory().equals("PhotoCard")){
                        // For photo cards, pages is the number of picture names in this item.
                        item.put("pages", pictures.length());
                    } else if (uploadData.getItemCategory().equals("DxPhoneShell")) {
                        UploadDataDesignShell designShellUploadData = (UploadDataDesignShell) uploadData;
                        
                        item.put("designer_phone_shell_id", designShellUploadData.getDesignerPhotoShellId());
                        item.put("designer_name", designShellUploadData.getDesignerName());
                        item.put("machine", designShellUploadData.getMachine());
                        item.put("style", designShellUploadData.getStyle());
                        
                        // Records an analytics event naming the designer case being ordered.
                        MobclickAgent.onEvent(getApplicationContext(), "page_pay_designer_case", "id:"+designShellUploadData.getDesignerPhotoShellId()+"  "+designShellUploadData.getDesignerName());
                    }

                    items.put(item);
                }
                // Items of products sharing one id overwrite each other, since put replaces the
                // key's value.
                productsData.put(String.valueOf(productId), items);
            }
            params.put("products_data", productsData.toString());

            ApiClient.getInstance().request(ApiConfig.API.UploadProducts, params, productsCallback);

        } catch (Exception e) {
            // JSON, cast or request-building errors fail the order without sending the products
            // call.
            Log.e(logTag, e.toString(), e);

            uploadStatusMap.get(currentOrder.mOrderId).status = Status.FAILED;
            sendUploadStatus(currentOrder.mOrderId, false, uploadStatusMap.get(currentOrder.mOrderId));

            showNotification(currentOrder.mOrderId);
            uploadStatusMap.remove(currentOrder.mOrderId);
            
            uploadNextOrder();
        }
    }

    /**
     * Fire-and-forget error report; productId receives the picture's detailKey, and any exception,
     * including a missing package info, is only logged.
     */
    private void reportError(int orderId, int productId, String photoName, String msg) {
        try {
            PackageInfo pinfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);

            RequestParams params = new RequestParams();
            params.put("device", "android");
            params.put("version", pinfo.versionName);
            params.put("channel", getString(R.string.market_channel));

            params.put("order_id", orderId);
            params.put("product_id", productId);
            params.put("photo_name", photoName);
            params.put("msg", msg);

            // Both outcomes are ignored; the report never affects the upload chain.
            ApiClient.getInstance().request(ApiConfig.API.ReportError, params, new ApiCallback() {

                @Override
                public void onSucceed(JSONObject response) {
                }

                @Override
                public void onFailed(int status) {
                }
            });

        } catch (Exception exp) {
            Log.e(logTag, exp.toString(), exp);
        }
    }

    /**
     * Broadcasts an order's progress; success is false on every failure path and true after stored
     * pictures and the completed products step.
     */
    private void sendUploadStatus(int orderId, boolean successed, UploadStatus status) {

        Intent intent = new Intent();
        intent.setAction("in.alvonix.international.vimi.upload_status");
        // setPackage limits delivery to receivers inside this app.
        intent.setPackage(getPackageName());
        intent.putExtra("orderId", orderId);
        intent.putExtra("success", successed);
        intent.putExtra("status", status);

        sendBroadcast(intent);

        Log.d(logTag, "-------- send upload status orderId, success, total, count : " + orderId + "," + successed + "," + status.total + "," + status.uploaded);
    }

    /**
     * Only used for MISS, when an order requested by broadcast cannot be loaded.
     */
    private void sendOrderStatus(int orderId, Status status) {

        Intent intent = new Intent();
        intent.setAction("in.alvonix.international.vimi.order_status");
        intent.setPackage(getPackageName());
        intent.putExtra("orderId", orderId);
        intent.putExtra("status", status);

        sendBroadcast(intent);

        Log.d(logTag, "-------- send order status orderId, status : " + orderId + "," + status);
    }

    /**
     * Posts a failure notice whose tap broadcasts the order id back to orderReceiver.
     */
    @SuppressWarnings("deprecation")
    private void showNotification(int orderId) {
        String notifyTitle = getString(R.string.service_notification_title, String.valueOf(orderId));
        String notifyContent = getString(R.string.service_notification_content);

        Notification.Builder builder = new Notification.Builder(this);
        builder.setSmallIcon(R.drawable.app_icon);
        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.app_icon));
        builder.setAutoCancel(true);
        builder.setWhen(System.currentTimeMillis());

        builder.setTicker(notifyTitle);
        builder.setContentTitle(notifyTitle);
        builder.setContentText(notifyContent);

        // tapping the notification re-queues the order for upload
        Intent intent = new Intent();
        intent.setAction("in.alvonix.international.intent.upload_order");
        intent.setPackage(getPackageName());
        intent.putExtra("orderId", orderId);

        // Using the order id as request code keeps one pending intent per order, and
        // FLAG_UPDATE_CURRENT refreshes its extras.
        PendingIntent pit = PendingIntent.getBroadcast(UploadService.this, orderId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentIntent(pit);

        // getNotification is the deprecated build call, which is why the method suppresses
        // deprecation warnings.
        Notification notification = builder.getNotification();

        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        notification.defaults |= Notification.DEFAULT_SOUND;

        // Posted under the order id, which orderReceiver cancels when the order is queued again.
        notificationManager.notify(orderId, notification);
    }

    
}
