package cn.pelbeto.maifutong;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The aapt pipeline: MainToolbar reads its styleable by index, so the attrs must sit where it reads them. */
public class ResourcesTest {

    @Test
    public void mainToolbarAttributesSitAtTheIndicesMainToolbarReads() {
        int[] read = {R.styleable.MainToolbar_mt_background, R.styleable.MainToolbar_mt_leftIcon,
                R.styleable.MainToolbar_mt_leftVisible, R.styleable.MainToolbar_mt_title,
                R.styleable.MainToolbar_mt_titleColor, R.styleable.MainToolbar_mt_showOther,
                R.styleable.MainToolbar_mt_rightIcon, R.styleable.MainToolbar_mt_showRightIcon,
                R.styleable.MainToolbar_mt_rightText, R.styleable.MainToolbar_mt_rightTextColor,
                R.styleable.MainToolbar_mt_showRightText, R.styleable.MainToolbar_mt_hideStatus};
        for (int i = 0; i < read.length; i++) {
            assertEquals(i, read[i]);
        }
        assertEquals(read.length, R.styleable.MainToolbar.length);
    }
}
