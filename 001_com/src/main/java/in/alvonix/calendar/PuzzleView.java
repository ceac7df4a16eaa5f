package in.alvonix.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The calendar card's picture area; CalendarActivity sizes it from the display width.
 */
public class PuzzleView extends View {

	public PuzzleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
