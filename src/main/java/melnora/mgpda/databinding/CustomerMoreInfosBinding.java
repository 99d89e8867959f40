/*
 * Turns the customer_more_infos layout into typed references: eight value TextViews and eight
 * label TextViews, each numbered 1 to 8. inflate loads the layout and calls bind. bind checks
 * every id and builds the instance only when all sixteen are found; otherwise it throws, naming
 * the first missing id. The root ConstraintLayout is stored twice, once as the private rootView
 * returned by getRoot and once as the public customer field.
 */
package melnora.mgpda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import melnora.mgpda.R;

/**
 * All seventeen public fields are final and set only by the private constructor, so a binding
 * always reflects the tree passed to bind.
 */
public final class CustomerMoreInfosBinding implements ViewBinding {
  /**
   * Private copy of the root, exposed only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The root view itself, assigned in bind without a lookup. It is identical to what getRoot
   * returns.
   */
  @NonNull
  public final ConstraintLayout customer;

  /**
   * customerCustom1 to customerCustom8 come from the ids customer_custom_1 to customer_custom_8
   * and are all required.
   */
  @NonNull
  public final TextView customerCustom1;

  @NonNull
  public final TextView customerCustom2;

  @NonNull
  public final TextView customerCustom3;

  @NonNull
  public final TextView customerCustom4;

  @NonNull
  public final TextView customerCustom5;

  @NonNull
  public final TextView customerCustom6;

  @NonNull
  public final TextView customerCustom7;

  @NonNull
  public final TextView customerCustom8;

  /**
   * customerCustomLabel1 to customerCustomLabel8 come from the ids customer_custom_label_1 to
   * customer_custom_label_8. They are checked only after all eight value views are found.
   */
  @NonNull
  public final TextView customerCustomLabel1;

  @NonNull
  public final TextView customerCustomLabel2;

  @NonNull
  public final TextView customerCustomLabel3;

  @NonNull
  public final TextView customerCustomLabel4;

  @NonNull
  public final TextView customerCustomLabel5;

  @NonNull
  public final TextView customerCustomLabel6;

  @NonNull
  public final TextView customerCustomLabel7;

  @NonNull
  public final TextView customerCustomLabel8;

  /**
   * Private, so only bind creates instances, after every argument has passed its null check.
   */
  private CustomerMoreInfosBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout customer, @NonNull TextView customerCustom1,
      @NonNull TextView customerCustom2, @NonNull TextView customerCustom3,
      @NonNull TextView customerCustom4, @NonNull TextView customerCustom5,
      @NonNull TextView customerCustom6, @NonNull TextView customerCustom7,
      @NonNull TextView customerCustom8, @NonNull TextView customerCustomLabel1,
      @NonNull TextView customerCustomLabel2, @NonNull TextView customerCustomLabel3,
      @NonNull TextView customerCustomLabel4, @NonNull TextView customerCustomLabel5,
      @NonNull TextView customerCustomLabel6, @NonNull TextView customerCustomLabel7,
      @NonNull TextView customerCustomLabel8) {
    this.rootView = rootView;
    this.customer = customer;
    this.customerCustom1 = customerCustom1;
    this.customerCustom2 = customerCustom2;
    this.customerCustom3 = customerCustom3;
    this.customerCustom4 = customerCustom4;
    this.customerCustom5 = customerCustom5;
    this.customerCustom6 = customerCustom6;
    this.customerCustom7 = customerCustom7;
    this.customerCustom8 = customerCustom8;
    this.customerCustomLabel1 = customerCustomLabel1;
    this.customerCustomLabel2 = customerCustomLabel2;
    this.customerCustomLabel3 = customerCustomLabel3;
    this.customerCustomLabel4 = customerCustomLabel4;
    this.customerCustomLabel5 = customerCustomLabel5;
    this.customerCustomLabel6 = customerCustomLabel6;
    this.customerCustomLabel7 = customerCustomLabel7;
    this.customerCustomLabel8 = customerCustomLabel8;
  }

  /**
   * Returns the same object as the customer field.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout attributes get no LayoutParams and the view is left
   * detached.
   */
  @NonNull
  public static CustomerMoreInfosBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomerMoreInfosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only to generate LayoutParams. Attaching is done by hand below, so the
    // inflated view rather than the parent is what bind receives.
    View root = inflater.inflate(R.layout.customer_more_infos, parent, false);
    // A true attachToParent with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The cast to ConstraintLayout runs before any lookup. A root of another type fails with
   * ClassCastException before any missing id is reported.
   */
  @NonNull
  public static CustomerMoreInfosBinding bind(@NonNull View rootView) {
    // Every view is required; the first missing one is reported by its resource name.
    int id;
    // Lookups run values 1 to 8, then labels 1 to 8, and id always holds the id being checked. For
    // example, if customer_custom_label_2 and customer_custom_5 are both missing, the break
    // happens at customer_custom_5 and the message names it.
    missingId: {
      ConstraintLayout customer = (ConstraintLayout) rootView;

      id = R.id.customer_custom_1;
      TextView customerCustom1 = ViewBindings.findChildViewById(rootView, id);
      if (customerCustom1 == null) {
        break missingId;
      }

      id = R.id.customer_custom_2;
      TextView customerCustom2 = ViewBindings.findChildViewById(rootView, id);
      if (customerCustom2 == null) {
        break missingId;
      }

      id = R.id.customer_custom_3;
      TextView customerCustom3 = ViewBindings.findChildViewById(rootView, id);
      if (customerCustom3 == null) {
        break missingId;
      }

      id = R.id.customer_custom_4;
      TextView customerCustom4 = ViewBindings.findChildViewById(rootView, id);
      if (customerCustom4 == null) {
        break missingId;
      }

      id = R.id.customer_custom_5;
      TextView customerCustom5 = ViewBindings.findChildViewById(rootView, id);
      if (customerCustom5 == null) {
        break missingId;
      }

      id = R.id.customer_custom_6;
      TextView customerCustom6 = ViewBindings.findChildViewById(rootView, id);
      if (customerCustom6 == null) {
        break missingId;
      }

      id = R.id.customer_custom_7;
      TextView customerCustom7 = ViewBindings.findChildViewById(rootView, id);
      if (customerCustom7 == null) {
        break missingId;
      }

      id = R.id.customer_custom_8;
      TextView customerCustom8 = ViewBindings.findChildViewById(rootView, id);
      if (customerCustom8 == null) {
        break missingId;
      }

      id = R.id.customer_custom_label_1;
      TextView customerCustomLabel1 = ViewBindings.findChildViewById(rootView, id);
      if (customerCustomLabel1 == null) {
        break missingId;
      }

      id = R.id.customer_custom_label_2;
      TextView customerCustomLabel2 = ViewBindings.findChildViewById(rootView, id);
      if (customerCustomLabel2 == null) {
        break missingId;
      }

      id = R.id.customer_custom_label_3;
      TextView customerCustomLabel3 = ViewBindings.findChildViewById(rootView, id);
      if (customerCustomLabel3 == null) {
        break missingId;
      }

      id = R.id.customer_custom_label_4;
      TextView customerCustomLabel4 = ViewBindings.findChildViewById(rootView, id);
      if (customerCustomLabel4 == null) {
        break missingId;
      }

      id = R.id.customer_custom_label_5;
      TextView customerCustomLabel5 = ViewBindings.findChildViewById(rootView, id);
      if (customerCustomLabel5 == null) {
        break missingId;
      }

      id = R.id.customer_custom_label_6;
      TextView customerCustomLabel6 = ViewBindings.findChildViewById(rootView, id);
      if (customerCustomLabel6 == null) {
        break missingId;
      }

      id = R.id.customer_custom_label_7;
      TextView customerCustomLabel7 = ViewBindings.findChildViewById(rootView, id);
      if (customerCustomLabel7 == null) {
        break missingId;
      }

      id = R.id.customer_custom_label_8;
      TextView customerCustomLabel8 = ViewBindings.findChildViewById(rootView, id);
      if (customerCustomLabel8 == null) {
        break missingId;
      }

      // rootView is passed for both the private root and customer, so the two fields share one
      // object.
      return new CustomerMoreInfosBinding((ConstraintLayout) rootView, customer, customerCustom1,
          customerCustom2, customerCustom3, customerCustom4, customerCustom5, customerCustom6,
          customerCustom7, customerCustom8, customerCustomLabel1, customerCustomLabel2,
          customerCustomLabel3, customerCustomLabel4, customerCustomLabel5, customerCustomLabel6,
          customerCustomLabel7, customerCustomLabel8);
    }
    // getResourceName returns the package:type/entry form, so the message ends in something like
    // id/customer_custom_label_2.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
