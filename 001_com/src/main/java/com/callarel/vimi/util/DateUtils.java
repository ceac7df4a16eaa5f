package com.callarel.vimi.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Parses and formats dates with a SimpleDateFormat pattern such as "yyyy-MM-dd HH:mm:ss". */
public class DateUtils {

    public static Date parseDate(String text, String pattern) throws ParseException {
        return new SimpleDateFormat(pattern).parse(text);
    }

    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }
}
