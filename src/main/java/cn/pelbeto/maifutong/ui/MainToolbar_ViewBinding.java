/*
 * Fills MainToolbar's fields with children of its inflated layout and sends clicks on four of them
 * to onViewClicked. Each lookup is by id; a missing view or a view of the wrong type throws. Each
 * clickable view is also kept in its own field, so unbind can remove its listener. Clicks go
 * through DebouncingOnClickListener. All such listeners share one enabled flag, which is turned
 * back on by a post, so a second click before that post runs is ignored.
 */
package cn.pelbeto.maifutong.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.pelbeto.maifutong.R;

public class MainToolbar_ViewBinding implements Unbinder {
  private MainToolbar target;

  private View leftView;

  private View rightView;

  private View rightTextView;

  private View otherView;

  public MainToolbar_ViewBinding(MainToolbar target) {
    // The toolbar is both the target of the fields and the root searched for children.
    this(target, target);
  }

  public MainToolbar_ViewBinding(final MainToolbar target, View source) {
    this.target = target;

    View view;
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_bar_title, "field 'mTvTitle'", TextView.class);
    // The description string is used only in the exception message when the view is missing.
    view = Utils.findRequiredView(source, R.id.iv_bar_left, "field 'mIvLeft' and method 'onViewClicked'");
    target.mIvLeft = Utils.castView(view, R.id.iv_bar_left, "field 'mIvLeft'", ImageView.class);
    // Kept so unbind can remove this listener after the target reference is gone.
    leftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_bar_right, "field 'mIvRight' and method 'onViewClicked'");
    target.mIvRight = Utils.castView(view, R.id.iv_bar_right, "field 'mIvRight'", ImageView.class);
    rightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_bar_right_text, "field 'mIvRightText' and method 'onViewClicked'");
    target.mIvRightText = Utils.castView(view, R.id.iv_bar_right_text, "field 'mIvRightText'", TextView.class);
    rightTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_bar_other, "field 'mIvOther' and method 'onViewClicked'");
    target.mIvOther = Utils.castView(view, R.id.iv_bar_other, "field 'mIvOther'", ImageView.class);
    otherView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mRootView = Utils.findRequiredViewAsType(source, R.id.root_bar_view, "field 'mRootView'", LinearLayout.class);
    // Kept as a plain View, so no type cast is checked.
    target.mStatusView = Utils.findRequiredView(source, R.id.view_bar_status, "field 'mStatusView'");
  }

  @Override
  public void unbind() {
    MainToolbar target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mIvLeft = null;
    target.mIvRight = null;
    target.mIvRightText = null;
    target.mIvOther = null;
    target.mRootView = null;
    target.mStatusView = null;

    // Removing the listeners stops later clicks from reaching the detached toolbar.
    leftView.setOnClickListener(null);
    leftView = null;
    rightView.setOnClickListener(null);
    rightView = null;
    rightTextView.setOnClickListener(null);
    rightTextView = null;
    otherView.setOnClickListener(null);
    otherView = null;
  }
}
