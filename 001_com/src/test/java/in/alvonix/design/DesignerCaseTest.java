/*
 * Takes designer phone cases against a local server through the case list, with its paging and its
 * category menu, and the detail screen, with its model and style choosers, its composed mock-up
 * and its price, into the cart. The second test builds a case from JSON and checks how the model
 * chooser orders a mixed list of makers. The third starts with the server down to show the retry,
 * then restarts it on the same port and checks that paging stops at the total count. Each screen
 * is built from the intent the previous one started, and chooser results are passed back by hand
 * with receiveResult.
 */
package in.alvonix.design;

import static com.callarel.vimi.AppTestSupport.click;
import static com.callarel.vimi.AppTestSupport.next;
import static com.callarel.vimi.AppTestSupport.text;
import static com.callarel.vimi.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.callarel.vimi.AppTestSupport;
import com.callarel.vimi.CartActivity;
import com.callarel.vimi.HomeActivity;
import com.callarel.vimi.R;
import com.callarel.vimi.cart.CartHandler;
import com.callarel.vimi.model.Cart;

import java.net.URL;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.server.ServerStandIn;

/** Designer phone cases from the home page's tile to the cart. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DesignerCaseTest {
    /**
     * The third test replaces this with a restarted server, so tearDown stops whichever server is
     * current.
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
    public void caseOfACategoryWithAnotherModelAndStyleReachesTheCartWithItsPrice() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_page_design_case).performClick();
        CaseListActivity list = build(CaseListActivity.class, next(home, CaseListActivity.class));
        AdapterView<?> grid = list.findViewById(R.id.case_list);
        // The first page holds 20 cases.
        waitUntil(() -> grid.getAdapter().getCount() == 20);
        // the sliding menu's categories: "all" first, then the server's
        list.findViewById(R.id.case_list_category).performClick();
        ListView categories = findList(list.getWindow().getDecorView());
        // The category list is filled asynchronously; its 4 rows have "All" at index 0.
        waitUntil(() -> categories.getAdapter().getCount() == 4);
        assertEquals("All", categories.getAdapter().getItem(0));
        assertEquals("Animals", categories.getAdapter().getItem(2));
        // the category is chosen while the grid's last cell asks for the next page of all cases
        row(grid, 19);
        click(categories, 2);
        // The grid must settle at the category's 8 cases, so the late page of all cases must not
        // be appended; the end of the test checks this again.
        waitUntil(() -> grid.getAdapter().getCount() == 8);
        assertEquals("Animals", text(list, R.id.case_list_title));
        View cell = row(grid, 0);
        assertEquals("Sleepy Cat", text(cell, R.id.item_designer_productname));
        assertEquals("Mara Chen", text(cell, R.id.item_designer_designername));
        assertEquals("\uffe549.0", text(cell, R.id.item_designer_price));

        click(grid, 0);
        CaseDetailActivity detail = build(CaseDetailActivity.class, next(list, CaseDetailActivity.class));
        assertEquals("iPhone 5/5s", text(detail, R.id.activity_case_detail_model));
        assertEquals("White", text(detail, R.id.activity_case_detail_style));
        // Both prices are shown, the earlier one first and the current one marked "now".
        assertEquals("\uffe569.0   \uffe549.0now", text(detail, R.id.activity_case_detail_price));

        // the model chooser: pinned maker headers, the current model marked; a header returns
        // nothing, the tapped Galaxy S4 is returned
        detail.findViewById(R.id.activity_case_detail_choosemodel).performClick();
        Intent chooseModel = next(detail, CaseModelChooserActivity.class);
        CaseModelChooserActivity chooser = build(CaseModelChooserActivity.class, chooseModel);
        ListView models = chooser.findViewById(R.id.activity_case_model_chooser_list);
        // 7 rows mix maker headers and model cells; row 4 is the Samsung header, and row 2 is the
        // current model, shown with its status mark.
        assertEquals(7, models.getAdapter().getCount());
        assertEquals("Samsung devices", text(row(models, 4), R.id.item_case_model_header_title));
        assertEquals(View.VISIBLE, row(models, 2).findViewById(R.id.item_case_model_cell_status).getVisibility());
        assertEquals(View.INVISIBLE, row(models, 6).findViewById(R.id.item_case_model_cell_status).getVisibility());
        click(models, 4);
        // A tap on a header returns nothing and leaves the chooser open.
        assertFalse(chooser.isFinishing());
        assertEquals("Galaxy S4", text(row(models, 6), R.id.item_case_model_cell_name));
        // A tap on a model cell finishes the chooser with that model as its result.
        click(models, 6);
        assertTrue(chooser.isFinishing());
        shadowOf(detail).receiveResult(chooseModel, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        assertEquals("Galaxy S4", text(detail, R.id.activity_case_detail_model));

        // the print group's colour costs 10 more on this machine
        detail.findViewById(R.id.activity_case_detail_choosestyle).performClick();
        Intent chooseStyle = next(detail, CaseStyleChooserActivity.class);
        CaseStyleChooserActivity styles = build(CaseStyleChooserActivity.class, chooseStyle);
        ListView groups = styles.findViewById(R.id.activity_case_style_chooser_list);
        // a row of the hard case group (White checked) reused for the print group: its image picks Full print
        View reused = row(groups, 0);
        ImageView groupImage = reused.findViewById(R.id.item_case_style_image);
        waitUntil(() -> groupImage.getDrawable() != null);
        groups.getAdapter().getView(1, reused, groups);
        groupImage.performClick();
        assertEquals(View.VISIBLE, row(groups, 1).findViewById(R.id.item_case_style_checked).getVisibility());
        ((ViewGroup) row(groups, 1).findViewById(R.id.item_case_style_colors)).getChildAt(0).performClick();
        styles.findViewById(R.id.activity_case_style_chooser_right).performClick();
        shadowOf(detail).receiveResult(chooseStyle, Activity.RESULT_OK, shadowOf(styles).getResultIntent());
        assertEquals("Full print", text(detail, R.id.activity_case_detail_style));
        // Both prices rise by 10 for this style on the Galaxy S4.
        assertEquals("\uffe579.0   \uffe559.0now", text(detail, R.id.activity_case_detail_price));

        // the mock-up (640x640): the design in the case, and the Galaxy's camera (top middle) over it
        int design = ImageIO.read(new URL("http://localhost:" + server.port() + "/misc/img/case_111.png")).getRGB(194, 391);
        ImageView image = detail.findViewById(R.id.activity_case_detail_image);
        // The mock-up is ready only when the camera's dark pixel near the top middle shows, which
        // means the phone's overlay has been drawn and not just the design.
        waitUntil(() -> image.getDrawable() instanceof BitmapDrawable
                && near(0xFF333333, ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(320, 120)));
        Bitmap mockup = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertEquals(640, mockup.getWidth());
        // The design shows through the case at (320, 330) of the 640 x 640 mock-up.
        assertTrue(near(design, mockup.getPixel(320, 330)));

        detail.findViewById(R.id.activity_case_detail_cart).performClick();
        waitUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        CartActivity cartScreen = build(CartActivity.class, next(detail, CartActivity.class));
        ListView cartList = cartScreen.findViewById(R.id.fragment_cart_list);
        // priced by the server's QueryPrice: 49 + 10
        waitUntil(() -> cartList.getAdapter().getCount() == 2 && text(row(cartList, 0), R.id.item_cart_desc).startsWith("59"));
        assertEquals("Designer Phone Case", text(row(cartList, 0), R.id.item_cart_title));
        Cart cart = CartHandler.listCarts().get(0);
        DesignerCartModel product = (DesignerCartModel) cart.getmProduct();
        // The ids, joined with spaces, show that the chosen model and style were stored with the
        // case.
        assertEquals("111 samsung_s4 color mara", product.getDesignerPhotoShellId() + " " + product.getMachine() + " "
                + product.getStyle() + " " + product.getDesignerName());
        // the cover: the case on the cover's ground
        Bitmap cover = cart.getmCover();
        // The cover is 240 px wide; (10, 120) lies on its ground and (120, 124) on the case's
        // design.
        assertEquals(240, cover.getWidth());
        assertTrue(near(0xFFEDE6E2, cover.getPixel(10, 120)));
        assertTrue(near(design, cover.getPixel(120, 124)));
        // the list holds the category's cases alone
        assertEquals(8, grid.getAdapter().getCount());
    }

    @Test
    public void aModelOfNoKnownTypeIsShownAndTheChooserReturnsTheTappedModelOfAMixedList() throws Exception {
        // Three machines, each with only the white style, in the order apple, samsung, apple.
        String machines = "";
        for (String machine : new String[] {"apple_iphone4", "samsung_s3", "apple_iphone6"}) {
            machines += (machines.isEmpty() ? "" : ",") + "{\"machine\":\"" + machine + "\",\"style_list\":[{\"style\":\"white\"}]}";
        }
        // The default machine is apple_iphone6, the last in the list.
        DesignerCase design = new DesignerCase("{\"id\":111,\"name\":\"Sleepy Cat\",\"default_machine\":\"apple_iphone6\","
                + "\"default_style\":\"white\",\"image_url\":\"http://localhost:" + server.port() + "/misc/img/case_111.png\","
                + "\"supporting_machine_list\":[" + machines + "]}");
        // The case is passed under the package name plus ".case", the key the detail screen reads.
        Intent intent = new Intent().putExtra(RuntimeEnvironment.getApplication().getPackageName() + ".case", design);
        CaseDetailActivity detail = build(CaseDetailActivity.class, intent);
        ImageView image = detail.findViewById(R.id.activity_case_detail_image);
        // The detail screen must still compose a 640 px mock-up for this model.
        waitUntil(() -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 640);

        // apple rows first: the Galaxy S3, second in the case's list, is returned as such
        detail.findViewById(R.id.activity_case_detail_choosemodel).performClick();
        Intent chooseModel = next(detail, CaseModelChooserActivity.class);
        CaseModelChooserActivity chooser = build(CaseModelChooserActivity.class, chooseModel);
        ListView models = chooser.findViewById(R.id.activity_case_model_chooser_list);
        // Apple cells come first, so row 2, the iPhone 6, is marked as current, and the Samsung
        // header comes before row 4.
        assertEquals(View.VISIBLE, row(models, 2).findViewById(R.id.item_case_model_cell_status).getVisibility());
        // The Galaxy S3 is second in the case's list but sits at row 4, yet the chooser returns it
        // correctly.
        assertEquals("Galaxy S3", text(row(models, 4), R.id.item_case_model_cell_name));
        click(models, 4);
        shadowOf(detail).receiveResult(chooseModel, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        assertEquals("Galaxy S3", text(detail, R.id.activity_case_detail_model));
    }

    @Test
    public void aFailedFirstPageIsRetriedAndPagingStopsAtTheTotalCount() throws Exception {
        // The port is kept so that the server can be restarted where the app already expects it.
        int port = server.port();
        server.stop();
        CaseListActivity list = Robolectric.buildActivity(CaseListActivity.class).setup().get();
        AdapterView<?> grid = list.findViewById(R.id.case_list);
        View retry = list.findViewById(R.id.case_retry);
        // A failed first page shows the retry view and keeps the grid invisible.
        waitUntil(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, grid.getVisibility());
        // The restarted server replaces the field, so tearDown stops it.
        server = ServerStandIn.start(port);
        retry.performClick();
        waitUntil(() -> grid.getAdapter().getCount() == 20);
        assertEquals(View.GONE, retry.getVisibility());
        assertEquals(View.VISIBLE, grid.getVisibility());

        // the last cell drawn, twice while its page is asked for, asks for the next page once: the
        // other 4 of the 24
        row(grid, 19);
        row(grid, 19);
        waitUntil(() -> grid.getAdapter().getCount() == 24);
        assertEquals("Shanghai Nights", ((DesignerCase) grid.getAdapter().getItem(20)).name);
        // The loading dialog closes once the page has arrived.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // at the total count the last cell asks for nothing more
        row(grid, 23);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(24, grid.getAdapter().getCount());
    }

    private static <T extends Activity> T build(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The first ListView in the view tree (the case list's sliding menu holds the only one). */
    private static ListView findList(View view) {
        // Depth-first, in child order, so the first ListView found in the tree is returned.
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = findList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View row(AdapterView<?> list, int position) {
        // A null convert view builds a fresh row, and building the grid's last row also runs the
        // adapter's request for the next page.
        return list.getAdapter().getView(position, null, (ViewGroup) list);
    }

    private static boolean near(int expected, int actual) {
        // Opaque pixels only, with each colour channel within 15 of the expected value, to allow
        // for scaling and compression.
        return Color.alpha(actual) == 255 && Math.abs(Color.red(expected) - Color.red(actual)) < 16
                && Math.abs(Color.green(expected) - Color.green(actual)) < 16
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 16;
    }
}
