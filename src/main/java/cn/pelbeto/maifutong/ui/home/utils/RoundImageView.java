/*
 * Image view that clips its drawing to a rectangle with rounded corners. onLayout caches the
 * current size. onDraw builds the outline from the cached size, clips the canvas to it, and then
 * lets the superclass draw the image inside the clip.
 */
package cn.pelbeto.maifutong.ui.home.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class RoundImageView extends AppCompatImageView {
  float width;
  float height;


  public RoundImageView(Context context) {
    this(context, null);
  }

  public RoundImageView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // Canvas.clipPath is unsupported under hardware acceleration before API 18, so older devices
    // fall back to software rendering.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
      setLayerType(LAYER_TYPE_SOFTWARE, null);
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    width = getWidth(); // 得到当前控件的长宽
    height = getHeight();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // Converts 10dp to pixels with rounding; for example, density 3.0 gives 30.5, which the cast
    // truncates to 30.
    int roundRadius = (int) (10 * getResources().getDisplayMetrics().density + 0.5f); // 圆角半径，可按需要设置
    // Before the first layout, width and height are still 0, so nothing is clipped; the same
    // happens for views no larger than the radius.
    if (width > roundRadius && height > roundRadius) {
      Path path = new Path(); // 按一定顺序对四个圆角进行绘制;
      path.moveTo(roundRadius, 0);
      path.lineTo(width - roundRadius, 0);
      // Each quadTo uses the corner point as its control point, which curves from one edge to the
      // next across the corner.
      path.quadTo(width, 0, width, roundRadius);
      path.lineTo(width, height - roundRadius);
      path.quadTo(width, height, width - roundRadius, height);
      path.lineTo(roundRadius, height);
      path.quadTo(0, height, 0, height - roundRadius);
      path.lineTo(0, roundRadius);
      path.quadTo(0, 0, roundRadius, 0);
      canvas.clipPath(path);
    }
    super.onDraw(canvas);
  }
}
