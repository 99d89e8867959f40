/*
 * Binds the activity_preferences_customers layout to typed fields. inflate builds the view tree
 * from it and passes the root to bind. bind casts the root to ConstraintLayout, looks up
 * twenty-two children by id in a fixed order and feeds them to the private constructor. The result
 * holds seven TextViews champ1 to champ7 and seven Spinners custom_2 to custom_8. It also holds
 * four more TextViews (email, gsm, tarif, tel) and four more Spinners (mail, mobile, num_tarif,
 * phone). A missing id stops bind with a NullPointerException naming the first id not found.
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
 * Instances come only from bind, since the constructor is private. Each field keeps the view found
 * at bind time and is never reassigned.
 */
public final class ActivityPreferencesCustomersBinding implements ViewBinding {
  /**
   * The same object as preferenceCustomer; both are the cast root that bind passes in.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Filled with the root view itself rather than a child found by id, so it has no lookup in bind.
   */
  @NonNull
  public final ConstraintLayout preferenceCustomer;

  /**
   * Seven TextViews numbered 1 to 7, each with its own id preference_customer_champN. The Spinner
   * fields below run from custom 2 to custom 8 instead.
   */
  @NonNull
  public final TextView preferenceCustomerChamp1;

  @NonNull
  public final TextView preferenceCustomerChamp2;

  @NonNull
  public final TextView preferenceCustomerChamp3;

  @NonNull
  public final TextView preferenceCustomerChamp4;

  @NonNull
  public final TextView preferenceCustomerChamp5;

  @NonNull
  public final TextView preferenceCustomerChamp6;

  @NonNull
  public final TextView preferenceCustomerChamp7;

  /**
   * Spinner ids put an underscore before the digit (preference_customer_custom_2), unlike the
   * champN TextView ids.
   */
  @NonNull
  public final Spinner preferenceCustomerCustom2;

  @NonNull
  public final Spinner preferenceCustomerCustom3;

  @NonNull
  public final Spinner preferenceCustomerCustom4;

  @NonNull
  public final Spinner preferenceCustomerCustom5;

  @NonNull
  public final Spinner preferenceCustomerCustom6;

  @NonNull
  public final Spinner preferenceCustomerCustom7;

  @NonNull
  public final Spinner preferenceCustomerCustom8;

  /**
   * Email, Gsm, Tarif and Tel are TextViews, while Mail, Mobile, NumTarif and Phone are Spinners.
   * The field type decides the cast in bind, so changing a widget's type in the layout makes bind
   * throw.
   */
  @NonNull
  public final TextView preferenceCustomerEmail;

  @NonNull
  public final TextView preferenceCustomerGsm;

  @NonNull
  public final Spinner preferenceCustomerMail;

  @NonNull
  public final Spinner preferenceCustomerMobile;

  /**
   * num_tarif is a separate id from tarif. The two are looked up independently and hold different
   * widget types.
   */
  @NonNull
  public final Spinner preferenceCustomerNumTarif;

  @NonNull
  public final Spinner preferenceCustomerPhone;

  @NonNull
  public final TextView preferenceCustomerTarif;

  @NonNull
  public final TextView preferenceCustomerTel;

  /**
   * Takes 24 views in field order, and bind must pass them in exactly this order. Several
   * neighbours share a type, so a swap would still compile and bind the wrong widget.
   */
  private ActivityPreferencesCustomersBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout preferenceCustomer, @NonNull TextView preferenceCustomerChamp1,
      @NonNull TextView preferenceCustomerChamp2, @NonNull TextView preferenceCustomerChamp3,
      @NonNull TextView preferenceCustomerChamp4, @NonNull TextView preferenceCustomerChamp5,
      @NonNull TextView preferenceCustomerChamp6, @NonNull TextView preferenceCustomerChamp7,
      @NonNull Spinner preferenceCustomerCustom2, @NonNull Spinner preferenceCustomerCustom3,
      @NonNull Spinner preferenceCustomerCustom4, @NonNull Spinner preferenceCustomerCustom5,
      @NonNull Spinner preferenceCustomerCustom6, @NonNull Spinner preferenceCustomerCustom7,
      @NonNull Spinner preferenceCustomerCustom8, @NonNull TextView preferenceCustomerEmail,
      @NonNull TextView preferenceCustomerGsm, @NonNull Spinner preferenceCustomerMail,
      @NonNull Spinner preferenceCustomerMobile, @NonNull Spinner preferenceCustomerNumTarif,
      @NonNull Spinner preferenceCustomerPhone, @NonNull TextView preferenceCustomerTarif,
      @NonNull TextView preferenceCustomerTel) {
    this.rootView = rootView;
    this.preferenceCustomer = preferenceCustomer;
    this.preferenceCustomerChamp1 = preferenceCustomerChamp1;
    this.preferenceCustomerChamp2 = preferenceCustomerChamp2;
    this.preferenceCustomerChamp3 = preferenceCustomerChamp3;
    this.preferenceCustomerChamp4 = preferenceCustomerChamp4;
    this.preferenceCustomerChamp5 = preferenceCustomerChamp5;
    this.preferenceCustomerChamp6 = preferenceCustomerChamp6;
    this.preferenceCustomerChamp7 = preferenceCustomerChamp7;
    this.preferenceCustomerCustom2 = preferenceCustomerCustom2;
    this.preferenceCustomerCustom3 = preferenceCustomerCustom3;
    this.preferenceCustomerCustom4 = preferenceCustomerCustom4;
    this.preferenceCustomerCustom5 = preferenceCustomerCustom5;
    this.preferenceCustomerCustom6 = preferenceCustomerCustom6;
    this.preferenceCustomerCustom7 = preferenceCustomerCustom7;
    this.preferenceCustomerCustom8 = preferenceCustomerCustom8;
    this.preferenceCustomerEmail = preferenceCustomerEmail;
    this.preferenceCustomerGsm = preferenceCustomerGsm;
    this.preferenceCustomerMail = preferenceCustomerMail;
    this.preferenceCustomerMobile = preferenceCustomerMobile;
    this.preferenceCustomerNumTarif = preferenceCustomerNumTarif;
    this.preferenceCustomerPhone = preferenceCustomerPhone;
    this.preferenceCustomerTarif = preferenceCustomerTarif;
    this.preferenceCustomerTel = preferenceCustomerTel;
  }

  /**
   * Returns the root stored at construction, the same instance as preferenceCustomer.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPreferencesCustomersBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPreferencesCustomersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns the layout's own root, not parent, which bind
    // needs as its root.
    View root = inflater.inflate(R.layout.activity_preferences_customers, parent, false);
    // A true attachToParent needs a non-null parent. The root is added before bind, so it stays
    // attached if bind throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any inflated tree of this layout. The root must be a ConstraintLayout and must hold
   * every id below with the listed widget type.
   */
  @NonNull
  public static ActivityPreferencesCustomersBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      // The cast comes first, so a root of the wrong type throws ClassCastException before any id
      // is checked.
      ConstraintLayout preferenceCustomer = (ConstraintLayout) rootView;

      id = R.id.preference_customer_champ1;
      // findChildViewById returns null when no view under rootView has the id, which triggers the
      // break. A view that is present but of a different class throws ClassCastException here
      // instead.
      TextView preferenceCustomerChamp1 = ViewBindings.findChildViewById(rootView, id);
      if (preferenceCustomerChamp1 == null) {
        break missingId;
      }

      id = R.id.preference_customer_champ2;
      TextView preferenceCustomerChamp2 = ViewBindings.findChildViewById(rootView, id);
      if (preferenceCustomerChamp2 == null) {
        break missingId;
      }

      id = R.id.preference_customer_champ3;
      TextView preferenceCustomerChamp3 = ViewBindings.findChildViewById(rootView, id);
      if (preferenceCustomerChamp3 == null) {
        break missingId;
      }

      id = R.id.preference_customer_champ4;
      TextView preferenceCustomerChamp4 = ViewBindings.findChildViewById(rootView, id);
      if (preferenceCustomerChamp4 == null) {
        break missingId;
      }

      id = R.id.preference_customer_champ5;
      TextView preferenceCustomerChamp5 = ViewBindings.findChildViewById(rootView, id);
      if (preferenceCustomerChamp5 == null) {
        break missingId;
      }

      id = R.id.preference_customer_champ6;
      TextView preferenceCustomerChamp6 = ViewBindings.findChildViewById(rootView, id);
      if (preferenceCustomerChamp6 == null) {
        break missingId;
      }

      id = R.id.preference_customer_champ7;
      TextView preferenceCustomerChamp7 = ViewBindings.findChildViewById(rootView, id);
      if (preferenceCustomerChamp7 == null) {
        break missingId;
      }

      // Spinner lookups start at custom_2 and run through custom_8, each against its own id.
      id = R.id.preference_customer_custom_2;
      Spinner preferenceCustomerCustom2 = ViewBindings.findChildViewById(rootView, id);
      if (preferenceCustomerCustom2 == null) {
        break missingId;
      }

      id = R.id.preference_customer_custom_3;
      Spinner preferenceCustomerCustom3 = ViewBindings.findChildViewById(rootView, id);
      if (preferenceCustomerCustom3 == null) {
        break missingId;
      }

      id = R.id.preference_customer_custom_4;
      Spinner preferenceCustomerCustom4 = ViewBindings.findChildViewById(rootView, id);
      if (preferenceCustomerCustom4 == null) {
        break missingId;
      }

      id = R.id.preference_customer_custom_5;
      Spinner preferenceCustomerCustom5 = ViewBindings.findChildViewById(rootView, id);
      if (preferenceCustomerCustom5 == null) {
        break missingId;
      }

      id = R.id.preference_customer_custom_6;
      Spinner preferenceCustomerCustom6 = ViewBindings.findChildViewById(rootView, id);
      if (preferenceCustomerCustom6 == null) {
        break missingId;
      }

      id = R.id.preference_customer_custom_7;
      Spinner preferenceCustomerCustom7 = ViewBindings.findChildViewById(rootView, id);
      if (preferenceCustomerCustom7 == null) {
        break missingId;
      }

      id = R.id.preference_customer_custom_8;
      Spinner preferenceCustomerCustom8 = ViewBindings.findChildViewById(rootView, id);
      if (preferenceCustomerCustom8 == null) {
        break missingId;
      }

      // Order decides which id is reported: with both email and tel absent, the break comes at
      // email and the message names preference_customer_email.
      id = R.id.preference_customer_email;
      TextView preferenceCustomerEmail = ViewBindings.findChildViewById(rootView, id);
      if (preferenceCustomerEmail == null) {
        break missingId;
      }

      id = R.id.preference_customer_gsm;
      TextView preferenceCustomerGsm = ViewBindings.findChildViewById(rootView, id);
      if (preferenceCustomerGsm == null) {
        break missingId;
      }

      id = R.id.preference_customer_mail;
      Spinner preferenceCustomerMail = ViewBindings.findChildViewById(rootView, id);
      if (preferenceCustomerMail == null) {
        break missingId;
      }

      id = R.id.preference_customer_mobile;
      Spinner preferenceCustomerMobile = ViewBindings.findChildViewById(rootView, id);
      if (preferenceCustomerMobile == null) {
        break missingId;
      }

      id = R.id.preference_customer_num_tarif;
      Spinner preferenceCustomerNumTarif = ViewBindings.findChildViewById(rootView, id);
      if (preferenceCustomerNumTarif == null) {
        break missingId;
      }

      id = R.id.preference_customer_phone;
      Spinner preferenceCustomerPhone = ViewBindings.findChildViewById(rootView, id);
      if (preferenceCustomerPhone == null) {
        break missingId;
      }

      id = R.id.preference_customer_tarif;
      TextView preferenceCustomerTarif = ViewBindings.findChildViewById(rootView, id);
      if (preferenceCustomerTarif == null) {
        break missingId;
      }

      id = R.id.preference_customer_tel;
      TextView preferenceCustomerTel = ViewBindings.findChildViewById(rootView, id);
      if (preferenceCustomerTel == null) {
        break missingId;
      }

      // The root is passed twice, as rootView and as preferenceCustomer; both are the same cast
      // view.
      return new ActivityPreferencesCustomersBinding((ConstraintLayout) rootView,
          preferenceCustomer, preferenceCustomerChamp1, preferenceCustomerChamp2,
          preferenceCustomerChamp3, preferenceCustomerChamp4, preferenceCustomerChamp5,
          preferenceCustomerChamp6, preferenceCustomerChamp7, preferenceCustomerCustom2,
          preferenceCustomerCustom3, preferenceCustomerCustom4, preferenceCustomerCustom5,
          preferenceCustomerCustom6, preferenceCustomerCustom7, preferenceCustomerCustom8,
          preferenceCustomerEmail, preferenceCustomerGsm, preferenceCustomerMail,
          preferenceCustomerMobile, preferenceCustomerNumTarif, preferenceCustomerPhone,
          preferenceCustomerTarif, preferenceCustomerTel);
    }
    // Each lookup sets id before searching, so id holds the one whose lookup returned null.
    // getResourceName renders it as package:type/entry for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is unchecked, so callers are not forced to catch it. A layout lacking any of
    // these ids fails on every bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
