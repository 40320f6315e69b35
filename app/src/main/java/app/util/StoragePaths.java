/*
 * Resolves where the app keeps files. Internal directories follow files/<sub>/<appCode> and are
 * created on demand. Photos and videos go to a photo folder under an external root when a suitable
 * volume exists, and to the internal photo directory otherwise. readResourceText prefers a file in
 * the res directory over a bundled asset of the same name.
 */
package app.util;

import android.content.Context;

import com.telnevel.main.model.StaticManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;

import app.model.StorageVolumes;

public class StoragePaths {
	
	public static File getResDir(Context context) {
		return getAppSubDir(context, "res");
	}
	
	/**
	 * 根据文件名，从res(文件、assets)中读取文件内容，文件优先
	 */
	public static String readResourceText(Context context, String fileName){
		File file = new File(StoragePaths.getResDir(context), fileName);
		String content=null;
		try {
			// A missing asset makes open throw IOException, which is printed and leaves the result
			// null.
			InputStream inputStream = file.exists() ? new FileInputStream(file) : context.getAssets().open(fileName);
			content = IOUtils.toString(inputStream, "utf-8");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return content;
	}
	
	public static File getConfigDir(Context context) {
		return getAppSubDir(context, "config");
	}

	/**
	 * The current app code keeps each app's files apart: sub "res" with code X resolves to
	 * files/res/X.
	 */
	private static File getAppSubDir(Context context, String applicationSubDir) {
		String appCode = StaticManager.getCurrentAppCode(context);
		File file = new File(context.getFilesDir(), applicationSubDir + "/" + appCode);
		try {
			// forceMkdir creates any missing parents; if it fails, the error is printed and the
			// File is still returned.
			FileUtils.forceMkdir(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}
	
	public static File getPhotoDir(Context context) {
		return getAppSubDir(context,"photo");
	}
	
	public static File getResXmlFile(Context context) {
		return new File(getConfigDir(context), "res.xml");
	}
	
	/**
	 * 获取外存中应用的根目录
	 */
	public static File getExternalAppDir(Context mContext) {
        List<StorageVolumes.Volume> volumes = StorageVolumes.getVolumes(mContext);
        
        //根目录名称
        String rootDirName = "DemoCampus";
        rootDirName = rootDirName.replace("[\\s\\\\/:\\*\\?\\\"<>\\|]", "");
        
        // Volumes are checked in list order: a non-removable one wins at once, a removable one
        // only when its state equals "mounted" ignoring case, and no match gives null.
        for (StorageVolumes.Volume volume : volumes) {
        	if (!volume.isRemovable()) {
        		return new File(volume.getPath(), rootDirName);
        	}
        	if (volume.isRemovable() && volume.getState().equalsIgnoreCase("mounted")) {
        		return new File(volume.getPath(), rootDirName);
        	}
		}
		
		return null;
	}
	
    /**
     * 获取外存应用目录中保存照片的目录
     */
	public static File getPhotoSaveDir(Context mContext) {
		
		// A null external root falls back to the internal photo directory.
		if (StoragePaths.getExternalAppDir(mContext) != null) {
			File file = new File(StoragePaths.getExternalAppDir(mContext), "photo");
			try {
				FileUtils.forceMkdir(file);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return file;
		}
		return StoragePaths.getPhotoDir(mContext);
	}
	
	public static File createImageFile(Context mContext) {
		File photoDir = StoragePaths.getPhotoSaveDir(mContext);
		String date = new SimpleDateFormat("yyyyMMdd").format(new Date());
		// Keeps the last five digits of the current milliseconds, so two files made in the same
		// millisecond on the same date get the same name.
		String random =StringUtils.right(String.valueOf(new Date().getTime()),5);
		return new File(photoDir, "IMG_"+date+"_"+random+".jpg");
	}
	
	public static File createVideoFile(Context mContext) {
		File photoDir = StoragePaths.getPhotoSaveDir(mContext);
		String date = new SimpleDateFormat("yyyyMMdd").format(new Date());
		String random =StringUtils.right(String.valueOf(new Date().getTime()),5);
		return new File(photoDir, "Video_"+date+"_"+random+".mp4");
	}

}
