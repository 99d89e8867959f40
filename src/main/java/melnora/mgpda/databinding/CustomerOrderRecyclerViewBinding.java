/*
 * Turns the customer_order_recycler_view layout into typed references: a LinearLayout root plus
 * seven TextViews. inflate loads the layout and hands it to bind. bind looks each TextView up
 * under the root and builds the binding only when all seven exist; otherwise it throws with the
 * name of the first missing id.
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

public final class CustomerOrderRecyclerViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The root itself, assigned in bind without a lookup. It is the same object getRoot returns.
   */
  @NonNull
  public final LinearLayout itemContainer;

  @NonNull
  public final TextView tvCode;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvDateDelivery;

  @NonNull
  public final TextView tvEntete;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvNumPda;

  @NonNull
  public final TextView tvPosAlm;

  private CustomerOrderRecyclerViewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout itemContainer, @NonNull TextView tvCode, @NonNull TextView tvDate,
      @NonNull TextView tvDateDelivery, @NonNull TextView tvEntete, @NonNull TextView tvName,
      @NonNull TextView tvNumPda, @NonNull TextView tvPosAlm) {
    this.rootView = rootView;
    this.itemContainer = itemContainer;
    this.tvCode = tvCode;
    this.tvDate = tvDate;
    this.tvDateDelivery = tvDateDelivery;
    this.tvEntete = tvEntete;
    this.tvName = tvName;
    this.tvNumPda = tvNumPda;
    this.tvPosAlm = tvPosAlm;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomerOrderRecyclerViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent is used only to generate LayoutParams for the root. If attachToParent is true, parent
   * must be non-null, or addView throws.
   */
  @NonNull
  public static CustomerOrderRecyclerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.customer_order_recycler_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomerOrderRecyclerViewBinding bind(@NonNull View rootView) {
    // Every view is required; the first missing one is reported by its resource name.
    int id;
    // id is set before each lookup, so after a break it names the view not found. For example, if
    // both tvDate and tvName are missing, tvDate is checked first and is the one reported.
    missingId: {
      // The cast comes before any lookup. A non-LinearLayout root fails with ClassCastException
      // before missing ids are checked.
      LinearLayout itemContainer = (LinearLayout) rootView;

      id = R.id.tvCode;
      TextView tvCode = ViewBindings.findChildViewById(rootView, id);
      if (tvCode == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvDateDelivery;
      TextView tvDateDelivery = ViewBindings.findChildViewById(rootView, id);
      if (tvDateDelivery == null) {
        break missingId;
      }

      id = R.id.tvEntete;
      TextView tvEntete = ViewBindings.findChildViewById(rootView, id);
      if (tvEntete == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvNumPda;
      TextView tvNumPda = ViewBindings.findChildViewById(rootView, id);
      if (tvNumPda == null) {
        break missingId;
      }

      id = R.id.tvPosAlm;
      TextView tvPosAlm = ViewBindings.findChildViewById(rootView, id);
      if (tvPosAlm == null) {
        break missingId;
      }

      return new CustomerOrderRecyclerViewBinding((LinearLayout) rootView, itemContainer, tvCode,
          tvDate, tvDateDelivery, tvEntete, tvName, tvNumPda, tvPosAlm);
    }
    // The resource name in package:type/entry form makes the message end in, for example,
    // id/tvDate. Throwing ensures no binding exists with an unset field.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
