/*
 * Keeps a file cache under ApplicationEx.appSdCardPath. Text entries live in /cache/data and
 * bitmaps in image folders, each named by FileUtils.getFileName from its URL. getUrlCache expires
 * entries according to network state, while the fixed variants never expire and are replaced
 * through removeFixedCache, which also deletes the images an entry references. Every successful
 * read resets the file's modification time, so age counts from last use. removeCache relies on the
 * same time to evict the least recently used images when saveBitmap finds /cache/images too large
 * or the card too full.
 */
package com.evdedor.qdd.Util;

import android.graphics.Bitmap;
import android.os.Environment;

import com.evdedor.qdd.Base.ApplicationEx;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CacheUtils {

	private static final String TAG  = CacheUtils.class.getName();
	private static final int MB = 1048576;
	private static final int KB = 1024;
	/**
	 * Maximum age of a data entry on network state 1, the wifi case in getUrlCache: 5 × 60 × 1000
	 * = 300000 ms.
	 */
	public static final int CONFIG_CACHE_WIFI_TIMEOUT = 5 * 60 * 1000;
	/**
	 * Maximum age on network state 2: 3600000 ms, one hour.
	 */
	public static final int CONFIG_CACHE_MOBILE_TIMEOUT = 60 * 60 * 1000;
	/**
	 * removeCache multiplies this by MB to get a byte limit of 52428800 for /cache/images, and
	 * also compares it with freeSpaceOnSd().
	 */
	private static final int  CACHE_SIZE = 1 * 50;  // 50M
	private static final int FREE_SD_SPACE_NEEDED_TO_CACHE = 1 * 50;  // 50M
	
	/**
	 * Returns the cached text for strURL, or null when it is absent, expired or unreadable, and
	 * deletes an expired file first. On network state 0 no age check runs. Example: a file touched
	 * 10 minutes ago gives expiredTime 600000, so it is deleted on state 1 (600000 > 300000) but
	 * returned on state 2 (below 3600000).
	 */
	public static String getUrlCache(final String strURL) {
		if(strURL == null) {
			return null;
		}
		String result = null;
		// 获取 data 数据
		String strPath = ApplicationEx.appSdCardPath + "/cache/data" + "/" + FileUtils.getFileName(strURL);
		File file = new File(strPath);
		if(file.exists() && file.isFile()) {
			// 判断有效期
			long expiredTime = System.currentTimeMillis() - file.lastModified();
			MyLogUtil.LogD(TAG, file.getAbsolutePath() + " expiredTime:" + expiredTime / (60 * 1000) + "min");

			if(ApplicationEx.networkState != 0 && expiredTime < 0) {
				// 有网络且修改时间在未来 删除
				FileUtils.deleteFile(file);
				return null;
			} else if(ApplicationEx.networkState == 1 && expiredTime > CONFIG_CACHE_WIFI_TIMEOUT) {
				// wifi网络环境,时间超过设置 删除
				FileUtils.deleteFile(file);
				return null;
			} else if(ApplicationEx.networkState == 2 && expiredTime > CONFIG_CACHE_MOBILE_TIMEOUT) {
				// 移动网络环境，时间超过设置 删除
				FileUtils.deleteFile(file);
				return null;
			}
			
			try {
				result = FileUtils.readTextFile(file);
				// This makes the expiry window slide, so the entry now lasts another full timeout
				// from this read rather than from its write.
				updateFileTime(strPath);
			} catch (IOException e) {
				// A read failure leaves result null, which callers see as a miss.
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * Writes data to the same path getUrlCache reads. The folder is created only while external
	 * storage is mounted, and write failures are only logged, so the caller cannot tell whether
	 * anything was stored.
	 */
	public static void setUrlCache(String data, String strURL) {
		if(ApplicationEx.appSdCardPath == null) {
			return;
		}
		File dataDir = new File(ApplicationEx.appSdCardPath + "/cache/data");
		if(!dataDir.exists() && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            dataDir.mkdirs();
        }
		
		File file = new File(ApplicationEx.appSdCardPath + "/cache/data" + "/" + FileUtils.getFileName(strURL));
		try {
			FileUtils.writeTextFile(file, data);
		} catch (IOException e) {
			MyLogUtil.LogD(TAG, "write " + file.getAbsolutePath() + " data failed!");
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same lookup as getUrlCache with no age check: any existing entry is returned and its time
	 * refreshed, whatever the network state.
	 */
	public static String getFixedUrlCache(final String strURL) {
		if(strURL == null) {
			return null;
		}
		String result = null;
		// 获取 data 数据
		String strPath = ApplicationEx.appSdCardPath + "/cache/data" + File.separator + FileUtils.getFileName(strURL);
		File file = new File(strPath);
		if(file.exists() && file.isFile()) {	
			try {
				result = FileUtils.readTextFile(file);
				updateFileTime(strPath);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * Returns the file an image for strURL would occupy in /cache/images without creating it, or
	 * null when appSdCardPath is unset.
	 */
	public static File createCacheFile(String strURL) {
		if(ApplicationEx.appSdCardPath == null) {
			return null;
		}
		File imageDir = new File(ApplicationEx.appSdCardPath + "/cache/images");
		if(!imageDir.exists() && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            imageDir.mkdirs();
        }
		return new File(imageDir, FileUtils.getFileName(strURL));
	}
	
	public static void setFixedUrlCache(String data, String strURL) {
		if(ApplicationEx.appSdCardPath == null) {
			return;
		}
		File dataDir = new File(ApplicationEx.appSdCardPath+"/cache/data");
		if(!dataDir.exists() && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            dataDir.mkdirs();
        }
		
		File file = new File(dataDir, FileUtils.getFileName(strURL));
		try {
			// This must come before the write, because removeFixedCache deletes the file at this
			// same path and would erase the new data if called afterwards.
			removeFixedCache(strURL);
			FileUtils.writeTextFile(file, data);
		} catch (IOException e) {
			MyLogUtil.LogD(TAG, "write " + file.getAbsolutePath() + " data failed!");
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Before deleting the entry, deletes each file in /cache/fixed_images whose name derives from
	 * a URL found in the entry's text. If the read fails, nothing is deleted.
	 */
	public static void removeFixedCache(String strURL) {

		if(strURL == null) {
			return;
		}
		
		// 获取 data 数据
		String strPath = ApplicationEx.appSdCardPath+"/cache/data" + File.separator + FileUtils.getFileName(strURL);
		File file = new File(strPath);
		if(file.exists() && file.isFile()) {	
			try {
				String json = FileUtils.readTextFile(file);
				
				// 删除数据中引用的图片
				List<String> urlList = getFilterImg(json);
				if(urlList != null && urlList.size() > 0) {
					for(String url:urlList) {
						File imgFile = new File(ApplicationEx.appSdCardPath+"/cache/fixed_images", FileUtils.getFileName(url));
						if(imgFile.exists() && imgFile.isFile()) {
							FileUtils.deleteFile(imgFile);
						}
					}
				}
				
				// 删除data
				FileUtils.deleteFile(file);
				
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static List<String> getFilterImg(String json) {  
        List<String> searchImgList = new ArrayList<String>();
        
        String regex = "http(s)?://([\\w-]+\\.)+[\\w-]+(/[\\w- ./?%&=]*)?";  
        Pattern p = Pattern.compile(regex);  
        Matcher m = p.matcher(json);  
        
        while(m.find()) {  
            String imgUrl = m.group();
    
            searchImgList.add(imgUrl); 
        }
        
        List<String> reList = null;
        if(searchImgList.size() > 0) {
        	reList = new ArrayList<String>();
			for(String s:searchImgList) {
				if(s.contains("/120")) {
				} else if(s.contains("/180")){
				}
				reList.add(s);
			}
			return reList;
        }
        return reList;
    }
	
	/**
	 * Looks in appSdCardPath + pathStr, so pathStr must begin with a separator, as in
	 * /cache/images.
	 */
	public static Bitmap getImage(String strURL, String pathStr) {
		if(strURL == null) {
			return null;
		}
		
		if(ApplicationEx.appSdCardPath == null) {
			return null;
		}
		
		Bitmap bm = null;
		String strPath = ApplicationEx.appSdCardPath + pathStr + File.separator + FileUtils.getFileName(strURL);
		File file = new File(strPath);
		if(file.exists()) {
			bm = PicUtil.getBitmapByFile(file);
			if(bm != null) {
				// This moves the image later in the oldest-first order that removeCache deletes
				// by.
				updateFileTime(strPath);
			} else {
				// An undecodable file is removed so that later calls miss cleanly instead of
				// retrying it.
				file.delete();
			}
		}
		
		return bm;
	}
	
	/**
	 * Eviction always targets /cache/images, whatever pathStr is. The save is skipped while free
	 * space stays below FREE_SD_SPACE_NEEDED_TO_CACHE, and I/O errors are only logged.
	 */
	public static void saveBitmap(Bitmap bm, String strURL, String pathStr) {
		if(bm == null) {
			return;
		}
		
		if(ApplicationEx.appSdCardPath == null) {
			return;
		}
		
		String strCacheDir = ApplicationEx.appSdCardPath + "/cache/images";
		
		// 判断目录总共大小
		removeCache(strCacheDir);
		
		String savePath = ApplicationEx.appSdCardPath + pathStr;
				
		if(FREE_SD_SPACE_NEEDED_TO_CACHE > freeSpaceOnSd()) {
			MyLogUtil.LogD(TAG, "sd空间不足");
			return;
		}
		
		String fileName = FileUtils.getFileName(strURL);
		File saveDir = new File(savePath);
		if(!saveDir.exists()){
			saveDir.mkdirs();
		}
		
		try {
			PicUtil.saveImageToSD(savePath + File.separator + fileName, bm, 100);
		} catch (IOException e1) {
			MyLogUtil.LogD(TAG, e1.getMessage());
			e1.printStackTrace();
		}
	}
	
	/**
	 * Sorts oldest modification first, so a prefix of the sorted array holds the least recently
	 * used files.
	 */
	public static class FileLastModifSort implements Comparator<File> {
		public int compare(File arg0, File arg1) {  
	        if (arg0.lastModified() > arg1.lastModified()) {  
	            return 1;  
	        } else if (arg0.lastModified() == arg1.lastModified()) {  
	            return 0;  
	        } else {  
	            return -1;  
	        }  
	    }  
	}
	
	/**
	 * When the total size exceeds 50 × MB bytes or free space is below the threshold, deletes the
	 * oldest (int)(0.4 × n + 1) files: 5 of 10, or 2 of 3. Returns true if the folder cannot be
	 * listed, and false if storage is unmounted or free space is at most CACHE_SIZE afterwards. A
	 * free-space result of -1 always triggers eviction and returns false.
	 */
	private static boolean  removeCache(String dirPath) {
		File dir = new File(dirPath);
		File[] files = dir.listFiles();
		boolean result = true;
		
		if(files == null) {
			return true;
		}

		if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return false;
		}
		
		// 总共图片大小
		int dirSize = 0;
		for(int i=0; i<files.length; i++) {
			dirSize += files[i].length();
		}
		
		if(dirSize > CACHE_SIZE * MB || FREE_SD_SPACE_NEEDED_TO_CACHE > freeSpaceOnSd()) {
			int removeFactor = (int) ((0.4 * files.length) + 1);
			
			// 排序
			Arrays.sort(files, new FileLastModifSort());
			
			for(int i=0; i<removeFactor; i++) {
				// This covers an empty folder where only low free space triggered eviction:
				// removeFactor is then 1 but files[0] does not exist. For any non-empty folder,
				// removeFactor never exceeds the file count.
				if(files != null && files.length > 0) {
					files[i].delete();
				}
			}
		}
		
		if(freeSpaceOnSd() <= CACHE_SIZE) {
			result = false;
		} else {
			result = true;
		}
		
		return result;
	}
	
	/**
	 * Both the expiry check in getUrlCache and the eviction order in removeCache read this time.
	 */
	public static void updateFileTime(String strPath) { 		
		File file = new File(strPath); 
		long newModifiedTime = System.currentTimeMillis(); 
		file.setLastModified(newModifiedTime);
	} 
	
	/**
	 * Divides FileUtils.getFreeDiskSpace() by KB. The early return keeps its -1 failure value,
	 * which would otherwise become -1 / 1024 = 0.
	 */
	private static int freeSpaceOnSd() {
		long sdFreeMB = FileUtils.getFreeDiskSpace();
		
		if(sdFreeMB == -1) {
			return -1;
		}
		
		return (int) sdFreeMB / KB;
	}
}
