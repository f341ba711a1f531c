/*
 * Binds a ServerListActivity to its layout: tv_name is stored in the activity's tvName field, and
 * the three environment buttons each get a debouncing click listener that forwards to
 * onViewClicked. The button views are kept only so unbind can detach their listeners; unbind
 * clears the target and may run once.
 */
package cn.pelbeto.maifutong.ui.login;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.pelbeto.maifutong.R;

public class ServerListActivity_ViewBinding implements Unbinder {
    private ServerListActivity target;

    private View addDevView;
    private View addTestView;
    private View addProdView;

    public ServerListActivity_ViewBinding(ServerListActivity target) {
        // Looks views up under the window's decor view, so the content view has to be set before
        // this runs.
        this(target, target.getWindow().getDecorView());
    }

    public ServerListActivity_ViewBinding(final ServerListActivity target, View source) {
        this.target = target;

        View view;
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        // findRequiredView raises an exception naming onViewClicked if btn_add_dev is absent from
        // the layout.
        view = Utils.findRequiredView(source, R.id.btn_add_dev, "method 'onViewClicked'");
        addDevView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_add_test, "method 'onViewClicked'");
        addTestView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_add_prod, "method 'onViewClicked'");
        addProdView = view;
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
        // Calling unbind twice throws because target was nulled on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvName = null;

        addDevView.setOnClickListener(null);
        addDevView = null;
        addTestView.setOnClickListener(null);
        addTestView = null;
        addProdView.setOnClickListener(null);
        addProdView = null;
    }
}
