package listener;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * An image-load listener of Universal-Image-Loader whose callers override only what they need.
 */
public class ImageLoadCallback extends SimpleImageLoadingListener {
}
