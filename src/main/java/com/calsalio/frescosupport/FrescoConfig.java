/*
 * Builds one shared Fresco ImagePipelineConfig and offers stateless helpers that make rounding
 * parameters, a circular Drawee hierarchy, decode options, image requests and controllers.
 * getImagePipelineConfig builds the config on its first call and returns the same object
 * afterwards, and that result can be passed to FrescoManager.initialize(config). A typical load
 * goes through buildImageRequest, whose result feeds buildController, and the caller sets that
 * controller on the same SimpleDraweeView. buildController needs Fresco to be initialized first.
 */
package com.calsalio.frescosupport;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.drawable.ProgressBarDrawable;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.interfaces.SimpleDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class FrescoConfig {

    /**
     * Heap limit of the process in bytes, read once when the class loads and narrowed to int.
     */
    private static final int MAX_MEMORY = (int) (Runtime.getRuntime().maxMemory());
    /**
     * Bitmap memory cache budget is a quarter of the heap limit, so a 256 MB limit gives 64 MB
     * (268435456 / 4 = 67108864 bytes).
     */
    public static final int MEMORY_CACHE_MAX_SIZE = MAX_MEMORY / 4;

    /**
     * Disk cache caps in bytes: 5 * 1024 * 1024 = 5242880 (5 MB), and the caps below follow the
     * same pattern at 10, 20 and 50 MB.
     */
    public static final int VERY_LOW_DISK_CACHE_SIZE = 5 * 1024 * 1024;
    public static final int LOW_DISK_CACHE_SIZE = 10 * 1024 * 1024;
    public static final int MEDIUM_CACHE_SIZE = 20 * 1024 * 1024;
    public static final int LOW_DISK_CACHE_SIZE_FALLBACK = 10 * 1024 * 1024;
    /**
     * Low-space cap for the main disk cache: 20 MB + 10 MB = 30 MB.
     */
    public static final int MAIN_LOW_DISK_CACHE_SIZE = MEDIUM_CACHE_SIZE + LOW_DISK_CACHE_SIZE;
    public static final int MAX_DISK_CACHE_SIZE = 50 * 1024 * 1024;
    /**
     * Subdirectory names under the app cache directory. The small-image cache uses the first name
     * and the main cache uses the second, so the two caches keep separate folders.
     */
    private static final String BASE_DIRECTORY_NAME = "multicooker";
    private static final String CACHE_DIRECTORY_NAME = "multicooker_cache";
    /**
     * Lazily built config shared by all callers; it stays null until the first
     * getImagePipelineConfig call.
     */
    private static ImagePipelineConfig pipelineConfig = null;

    private FrescoConfig() {
    }

    /**
     * Returns the cached config and builds it with the given context only if none exists yet, so
     * the context passed on later calls is ignored.
     */
    public static ImagePipelineConfig getImagePipelineConfig(Context context) {
        if (pipelineConfig == null) {
            pipelineConfig = buildPipelineConfig(context);
        }
        return pipelineConfig;
    }

    private static ImagePipelineConfig buildPipelineConfig(Context context) {
        // Both byte limits use the quarter-heap budget, while the count limits and the per-entry
        // limit are Integer.MAX_VALUE, so only total bytes bound the cache and its eviction queue.
        final MemoryCacheParams memoryCacheParams = new MemoryCacheParams(
                MEMORY_CACHE_MAX_SIZE,        // Max size of all entries in the cache, in bytes
                Integer.MAX_VALUE,              // Max count of items in the cache
                MEMORY_CACHE_MAX_SIZE,        // Max size of eviction queue, in bytes
                Integer.MAX_VALUE,              // Max count of evicted items
                Integer.MAX_VALUE);             // Max size of a single cache entry

        // The supplier returns the same params object on every get, so the memory limits stay at
        // the values computed when the class loaded.
        Supplier<MemoryCacheParams> memoryCacheParamsSupplier = new Supplier<MemoryCacheParams>() {
            @Override
            public MemoryCacheParams get() {
                return getMemoryCacheParams();
            }

            public MemoryCacheParams getMemoryCacheParams() {
                return memoryCacheParams;
            }
        };

        // Small-image disk cache: 50 MB normally, 10 MB when the device is low on disk space and 5
        // MB when it is very low.
        DiskCacheConfig smallDiskCacheConfig = DiskCacheConfig.newBuilder(context)
                .setBaseDirectoryPath(context.getApplicationContext().getCacheDir())    // 缓存所在目录
                .setBaseDirectoryName(BASE_DIRECTORY_NAME)                              // 缓存子目录的名称
                .setMaxCacheSize(MAX_DISK_CACHE_SIZE)                               // 默认缓存的最大大小。
                .setMaxCacheSizeOnLowDiskSpace(LOW_DISK_CACHE_SIZE)                 // 缓存的最大大小,使用设备时低空间。
                .setMaxCacheSizeOnVeryLowDiskSpace(VERY_LOW_DISK_CACHE_SIZE)        // 缓存的最大大小,使用设备时极低的磁盘空间
                .build();

        // Main disk cache: the same 50 MB cap, but 30 MB on low disk space and 10 MB on very low
        // disk space, which is larger in both cases than the small-image cache.
        DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(context)
                .setBaseDirectoryPath(context.getApplicationContext().getCacheDir())    // 缓存所在目录
                .setBaseDirectoryName(CACHE_DIRECTORY_NAME)                                    // 缓存子目录的名称
                .setMaxCacheSize(MAX_DISK_CACHE_SIZE)                            // 默认缓存的最大大小。
                .setMaxCacheSizeOnLowDiskSpace(MAIN_LOW_DISK_CACHE_SIZE)         // 缓存的最大大小,使用设备时低空间。
                .setMaxCacheSizeOnVeryLowDiskSpace(LOW_DISK_CACHE_SIZE)          // 缓存的最大大小,使用设备时极低的磁盘空间。
                .build();

        // Registers the memory supplier and both disk configs with the pipeline; this object is
        // what getImagePipelineConfig caches.
        return ImagePipelineConfig.newBuilder(context)
                .setBitmapMemoryCacheParamsSupplier(memoryCacheParamsSupplier)
                .setMainDiskCacheConfig(diskCacheConfig)
                .setSmallImageDiskCacheConfig(smallDiskCacheConfig)
                .build();
    }


    /**
     * 生成半径为 7 的圆角参数
     */
    public static RoundingParams getCornerRoundingParams() {
        // Applies the radius of 7 to all four corners alike; per-corner radii would need
        // RoundingParams.fromCornersRadii instead.
        RoundingParams roundingParams = RoundingParams.fromCornersRadius(7f);
        return roundingParams;
    }

    /**
     * 生成带进度条的圆形 Hierarchy
     */
    public static GenericDraweeHierarchy createCircleHierarchy(Context context) {
        // The context's Resources back the builder; the resulting hierarchy shows a
        // ProgressBarDrawable while loading and clips the image to a circle.
        Resources resources = context.getResources();
        return new GenericDraweeHierarchyBuilder(resources)
                .setProgressBarImage(new ProgressBarDrawable())
                .setRoundingParams(RoundingParams.asCircle())
                .build();
    }

    /**
     * 配置传入外面生成的 builder 的 uri、调用者上下文和旧的 Controller
     */
    public static SimpleDraweeControllerBuilder configureBuilder(SimpleDraweeControllerBuilder builder, Uri uri, Object callerContext, DraweeController oldController) {
        // Passing the old controller lets the builder reuse the view's existing controller instead
        // of allocating a new one; the returned builder can be chained further or built.
        return builder.setUri(uri)
                .setCallerContext(callerContext)
                .setOldController(oldController);
    }

    /**
     * 解码选项：动画使用最后一帧作为预览
     */
    public static ImageDecodeOptions createDecodeOptions() {
        // With this flag, an animated image shows its last frame as the preview rather than its
        // first.
        return ImageDecodeOptions.newBuilder()
                .setUseLastFrameForPreview(true)
                .build();
    }

    /**
     * 创建 ImageRequest
     *
     * @param simpleDraweeView 用其宽高调整图片大小
     * @param url              图片地址
     */
    public static ImageRequest buildImageRequest(SimpleDraweeView simpleDraweeView, String url) {
        // The url is parsed on each call, and FULL_FETCH lets the request fall through the memory
        // and disk caches to the network. Resizing is set only once the view has been laid out: a
        // 200 x 100 view gives ResizeOptions(200, 100), while a view not yet measured reports 0
        // and the image is decoded without resizing.
        return ImageRequestBuilder.newBuilderWithSource(
                Uri.parse(url))
                // 允许一直请求到网络获取
                .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                // 按控件的宽高调整图片大小
                .setResizeOptions(simpleDraweeView.getWidth() > 0 && simpleDraweeView.getHeight() > 0
                        ? new ResizeOptions(simpleDraweeView.getWidth(), simpleDraweeView.getHeight()) : null)
                .build();
    }

    /**
     * ImageRequest 创建 DraweeController
     */
    public static DraweeController buildController(ImageRequest request, SimpleDraweeView simpleDraweeView) {
        // Fresco must be initialized, for example through FrescoManager.initialize, before a
        // controller builder is requested here. Animations start on their own, and the view's
        // current controller is passed as the old one so that it can be reused.
        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
        return builder.setAutoPlayAnimations(true)
                .setImageRequest(request)
                .setOldController(simpleDraweeView.getController())
                .build();
    }
}
