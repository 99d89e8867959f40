/*
 * Wraps the inflated customer_piece_list_recycler_view layout in an object that holds its
 * LinearLayout root and four required TextViews, so callers use fields instead of repeated
 * lookups. The inflate overloads inflate the layout and pass its root to bind, and bind can also
 * be called on a view that already exists. bind looks up each child by id in a fixed order. It
 * throws a NullPointerException naming the first id it cannot find, and builds the instance only
 * when all four are present. The fields are final and do not change afterwards.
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

public final class CustomerPieceListRecyclerViewBinding implements ViewBinding {
  /**
   * Holds the same object as itemContainer, because bind passes the cast root for both.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView customerPieceListDate;

  @NonNull
  public final TextView customerPieceListDateRaw;

  @NonNull
  public final TextView customerPieceListTotal;

  @NonNull
  public final TextView customerPieceListType;

  @NonNull
  public final LinearLayout itemContainer;

  private CustomerPieceListRecyclerViewBinding(@NonNull LinearLayout rootView,
      @NonNull TextView customerPieceListDate, @NonNull TextView customerPieceListDateRaw,
      @NonNull TextView customerPieceListTotal, @NonNull TextView customerPieceListType,
      @NonNull LinearLayout itemContainer) {
    this.rootView = rootView;
    this.customerPieceListDate = customerPieceListDate;
    this.customerPieceListDateRaw = customerPieceListDateRaw;
    this.customerPieceListTotal = customerPieceListTotal;
    this.customerPieceListType = customerPieceListType;
    this.itemContainer = itemContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the root is inflated without parent layout params and stays detached
   * from any view group.
   */
  @NonNull
  public static CustomerPieceListRecyclerViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always inflates with attachToRoot false and attaches by hand afterwards, so root is the
   * layout's own root and not the parent. Passing attachToParent as true with a null parent makes
   * parent.addView throw NullPointerException.
   */
  @NonNull
  public static CustomerPieceListRecyclerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.customer_piece_list_recycler_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomerPieceListRecyclerViewBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it holding the id that failed. For example,
    // if the date view is found but the raw date view is not, the second check breaks with id
    // equal to R.id.customer_piece_list_date_raw.
    missingId: {
      id = R.id.customer_piece_list_date;
      TextView customerPieceListDate = ViewBindings.findChildViewById(rootView, id);
      if (customerPieceListDate == null) {
        break missingId;
      }

      id = R.id.customer_piece_list_date_raw;
      TextView customerPieceListDateRaw = ViewBindings.findChildViewById(rootView, id);
      if (customerPieceListDateRaw == null) {
        break missingId;
      }

      id = R.id.customer_piece_list_total;
      TextView customerPieceListTotal = ViewBindings.findChildViewById(rootView, id);
      if (customerPieceListTotal == null) {
        break missingId;
      }

      id = R.id.customer_piece_list_type;
      TextView customerPieceListType = ViewBindings.findChildViewById(rootView, id);
      if (customerPieceListType == null) {
        break missingId;
      }

      // The container is the root itself, not a child. The cast throws ClassCastException for any
      // other root type, but only after all four lookups succeed.
      LinearLayout itemContainer = (LinearLayout) rootView;

      return new CustomerPieceListRecyclerViewBinding((LinearLayout) rootView,
          customerPieceListDate, customerPieceListDateRaw, customerPieceListTotal,
          customerPieceListType, itemContainer);
    }
    // Reached only through a break. getResourceName turns the numeric id into its readable
    // resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
