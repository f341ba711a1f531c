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

    private RightClickListener rightClickListener;

    private OtherClickListener otherClickListener;

    private LeftClickListener leftClickListener;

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
        View v = LayoutInflater.from(getContext()).inflate(R.layout.main_tool_bar, this);
        ButterKnife.bind(v);
        TypedArray typeArray = getContext().obtainStyledAttributes(attrs, R.styleable.MainToolbar);

        // 下标为 R.styleable.MainToolbar 中属性的位置
        int resourceId = typeArray.getResourceId(4, R.color.txtColor);
        int idWhite = typeArray.getResourceId(9, R.color.white);


        boolean backVisible = typeArray.getBoolean(2, true);
        int backIcon = typeArray.getResourceId(1, 0);
        String title = typeArray.getString(3);
        boolean rightIcon = typeArray.getBoolean(7, false);
        boolean rightText = typeArray.getBoolean(10, false);
        boolean showOther = typeArray.getBoolean(5, false);
        int otherIcon = typeArray.getResourceId(6, 0);
        String rightStr = typeArray.getString(8);
        int backgroundColor = typeArray.getResourceId(0, R.color.white);
        boolean hideStatus = typeArray.getBoolean(11, false);

        typeArray.recycle();
        mRootView.setBackgroundResource(backgroundColor);
        if (!backVisible) {
            mIvLeft.setVisibility(GONE);
        }
        if (backIcon != 0) {
            mIvLeft.setImageResource(backIcon);
        }
        if (rightIcon && otherIcon == 0) {
            mIvRight.setVisibility(VISIBLE);
        }
        if (rightText) {
            mIvRightText.setVisibility(VISIBLE);
            mIvRightText.setText(rightStr);
            mIvRightText.setTextColor(getResources().getColor(idWhite));
        }

        if (otherIcon != 0) {
            mIvRight.setVisibility(VISIBLE);
            mIvRight.setImageResource(otherIcon);
        }
        if (showOther) {
            mIvOther.setVisibility(VISIBLE);
        }
        mTvTitle.setText(title);
        mTvTitle.setTextColor(getResources().getColor(resourceId));
        if (hideStatus) {
            CommonUtils.setViewStatusHeight(getContext(), mStatusView);
        }
    }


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

    public void setMidTitle(int text) {
        mTvTitle.setText(text);
    }

    public void setMidTitle(String text) {
        mTvTitle.setText(text);
    }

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
