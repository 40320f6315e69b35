/*
 * Derives a MIME type from a file name's extension through Android's MimeTypeMap, after aliasing a
 * few extensions, and maps a MIME type to a file-icon drawable by ordered prefix and substring
 * checks.
 */
package com.telnevel.plugin.jsplugin.imagdownloader.utils;

import android.webkit.MimeTypeMap;

import com.telnevel.plugin.jsplugin.imagdownloader.R;

import java.io.File;

public class MimeTypeUtils {

    public static String getMIMEType(File file) {
        return getMIMEType(file.getName());
    }

    public static String getMIMEType(String filePath) {
        String type = "*";
        String fName = filePath;
        // With no dot, lastIndexOf gives -1, so the whole name is taken as the extension; for
        // example, "report.PDF" yields "pdf".
        int dotIndex = fName.lastIndexOf(".");
        String end = fName.substring(dotIndex + 1, fName.length()).toLowerCase();
        if (end == "") return type;
        // docx 转 doc
        if (end.equals("docx")) {
            end = "doc";
        }
        // wps 转 doc
        if (end.equals("wps")) {
            end = "doc";
        }
        // cebx 转 pdf
        if (end.equals("cebx")) {
            end = "pdf";
        }
        // An extension MimeTypeMap does not know leaves the "*" fallback in place.
        String type2 = MimeTypeMap.getSingleton().getMimeTypeFromExtension(end);
        if (type2 != null) {
            type = type2;
        }
        return type;
    }

    /**
     * Checks run in order and the first match wins: the exact APK type, then image, audio and
     * video prefixes, then html, then text or msword, then compress or zip. A null or unmatched
     * type gets the default icon. For example, "text/html" gets the webpage icon because html is
     * tested before text.
     */
    public static int getResIdByMimeType(String mimeType) {
        int drawableResId = R.mipmap.fileicon_default;
        if (mimeType == null) {
            return drawableResId;
        }
        if (mimeType.equals("application/vnd.android.package-archive")) { //安卓应用
            drawableResId = R.mipmap.fileicon_apk;
        } else if (mimeType.startsWith("image")) { //图像
            drawableResId = R.mipmap.fileicon_image;
        } else if (mimeType.startsWith("audio")) { //音频
            drawableResId = R.mipmap.fileicon_audio;
        } else if (mimeType.startsWith("video")) { //视频
            drawableResId = R.mipmap.fileicon_video;
        } else if (mimeType.contains("html")) { //网页
            drawableResId = R.mipmap.fileicon_webpage;
        } else if (mimeType.startsWith("text") || mimeType.contains("msword")) { //txt和doc文档
            drawableResId = R.mipmap.fileicon_document;
        } else if (mimeType.contains("compress") || mimeType.contains("zip")) { //压缩文件
            drawableResId = R.mipmap.fileicon_compressfile;
        } else {
            drawableResId = R.mipmap.fileicon_default;
        }
        return drawableResId;
    }

}
