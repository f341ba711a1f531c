package cn.pelbeto.maifutong.util;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A PopupWindow with a layout of the caller's, shown in the middle of a parent view.
 */
public class PopupWindowUtil {

    private final Activity activity;
    public PopupWindow mPopupWindow;

    public PopupWindowUtil(Activity activity) {
        this.activity = activity;
    }

    /** Shows layoutId at 85% of the screen width; back or a tap outside closes it. */
    public void showInCenter(int layoutId, View parentView) {
        View contentView = LayoutInflater.from(activity).inflate(layoutId, null);
        int width = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.85);
        mPopupWindow = new PopupWindow(contentView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
    }

    public View getContentView() {
        return mPopupWindow.getContentView();
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }
}
