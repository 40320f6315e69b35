/*
 * Picks free file names for downloads and deletes downloaded files or folders.
 */
package com.telnevel.plugin.jsplugin.imagdownloader.utils;

import java.io.File;

/**
 * File names and deletion for the downloader.
 */
public class FileUtils {

    /**
     * A name that no file in dir has yet: the name itself when free, otherwise a number in
     * brackets before the extension, e.g. "a.pdf", then "a(1).pdf", "a(2).pdf".
     */
    public static String getDownloadFileName(String dir, String name) {
        if (!new File(dir, name).exists()) {
            return name;
        }
        // Only a dot after the first character counts as an extension: ".nomedia" becomes
        // ".nomedia(1)", and "a.tar.gz" becomes "a.tar(1).gz".
        int dotIndex = name.lastIndexOf('.');
        String base = dotIndex > 0 ? name.substring(0, dotIndex) : name;
        String extension = dotIndex > 0 ? name.substring(dotIndex) : "";
        int i = 1;
        String candidate = base + "(" + i + ")" + extension;
        // Counts up from 1 until a name is free, checking the disk for each candidate.
        while (new File(dir, candidate).exists()) {
            i++;
            candidate = base + "(" + i + ")" + extension;
        }
        return candidate;
    }

    /**
     * Deletes the file, or the folder together with everything in it.
     */
    public static void deleteAll(File file) {
        util.FileUtils.deleteRecursive(file);
    }
}
