/*
 * Reads a raw resource fully into memory as text. On a read error it returns null, and it closes
 * the stream on every path that opened it.
 */
package com.fenteza.wash.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads bundled files.
 */
public class FileUtil {

    /**
     * The whole raw resource as UTF-8 text, or null when it can't be read.
     */
    public static String readRaw(Context context, int rawId) {
        InputStream in = null;
        try {
            in = context.getResources().openRawResource(rawId);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads in 4096-byte pieces; the last piece may be shorter, and n says how much of it
            // to copy.
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 only at the end of the stream; 0 bytes still keeps the loop going.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Decodes the whole byte sequence at once, so a multi-byte character split between two
            // reads still comes out whole.
            return out.toString("UTF-8");
        } catch (IOException e) {
            // Returns null instead of partial text when reading fails.
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // A failure to close is only printed; the text or null already chosen is still
                    // returned.
                    e.printStackTrace();
                }
            }
        }
    }
}
