/*
 * Robolectric tests of the address book screens, AddressManager's list and AddressEdit's form,
 * against a local server started per test. setUp logs the demo user in through the API and saves
 * the user as the login screen does, so the screens load that user's addresses. The tests cover
 * adding, editing, listing and deleting; choose mode returning the tapped address; form warnings
 * and a failed save; and the cascading region picker, including after the form is recreated. The
 * helpers drive the picker dialog's three spinners and read list rows, idling the main looper so
 * posted work finishes before values are read.
 */
package com.callarel.vimi;

import static com.callarel.vimi.AppTestSupport.text;
import static com.callarel.vimi.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.callarel.vimi.api.ApiCallback;
import com.callarel.vimi.api.ApiClient;
import com.callarel.vimi.api.ApiConfig;
import com.callarel.vimi.api.JsonHelper;
import com.callarel.vimi.api.RequestParams;
import com.callarel.vimi.api.model.AddressObj;

import in.alvonix.international.AppPrefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class AddressBookTest {
    private ServerStandIn server;

    /** Spinners report selections after layout, as on a device (not at once, as Robolectric's shadow does). */
    @BeforeClass
    public static void realSpinnerSelection() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        // log in as the seeded demo user (its stored, encoded password), keeping the user as LoginFragment does
        RequestParams params = new RequestParams();
        params.put("site", "email");
        params.put("email", "demo@example.com");
        params.put("password", "6e5e58f45bda5be953e63b78503d02f3");
        // A one-element array lets the anonymous callback set the flag that waitUntil polls; only
        // success is handled.
        final boolean[] done = {false};
        ApiClient.getInstance().request(ApiConfig.API.Login, params, new ApiCallback() {
            @Override
            public void onSucceed(JSONObject json) {
                JSONObject user = JsonHelper.getJsonObject(json, "user");
                // The id and name come from the "user" object of the login answer.
                AppPrefs.saveUser(JsonHelper.getInt(user, "id"), JsonHelper.getString(user, "name"));
                done[0] = true;
            }
        });
        waitUntil(() -> done[0]);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void addEditListAndDeleteThroughTheScreens() {
        // the account row's intent
        AddressManager manager = Robolectric.buildActivity(AddressManager.class,
                new Intent(RuntimeEnvironment.getApplication(), AddressManager.class)).setup().get();
        ListView list = manager.findViewById(R.id.address_list);
        // The demo user starts with one address; loading is asynchronous, so the test waits for
        // the row.
        waitUntil(() -> list.getCount() == 1);
        assertEquals("上海 徐汇区", rowText(list, 0, R.id.address_city_input));

        manager.findViewById(R.id.address_add).performClick();
        // nextEdit builds the form from the intent the add button started, so it runs as the real
        // add request.
        AddressEdit add = nextEdit(manager);
        assertEquals("New address", text(add, R.id.address_edit_title));
        fill(add, "Li Lei", "13900000000", "天河路 1 号");
        pick(add, "广东", "深圳", "福田区");
        assertEquals("广东 深圳 福田区", text(add, R.id.address_edit_city));
        // save hands the form's result back to the list, after which the list shows the new
        // address as the second row.
        save(manager, add);
        waitUntil(() -> list.getCount() == 2);
        assertEquals("Li Lei", rowText(list, 1, R.id.address_recipient_input));
        assertEquals("广东 深圳 福田区", rowText(list, 1, R.id.address_city_input));
        assertEquals("天河路 1 号", rowText(list, 1, R.id.address_detail_input));

        // Tapping a row opens the form pre-filled with that address.
        shadowOf(list).performItemClick(1);
        AddressEdit edit = nextEdit(manager);
        assertEquals("Edit address", text(edit, R.id.address_edit_title));
        assertEquals("Li Lei", text(edit, R.id.address_edit_recipient));
        assertEquals("广东 深圳 福田区", text(edit, R.id.address_edit_city));
        ((TextView) edit.findViewById(R.id.address_edit_tel)).setText("13911111111");
        // A null zone leaves the third spinner alone: 上海 has only two levels, and the district
        // sits in the city spinner.
        pick(edit, "上海", "浦东新区", null);
        assertEquals("上海 浦东新区", text(edit, R.id.address_edit_city));
        save(manager, edit);
        // The list refreshes asynchronously, so the test waits on the changed phone number itself.
        waitUntil(() -> "13911111111".equals(rowText(list, 1, R.id.address_tel_input)));
        // a two-level region is kept as state = city = 上海, district = 浦东新区
        assertEquals("上海 浦东新区", rowText(list, 1, R.id.address_city_input));

        // The top-right button toggles delete mode: delete buttons are hidden until it is tapped,
        // and its label becomes Done.
        TextView editButton = manager.findViewById(R.id.address_right);
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.address_delete).getVisibility());
        editButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Done", editButton.getText().toString());
        list.getChildAt(1).findViewById(R.id.address_delete).performClick();
        waitUntil(() -> list.getCount() == 1);
        // Deleting the second row leaves only the seeded address.
        assertEquals("Demo User", rowText(list, 0, R.id.address_recipient_input));

        // a delete that gets no answer takes the loading indicator down, the address kept
        server.stop();
        list.getChildAt(0).findViewById(R.id.address_delete).performClick();
        // The loading dialog shown by the delete must be dismissed even without an answer, and the
        // list keeps its row.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, list.getCount());
    }

    @Test
    public void chooseModeReturnsTheTappedAddress() {
        // the confirm-order header's intent
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddressManager.class).putExtra("select_mode", 2);
        AddressManager manager = Robolectric.buildActivity(AddressManager.class, intent).setup().get();
        ListView list = manager.findViewById(R.id.address_list);
        waitUntil(() -> list.getChildCount() == 1);
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.address_detail_arrow).getVisibility());

        shadowOf(list).performItemClick(0);
        assertTrue(manager.isFinishing());
        assertNull(shadowOf(manager).getNextStartedActivity());
        assertEquals(Activity.RESULT_OK, shadowOf(manager).getResultCode());
        AddressObj chosen = shadowOf(manager).getResultIntent().getParcelableExtra("address");
        assertEquals("Demo User", chosen.recipient);
        assertEquals("徐汇区", chosen.district);
    }

    @Test
    public void editFormWarnsOfEmptyFieldsAndStaysWhenTheSaveFails() {
        // A request_type of 1 opens an empty form for a new address.
        AddressEdit edit = Robolectric.buildActivity(AddressEdit.class,
                new Intent().putExtra("request_type", 1)).setup().get();
        View save = edit.findViewById(R.id.address_edit_right);
        // each empty field overwrites the warning, so the last empty one is shown
        save.performClick();
        assertEquals(edit.getString(R.string.address_empty_warnning), ShadowToast.getTextOfLatestToast());
        fill(edit, "", "", "天河路 1 号");
        save.performClick();
        assertEquals(edit.getString(R.string.tel_empty_warnning), ShadowToast.getTextOfLatestToast());
        fill(edit, "", "13900000000", "天河路 1 号");
        save.performClick();
        assertEquals(edit.getString(R.string.recipient_empty_warnning), ShadowToast.getTextOfLatestToast());
        // While any field is empty, no loading dialog appears.
        assertNull(ShadowDialog.getLatestDialog());

        fill(edit, "Li Lei", "13900000000", "天河路 1 号");
        // With the server gone the save fails; the loading dialog is dismissed and the form stays
        // open for another try.
        server.stop();
        save.performClick();
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void pickerCascadesAndRestoresTheRegion() {
        AddressEdit add = Robolectric.buildActivity(AddressEdit.class,
                new Intent().putExtra("request_type", 1)).setup().get();
        // The picker opens on the first province and its first city, and the lists below cascade
        // from them.
        Spinner[] s = openPicker(add);
        assertEquals(Arrays.asList("广东", "浙江", "江苏", "上海"), items(s[0]));
        assertEquals(Arrays.asList("广州", "深圳"), items(s[1]));
        assertEquals(Arrays.asList("越秀区", "海珠区", "天河区"), items(s[2]));
        select(s[0], "浙江");
        assertEquals(Arrays.asList("杭州", "宁波"), items(s[1]));
        assertEquals(Arrays.asList("上城区", "西湖区"), items(s[2]));
        select(s[1], "宁波");
        assertEquals(Arrays.asList("海曙区", "江北区"), items(s[2]));
        select(s[0], "上海");
        assertEquals(Arrays.asList("黄浦区", "徐汇区", "浦东新区"), items(s[1]));
        // 上海 has no third level, so the zone spinner is empty.
        assertEquals(0, items(s[2]).size());

        // editing opens the picker on the address's region, three-level or two-level, then cascades again
        s = openPicker(editOf("广东", "深圳", "南山区"));
        assertEquals(Arrays.asList("广东", "深圳", "南山区"), selected(s));
        AddressEdit twoLevel = editOf("上海", "上海", "徐汇区");
        assertEquals("上海 徐汇区", text(twoLevel, R.id.address_edit_city));
        s = openPicker(twoLevel);
        // For a two-level address the city spinner holds the district, and the empty zone spinner
        // selects nothing, so its value is null.
        assertEquals(Arrays.asList("上海", "徐汇区", null), selected(s));
        select(s[0], "江苏");
        assertEquals(Arrays.asList("南京", "苏州"), items(s[1]));
        assertEquals(Arrays.asList("玄武区", "鼓楼区"), items(s[2]));

        // rotated with the picker open, its OK still fills in the region
        ActivityController<AddressEdit> form = Robolectric.buildActivity(AddressEdit.class,
                new Intent().putExtra("request_type", 1)).setup();
        openPicker(form.get());
        // The dialog fragment survives the recreate under the tag "dialog"; pressing OK on its
        // defaults gives the first entry at each level.
        AddressEdit turned = form.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ((DialogFragment) turned.getFragmentManager().findFragmentByTag("dialog")).getDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("广东 广州 越秀区", text(turned, R.id.address_edit_city));
    }

    private static AddressEdit editOf(String province, String city, String district) {
        // A request_type of 2 opens the form to edit a complete address with id 1, built from the
        // given region.
        Intent intent = new Intent().putExtra("request_type", 2).putExtra("address_id", 1).putExtra("recipient", "Demo User")
                .putExtra("tel", "13800000000").putExtra("province", province).putExtra("city", city)
                .putExtra("district", district).putExtra("address", "漕溪北路 1 号");
        return Robolectric.buildActivity(AddressEdit.class, intent).setup().get();
    }

    private static AddressEdit nextEdit(AddressManager manager) {
        // The started intent is only peeked, not taken, so save can later take the same intent to
        // deliver the form's result.
        Intent intent = shadowOf(manager).peekNextStartedActivityForResult().intent;
        assertEquals(AddressEdit.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(AddressEdit.class, intent).setup().get();
    }

    /** Saves the form and hands its result back to the list, as the system would. */
    private static void save(AddressManager manager, AddressEdit edit) {
        edit.findViewById(R.id.address_edit_right).performClick();
        // The save completes asynchronously, so the test waits until the form finishes before
        // reading its result.
        waitUntil(edit::isFinishing);
        shadowOf(manager).receiveResult(shadowOf(manager).getNextStartedActivityForResult().intent,
                shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
    }

    /**
     * Passing empty strings leaves those fields blank, which the validation test uses.
     */
    private static void fill(AddressEdit edit, String recipient, String tel, String address) {
        ((TextView) edit.findViewById(R.id.address_edit_recipient)).setText(recipient);
        ((TextView) edit.findViewById(R.id.address_edit_tel)).setText(tel);
        ((TextView) edit.findViewById(R.id.address_edit_address)).setText(address);
    }

    private static void pick(AddressEdit edit, String province, String city, String zone) {
        Spinner[] s = openPicker(edit);
        select(s[0], province);
        select(s[1], city);
        if (zone != null) {
            select(s[2], zone);
        }
        // Pressing OK in the picker copies the chosen region into the form's city field.
        AlertDialog dialog = (AlertDialog) ((DialogFragment) edit.getFragmentManager().findFragmentByTag("dialog")).getDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Spinner[] openPicker(AddressEdit edit) {
        // Tapping the city field shows the picker as a DialogFragment tagged "dialog"; idling lets
        // the fragment show before it is looked up.
        edit.findViewById(R.id.address_edit_city).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ((DialogFragment) edit.getFragmentManager().findFragmentByTag("dialog")).getDialog();
        return new Spinner[] {dialog.findViewById(R.id.dialog_address_province),
                dialog.findViewById(R.id.dialog_address_city), dialog.findViewById(R.id.dialog_address_zone)};
    }

    @SuppressWarnings("unchecked")
    private static void select(Spinner spinner, String name) {
        // The position comes from the adapter's own list. With real spinner selection the listener
        // runs only after the looper idles, and that is when the dependent spinners are refilled.
        spinner.setSelection(((ArrayAdapter<String>) spinner.getAdapter()).getPosition(name));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> items(Spinner spinner) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < spinner.getCount(); i++) {
            names.add((String) spinner.getItemAtPosition(i));
        }
        return names;
    }

    /**
     * An empty spinner reports null, which is how a two-level region shows up here.
     */
    private static List<Object> selected(Spinner[] s) {
        return Arrays.asList(s[0].getSelectedItem(), s[1].getSelectedItem(), s[2].getSelectedItem());
    }

    private static String rowText(ListView list, int row, int id) {
        // Idling first lets the list lay out its rows again; the row index is a child index, so it
        // matches the position only while the list shows its first row at the top.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }
}
