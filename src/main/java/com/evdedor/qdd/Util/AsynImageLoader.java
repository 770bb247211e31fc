/*
 * Singleton image loader with a memory cache of soft references keyed by path, backed by a disk
 * cache under one of three directories. loadImageAsyn checks memory, then disk, and on a miss
 * queues a Task for one background worker thread started by the constructor. The worker loads each
 * bitmap, saves it to disk and memory, and posts the Task to handler, which runs the
 * ImageCallback. The progress and thumbnail variants run their own threads through
 * ThreadPoolManager. The progress variant reports through downHandler with what codes 0 to 3; the
 * thumbnail variant posts to handler. Both handlers are created without a Looper argument, so the
 * first getInstance call must come from a thread that has one, normally the UI thread.
 */
package com.evdedor.qdd.Util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.evdedor.qdd.contans.Constants;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AsynImageLoader {

	/**
	 * Created lazily by getInstance and never replaced.
	 */
	private static AsynImageLoader asynImageLoader=null;
	/**
	 * Static and shared between the UI thread and the loading threads. The GC may clear soft
	 * references when memory is low, and a cleared entry is removed on its next lookup.
	 */
	private static Map<String,SoftReference<Bitmap>> caches;
	/**
	 * Synchronized list; enqueue adds at the tail and the worker removes from index 0, so tasks
	 * run first in, first out.
	 */
	private List<Task> taskQueue;
	private boolean isRunning=false;
	
	/**
	 * Called on the handler's thread, with a null bitmap when loading failed.
	 */
	public interface ImageCallback {
		public void loadImage(String path, Bitmap bitmap);
	}
	
	/**
	 * Used only by loadImageWithLoadingAsyn: start with the content length, loading after each
	 * chunk, then success or error.
	 */
	public interface ImageLoadCallback {
		public void start(int fileSize);
		public void loading(int downloadSize, int fileSize);
		public void success(String path, Bitmap bitmap);
		public void error();
	}
	
	/**
	 * Also starts the single worker thread, which runs runnable for the rest of the process.
	 */
	private AsynImageLoader(){		
		caches=new ConcurrentHashMap<String, SoftReference<Bitmap>>();
		taskQueue=Collections.synchronizedList(new ArrayList<Task>());
		isRunning=true;
		new Thread(runnable).start();
	}
	
	/**
	 * Synchronized so that concurrent first calls cannot create two instances and two workers.
	 */
	public static synchronized AsynImageLoader getInstance(){
		if(asynImageLoader==null){
			asynImageLoader=new AsynImageLoader();
		}
		return asynImageLoader;
	}
	
	public void showImageAsyn(ImageView imageView, String path, int defaultResId) {
		showImageAsyn(imageView, path, defaultResId, Constants.CACHE_TYPE_TEMP);
	}
	
	public Bitmap loadImageAsyn(String path, ImageCallback imageCallback) {
		return loadImageAsyn(path, imageCallback, Constants.CACHE_TYPE_TEMP);
	}
	
	
	public void showImageAsyn(ImageView imageView, String path, int defaultResId, int imageRoot) {
		// The tag records the wanted path. A callback for a view that was reused with another path
		// then leaves the view as it is.
		imageView.setTag(path);
		// On a cache hit the image shows at once; otherwise the default shows until the callback
		// arrives.
		Bitmap cacheImage = loadImageAsyn(path, getImageCallback(imageView, defaultResId), imageRoot);

		if(cacheImage == null){
			imageView.setImageResource(defaultResId);
		}else{
			imageView.setImageBitmap(cacheImage);
		}
	}

	/**
	 * Lookup order: memory, then the disk directory chosen by root, then a queued download, which
	 * returns null. Example: root CACHE_TYPE_FIXED, with the file missing from fixed_images but
	 * present in images, copies it into fixed_images, caches it and returns it.
	 */
	public Bitmap loadImageAsyn(String path, ImageCallback imageCallback, int root) {

		String rootPath = null;
		// An entry whose soft reference was cleared is removed, and the lookup falls through to
		// disk.
		if(caches.containsKey(path)){
			SoftReference<Bitmap> rf=caches.get(path);
			Bitmap bitmap=rf.get();
			if(bitmap!=null){
				return bitmap;
			}else{
				caches.remove(path);
			}
		}

		// Any unknown root value uses the images directory.
		switch(root) {
		case Constants.CACHE_TYPE_TEMP:
			rootPath = "/cache/images";
			break;
		case Constants.CACHE_TYPE_ICON:
			rootPath = "/cache/icon";
			break;
		case Constants.CACHE_TYPE_FIXED:
			rootPath = "/cache/fixed_images";
			break;
		default:
			rootPath = "/cache/images";
			break;
		}
		
		Bitmap cacheBitmap = CacheUtils.getImage(path, rootPath);
		if(cacheBitmap != null) {
			MyLogUtil.LogD("", "sd卡缓存存在" + path);
			caches.put(path, new SoftReference<Bitmap>(cacheBitmap));
		} else {
			if(root == Constants.CACHE_TYPE_FIXED) {		//在固定目录下未读取到指定文件时，判断工作目录下是否存在所需文件，若存在则拷贝到固定目录
				cacheBitmap = CacheUtils.getImage(path, "/cache/images");
				
				if(cacheBitmap != null) {
					CacheUtils.saveBitmap(cacheBitmap, path, "/cache/fixed_images");
					caches.put(path, new SoftReference<Bitmap>(cacheBitmap));
					
					return cacheBitmap;
				}
			}
			
			Task task=new Task();
			task.path=path;
			task.dir=rootPath;
			task.callback=imageCallback;
			enqueue(task);
		}
		return cacheBitmap;
	}
	
	/**
	 * Forced reload: drops the memory entry, skips the disk check, always queues a download and
	 * returns null.
	 */
	public Bitmap loadImageAsyn(String path, ImageCallback imageCallback, int root, boolean isclear) {

		String rootPath = null;
		if(caches.containsKey(path)){
			caches.remove(path);
		}

		switch(root) {
		case Constants.CACHE_TYPE_TEMP:
			rootPath = "/cache/images";
			break;
		case Constants.CACHE_TYPE_ICON:
			rootPath = "/cache/icon";
			break;
		case Constants.CACHE_TYPE_FIXED:
			rootPath = "/cache/fixed_images";
			break;
		default:
			rootPath = "/cache/images";
			break;
		}
		
		Task task=new Task();
		task.path=path;
		task.dir=rootPath;
		task.callback=imageCallback;
		enqueue(task);
		return null;
	}
	
	private ImageCallback getImageCallback(final ImageView imageView, final int defaultResId) {
		return new ImageCallback() {
			
			@Override
			public void loadImage(String path, Bitmap bitmap) {
				// A view reused for another path keeps what it shows.
				if(!path.equals(imageView.getTag().toString())) {
					return;
				}
				if(bitmap != null) {
					imageView.setImageBitmap(bitmap);
				} else {
					imageView.setImageResource(defaultResId);
				}
			}
		};
	}

	/**
	 * Queues the task for the worker. Task equality compares only path, so a second request for a
	 * path already queued adds its callback to the queued task, and both are called back.
	 */
	private void enqueue(Task task) {
		synchronized (taskQueue) {
			int queued = taskQueue.indexOf(task);
			if(queued < 0){
				taskQueue.add(task);
			} else {
				taskQueue.get(queued).callback = both(taskQueue.get(queued).callback, task.callback);
			}
		}
		// notify must hold runnable's monitor to wake the worker from wait(). The queue's lock is
		// not held meanwhile, as the worker takes the two in the other order.
		synchronized (runnable) {
			runnable.notify();
		}
	}

	/** One callback that calls first, then second. */
	private static ImageCallback both(final ImageCallback first, final ImageCallback second) {
		return new ImageCallback() {
			@Override
			public void loadImage(String path, Bitmap bitmap) {
				first.loadImage(path, bitmap);
				second.loadImage(path, bitmap);
			}
		};
	}
	
	/**
	 * Checks memory, then the images directory on disk. A disk hit is returned but not put into
	 * the memory cache. On a miss it starts a PicDownProgressThread, not the shared queue, so
	 * repeated calls for one path each download and none merge. The method then returns null.
	 */
	public Bitmap loadImageWithLoadingAsyn(String path, ImageLoadCallback iLoadCallback) {
		Bitmap bitmap = null;
		if(caches.containsKey(path)){
			SoftReference<Bitmap> rf=caches.get(path);
			bitmap=rf.get();
			if(bitmap!=null){
				MyLogUtil.LogD("", "return image in cache" + path);
				return bitmap;
			}else{
				caches.remove(path);
			}
		}
		
		bitmap = CacheUtils.getImage(path, "/cache/images");
		if(bitmap == null) {

			Task task = new Task();
			task.path = path;
			task.dir = "/cache/images";
			task.loadCallback = iLoadCallback;
			
			ThreadPoolManager.getInstance().addTask(new PicDownProgressThread(task));
		}
		
		return bitmap;
	}
	
	/**
	 * A width or height of zero or less becomes 200; for example (0, 300) asks for 200 by 300. A
	 * miss returns null and the result arrives later through handler.
	 */
	public Bitmap loadImageWithImgThumbnailAsyn(String path, final int reqWidth, final int reqHeight, ImageCallback imageCallback) {
		Bitmap bitmap = null;
		if(caches.containsKey(path)){
			SoftReference<Bitmap> rf=caches.get(path);
			bitmap=rf.get();
			if(bitmap!=null){
				MyLogUtil.LogD("", "return image in cache" + path);
				return bitmap;
			}else{
				caches.remove(path);
			}
		}
		
		bitmap = CacheUtils.getImage(path, "/cache/images");
		if(bitmap == null) {

			Task task=new Task();
			task.path = path;
			task.dir = "/cache/images";
			task.callback = imageCallback;
			
			Map<Object, Object> mapData = new HashMap<Object, Object>();
			mapData.put("reqWidth", reqWidth <= 0 ? 200 : reqWidth);
			mapData.put("reqHeight", reqHeight <= 0 ? 200 : reqHeight);
			task.mapData = mapData;
			
			ThreadPoolManager.getInstance().addTask(new LoadThumbnailThread(task));
			
		}
		
		return bitmap;
	}
	 
	/**
	   * 截取图片上部600像素高度并纵向缩放
	   * @param bm
	   * @return Bitmap
	   */
	  private Bitmap zoomBitmap(Bitmap bm) { 
		    // 图片源 
		    int scaleWidth, scaleHeight;
		    scaleWidth = bm.getWidth();
		    scaleHeight = bm.getHeight();
		    float scaleNum = 1;
		    float scaleTemp = scaleHeight/600;
		    Matrix matrix = new Matrix();  
		    matrix.postScale(scaleNum, scaleTemp); 
		    return Bitmap.createBitmap(bm, 0, 0, scaleWidth, 600, matrix, true);
	  }
	/**
	 * Posts message 0 with the content length, message 1 after every chunk read, then message 2
	 * with the bitmap. Message 3 is posted when no length is known or any step throws.
	 */
	private class PicDownProgressThread extends Thread {
		
		Task task;
		
		public PicDownProgressThread(Task task) {
			this.task = task;
		}
		
		@Override
		public void run() {
			InputStream is = null;
			try {
	            // A JVM-wide system property, so it also affects every other URLConnection in the
	            // process.
	            System.setProperty("http.keepAlive", "false");
				URL u = new URL(task.path);
				URLConnection conn = u.openConnection();
				conn.connect();
				is = conn.getInputStream();
				// getContentLength returns -1 when the server sends no length, which leads to the
				// error message below.
				int fileSize = conn.getContentLength();
				if(fileSize >= 1 && is != null) {
					Message msg = downHandler.obtainMessage();
					msg.what = 0;
					msg.obj = task;
					msg.arg1 = fileSize;
					downHandler.sendMessage(msg);
					byte buffer[] = new byte[1024];
					int downloadSize = 0;

				    ByteArrayOutputStream out = new ByteArrayOutputStream();
					while(true) {
						int len = is.read(buffer);
						if(len == -1) {
							break;
						}
						

					    downloadSize += len;
					    out.write(buffer, 0, len);
					    
						msg = downHandler.obtainMessage();
						msg.what = 1;
						msg.obj = task;
						msg.arg1 = downloadSize;
						msg.arg2 = fileSize;
						downHandler.sendMessage(msg);
				    }
					
					// The bitmap comes from PicUtil.getBitmap on the path once the stream has been
					// read in full.
					Bitmap bitmap = PicUtil.getBitmap(task.path, 150 * 150);
					msg = downHandler.obtainMessage();
					task.bitmap = bitmap;
					msg.what = 2;
					msg.obj = task;
					downHandler.sendMessage(msg);

					// Saved to disk and memory after the success message is posted.
					CacheUtils.saveBitmap(bitmap, task.path, task.dir);
					caches.put(task.path, new SoftReference<Bitmap>(bitmap));

					out.close();
					is.close();
				} else {
					Message msg = downHandler.obtainMessage();
					msg.obj = task;
					msg.what = 3;
					downHandler.sendMessage(msg);
				}
			} catch(Exception e) {
				Message msg = downHandler.obtainMessage();
				msg.what = 3;
				msg.obj = task;
				downHandler.sendMessage(msg);
				e.printStackTrace();
			} finally {
				// Closed on every path, also when no length came or reading failed.
				if(is != null) {
					try {
						is.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	/**
	 * Reads the sizes set by loadImageWithImgThumbnailAsyn, so mapData must hold Integer values
	 * for both keys. A null result is still posted, and the callback then receives null.
	 */
	public class LoadThumbnailThread extends Thread {
		
		private Task task;
		
		public LoadThumbnailThread(Task task) {
			this.task = task;
		}
		
		public void run() {
			int reqWidth = (Integer) task.mapData.get("reqWidth");
			int reqHeight = (Integer) task.mapData.get("reqHeight");

			task.bitmap = PicUtil.loadImageThumbnail(task.path, reqWidth, reqHeight);
			if(task.bitmap != null) {
				caches.put(task.path, new SoftReference<Bitmap>(task.bitmap));
				CacheUtils.saveBitmap(task.bitmap, task.path, task.dir);
			}
			if(handler != null) {
				Message msg = handler.obtainMessage();
				msg.obj = task;
				handler.sendMessage(msg);
			}
		}
	}
	
	
	/**
	 * Bound to the thread that built the loader; a Task without a callback is ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Task task = (Task) msg.obj;
			if(task != null && task.callback != null) {
				task.callback.loadImage(task.path, task.bitmap);
			}
		};
	};
	
	/**
	 * Only PicDownProgressThread posts here, so loadCallback is set for each message it gets.
	 */
	final Handler downHandler = new Handler() {
		public void handleMessage(Message msg) {
			Task task = (Task) msg.obj;
			
			switch(msg.what) {
			case 0:
				task.loadCallback.start(msg.arg1);
				break;
			case 1:
				task.loadCallback.loading(msg.arg1, msg.arg2);
				break;
			case 2:
				task.loadCallback.success(task.path, task.bitmap);
				break;
			case 3:
				task.loadCallback.error();
				break;
			}
		    super.handleMessage(msg);  
		}
	};
	
	/**
	 * 一个Task
	 */
	class Task{

		String path;
		String dir;
		Bitmap bitmap;
		ImageCallback callback;
		ImageLoadCallback loadCallback; 
		Map<Object, Object> mapData;
		@Override
		public boolean equals(Object o){
			// Used by taskQueue.indexOf to find a queued task for the same path.
			Task task=(Task)o;
			return task.path.equals(this.path);
		}
	}
	
	
	/**
	 * 不停的读取队列消息
	 */
	private Runnable runnable=new Runnable() {
		
		@Override
		public void run() {
			while(isRunning){
				
				while(taskQueue.size()>0){
					Task task=taskQueue.remove(0);
					// A null bitmap is still posted, so getImageCallback falls back to the default
					// resource.
					task.bitmap=PicUtil.getBitmap(task.path,150*150);
					
					if(task.bitmap!=null){
						CacheUtils.saveBitmap(task.bitmap, task.path, task.dir);
						caches.put(task.path, new SoftReference<Bitmap>(task.bitmap));
					}
					if(handler!=null){
						Message msg=handler.obtainMessage();
						msg.obj=task;
						handler.sendMessage(msg);
					}
				}
				
				// The queue is checked again under the monitor, so a notify sent after the drain
				// above and before wait() is not missed.
				synchronized (this) {
					try {
						if(taskQueue.isEmpty()) wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}//end while

		}
	};
	
	
	
}
