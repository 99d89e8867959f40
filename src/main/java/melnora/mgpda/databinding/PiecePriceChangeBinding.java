/*
 * Binds the piece_price_change layout, a ConstraintLayout holding twelve TextViews in price and
 * label pairs, two EditTexts, another TextView, a Spinner and three LinearLayouts. Callers get an
 * instance from either inflate overload, which inflates the layout and delegates to bind, or they
 * call bind directly on a view that is already inflated. bind resolves nineteen child views by id
 * in a fixed order and stops at the first one that is absent. It then throws an exception carrying
 * that id's resource name. piecePriceChange and the root are the same object.
 */
package melnora.mgpda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import melnora.mgpda.R;

public final class PiecePriceChangeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout pieceChangePriceManualLayout;

  @NonNull
  public final TextView piecePrice1;

  @NonNull
  public final TextView piecePrice1Label;

  @NonNull
  public final TextView piecePrice2;

  @NonNull
  public final TextView piecePrice2Label;

  @NonNull
  public final TextView piecePrice3;

  @NonNull
  public final TextView piecePrice3Label;

  @NonNull
  public final TextView piecePrice4;

  @NonNull
  public final TextView piecePrice4Label;

  @NonNull
  public final TextView piecePrice5;

  @NonNull
  public final TextView piecePrice5Label;

  @NonNull
  public final TextView piecePrice6;

  @NonNull
  public final TextView piecePrice6Label;

  /**
   * This field is not looked up by id. bind assigns the root view itself here, so this field and
   * getRoot return the same ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout piecePriceChange;

  @NonNull
  public final LinearLayout piecePriceChangeLayout;

  @NonNull
  public final LinearLayout piecePriceChangePasswordLayout;

  @NonNull
  public final EditText piecePriceEdit;

  @NonNull
  public final TextView piecePriceEditLabel;

  @NonNull
  public final EditText piecePriceEditPassword;

  @NonNull
  public final Spinner pieceSavePrice;

  /**
   * The constructor is private, so instances come only from bind, which first makes sure every
   * argument was found. The fields are final and are never reassigned.
   */
  private PiecePriceChangeBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout pieceChangePriceManualLayout, @NonNull TextView piecePrice1,
      @NonNull TextView piecePrice1Label, @NonNull TextView piecePrice2,
      @NonNull TextView piecePrice2Label, @NonNull TextView piecePrice3,
      @NonNull TextView piecePrice3Label, @NonNull TextView piecePrice4,
      @NonNull TextView piecePrice4Label, @NonNull TextView piecePrice5,
      @NonNull TextView piecePrice5Label, @NonNull TextView piecePrice6,
      @NonNull TextView piecePrice6Label, @NonNull ConstraintLayout piecePriceChange,
      @NonNull LinearLayout piecePriceChangeLayout,
      @NonNull LinearLayout piecePriceChangePasswordLayout, @NonNull EditText piecePriceEdit,
      @NonNull TextView piecePriceEditLabel, @NonNull EditText piecePriceEditPassword,
      @NonNull Spinner pieceSavePrice) {
    this.rootView = rootView;
    this.pieceChangePriceManualLayout = pieceChangePriceManualLayout;
    this.piecePrice1 = piecePrice1;
    this.piecePrice1Label = piecePrice1Label;
    this.piecePrice2 = piecePrice2;
    this.piecePrice2Label = piecePrice2Label;
    this.piecePrice3 = piecePrice3;
    this.piecePrice3Label = piecePrice3Label;
    this.piecePrice4 = piecePrice4;
    this.piecePrice4Label = piecePrice4Label;
    this.piecePrice5 = piecePrice5;
    this.piecePrice5Label = piecePrice5Label;
    this.piecePrice6 = piecePrice6;
    this.piecePrice6Label = piecePrice6Label;
    this.piecePriceChange = piecePriceChange;
    this.piecePriceChangeLayout = piecePriceChangeLayout;
    this.piecePriceChangePasswordLayout = piecePriceChangePasswordLayout;
    this.piecePriceEdit = piecePriceEdit;
    this.piecePriceEditLabel = piecePriceEditLabel;
    this.piecePriceEditPassword = piecePriceEditPassword;
    this.pieceSavePrice = pieceSavePrice;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PiecePriceChangeBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload inflates without a parent, so the layout's root gets no parent-derived layout
    // parameters and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PiecePriceChangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. When attachToParent is true, the view is added by addView
    // instead, which means parent must be non-null in that case.
    View root = inflater.inflate(R.layout.piece_price_change, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * bind accepts a view already inflated from piece_price_change and performs no inflation itself.
   * It only keeps references to the views it finds, so calling it twice on the same root yields
   * two bindings over the same views.
   */
  @NonNull
  public static PiecePriceChangeBinding bind(@NonNull View rootView) {
    // Breaking out of the block reports the id of the first missing view.
    int id;
    missingId: {
      // The lookups run in this order, so when several views are absent the exception names the
      // earliest one. For example, with piece_price_1 and piece_save_price both missing, id still
      // holds piece_price_1 when the break happens.
      id = R.id.piece_change_price_manual_layout;
      LinearLayout pieceChangePriceManualLayout = ViewBindings.findChildViewById(rootView, id);
      if (pieceChangePriceManualLayout == null) {
        break missingId;
      }

      id = R.id.piece_price_1;
      TextView piecePrice1 = ViewBindings.findChildViewById(rootView, id);
      if (piecePrice1 == null) {
        break missingId;
      }

      id = R.id.piece_price_1_label;
      TextView piecePrice1Label = ViewBindings.findChildViewById(rootView, id);
      if (piecePrice1Label == null) {
        break missingId;
      }

      id = R.id.piece_price_2;
      TextView piecePrice2 = ViewBindings.findChildViewById(rootView, id);
      if (piecePrice2 == null) {
        break missingId;
      }

      id = R.id.piece_price_2_label;
      TextView piecePrice2Label = ViewBindings.findChildViewById(rootView, id);
      if (piecePrice2Label == null) {
        break missingId;
      }

      id = R.id.piece_price_3;
      TextView piecePrice3 = ViewBindings.findChildViewById(rootView, id);
      if (piecePrice3 == null) {
        break missingId;
      }

      id = R.id.piece_price_3_label;
      TextView piecePrice3Label = ViewBindings.findChildViewById(rootView, id);
      if (piecePrice3Label == null) {
        break missingId;
      }

      id = R.id.piece_price_4;
      TextView piecePrice4 = ViewBindings.findChildViewById(rootView, id);
      if (piecePrice4 == null) {
        break missingId;
      }

      id = R.id.piece_price_4_label;
      TextView piecePrice4Label = ViewBindings.findChildViewById(rootView, id);
      if (piecePrice4Label == null) {
        break missingId;
      }

      id = R.id.piece_price_5;
      TextView piecePrice5 = ViewBindings.findChildViewById(rootView, id);
      if (piecePrice5 == null) {
        break missingId;
      }

      id = R.id.piece_price_5_label;
      TextView piecePrice5Label = ViewBindings.findChildViewById(rootView, id);
      if (piecePrice5Label == null) {
        break missingId;
      }

      id = R.id.piece_price_6;
      TextView piecePrice6 = ViewBindings.findChildViewById(rootView, id);
      if (piecePrice6 == null) {
        break missingId;
      }

      id = R.id.piece_price_6_label;
      TextView piecePrice6Label = ViewBindings.findChildViewById(rootView, id);
      if (piecePrice6Label == null) {
        break missingId;
      }

      // The root cast sits between lookups. A root that is not a ConstraintLayout fails here with
      // ClassCastException, but only after the first thirteen lookups succeed.
      ConstraintLayout piecePriceChange = (ConstraintLayout) rootView;

      id = R.id.piece_price_change_layout;
      LinearLayout piecePriceChangeLayout = ViewBindings.findChildViewById(rootView, id);
      if (piecePriceChangeLayout == null) {
        break missingId;
      }

      id = R.id.piece_price_change_password_layout;
      LinearLayout piecePriceChangePasswordLayout = ViewBindings.findChildViewById(rootView, id);
      if (piecePriceChangePasswordLayout == null) {
        break missingId;
      }

      id = R.id.piece_price_edit;
      EditText piecePriceEdit = ViewBindings.findChildViewById(rootView, id);
      if (piecePriceEdit == null) {
        break missingId;
      }

      id = R.id.piece_price_edit_label;
      TextView piecePriceEditLabel = ViewBindings.findChildViewById(rootView, id);
      if (piecePriceEditLabel == null) {
        break missingId;
      }

      id = R.id.piece_price_edit_password;
      EditText piecePriceEditPassword = ViewBindings.findChildViewById(rootView, id);
      if (piecePriceEditPassword == null) {
        break missingId;
      }

      id = R.id.piece_save_price;
      // This view is a Spinner. findChildViewById is generic and takes its type from this
      // assignment, so a view with this id but of another class causes a ClassCastException rather
      // than the missing-view exception.
      Spinner pieceSavePrice = ViewBindings.findChildViewById(rootView, id);
      if (pieceSavePrice == null) {
        break missingId;
      }

      // This line is reached only when every lookup has succeeded. The cast repeats the earlier
      // one and cannot fail at this point.
      return new PiecePriceChangeBinding((ConstraintLayout) rootView, pieceChangePriceManualLayout,
          piecePrice1, piecePrice1Label, piecePrice2, piecePrice2Label, piecePrice3,
          piecePrice3Label, piecePrice4, piecePrice4Label, piecePrice5, piecePrice5Label,
          piecePrice6, piecePrice6Label, piecePriceChange, piecePriceChangeLayout,
          piecePriceChangePasswordLayout, piecePriceEdit, piecePriceEditLabel,
          piecePriceEditPassword, pieceSavePrice);
    }
    // id holds the resource id of the lookup that broke out. getResourceName turns it into a
    // package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The absent view is reported as a NullPointerException, with the resource name appended to a
    // fixed prefix.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
