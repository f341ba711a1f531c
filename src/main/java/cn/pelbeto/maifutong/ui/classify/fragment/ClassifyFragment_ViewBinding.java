/*
 * Binds the fragment's three package columns and their text views from a root view onto the
 * fragment's fields. Each column tap goes to onViewClicked through a debouncing click listener.
 * unbind reverses this by nulling the fields and removing the listeners, and it may run only once.
 */
package cn.pelbeto.maifutong.ui.classify.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.pelbeto.maifutong.R;

public class ClassifyFragment_ViewBinding implements Unbinder {
  private ClassifyFragment target;

  /**
   * The column views are also kept here so that unbind can remove their click listeners after the
   * fragment's fields have been nulled.
   */
  private View columnLayout1;

  private View columnLayout2;

  private View columnLayout3;

  public ClassifyFragment_ViewBinding(final ClassifyFragment target, View source) {
    this.target = target;

    View view;
    // @formatter:off
    view = Utils.findRequiredView(source, R.id.column_layout_1, "field 'll1' and method 'onViewClicked'");
    target.ll1 = Utils.castView(view, R.id.column_layout_1, "field 'll1'", LinearLayout.class);
    columnLayout1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tv1 = Utils.findRequiredViewAsType(source, R.id.column_tv_1, "field 'tv1'", TextView.class);
    view = Utils.findRequiredView(source, R.id.column_layout_2, "field 'll2' and method 'onViewClicked'");
    target.ll2 = Utils.castView(view, R.id.column_layout_2, "field 'll2'", LinearLayout.class);
    columnLayout2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tv2 = Utils.findRequiredViewAsType(source, R.id.column_tv_2, "field 'tv2'", TextView.class);
    view = Utils.findRequiredView(source, R.id.column_layout_3, "field 'll3' and method 'onViewClicked'");
    target.ll3 = Utils.castView(view, R.id.column_layout_3, "field 'll3'", LinearLayout.class);
    columnLayout3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tv3 = Utils.findRequiredViewAsType(source, R.id.column_tv_3, "field 'tv3'", TextView.class);
    // @formatter:on
  }

  @Override
  public void unbind() {
    ClassifyFragment target = this.target;
    // A second unbind finds target already null and throws instead of clearing the bindings again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll1 = null;
    target.tv1 = null;
    target.ll2 = null;
    target.tv2 = null;
    target.ll3 = null;
    target.tv3 = null;

    columnLayout1.setOnClickListener(null);
    columnLayout1 = null;
    columnLayout2.setOnClickListener(null);
    columnLayout2 = null;
    columnLayout3.setOnClickListener(null);
    columnLayout3 = null;
  }
}
