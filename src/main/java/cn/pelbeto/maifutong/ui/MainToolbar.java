/*
 * Title bar view that inflates main_tool_bar with a centre title, a left button, a right icon,
 * right text and an extra icon. init reads the mt_* XML attributes and applies them to the bound
 * children. Clicks on the four buttons reach onViewClicked, which calls the matching listener.
 * With no left listener set, the left button finishes the hosting Activity. Setters change the
 * title, right icon, right text and visibility after inflation.
 */
package cn.pelbeto.maifutong.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pelbeto.maifutong.R;
import cn.pelbeto.maifutong.util.CommonUtils;

/**
 * 通用标题栏
 */
public class MainToolbar extends FrameLayout {

    /**
     * A null right or other listener means those clicks do nothing.
     */
    private RightClickListener rightClickListener;

    private OtherClickListener otherClickListener;

    private LeftClickListener leftClickListener;

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE.
     */
    public void setOtherIconVisible(int visible) {
        mIvOther.setVisibility(visible);
    }

    public void setRightIconVisible(int visible){
        mIvRight.setVisibility(visible);
    }

    public void setRightClickListener(RightClickListener rightClickListener) {
        this.rightClickListener = rightClickListener;
    }

    public void setOtherClickListener(OtherClickListener otherClickListener) {
        this.otherClickListener = otherClickListener;
    }

    public void setLeftClickListener(LeftClickListener leftClickListener) {
        this.leftClickListener = leftClickListener;
    }


    @BindView(R.id.iv_bar_left)
    ImageView mIvLeft;
    @BindView(R.id.iv_bar_right)
    ImageView mIvRight;
    @BindView(R.id.iv_bar_right_text)
    TextView mIvRightText;
    @BindView(R.id.iv_bar_other)
    ImageView mIvOther;
    @BindView(R.id.tv_bar_title)
    TextView mTvTitle;
    @BindView(R.id.root_bar_view)
    LinearLayout mRootView;
    @BindView(R.id.view_bar_status)
    View mStatusView;

    public MainToolbar(Context context) {
        // With null attrs, obtainStyledAttributes returns no values, so every attribute falls back
        // to its default below.
        this(context, null);
    }

    public MainToolbar(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        init(attrs);

    }

    public MainToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);

    }

    private void init(AttributeSet attrs) {
        // Inflating with this as the root attaches the layout and returns this toolbar.
        // ButterKnife.bind(v) therefore fills the fields of this view from its own children.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.main_tool_bar, this);
        ButterKnife.bind(v);
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.MainToolbar);

        // Colours are read as resource ids, not colour values, and resolved later with getColor.
        // The defaults are txtColor and white.
        int titleColor = typedArray.getResourceId(R.styleable.MainToolbar_mt_titleColor, R.color.txtColor);
        int rightTextColor = typedArray.getResourceId(R.styleable.MainToolbar_mt_rightTextColor, R.color.white);


        boolean backVisible = typedArray.getBoolean(R.styleable.MainToolbar_mt_leftVisible, true);
        // 0 means no custom icon, so the layout's own left image is kept.
        int backIcon = typedArray.getResourceId(R.styleable.MainToolbar_mt_leftIcon, 0);
        String title = typedArray.getString(R.styleable.MainToolbar_mt_title);
        boolean showRightIcon = typedArray.getBoolean(R.styleable.MainToolbar_mt_showRightIcon, false);
        boolean showRightText = typedArray.getBoolean(R.styleable.MainToolbar_mt_showRightText, false);
        boolean showOther = typedArray.getBoolean(R.styleable.MainToolbar_mt_showOther, false);
        int rightIconId = typedArray.getResourceId(R.styleable.MainToolbar_mt_rightIcon, 0);
        String rightStr = typedArray.getString(R.styleable.MainToolbar_mt_rightText);
        // Also a resource id, applied with setBackgroundResource; the default is white.
        int backgroundColor = typedArray.getResourceId(R.styleable.MainToolbar_mt_background, R.color.white);
        boolean hideStatus = typedArray.getBoolean(R.styleable.MainToolbar_mt_hideStatus, false);

        // Every attribute is read before this point; the array must not be used after recycle.
        typedArray.recycle();
        mRootView.setBackgroundResource(backgroundColor);
        if (!backVisible) {
            mIvLeft.setVisibility(GONE);
        }
        if (backIcon != 0) {
            mIvLeft.setImageResource(backIcon);
        }
        // The right icon is shown if mt_showRightIcon is true or an mt_rightIcon is given. For
        // example, showRightIcon=true without an icon shows the layout's default image, and giving
        // an icon shows it even when showRightIcon is false.
        if (showRightIcon && rightIconId == 0) {
            mIvRight.setVisibility(VISIBLE);
        }
        if (showRightText) {
            mIvRightText.setVisibility(VISIBLE);
            mIvRightText.setText(rightStr);
            mIvRightText.setTextColor(getResources().getColor(rightTextColor));
        }

        if (rightIconId != 0) {
            mIvRight.setVisibility(VISIBLE);
            mIvRight.setImageResource(rightIconId);
        }
        if (showOther) {
            mIvOther.setVisibility(VISIBLE);
        }
        mTvTitle.setText(title);
        mTvTitle.setTextColor(getResources().getColor(titleColor));
        // Only when mt_hideStatus is true is the status view passed to
        // CommonUtils.setViewStatusHeight. Otherwise it is left as defined in the layout.
        if (hideStatus) {
            CommonUtils.setViewStatusHeight(getContext(), mStatusView);
        }
    }


    /**
     * Bound to all four buttons through MainToolbar_ViewBinding.
     */
    @OnClick({R.id.iv_bar_left, R.id.iv_bar_right, R.id.iv_bar_right_text, R.id.iv_bar_other})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_bar_left:
                if (leftClickListener != null) {
                    leftClickListener.leftClick();
                } else {
                    ((Activity) getContext()).finish();
                }
                break;
            // The right text and the right icon share one listener.
            case R.id.iv_bar_right_text:
            case R.id.iv_bar_right:
                if (rightClickListener != null) {
                    rightClickListener.rightClick();
                }
                break;
            case R.id.iv_bar_other:
                if (otherClickListener != null) {
                    otherClickListener.otherClick();
                }
                break;

        }
    }

    /**
     * text is a string resource id, not a number to display.
     */
    public void setMidTitle(int text) {
        mTvTitle.setText(text);
    }

    public void setMidTitle(String text) {
        mTvTitle.setText(text);
    }

    /**
     * Sets the right icon and the right text to the same visibility.
     */
    public void setVisibleRight(int rightStatus) {
        mIvRight.setVisibility(rightStatus);
        mIvRightText.setVisibility(rightStatus);
    }

    public void setRightText(String rightStr) {
        mIvRightText.setText(rightStr);
    }

    public void setRightIcon(int rightIcon) {
        mIvRight.setImageResource(rightIcon);
    }

    public interface RightClickListener {
        void rightClick();
    }

    public interface OtherClickListener {
        void otherClick();
    }

    public interface LeftClickListener {
        void leftClick();
    }

}
