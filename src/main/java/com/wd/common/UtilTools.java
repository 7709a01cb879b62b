/*
 * Static helpers: icon lookup, percent-coding that round-trips, and the free space for a phone
 * path that may not exist yet.
 */
package com.wd.common;

import android.os.Environment;

import java.io.File;
import java.net.URLDecoder;
import java.net.URLEncoder;

import intensomax.wd.activities.R;

/**
 * Shared helpers: file-type icons, percent-coding of names and paths, phone free space.
 */
public class UtilTools {

    /** Icon of a file type: "1" image, "2" video, "3" audio, anything else other. */
    public static int getImageResource(String type) {
        if ("1".equals(type)) {
            return R.drawable.file_image;
        } else if ("2".equals(type)) {
            return R.drawable.file_video;
        } else if ("3".equals(type)) {
            return R.drawable.file_audio;
        }
        return R.drawable.file_other;
    }

    /** Decodes percent-encoded UTF-8; text that isn't well encoded comes back as it is. */
    public static String getInfoUTF8toStr(String str) {
        try {
            // URLDecoder turns '+' into a space, so literal plus signs are escaped first:
            // "a+b%20c" becomes "a%2Bb%20c" and decodes to "a+b c".
            return URLDecoder.decode(str.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return str;
        }
    }

    /** Percent-encodes a name as UTF-8. */
    public static String getUTF8Info(String str) {
        try {
            // URLEncoder writes a space as '+' and a real '+' as "%2B", so this replace touches
            // only spaces: "my file+1" becomes "my%20file%2B1".
            return URLEncoder.encode(str, "UTF-8").replace("+", "%20");
        } catch (Exception e) {
            return str;
        }
    }

    /** Free bytes of the phone storage that holds path; /sdcard is the external storage folder. */
    public static long getCardMemorySize(String path) {
        String strPath = getInfoUTF8toStr(path);
        if (strPath.indexOf("/sdcard") == 0) {
            strPath = strPath.replace("/sdcard", Environment.getExternalStorageDirectory().toString());
        }
        File file = new File(strPath).getAbsoluteFile();
        // getUsableSpace gives 0 for a path that doesn't exist, so the loop climbs to the closest
        // existing ancestor and stops at the root at the latest.
        while (!file.exists() && file.getParentFile() != null) {
            file = file.getParentFile();
        }
        return file.getUsableSpace();
    }
}
