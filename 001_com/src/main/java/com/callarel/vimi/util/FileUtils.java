package com.callarel.vimi.util;

import java.io.File;

/** Deletes a file, or a directory with everything in it (AppUtils.deleteDirectory). */
public class FileUtils {

    public static boolean deleteFile(File file) {
        if (file.isDirectory()) {
            return AppUtils.deleteDirectory(file);
        }
        return file.delete();
    }

    public static boolean deleteFile(String path) {
        return deleteFile(new File(path));
    }
}
