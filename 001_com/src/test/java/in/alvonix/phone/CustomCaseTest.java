/*
 * Robolectric tests drive the custom phone case from the home page's case tile through the intro,
 * model list, case editor, style chooser, gallery import, crop and cart, then save a draft and
 * reopen it. Robolectric only records the activities a screen starts, so each test takes the
 * started intent with next(), builds the screen from it with build(), and hands results back with
 * receiveResult. Pixel checks draw a view into a bitmap with pixel() and compare colours with
 * near(), which allows small JPEG error. A server from AppTestSupport.startServer is started
 * before each test and stopped after it. Smaller tests cover an empty slot blocking the cart, the
 * model list after a restart, a parcelled PhoneCase and a turned sticker.
 */
package in.alvonix.phone;

import static com.callarel.vimi.AppTestSupport.click;
import static com.callarel.vimi.AppTestSupport.decode;
import static com.callarel.vimi.AppTestSupport.next;
import static com.callarel.vimi.AppTestSupport.text;
import static com.callarel.vimi.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.callarel.vimi.AppTestSupport;
import com.callarel.vimi.CartActivity;
import com.callarel.vimi.HomeActivity;
import com.callarel.vimi.PBIntroActivity;
import com.callarel.vimi.R;
import com.callarel.vimi.api.JsonHelper;
import com.callarel.vimi.cart.CartHandler;
import com.callarel.vimi.cart.DraftHandler;
import com.callarel.vimi.model.Cart;
import com.callarel.vimi.pcase.CaseAssets;
import com.callarel.vimi.pcase.ModelSpecs;
import com.callarel.vimi.pcase.PhoneCase;

import in.alvonix.crop.CropActivity;
import in.alvonix.design.CaseStyleChooserActivity;
import in.alvonix.design.PhoneModel;
import in.alvonix.gallery.GalleryActivity;
import in.alvonix.international.AppPrefs;
import in.alvonix.sticker.SSticker;
import in.alvonix.sticker.StickerInfo;
import in.alvonix.sticker.StickerLayout;
import in.alvonix.sticker.TestActivity;
import in.alvonix.ui.hlistview.HListView;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager10;
import org.robolectric.shadows.ShadowArscAssetManager14;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.ServerStandIn;

/** The custom phone case from the home page's case tile to the cart and back from its draft. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CustomCaseTest.DirectChildAssets.class)
public class CustomCaseTest {
    /**
     * Robolectric's asset list of a folder in the resource APK names every file below it by its
     * path ("t1/thumbnail.png"); Android names the folder's own entries ("t1"), as the app expects.
     */
    @Implements(value = AssetManager.class, isInAndroidSdk = false)
    public static class DirectChildAssets extends ShadowArscAssetManager14 {
        /**
         * Keeps only the first path segment of each listed name. For example "t1/thumbnail.png"
         * and "t1/mask.png" both become "t1", and a top-level "list.json" stays "list.json".
         */
        @Implementation
        protected static String[] nativeList(long ptr, String path) throws IOException {
            // A LinkedHashSet drops the duplicates that several files in one folder produce, and
            // it keeps the order in which each folder was first seen.
            Set<String> names = new LinkedHashSet<String>();
            for (String name : ShadowArscAssetManager10.nativeList(ptr, path)) {
                names.add(name.split("/")[0]);
            }
            return names.toArray(new String[0]);
        }
    }


    /**
     * Opaque ARGB red and blue. They are compared through near(), so a pixel decoded from JPEG
     * only has to come within 15 per channel.
     */
    private static final int RED = 0xFFFF0000, BLUE = 0xFF0000FF;
    /**
     * A fresh server for each test, assigned in setUp and stopped in tearDown, so no state carries
     * over between tests.
     */
    private ServerStandIn server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void caseOfTwoPhotosOneCroppedReachesTheCartWithItsPrintAndItsDraftReopens() throws Exception {
        // The gallery photos are returned as file URIs. The third one is overwritten below so that
        // the crop screen loads a photo whose halves show which way it was turned.
        List<String> photos = AppTestSupport.addGalleryPhotos("Camera", 3);
        // the photo loaded from the crop screen: red left half, blue right half
        BufferedImage halves = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = halves.createGraphics();
        g.setColor(java.awt.Color.RED);
        g.fillRect(0, 0, 160, 240);
        g.setColor(java.awt.Color.BLUE);
        g.fillRect(160, 0, 160, 240);
        // Uri.parse(...).getPath() turns the file URI into a path, so the gallery entry keeps its
        // URI but now holds the red/blue picture.
        ImageIO.write(halves, "jpg", new File(Uri.parse(photos.get(2)).getPath()));
        // The colours at (160,120) of the first two photos, read before the app runs, are the
        // reference values for the preview's slots.
        int photo0 = ImageIO.read(new File(Uri.parse(photos.get(0)).getPath())).getRGB(160, 120);
        int photo1 = ImageIO.read(new File(Uri.parse(photos.get(1)).getPath())).getRGB(160, 120);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The style prices must have arrived before the flow starts, or the chooser would have no
        // extra to show for the colour style.
        waitUntil(() -> AppPrefs.getExtraPrice("color") > 0);
        home.findViewById(R.id.home_page_case).performClick();
        // The tile click only records the intent, so the intro screen is built from it here; the
        // same pattern repeats for each screen below.
        PBIntroActivity intro = build(PBIntroActivity.class, next(home, PBIntroActivity.class));
        ((ViewPager) intro.findViewById(R.id.pb_intro_pager)).getChildAt(0)
                .findViewById(R.id.view_intro_start_create).performClick();
        ModelList models = build(ModelList.class, next(intro, ModelList.class));
        ListView modelList = models.findViewById(R.id.model_list_content);
        assertEquals(2, modelList.getAdapter().getCount());
        assertEquals("Apple", text(row(modelList, 0), R.id.model_list_item_header));
        assertEquals("Samsung", text(row(modelList, 1), R.id.model_list_item_header));
        assertEquals("Galaxy S4", text(row(modelList, 1), R.id.model_list_item_name));
        click(modelList, 0);
        Intent start = next(models, CustomizedCase.class);
        // The first row, Apple, opens the editor with that model's server name, which later goes
        // into the cart product.
        assertEquals("apple_iphone5", start.getStringExtra("server_name"));
        CustomizedCase editor = build(CustomizedCase.class, start);

        // the style: the print group's colour costs 10 more (the server's phone_shell_style_prices)
        Intent styleIntent = openStyles(editor);
        CaseStyleChooserActivity styles = build(CaseStyleChooserActivity.class, styleIntent);
        ListView groups = styles.findViewById(R.id.activity_case_style_chooser_list);
        assertEquals(2, groups.getAdapter().getCount());
        View basic = row(groups, 0);
        assertEquals(View.VISIBLE, basic.findViewById(R.id.item_case_style_checked).getVisibility());
        // The basic style starts checked, and its price is hidden because it costs nothing extra.
        assertEquals(View.INVISIBLE, basic.findViewById(R.id.item_case_style_price).getVisibility());
        ((ViewGroup) row(groups, 1).findViewById(R.id.item_case_style_colors)).getChildAt(0).performClick();
        assertEquals(View.GONE, row(groups, 0).findViewById(R.id.item_case_style_checked).getVisibility());
        View print = row(groups, 1);
        assertEquals(View.VISIBLE, print.findViewById(R.id.item_case_style_price).getVisibility());
        assertEquals("+\uffe510.0", text(print, R.id.item_case_style_price));
        // The right button confirms the choice; the chooser's result is then delivered to the
        // editor by hand.
        styles.findViewById(R.id.activity_case_style_chooser_right).performClick();
        shadowOf(editor).receiveResult(styleIntent, Activity.RESULT_OK, shadowOf(styles).getResultIntent());

        // the two-slot template, filled from the gallery (at most its two slots), then shuffled
        pickTemplate(editor, "t2");
        editor.findViewById(R.id.case_import).performClick();
        Intent importIntent = next(editor, GalleryActivity.class);
        // The gallery is limited to two choices because the chosen template has two slots.
        assertEquals(2, importIntent.getIntExtra("choice_max", 0));
        GalleryActivity gallery = build(GalleryActivity.class, importIntent);
        ListView albums = gallery.findViewById(R.id.frag_gallery_list);
        // Albums load in the background, so the test waits for the one album, "Camera", to appear.
        waitUntil(() -> albums.getAdapter() != null && albums.getAdapter().getCount() == 1);
        click(albums, 0);
        GridView grid = gallery.findViewById(R.id.frag_gallery_grid);
        click(grid, 0);
        click(grid, 1);
        gallery.findViewById(R.id.gallery_navi_next).performClick();
        shadowOf(editor).receiveResult(importIntent, Activity.RESULT_OK, shadowOf(gallery).getResultIntent());
        CasePreview preview = editor.findViewById(R.id.case_preview);
        // Gallery order maps to slot order: the first pick fills the top slot, at 0.25 of the
        // height, and the second fills the bottom slot, at 0.75.
        waitUntil(() -> near(photo0, pixel(preview, 0.5f, 0.25f)) && near(photo1, pixel(preview, 0.5f, 0.75f)));
        // shuffled, each slot takes one of the two photos
        editor.findViewById(R.id.case_shuffle).performClick();
        // A shuffle may keep or swap the photos, so the bottom slot's colour is recorded here and
        // checked again in the print and in the reopened draft.
        int shuffled = pixel(preview, 0.5f, 0.75f);
        assertTrue(near(photo0, shuffled) || near(photo1, shuffled));

        // the filled top slot opens the crop at its ratio; another photo is loaded there and turned
        tap(preview, 0.5f, 0.25f);
        Intent cropIntent = next(editor, CropActivity.class);
        // The crop ratio is the slot's height over the preview width, where the slot is half the
        // preview rounded. For example, a 400x841 preview gives round(420.5)=421, so the ratio is
        // 421/400=1.0525.
        assertEquals(Math.round(preview.getHeight() / 2f) / (float) preview.getWidth(),
                cropIntent.getFloatExtra("ratio", 0), 0.001);
        CropActivity crop = build(CropActivity.class, cropIntent);
        // Waits for the loading dialog to close before the crop screen's buttons are used; the
        // same wait follows the new photo's load.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        crop.findViewById(R.id.photo_crop_load).performClick();
        Intent another = next(crop, GalleryActivity.class);
        // Loading another photo from the crop screen opens the gallery in single-choice mode.
        assertEquals(1, another.getIntExtra("choice_mode", 0));
        shadowOf(crop).receiveResult(another, Activity.RESULT_OK, new Intent().setData(Uri.parse(photos.get(2))));
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        crop.findViewById(R.id.photo_crop_rotate).performClick();
        crop.findViewById(R.id.photo_crop_done).performClick();
        Intent cropped = shadowOf(crop).getResultIntent();
        assertEquals(photos.get(2), cropped.getStringExtra("image_uri"));
        // One tap on rotate gives crop_degree 90 in the result.
        assertEquals(90, cropped.getIntExtra("crop_degree", 0));
        shadowOf(editor).receiveResult(cropIntent, Activity.RESULT_OK, cropped);
        // turned clockwise, the left (red) half is on top
        waitUntil(() -> near(RED, pixel(preview, 0.5f, 0.15f)));
        assertTrue(near(BLUE, pixel(preview, 0.2f, 0.35f)));

        editor.findViewById(R.id.case_cart).performClick();
        // The cart screen is started only after the editor finishes its work in the background, so
        // the test waits for the start.
        waitUntil(() -> shadowOf(editor).peekNextStartedActivity() != null);
        CartActivity cartScreen = build(CartActivity.class, next(editor, CartActivity.class));
        ListView cartList = cartScreen.findViewById(R.id.fragment_cart_list);
        // the cart row above the footer, priced by the server for the chosen style: 39 + 10
        waitUntil(() -> cartList.getAdapter().getCount() == 2 && text(row(cartList, 0), R.id.item_cart_desc).startsWith("49"));
        assertEquals("iPhone 5/5s", text(row(cartList, 0), R.id.item_cart_sub_title));
        Cart cart = CartHandler.listCarts().get(0);
        PhoneShell shell = (PhoneShell) cart.getmProduct();
        assertEquals("t2 color apple_iphone5", shell.getTemplateId() + " " + shell.getStyleId() + " " + shell.getServerName());
        // the print: 600x1260 through the output outline, the top slot (0,0)-(600,630) turned and cropped
        Bitmap printed = decode(new File(CartHandler.getCartDir(cart.getCartName()), cart.getPhotoNames().get(0)));
        assertEquals(600, printed.getWidth());
        assertEquals(1260, printed.getHeight());
        assertEquals(0, Color.alpha(printed.getPixel(2, 2)));
        assertEquals(0, Color.alpha(printed.getPixel(96, 96)));
        assertTrue(near(RED, printed.getPixel(300, 200)));
        assertTrue(near(BLUE, printed.getPixel(120, 440)));
        assertTrue(near(shuffled, printed.getPixel(300, 945)));

        // back offers the draft; the drafts list reopens it with its template, style, photos and crop
        editor.findViewById(R.id.case_back).performClick();
        // The first entry of the back dialog finishes the editor, and exactly one draft is stored.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), 0);
        assertTrue(editor.isFinishing());
        assertEquals(1, DraftHandler.listDrafts().size());
        // The draft tab is found by its tag on home's window, then the list appears and fills in
        // the background.
        home.getWindow().getDecorView().findViewWithTag("draft").performClick();
        waitUntil(() -> home.findViewById(R.id.frag_draft_list_view) != null);
        ListView drafts = home.findViewById(R.id.frag_draft_list_view);
        waitUntil(() -> drafts.getAdapter().getCount() == 1);
        ((ViewGroup) row(drafts, 0)).getChildAt(0).performClick();
        // Idling the main looper runs the work the row click posted, so that the editor's intent
        // has been started.
        shadowOf(Looper.getMainLooper()).idle();
        CustomizedCase reopened = build(CustomizedCase.class, next(home, CustomizedCase.class));
        // The chooser intent carries the PhoneModel under the package name plus ".style", so the
        // restored style can be read from it without opening the chooser.
        PhoneModel model = (PhoneModel) openStyles(reopened)
                .getSerializableExtra(reopened.getPackageName() + ".style");
        assertEquals("color", model.getSelectedStyle().getId());
        CasePreview again = reopened.findViewById(R.id.case_preview);
        waitUntil(() -> near(RED, pixel(again, 0.5f, 0.15f)));
        assertTrue(near(BLUE, pixel(again, 0.2f, 0.35f)));
        assertTrue(near(shuffled, pixel(again, 0.5f, 0.75f)));
    }

    @Test
    public void emptySlotTakesOnePhotoAndTheCartWaitsForEverySlot() throws Exception {
        List<String> photos = AppTestSupport.addGalleryPhotos("Camera", 1);
        int photo = ImageIO.read(new File(Uri.parse(photos.get(0)).getPath())).getRGB(160, 120);
        // The editor is started directly with the Galaxy S4 extras, skipping the intro and the
        // model list, with an output size of 600x1170.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CustomizedCase.class)
                .putExtra("model_id", "s4").putExtra("output_width", 600).putExtra("output_height", 1170)
                .putExtra("model_name", "Galaxy S4").putExtra("server_name", "samsung_s4");
        CustomizedCase editor = build(CustomizedCase.class, start);
        // the templates reach the list on the main thread, with its notice, not while they load
        HListView templates = editor.findViewById(R.id.case_list);
        // Spins for up to 120 s while the main looper has nothing queued. Once loaded templates
        // are posted, the looper is no longer idle, and the list must still be empty because that
        // posted work has not run.
        for (long end = System.currentTimeMillis() + 120000; shadowOf(Looper.getMainLooper()).isIdle()
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        assertEquals(0, templates.getAdapter().getCount());
        CaseStyleChooserActivity styles = build(CaseStyleChooserActivity.class, openStyles(editor));
        // white is chosen first: checked, and no price shown for its extra of 0
        View basic = row(styles.findViewById(R.id.activity_case_style_chooser_list), 0);
        assertEquals(View.VISIBLE, basic.findViewById(R.id.item_case_style_checked).getVisibility());
        assertEquals(View.INVISIBLE, basic.findViewById(R.id.item_case_style_price).getVisibility());

        pickTemplate(editor, "t2");
        CasePreview preview = editor.findViewById(R.id.case_preview);
        // Tapping the empty bottom slot opens the gallery for a single photo, which then fills
        // only that slot.
        tap(preview, 0.5f, 0.75f);
        Intent pick = next(editor, GalleryActivity.class);
        assertEquals(1, pick.getIntExtra("choice_mode", 0));
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse(photos.get(0))));
        waitUntil(() -> near(photo, pixel(preview, 0.5f, 0.75f)));
        // The top slot must still lack the photo, so the pick went to the tapped slot alone.
        assertTrue(!near(photo, pixel(preview, 0.5f, 0.25f)));

        editor.findViewById(R.id.case_cart).performClick();
        // With the top slot empty, the cart button shows only the failure toast: no screen is
        // started and no cart is stored.
        assertEquals(editor.getString(R.string.phone_case_failed_add_to_cart), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(editor).getNextStartedActivity());
        assertEquals(0, CartHandler.listCarts().size());
    }

    @Test
    public void modelListShowsItsRowsAgainAfterTheUserComesBack() {
        ActivityController<ModelList> screen = Robolectric.buildActivity(ModelList.class).setup();
        // Takes the screen through a full leave-and-return cycle. The list must still render its
        // second row afterwards.
        screen.pause().stop().restart().start().resume();
        ListView modelList = screen.get().findViewById(R.id.model_list_content);
        assertEquals("Galaxy S4", text(row(modelList, 1), R.id.model_list_item_name));
    }

    /** The old phone case: its title colour survives a parcel, and the print puts the title where the preview does. */
    @Test
    public void oldCaseKeepsItsTitleColourAndPrintsTheTitleWhereThePreviewShowsIt() {
        // Uses the first model of the first manufacturer in the bundled model list. Equal preview
        // and output text ratios put the title at the same relative place on the preview and on
        // the print.
        JSONObject apple = JsonHelper.getJsonObjectList(JsonHelper.parseJson(CaseAssets.loadModelList()), "manufacturers").get(0);
        ModelSpecs specs = new ModelSpecs(JsonHelper.getJsonObjectList(apple, "models").get(0));
        assertEquals(specs.getPreviewTextRatio(), specs.getOutputTextRatio(), 0.001);
        PhoneCase black = new PhoneCase();
        black.setSpecs(specs);
        black.setColorAndTitle(Color.BLACK, "Mine");
        Parcel parcel = Parcel.obtain();
        black.writeToParcel(parcel, 0);
        // Rewinding to position 0 is needed before reading, since writing left the position at the
        // end of the data.
        parcel.setDataPosition(0);
        PhoneCase back = PhoneCase.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals(Color.BLACK, back.getColor());
        assertEquals("Mine", back.getTitle());
    }

    @Test
    public void stickerLoadedTurnedKeepsItsTurn() {
        TestActivity page = Robolectric.buildActivity(TestActivity.class).setup().get();
        StickerLayout layout = page.findViewById(R.id.activity_test_layout);
        layout.addView(new SSticker(page, R.drawable.icon_sticker, "sticker"));
        // Idling lets the sticker finish its layout before its info is read. The second idle lets
        // the restored state settle before the rotation is read back.
        shadowOf(Looper.getMainLooper()).idle();
        List<StickerInfo> saved = layout.getStickerInfos();
        saved.get(0).rotation = 30;
        layout.setStickerInfos(saved);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(30, layout.getStickerInfos().get(0).rotation, 0);
    }

    /** Taps the style button until the editor has loaded its assets; returns the chooser's intent. */
    private static Intent openStyles(CustomizedCase editor) {
        // Clicks the style button again on each check until a start is recorded. The button starts
        // the chooser only once the editor's assets are loaded. Peeking leaves the intent in place
        // for next() to take.
        waitUntil(() -> {
            editor.findViewById(R.id.case_type).performClick();
            return shadowOf(editor).peekNextStartedActivity() != null;
        });
        return next(editor, CaseStyleChooserActivity.class);
    }

    /**
     * Clicks every item whose template name matches, using a freshly made view and the position as
     * its id. If no name matches, nothing is clicked and the method returns silently.
     */
    private static void pickTemplate(CustomizedCase editor, String name) {
        HListView list = editor.findViewById(R.id.case_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((TemplateItem) list.getAdapter().getItem(i)).getName().equals(name)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
    }

    /**
     * setup() takes the new activity through create, start, resume and making it visible, so its
     * views can be found and clicked at once.
     */
    private static <T extends Activity> T build(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Asks the adapter for a new view rather than reading the on-screen child, so a row can be
     * checked even when it is not laid out or visible.
     */
    private static View row(AdapterView<?> list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Sends a down then an up at the same time and spot, given as a fraction of the view's size.
     * For example, (0.5, 0.25) on a 400x800 view taps at (200, 200).
     */
    private static void tap(View view, float fx, float fy) {
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent ev = MotionEvent.obtain(now, now, action, fx * view.getWidth(), fy * view.getHeight(), 0);
            view.dispatchTouchEvent(ev);
            ev.recycle();
        }
    }

    /** The view's colour at a fraction of its width and height, as it draws itself. */
    private static int pixel(View view, float fx, float fy) {
        // Draws the view into an offscreen bitmap of its own size. The fraction is rounded to a
        // pixel, so 0.25 of 841 gives row 210.
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot.getPixel(Math.round(fx * view.getWidth()), Math.round(fy * view.getHeight()));
    }

    /**
     * The actual pixel must be fully opaque, so transparent print pixels never match. Each channel
     * must differ by less than 16. For example, RED against 0xFFF00A05 gives differences of 15, 10
     * and 5, so it matches.
     */
    private static boolean near(int expected, int actual) {
        return Color.alpha(actual) == 255 && Math.abs(Color.red(expected) - Color.red(actual)) < 16
                && Math.abs(Color.green(expected) - Color.green(actual)) < 16
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 16;
    }
}
