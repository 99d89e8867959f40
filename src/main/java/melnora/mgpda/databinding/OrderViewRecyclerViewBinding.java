/*
 * Binds the order_view_recycler_view layout, whose LinearLayout root also serves as the item
 * container, to three TextViews found under it. inflate creates the view and calls bind. bind
 * casts the root first and then looks up the three TextViews in order, throwing a
 * NullPointerException with the first missing id. A complete lookup yields an object that only
 * stores these references.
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

public final class OrderViewRecyclerViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the same view as rootView; both come from casting the root passed to bind.
   */
  @NonNull
  public final LinearLayout itemContainer;

  @NonNull
  public final TextView tvCode;

  @NonNull
  public final TextView tvNeededQuantity;

  @NonNull
  public final TextView tvPreparedQuantity;

  private OrderViewRecyclerViewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout itemContainer, @NonNull TextView tvCode,
      @NonNull TextView tvNeededQuantity, @NonNull TextView tvPreparedQuantity) {
    this.rootView = rootView;
    this.itemContainer = itemContainer;
    this.tvCode = tvCode;
    this.tvNeededQuantity = tvNeededQuantity;
    this.tvPreparedQuantity = tvPreparedQuantity;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so no parent layout params are applied and the view is not
   * attached.
   */
  @NonNull
  public static OrderViewRecyclerViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation itself never attaches; addView is called only when attachToParent is true, and then
   * parent must not be null.
   */
  @NonNull
  public static OrderViewRecyclerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.order_view_recycler_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrderViewRecyclerViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Here the cast comes before any lookup, so a root that is not a LinearLayout throws
      // ClassCastException before a missing id could be reported.
      LinearLayout itemContainer = (LinearLayout) rootView;

      // From this point, each failed lookup breaks with id set to that view, so the exception
      // after the block names the first of tvCode, tvNeededQuantity and tvPreparedQuantity that is
      // absent.
      id = R.id.tvCode;
      TextView tvCode = ViewBindings.findChildViewById(rootView, id);
      if (tvCode == null) {
        break missingId;
      }

      id = R.id.tvNeededQuantity;
      TextView tvNeededQuantity = ViewBindings.findChildViewById(rootView, id);
      if (tvNeededQuantity == null) {
        break missingId;
      }

      id = R.id.tvPreparedQuantity;
      TextView tvPreparedQuantity = ViewBindings.findChildViewById(rootView, id);
      if (tvPreparedQuantity == null) {
        break missingId;
      }

      return new OrderViewRecyclerViewBinding((LinearLayout) rootView, itemContainer, tvCode,
          tvNeededQuantity, tvPreparedQuantity);
    }
    // Turns the failing numeric id into a resource name and throws, so no binding with a null
    // field is ever returned.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
