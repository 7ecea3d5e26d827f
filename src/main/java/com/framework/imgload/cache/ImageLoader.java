/*
 * Loads bitmaps for ImageViews through three tiers: an in-memory LRU keyed by URL (with a "round:"
 * prefix for circular versions), a disk file named by the MD5 hex of the URL, and an HTTP
 * download. Disk access, download, decoding and rounding run in load and toRound on a static
 * three-thread pool, and results return to the main thread through a Handler. The memory cache
 * belongs to each instance, but the executor is static, so all loaders share the same three
 * threads.
 */
package com.framework.imgload.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.framework.base.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片加载: 先查内存缓存, 再查文件缓存(context.getCacheDir()/images), 最后在线程池里下载.
 * 图片只在 ImageView 的 tag 仍是这个 url 时才设上(列表行会被复用).
 */
public class ImageLoader {

	private static final ExecutorService executor = Executors.newFixedThreadPool(3);

	/**
	 * The budget is one eighth of the VM's maximum heap in bytes, and sizeOf reports each bitmap's
	 * byte count, so eviction goes by bytes, not by entry count; for example, a 64 MB heap gives
	 * an 8 MB cache.
	 */
	private final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	private final File cacheDir;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
		cacheDir = new File(context.getCacheDir(), "images");
		// Creates the directory up front so that load can create temp files inside it.
		cacheDir.mkdirs();
	}

	/** isLoadOnlyFromCache 为 true 时不下载, 只用缓存里的图片 */
	public void DisplayImage(String url, ImageView view, boolean isLoadOnlyFromCache) {
		display(url, view, isLoadOnlyFromCache, false);
	}

	/** 同 DisplayImage, 图片裁成圆形 */
	public void DisplayImageRounded(String url, ImageView view, boolean isLoadOnlyFromCache) {
		display(url, view, isLoadOnlyFromCache, true);
	}

	private void display(final String url, final ImageView view, final boolean onlyCache, final boolean rounded) {
		// A rounded bitmap gets its own memory key, so the plain and the circular version of one
		// URL can both be cached; the disk file is shared because it holds the unrounded download.
		final String key = rounded ? "round:" + url : url;
		Bitmap bitmap = memoryCache.get(key);
		// A memory hit is set at once on the calling thread, with no tag check.
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// Runs on a pool thread, so disk reads, the download and decoding all stay off the
				// UI thread.
				Bitmap b = load(url, onlyCache);
				if (b == null) {
					return;
				}
				if (rounded) {
					b = toRound(b);
				}
				// Android's LruCache methods are synchronized, so pool threads can put entries
				// while the UI thread reads.
				memoryCache.put(key, b);
				final Bitmap result = b;
				handler.post(new Runnable() {
					@Override
					public void run() {
						// The bitmap stays in the memory cache even when the view's tag has moved
						// on to another URL, so a later display of this URL hits memory.
						if (url.equals(view.getTag())) {
							view.setImageBitmap(result);
						}
					}
				});
			}
		});
	}

	private Bitmap load(String url, boolean onlyCache) {
		try {
			// The file name is the MD5 digest read as a positive BigInteger and printed in hex;
			// leading zero digits are dropped, so a name can be shorter than 32 characters.
			File file = new File(cacheDir, new BigInteger(1,
					MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"))).toString(16));
			if (!file.exists()) {
				if (onlyCache) {
					return null;
				}
				// Downloads into a temp file in the same directory and renames it afterwards, so
				// the final name appears only after the copy has finished.
				File tmp = File.createTempFile("img", null, cacheDir);
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(10000);
				try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
					}
				} finally {
					// Runs in finally, so the connection is released even when the copy throws.
					conn.disconnect();
				}
				tmp.renameTo(file);
			}
			// decodeFile returns null for data it cannot decode, and display treats that null like
			// a miss.
			return BitmapFactory.decodeFile(file.getPath());
		} catch (Exception e) {
			// Any failure (digest, network or I/O) is logged and becomes a null bitmap, so the
			// view keeps whatever image it had.
			LogUtils.e(e.getMessage());
			return null;
		}
	}

	/** 裁成圆形: 取中间的正方形, 圆外的像素透明 */
	private static Bitmap toRound(Bitmap src) {
		// Takes the centered square; for example, a 200x100 source gives size 100, copied from x
		// offset 50 and y offset 0.
		int size = Math.min(src.getWidth(), src.getHeight());
		int[] pixels = new int[size * size];
		src.getPixels(pixels, 0, size, (src.getWidth() - size) / 2, (src.getHeight() - size) / 2, size, size);
		float r = size / 2f;
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				// Tests pixel centers against radius r = size/2; for size 100, corner pixel (0,0)
				// has dx = dy = -49.5, and 4900.5 > 2500, so it is set to 0 (fully transparent).
				float dx = x + 0.5f - r, dy = y + 0.5f - r;
				if (dx * dx + dy * dy > r * r) {
					pixels[y * size + x] = 0;
				}
			}
		}
		return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
	}
}
