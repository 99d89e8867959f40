/*
 * Wraps the product display layout so callers get typed references to its twenty text views and
 * its root ConstraintLayout without repeated lookups. Instances come only from inflate or bind.
 * Both inflate overloads build the view tree and pass it to bind, which looks up each required
 * child by resource id and hands them to the private constructor. All fields are final, so the
 * references stay fixed for the life of the binding. A layout lacking any of the twenty ids makes
 * bind throw rather than return a partial object.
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
 * Each public field is a child found in the layout at bind time, and none of them may be null once
 * a binding exists.
 */
public final class ActivityProductShowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView: bind casts the root view itself into this field, so product and
   * getRoot() return one instance, not a separate child.
   */
  @NonNull
  public final ConstraintLayout product;

  /**
   * Value fields 1 to 8 each pair with the label of the same number further down, and all sixteen
   * must be present or bind throws.
   */
  @NonNull
  public final TextView productCustom1;

  @NonNull
  public final TextView productCustom2;

  @NonNull
  public final TextView productCustom3;

  @NonNull
  public final TextView productCustom4;

  @NonNull
  public final TextView productCustom5;

  @NonNull
  public final TextView productCustom6;

  @NonNull
  public final TextView productCustom7;

  @NonNull
  public final TextView productCustom8;

  @NonNull
  public final TextView productCustomLabel1;

  @NonNull
  public final TextView productCustomLabel2;

  @NonNull
  public final TextView productCustomLabel3;

  @NonNull
  public final TextView productCustomLabel4;

  @NonNull
  public final TextView productCustomLabel5;

  @NonNull
  public final TextView productCustomLabel6;

  @NonNull
  public final TextView productCustomLabel7;

  @NonNull
  public final TextView productCustomLabel8;

  @NonNull
  public final TextView productDesignation;

  @NonNull
  public final TextView productDesignationLabel;

  @NonNull
  public final TextView productReference;

  @NonNull
  public final TextView productReferenceLabel;

  /**
   * Private so instances come only from bind, which has already checked that every argument is
   * non-null.
   */
  private ActivityProductShowBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout product, @NonNull TextView productCustom1,
      @NonNull TextView productCustom2, @NonNull TextView productCustom3,
      @NonNull TextView productCustom4, @NonNull TextView productCustom5,
      @NonNull TextView productCustom6, @NonNull TextView productCustom7,
      @NonNull TextView productCustom8, @NonNull TextView productCustomLabel1,
      @NonNull TextView productCustomLabel2, @NonNull TextView productCustomLabel3,
      @NonNull TextView productCustomLabel4, @NonNull TextView productCustomLabel5,
      @NonNull TextView productCustomLabel6, @NonNull TextView productCustomLabel7,
      @NonNull TextView productCustomLabel8, @NonNull TextView productDesignation,
      @NonNull TextView productDesignationLabel, @NonNull TextView productReference,
      @NonNull TextView productReferenceLabel) {
    this.rootView = rootView;
    this.product = product;
    this.productCustom1 = productCustom1;
    this.productCustom2 = productCustom2;
    this.productCustom3 = productCustom3;
    this.productCustom4 = productCustom4;
    this.productCustom5 = productCustom5;
    this.productCustom6 = productCustom6;
    this.productCustom7 = productCustom7;
    this.productCustom8 = productCustom8;
    this.productCustomLabel1 = productCustomLabel1;
    this.productCustomLabel2 = productCustomLabel2;
    this.productCustomLabel3 = productCustomLabel3;
    this.productCustomLabel4 = productCustomLabel4;
    this.productCustomLabel5 = productCustomLabel5;
    this.productCustomLabel6 = productCustomLabel6;
    this.productCustomLabel7 = productCustomLabel7;
    this.productCustomLabel8 = productCustomLabel8;
    this.productDesignation = productDesignation;
    this.productDesignationLabel = productDesignationLabel;
    this.productReference = productReference;
    this.productReferenceLabel = productReferenceLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the ConstraintLayout given to bind, which is what a caller passes to setContentView
    // or adds to a container.
    return rootView;
  }

  @NonNull
  public static ActivityProductShowBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is attached nowhere, so
    // the caller must attach it, for example with setContentView(binding.getRoot()).
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProductShowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so the parent only supplies layout
    // params and inflate returns the layout's own root rather than the parent. Attaching is then
    // done by addView below.
    View root = inflater.inflate(R.layout.activity_product_show, parent, false);
    // A true attachToParent with a null parent reaches addView on null and throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProductShowBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds its resource id.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root that is not a ConstraintLayout fails with
      // ClassCastException before any id is checked.
      ConstraintLayout product = (ConstraintLayout) rootView;

      // Lookups run in a fixed order: values 1 to 8, labels 1 to 8, then the designation and
      // reference pairs. If several ids are absent, only the first in this order is reported.
      id = R.id.product_custom_1;
      TextView productCustom1 = ViewBindings.findChildViewById(rootView, id);
      if (productCustom1 == null) {
        break missingId;
      }

      id = R.id.product_custom_2;
      TextView productCustom2 = ViewBindings.findChildViewById(rootView, id);
      if (productCustom2 == null) {
        break missingId;
      }

      id = R.id.product_custom_3;
      TextView productCustom3 = ViewBindings.findChildViewById(rootView, id);
      if (productCustom3 == null) {
        break missingId;
      }

      id = R.id.product_custom_4;
      TextView productCustom4 = ViewBindings.findChildViewById(rootView, id);
      if (productCustom4 == null) {
        break missingId;
      }

      id = R.id.product_custom_5;
      TextView productCustom5 = ViewBindings.findChildViewById(rootView, id);
      if (productCustom5 == null) {
        break missingId;
      }

      id = R.id.product_custom_6;
      TextView productCustom6 = ViewBindings.findChildViewById(rootView, id);
      if (productCustom6 == null) {
        break missingId;
      }

      id = R.id.product_custom_7;
      TextView productCustom7 = ViewBindings.findChildViewById(rootView, id);
      if (productCustom7 == null) {
        break missingId;
      }

      id = R.id.product_custom_8;
      TextView productCustom8 = ViewBindings.findChildViewById(rootView, id);
      if (productCustom8 == null) {
        break missingId;
      }

      id = R.id.product_custom_label_1;
      TextView productCustomLabel1 = ViewBindings.findChildViewById(rootView, id);
      if (productCustomLabel1 == null) {
        break missingId;
      }

      id = R.id.product_custom_label_2;
      TextView productCustomLabel2 = ViewBindings.findChildViewById(rootView, id);
      if (productCustomLabel2 == null) {
        break missingId;
      }

      id = R.id.product_custom_label_3;
      TextView productCustomLabel3 = ViewBindings.findChildViewById(rootView, id);
      if (productCustomLabel3 == null) {
        break missingId;
      }

      id = R.id.product_custom_label_4;
      TextView productCustomLabel4 = ViewBindings.findChildViewById(rootView, id);
      if (productCustomLabel4 == null) {
        break missingId;
      }

      id = R.id.product_custom_label_5;
      TextView productCustomLabel5 = ViewBindings.findChildViewById(rootView, id);
      if (productCustomLabel5 == null) {
        break missingId;
      }

      id = R.id.product_custom_label_6;
      TextView productCustomLabel6 = ViewBindings.findChildViewById(rootView, id);
      if (productCustomLabel6 == null) {
        break missingId;
      }

      id = R.id.product_custom_label_7;
      TextView productCustomLabel7 = ViewBindings.findChildViewById(rootView, id);
      if (productCustomLabel7 == null) {
        break missingId;
      }

      id = R.id.product_custom_label_8;
      TextView productCustomLabel8 = ViewBindings.findChildViewById(rootView, id);
      if (productCustomLabel8 == null) {
        break missingId;
      }

      id = R.id.product_designation;
      TextView productDesignation = ViewBindings.findChildViewById(rootView, id);
      if (productDesignation == null) {
        break missingId;
      }

      id = R.id.product_designation_label;
      TextView productDesignationLabel = ViewBindings.findChildViewById(rootView, id);
      if (productDesignationLabel == null) {
        break missingId;
      }

      id = R.id.product_reference;
      TextView productReference = ViewBindings.findChildViewById(rootView, id);
      if (productReference == null) {
        break missingId;
      }

      id = R.id.product_reference_label;
      TextView productReferenceLabel = ViewBindings.findChildViewById(rootView, id);
      if (productReferenceLabel == null) {
        break missingId;
      }

      // Reached only when all twenty lookups succeeded. The root is cast again for the rootView
      // argument, giving the same object as product.
      return new ActivityProductShowBinding((ConstraintLayout) rootView, product, productCustom1,
          productCustom2, productCustom3, productCustom4, productCustom5, productCustom6,
          productCustom7, productCustom8, productCustomLabel1, productCustomLabel2,
          productCustomLabel3, productCustomLabel4, productCustomLabel5, productCustomLabel6,
          productCustomLabel7, productCustomLabel8, productDesignation, productDesignationLabel,
          productReference, productReferenceLabel);
    }
    // getResourceName turns the numeric id into its package:type/name form, for example
    // melnora.mgpda:id/product_custom_3, so the message names the absent child.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here, instead of building a binding with null fields, keeps the @NonNull promise on
    // every field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
