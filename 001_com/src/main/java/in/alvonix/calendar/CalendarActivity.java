/*
 * Builds the calendar screen: it sizes the card from the display width, switches the card between
 * its front and back faces, and shows a single-choice horizontal month list with the first month
 * selected. Sizing reads DensityUtils, so DensityUtils.init must have run earlier in the process;
 * otherwise density is -1 and width 0, and every computed size is wrong. Clicks are handled in
 * onClick, which only closes the activity or flips the card.
 */
package in.alvonix.calendar;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.callarel.vimi.R;

import in.alvonix.ui.hlistview.AdapterView;
import in.alvonix.ui.hlistview.HListView;
import in.alvonix.util.DensityUtils;

public class CalendarActivity extends Activity implements View.OnClickListener {
    private HListView monthList;
    private View rootView, calendarView, reverseView, obverseView, tempButton;
    private PuzzleView puzzleView;

    /**
     * Only ever 1 or 2; flipCard toggles between the two values and sets the view visibility to
     * match.
     */
    private int currentFace = 1;    // front = 1, reverse = 2

    private MonthAdapter monthAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);
        findViewById(R.id.activity_calendar_back).setOnClickListener(this);
        findViewById(R.id.activity_calendar_next).setOnClickListener(this);
        findViewById(R.id.activity_calendar_change_date).setOnClickListener(this);
        findViewById(R.id.activity_calendar_sticker_btn).setOnClickListener(this);
        findViewById(R.id.activity_calendar_color_btn).setOnClickListener(this);
        findViewById(R.id.activity_calendar_flip_btn).setOnClickListener(this);

        monthList = (HListView) findViewById(R.id.activity_calendar_months);

        calendarView = (FrameLayout) findViewById(R.id.activity_calendar_view);
        rootView = findViewById(R.id.activity_calendar_root);
        tempButton = findViewById(R.id.activity_calendar_temp_btn);
        reverseView = findViewById(R.id.activity_calendar_reverse);
        obverseView = findViewById(R.id.activity_calendar_obverse);
        puzzleView = (PuzzleView) findViewById(R.id.activity_calendar_puzzle);

        // Must run after the views are looked up, because it rewrites their layout params.
        resizeViews();

        tempButton.setOnClickListener(this);

        monthAdapter = new MonthAdapter(this);
        monthList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        monthList.setAdapter(monthAdapter);
        monthList.setOnItemClickListener(itemClickListener);
        // Runs after setAdapter so the first month starts out checked.
        monthList.setItemChecked(0, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The sticker, colour, change-date and temp buttons also report clicks here but have
            // no case, so they reach default and do nothing.
            default:
                break;
            case R.id.activity_calendar_back:
                finish();
                break;
            case R.id.activity_calendar_next:
                finish();
                break;
            case R.id.activity_calendar_flip_btn:
                flipCard();
                break;
        }
    }

    /**
     * Sizes three nested views from the display width. With a 1080 px display at density 3: the
     * root is 1080-192=888 wide and 888*39/34 truncated to 1018 high; the square calendar is
     * 888-36=852; the puzzle is 852-48=804 wide and 804*88/123 truncated to 575 high. Each cast
     * requires that view's parent to be the matching layout type, or a ClassCastException is
     * thrown.
     */
    private void resizeViews() {
        LinearLayout.LayoutParams rootParams = (LinearLayout.LayoutParams) rootView.getLayoutParams();
        rootParams.width = DensityUtils.getDisplayWidth() - DensityUtils.dpToPixelsInt(64);
        rootParams.height = (int) (rootParams.width * 39 / 34f);
        rootView.setLayoutParams(rootParams);

        rootView.setBackgroundColor(CalendarColors.colors[0]);

        int calRectLen = rootParams.width - DensityUtils.dpToPixelsInt(12);
        FrameLayout.LayoutParams calParams = (FrameLayout.LayoutParams) calendarView.getLayoutParams();
        calParams.height = calRectLen;
        calParams.width = calRectLen;
        calendarView.setLayoutParams(calParams);

        int imgWidth = calRectLen - DensityUtils.dpToPixelsInt(16);
        int imgHeight = (int) (imgWidth * 88.0f / 123.0f);
        RelativeLayout.LayoutParams puzzleParams = (RelativeLayout.LayoutParams) puzzleView.getLayoutParams();
        puzzleParams.width = imgWidth;
        puzzleParams.height = imgHeight;
        puzzleView.setLayoutParams(puzzleParams);
    }

    /**
     * Changes visible face of the calendar
     */
    private void flipCard() {
        if (currentFace == 1) {
            currentFace = 2;
            // The temp button shows only on the front face.
            tempButton.setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the hidden face's space in the layout, so the card
            // keeps its size while the other face is shown.
            obverseView.setVisibility(View.INVISIBLE);
            reverseView.setVisibility(View.VISIBLE);
        } else {
            currentFace = 1;
            tempButton.setVisibility(View.VISIBLE);
            reverseView.setVisibility(View.INVISIBLE);
            obverseView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Month item clicks are currently ignored.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        }
    };
}
