package com.callarel.vimi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.AuthorizeActivity;

import com.callarel.vimi.api.ApiCallback;
import com.callarel.vimi.api.ApiClient;
import com.callarel.vimi.api.ApiConfig;
import com.callarel.vimi.api.JsonHelper;
import com.callarel.vimi.api.RequestParams;
import com.callarel.vimi.cart.CartHandler;
import com.callarel.vimi.model.Cart;
import com.callarel.vimi.model.ProductHolder;
import com.callarel.vimi.model.Quark;
import com.callarel.vimi.pbook.PhotoBook;
import com.callarel.vimi.service.UploadService;
import com.callarel.vimi.util.PasswordEncoder;

import in.alvonix.international.AppPrefs;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.server.ServerStandIn;

/** What the tests share: the server stand-in, and waiting for the app's background work. */
public final class AppTestSupport {
    /**
     * Starts the server stand-in on a free port and points the app's server and Instagram settings
     * (the manifest's meta-data) at it. Each test has a new Application, so the app's static cache of
     * the last test's preferences is dropped first.
     */
    public static ServerStandIn startServer() throws IOException {
        try {
            java.lang.reflect.Field prefs = AppPrefs.class.getDeclaredField("prefs");
            prefs.setAccessible(true);
            prefs.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        ServerStandIn server = ServerStandIn.start(0);
        Application app = RuntimeEnvironment.getApplication();
        String base = "http://localhost:" + server.port();
        Bundle settings = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;
        settings.putString("api_base_url", base);
        settings.putString("storage_download_url", base + "/storage");
        settings.putString("instagram_authorize_url", base + "/oauth/authorize/");
        settings.putString("instagram_api_url", base);
        ApiConfig.init(app);
        return server;
    }

    /**
     * Runs what was posted to the main thread until the condition holds; background answers arrive
     * there. The bound (two minutes) is for loaded, shared and slower (Arm) machines.
     */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 120000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Answers the share SDK's authorize page that the last tap opened (Platform.authorize): confirm
     * signs in, else back cancels. Returns the page.
     */
    public static AuthorizeActivity authorize(boolean confirm) {
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        AuthorizeActivity auth = Robolectric.buildActivity(AuthorizeActivity.class, page).setup().get();
        if (confirm) {
            auth.findViewById(android.R.id.button1).performClick();
        } else {
            auth.onBackPressed();
        }
        return auth;
    }

    /** The activity's next started intent, which must be for the given screen. */
    public static Intent next(Activity activity, Class<?> screen) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    public static void click(AdapterView<?> list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** A print file stored with a cart (the serialized bytes of the image), decoded. */
    public static Bitmap decode(File file) throws Exception {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            byte[] image = (byte[]) in.readObject();
            return BitmapFactory.decodeByteArray(image, 0, image.length);
        }
    }

    /** Taps the side-menu row of the tag; returns the fragment then shown in the home frame. */
    public static Fragment openTab(Activity home, String tag) {
        home.getWindow().getDecorView().findViewWithTag(tag).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return home.getFragmentManager().findFragmentById(R.id.home_frame_root);
    }

    /** Logs in by email on the login screen shown in view; returns the home screen the app restarts into. */
    public static HomeActivity logIn(View view, String email, String password) {
        ((EditText) view.findViewById(R.id.login_mail)).setText(email);
        ((EditText) view.findViewById(R.id.login_password)).setText(password);
        view.findViewById(R.id.login_button).performClick();
        return nextHome((Activity) view.getContext());
    }

    /** Waits until the screen restarts the home screen (HomeActivity.restartActivity), and starts that one. */
    public static HomeActivity nextHome(Activity from) {
        waitUntil(() -> from.isFinishing());
        Intent next = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(HomeActivity.class, next).setup().get();
    }

    /** Points the app's base-URL setting at url (a closed port stands for a lost network). */
    public static void setBaseUrl(String url) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("api_base_url", url);
        ApiConfig.init(app);
    }

    /** Logs in (or signs up) as LoginFragment and SignupActivity do: the call, then AppPrefs.saveUser. */
    public static void logIn(ApiConfig.API api, String email, String password) {
        RequestParams p = new RequestParams();
        p.put("site", "email");
        p.put("email", email);
        p.put("password", PasswordEncoder.encode(password));
        ApiClient.getInstance().request(api, p, new ApiCallback() {
            @Override
            public void onSucceed(JSONObject content) {
                JSONObject user = JsonHelper.getJsonObject(content, "user");
                AppPrefs.saveUser(JsonHelper.getInt(user, "id"), JsonHelper.getString(user, "name"));
            }
        });
        waitUntil(AppPrefs::isUserLoggedIn);
    }

    /** A photo book of real JPEG files, held by ProductHolder as the book editor holds it. */
    public static PhotoBook book(int photos) throws IOException {
        PhotoBook book = ProductHolder.getInstance().initPhotoBook();
        for (int i = 0; i < photos; i++) {
            Bitmap b = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
            b.eraseColor(0xFF203040 + i * 0x080808);
            File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(f)) {
                b.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            book.addPage(new Quark(f.getPath()), i);
        }
        return book;
    }

    public static Bitmap cover() {
        Bitmap b = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xFF3366CC);
        return b;
    }

    public static ArrayList<String> names(Cart cart) {
        ArrayList<String> names = new ArrayList<String>();
        names.add(cart.getCartName());
        return names;
    }

    /**
     * A 16-photo book in the cart of the logged-in user (who has an address), confirmed as the cart
     * confirms it; returns the intent of the pay screen that ConfirmOrderActivity then starts.
     */
    public static Intent placeOrder() throws IOException {
        CartHandler.createCart(book(16), cover(), null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfirmOrderActivity.class)
                .putExtra("cart_product_list", names(CartHandler.listCarts().get(0)));
        ConfirmOrderActivity confirm = Robolectric.buildActivity(ConfirmOrderActivity.class, intent).setup().get();
        waitUntil(() -> confirm.findViewById(R.id.header_address_content).getVisibility() == View.VISIBLE);
        confirm.findViewById(R.id.page_confirm_order_submit).performClick();
        waitUntil(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        return shadowOf(confirm).getNextStartedActivity();
    }

    /**
     * The upload service as the system makes it, from the start intent when one is given (the app
     * starts it from HomeActivity) or for a bind alone (BIND_AUTO_CREATE); the app's bindService
     * calls then reach its binder.
     */
    public static UploadService uploadService(Intent start) {
        Application app = RuntimeEnvironment.getApplication();
        UploadService service = start == null ? Robolectric.buildService(UploadService.class).create().get()
                : Robolectric.buildService(UploadService.class, start).create().startCommand(0, 1).get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, UploadService.class),
                new ComponentName(app, UploadService.class), service.onBind(null));
        return service;
    }

    public static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    public static String text(Object parent, int id) {
        View v = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    private static PhotoTable photoTable;
    private static Context photoTableApp;

    /**
     * Feeds the gallery: writes count real JPEG photos (320x240, one colour each) of the album
     * bucket under the app's files dir and lists them in the MediaStore images table, which is a
     * provider registered at MediaStore's authority that answers any projection, newest first (it
     * serves no thumbnails). Returns the photos' file:// URIs in the gallery's order.
     */
    public static List<String> addGalleryPhotos(String bucket, int count) throws IOException {
        Context app = RuntimeEnvironment.getApplication();
        if (photoTableApp != app) {
            photoTable = Robolectric.setupContentProvider(PhotoTable.class, MediaStore.AUTHORITY);
            photoTableApp = app;
        }
        File dir = new File(app.getFilesDir(), "DCIM/" + bucket);
        dir.mkdirs();
        List<String> uris = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
            long id = photoTable.rows.size() + 1;
            File file = new File(dir, "IMG_" + id + ".jpg");
            BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(Color.getHSBColor(id / 37f, 0.6f, 0.9f));
            g.fillRect(0, 0, 320, 240);
            g.dispose();
            ImageIO.write(image, "jpg", file);
            Map<String, Object> row = new HashMap<String, Object>();
            row.put(MediaStore.Images.Media._ID, id);
            row.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
            row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, bucket);
            row.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            row.put(MediaStore.Images.Media.ORIENTATION, 0);
            row.put(MediaStore.Images.Media.DATE_TAKEN, id * 1000);
            photoTable.rows.add(0, row);
            uris.add(0, "file://" + file.getAbsolutePath());
        }
        // under native graphics the first decode from a file descriptor must run on this thread:
        // one first made by a loader thread aborts the run
        try (FileInputStream in = new FileInputStream(Uri.parse(uris.get(0)).getPath())) {
            BitmapFactory.decodeFileDescriptor(in.getFD());
        }
        return uris;
    }

    /** The MediaStore images table of the tests (see addGalleryPhotos). */
    public static class PhotoTable extends ContentProvider {
        final List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            String[] columns = projection != null ? projection : rows.isEmpty() ? new String[0]
                    : rows.get(0).keySet().toArray(new String[0]);
            MatrixCursor cursor = new MatrixCursor(columns);
            for (Map<String, Object> row : rows) {
                Object[] values = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    values[i] = row.get(columns[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
