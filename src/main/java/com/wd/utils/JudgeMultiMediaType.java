/*
 * Classifies a path by its lowercased extension against two fixed lists, and guesses a MIME type
 * from the name.
 */
package com.wd.utils;

import java.net.URLConnection;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Tells images and videos apart by the file's extension.
 */
public class JudgeMultiMediaType {
    private static final List<String> IMAGE_TYPES = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");
    private static final List<String> VIDEO_TYPES = Arrays.asList("mp4", "3gp", "avi", "mkv", "mov", "wmv", "flv", "rmvb");

    private static String getExtension(String path) {
        // With no dot, lastIndexOf gives -1, so the whole path is taken: "README" yields "readme"
        // and matches neither list. Locale.ROOT keeps the case mapping the same on every device
        // locale.
        return path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
    }

    public static boolean isImageFileType(String path) {
        return IMAGE_TYPES.contains(getExtension(path));
    }

    public static boolean isVideoFileType(String path) {
        return VIDEO_TYPES.contains(getExtension(path));
    }

    /** The MIME type of the file's name, or "<unknown>". */
    public static String getMimeType(String path) {
        String type = URLConnection.guessContentTypeFromName(path);
        return type == null ? "<unknown>" : type;
    }
}
