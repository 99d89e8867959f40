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

/**
 * Holds the search field, the three column titles and the list of R.layout.activity_customer;
 * every field is non-null once bind returns. Written by hand in the form the view-binding
 * generator gives, like its sibling ActivitySupplierListBinding.
 */
public final class ActivityCustomerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText customerSearchKeyword;

  @NonNull
  public final TextView customerTitreCode;

  @NonNull
  public final TextView customerTitreCp;

  @NonNull
  public final TextView customerTitreName;

  @NonNull
  public final RecyclerView customersList;

  private ActivityCustomerBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText customerSearchKeyword, @NonNull TextView customerTitreCode,
      @NonNull TextView customerTitreCp, @NonNull TextView customerTitreName,
      @NonNull RecyclerView customersList) {
    this.rootView = rootView;
    this.customerSearchKeyword = customerSearchKeyword;
    this.customerTitreCode = customerTitreCode;
    this.customerTitreCp = customerTitreCp;
    this.customerTitreName = customerTitreName;
    this.customersList = customersList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCustomerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCustomerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the root gets its layout params; attaching happens once via
    // addView, and attachToParent with a null parent throws NullPointerException there.
    View root = inflater.inflate(R.layout.activity_customer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Views are looked up under rootView in field order: keyword, then the code, cp and name titles,
   * then the list. The first one absent ends the search and its resource name goes into the
   * NullPointerException. rootView must be a ConstraintLayout, else the cast on return throws
   * ClassCastException after all five lookups.
   */
  @NonNull
  public static ActivityCustomerBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds its resource id.
    int id;
    missingId: {
      id = R.id.customer_search_keyword;
      EditText customerSearchKeyword = ViewBindings.findChildViewById(rootView, id);
      if (customerSearchKeyword == null) {
        break missingId;
      }

      id = R.id.customer_titre_code;
      TextView customerTitreCode = ViewBindings.findChildViewById(rootView, id);
      if (customerTitreCode == null) {
        break missingId;
      }

      id = R.id.customer_titre_cp;
      TextView customerTitreCp = ViewBindings.findChildViewById(rootView, id);
      if (customerTitreCp == null) {
        break missingId;
      }

      id = R.id.customer_titre_name;
      TextView customerTitreName = ViewBindings.findChildViewById(rootView, id);
      if (customerTitreName == null) {
        break missingId;
      }

      id = R.id.customers_list;
      RecyclerView customersList = ViewBindings.findChildViewById(rootView, id);
      if (customersList == null) {
        break missingId;
      }

      return new ActivityCustomerBinding((ConstraintLayout) rootView, customerSearchKeyword,
          customerTitreCode, customerTitreCp, customerTitreName, customersList);
    }
    // A missing customer_titre_cp, for instance, gives "Missing required view with ID: " followed
    // by the package name and ":id/customer_titre_cp".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
