package cn.pelbeto.maifutong.ui.login;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.pelbeto.maifutong.R;

/**
 * Binds tvName and sends the three environment buttons to onViewClicked.
 */
public class ServerListActivity_ViewBinding implements Unbinder {
    private ServerListActivity target;

    private View view7f080093;
    private View view7f080095;
    private View view7f080094;

    /**
     * Looks up views from the decor view, so the layout must already be inflated.
     */
    public ServerListActivity_ViewBinding(ServerListActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public ServerListActivity_ViewBinding(final ServerListActivity target, View source) {
        this.target = target;

        View view;
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        // The buttons get no field. Only the stored view reference lets unbind() remove their
        // listeners.
        view = Utils.findRequiredView(source, R.id.btn_add_dev, "method 'onViewClicked'");
        view7f080093 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_add_test, "method 'onViewClicked'");
        view7f080095 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_add_prod, "method 'onViewClicked'");
        view7f080094 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        ServerListActivity target = this.target;
        // Calling unbind() twice throws, because the first call clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvName = null;

        // Clearing the listeners drops their reference to the activity.
        view7f080093.setOnClickListener(null);
        view7f080093 = null;
        view7f080095.setOnClickListener(null);
        view7f080095 = null;
        view7f080094.setOnClickListener(null);
        view7f080094 = null;
    }
}
