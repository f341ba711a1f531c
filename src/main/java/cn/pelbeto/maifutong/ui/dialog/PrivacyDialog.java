/*
 * Shows the first-launch privacy notice as a non-cancellable dialog and forwards its events to one
 * OnTipItemClickListener. showConnectDialog closes any dialog this instance already shows, builds
 * the message with two clickable link spans and both buttons, then replaces the AlertDialog's
 * content with the inflated layout at 80% of screen width. The listener may be set before or after
 * showing, since buttons and links read it at click time.
 */
package cn.pelbeto.maifutong.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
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
 * First-launch privacy notice (one shared instance, like PrivacyDialog2): 《用户协议》 opens
 * userClick, 《隐私政策》 termsClick; the buttons report sureClick / cancelClick.
 */
public class PrivacyDialog {
    /**
     * The dialog currently shown by this instance; null before the first show and after dismiss.
     */
    private Dialog tipDialog;
    public static PrivacyDialog instance;
    private OnTipItemClickListener listener;

    private static final String USER_AGREEMENT = "《用户协议》";
    private static final String PRIVACY_POLICY = "《隐私政策》";
    /**
     * Each link text must occur in MESSAGE, since showConnectDialog spans its first occurrence and
     * indexOf gives -1 for a missing one, which setSpan rejects.
     */
    private static final String MESSAGE = "感谢您使用示例商店！在使用前，请您仔细阅读" + USER_AGREEMENT + "和" + PRIVACY_POLICY
            + "。\n为向您提供商品浏览、下单配送、扫码和客服等服务，我们会在您授权后收集设备信息、位置信息、通讯录和相机数据，"
            + "这些信息仅用于提供和改善服务。\n点击“同意”即表示您已阅读并同意上述协议。";

    public static PrivacyDialog getInstance() {
        if (instance == null) {
            synchronized (PrivacyDialog.class) {
                if (instance == null) {
                    instance = new PrivacyDialog();
                }
            }
        }
        return instance;
    }

    public void showConnectDialog(Context c) {
        // Closing the previous dialog first means the shared instance never shows two notices at
        // once.
        dismiss();
        tipDialog = new AlertDialog.Builder(c).create();
        tipDialog.setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(c).inflate(R.layout.activity_private_dialog, null, false);
        TextView titleTV = view.findViewById(R.id.tv_sava_dialog_title);
        TextView messageTV = view.findViewById(R.id.tv_sava_dialog_message);
        TextView btnCancel = view.findViewById(R.id.tv_sava_dialog_cancel);
        TextView btnSure = view.findViewById(R.id.tv_sava_dialog_confirg);

        titleTV.setText("用户协议与隐私政策");
        btnCancel.setText("不同意");
        btnSure.setText("同意");

        SpannableStringBuilder message = new SpannableStringBuilder(MESSAGE);
        int user = MESSAGE.indexOf(USER_AGREEMENT);
        int privacy = MESSAGE.indexOf(PRIVACY_POLICY);
        message.setSpan(new LinkSpan(c, true), user, user + USER_AGREEMENT.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        message.setSpan(new LinkSpan(c, false), privacy, privacy + PRIVACY_POLICY.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        messageTV.setText(message);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans.
        messageTV.setMovementMethod(LinkMovementMethod.getInstance());

        btnCancel.setOnClickListener(v -> {
            // The dialog closes before the listener runs; without a listener the click only closes
            // it.
            tipDialog.dismiss();
            if (listener != null) {
                listener.cancelClick();
            }
            ViewClickHookAop.trackViewOnClick(v);
        });
        btnSure.setOnClickListener(v -> {
            tipDialog.dismiss();
            if (listener != null) {
                listener.sureClick();
            }
            ViewClickHookAop.trackViewOnClick(v);
        });
        // Consumes the search key so it does not reach the window behind the dialog.
        tipDialog.setOnKeyListener((DialogInterface dialog, int keyCode, KeyEvent event) -> keyCode == KeyEvent.KEYCODE_SEARCH);
        // A transparent window background leaves only the inflated layout visible instead of the
        // default dialog frame.
        tipDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        tipDialog.show();
        // With setCanceledOnTouchOutside(false), neither the back key nor an outside tap closes
        // it, so only a button does.
        tipDialog.setCancelable(false);

        // After show(), which installs the AlertDialog's own content.
        tipDialog.getWindow().setContentView(view);
        WindowManager.LayoutParams p = tipDialog.getWindow().getAttributes();
        // 80% of the screen width, e.g. 1080 px gives 864 px.
        p.width = (int) (c.getResources().getDisplayMetrics().widthPixels * 0.8);
        tipDialog.getWindow().setAttributes(p);
    }

    /**
     * Dropping the reference even when the dialog is no longer showing lets a later call start
     * fresh.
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
     * Returns this so the call chains between getInstance and showConnectDialog.
     */
    public PrivacyDialog setOnTipItemClickListener(OnTipItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    /** Link in the notice: the user agreement or the privacy policy. */
    class LinkSpan extends ClickableSpan {
        private final Context mContext;
        private final boolean userAgreement;

        LinkSpan(Context context, boolean userAgreement) {
            mContext = context;
            this.userAgreement = userAgreement;
        }

        @Override
        public void onClick(View widget) {
            // Only the listener's link callbacks run; the dialog stays open.
            if (listener != null) {
                if (userAgreement) {
                    listener.userClick();
                } else {
                    listener.termsClick();
                }
            }
            ViewClickHookAop.trackViewOnClick(widget);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Links take the theme text colour and no underline.
            ds.setColor(ContextCompat.getColor(mContext, R.color.app_theme_text_color));
            ds.setUnderlineText(false);
        }
    }
}
