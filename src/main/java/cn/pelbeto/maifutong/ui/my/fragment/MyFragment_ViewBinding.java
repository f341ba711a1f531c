/*
 * Connects a MyFragment instance to its inflated layout. The constructor looks up each required
 * view by id, stores it in the fragment's fields, and wires nine clickable views to the fragment's
 * single onViewClicked handler. It keeps its own references to those nine views so that unbind can
 * later detach their listeners. The two calls are meant to pair: construct once the view hierarchy
 * exists, and call unbind once when it is torn down, because a second unbind throws. Between them
 * the fragment may read its fields; after unbind they are null.
 */
package cn.pelbeto.maifutong.ui.my.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.pelbeto.maifutong.R;

public class MyFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; unbind sets it to null, which is how a repeated unbind is detected.
   */
  private MyFragment target;

  /**
   * Each view given a click listener is held here only so unbind can remove the listener. Two of
   * them are also stored in fragment fields; the rest are referenced nowhere else.
   */
  private View phoneHideView;
  private View phoneShowView;
  private View orderAllLayoutView;
  private View orderRightImgView;
  private View order2LayoutView;
  private View order3LayoutView;
  private View order4LayoutView;
  private View order5LayoutView;
  private View walletRightImgView;

  public MyFragment_ViewBinding(final MyFragment target, View source) {
    this.target = target;

    // Scratch variable reused for each view that needs both a lookup and a listener.
    View view;
    // Each required lookup throws if the id is absent from source or the view has a different
    // type. The quoted description names the field in that error message.
    target.mIVUserPhoto = Utils.findRequiredViewAsType(source, R.id.my_user_photo, "field 'mIVUserPhoto'", ImageView.class);
    target.mTVUserName = Utils.findRequiredViewAsType(source, R.id.my_user_name, "field 'mTVUserName'", TextView.class);
    target.mTVUserPhone = Utils.findRequiredViewAsType(source, R.id.my_user_phone_tv, "field 'mTVUserPhone'", TextView.class);
    // The phone toggle images are fetched untyped first and then cast, because the same instance
    // is needed for the typed field, the listener and the stored reference.
    view = Utils.findRequiredView(source, R.id.my_user_phone_hide_img, "field 'mIVUserPhoneHide' and method 'onViewClicked'");
    target.mIVUserPhoneHide = Utils.castView(view, R.id.my_user_phone_hide_img, "field 'mIVUserPhoneHide'", ImageView.class);
    phoneHideView = view;
    // Every listener forwards to the same onViewClicked, so the fragment tells the sources apart
    // by the id of v. The debouncing base class ignores a further click on any debounced view
    // until the previous click has been released.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_user_phone_show_img, "field 'mIVUserPhoneShow' and method 'onViewClicked'");
    target.mIVUserPhoneShow = Utils.castView(view, R.id.my_user_phone_show_img, "field 'mIVUserPhoneShow'", ImageView.class);
    phoneShowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTVPaymentCardUnusedAmount = Utils.findRequiredViewAsType(source, R.id.payment_card_unused_amount, "field 'mTVPaymentCardUnusedAmount'", TextView.class);
    target.mTVPaymentCardTotalAmount = Utils.findRequiredViewAsType(source, R.id.payment_card_total_amount, "field 'mTVPaymentCardTotalAmount'", TextView.class);
    target.mTVPaymentCardUsedAmount = Utils.findRequiredViewAsType(source, R.id.payment_card_used_amount, "field 'mTVPaymentCardUsedAmount'", TextView.class);
    target.mLLWallet = Utils.findRequiredViewAsType(source, R.id.my_wallet_layout, "field 'mLLWallet'", LinearLayout.class);
    target.mLLNotOpen = Utils.findRequiredViewAsType(source, R.id.ll_payment_card_not_open, "field 'mLLNotOpen'", LinearLayout.class);
    target.mLLAudit = Utils.findRequiredViewAsType(source, R.id.ll_payment_card_audit, "field 'mLLAudit'", LinearLayout.class);
    target.mLLOpen = Utils.findRequiredViewAsType(source, R.id.ll_payment_card_open, "field 'mLLOpen'", LinearLayout.class);
    target.mLLFail = Utils.findRequiredViewAsType(source, R.id.ll_payment_card_fail, "field 'mLLFail'", LinearLayout.class);
    target.myCardRec = Utils.findRequiredViewAsType(source, R.id.my_card_rec, "field 'myCardRec'", RecyclerView.class);
    // From here on the views are bound only for clicks, and the fragment has no field for them.
    view = Utils.findRequiredView(source, R.id.my_order_all_layout, "method 'onViewClicked'");
    orderAllLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_order_right_img, "method 'onViewClicked'");
    orderRightImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_order_2_layout, "method 'onViewClicked'");
    order2LayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_order_3_layout, "method 'onViewClicked'");
    order3LayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_order_4_layout, "method 'onViewClicked'");
    order4LayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_order_5_layout, "method 'onViewClicked'");
    order5LayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_wallet_right_img, "method 'onViewClicked'");
    walletRightImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    MyFragment target = this.target;
    // A second call is rejected because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that the binding no longer holds the fragment.
    this.target = null;

    // Nulls every view field the constructor filled, so fragment code running after unbind sees
    // null instead of detached views.
    target.mIVUserPhoto = null;
    target.mTVUserName = null;
    target.mTVUserPhone = null;
    target.mIVUserPhoneHide = null;
    target.mIVUserPhoneShow = null;
    target.mTVPaymentCardUnusedAmount = null;
    target.mTVPaymentCardTotalAmount = null;
    target.mTVPaymentCardUsedAmount = null;
    target.mLLWallet = null;
    target.mLLNotOpen = null;
    target.mLLAudit = null;
    target.mLLOpen = null;
    target.mLLFail = null;
    target.myCardRec = null;

    // Removing the listeners drops the anonymous classes' capture of target, so the views no
    // longer keep the fragment reachable.
    phoneHideView.setOnClickListener(null);
    phoneHideView = null;
    phoneShowView.setOnClickListener(null);
    phoneShowView = null;
    orderAllLayoutView.setOnClickListener(null);
    orderAllLayoutView = null;
    orderRightImgView.setOnClickListener(null);
    orderRightImgView = null;
    order2LayoutView.setOnClickListener(null);
    order2LayoutView = null;
    order3LayoutView.setOnClickListener(null);
    order3LayoutView = null;
    order4LayoutView.setOnClickListener(null);
    order4LayoutView = null;
    order5LayoutView.setOnClickListener(null);
    order5LayoutView = null;
    walletRightImgView.setOnClickListener(null);
    walletRightImgView = null;
  }
}
