/*
 * Chooses a starting month in 2014 and labels a twelve-month span from that month. The DatePicker
 * reports each change to dateChangedListener, which stores the month and refreshes both labels.
 * The from-row toggles the picker's visibility, and Next opens CalendarActivity without passing
 * any extras.
 */
package in.alvonix.calendar;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import com.callarel.vimi.R;

public class DatePickerActivity extends Activity implements View.OnClickListener {
    private TextView fromDateView, toDateView;
    private DatePicker datePicker;

    /**
     * Kept 1-based for the labels; converted to 0-based only where the DatePicker needs it.
     */
    private int selectedMonth = 1;  // 1-based month e.g. Jan = 1

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar_picker);

        ViewGroup containerView = (ViewGroup) findViewById(R.id.calendar_picker_root);
        // Makes the picker's show and hide animate when the from-row toggles it.
        containerView.setLayoutTransition(new LayoutTransition());

        findViewById(R.id.calendar_picker_back).setOnClickListener(this);
        findViewById(R.id.calendar_picker_next).setOnClickListener(this);
        findViewById(R.id.calendar_picker_from).setOnClickListener(this);
        fromDateView = (TextView) findViewById(R.id.calendar_picker_from_date);

        fromDateView.setOnClickListener(this);

        toDateView = (TextView) findViewById(R.id.calendar_picker_to_date);
        toDateView.setOnClickListener(this);

        datePicker = (DatePicker) findViewById(R.id.calendar_picker_widget);
        // The year is fixed at 2014 and the day at 1.
        datePicker.init(2014, selectedMonth - 1, 1, dateChangedListener);

        updateDateLabels();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
            case R.id.calendar_picker_back:
                finish();
                break;
            case R.id.calendar_picker_next:
                Intent calendarIntent = new Intent(this, CalendarActivity.class);
                startActivity(calendarIntent);
                break;
            case R.id.calendar_picker_from:
                datePicker.setVisibility(datePicker.getVisibility() == View.GONE? View.VISIBLE : View.GONE);
                break;
        }
    }

    /**
     * For month m the span runs from "2014.m" to the month before m in 2015. For example, 3 gives
     * "2014.3" to "2015.2", while January gives "2014.1" to "2014.12". Months are not zero-padded.
     */
    private void updateDateLabels() {
        fromDateView.setText("2014" + "." + String.valueOf(selectedMonth));

        if (selectedMonth == 1) {
            toDateView.setText("2014" + "." + "12");
        } else {
            toDateView.setText("2015" + "." + String.valueOf(selectedMonth - 1));
        }
    }

    private DatePicker.OnDateChangedListener dateChangedListener = new DatePicker.OnDateChangedListener() {
        @Override
        public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // The picker's year and day are ignored; only the month is used.
            selectedMonth = monthOfYear + 1;    // months in DatePicker are 0-based
            updateDateLabels();
        }
    };
}
