/*
 * setBitmap cuts a tabbed piece out of a picture at a random gap and shades the gap on a copy of
 * the picture. Each seekbar move repaints a third bitmap with that copy plus the piece at the
 * thumb's x. Releasing the thumb checks the drop against the gap, and the strings returned by the
 * CaptchaListener become the messages shown. After MAX_FAILED misses the seekbar locks until the
 * reset button draws a new gap.
 */
package cn.pelbeto.maifutong.captcha;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Random;

import cn.pelbeto.maifutong.R;

/**
 * Slide-puzzle captcha: a piece is cut out of the picture at a random place and the user drags
 * it back into the gap with the seekbar, whose progress is the piece's x in picture pixels.
 */
public class Captcha extends LinearLayout {
    private static final int MAX_FAILED = 3;

    public TextSeekbar seekbar;
    public View resetBtn;
    private TextView accessText;
    private TextView accessFailedText;
    private final ImageView image;
    private final Random random = new Random();
    private CaptchaListener listener;
    private int bitmapRes;
    private Bitmap background, piece, frame;
    /**
     * Top-left corner of the gap in picture pixels; the piece is always drawn at row gapY, so x is
     * the only thing the user has to match.
     */
    private int gapX, gapY;
    private int failCount;
    /**
     * Zero means no drag has begun since the last reset; onAccess then receives 0.
     */
    private long startTime;

    public Captcha(Context context) {
        this(context, null);
    }

    public Captcha(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.captcha_view, this, true);
        image = findViewById(R.id.captcha_image);
        seekbar = findViewById(R.id.captcha_seekbar);
        resetBtn = findViewById(R.id.captcha_reset);
        accessText = findViewById(R.id.captcha_access_text);
        accessFailedText = findViewById(R.id.captcha_failed_text);
        // setBitmap already puts the piece back; reset(true) also clears the failure count and
        // re-enables the seekbar.
        resetBtn.setOnClickListener(v -> {
            setBitmap(bitmapRes);
            reset(true);
        });
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                drawPiece(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                startTime = System.currentTimeMillis();
                seekbar.hideText();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                check(seekBar.getProgress());
            }
        });
        setBitmap(R.mipmap.captcha_img);
    }

    public void setCaptchaListener(CaptchaListener listener) {
        this.listener = listener;
    }

    /** Shows the picture with a newly placed gap and puts the piece back at the start. */
    public void setBitmap(int resId) {
        bitmapRes = resId;
        Bitmap src = BitmapFactory.decodeResource(getResources(), resId);
        int w = src.getWidth(), h = src.getHeight();
        // E.g. a 400x200 picture gives size 50, tab 10 and span 60; gapX falls in 50..339 and gapY
        // in 0..139, so the gap never starts at the thumb's first position and stays inside the
        // picture. Math.max keeps nextInt's bound positive for small pictures.
        int size = h / 4, tab = size / 5, span = size + tab;
        gapX = size + random.nextInt(Math.max(1, w - span - size));
        gapY = random.nextInt(Math.max(1, h - span));
        // Square with a round tab on its top and right side, in the piece's own coordinates.
        Path path = new Path();
        // The body spans y from tab to span; circles of radius tab centred on its top and right
        // edges make tabs that reach y 0 and x span.
        path.addRect(0, tab, size, span, Path.Direction.CW);
        path.addCircle(size / 2f, tab, tab, Path.Direction.CW);
        path.addCircle(size, tab + size / 2f, tab, Path.Direction.CW);
        Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        Paint outline = new Paint(Paint.ANTI_ALIAS_FLAG);
        outline.setStyle(Paint.Style.STROKE);
        outline.setStrokeWidth(2);
        outline.setColor(Color.WHITE);

        piece = Bitmap.createBitmap(span, span, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(piece);
        canvas.drawPath(path, fill);
        // The path was drawn opaque first; SRC_IN then keeps picture pixels only inside it, and
        // the -gapX, -gapY offset brings the gap's area to the piece's origin.
        fill.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(src, -gapX, -gapY, fill);
        canvas.drawPath(path, outline);

        background = src.copy(Bitmap.Config.ARGB_8888, true);
        canvas = new Canvas(background);
        path.offset(gapX, gapY);
        Paint shade = new Paint(Paint.ANTI_ALIAS_FLAG);
        shade.setColor(0x99000000);
        canvas.drawPath(path, shade);
        canvas.drawPath(path, outline);

        // Redrawn in place on each move, while the ImageView keeps showing this same bitmap.
        frame = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        image.setImageBitmap(frame);
        // Lets the piece's right edge reach the picture's edge: 400 - 60 = 340 in the example,
        // above the largest gapX.
        seekbar.setMax(w - span);
        reset(false);
    }

    /** Puts the piece back at the start; clearFailed also forgets the failures and their message. */
    public void reset(boolean clearFailed) {
        if (clearFailed) {
            failCount = 0;
            accessFailedText.setVisibility(GONE);
            resetBtn.setVisibility(GONE);
            seekbar.setVisibility(VISIBLE);
        }
        accessText.setVisibility(GONE);
        startTime = 0;
        seekbar.setEnabled(failCount < MAX_FAILED);
        seekbar.setProgress(0);
        seekbar.showText();
        // Drawn explicitly because setProgress(0) fires no change when progress is already 0.
        drawPiece(0);
    }

    private void drawPiece(int x) {
        Canvas canvas = new Canvas(frame);
        canvas.drawBitmap(background, 0, 0, null);
        canvas.drawBitmap(piece, x, gapY, null);
        image.invalidate();
    }

    private void check(int x) {
        // With no listener a drop is not judged, and the piece stays where it was released.
        if (listener == null) {
            return;
        }
        // The tolerance is 3% of the picture width in integer math: 400 * 3 / 100 = 12, so with
        // gapX 200 any x in 188..212 passes.
        if (Math.abs(x - gapX) <= frame.getWidth() * 3 / 100) {
            long time = startTime == 0 ? 0 : System.currentTimeMillis() - startTime;
            seekbar.setEnabled(false);
            accessFailedText.setVisibility(GONE);
            accessText.setText(listener.onAccess(time));
            accessText.setVisibility(VISIBLE);
            return;
        }
        // Each miss shows onFailed's text; on the last allowed miss, onMaxFailed's text replaces
        // it.
        failCount++;
        showFailed(listener.onFailed(failCount));
        if (failCount >= MAX_FAILED) {
            showFailed(listener.onMaxFailed());
            seekbar.setEnabled(false);
            resetBtn.setVisibility(VISIBLE);
        } else {
            // The failure message stays visible while the piece returns to the start.
            reset(false);
        }
    }

    private void showFailed(String text) {
        accessFailedText.setText(text);
        accessFailedText.setVisibility(VISIBLE);
    }

    public interface CaptchaListener {
        /** time: milliseconds since the drag began; returns the success message. */
        String onAccess(long time);

        String onFailed(int failCount);

        String onMaxFailed();
    }
}
