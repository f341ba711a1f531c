package cn.pelbeto.maifutong.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swiping can be turned off and which can build only the page shown.
 * ViewPager always keeps at least one page on each side, so with preloading disabled the adapter
 * (ViewPagerAdapter) asks needsPage() and gives those pages an empty stand-in, which is replaced
 * by the real page when it is shown.
 */
public class NoScrollViewPager extends ViewPager {

    private boolean scroll = true;
    private boolean preloading = true;
    private boolean holdPages;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScroll(boolean scroll) {
        this.scroll = scroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scroll && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scroll && super.onInterceptTouchEvent(ev);
    }

    public void disablePreloading() {
        preloading = false;
    }

    /** Whether the page at position is to be built now. */
    public boolean needsPage(int position) {
        return preloading || (!holdPages && position == getCurrentItem());
    }

    /**
     * With preloading disabled, the page that ViewPager builds at once for item 0 is usually not
     * the one shown (MainActivity sets the item right after), so only stand-ins are made here and
     * the page shown is built by setCurrentItem or, failing that, on the next loop (unless the
     * screen is gone by then).
     */
    @Override
    public void setAdapter(PagerAdapter adapter) {
        holdPages = !preloading;
        super.setAdapter(adapter);
        holdPages = false;
        if (!preloading) {
            post(() -> {
                if (isAttachedToWindow()) {
                    buildShownPage();
                }
            });
        }
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
        buildShownPage();
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
        buildShownPage();
    }

    // Replaces the stand-in of the page now shown, if it has one, by the real page.
    private void buildShownPage() {
        if (!preloading && getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }
}
