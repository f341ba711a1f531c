/*
 * Progress dialog shared through a lazily created singleton, showing an indeterminate progress bar
 * with a colour filter. getInstance builds the dialog with the first context it receives. onStop
 * clears the shared reference, so the next getInstance after the dialog stops builds a new one
 * with the caller's current context.
 */
package cn.pelbeto.maifutong.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.Window;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import cn.pelbeto.maifutong.R;

import java.util.Objects;

public class LoadingDialog extends Dialog {

    private static volatile LoadingDialog instance = null;
    private final int DIALOG_DISMISS = 0x00000001;
    private final int DIALOG_SHOW = 0x00000002;
    private final int DIALOG_DISMISS_DELAY = 0x00000003;

    public LoadingDialog(Context context) {
        super(context);
    }

    private void dismissDialog() {
        super.dismiss();
    }

    private void showDialog() {
        super.show();
    }

    /**
     * Double-checked locking on the volatile field; a context passed while an instance already
     * exists is ignored.
     */
    public static LoadingDialog getInstance(Context context) {
        if (instance == null) {
            synchronized (LoadingDialog.class) {
                if (instance == null) {
                    instance = new LoadingDialog(context);
                }
            }
        }
        return instance;
    }

    /**
     * 页面显示时屏幕不能被点击
     */
    @Override
    protected void onStart() {
        super.onStart();
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        // Throws NullPointerException if the dialog has no window, before the animation style is
        // applied.
        Objects.requireNonNull(window);
        window.setWindowAnimations(R.style.Default_Anim);
    }

    /**
     * 页面展示
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        ProgressBar progressBar = findViewById(R.id.pb_dialog_loading);
        // MULTIPLY filters the progress bar's indeterminate drawable with the R.color.white
        // resource.
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getContext(), R.color.white), PorterDuff.Mode.MULTIPLY);
    }

    @Override
    public void show() {
        // show and dismiss go straight to Dialog's own implementations through the private
        // helpers.
        showDialog();
    }

    @Override
    public void dismiss() {
        dismissDialog();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (instance != null) {
            instance = null;
        }
    }
}
