/*
 * Rounds the corners of a bitmap during a Glide load, with each of the four corners switched on or
 * off on its own. Glide gets a key built from the radius and the four flags, so its memory and
 * disk caches tell differently rounded results apart. transform and the key both read the flags
 * when Glide uses them, so setCorners has to run before the load starts.
 */
package cn.pelbeto.maifutong.util;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * Glide transformation rounding the chosen corners of a bitmap (all four by default).
 */
public class CornerTransform extends BitmapTransformation {

    private final float radius;
    private boolean leftTop = true;
    private boolean rightTop = true;
    private boolean leftBottom = true;
    private boolean rightBottom = true;

    /** radius in pixels. */
    public CornerTransform(Context context, float radius) {
        this.radius = radius;
    }

    /** Corners whose flag is false stay square. */
    public void setCorners(boolean leftTop, boolean rightTop, boolean leftBottom, boolean rightBottom) {
        this.leftTop = leftTop;
        this.rightTop = rightTop;
        this.leftBottom = leftBottom;
        this.rightBottom = rightBottom;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // TransformationUtils.roundedCorners takes the radii in the order top-left, top-right,
        // bottom-right, bottom-left, which is why rightBottom comes before leftBottom here. A
        // corner whose flag is off gets 0 and stays square; radius 12 with only the top flags set
        // gives 12, 12, 0, 0.
        return TransformationUtils.roundedCorners(pool, toTransform,
                leftTop ? radius : 0, rightTop ? radius : 0, rightBottom ? radius : 0, leftBottom ? radius : 0);
    }

    private String key() {
        // The radius and the four flags are joined with no separator, so radius 12 with every
        // corner on gives the suffix "12.0truetruetruetrue". equals and hashCode both use this
        // string, so two transforms with the same settings count as the same for Glide.
        return "cn.pelbeto.maifutong.util.CornerTransform:" + radius + leftTop + rightTop + leftBottom + rightBottom;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(key().getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CornerTransform && key().equals(((CornerTransform) o).key());
    }

    @Override
    public int hashCode() {
        return key().hashCode();
    }
}
