/*
 * Lazily builds and initializes the shared Universal Image Loader singleton only once. Its
 * configuration uses a placeholder drawable looked up by name, memory and disk caching, a
 * three-thread pool and LIFO task order. Later calls return the same instance whatever context
 * they pass.
 */
package com.ch.sys.sdk.utils;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

public class ImageLoaderFactory {
	public static ImageLoader mImageLoader;

	private ImageLoaderFactory() {

	}

	/**
	 * Synchronized so two first callers cannot both build and init. Only the first caller's
	 * context is used for resource lookups and the configuration.
	 */
	public static synchronized ImageLoader getImageLoader(Context context) {
		if (mImageLoader == null) {
			// The same named drawable is shown while loading, for an empty URI and when loading
			// fails.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(
							ResourceUtils.getDrawableId(context,
									"ch_login_account"))
					.showImageForEmptyUri(
							ResourceUtils.getDrawableId(context,
									"ch_login_account"))
					.showImageOnFail(
							ResourceUtils.getDrawableId(context,
									"ch_login_account")).cacheInMemory(true)
					.cacheOnDisk(true).build();

			// With LIFO order, the most recently requested image is fetched first. The memory
			// cache is capped at 2 MB and the disk cache at 50 MB and 100 files, named by MD5 of
			// the URI.
			ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
					context)
					.threadPoolSize(3)
					.threadPriority(Thread.NORM_PRIORITY - 2)
					.denyCacheImageMultipleSizesInMemory()
					.memoryCache(
							new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
					.memoryCacheSize(2 * 1024 * 1024)
					.discCacheSize(50 * 1024 * 1024)
					.discCacheFileNameGenerator(new Md5FileNameGenerator())
					.tasksProcessingOrder(QueueProcessingType.LIFO)
					.discCacheFileCount(100)
					.defaultDisplayImageOptions(
							DisplayImageOptions.createSimple())
					.imageDownloader(
							new BaseImageDownloader(context, 5 * 1000,
									30 * 1000))
					// connectTimeout (5s), readTimeout (30s)超时时间
					.defaultDisplayImageOptions(options).build();
			// 全局初始化此配置
			mImageLoader = ImageLoader.getInstance();
			// init applies the configuration to the library-wide instance returned by getInstance.
			mImageLoader.init(configuration);
		}
		return mImageLoader;
	}
}
