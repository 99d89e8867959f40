/*
 * Gives typed access to the single EditText inside the order_new_product_reference layout, whose
 * root is a ConstraintLayout. inflate builds the layout and calls bind. bind throws a
 * NullPointerException naming the id if the EditText is absent, and otherwise returns the binding.
 */
package melnora.mgpda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import melnora.mgpda.R;

public final class OrderNewProductReferenceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText orderNewProductReference;

  private OrderNewProductReferenceBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText orderNewProductReference) {
    this.rootView = rootView;
    this.orderNewProductReference = orderNewProductReference;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OrderNewProductReferenceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Attachment is decided after inflation: the inflater only receives parent for layout params,
   * and addView needs a non-null parent when attachToParent is true.
   */
  @NonNull
  public static OrderNewProductReferenceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.order_new_product_reference, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrderNewProductReferenceBinding bind(@NonNull View rootView) {
    int id;
    // With only one lookup, the only way to break out of this block is a missing
    // order_new_product_reference view.
    missingId: {
      id = R.id.order_new_product_reference;
      EditText orderNewProductReference = ViewBindings.findChildViewById(rootView, id);
      if (orderNewProductReference == null) {
        break missingId;
      }

      // The root cast to ConstraintLayout runs after the lookup, so a missing EditText is reported
      // before a wrong root type would surface as ClassCastException.
      return new OrderNewProductReferenceBinding((ConstraintLayout) rootView,
          orderNewProductReference);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
