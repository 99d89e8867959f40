/*
 * Binds the activity_product_list layout to five typed child views under a ConstraintLayout root:
 * three TextViews, an EditText and a RecyclerView. inflate inflates the layout and passes its root
 * to bind. bind looks each view up by id in a fixed order and either returns a fully populated
 * instance or throws for the first missing id.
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

public final class ActivityProductListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView productListCode;

  @NonNull
  public final TextView productListDesignation;

  @NonNull
  public final TextView productListStock;

  @NonNull
  public final EditText productSearchKeyword;

  @NonNull
  public final RecyclerView productsList;

  /**
   * Private so that instances come only from bind, after all five lookups have returned non-null
   * views.
   */
  private ActivityProductListBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView productListCode, @NonNull TextView productListDesignation,
      @NonNull TextView productListStock, @NonNull EditText productSearchKeyword,
      @NonNull RecyclerView productsList) {
    this.rootView = rootView;
    this.productListCode = productListCode;
    this.productListDesignation = productListDesignation;
    this.productListStock = productListStock;
    this.productSearchKeyword = productSearchKeyword;
    this.productsList = productsList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProductListBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment, so the root gets no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProductListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so the layout root itself comes back for bind. The parent only
    // shapes the root's layout params.
    View root = inflater.inflate(R.layout.activity_product_list, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProductListBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, used for the error message.
    int id;
    missingId: {
      id = R.id.product_list_code;
      TextView productListCode = ViewBindings.findChildViewById(rootView, id);
      if (productListCode == null) {
        break missingId;
      }

      id = R.id.product_list_designation;
      TextView productListDesignation = ViewBindings.findChildViewById(rootView, id);
      if (productListDesignation == null) {
        break missingId;
      }

      id = R.id.product_list_stock;
      TextView productListStock = ViewBindings.findChildViewById(rootView, id);
      if (productListStock == null) {
        break missingId;
      }

      id = R.id.product_search_keyword;
      EditText productSearchKeyword = ViewBindings.findChildViewById(rootView, id);
      if (productSearchKeyword == null) {
        break missingId;
      }

      id = R.id.products_list;
      // The lookup is cast to the androidx RecyclerView, so a view of another class under this id
      // throws a ClassCastException here.
      RecyclerView productsList = ViewBindings.findChildViewById(rootView, id);
      if (productsList == null) {
        break missingId;
      }

      // The root cast throws a ClassCastException if the layout root is not a ConstraintLayout.
      return new ActivityProductListBinding((ConstraintLayout) rootView, productListCode,
          productListDesignation, productListStock, productSearchKeyword, productsList);
    }
    // Only the first missing id in check order is named. If both product_search_keyword and
    // products_list are absent, product_search_keyword is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
