/*
 * Stores orders as a folder tree under "order". Each order folder is named by its id and holds
 * product-id folders. A product folder holds one cover file and item-id folders. Each item folder
 * holds a serialized JSON string in "item_data-<category>" plus image files copied from cart
 * folders. Upload progress lives only in file names: an "upload-" prefix on an image marks it
 * uploaded. The same prefix on the order folder marks the whole order uploaded, which hides it
 * from loadAllOrders and isOrderAbsent. collectUploadPics counts and lists pending images, and
 * resetFailedUploads removes the prefix from failed ones.
 */
package com.callarel.vimi.cart;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.callarel.vimi.R;
import com.callarel.vimi.util.FileUtils;
import com.callarel.vimi.model.AbsUploadData;
import com.callarel.vimi.model.Order;
import com.callarel.vimi.service.UploadService;

import in.alvonix.international.VimiAppImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OrderStorage extends FileStorage {

    /**
     * Creates the folder on access, so a lookup by an unknown id leaves an empty folder behind.
     * loadOrder deletes such empty folders.
     */
    private static File getOrderFolder(String orderId) {
        File dir = getDir("order");
        File f = new File(dir, orderId);
        if (!f.exists() || !f.isDirectory()) {
            f.mkdirs();
        }
        return f;
    }

    private static File getProductFolder(File orderFolder, String productName) {
        File f = new File(orderFolder, productName);
        if (!f.exists() || !f.isDirectory()) {
            f.mkdirs();
        }
        return f;
    }

    private static File getItemFolder(File productFolder, String itemName) {
        File f = new File(productFolder, itemName);
        if (!f.exists() || !f.isDirectory()) {
            f.mkdirs();
        }
        return f;
    }

    /**
     * Copies each product's cover and item images out of its cart folder and writes each item's
     * JSON. Carts are deleted only after every copy has finished. An exception from copyFile
     * leaves all source carts in place and propagates to the caller.
     */
    public static void saveOrder(Order order) throws Exception {
        File orderFolder = getOrderFolder(String.valueOf(order.mOrderId));
        ArrayList<String> deletedCarts = new ArrayList<String>();
        for (Order.Product product : order.mProduct) {
            File productFolder = OrderStorage.getProductFolder(orderFolder, String.valueOf(product.mProductId));
            deletedCarts.add(product.mCartName);
            File fromCartFolder = CartHandler.getCartDir(product.mCartName);
            File sourceCover = new File(fromCartFolder, product.mCoverName);
            File destinationCover = new File(productFolder, product.mCoverName);
            copyFile(sourceCover.getAbsolutePath(), destinationCover.getAbsolutePath());
            for (AbsUploadData data : product.mUploadDatas) {
                File itemFolder = OrderStorage.getItemFolder(productFolder, String.valueOf(data.getItemId()));
                String jsonString = AbsUploadData.toJson(data);
                // The category is kept in the file name because loadOrder splits that name on "-".
                // Category "photo" gives "item_data-photo". A category that contains "-" would be
                // cut at its first "-" on load.
                String fileName = "item_data-" + data.getItemCategory();
                File jsonFile = new File(itemFolder, fileName);
                // The JSON string is stored as a serialized String, not as raw text, so it must be
                // read back with loadObject.
                saveObject(jsonFile, jsonString);
                for (String s : data.getImageFileNames()) {
                    File sourceFile = new File(fromCartFolder, s);
                    File destinationFile = new File(itemFolder, s);
                    copyFile(sourceFile.getAbsolutePath(), destinationFile.getAbsolutePath());
                }
            }
        }
        for (String deleteCart : deletedCarts) {
            CartHandler.deleteCart(deleteCart);
        }
    }

    /**
     * key and every product folder name must parse as ints. Any exception, including a
     * NumberFormatException, makes the whole result null. An order folder with no entries is
     * deleted and gives null.
     */
    public static Order loadOrder(String key) {
        Order order = null;
        try {
            order = new Order();
            order.mOrderId = Integer.parseInt(key);
            File orderFolder = OrderStorage.getOrderFolder(key);
            File[] productFolders = orderFolder.listFiles();
            if (productFolders.length == 0) {
                FileUtils.deleteFile(orderFolder);
                return null;
            }
            for (File f : productFolders) {
                Order.Product product = new Order.Product();
                String productName = f.getName();
                product.mProductId = Integer.parseInt(productName);
                product.mUploadDatas = new ArrayList<AbsUploadData>();
                File[] childs = f.listFiles();
                for (File child : childs) {
                    // Subfolders are items and plain files are the cover. If a product folder
                    // holds several files, the last one listed becomes mCoverName, with any
                    // "upload-" prefix kept.
                    if (child.isDirectory()) {
                        File[] jsonFiles = child.listFiles(new NameFilter("item_data", NameFilter.STARTS_WITH));
                        // An item folder with no item_data file throws here, which makes the whole
                        // order null.
                        File jsonFile = jsonFiles[0];
                        Object jsonString = OrderStorage.loadObject(jsonFile);
                        // The item category follows the "item_data-" prefix in the file name
                        String[] fileNameArray = jsonFile.getName().split("-");
                        AbsUploadData data = AbsUploadData.fromJson(String.valueOf(jsonString), fileNameArray[1]);
                        product.mUploadDatas.add(data);
                    } else if (child.isFile()) {
                        product.mCoverName = child.getName();
                    }
                }
                order.mProduct.add(product);
            }
        } catch (Exception e) {
            Log.e("OrderHandler", e.toString(), e);
            order = null;
        }
        return order;
    }

    /**
     * Expects the file to hold a serialized byte[]. It returns null when the file is missing or
     * cannot be read.
     */
    public static byte[] loadBytes(String path) {
        byte[] result = null;
        File bytesFile = new File(path);
        if (bytesFile.exists() && bytesFile.isFile()) {
            result = (byte[]) loadObject(bytesFile);
        }
        return result;
    }

    // An uploaded file is marked by the "upload-" prefix in its name
    public static void markUploaded(String path) {
        // A null or empty path is ignored. Repeated calls stack the prefix: "a.jpg" becomes
        // "upload-a.jpg", then "upload-upload-a.jpg".
        if (TextUtils.isEmpty(path)) return;
        File f = new File(path);
        String fileName = f.getName();
        String newFileName = "upload-" + fileName;
        renameFile(f, newFileName);
    }

    public static void unmarkUploaded(String path) {
        if (TextUtils.isEmpty(path)) return;
        File f = new File(path);
        String fileName = f.getName();
        String prefix = "upload-";
        // Removes one prefix only. A name that is exactly "upload-" is left as is, because
        // stripping it would leave an empty name.
        if (fileName.startsWith(prefix) && fileName.length() > prefix.length()) {
            String newFileName = fileName.substring(prefix.length());
            renameFile(f, newFileName);
        }
    }

    /**
     * errPics holds names without the prefix. Covers in product folders and images in item folders
     * are checked, and item_data files are skipped. With errPics ["b.jpg"], "upload-b.jpg" becomes
     * "b.jpg", so the next collectUploadPics lists it as pending again. Only the unprefixed order
     * folder is searched.
     */
    public static void resetFailedUploads(int orderId, List<String> errPics) {
        File orderFolder = OrderStorage.getOrderFolder(String.valueOf(orderId));
        for (File productFolder : orderFolder.listFiles()) {
            if (!productFolder.isDirectory()) continue;
            for (File itemFolder : productFolder.listFiles()) {
                if (itemFolder.isFile()) {
                    String prefix = "upload-";
                    if (itemFolder.getName().startsWith(prefix) && itemFolder.getName().length() > prefix.length()) {
                        if (errPics.contains(itemFolder.getName().substring(prefix.length()))) {
                            unmarkUploaded(itemFolder.getAbsolutePath());
                        }
                    }
                } else {
                    for (File item : itemFolder.listFiles()) {
                        if (!item.isFile() || item.getName().startsWith("item_data")) continue;
                        String prefix = "upload-";
                        if (item.getName().startsWith(prefix) && item.getName().length() > prefix.length()) {
                            if (errPics.contains(item.getName().substring(prefix.length()))) {
                                unmarkUploaded(item.getAbsolutePath());
                            }
                        }
                    }
                }
            }
        }
        for (String s : errPics) {
            
        }
    }

    /**
     * After this rename, getOrderFolder for the same id would create a new empty unprefixed
     * folder. loadCoverBitmap reads from the renamed folder.
     */
    public static void markOrderUploaded(int orderId) {
        File orderFolder = getOrderFolder(String.valueOf(orderId));
        String fileName = "upload-" + String.valueOf(orderId);
        OrderStorage.renameFile(orderFolder, fileName);
    }

    /**
     * Skips plain files and uploaded orders. Orders that fail to load are dropped, and loadOrder
     * has already deleted empty ones.
     */
    public static ArrayList<Order> loadAllOrders() {
        ArrayList<Order> datas = new ArrayList<Order>();
        File dir = getDir("order");
        for (File f : dir.listFiles()) {
            if (!f.isDirectory()) continue;
            String key = f.getName();
            String prefix = "upload-";
            if (key.startsWith(prefix)) continue;
            Order order = loadOrder(key);
            if (order != null) {
                datas.add(order);
            }
        }
        return datas;
    }

    /**
     * Adds to the counters in status instead of resetting them, so status should start at zero.
     * Returns only pictures without the prefix. For example, product 7 with cover "c.jpg" and item
     * images "upload-a.jpg" and "b.jpg" gives total 3 and uploaded 1, and returns c.jpg and b.jpg.
     * An exception stops the scan and returns the pictures collected so far.
     */
    public static ArrayList<UploadService.UploadPicture> collectUploadPics(UploadService.UploadStatus status) {
        ArrayList<UploadService.UploadPicture> datas = new ArrayList<UploadService.UploadPicture>();
        try {
            int orderId = status.orderId;
            File orderFolder = OrderStorage.getOrderFolder(String.valueOf(orderId));
            for (File productFolder : orderFolder.listFiles()) {
                if (!productFolder.isDirectory()) continue;
                UploadService.UploadStatusDetail statusDetail = new UploadService.UploadStatusDetail();
                // Product folder names must be ints, or the scan ends in the catch.
                int productId = Integer.parseInt(productFolder.getName());
                statusDetail.key = productId;
                for (File itemFolder : productFolder.listFiles()) {
                    if (itemFolder.isFile()) {
                        String prefix = "upload-";
                        if (itemFolder.getName().startsWith(prefix)) {
                            status.uploaded++;
                            statusDetail.uploaded++;
                        } else {
                            UploadService.UploadPicture picture = new UploadService.UploadPicture();
                            picture.photoPath = itemFolder.getAbsolutePath();
                            picture.photoName = itemFolder.getName();
                            picture.detailKey = productId;
                            datas.add(picture);
                        }
                        status.total++;
                        statusDetail.total++;
                    } else {
                        for (File photo : itemFolder.listFiles()) {
                            if (!photo.isFile() || photo.getName().startsWith("item_data")) continue;
                            String prefix = "upload-";
                            if (photo.getName().startsWith(prefix)) {
                                status.uploaded++;
                                statusDetail.uploaded++;
                            } else {
                                UploadService.UploadPicture picture = new UploadService.UploadPicture();
                                picture.photoPath = photo.getAbsolutePath();
                                picture.photoName = photo.getName();
                                picture.detailKey = productId;
                                datas.add(picture);
                            }
                            status.total++;
                            statusDetail.total++;
                        }
                    }
                }
                // Keyed by product id, so each product gets its own detail entry.
                status.details.put(productId, statusDetail);
            }
        } catch (Exception e) {
            Log.e("OrderHandler", e.toString(), e);
        }
        return datas;
    }

    /**
     * Checks only the unprefixed folder, so an order marked uploaded counts as absent.
     */
    public static boolean isOrderAbsent(int orderId) {
        File dir = getDir("order");
        File orderFolder = new File(dir, String.valueOf(orderId));
        return !orderFolder.exists() || !orderFolder.isDirectory();
    }

    public static Bitmap loadCoverBitmap(int orderId) {
        // Reads from the "upload-" folder, which this call creates if it is missing. Only the
        // first listed entry is examined. Each file in it is read as a serialized byte[], and the
        // first one that reads without an exception is decoded and returned. A read that returns
        // null, or holds another type, throws and moves on to the next file.
        File orderFolder = getOrderFolder("upload-" + String.valueOf(orderId));
        File[] files = orderFolder.listFiles();
        if (files.length > 0) {
            File productFolder = files[0];
            if (productFolder.isDirectory()) {
                for (File f : productFolder.listFiles()) {
                    if (f.isFile()) {
                        try {
                            byte[] bytes = (byte[]) loadObject(f);
                            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        } catch (Exception e) {}
                    }
                }
            }
        }
        // Default icon used when nothing could be read.
        return BitmapFactory.decodeResource(VimiAppImpl.getInstance().getResources(), R.drawable.icon_default);
    }

    /**
     * Removes the order in both its pending and uploaded folder forms.
     */
    public static void deleteOrder(int orderId) {
        File dir = getDir("order");
        for (File f : dir.listFiles()) {
            if (!f.isDirectory()) continue;
            String s = f.getName();
            if (s.equals(String.valueOf(orderId)) || s.equals("upload-" + String.valueOf(orderId))) {
                FileUtils.deleteFile(f);
            }
        }
    }

}
