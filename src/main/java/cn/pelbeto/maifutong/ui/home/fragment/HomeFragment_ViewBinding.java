/*
 * Connects a HomeFragment to its inflated layout. The constructor looks up five required views by
 * id and assigns them to the fragment's fields. It also attaches click listeners to the search box
 * and the batch-change view, and both listeners forward to the fragment's onViewClicked. unbind
 * reverses all of this and may run only once. The two clickable views are kept in fields only so
 * that unbind can detach their listeners.
 */
package cn.pelbeto.maifutong.ui.home.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.pelbeto.maifutong.R;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  private View searchView;

  private View changeBatchView;

  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    target.mLLPaymentCard = Utils.findRequiredViewAsType(source, R.id.ll_payment_card, "field 'mLLPaymentCard'", LinearLayout.class);
    target.homeTypeRec = Utils.findRequiredViewAsType(source, R.id.home_type_rec, "field 'homeTypeRec'", RecyclerView.class);
    target.homeCardRec = Utils.findRequiredViewAsType(source, R.id.ll_package_list, "field 'homeCardRec'", RecyclerView.class);
    target.homeHotCakeRec = Utils.findRequiredViewAsType(source, R.id.home_hot_cake_rec, "field 'homeHotCakeRec'", RecyclerView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.iv_home_title, "field 'imageView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.et_search, "method 'onViewClicked'");
    searchView = view;
    // The debouncing listener from ButterKnife drops rapid repeat clicks, so onViewClicked sees
    // one click per burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_hyh, "method 'onViewClicked'");
    changeBatchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    HomeFragment target = this.target;
    // target is nulled just below, so a second unbind call lands here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLLPaymentCard = null;
    target.homeTypeRec = null;
    target.homeCardRec = null;
    target.homeHotCakeRec = null;
    target.imageView = null;

    // Removing the listeners drops the anonymous classes' hold on the fragment, which lets it be
    // collected after unbinding.
    searchView.setOnClickListener(null);
    searchView = null;
    changeBatchView.setOnClickListener(null);
    changeBatchView = null;
  }
}
