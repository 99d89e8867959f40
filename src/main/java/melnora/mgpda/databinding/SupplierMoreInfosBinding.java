/*
 * Holds typed references to the views of the supplier_more_infos layout: eight value text views,
 * eight label text views and the ConstraintLayout root, also exposed as supplierMoreInfos. The
 * inflate overloads create the tree from the layout and pass its root to bind. bind looks up all
 * sixteen text views by id, values 1 to 8 first and labels 1 to 8 after, then casts the root and
 * builds the binding. If any view is absent it throws, naming the first missing id in that order.
 * The constructor is private, so bind is the only way an instance is built.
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

public final class SupplierMoreInfosBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each of the sixteen text view fields is non-null once construction succeeds, because bind
   * calls the constructor only after every lookup has returned a view.
   */
  @NonNull
  public final TextView supplierCustom1;

  @NonNull
  public final TextView supplierCustom2;

  @NonNull
  public final TextView supplierCustom3;

  @NonNull
  public final TextView supplierCustom4;

  @NonNull
  public final TextView supplierCustom5;

  @NonNull
  public final TextView supplierCustom6;

  @NonNull
  public final TextView supplierCustom7;

  @NonNull
  public final TextView supplierCustom8;

  @NonNull
  public final TextView supplierCustomLabel1;

  @NonNull
  public final TextView supplierCustomLabel2;

  @NonNull
  public final TextView supplierCustomLabel3;

  @NonNull
  public final TextView supplierCustomLabel4;

  @NonNull
  public final TextView supplierCustomLabel5;

  @NonNull
  public final TextView supplierCustomLabel6;

  @NonNull
  public final TextView supplierCustomLabel7;

  @NonNull
  public final TextView supplierCustomLabel8;

  /**
   * The same object as rootView: bind passes the one cast root for both arguments, so changes
   * through either reference affect the same view.
   */
  @NonNull
  public final ConstraintLayout supplierMoreInfos;

  /**
   * Arguments are positional and sixteen share the type TextView, so swapping two in a call
   * compiles but binds the wrong views; the order here must match the call in bind.
   */
  private SupplierMoreInfosBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView supplierCustom1, @NonNull TextView supplierCustom2,
      @NonNull TextView supplierCustom3, @NonNull TextView supplierCustom4,
      @NonNull TextView supplierCustom5, @NonNull TextView supplierCustom6,
      @NonNull TextView supplierCustom7, @NonNull TextView supplierCustom8,
      @NonNull TextView supplierCustomLabel1, @NonNull TextView supplierCustomLabel2,
      @NonNull TextView supplierCustomLabel3, @NonNull TextView supplierCustomLabel4,
      @NonNull TextView supplierCustomLabel5, @NonNull TextView supplierCustomLabel6,
      @NonNull TextView supplierCustomLabel7, @NonNull TextView supplierCustomLabel8,
      @NonNull ConstraintLayout supplierMoreInfos) {
    this.rootView = rootView;
    this.supplierCustom1 = supplierCustom1;
    this.supplierCustom2 = supplierCustom2;
    this.supplierCustom3 = supplierCustom3;
    this.supplierCustom4 = supplierCustom4;
    this.supplierCustom5 = supplierCustom5;
    this.supplierCustom6 = supplierCustom6;
    this.supplierCustom7 = supplierCustom7;
    this.supplierCustom8 = supplierCustom8;
    this.supplierCustomLabel1 = supplierCustomLabel1;
    this.supplierCustomLabel2 = supplierCustomLabel2;
    this.supplierCustomLabel3 = supplierCustomLabel3;
    this.supplierCustomLabel4 = supplierCustomLabel4;
    this.supplierCustomLabel5 = supplierCustomLabel5;
    this.supplierCustomLabel6 = supplierCustomLabel6;
    this.supplierCustomLabel7 = supplierCustomLabel7;
    this.supplierCustomLabel8 = supplierCustomLabel8;
    this.supplierMoreInfos = supplierMoreInfos;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Creates the tree without a parent, so no LayoutParams are created from the root's layout
   * attributes until it is added to a container.
   */
  @NonNull
  public static SupplierMoreInfosBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing false to inflate and adding the view manually means the layout root, not the parent,
   * is always what reaches bind; attachToParent true needs a non-null parent.
   */
  @NonNull
  public static SupplierMoreInfosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.supplier_more_infos, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SupplierMoreInfosBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id kept for the error message.
    int id;
    // Lookups run in the order the fields are declared, so when several views are absent the
    // exception names the earliest: with supplier_custom_3 and supplier_custom_label_1 both
    // absent, only supplier_custom_3 is reported.
    missingId: {
      id = R.id.supplier_custom_1;
      TextView supplierCustom1 = ViewBindings.findChildViewById(rootView, id);
      if (supplierCustom1 == null) {
        break missingId;
      }

      id = R.id.supplier_custom_2;
      TextView supplierCustom2 = ViewBindings.findChildViewById(rootView, id);
      if (supplierCustom2 == null) {
        break missingId;
      }

      id = R.id.supplier_custom_3;
      TextView supplierCustom3 = ViewBindings.findChildViewById(rootView, id);
      if (supplierCustom3 == null) {
        break missingId;
      }

      id = R.id.supplier_custom_4;
      TextView supplierCustom4 = ViewBindings.findChildViewById(rootView, id);
      if (supplierCustom4 == null) {
        break missingId;
      }

      id = R.id.supplier_custom_5;
      TextView supplierCustom5 = ViewBindings.findChildViewById(rootView, id);
      if (supplierCustom5 == null) {
        break missingId;
      }

      id = R.id.supplier_custom_6;
      TextView supplierCustom6 = ViewBindings.findChildViewById(rootView, id);
      if (supplierCustom6 == null) {
        break missingId;
      }

      id = R.id.supplier_custom_7;
      TextView supplierCustom7 = ViewBindings.findChildViewById(rootView, id);
      if (supplierCustom7 == null) {
        break missingId;
      }

      id = R.id.supplier_custom_8;
      TextView supplierCustom8 = ViewBindings.findChildViewById(rootView, id);
      if (supplierCustom8 == null) {
        break missingId;
      }

      // Label lookups follow all eight value lookups; a layout missing only labels still passes
      // the first eight checks before failing here.
      id = R.id.supplier_custom_label_1;
      TextView supplierCustomLabel1 = ViewBindings.findChildViewById(rootView, id);
      if (supplierCustomLabel1 == null) {
        break missingId;
      }

      id = R.id.supplier_custom_label_2;
      TextView supplierCustomLabel2 = ViewBindings.findChildViewById(rootView, id);
      if (supplierCustomLabel2 == null) {
        break missingId;
      }

      id = R.id.supplier_custom_label_3;
      TextView supplierCustomLabel3 = ViewBindings.findChildViewById(rootView, id);
      if (supplierCustomLabel3 == null) {
        break missingId;
      }

      id = R.id.supplier_custom_label_4;
      TextView supplierCustomLabel4 = ViewBindings.findChildViewById(rootView, id);
      if (supplierCustomLabel4 == null) {
        break missingId;
      }

      id = R.id.supplier_custom_label_5;
      TextView supplierCustomLabel5 = ViewBindings.findChildViewById(rootView, id);
      if (supplierCustomLabel5 == null) {
        break missingId;
      }

      id = R.id.supplier_custom_label_6;
      TextView supplierCustomLabel6 = ViewBindings.findChildViewById(rootView, id);
      if (supplierCustomLabel6 == null) {
        break missingId;
      }

      id = R.id.supplier_custom_label_7;
      TextView supplierCustomLabel7 = ViewBindings.findChildViewById(rootView, id);
      if (supplierCustomLabel7 == null) {
        break missingId;
      }

      id = R.id.supplier_custom_label_8;
      TextView supplierCustomLabel8 = ViewBindings.findChildViewById(rootView, id);
      if (supplierCustomLabel8 == null) {
        break missingId;
      }

      // The root is cast rather than looked up because findChildViewById searches only the root's
      // children and their descendants; a root that is not a ConstraintLayout throws
      // ClassCastException here, after all sixteen lookups succeeded.
      ConstraintLayout supplierMoreInfos = (ConstraintLayout) rootView;

      return new SupplierMoreInfosBinding((ConstraintLayout) rootView, supplierCustom1,
          supplierCustom2, supplierCustom3, supplierCustom4, supplierCustom5, supplierCustom6,
          supplierCustom7, supplierCustom8, supplierCustomLabel1, supplierCustomLabel2,
          supplierCustomLabel3, supplierCustomLabel4, supplierCustomLabel5, supplierCustomLabel6,
          supplierCustomLabel7, supplierCustomLabel8, supplierMoreInfos);
    }
    // getResourceName gives the full name in package:type/entry form, so the message reads like
    // Missing required view with ID: package:id/supplier_custom_label_5.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
