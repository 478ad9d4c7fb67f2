package com.aldalin.propo.utility;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.TypedValue;

import com.aldalin.propo.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Names, saves and app checks for ShareActivity. Saved copies live in
 * <external storage>/<app_name>/Images or /GIF.
 */
public class Utility {

    /**
     * The name of the file an online item's URL points at: the part after the last "/".
     */
    public static String getFileName(String url) {
        return url.substring(url.lastIndexOf('/') + 1);
    }

    /**
     * The file name of a local path from the downloaded list.
     */
    public static String getLocalFileName(String path) {
        return new File(path).getName();
    }

    /**
     * The name, with its extension, of the file behind a bundled resource (a drawable cat.gif
     * gives "cat.gif").
     */
    public static String getOfflineFileName(Context context, int res) {
        TypedValue value = new TypedValue();
        context.getResources().getValue(res, value, true);
        return getFileName(value.string.toString());
    }

    public static boolean appInstalledOrNot(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Writes the bitmap as JPEG to Images/name. A null bitmap (bytes that could not be decoded)
     * writes nothing.
     */
    public static void saveImageOnline(Context context, Bitmap image, String name) {
        if (image == null) {
            return;
        }
        try (OutputStream out = new FileOutputStream(new File(folder(context, "Images"), name))) {
            image.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads the URL's bytes, unchanged, to GIF/name, and tells whether that worked. Blocks:
     * call it off the main thread.
     */
    public static boolean saveOnlineGIFfile(Context context, String url, String name) {
        try (InputStream in = new URL(url).openStream()) {
            save(in, new File(folder(context, "GIF"), name));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Copies the bundled resource's bytes, unchanged, to GIF/name.
     */
    public static void saveOfflineGIF(Context context, int res, String name) {
        try (InputStream in = context.getResources().openRawResource(res)) {
            save(in, new File(folder(context, "GIF"), name));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static File folder(Context context, String name) {
        File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/" + context.getString(R.string.app_name), name);
        folder.mkdirs();
        return folder;
    }

    /**
     * Copies in to file; a copy that fails part way leaves no file behind.
     */
    private static void save(InputStream in, File file) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            file.delete();
            throw e;
        }
    }
}
