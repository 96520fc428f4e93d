package com.mpaas.multimedia.adapter.api.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.alipay.android.phone.mobilecommon.multimedia.api.data.APMultimediaTaskModel;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.ImageWorkerPlugin;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.CutScaleType;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.load.DisplayImageOptions;

/**
 * This class specifies image display options, see following description for detail
 */
public class MPImageDisplayOptions {
    /* Option values for image scale type */
    public enum ScaleType {
        /**
         * value : 0
         * not resize
         */
        NONE(0),
        /**
         * value : 1
         * keep ratio to resize
         */
        KEEP_RATIO(1),
        /**
         * value : 2
         * center crop to resize
         */
        CENTER_CROP(2),
        /**
         * value : 3
         * exactly stretched to disp size
         */
        EXACTLY_STRETCHED(3),
        /**
         * value : 4
         * automatically limited scale
         */
        SCALE_AUTO_LIMIT(4);

        private int value;

        ScaleType(int value) {
            this.value = value;
        }

        public final int getValue() {
            return value;
        }

        /**
         * Maps to the loader's scale type. NONE becomes NONE_SAFE, not a plain NONE. The default
         * result is null, which only a future constant would leave unmatched.
         */
        final CutScaleType toCutScaleType() {
            CutScaleType type = null;
            switch (this) {
                case NONE:
                    type = CutScaleType.NONE_SAFE;
                    break;
                case KEEP_RATIO:
                    type = CutScaleType.KEEP_RATIO;
                    break;
                case CENTER_CROP:
                    type = CutScaleType.CENTER_CROP;
                    break;
                case EXACTLY_STRETCHED:
                    type = CutScaleType.EXACTLY_STRETCHED;
                    break;
                case SCALE_AUTO_LIMIT:
                    type = CutScaleType.SCALE_AUTO_LIMIT;
                    break;
            }
            return type;
        }
    }

    // This class should be constructed with Builder
    private MPImageDisplayOptions() {}

    // target size in pixels
    private int width;
    private int height;
    // How to resize the image, see ScaleType
    private ScaleType scaleType;
    private Drawable placeholder;
    private ImageProcessor processor;
    private boolean cacheInMemory;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public ScaleType getScaleType() {
        return scaleType;
    }

    public Drawable getPlaceholder() {
        return placeholder;
    }

    public ImageProcessor getProcessor() {
        return processor;
    }

    public boolean isCacheInMemory() {
        return cacheInMemory;
    }

    /**
     * convert DisplayOptions to loader's option
     */
    DisplayImageOptions toLoaderOptions(Context context) {
        // simple options, just mapping it
        DisplayImageOptions.Builder options = new DisplayImageOptions.Builder();
        // Only set values are forwarded, so the loader keeps its defaults for anything left unset.
        if (context != null) {
            options.setContext(context);
        }
        // The Builder defaults to -1, so width and height count as unset unless they are positive.
        // For example, a width of 0 is also skipped.
        if (width > 0) {
            options.width(width);
        }
        if (height > 0) {
            options.height(height);
        }
        if (placeholder != null) {
            options.showImageOnLoading(placeholder);
        }
        if (scaleType != null) {
            options.imageScaleType(scaleType.toCutScaleType());
        }
        if (processor != null) {
            // Wraps the public processor into the loader plugin; the task model is not passed
            // through.
            options.setProcessor(new ImageWorkerPlugin() {
                @Override
                public Bitmap process(APMultimediaTaskModel model, Bitmap bitmap) {
                    return processor.process(bitmap);
                }

                /**
                 * the method to get plugin key string
                 */
                @Override
                public String getPluginKey() {
                    // The plugin key is null, so the loader cannot tell processors apart by key.
                    return null;
                }
            });
        }
        // Always applied; the default false turns off memory caching unless the caller asks for
        // it.
        options.cacheInMem(cacheInMemory);
        return options.build();
    }

    public static final class Builder {
        /**
         * -1 marks the size as unset; toLoaderOptions only applies values above zero.
         */
        private int width = -1;
        private int height = -1;
        private ImageProcessor processor;
        private ScaleType scaleType;
        private Drawable placeholder;
        private boolean cacheInMemory;

        /**
         * set target width (in pixels) of the loading image
         */
        public final Builder width(int value) {
            width = value;
            return this;
        }

        /**
         * set target height (in pixels) of the loading image
         */
        public final Builder height(int value) {
            height = value;
            return this;
        }

        /**
         * set the image scale type
         *
         * @param type
         *         the scale type
         */
        public final Builder scaleType(ScaleType type) {
            scaleType = type;
            return this;
        }

        /**
         * set the placeholder drawable when loading image
         *
         * @param dra
         *         the placeholder drawable
         */
        public final Builder placeholder(Drawable dra) {
            placeholder = dra;
            return this;
        }

        /**
         * set cache-in-memory flag of options
         *
         * @param flag
         *         whether to cache the image in memory
         */
        public final Builder cacheInMemory(boolean flag) {
            cacheInMemory = flag;
            return this;
        }

        /**
         * set image process plugin
         *
         * @param p
         *         the image process plugin
         */
        public final Builder processor(ImageProcessor p) {
            processor = p;
            return this;
        }

        /**
         * Each build copies the current values into a new object, so one Builder can make several
         * independent option sets.
         */
        public final MPImageDisplayOptions build() {
            MPImageDisplayOptions options = new MPImageDisplayOptions();
            options.height = height;
            options.processor = processor;
            options.placeholder = placeholder;
            options.scaleType = scaleType;
            options.width = width;
            options.cacheInMemory = cacheInMemory;
            return options;
        }
    }
}
