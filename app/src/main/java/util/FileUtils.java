/*
 * Removes a file or a whole directory tree depth first, so each directory is already emptied when
 * its own delete runs; listFiles returns null for a plain file, which ends the recursion.
 */
package util;

import java.io.File;

/**
 * File operations shared by the app.
 */
public class FileUtils {

    /**
     * Deletes the file, or the folder with everything under it. A file that cannot be deleted is
     * skipped, and the rest is still removed.
     */
    public static void deleteRecursive(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        file.delete();
    }
}
