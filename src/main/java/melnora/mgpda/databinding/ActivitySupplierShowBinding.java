/*
 * Turns the supplier-detail layout into typed view references. inflate loads
 * R.layout.activity_supplier_show and hands the inflated root to bind. bind looks up each required
 * child by id and passes them to the private constructor only once all are found. The instance
 * keeps them in public final fields, so callers read views through those fields instead of
 * repeating id lookups. getRoot returns the top ConstraintLayout, which is the same object stored
 * in supplierShow. A layout missing any listed id makes bind throw rather than return a partly
 * filled binding.
 */
package melnora.mgpda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import melnora.mgpda.R;

/**
 * Holds one reference per listed id. Every field is set once in the constructor and never
 * reassigned, so a binding stays tied to the view tree it was built from.
 */
public final class ActivitySupplierShowBinding implements ViewBinding {
  /**
   * The root passed to bind, cast to ConstraintLayout. It is private, so callers reach it only
   * through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * cpf1 through cpf8 are eight TextViews found under the root by the ids cpf1 to cpf8. bind fails
   * if any one of them is absent.
   */
  @NonNull
  public final TextView cpf1;

  @NonNull
  public final TextView cpf2;

  @NonNull
  public final TextView cpf3;

  @NonNull
  public final TextView cpf4;

  @NonNull
  public final TextView cpf5;

  @NonNull
  public final TextView cpf6;

  @NonNull
  public final TextView cpf7;

  @NonNull
  public final TextView cpf8;

  /**
   * Found by id supplier_pieces_list. The binding only holds the reference, so any adapter or
   * layout manager must be set by whoever uses it.
   */
  @NonNull
  public final RecyclerView supplierPiecesList;

  /**
   * This is not a child lookup: bind assigns the root view itself here, so it is the same object
   * getRoot returns.
   */
  @NonNull
  public final ConstraintLayout supplierShow;

  @NonNull
  public final TextView supplierShowAddress1;

  @NonNull
  public final TextView supplierShowAddress2;

  @NonNull
  public final TextView supplierShowCity;

  /**
   * Looked up by its own id, separate from supplier_show_city. Both ids must be present in the
   * layout; the same holds for the contact, mail, mobile and phone layout fields.
   */
  @NonNull
  public final LinearLayout supplierShowCityLayout;

  @NonNull
  public final TextView supplierShowCode;

  @NonNull
  public final TextView supplierShowCommandes;

  @NonNull
  public final TextView supplierShowContact;

  @NonNull
  public final LinearLayout supplierShowContactLayout;

  @NonNull
  public final TextView supplierShowFou;

  @NonNull
  public final TextView supplierShowMail;

  @NonNull
  public final LinearLayout supplierShowMailLayout;

  @NonNull
  public final TextView supplierShowMobile;

  /**
   * Both ImageViews for the mobile row are required like the text fields. A layout without either
   * image id fails in bind.
   */
  @NonNull
  public final ImageView supplierShowMobileImage;

  @NonNull
  public final TextView supplierShowMobileLabel;

  @NonNull
  public final LinearLayout supplierShowMobileLayout;

  @NonNull
  public final ImageView supplierShowMobileSmsImage;

  @NonNull
  public final TextView supplierShowName;

  @NonNull
  public final TextView supplierShowPhone;

  @NonNull
  public final LinearLayout supplierShowPhoneLayout;

  @NonNull
  public final TextView supplierShowPostalCode;

  /**
   * Private, so instances only come from bind, which has already rejected any null lookup. The
   * constructor just stores each argument.
   */
  private ActivitySupplierShowBinding(@NonNull ConstraintLayout rootView, @NonNull TextView cpf1,
      @NonNull TextView cpf2, @NonNull TextView cpf3, @NonNull TextView cpf4,
      @NonNull TextView cpf5, @NonNull TextView cpf6, @NonNull TextView cpf7,
      @NonNull TextView cpf8, @NonNull RecyclerView supplierPiecesList,
      @NonNull ConstraintLayout supplierShow, @NonNull TextView supplierShowAddress1,
      @NonNull TextView supplierShowAddress2, @NonNull TextView supplierShowCity,
      @NonNull LinearLayout supplierShowCityLayout, @NonNull TextView supplierShowCode,
      @NonNull TextView supplierShowCommandes, @NonNull TextView supplierShowContact,
      @NonNull LinearLayout supplierShowContactLayout, @NonNull TextView supplierShowFou,
      @NonNull TextView supplierShowMail, @NonNull LinearLayout supplierShowMailLayout,
      @NonNull TextView supplierShowMobile, @NonNull ImageView supplierShowMobileImage,
      @NonNull TextView supplierShowMobileLabel, @NonNull LinearLayout supplierShowMobileLayout,
      @NonNull ImageView supplierShowMobileSmsImage, @NonNull TextView supplierShowName,
      @NonNull TextView supplierShowPhone, @NonNull LinearLayout supplierShowPhoneLayout,
      @NonNull TextView supplierShowPostalCode) {
    this.rootView = rootView;
    this.cpf1 = cpf1;
    this.cpf2 = cpf2;
    this.cpf3 = cpf3;
    this.cpf4 = cpf4;
    this.cpf5 = cpf5;
    this.cpf6 = cpf6;
    this.cpf7 = cpf7;
    this.cpf8 = cpf8;
    this.supplierPiecesList = supplierPiecesList;
    this.supplierShow = supplierShow;
    this.supplierShowAddress1 = supplierShowAddress1;
    this.supplierShowAddress2 = supplierShowAddress2;
    this.supplierShowCity = supplierShowCity;
    this.supplierShowCityLayout = supplierShowCityLayout;
    this.supplierShowCode = supplierShowCode;
    this.supplierShowCommandes = supplierShowCommandes;
    this.supplierShowContact = supplierShowContact;
    this.supplierShowContactLayout = supplierShowContactLayout;
    this.supplierShowFou = supplierShowFou;
    this.supplierShowMail = supplierShowMail;
    this.supplierShowMailLayout = supplierShowMailLayout;
    this.supplierShowMobile = supplierShowMobile;
    this.supplierShowMobileImage = supplierShowMobileImage;
    this.supplierShowMobileLabel = supplierShowMobileLabel;
    this.supplierShowMobileLayout = supplierShowMobileLayout;
    this.supplierShowMobileSmsImage = supplierShowMobileSmsImage;
    this.supplierShowName = supplierShowName;
    this.supplierShowPhone = supplierShowPhone;
    this.supplierShowPhoneLayout = supplierShowPhoneLayout;
    this.supplierShowPostalCode = supplierShowPostalCode;
  }

  /**
   * Return type is narrowed to ConstraintLayout, so callers get the concrete layout type without
   * casting.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent. The layout's root layout attributes therefore get no LayoutParams,
   * and nothing is attached.
   */
  @NonNull
  public static ActivitySupplierShowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false. If attachToParent is true and parent is
   * null, addView throws NullPointerException.
   */
  @NonNull
  public static ActivitySupplierShowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. parent is passed only so it can generate
    // LayoutParams for the root. Attaching through the inflater would make it return the parent
    // instead of the inflated view, and bind would then search the wrong tree.
    View root = inflater.inflate(R.layout.activity_supplier_show, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Any failure in bind propagates from here. When attachToParent is true, the root has already
    // been added to parent by then.
    return bind(root);
  }

  /**
   * rootView must be a ConstraintLayout. Any other type fails with ClassCastException at the
   * supplierShow cast, and that cast runs only after the cpf and list lookups have passed.
   */
  @NonNull
  public static ActivitySupplierShowBinding bind(@NonNull View rootView) {
    // Every view is required; the first missing one is reported by its resource name.
    int id;
    // Each step stores the id in id before the lookup, so when break leaves the block the variable
    // still holds the id that was not found. For example, if supplier_show_mail and
    // supplier_show_phone are both missing, the break happens at supplier_show_mail and the
    // message names it; phone is never checked.
    missingId: {
      id = R.id.cpf1;
      TextView cpf1 = ViewBindings.findChildViewById(rootView, id);
      if (cpf1 == null) {
        break missingId;
      }

      id = R.id.cpf2;
      TextView cpf2 = ViewBindings.findChildViewById(rootView, id);
      if (cpf2 == null) {
        break missingId;
      }

      id = R.id.cpf3;
      TextView cpf3 = ViewBindings.findChildViewById(rootView, id);
      if (cpf3 == null) {
        break missingId;
      }

      id = R.id.cpf4;
      TextView cpf4 = ViewBindings.findChildViewById(rootView, id);
      if (cpf4 == null) {
        break missingId;
      }

      id = R.id.cpf5;
      TextView cpf5 = ViewBindings.findChildViewById(rootView, id);
      if (cpf5 == null) {
        break missingId;
      }

      id = R.id.cpf6;
      TextView cpf6 = ViewBindings.findChildViewById(rootView, id);
      if (cpf6 == null) {
        break missingId;
      }

      id = R.id.cpf7;
      TextView cpf7 = ViewBindings.findChildViewById(rootView, id);
      if (cpf7 == null) {
        break missingId;
      }

      id = R.id.cpf8;
      TextView cpf8 = ViewBindings.findChildViewById(rootView, id);
      if (cpf8 == null) {
        break missingId;
      }

      id = R.id.supplier_pieces_list;
      RecyclerView supplierPiecesList = ViewBindings.findChildViewById(rootView, id);
      if (supplierPiecesList == null) {
        break missingId;
      }

      // The root is reused here rather than looked up, because this id belongs to the root view
      // itself.
      ConstraintLayout supplierShow = (ConstraintLayout) rootView;

      id = R.id.supplier_show_address1;
      TextView supplierShowAddress1 = ViewBindings.findChildViewById(rootView, id);
      if (supplierShowAddress1 == null) {
        break missingId;
      }

      id = R.id.supplier_show_address2;
      TextView supplierShowAddress2 = ViewBindings.findChildViewById(rootView, id);
      if (supplierShowAddress2 == null) {
        break missingId;
      }

      id = R.id.supplier_show_city;
      TextView supplierShowCity = ViewBindings.findChildViewById(rootView, id);
      if (supplierShowCity == null) {
        break missingId;
      }

      id = R.id.supplier_show_city_layout;
      LinearLayout supplierShowCityLayout = ViewBindings.findChildViewById(rootView, id);
      if (supplierShowCityLayout == null) {
        break missingId;
      }

      id = R.id.supplier_show_code;
      TextView supplierShowCode = ViewBindings.findChildViewById(rootView, id);
      if (supplierShowCode == null) {
        break missingId;
      }

      id = R.id.supplier_show_commandes;
      TextView supplierShowCommandes = ViewBindings.findChildViewById(rootView, id);
      if (supplierShowCommandes == null) {
        break missingId;
      }

      id = R.id.supplier_show_contact;
      TextView supplierShowContact = ViewBindings.findChildViewById(rootView, id);
      if (supplierShowContact == null) {
        break missingId;
      }

      id = R.id.supplier_show_contact_layout;
      LinearLayout supplierShowContactLayout = ViewBindings.findChildViewById(rootView, id);
      if (supplierShowContactLayout == null) {
        break missingId;
      }

      id = R.id.supplier_show_fou;
      TextView supplierShowFou = ViewBindings.findChildViewById(rootView, id);
      if (supplierShowFou == null) {
        break missingId;
      }

      id = R.id.supplier_show_mail;
      TextView supplierShowMail = ViewBindings.findChildViewById(rootView, id);
      if (supplierShowMail == null) {
        break missingId;
      }

      id = R.id.supplier_show_mail_layout;
      LinearLayout supplierShowMailLayout = ViewBindings.findChildViewById(rootView, id);
      if (supplierShowMailLayout == null) {
        break missingId;
      }

      id = R.id.supplier_show_mobile;
      TextView supplierShowMobile = ViewBindings.findChildViewById(rootView, id);
      if (supplierShowMobile == null) {
        break missingId;
      }

      id = R.id.supplier_show_mobile_image;
      ImageView supplierShowMobileImage = ViewBindings.findChildViewById(rootView, id);
      if (supplierShowMobileImage == null) {
        break missingId;
      }

      id = R.id.supplier_show_mobile_label;
      TextView supplierShowMobileLabel = ViewBindings.findChildViewById(rootView, id);
      if (supplierShowMobileLabel == null) {
        break missingId;
      }

      id = R.id.supplier_show_mobile_layout;
      LinearLayout supplierShowMobileLayout = ViewBindings.findChildViewById(rootView, id);
      if (supplierShowMobileLayout == null) {
        break missingId;
      }

      id = R.id.supplier_show_mobile_sms_image;
      ImageView supplierShowMobileSmsImage = ViewBindings.findChildViewById(rootView, id);
      if (supplierShowMobileSmsImage == null) {
        break missingId;
      }

      id = R.id.supplier_show_name;
      TextView supplierShowName = ViewBindings.findChildViewById(rootView, id);
      if (supplierShowName == null) {
        break missingId;
      }

      id = R.id.supplier_show_phone;
      TextView supplierShowPhone = ViewBindings.findChildViewById(rootView, id);
      if (supplierShowPhone == null) {
        break missingId;
      }

      id = R.id.supplier_show_phone_layout;
      LinearLayout supplierShowPhoneLayout = ViewBindings.findChildViewById(rootView, id);
      if (supplierShowPhoneLayout == null) {
        break missingId;
      }

      id = R.id.supplier_show_postal_code;
      TextView supplierShowPostalCode = ViewBindings.findChildViewById(rootView, id);
      if (supplierShowPostalCode == null) {
        break missingId;
      }

      // rootView is cast again for the root argument. It is the same object as supplierShow, so
      // both arguments refer to one view.
      return new ActivitySupplierShowBinding((ConstraintLayout) rootView, cpf1, cpf2, cpf3, cpf4,
          cpf5, cpf6, cpf7, cpf8, supplierPiecesList, supplierShow, supplierShowAddress1,
          supplierShowAddress2, supplierShowCity, supplierShowCityLayout, supplierShowCode,
          supplierShowCommandes, supplierShowContact, supplierShowContactLayout, supplierShowFou,
          supplierShowMail, supplierShowMailLayout, supplierShowMobile, supplierShowMobileImage,
          supplierShowMobileLabel, supplierShowMobileLayout, supplierShowMobileSmsImage,
          supplierShowName, supplierShowPhone, supplierShowPhoneLayout, supplierShowPostalCode);
    }
    // getResourceName gives the full package:type/entry name. A missing supplier_show_phone
    // therefore shows up in the message ending in id/supplier_show_phone.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means a caller never receives a binding with unset
    // fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
