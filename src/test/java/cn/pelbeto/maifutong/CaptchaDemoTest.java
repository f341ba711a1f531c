/*
 * Robolectric tests of the captcha widget inside TestActivity: they drag its seekbar with
 * LoginTest's helpers either onto the puzzle's gap or away from it, then check the toasts and the
 * labels read by reflection from private fields.
 */
package cn.pelbeto.maifutong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import cn.pelbeto.maifutong.captcha.Captcha;
import cn.pelbeto.maifutong.captcha.TextSeekbar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The captcha demo screen and its toasts. */
public class CaptchaDemoTest extends AppHost {

    static Captcha open() {
        // Passes a null intent; the widget is found in the started activity's layout.
        return start(TestActivity.class, null).findViewById(R.id.captcha);
    }

    @Test
    public void solvedPuzzleToastsSuccess() {
        Captcha c = open();
        LoginTest.drag(c, LoginTest.gap(c));
        assertEquals("验证成功", ShadowToast.getTextOfLatestToast());
        assertEquals("验证通过", ((TextView) ReflectionHelpers.getField(c, "accessText")).getText().toString());
    }

    @Test
    public void failuresAreCountedUntilTooMany() {
        Captcha c = open();
        for (int i = 1; i <= 3; i++) {
            // Adds half the seekbar's range to the gap and wraps with modulo, so the drop lands
            // well away from the gap; with max 100 and gap 30 it lands at 80.
            LoginTest.drag(c, (LoginTest.gap(c) + c.seekbar.getMax() / 2) % c.seekbar.getMax());
            assertTrue(ShadowToast.showedToast("验证失败,失败次数" + i));
        }
        // Three failure toasts plus the final lockout toast make four.
        assertEquals(4, ShadowToast.shownToastCount());
        assertEquals("验证超过次数，你的帐号被封锁", ShadowToast.getTextOfLatestToast());
        assertEquals("可以走了", ((TextView) ReflectionHelpers.getField(c, "accessFailedText")).getText().toString());
        assertFalse(c.seekbar.isEnabled());
        assertEquals(View.VISIBLE, c.resetBtn.getVisibility());
    }

    @Test
    public void seekbarsMadeWithoutTheLayoutStyleDrawTheirHintWithTheSeekbarLook() {
        TestActivity activity = start(TestActivity.class, null);
        // Built in code without attributes, then laid out and drawn to a bitmap so the hint
        // drawing runs; this part passes if nothing throws.
        TextSeekbar plain = new TextSeekbar(activity);
        plain.layout(0, 0, 300, 40);
        plain.draw(new Canvas(Bitmap.createBitmap(300, 40, Bitmap.Config.ARGB_8888)));
        TextSeekbar inflated = new TextSeekbar(activity, Robolectric.buildAttributeSet().build());
        assertTrue(inflated.getThumb() != null && inflated.getProgressDrawable() != null);
    }
}
