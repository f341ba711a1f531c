/*
 * A seek bar that draws a fixed hint string centred over its track while a visibility flag is set.
 * showText and hideText flip that flag and call invalidate only when its value actually changes,
 * so onDraw picks up the new state on the next frame. The one- and two-argument constructors chain
 * into the three-argument one, which is the only place the text paint is set up.
 */
package cn.pelbeto.maifutong.captcha;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

import cn.pelbeto.maifutong.R;

public class TextSeekbar extends AppCompatSeekBar {
    private Paint textPaint;
    private boolean isTextVisible = true;
    public TextSeekbar(Context context) {
        this(context, null);
    }

    /**
     * Every constructor path ends here, so textPaint is never null by the time onDraw runs.
     */
    public TextSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint = new Paint();
        // Centre alignment makes the x passed to drawText the middle of the string, which is why
        // onDraw uses half the width.
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(Utils.dp2px(context, 14));
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.parseColor("#545454"));
    }

    public TextSeekbar(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.seekBarStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The track and thumb are drawn first, so the hint string is painted on top of them.
        super.onDraw(canvas);
        if (isTextVisible) {
            String text = "请将滑块向右移动完成拼图";
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            float top = fontMetrics.top;
            float bottom = fontMetrics.bottom;
            // top is negative and bottom positive, so subtracting their average from the vertical
            // centre puts the glyphs' middle at the view's middle; for height 100, top -20 and
            // bottom 5, this gives 50 + 10 - 2.5 = 57.5, truncated to 57.
            int baseLineY = (int) (getHeight() / 2 - top / 2 - bottom / 2);
            canvas.drawText(text, getWidth() / 2, baseLineY, textPaint);
        }
    }

    public void showText() {
        if (!isTextVisible) {
            isTextVisible = true;
            invalidate();
        }
    }

    public void hideText() {
        if (isTextVisible) {
            isTextVisible = false;
            invalidate();
        }
    }
}
