/*
 * Connects a LoginActivity to its layout: each required view is looked up by id under a root view
 * and stored in the activity's fields. Four clickable views get listeners that all forward to the
 * activity's single onViewClicked, which must tell them apart by id. The view references kept here
 * exist so unbind can later detach those listeners and clear every field, and unbind may run only
 * once.
 */
package cn.pelbeto.maifutong.ui.login;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.pelbeto.maifutong.R;

public class LoginActivity_ViewBinding implements Unbinder {
    private LoginActivity target;

    private View loginView;
    private View privacyView;
    private View serviceView;
    private View getCodeView;

    /**
     * Uses the window's decor view as the lookup root, so the activity's content view must already
     * be set or the required lookups fail.
     */
    public LoginActivity_ViewBinding(LoginActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        this.target = target;

        View view;
        target.mEtver = Utils.findRequiredViewAsType(source, R.id.et_ver, "field 'mEtver'", EditText.class);
        target.mEtAct = Utils.findRequiredViewAsType(source, R.id.et_account, "field 'mEtAct'", EditText.class);
        target.mVerLayout = Utils.findRequiredViewAsType(source, R.id.ver_layout, "field 'mVerLayout'", LinearLayout.class);
        // The quoted text only names the field and method in the exception raised when the id is
        // missing from the layout; ver_tv is both stored as tvGetCode and made clickable.
        view = Utils.findRequiredView(source, R.id.ver_tv, "field 'tvGetCode' and method 'onViewClicked'");
        target.tvGetCode = Utils.castView(view, R.id.ver_tv, "field 'tvGetCode'", TextView.class);
        getCodeView = view;
        // DebouncingOnClickListener drops a repeat click that arrives before the previous one has
        // settled, so a fast double tap does not fire onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.loginCheck = Utils.findRequiredViewAsType(source, R.id.box_login_agree, "field 'loginCheck'", CheckBox.class);
        view = Utils.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'onViewClicked'");
        target.btnLogin = Utils.castView(view, R.id.btn_login, "field 'btnLogin'", Button.class);
        loginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mTVchange = Utils.findRequiredViewAsType(source, R.id.change_tv, "field 'mTVchange'", TextView.class);
        // tvService and tvPrivacy get click listeners only; the activity holds no field for them.
        view = Utils.findRequiredView(source, R.id.tvService, "method 'onViewClicked'");
        serviceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvPrivacy, "method 'onViewClicked'");
        privacyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        LoginActivity target = this.target;
        // A second unbind finds target already null and throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mEtver = null;
        target.mEtAct = null;
        target.mVerLayout = null;
        target.tvGetCode = null;
        target.loginCheck = null;
        target.btnLogin = null;
        target.mTVchange = null;

        // Listeners are removed before the references are dropped so the views no longer hold
        // callbacks into the released activity.
        getCodeView.setOnClickListener(null);
        getCodeView = null;
        loginView.setOnClickListener(null);
        loginView = null;
        serviceView.setOnClickListener(null);
        serviceView = null;
        privacyView.setOnClickListener(null);
        privacyView = null;
    }
}
