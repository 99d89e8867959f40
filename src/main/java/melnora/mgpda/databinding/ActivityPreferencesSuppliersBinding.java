/*
 * Binds the activity_preferences_suppliers layout: a ConstraintLayout root holding eleven
 * TextViews and eleven Spinners, each exposed as a final typed field. The inflate overloads
 * inflate the layout and hand its root to bind. bind first takes the root itself as one of the
 * fields, then looks up the other views by id in a fixed order. It either passes them all to the
 * private constructor or throws a NullPointerException naming the first id it could not find.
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

public final class ActivityPreferencesSuppliersBinding implements ViewBinding {
  /**
   * The layout root returned by getRoot; bind sets it from the view it was given, cast to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Not a separate child view: bind sets it to the root view itself, so it is always the same
   * object as rootView and getRoot().
   */
  @NonNull
  public final ConstraintLayout preferenceSupplier;

  /**
   * The numbered TextViews run from champ1 to champ8 and match the ids preference_supplier_champ1
   * to champ8 looked up in bind.
   */
  @NonNull
  public final TextView preferenceSupplierChamp1;

  @NonNull
  public final TextView preferenceSupplierChamp2;

  @NonNull
  public final TextView preferenceSupplierChamp3;

  @NonNull
  public final TextView preferenceSupplierChamp4;

  @NonNull
  public final TextView preferenceSupplierChamp5;

  @NonNull
  public final TextView preferenceSupplierChamp6;

  @NonNull
  public final TextView preferenceSupplierChamp7;

  @NonNull
  public final TextView preferenceSupplierChamp8;

  /**
   * These fields map to the ids preference_supplier_custom_1 to custom_8; the field names drop the
   * underscore before the number.
   */
  @NonNull
  public final Spinner preferenceSupplierCustom1;

  @NonNull
  public final Spinner preferenceSupplierCustom2;

  @NonNull
  public final Spinner preferenceSupplierCustom3;

  @NonNull
  public final Spinner preferenceSupplierCustom4;

  @NonNull
  public final Spinner preferenceSupplierCustom5;

  @NonNull
  public final Spinner preferenceSupplierCustom6;

  @NonNull
  public final Spinner preferenceSupplierCustom7;

  @NonNull
  public final Spinner preferenceSupplierCustom8;

  /**
   * email, gsm and tel are TextViews, while mail, mobile and phone are Spinners; bind assigns each
   * lookup to the matching type.
   */
  @NonNull
  public final TextView preferenceSupplierEmail;

  @NonNull
  public final TextView preferenceSupplierGsm;

  @NonNull
  public final Spinner preferenceSupplierMail;

  @NonNull
  public final Spinner preferenceSupplierMobile;

  @NonNull
  public final Spinner preferenceSupplierPhone;

  @NonNull
  public final TextView preferenceSupplierTel;

  /**
   * Private so that instances come only from bind, once all twenty-two child lookups have
   * succeeded; the arguments are stored as given.
   */
  private ActivityPreferencesSuppliersBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout preferenceSupplier, @NonNull TextView preferenceSupplierChamp1,
      @NonNull TextView preferenceSupplierChamp2, @NonNull TextView preferenceSupplierChamp3,
      @NonNull TextView preferenceSupplierChamp4, @NonNull TextView preferenceSupplierChamp5,
      @NonNull TextView preferenceSupplierChamp6, @NonNull TextView preferenceSupplierChamp7,
      @NonNull TextView preferenceSupplierChamp8, @NonNull Spinner preferenceSupplierCustom1,
      @NonNull Spinner preferenceSupplierCustom2, @NonNull Spinner preferenceSupplierCustom3,
      @NonNull Spinner preferenceSupplierCustom4, @NonNull Spinner preferenceSupplierCustom5,
      @NonNull Spinner preferenceSupplierCustom6, @NonNull Spinner preferenceSupplierCustom7,
      @NonNull Spinner preferenceSupplierCustom8, @NonNull TextView preferenceSupplierEmail,
      @NonNull TextView preferenceSupplierGsm, @NonNull Spinner preferenceSupplierMail,
      @NonNull Spinner preferenceSupplierMobile, @NonNull Spinner preferenceSupplierPhone,
      @NonNull TextView preferenceSupplierTel) {
    this.rootView = rootView;
    this.preferenceSupplier = preferenceSupplier;
    this.preferenceSupplierChamp1 = preferenceSupplierChamp1;
    this.preferenceSupplierChamp2 = preferenceSupplierChamp2;
    this.preferenceSupplierChamp3 = preferenceSupplierChamp3;
    this.preferenceSupplierChamp4 = preferenceSupplierChamp4;
    this.preferenceSupplierChamp5 = preferenceSupplierChamp5;
    this.preferenceSupplierChamp6 = preferenceSupplierChamp6;
    this.preferenceSupplierChamp7 = preferenceSupplierChamp7;
    this.preferenceSupplierChamp8 = preferenceSupplierChamp8;
    this.preferenceSupplierCustom1 = preferenceSupplierCustom1;
    this.preferenceSupplierCustom2 = preferenceSupplierCustom2;
    this.preferenceSupplierCustom3 = preferenceSupplierCustom3;
    this.preferenceSupplierCustom4 = preferenceSupplierCustom4;
    this.preferenceSupplierCustom5 = preferenceSupplierCustom5;
    this.preferenceSupplierCustom6 = preferenceSupplierCustom6;
    this.preferenceSupplierCustom7 = preferenceSupplierCustom7;
    this.preferenceSupplierCustom8 = preferenceSupplierCustom8;
    this.preferenceSupplierEmail = preferenceSupplierEmail;
    this.preferenceSupplierGsm = preferenceSupplierGsm;
    this.preferenceSupplierMail = preferenceSupplierMail;
    this.preferenceSupplierMobile = preferenceSupplierMobile;
    this.preferenceSupplierPhone = preferenceSupplierPhone;
    this.preferenceSupplierTel = preferenceSupplierTel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPreferencesSuppliersBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): there is no parent, so the root gets no
    // parent-derived layout params and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPreferencesSuppliersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater returns the layout root itself rather
    // than the parent. The parent only supplies layout params for the root.
    View root = inflater.inflate(R.layout.activity_preferences_suppliers, parent, false);
    if (attachToParent) {
      // attachToParent set to true with a null parent throws a NullPointerException here, before
      // bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPreferencesSuppliersBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, used for the error message.
    int id;
    missingId: {
      // The cast happens before any id lookup. A root of another type throws a ClassCastException
      // here and never produces a missing-id message.
      ConstraintLayout preferenceSupplier = (ConstraintLayout) rootView;

      // Lookups run in this order: champ1 to champ8, custom_1 to custom_8, then email, gsm, mail,
      // mobile, phone and tel. When several views are missing, this order decides which id the
      // error names.
      id = R.id.preference_supplier_champ1;
      // findChildViewById searches below rootView and returns a generic type that is cast on
      // assignment. A view with this id but a different class throws a ClassCastException instead
      // of breaking out.
      TextView preferenceSupplierChamp1 = ViewBindings.findChildViewById(rootView, id);
      if (preferenceSupplierChamp1 == null) {
        break missingId;
      }

      id = R.id.preference_supplier_champ2;
      TextView preferenceSupplierChamp2 = ViewBindings.findChildViewById(rootView, id);
      if (preferenceSupplierChamp2 == null) {
        break missingId;
      }

      id = R.id.preference_supplier_champ3;
      TextView preferenceSupplierChamp3 = ViewBindings.findChildViewById(rootView, id);
      if (preferenceSupplierChamp3 == null) {
        break missingId;
      }

      id = R.id.preference_supplier_champ4;
      TextView preferenceSupplierChamp4 = ViewBindings.findChildViewById(rootView, id);
      if (preferenceSupplierChamp4 == null) {
        break missingId;
      }

      id = R.id.preference_supplier_champ5;
      TextView preferenceSupplierChamp5 = ViewBindings.findChildViewById(rootView, id);
      if (preferenceSupplierChamp5 == null) {
        break missingId;
      }

      id = R.id.preference_supplier_champ6;
      TextView preferenceSupplierChamp6 = ViewBindings.findChildViewById(rootView, id);
      if (preferenceSupplierChamp6 == null) {
        break missingId;
      }

      id = R.id.preference_supplier_champ7;
      TextView preferenceSupplierChamp7 = ViewBindings.findChildViewById(rootView, id);
      if (preferenceSupplierChamp7 == null) {
        break missingId;
      }

      id = R.id.preference_supplier_champ8;
      TextView preferenceSupplierChamp8 = ViewBindings.findChildViewById(rootView, id);
      if (preferenceSupplierChamp8 == null) {
        break missingId;
      }

      id = R.id.preference_supplier_custom_1;
      // Each Spinner assignment carries the same cast, so if the layout changes one of these ids
      // to a plain TextView, bind fails with a ClassCastException rather than a missing-view
      // error.
      Spinner preferenceSupplierCustom1 = ViewBindings.findChildViewById(rootView, id);
      if (preferenceSupplierCustom1 == null) {
        break missingId;
      }

      id = R.id.preference_supplier_custom_2;
      Spinner preferenceSupplierCustom2 = ViewBindings.findChildViewById(rootView, id);
      if (preferenceSupplierCustom2 == null) {
        break missingId;
      }

      id = R.id.preference_supplier_custom_3;
      Spinner preferenceSupplierCustom3 = ViewBindings.findChildViewById(rootView, id);
      if (preferenceSupplierCustom3 == null) {
        break missingId;
      }

      id = R.id.preference_supplier_custom_4;
      Spinner preferenceSupplierCustom4 = ViewBindings.findChildViewById(rootView, id);
      if (preferenceSupplierCustom4 == null) {
        break missingId;
      }

      id = R.id.preference_supplier_custom_5;
      Spinner preferenceSupplierCustom5 = ViewBindings.findChildViewById(rootView, id);
      if (preferenceSupplierCustom5 == null) {
        break missingId;
      }

      id = R.id.preference_supplier_custom_6;
      Spinner preferenceSupplierCustom6 = ViewBindings.findChildViewById(rootView, id);
      if (preferenceSupplierCustom6 == null) {
        break missingId;
      }

      id = R.id.preference_supplier_custom_7;
      Spinner preferenceSupplierCustom7 = ViewBindings.findChildViewById(rootView, id);
      if (preferenceSupplierCustom7 == null) {
        break missingId;
      }

      id = R.id.preference_supplier_custom_8;
      Spinner preferenceSupplierCustom8 = ViewBindings.findChildViewById(rootView, id);
      if (preferenceSupplierCustom8 == null) {
        break missingId;
      }

      id = R.id.preference_supplier_email;
      TextView preferenceSupplierEmail = ViewBindings.findChildViewById(rootView, id);
      if (preferenceSupplierEmail == null) {
        break missingId;
      }

      id = R.id.preference_supplier_gsm;
      TextView preferenceSupplierGsm = ViewBindings.findChildViewById(rootView, id);
      if (preferenceSupplierGsm == null) {
        break missingId;
      }

      id = R.id.preference_supplier_mail;
      // mail is a Spinner while email above is a TextView. Changing either view's class in the
      // layout without changing its declared type here makes bind throw.
      Spinner preferenceSupplierMail = ViewBindings.findChildViewById(rootView, id);
      if (preferenceSupplierMail == null) {
        break missingId;
      }

      id = R.id.preference_supplier_mobile;
      Spinner preferenceSupplierMobile = ViewBindings.findChildViewById(rootView, id);
      if (preferenceSupplierMobile == null) {
        break missingId;
      }

      id = R.id.preference_supplier_phone;
      Spinner preferenceSupplierPhone = ViewBindings.findChildViewById(rootView, id);
      if (preferenceSupplierPhone == null) {
        break missingId;
      }

      id = R.id.preference_supplier_tel;
      TextView preferenceSupplierTel = ViewBindings.findChildViewById(rootView, id);
      if (preferenceSupplierTel == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The root goes in twice, cast again as rootView
      // and already held as preferenceSupplier, so both fields point to the same view.
      return new ActivityPreferencesSuppliersBinding((ConstraintLayout) rootView,
          preferenceSupplier, preferenceSupplierChamp1, preferenceSupplierChamp2,
          preferenceSupplierChamp3, preferenceSupplierChamp4, preferenceSupplierChamp5,
          preferenceSupplierChamp6, preferenceSupplierChamp7, preferenceSupplierChamp8,
          preferenceSupplierCustom1, preferenceSupplierCustom2, preferenceSupplierCustom3,
          preferenceSupplierCustom4, preferenceSupplierCustom5, preferenceSupplierCustom6,
          preferenceSupplierCustom7, preferenceSupplierCustom8, preferenceSupplierEmail,
          preferenceSupplierGsm, preferenceSupplierMail, preferenceSupplierMobile,
          preferenceSupplierPhone, preferenceSupplierTel);
    }
    // getResourceName gives the full name, e.g. "melnora.mgpda:id/preference_supplier_tel"
    // when that view is the first one missing.
    String missingId = rootView.getResources().getResourceName(id);
    // bind never returns null; a missing child always ends in this exception, and its message
    // carries the package-qualified resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
