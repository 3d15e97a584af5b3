/*
 * Static helpers for streams, files, URL query lookup, the soft keyboard, stack traces and HTML
 * text. The stream readers and writers close the stream they are given, on success or failure, so
 * callers must not reuse it, and they report I/O failure as null or false instead of throwing.
 */
package com.obdeno.common.util;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

public class Utility {

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }

    /** The value of key in the URL's query, or "" when it is absent. */
    public static String getUrlParam(String url, String key) {
        if (url == null) {
            return "";
        }
        int q = url.indexOf('?');
        for (String pair : url.substring(q + 1).split("&")) {
            if (pair.startsWith(key + "=")) {
                return pair.substring(key.length() + 1);
            }
        }
        return "";
    }

    /** Reads the whole stream as UTF-8; null when it can't be read. */
    public static String readText(InputStream in) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Decoding once at the end keeps multi-byte characters intact when they straddle two
            // reads.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Closes the input whether reading succeeded or failed.
            closeQuietly(in);
        }
    }

    public static boolean writeText(String text, OutputStream out) {
        try {
            out.write(text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Closes the output even after a successful write.
            closeQuietly(out);
        }
    }

    public static String readFile(File file) {
        try {
            // A missing file throws FileNotFoundException here, before any stream exists, and
            // yields null.
            return readText(new FileInputStream(file));
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean writeFile(String text, File file) {
        try {
            return writeText(text, new FileOutputStream(file));
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void showKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static String getStackTraceString(Throwable t) {
        StringWriter writer = new StringWriter();
        // Captures the whole trace, causes included, as one string.
        t.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    /** Text with HTML markup (entities, tags) turned into styled text. */
    public static CharSequence formatText(String text) {
        // Null is treated as empty text.
        return Html.fromHtml(text == null ? "" : text);
    }
}
