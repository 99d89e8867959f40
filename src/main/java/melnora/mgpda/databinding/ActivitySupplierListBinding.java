/*
 * Holds typed references to the supplier list screen: a RecyclerView for rows, an EditText for a
 * search keyword, and three column header text views. Both inflate overloads build the
 * activity_supplier_list tree without attaching it and route it through bind. bind resolves the
 * five children in order and either returns a binding with all of them set or throws, naming the
 * first absent id. The root is kept only as the ConstraintLayout that getRoot returns.
 */
package melnora.mgpda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import melnora.mgpda.R;

public final class ActivitySupplierListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * No adapter or layout manager is set here, so the caller must attach both before any rows
   * appear.
   */
  @NonNull
  public final RecyclerView supplierList;

  /**
   * This class adds no listeners to the search field, so acting on its text is left to the caller.
   */
  @NonNull
  public final EditText supplierSearchKeyword;

  /**
   * The three header views for code, cp and name are required like the others, and any one of them
   * being absent makes bind throw.
   */
  @NonNull
  public final TextView supplierTitreCode;

  @NonNull
  public final TextView supplierTitreCp;

  @NonNull
  public final TextView supplierTitreName;

  private ActivitySupplierListBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView supplierList, @NonNull EditText supplierSearchKeyword,
      @NonNull TextView supplierTitreCode, @NonNull TextView supplierTitreCp,
      @NonNull TextView supplierTitreName) {
    this.rootView = rootView;
    this.supplierList = supplierList;
    this.supplierSearchKeyword = supplierSearchKeyword;
    this.supplierTitreCode = supplierTitreCode;
    this.supplierTitreCp = supplierTitreCp;
    this.supplierTitreName = supplierTitreName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySupplierListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySupplierListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the parent for layout params only. With attachToParent true, addView
    // then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_supplier_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySupplierListBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds its resource id.
    int id;
    missingId: {
      // supplier_list is looked up first, so a layout that lacks both the list and a header
      // reports the list.
      id = R.id.supplier_list;
      RecyclerView supplierList = ViewBindings.findChildViewById(rootView, id);
      if (supplierList == null) {
        break missingId;
      }

      id = R.id.supplier_search_keyword;
      EditText supplierSearchKeyword = ViewBindings.findChildViewById(rootView, id);
      if (supplierSearchKeyword == null) {
        break missingId;
      }

      id = R.id.supplier_titre_code;
      TextView supplierTitreCode = ViewBindings.findChildViewById(rootView, id);
      if (supplierTitreCode == null) {
        break missingId;
      }

      id = R.id.supplier_titre_cp;
      TextView supplierTitreCp = ViewBindings.findChildViewById(rootView, id);
      if (supplierTitreCp == null) {
        break missingId;
      }

      id = R.id.supplier_titre_name;
      TextView supplierTitreName = ViewBindings.findChildViewById(rootView, id);
      if (supplierTitreName == null) {
        break missingId;
      }

      // The root is cast only after all five lookups pass. A root that is not a ConstraintLayout
      // then throws ClassCastException.
      return new ActivitySupplierListBinding((ConstraintLayout) rootView, supplierList,
          supplierSearchKeyword, supplierTitreCode, supplierTitreCp, supplierTitreName);
    }
    // Builds the message from the resource name of the id where the labelled block stopped, then
    // throws so that no binding holding a null view is returned.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
