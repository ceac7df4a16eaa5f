/*
 * Moves bytes between streams: copy pumps an InputStream into an OutputStream in 8 KB chunks, and
 * readToString buffers a whole stream in memory before decoding it as UTF-8. Neither method closes
 * a stream, so CaseAssets.readText pairs them with closeQuietly in a finally.
 */
package com.callarel.vimi.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Stream helpers: quiet close, copy, and reading a whole stream as UTF-8 text. */
public class IoUtils {

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int count;
        // A read of -1 marks the end of the stream; any other count is written on as it comes.
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
    }

    public static String readToString(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return out.toString("UTF-8");
    }
}
