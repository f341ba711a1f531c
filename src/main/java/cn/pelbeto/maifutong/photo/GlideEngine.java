/*
 * Adapts PictureSelector's image loading to Glide through one shared instance. Plain, folder and
 * grid loads go straight into the given ImageView, the latter two decoded at fixed sizes and
 * center-cropped. The preview load decodes a Bitmap, reports loading start and end to the picker's
 * callback, and shows the bitmap in either the zoomable long-image view or the ordinary ImageView,
 * hiding the other.
 */
package cn.pelbeto.maifutong.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.tools.MediaUtils;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

/**
 * PictureSelector's image loading through Glide.
 */
public class GlideEngine implements ImageEngine {

    /**
     * Created with the class; the private constructor keeps this the only instance.
     */
    private static final GlideEngine INSTANCE = new GlideEngine();

    private GlideEngine() {
    }

    /**
     * Returns the same engine on every call.
     */
    public static GlideEngine createGlideEngine() {
        return INSTANCE;
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    /** Preview of a picture: a long one goes to the zoomable longImageView, others to imageView. */
    @Override
    public void loadImage(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageView,
                          OnImageCompleteCallback callback) {
        // asBitmap makes Glide hand setResource a Bitmap, whose size decides between the two
        // views.
        Glide.with(context).asBitmap().load(url).into(new ImageViewTarget<Bitmap>(imageView) {
            @Override
            public void onLoadStarted(Drawable placeholder) {
                super.onLoadStarted(placeholder);
                callback.onShowLoading();
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                callback.onHideLoading();
            }

            @Override
            protected void setResource(Bitmap bitmap) {
                // A null bitmap carries no picture, so the views and the loading indicator are
                // left as they are.
                if (bitmap == null) {
                    return;
                }
                callback.onHideLoading();
                boolean longImage = MediaUtils.isLongImg(bitmap.getWidth(), bitmap.getHeight());
                // Exactly one of the two views is visible afterwards.
                longImageView.setVisibility(longImage ? View.VISIBLE : View.GONE);
                imageView.setVisibility(longImage ? View.GONE : View.VISIBLE);
                if (longImage) {
                    longImageView.setImage(ImageSource.cachedBitmap(bitmap));
                } else {
                    imageView.setImageBitmap(bitmap);
                }
            }
        });
    }

    @Override
    public void loadFolderImage(Context context, String url, ImageView imageView) {
        // override decodes at 180×180 px rather than the full picture, and centerCrop fills that
        // square; grid cells use 200×200.
        Glide.with(context).load(url).override(180, 180).centerCrop().into(imageView);
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).override(200, 200).centerCrop().into(imageView);
    }
}
