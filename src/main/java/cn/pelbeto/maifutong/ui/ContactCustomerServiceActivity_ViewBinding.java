/*
 * Attaches the activity's back ImageView from its inflated layout and detaches it again on unbind.
 * The one-argument constructor searches the window's decor view. unbind can succeed only once; a
 * second call throws IllegalStateException.
 */
package cn.pelbeto.maifutong.ui;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.pelbeto.maifutong.R;

public class ContactCustomerServiceActivity_ViewBinding implements Unbinder {
  private ContactCustomerServiceActivity target;

  public ContactCustomerServiceActivity_ViewBinding(ContactCustomerServiceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ContactCustomerServiceActivity_ViewBinding(ContactCustomerServiceActivity target,
      View source) {
    this.target = target;

    // Throws if no view with id back exists, or if that view is not an ImageView.
    target.backImg = Utils.findRequiredViewAsType(source, R.id.back, "field 'backImg'", ImageView.class);
  }

  @Override
  public void unbind() {
    ContactCustomerServiceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backImg = null;
  }
}
