/*
 * Accepts a file name when it starts with, ends with or contains a fixed pattern. The matchType
 * constant chosen at construction picks which of these three tests is used.
 */
package com.callarel.vimi.cart;

import java.io.File;
import java.io.FilenameFilter;

public class NameFilter implements FilenameFilter {

    private String pattern;
    private int matchType;
    public static final int STARTS_WITH = 0;
    public static final int ENDS_WITH = 1;
    public static final int CONTAINS = 2;

    public NameFilter(String pattern, int matchType) {
        this.pattern = pattern;
        this.matchType = matchType;
    }

    @Override
    public boolean accept(File dir, String filename) {
        // A matchType other than the three constants rejects every name.
        boolean isAccepted = false;
        switch (matchType) {
            case STARTS_WITH:
                isAccepted = filename.startsWith(pattern);
                break;
            case ENDS_WITH:
                isAccepted = filename.endsWith(pattern);
                break;
            case CONTAINS:
                isAccepted = filename.contains(pattern);
                break;
        }
        return isAccepted;
    }

}
