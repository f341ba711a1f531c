/*
 * Shows one modal consent dialog built from the activity_private_dialog layout and reports button
 * and link taps to an optional OnTipItemClickListener. showConnectDialog closes any earlier
 * dialog, then builds a new one, shows it and sizes it to 80% of the screen width; create only
 * forwards to it. title, sure and cancel are read each time the dialog is built, so they must be
 * set before the call. Cancel presses are timed so that a reopen right after one is ignored.
 */
package cn.pelbeto.maifutong.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.pelbeto.maifutong.R;
import cn.pelbeto.maifutong.base.OnTipItemClickListener;

import com.zennotec.analytics.autotrack.aop.ViewClickHookAop;

/**
 * Holds one shared dialog, obtained through getInstance(); builder setters change that shared state
 * for every later caller.
 */
public class PrivacyDialog2 {
    /**
     * Current dialog, or null after dismiss(); each showConnectDialog call replaces it.
     */
    private Dialog tipDialog;
    public static PrivacyDialog2 instance;
    private OnTipItemClickListener listener;

    /**
     * Static text always used as the dialog body, whatever message() was given.
     */
    private static String hint="您需要同意以上协议，才能继续使用示例商店服务\n请放心，示例商店坚决保障您的隐私信息安全，您的信息仅用于为您提供服务和改善服务体验。";

    private String title = "温馨提示";
    private String message;
    private String sure = "同意";
    private String cancel = "拒绝";
    /**
     * elapsedRealtime in ms of the last cancel press; 0 until then, so the first show passes the
     * 500 ms check.
     */
    private float clickTime = 0;

    /**
     * Created lazily on the first call; the check inside the lock stops two threads racing on that
     * first call from making two instances.
     */
    public static PrivacyDialog2 getInstance(){
        if(instance == null){
            synchronized (PrivacyDialog2.class){
                if(instance==null){
                    instance = new PrivacyDialog2();
                }
            }
        }
        return instance;
    }

    public void showConnectDialog(Context c) {
        // Runs before the time check, so a blocked reopen still leaves the old dialog closed and
        // no dialog showing.
        dismiss();
        // ignore a reopen within 500 ms of the cancel button
        if (SystemClock.elapsedRealtime() - clickTime < 500) {
            return;
        }
        // create() builds the dialog without showing it; show() comes after the listeners are
        // attached.
        tipDialog = new AlertDialog.Builder(c).create();
        tipDialog.setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(c).inflate(R.layout.activity_private_dialog, null, false);
        TextView titleTV = view.findViewById(R.id.tv_sava_dialog_title);
        TextView messageTV = view.findViewById(R.id.tv_sava_dialog_message);
        TextView btnCancel = view.findViewById(R.id.tv_sava_dialog_cancel);
        // The cancel view stays hidden, yet its text and click handler below are still applied to
        // it.
        btnCancel.setVisibility(View.GONE);
        TextView btnSure = view.findViewById(R.id.tv_sava_dialog_confirg);
        // Kept only when sure is empty; with the default sure text it is overwritten below.
        btnSure.setText("确定");

        messageTV.setText(new SpannableStringBuilder(hint));
        // Needed for any ClickableSpan in the text, such as ClickSpan, to receive taps.
        messageTV.setMovementMethod(LinkMovementMethod.getInstance());

        // An empty string keeps the layout's own text; a null passed to title(), sure() or
        // cancel() makes isEmpty throw a NullPointerException.
        if (!title.isEmpty()) {
            titleTV.setText(title);
        }
        if (!cancel.isEmpty()) {
            btnCancel.setText(cancel);
        }
        if (!sure.isEmpty()) {
            btnSure.setText(sure);
        }
        view.findViewById(R.id.tv_sava_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stamped before the listener runs, so a cancelClick that calls showConnectDialog
                // at once is ignored by the 500 ms check.
                clickTime = SystemClock.elapsedRealtime();
                tipDialog.dismiss();
                if (listener != null) {
                    listener.cancelClick();
                }
                ViewClickHookAop.trackViewOnClick(v);
            }
        });

        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closed before the callback; tipDialog still points at this dismissed dialog
                // until the next dismiss() or show.
                tipDialog.dismiss();
                if (listener != null) {
                    listener.sureClick();
                }
                ViewClickHookAop.trackViewOnClick(v);
            }
        });
        tipDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only SEARCH is consumed; other keys go on, but Back cannot close the dialog
                // because it is not cancelable.
                if (keyCode == KeyEvent.KEYCODE_SEARCH){
                    return true; // 不再派发按键消息
                }
                return false;
            }
        });
        // A transparent window background lets the inflated layout's own shape show.
        tipDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        tipDialog.show();
        // From here on only the buttons can close the dialog.
        tipDialog.setCancelable(false);

        // Replaces the AlertDialog's default content with the inflated layout once the window is
        // showing.
        tipDialog.getWindow().setContentView(view);
        WindowManager m = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        WindowManager.LayoutParams p = tipDialog.getWindow().getAttributes();  //获取对话框当前的参数值
        // Example: a display 1080 px wide gives 864 px.
        p.width = (int) (d.getWidth() * 0.8);    //宽度设置为屏幕的0.8
        tipDialog.getWindow().setAttributes(p);
    }

    /**
     * Can be called repeatedly: after the first call tipDialog is null and later calls do nothing.
     */
    public void dismiss() {
        if (tipDialog != null) {
            if (tipDialog.isShowing()) {
                tipDialog.dismiss();
            }
            tipDialog = null;
        }
    }

    /**
     * Setters return this for chaining; the values stay on the shared instance for later shows.
     */
    public PrivacyDialog2 setOnTipItemClickListener(OnTipItemClickListener listener){
        this.listener = listener;
        return this;
    }

    public PrivacyDialog2 title(String title){
        this.title = title;
        return this;
    }
    public PrivacyDialog2 message(String message){
        this.message = message;
        return this;
    }
    public PrivacyDialog2 sure(String sure){
        this.sure = sure;
        return this;
    }
    public PrivacyDialog2 cancel(String cancel){
        this.cancel = cancel;
        return this;
    }

    public void create(Context c){
        showConnectDialog(c);
    }

    /**
     * Link span for the dialog text: mNum 1 calls userClick and any other value calls termsClick.
     * It needs the two-argument constructor, since a null mContext breaks getColor and a null mNum
     * throws when unboxed.
     */
    class ClickSpan extends ClickableSpan {
        Context mContext;
        Integer mNum;
        public ClickSpan(){}
        public ClickSpan(Context context,Integer i ){
            mContext = context;
            mNum = i;
        }
        @Override
        public void onClick(View widget) {
            if (listener != null) {
                if (mNum == 1)
                {
                    listener.userClick();
                }
                else
                {
                    listener.termsClick();
                }

            }
            ViewClickHookAop.trackViewOnClick(widget);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(ContextCompat.getColor(mContext, R.color.app_theme_text_color));// 文字颜色
            ds.setUnderlineText(false);// 去除下划线
        }
    }
}
