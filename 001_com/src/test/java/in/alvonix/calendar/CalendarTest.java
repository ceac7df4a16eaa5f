/*
 * Follows the calendar from its home tile to the date picker, where the chosen start month fixes a
 * twelve-month range, then to the calendar screen with its month strip and the flip between the
 * card's front and back. Each screen is built from the intent that the previous one started,
 * against a local server that is started and stopped around each test.
 */
package in.alvonix.calendar;

import static com.callarel.vimi.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.DatePicker;
import android.widget.TextView;

import com.callarel.vimi.AppTestSupport;
import com.callarel.vimi.HomeActivity;
import com.callarel.vimi.R;

import in.alvonix.ui.hlistview.HListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.ServerStandIn;

/** The calendar from the home page's tile: the start month's range, then the month list and the card's faces. */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest {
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
    public void theStartMonthSetsTheTwelveMonthRangeAndTheCardFlips() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_page_calendar).performClick();
        Intent pickerIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(DatePickerActivity.class.getName(), pickerIntent.getComponent().getClassName());
        DatePickerActivity picker = Robolectric.buildActivity(DatePickerActivity.class, pickerIntent).setup().get();
        assertEquals("2014.1", text(picker, R.id.calendar_picker_from_date));
        assertEquals("2014.12", text(picker, R.id.calendar_picker_to_date));

        DatePicker widget = picker.findViewById(R.id.calendar_picker_widget);
        picker.findViewById(R.id.calendar_picker_from).performClick();
        assertEquals(View.VISIBLE, widget.getVisibility());
        // DatePicker months are zero-based, so 2 is March: the range runs from 2014.3 to 2015.2,
        // eleven months later.
        widget.updateDate(2014, 2, 1);
        assertEquals("2014.3", text(picker, R.id.calendar_picker_from_date));
        assertEquals("2015.2", text(picker, R.id.calendar_picker_to_date));
        // Month 11 is December, so the range crosses into the next year and ends at 2015.11.
        widget.updateDate(2014, 11, 1);
        assertEquals("2014.12", text(picker, R.id.calendar_picker_from_date));
        assertEquals("2015.11", text(picker, R.id.calendar_picker_to_date));
        // A second tap on the start field hides the picker again, so the field works as a toggle.
        picker.findViewById(R.id.calendar_picker_from).performClick();
        assertEquals(View.GONE, widget.getVisibility());

        picker.findViewById(R.id.calendar_picker_next).performClick();
        Intent calendarIntent = shadowOf(picker).getNextStartedActivity();
        assertEquals(CalendarActivity.class.getName(), calendarIntent.getComponent().getClassName());
        CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class, calendarIntent).setup().get();
        HListView months = calendar.findViewById(R.id.activity_calendar_months);
        // The month strip is filled through the main looper, so the test idles it before counting
        // the months and reading their children.
        shadowOf(calendar.getMainLooper()).idle();
        // One entry for each of the 12 months in the chosen range.
        assertEquals(12, months.getAdapter().getCount());
        CheckedTextView january = (CheckedTextView) months.getChildAt(0);
        assertEquals(calendar.getString(R.string.jan), january.getText().toString());
        // The first month is selected when the screen opens, and is drawn with white text.
        assertTrue(january.isChecked());
        assertEquals(0xFFFFFFFF, january.getCurrentTextColor());
        // Selecting month 1 moves the check, leaving only one month checked.
        months.performItemClick(months.getChildAt(1), 1, 1);
        assertTrue(((CheckedTextView) months.getChildAt(1)).isChecked());
        assertTrue(!january.isChecked());

        View front = calendar.findViewById(R.id.activity_calendar_obverse);
        View back = calendar.findViewById(R.id.activity_calendar_reverse);
        View temp = calendar.findViewById(R.id.activity_calendar_temp_btn);
        // The flip hides the front as INVISIBLE rather than GONE, presumably so it keeps its place
        // in the layout, and it hides the temp button as GONE.
        calendar.findViewById(R.id.activity_calendar_flip_btn).performClick();
        assertEquals(View.INVISIBLE, front.getVisibility());
        assertEquals(View.VISIBLE, back.getVisibility());
        assertEquals(View.GONE, temp.getVisibility());
        // A second flip restores all three views to their starting visibility.
        calendar.findViewById(R.id.activity_calendar_flip_btn).performClick();
        assertEquals(View.VISIBLE, front.getVisibility());
        assertEquals(View.INVISIBLE, back.getVisibility());
        assertEquals(View.VISIBLE, temp.getVisibility());
    }
}
