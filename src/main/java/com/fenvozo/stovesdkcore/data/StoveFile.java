package com.fenvozo.stovesdkcore.data;

import android.os.Environment;

import com.fenvozo.stovesdkcore.utils.StoveLogger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files kept on shared external storage, so they outlive a reinstall and need no Context:
 * the guest file (the guest refresh token, as plain text) and the login-info file.
 */
public class StoveFile {
    private static final String TAG = "StoveFile";
    private static final String DIR_NAME = "StoveSDK";
    private static final String GUEST_FILE = "guest.dat";

    static File getFile(String name) {
        return new File(new File(Environment.getExternalStorageDirectory(), DIR_NAME), name);
    }

    /** The file's text, or null when it is missing or unreadable. */
    static String read(String name) {
        File file = getFile(name);
        if (!file.exists()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            StoveLogger.e(TAG, "read " + name, e);
            return null;
        } finally {
            close(in);
        }
    }

    static boolean write(String name, String text) {
        File file = getFile(name);
        OutputStream out = null;
        try {
            file.getParentFile().mkdirs();
            out = new FileOutputStream(file);
            out.write(text.getBytes("UTF-8"));
            return true;
        } catch (Exception e) {
            StoveLogger.e(TAG, "write " + name, e);
            return false;
        } finally {
            close(out);
        }
    }

    private static void close(java.io.Closeable c) {
        try {
            if (c != null) {
                c.close();
            }
        } catch (Exception ignored) {
        }
    }

    public static boolean existGuestInfo() {
        return getFile(GUEST_FILE).exists();
    }

    /** The guest refresh token from the guest file, or "" when there is none. */
    public static String getGuestRefreshToken() {
        String token = read(GUEST_FILE);
        return token == null ? "" : token.trim();
    }

    public static void removeGuestRefreshToken() {
        File file = getFile(GUEST_FILE);
        if (file.exists() && !file.delete()) {
            StoveLogger.e(TAG, "removeGuestRefreshToken : delete failed");
        }
    }
}
