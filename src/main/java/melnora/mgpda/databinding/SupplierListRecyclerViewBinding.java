/*
 * Holds typed references to one row of the supplier_list_recycler_view layout: four text views and
 * the LinearLayout root, which is also exposed as itemContainer. The inflate overloads build the
 * row and pass its root to bind. bind casts the root, then finds each text view by id in field
 * order. It returns a binding holding them all, or throws naming the first id it cannot find.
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

public final class SupplierListRecyclerViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Always the same object as rootView, since bind passes the one cast root for both arguments.
   */
  @NonNull
  public final LinearLayout itemContainer;

  @NonNull
  public final TextView supplierListCode;

  @NonNull
  public final TextView supplierListCp;

  @NonNull
  public final TextView supplierListName;

  @NonNull
  public final TextView supplierListNameOri;

  private SupplierListRecyclerViewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout itemContainer, @NonNull TextView supplierListCode,
      @NonNull TextView supplierListCp, @NonNull TextView supplierListName,
      @NonNull TextView supplierListNameOri) {
    this.rootView = rootView;
    this.itemContainer = itemContainer;
    this.supplierListCode = supplierListCode;
    this.supplierListCp = supplierListCp;
    this.supplierListName = supplierListName;
    this.supplierListNameOri = supplierListNameOri;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SupplierListRecyclerViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent, when given, only supplies layout parameters during inflation; the root is attached by
   * addView afterwards if attachToParent is true, which then requires a non-null parent.
   */
  @NonNull
  public static SupplierListRecyclerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.supplier_list_recycler_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SupplierListRecyclerViewBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Unlike the other bindings this cast comes first, so a root that is not a LinearLayout
      // throws ClassCastException before any missing text view can be reported; findChildViewById
      // never returns the root itself, hence the cast.
      LinearLayout itemContainer = (LinearLayout) rootView;

      id = R.id.supplier_list_code;
      TextView supplierListCode = ViewBindings.findChildViewById(rootView, id);
      if (supplierListCode == null) {
        break missingId;
      }

      id = R.id.supplier_list_cp;
      TextView supplierListCp = ViewBindings.findChildViewById(rootView, id);
      if (supplierListCp == null) {
        break missingId;
      }

      id = R.id.supplier_list_name;
      TextView supplierListName = ViewBindings.findChildViewById(rootView, id);
      if (supplierListName == null) {
        break missingId;
      }

      id = R.id.supplier_list_name_ori;
      TextView supplierListNameOri = ViewBindings.findChildViewById(rootView, id);
      if (supplierListNameOri == null) {
        break missingId;
      }

      return new SupplierListRecyclerViewBinding((LinearLayout) rootView, itemContainer,
          supplierListCode, supplierListCp, supplierListName, supplierListNameOri);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
