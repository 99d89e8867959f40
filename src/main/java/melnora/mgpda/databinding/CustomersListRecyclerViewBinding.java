/*
 * Binds the customers_list_recycler_view layout: it keeps the LinearLayout root and four TextViews
 * that must all exist under it. inflate creates the view hierarchy and then calls bind. bind
 * collects the children in the order code, cp, name, name_ori and stops at the first one that is
 * absent. The resulting object only exposes references and holds no other state.
 */
package melnora.mgpda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import melnora.mgpda.R;

public final class CustomersListRecyclerViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView customerListCode;

  @NonNull
  public final TextView customerListCp;

  @NonNull
  public final TextView customerListName;

  @NonNull
  public final TextView customerListNameOri;

  /**
   * References the root LinearLayout again under a second name, so getRoot() and itemContainer
   * return the same view.
   */
  @NonNull
  public final LinearLayout itemContainer;

  private CustomersListRecyclerViewBinding(@NonNull LinearLayout rootView,
      @NonNull TextView customerListCode, @NonNull TextView customerListCp,
      @NonNull TextView customerListName, @NonNull TextView customerListNameOri,
      @NonNull LinearLayout itemContainer) {
    this.rootView = rootView;
    this.customerListCode = customerListCode;
    this.customerListCp = customerListCp;
    this.customerListName = customerListName;
    this.customerListNameOri = customerListNameOri;
    this.itemContainer = itemContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and no attachment. The caller must add getRoot() to a hierarchy
   * itself if the view is to be shown.
   */
  @NonNull
  public static CustomersListRecyclerViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is given to the inflater only to build layout params. Attaching happens separately
   * through addView, so a null parent is allowed only when attachToParent is false.
   */
  @NonNull
  public static CustomersListRecyclerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.customers_list_recycler_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomersListRecyclerViewBinding bind(@NonNull View rootView) {
    int id;
    // Every missing view breaks out of this labeled block with id still pointing at that view. The
    // code after the block therefore reports exactly one id, the first absent one in lookup order.
    missingId: {
      id = R.id.customer_list_code;
      TextView customerListCode = ViewBindings.findChildViewById(rootView, id);
      if (customerListCode == null) {
        break missingId;
      }

      id = R.id.customer_list_cp;
      TextView customerListCp = ViewBindings.findChildViewById(rootView, id);
      if (customerListCp == null) {
        break missingId;
      }

      id = R.id.customer_list_name;
      TextView customerListName = ViewBindings.findChildViewById(rootView, id);
      if (customerListName == null) {
        break missingId;
      }

      id = R.id.customer_list_name_ori;
      TextView customerListNameOri = ViewBindings.findChildViewById(rootView, id);
      if (customerListNameOri == null) {
        break missingId;
      }

      // The root is cast to LinearLayout rather than looked up, so this step cannot fail on a
      // missing id, only with ClassCastException on a different root type.
      LinearLayout itemContainer = (LinearLayout) rootView;

      return new CustomersListRecyclerViewBinding((LinearLayout) rootView, customerListCode,
          customerListCp, customerListName, customerListNameOri, itemContainer);
    }
    // Converts the failing id into a resource name so the exception message identifies the view,
    // and then throws instead of returning a partly filled binding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
