/*
 * Binds the activity_customer_show layout to final typed fields, one for each of its 30 named
 * views, alongside the ConstraintLayout root. Both inflate overloads inflate the layout and hand
 * the root to bind. bind looks up 29 children by id, casts the root itself into customerShow, and
 * passes everything to the private constructor. If any lookup returns null, bind throws a
 * NullPointerException naming the first id not found, so a binding that is returned never holds a
 * null field.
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

public final class ActivityCustomerShowBinding implements ViewBinding {
  /**
   * The layout's root, kept private and reachable only through getRoot(); bind takes it from the
   * view it is given, cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * cpc2 to cpc8 are seven TextViews found by ids of the same names, and bind looks them up first,
   * in that order; if cpc4 and cpc7 are both absent, the error names cpc4.
   */
  @NonNull
  public final TextView cpc2;

  @NonNull
  public final TextView cpc3;

  @NonNull
  public final TextView cpc4;

  @NonNull
  public final TextView cpc5;

  @NonNull
  public final TextView cpc6;

  @NonNull
  public final TextView cpc7;

  @NonNull
  public final TextView cpc8;

  /**
   * Only the view reference is held here; this binding sets no adapter or layout manager on the
   * RecyclerView, so those are left for the caller to attach.
   */
  @NonNull
  public final RecyclerView customerPiecesList;

  /**
   * The same object as rootView: bind casts the root into this field instead of searching for a
   * child, so this view is never looked up by id.
   */
  @NonNull
  public final ConstraintLayout customerShow;

  @NonNull
  public final TextView customerShowAddress1;

  @NonNull
  public final TextView customerShowAddress2;

  @NonNull
  public final TextView customerShowCity;

  @NonNull
  public final LinearLayout customerShowCityLayout;

  @NonNull
  public final TextView customerShowClient;

  @NonNull
  public final TextView customerShowCode;

  @NonNull
  public final TextView customerShowContact;

  @NonNull
  public final LinearLayout customerShowContactLayout;

  @NonNull
  public final TextView customerShowMail;

  @NonNull
  public final LinearLayout customerShowMailLayout;

  @NonNull
  public final TextView customerShowMobile;

  @NonNull
  public final ImageView customerShowMobileImage;

  @NonNull
  public final TextView customerShowMobileLabel;

  @NonNull
  public final LinearLayout customerShowMobileLayout;

  @NonNull
  public final ImageView customerShowMobileSmsImage;

  @NonNull
  public final TextView customerShowName;

  @NonNull
  public final TextView customerShowPhone;

  @NonNull
  public final LinearLayout customerShowPhoneLayout;

  @NonNull
  public final TextView customerShowPieces;

  @NonNull
  public final TextView customerShowPostalCode;

  @NonNull
  public final TextView customerShowTarif;

  private ActivityCustomerShowBinding(@NonNull ConstraintLayout rootView, @NonNull TextView cpc2,
      @NonNull TextView cpc3, @NonNull TextView cpc4, @NonNull TextView cpc5,
      @NonNull TextView cpc6, @NonNull TextView cpc7, @NonNull TextView cpc8,
      @NonNull RecyclerView customerPiecesList, @NonNull ConstraintLayout customerShow,
      @NonNull TextView customerShowAddress1, @NonNull TextView customerShowAddress2,
      @NonNull TextView customerShowCity, @NonNull LinearLayout customerShowCityLayout,
      @NonNull TextView customerShowClient, @NonNull TextView customerShowCode,
      @NonNull TextView customerShowContact, @NonNull LinearLayout customerShowContactLayout,
      @NonNull TextView customerShowMail, @NonNull LinearLayout customerShowMailLayout,
      @NonNull TextView customerShowMobile, @NonNull ImageView customerShowMobileImage,
      @NonNull TextView customerShowMobileLabel, @NonNull LinearLayout customerShowMobileLayout,
      @NonNull ImageView customerShowMobileSmsImage, @NonNull TextView customerShowName,
      @NonNull TextView customerShowPhone, @NonNull LinearLayout customerShowPhoneLayout,
      @NonNull TextView customerShowPieces, @NonNull TextView customerShowPostalCode,
      @NonNull TextView customerShowTarif) {
    // Plain assignments in parameter order, with no checks, because bind has already rejected any
    // null.
    this.rootView = rootView;
    this.cpc2 = cpc2;
    this.cpc3 = cpc3;
    this.cpc4 = cpc4;
    this.cpc5 = cpc5;
    this.cpc6 = cpc6;
    this.cpc7 = cpc7;
    this.cpc8 = cpc8;
    this.customerPiecesList = customerPiecesList;
    this.customerShow = customerShow;
    this.customerShowAddress1 = customerShowAddress1;
    this.customerShowAddress2 = customerShowAddress2;
    this.customerShowCity = customerShowCity;
    this.customerShowCityLayout = customerShowCityLayout;
    this.customerShowClient = customerShowClient;
    this.customerShowCode = customerShowCode;
    this.customerShowContact = customerShowContact;
    this.customerShowContactLayout = customerShowContactLayout;
    this.customerShowMail = customerShowMail;
    this.customerShowMailLayout = customerShowMailLayout;
    this.customerShowMobile = customerShowMobile;
    this.customerShowMobileImage = customerShowMobileImage;
    this.customerShowMobileLabel = customerShowMobileLabel;
    this.customerShowMobileLayout = customerShowMobileLayout;
    this.customerShowMobileSmsImage = customerShowMobileSmsImage;
    this.customerShowName = customerShowName;
    this.customerShowPhone = customerShowPhone;
    this.customerShowPhoneLayout = customerShowPhoneLayout;
    this.customerShowPieces = customerShowPieces;
    this.customerShowPostalCode = customerShowPostalCode;
    this.customerShowTarif = customerShowTarif;
  }

  /**
   * Narrows ViewBinding's View return type to ConstraintLayout, so callers get the root typed
   * without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching; with a null parent the LayoutInflater builds no
   * LayoutParams from the root's layout_ attributes, so the container the root is later added to
   * decides its size.
   */
  @NonNull
  public static ActivityCustomerShowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent requires a non-null parent; with null, parent.addView throws a
   * NullPointerException after the layout has already been inflated.
   */
  @NonNull
  public static ActivityCustomerShowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, even when attachToParent is true. Passing parent still lets
    // the inflater build LayoutParams from it, and not attaching keeps inflate returning the
    // layout root rather than parent, which bind needs to search and cast.
    View root = inflater.inflate(R.layout.activity_customer_show, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Every inflate path ends in bind, so a layout that lacks a view fails here rather than on the
    // view's first use.
    return bind(root);
  }

  /**
   * rootView must be the root of activity_customer_show: each id is searched beneath it and it is
   * cast to ConstraintLayout. Lookups run in a fixed order and stop at the first failure.
   */
  @NonNull
  public static ActivityCustomerShowBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    int id;
    // The labelled block stands in for one flag per view. Any break leaves the block with id still
    // set to the failed lookup. The code after the block is reached only by such a break, because
    // the block otherwise ends in return.
    missingId: {
      // Each step sets id before its lookup, so on failure id already names the view that was not
      // found; swapping the set and the lookup would report the previous id instead.
      id = R.id.cpc2;
      // findChildViewById is generic, so the TextView type comes from this assignment. A view with
      // this id but of another class fails with ClassCastException rather than the missing-view
      // message.
      TextView cpc2 = ViewBindings.findChildViewById(rootView, id);
      if (cpc2 == null) {
        break missingId;
      }

      id = R.id.cpc3;
      TextView cpc3 = ViewBindings.findChildViewById(rootView, id);
      if (cpc3 == null) {
        break missingId;
      }

      id = R.id.cpc4;
      TextView cpc4 = ViewBindings.findChildViewById(rootView, id);
      if (cpc4 == null) {
        break missingId;
      }

      id = R.id.cpc5;
      TextView cpc5 = ViewBindings.findChildViewById(rootView, id);
      if (cpc5 == null) {
        break missingId;
      }

      id = R.id.cpc6;
      TextView cpc6 = ViewBindings.findChildViewById(rootView, id);
      if (cpc6 == null) {
        break missingId;
      }

      id = R.id.cpc7;
      TextView cpc7 = ViewBindings.findChildViewById(rootView, id);
      if (cpc7 == null) {
        break missingId;
      }

      id = R.id.cpc8;
      TextView cpc8 = ViewBindings.findChildViewById(rootView, id);
      if (cpc8 == null) {
        break missingId;
      }

      id = R.id.customer_pieces_list;
      RecyclerView customerPiecesList = ViewBindings.findChildViewById(rootView, id);
      if (customerPiecesList == null) {
        break missingId;
      }

      // No lookup and no id update here, because the root itself is the customerShow view. If
      // rootView is not a ConstraintLayout, this cast throws ClassCastException once the eight
      // lookups above have passed and before any later lookup runs.
      ConstraintLayout customerShow = (ConstraintLayout) rootView;

      id = R.id.customer_show_address1;
      TextView customerShowAddress1 = ViewBindings.findChildViewById(rootView, id);
      if (customerShowAddress1 == null) {
        break missingId;
      }

      id = R.id.customer_show_address2;
      TextView customerShowAddress2 = ViewBindings.findChildViewById(rootView, id);
      if (customerShowAddress2 == null) {
        break missingId;
      }

      id = R.id.customer_show_city;
      TextView customerShowCity = ViewBindings.findChildViewById(rootView, id);
      if (customerShowCity == null) {
        break missingId;
      }

      id = R.id.customer_show_city_layout;
      LinearLayout customerShowCityLayout = ViewBindings.findChildViewById(rootView, id);
      if (customerShowCityLayout == null) {
        break missingId;
      }

      id = R.id.customer_show_client;
      TextView customerShowClient = ViewBindings.findChildViewById(rootView, id);
      if (customerShowClient == null) {
        break missingId;
      }

      id = R.id.customer_show_code;
      TextView customerShowCode = ViewBindings.findChildViewById(rootView, id);
      if (customerShowCode == null) {
        break missingId;
      }

      id = R.id.customer_show_contact;
      TextView customerShowContact = ViewBindings.findChildViewById(rootView, id);
      if (customerShowContact == null) {
        break missingId;
      }

      id = R.id.customer_show_contact_layout;
      LinearLayout customerShowContactLayout = ViewBindings.findChildViewById(rootView, id);
      if (customerShowContactLayout == null) {
        break missingId;
      }

      id = R.id.customer_show_mail;
      TextView customerShowMail = ViewBindings.findChildViewById(rootView, id);
      if (customerShowMail == null) {
        break missingId;
      }

      id = R.id.customer_show_mail_layout;
      LinearLayout customerShowMailLayout = ViewBindings.findChildViewById(rootView, id);
      if (customerShowMailLayout == null) {
        break missingId;
      }

      id = R.id.customer_show_mobile;
      TextView customerShowMobile = ViewBindings.findChildViewById(rootView, id);
      if (customerShowMobile == null) {
        break missingId;
      }

      id = R.id.customer_show_mobile_image;
      ImageView customerShowMobileImage = ViewBindings.findChildViewById(rootView, id);
      if (customerShowMobileImage == null) {
        break missingId;
      }

      id = R.id.customer_show_mobile_label;
      TextView customerShowMobileLabel = ViewBindings.findChildViewById(rootView, id);
      if (customerShowMobileLabel == null) {
        break missingId;
      }

      id = R.id.customer_show_mobile_layout;
      LinearLayout customerShowMobileLayout = ViewBindings.findChildViewById(rootView, id);
      if (customerShowMobileLayout == null) {
        break missingId;
      }

      id = R.id.customer_show_mobile_sms_image;
      ImageView customerShowMobileSmsImage = ViewBindings.findChildViewById(rootView, id);
      if (customerShowMobileSmsImage == null) {
        break missingId;
      }

      id = R.id.customer_show_name;
      TextView customerShowName = ViewBindings.findChildViewById(rootView, id);
      if (customerShowName == null) {
        break missingId;
      }

      id = R.id.customer_show_phone;
      TextView customerShowPhone = ViewBindings.findChildViewById(rootView, id);
      if (customerShowPhone == null) {
        break missingId;
      }

      id = R.id.customer_show_phone_layout;
      LinearLayout customerShowPhoneLayout = ViewBindings.findChildViewById(rootView, id);
      if (customerShowPhoneLayout == null) {
        break missingId;
      }

      id = R.id.customer_show_pieces;
      TextView customerShowPieces = ViewBindings.findChildViewById(rootView, id);
      if (customerShowPieces == null) {
        break missingId;
      }

      id = R.id.customer_show_postal_code;
      TextView customerShowPostalCode = ViewBindings.findChildViewById(rootView, id);
      if (customerShowPostalCode == null) {
        break missingId;
      }

      id = R.id.customer_show_tarif;
      TextView customerShowTarif = ViewBindings.findChildViewById(rootView, id);
      if (customerShowTarif == null) {
        break missingId;
      }

      // Reached only when all 29 lookups returned views; rootView and customerShow end up as the
      // same ConstraintLayout.
      return new ActivityCustomerShowBinding((ConstraintLayout) rootView, cpc2, cpc3, cpc4, cpc5,
          cpc6, cpc7, cpc8, customerPiecesList, customerShow, customerShowAddress1,
          customerShowAddress2, customerShowCity, customerShowCityLayout, customerShowClient,
          customerShowCode, customerShowContact, customerShowContactLayout, customerShowMail,
          customerShowMailLayout, customerShowMobile, customerShowMobileImage,
          customerShowMobileLabel, customerShowMobileLayout, customerShowMobileSmsImage,
          customerShowName, customerShowPhone, customerShowPhoneLayout, customerShowPieces,
          customerShowPostalCode, customerShowTarif);
    }
    // getResourceName gives the full name, for example "melnora.mgpda:id/cpc2", which is
    // easier to trace than the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown here even though nothing was dereferenced. Neither inflate
    // overload catches it, so callers of inflate or bind receive it directly.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
