/*
 * Holds typed references to the views of one row of the products_list_recycler_view layout: three
 * text views for code, designation and stock, plus the LinearLayout root. inflate builds the row
 * from the layout and hands its root to bind. bind collects the text views by id and returns them
 * together, or throws naming the first missing id.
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

public final class ProductsListRecyclerViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView productListCode;

  @NonNull
  public final TextView productListDesignation;

  @NonNull
  public final TextView productListStock;

  /**
   * The same object as the root view, exposed under its own name; bind fills it by casting the
   * root rather than by lookup.
   */
  @NonNull
  public final LinearLayout productsListItemContainer;

  private ProductsListRecyclerViewBinding(@NonNull LinearLayout rootView,
      @NonNull TextView productListCode, @NonNull TextView productListDesignation,
      @NonNull TextView productListStock, @NonNull LinearLayout productsListItemContainer) {
    this.rootView = rootView;
    this.productListCode = productListCode;
    this.productListDesignation = productListDesignation;
    this.productListStock = productListStock;
    this.productsListItemContainer = productsListItemContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProductsListRecyclerViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProductsListRecyclerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.products_list_recycler_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProductsListRecyclerViewBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id kept for the error message.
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

      // findChildViewById searches only below the root and never matches the root itself, so the
      // container is taken by casting rootView; a root that is not a LinearLayout fails here with
      // a ClassCastException.
      LinearLayout productsListItemContainer = (LinearLayout) rootView;

      return new ProductsListRecyclerViewBinding((LinearLayout) rootView, productListCode,
          productListDesignation, productListStock, productsListItemContainer);
    }
    // getResourceName turns the id into a package:type/name string, for example ending in
    // id/product_list_stock when that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
