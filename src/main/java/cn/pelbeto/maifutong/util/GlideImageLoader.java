package cn.pelbeto.maifutong.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

/**
 * Glide image loading: plain, circular, and with chosen rounded corners.
 */
public class GlideImageLoader {

    public static void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    public static void loadCircleImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).circleCrop().into(imageView);
    }

    /**
     * Loads model (URL or drawable id) cropped to the view, with the corners whose flag is true
     * rounded by the transform's radius.
     */
    public static void loadRoundCircleImageTop(Context context, Object model, ImageView imageView, CornerTransform transform,
                                               boolean leftTop, boolean rightTop, boolean leftBottom, boolean rightBottom) {
        transform.setCorners(leftTop, rightTop, leftBottom, rightBottom);
        Glide.with(context).load(model).transform(new CenterCrop(), transform).into(imageView);
    }
}
