/*
 * Holds the calendar's background colours; CalendarActivity uses index 0.
 */
package in.alvonix.calendar;

public class CalendarColors {
    /**
     * Background colors for the calendar
     */
    final static int[] colors = new int[] {
        0xffa6dc46
    };
}
