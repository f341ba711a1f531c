package cn.pelbeto.maifutong.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import cn.pelbeto.maifutong.widget.NoScrollViewPager;

import java.util.List;

/**
 * Pager over a list of fragments. A state adapter, so that a fragment put into the list in place of
 * another (MainActivity's cart tab) is the one shown by the next adapter. In a NoScrollViewPager
 * with preloading disabled, pages other than the one shown get an empty stand-in.
 */
public class ViewPagerAdapter extends FragmentStatePagerAdapter {

    private static final Object EMPTY_PAGE = new Object();
    private final List<Fragment> fragments;

    public ViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        if (container instanceof NoScrollViewPager && !((NoScrollViewPager) container).needsPage(position)) {
            return EMPTY_PAGE;
        }
        return super.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        if (object != EMPTY_PAGE) {
            super.destroyItem(container, position, object);
        }
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        if (object != EMPTY_PAGE) {
            super.setPrimaryItem(container, position, object);
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return object != EMPTY_PAGE && super.isViewFromObject(view, object);
    }

    /** Stand-ins are dropped on notifyDataSetChanged, so a page shown since then gets built. */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return object == EMPTY_PAGE ? POSITION_NONE : POSITION_UNCHANGED;
    }
}
