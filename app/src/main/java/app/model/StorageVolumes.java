/*
 * Collects the device's storage volumes as immutable Volume values for callers that need mount
 * paths, removability and states. From Android 11 the public StorageVolume API gives each volume's
 * directory directly. On older systems the same data is read by reflection from StorageManager and
 * from the volume objects it returns. Volume instances are built only by getVolumes, so every path
 * they hold is non-null.
 */
package app.model;

import android.content.Context;
import android.os.Build;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's storage volumes (built-in shared storage and removable cards) with their mount
 * paths and states.
 */
public class StorageVolumes {

    /**
     * One storage volume. The state is one of Environment's MEDIA_* values, e.g. "mounted".
     */
    public static class Volume {
        private final String path;
        private final boolean removable;
        private final String state;

        private Volume(String path, boolean removable, String state) {
            this.path = path;
            this.removable = removable;
            this.state = state;
        }

        public String getPath() {
            return path;
        }

        public boolean isRemovable() {
            return removable;
        }

        public String getState() {
            return state;
        }
    }

    /**
     * Volumes in the order the system lists them, the primary one first. Volumes without a path
     * (not mounted for this user) are left out. Before Android 11 the volume paths are reachable
     * only through StorageManager's hidden members; if those fail, the list is empty.
     */
    public static List<Volume> getVolumes(Context context) {
        List<Volume> volumes = new ArrayList<Volume>();
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        // Without a storage service the result is an empty list, never null.
        if (storageManager == null) {
            return volumes;
        }
        // StorageVolume.getDirectory exists from API 30 (R), so this branch needs no reflection.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            for (StorageVolume storageVolume : storageManager.getStorageVolumes()) {
                File directory = storageVolume.getDirectory();
                if (directory != null) {
                    volumes.add(new Volume(directory.getAbsolutePath(), storageVolume.isRemovable(), storageVolume.getState()));
                }
            }
            return volumes;
        }
        try {
            // Both StorageManager lookups happen before the loop, so if either method is missing
            // nothing is added and the list is empty.
            Method getVolumeList = StorageManager.class.getMethod("getVolumeList");
            Method getVolumeState = StorageManager.class.getMethod("getVolumeState", String.class);
            Object[] storageVolumes = (Object[]) getVolumeList.invoke(storageManager);
            for (Object storageVolume : storageVolumes) {
                // The per-volume methods are looked up on the runtime class of each returned
                // object, one lookup per volume.
                String path = (String) storageVolume.getClass().getMethod("getPath").invoke(storageVolume);
                if (path == null) {
                    continue;
                }
                boolean removable = (Boolean) storageVolume.getClass().getMethod("isRemovable").invoke(storageVolume);
                // The state is asked of StorageManager by the volume's path rather than of the
                // volume itself.
                String state = (String) getVolumeState.invoke(storageManager, path);
                volumes.add(new Volume(path, removable, state));
            }
        } catch (Exception e) {
            // Any reflection failure is only logged; volumes added before it stay in the returned
            // list, so the result can also be partial.
            e.printStackTrace();
        }
        return volumes;
    }
}
