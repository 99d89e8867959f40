/*
 * Binds the activity_preference_product layout to typed fields. inflate builds the view tree from
 * that layout and passes its root to bind. bind looks up twenty child views by id and hands them,
 * with the root, to the private constructor. The result keeps one final reference per widget, so
 * callers read widgets as fields instead of searching the tree. The root must be a
 * ConstraintLayout, and every listed id must be present with the matching widget type; otherwise
 * bind throws before any binding exists.
 */
package melnora.mgpda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import melnora.mgpda.R;

/**
 * Instances come only from bind, because the constructor is private and bind holds the only call
 * to it. Every field is final and set once.
 */
public final class ActivityPreferenceProductBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is the same object as preferenceProduct, because bind passes the cast
   * root for both.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Not found by id: bind casts the root view itself into this field, so it is the root layout,
   * not one of its children.
   */
  @NonNull
  public final ConstraintLayout preferenceProduct;

  /**
   * Eight TextViews, champ1 to champ8. Each is looked up under its own id,
   * preference_product_champN, with no underscore before the digit.
   */
  @NonNull
  public final TextView preferenceProductChamp1;

  @NonNull
  public final TextView preferenceProductChamp2;

  @NonNull
  public final TextView preferenceProductChamp3;

  @NonNull
  public final TextView preferenceProductChamp4;

  @NonNull
  public final TextView preferenceProductChamp5;

  @NonNull
  public final TextView preferenceProductChamp6;

  @NonNull
  public final TextView preferenceProductChamp7;

  @NonNull
  public final TextView preferenceProductChamp8;

  /**
   * Eight Spinners, custom1 to custom8. Their ids put an underscore before the digit
   * (preference_product_custom_1), unlike the champN TextView ids, so keep that form when editing
   * bind.
   */
  @NonNull
  public final Spinner preferenceProductCustom1;

  @NonNull
  public final Spinner preferenceProductCustom2;

  @NonNull
  public final Spinner preferenceProductCustom3;

  @NonNull
  public final Spinner preferenceProductCustom4;

  @NonNull
  public final Spinner preferenceProductCustom5;

  @NonNull
  public final Spinner preferenceProductCustom6;

  @NonNull
  public final Spinner preferenceProductCustom7;

  @NonNull
  public final Spinner preferenceProductCustom8;

  /**
   * Desi and Ref are TextViews, while Designation and Reference are Spinners. Each has its own id,
   * so the field type decides which cast bind applies.
   */
  @NonNull
  public final TextView preferenceProductDesi;

  @NonNull
  public final Spinner preferenceProductDesignation;

  @NonNull
  public final TextView preferenceProductRef;

  @NonNull
  public final Spinner preferenceProductReference;

  /**
   * Stores each view unchanged and does no checks, since bind has already rejected every null
   * before calling it. Many neighbouring parameters share a type, so a swapped argument would
   * still compile.
   */
  private ActivityPreferenceProductBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout preferenceProduct, @NonNull TextView preferenceProductChamp1,
      @NonNull TextView preferenceProductChamp2, @NonNull TextView preferenceProductChamp3,
      @NonNull TextView preferenceProductChamp4, @NonNull TextView preferenceProductChamp5,
      @NonNull TextView preferenceProductChamp6, @NonNull TextView preferenceProductChamp7,
      @NonNull TextView preferenceProductChamp8, @NonNull Spinner preferenceProductCustom1,
      @NonNull Spinner preferenceProductCustom2, @NonNull Spinner preferenceProductCustom3,
      @NonNull Spinner preferenceProductCustom4, @NonNull Spinner preferenceProductCustom5,
      @NonNull Spinner preferenceProductCustom6, @NonNull Spinner preferenceProductCustom7,
      @NonNull Spinner preferenceProductCustom8, @NonNull TextView preferenceProductDesi,
      @NonNull Spinner preferenceProductDesignation, @NonNull TextView preferenceProductRef,
      @NonNull Spinner preferenceProductReference) {
    this.rootView = rootView;
    this.preferenceProduct = preferenceProduct;
    this.preferenceProductChamp1 = preferenceProductChamp1;
    this.preferenceProductChamp2 = preferenceProductChamp2;
    this.preferenceProductChamp3 = preferenceProductChamp3;
    this.preferenceProductChamp4 = preferenceProductChamp4;
    this.preferenceProductChamp5 = preferenceProductChamp5;
    this.preferenceProductChamp6 = preferenceProductChamp6;
    this.preferenceProductChamp7 = preferenceProductChamp7;
    this.preferenceProductChamp8 = preferenceProductChamp8;
    this.preferenceProductCustom1 = preferenceProductCustom1;
    this.preferenceProductCustom2 = preferenceProductCustom2;
    this.preferenceProductCustom3 = preferenceProductCustom3;
    this.preferenceProductCustom4 = preferenceProductCustom4;
    this.preferenceProductCustom5 = preferenceProductCustom5;
    this.preferenceProductCustom6 = preferenceProductCustom6;
    this.preferenceProductCustom7 = preferenceProductCustom7;
    this.preferenceProductCustom8 = preferenceProductCustom8;
    this.preferenceProductDesi = preferenceProductDesi;
    this.preferenceProductDesignation = preferenceProductDesignation;
    this.preferenceProductRef = preferenceProductRef;
    this.preferenceProductReference = preferenceProductReference;
  }

  /**
   * Returns the root stored at construction; the fields above are views found inside it.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root gets no layout params from a parent and stays detached.
   */
  @NonNull
  public static ActivityPreferenceProductBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A parent lets the inflater build layout params for the root, but attaching happens only
   * through addView below. With attachToParent true, parent must not be null, or addView throws a
   * NullPointerException.
   */
  @NonNull
  public static ActivityPreferenceProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so inflate returns the layout's own root rather than parent; bind
    // needs that root to cast it to ConstraintLayout.
    View root = inflater.inflate(R.layout.activity_preference_product, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The root is added to parent before bind runs. If bind then throws for a missing view, the
    // root stays attached to parent.
    return bind(root);
  }

  /**
   * Also accepts a tree that was inflated elsewhere. The root must be a ConstraintLayout that
   * holds every id below with the listed widget type.
   */
  @NonNull
  public static ActivityPreferenceProductBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // The labelled block lets any failed lookup jump to the shared error code after it. The block
    // can only be left by that break or by the return at its end.
    missingId: {
      // The cast comes before any lookup, so a root of the wrong type fails with
      // ClassCastException rather than with a missing-id message.
      ConstraintLayout preferenceProduct = (ConstraintLayout) rootView;

      id = R.id.preference_product_champ1;
      // findChildViewById searches beneath rootView and returns null when no view has the id,
      // which triggers the break. If a view of another class has this id, the assignment throws
      // ClassCastException instead.
      TextView preferenceProductChamp1 = ViewBindings.findChildViewById(rootView, id);
      if (preferenceProductChamp1 == null) {
        break missingId;
      }

      id = R.id.preference_product_champ2;
      TextView preferenceProductChamp2 = ViewBindings.findChildViewById(rootView, id);
      if (preferenceProductChamp2 == null) {
        break missingId;
      }

      id = R.id.preference_product_champ3;
      TextView preferenceProductChamp3 = ViewBindings.findChildViewById(rootView, id);
      if (preferenceProductChamp3 == null) {
        break missingId;
      }

      id = R.id.preference_product_champ4;
      TextView preferenceProductChamp4 = ViewBindings.findChildViewById(rootView, id);
      if (preferenceProductChamp4 == null) {
        break missingId;
      }

      id = R.id.preference_product_champ5;
      TextView preferenceProductChamp5 = ViewBindings.findChildViewById(rootView, id);
      if (preferenceProductChamp5 == null) {
        break missingId;
      }

      id = R.id.preference_product_champ6;
      TextView preferenceProductChamp6 = ViewBindings.findChildViewById(rootView, id);
      if (preferenceProductChamp6 == null) {
        break missingId;
      }

      id = R.id.preference_product_champ7;
      TextView preferenceProductChamp7 = ViewBindings.findChildViewById(rootView, id);
      if (preferenceProductChamp7 == null) {
        break missingId;
      }

      id = R.id.preference_product_champ8;
      TextView preferenceProductChamp8 = ViewBindings.findChildViewById(rootView, id);
      if (preferenceProductChamp8 == null) {
        break missingId;
      }

      // Spinner lookups follow the same pattern. Their order decides which id gets reported: with
      // both custom_3 and desi absent, the break comes at custom_3 and the message names it.
      id = R.id.preference_product_custom_1;
      Spinner preferenceProductCustom1 = ViewBindings.findChildViewById(rootView, id);
      if (preferenceProductCustom1 == null) {
        break missingId;
      }

      id = R.id.preference_product_custom_2;
      Spinner preferenceProductCustom2 = ViewBindings.findChildViewById(rootView, id);
      if (preferenceProductCustom2 == null) {
        break missingId;
      }

      id = R.id.preference_product_custom_3;
      Spinner preferenceProductCustom3 = ViewBindings.findChildViewById(rootView, id);
      if (preferenceProductCustom3 == null) {
        break missingId;
      }

      id = R.id.preference_product_custom_4;
      Spinner preferenceProductCustom4 = ViewBindings.findChildViewById(rootView, id);
      if (preferenceProductCustom4 == null) {
        break missingId;
      }

      id = R.id.preference_product_custom_5;
      Spinner preferenceProductCustom5 = ViewBindings.findChildViewById(rootView, id);
      if (preferenceProductCustom5 == null) {
        break missingId;
      }

      id = R.id.preference_product_custom_6;
      Spinner preferenceProductCustom6 = ViewBindings.findChildViewById(rootView, id);
      if (preferenceProductCustom6 == null) {
        break missingId;
      }

      id = R.id.preference_product_custom_7;
      Spinner preferenceProductCustom7 = ViewBindings.findChildViewById(rootView, id);
      if (preferenceProductCustom7 == null) {
        break missingId;
      }

      id = R.id.preference_product_custom_8;
      Spinner preferenceProductCustom8 = ViewBindings.findChildViewById(rootView, id);
      if (preferenceProductCustom8 == null) {
        break missingId;
      }

      id = R.id.preference_product_desi;
      TextView preferenceProductDesi = ViewBindings.findChildViewById(rootView, id);
      if (preferenceProductDesi == null) {
        break missingId;
      }

      id = R.id.preference_product_designation;
      Spinner preferenceProductDesignation = ViewBindings.findChildViewById(rootView, id);
      if (preferenceProductDesignation == null) {
        break missingId;
      }

      id = R.id.preference_product_ref;
      TextView preferenceProductRef = ViewBindings.findChildViewById(rootView, id);
      if (preferenceProductRef == null) {
        break missingId;
      }

      id = R.id.preference_product_reference;
      Spinner preferenceProductReference = ViewBindings.findChildViewById(rootView, id);
      if (preferenceProductReference == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order exactly. The root appears twice,
      // once cast here as rootView and once as preferenceProduct.
      return new ActivityPreferenceProductBinding((ConstraintLayout) rootView, preferenceProduct,
          preferenceProductChamp1, preferenceProductChamp2, preferenceProductChamp3,
          preferenceProductChamp4, preferenceProductChamp5, preferenceProductChamp6,
          preferenceProductChamp7, preferenceProductChamp8, preferenceProductCustom1,
          preferenceProductCustom2, preferenceProductCustom3, preferenceProductCustom4,
          preferenceProductCustom5, preferenceProductCustom6, preferenceProductCustom7,
          preferenceProductCustom8, preferenceProductDesi, preferenceProductDesignation,
          preferenceProductRef, preferenceProductReference);
    }
    // id still holds the last id tried, which is the one whose lookup returned null.
    // getResourceName turns it into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is unchecked, so callers are not forced to catch it. A layout lacking any of
    // these ids fails on every bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
