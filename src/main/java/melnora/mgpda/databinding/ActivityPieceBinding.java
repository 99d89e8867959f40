/*
 * Holds typed references to the 33 views of the activity_piece layout and to its ConstraintLayout
 * root, so screen code reads and writes them without repeated id lookups. inflate builds the tree
 * and passes its root to bind. bind checks the ids one by one in declaration order and either
 * hands all 33 views to the private constructor or throws NullPointerException for the first id it
 * cannot find. Nothing is looked up after construction, so the fields stay tied to the tree they
 * were found in, and a rebuilt tree needs a new bind call.
 */
package melnora.mgpda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import melnora.mgpda.R;

public final class ActivityPieceBinding implements ViewBinding {
  /**
   * The layout's top element, returned by getRoot. It is not found by id; it is the view bind was
   * given, cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout orderButtons;

  /**
   * One of the two EditText fields, with pieceInfoInventaire. Both need their layout elements to
   * be EditText or a subclass, because the assignment in bind casts the found view to the declared
   * type.
   */
  @NonNull
  public final EditText pieceBarreCode;

  /**
   * Most fields are TextView. EditText and Button both extend TextView, so a layout element of
   * either class would still pass the cast for these fields.
   */
  @NonNull
  public final TextView pieceClickArticle;

  @NonNull
  public final TextView pieceCumulHt;

  @NonNull
  public final TextView pieceCumulTtc;

  @NonNull
  public final TextView pieceCustomer;

  @NonNull
  public final TextView pieceCustomerLabel;

  @NonNull
  public final TextView pieceCustomerLabel3;

  /**
   * Four fields are Button: this one, pieceIncreasePreparedQuantity, pieceLastProduct and
   * pieceNextProduct. A layout element of another class under these ids makes bind throw
   * ClassCastException rather than NullPointerException.
   */
  @NonNull
  public final Button pieceDecreasePreparedQuantity;

  @NonNull
  public final TextView pieceDesignation;

  @NonNull
  public final TextView pieceEmplacement;

  @NonNull
  public final Button pieceIncreasePreparedQuantity;

  @NonNull
  public final EditText pieceInfoInventaire;

  @NonNull
  public final TextView pieceLabelEmplacement;

  @NonNull
  public final Button pieceLastProduct;

  @NonNull
  public final Button pieceNextProduct;

  @NonNull
  public final TextView piecePriceHt;

  @NonNull
  public final TextView piecePriceHtLabel;

  @NonNull
  public final TextView piecePriceQuantity;

  @NonNull
  public final TextView pieceProductCode;

  @NonNull
  public final TextView pieceProductDescription;

  @NonNull
  public final TextView pieceQuantite;

  @NonNull
  public final TextView pieceReference;

  @NonNull
  public final TextView pieceStock;

  @NonNull
  public final TextView pieceStockLabel;

  @NonNull
  public final TextView pieceTitreInfoInventaire;

  @NonNull
  public final TextView pieceTotalHt;

  @NonNull
  public final TextView pieceTotalHtLabel;

  @NonNull
  public final TextView pieceTotalTtc;

  @NonNull
  public final TextView productIndicatorPiece;

  /**
   * ImageButton extends ImageView, not Button, so the element under scan_button_piece must be an
   * ImageButton or subclass; a plain Button there fails the cast in bind.
   */
  @NonNull
  public final ImageButton scanButtonPiece;

  @NonNull
  public final TextView titreTotalHt;

  @NonNull
  public final TextView visualiserPiece;

  /**
   * Takes the root plus 33 views in field order. Many share the TextView type, so a swapped pair
   * would compile and wire the wrong widgets; the argument list in bind must mirror this one
   * exactly.
   */
  private ActivityPieceBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout orderButtons, @NonNull EditText pieceBarreCode,
      @NonNull TextView pieceClickArticle, @NonNull TextView pieceCumulHt,
      @NonNull TextView pieceCumulTtc, @NonNull TextView pieceCustomer,
      @NonNull TextView pieceCustomerLabel, @NonNull TextView pieceCustomerLabel3,
      @NonNull Button pieceDecreasePreparedQuantity, @NonNull TextView pieceDesignation,
      @NonNull TextView pieceEmplacement, @NonNull Button pieceIncreasePreparedQuantity,
      @NonNull EditText pieceInfoInventaire, @NonNull TextView pieceLabelEmplacement,
      @NonNull Button pieceLastProduct, @NonNull Button pieceNextProduct,
      @NonNull TextView piecePriceHt, @NonNull TextView piecePriceHtLabel,
      @NonNull TextView piecePriceQuantity, @NonNull TextView pieceProductCode,
      @NonNull TextView pieceProductDescription, @NonNull TextView pieceQuantite,
      @NonNull TextView pieceReference, @NonNull TextView pieceStock,
      @NonNull TextView pieceStockLabel, @NonNull TextView pieceTitreInfoInventaire,
      @NonNull TextView pieceTotalHt, @NonNull TextView pieceTotalHtLabel,
      @NonNull TextView pieceTotalTtc, @NonNull TextView productIndicatorPiece,
      @NonNull ImageButton scanButtonPiece, @NonNull TextView titreTotalHt,
      @NonNull TextView visualiserPiece) {
    this.rootView = rootView;
    this.orderButtons = orderButtons;
    this.pieceBarreCode = pieceBarreCode;
    this.pieceClickArticle = pieceClickArticle;
    this.pieceCumulHt = pieceCumulHt;
    this.pieceCumulTtc = pieceCumulTtc;
    this.pieceCustomer = pieceCustomer;
    this.pieceCustomerLabel = pieceCustomerLabel;
    this.pieceCustomerLabel3 = pieceCustomerLabel3;
    this.pieceDecreasePreparedQuantity = pieceDecreasePreparedQuantity;
    this.pieceDesignation = pieceDesignation;
    this.pieceEmplacement = pieceEmplacement;
    this.pieceIncreasePreparedQuantity = pieceIncreasePreparedQuantity;
    this.pieceInfoInventaire = pieceInfoInventaire;
    this.pieceLabelEmplacement = pieceLabelEmplacement;
    this.pieceLastProduct = pieceLastProduct;
    this.pieceNextProduct = pieceNextProduct;
    this.piecePriceHt = piecePriceHt;
    this.piecePriceHtLabel = piecePriceHtLabel;
    this.piecePriceQuantity = piecePriceQuantity;
    this.pieceProductCode = pieceProductCode;
    this.pieceProductDescription = pieceProductDescription;
    this.pieceQuantite = pieceQuantite;
    this.pieceReference = pieceReference;
    this.pieceStock = pieceStock;
    this.pieceStockLabel = pieceStockLabel;
    this.pieceTitreInfoInventaire = pieceTitreInfoInventaire;
    this.pieceTotalHt = pieceTotalHt;
    this.pieceTotalHtLabel = pieceTotalHtLabel;
    this.pieceTotalTtc = pieceTotalTtc;
    this.productIndicatorPiece = productIndicatorPiece;
    this.scanButtonPiece = scanButtonPiece;
    this.titreTotalHt = titreTotalHt;
    this.visualiserPiece = visualiserPiece;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same root on each call. That root is the view to place on screen so that the
    // fields refer to displayed widgets.
    return rootView;
  }

  @NonNull
  public static ActivityPieceBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and attachToParent false, so the root
    // comes back unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPieceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that this returns the inflated root itself. With true and a
    // parent, LayoutInflater would return the parent, and bind would cast the wrong view.
    View root = inflater.inflate(R.layout.activity_piece, parent, false);
    // Attaching after inflating gives the effect of attachToRoot true while still handing bind the
    // layout's root; parent must not be null here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPieceBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id to report it below.
    int id;
    // Lookups run in field order, so when several views are missing the message names the
    // earliest; with both piece_stock and piece_total_ht missing, it reports piece_stock.
    missingId: {
      // A root that is not a ViewGroup, or that has no children, fails at this first lookup,
      // because findChildViewById then returns null.
      id = R.id.order_buttons;
      LinearLayout orderButtons = ViewBindings.findChildViewById(rootView, id);
      if (orderButtons == null) {
        break missingId;
      }

      // id must be assigned before the lookup, not after; otherwise a break would report the
      // previous id instead of the missing one.
      id = R.id.piece_barre_code;
      EditText pieceBarreCode = ViewBindings.findChildViewById(rootView, id);
      if (pieceBarreCode == null) {
        break missingId;
      }

      id = R.id.piece_click_article;
      TextView pieceClickArticle = ViewBindings.findChildViewById(rootView, id);
      if (pieceClickArticle == null) {
        break missingId;
      }

      id = R.id.piece_cumul_ht;
      TextView pieceCumulHt = ViewBindings.findChildViewById(rootView, id);
      if (pieceCumulHt == null) {
        break missingId;
      }

      id = R.id.piece_cumul_ttc;
      TextView pieceCumulTtc = ViewBindings.findChildViewById(rootView, id);
      if (pieceCumulTtc == null) {
        break missingId;
      }

      id = R.id.piece_customer;
      TextView pieceCustomer = ViewBindings.findChildViewById(rootView, id);
      if (pieceCustomer == null) {
        break missingId;
      }

      id = R.id.piece_customer_label;
      TextView pieceCustomerLabel = ViewBindings.findChildViewById(rootView, id);
      if (pieceCustomerLabel == null) {
        break missingId;
      }

      id = R.id.piece_customer_label3;
      TextView pieceCustomerLabel3 = ViewBindings.findChildViewById(rootView, id);
      if (pieceCustomerLabel3 == null) {
        break missingId;
      }

      id = R.id.piece_decrease_prepared_quantity;
      Button pieceDecreasePreparedQuantity = ViewBindings.findChildViewById(rootView, id);
      if (pieceDecreasePreparedQuantity == null) {
        break missingId;
      }

      id = R.id.piece_designation;
      TextView pieceDesignation = ViewBindings.findChildViewById(rootView, id);
      if (pieceDesignation == null) {
        break missingId;
      }

      id = R.id.piece_emplacement;
      TextView pieceEmplacement = ViewBindings.findChildViewById(rootView, id);
      if (pieceEmplacement == null) {
        break missingId;
      }

      id = R.id.piece_increase_prepared_quantity;
      Button pieceIncreasePreparedQuantity = ViewBindings.findChildViewById(rootView, id);
      if (pieceIncreasePreparedQuantity == null) {
        break missingId;
      }

      // Uses the same generic lookup as the others; the declared type selects the cast, so a plain
      // TextView under this id throws ClassCastException here.
      id = R.id.piece_info_inventaire;
      EditText pieceInfoInventaire = ViewBindings.findChildViewById(rootView, id);
      if (pieceInfoInventaire == null) {
        break missingId;
      }

      id = R.id.piece_label_emplacement;
      TextView pieceLabelEmplacement = ViewBindings.findChildViewById(rootView, id);
      if (pieceLabelEmplacement == null) {
        break missingId;
      }

      id = R.id.piece_last_product;
      Button pieceLastProduct = ViewBindings.findChildViewById(rootView, id);
      if (pieceLastProduct == null) {
        break missingId;
      }

      id = R.id.piece_next_product;
      Button pieceNextProduct = ViewBindings.findChildViewById(rootView, id);
      if (pieceNextProduct == null) {
        break missingId;
      }

      id = R.id.piece_price_ht;
      TextView piecePriceHt = ViewBindings.findChildViewById(rootView, id);
      if (piecePriceHt == null) {
        break missingId;
      }

      id = R.id.piece_price_ht_label;
      TextView piecePriceHtLabel = ViewBindings.findChildViewById(rootView, id);
      if (piecePriceHtLabel == null) {
        break missingId;
      }

      id = R.id.piece_price_quantity;
      TextView piecePriceQuantity = ViewBindings.findChildViewById(rootView, id);
      if (piecePriceQuantity == null) {
        break missingId;
      }

      id = R.id.piece_product_code;
      TextView pieceProductCode = ViewBindings.findChildViewById(rootView, id);
      if (pieceProductCode == null) {
        break missingId;
      }

      id = R.id.piece_product_description;
      TextView pieceProductDescription = ViewBindings.findChildViewById(rootView, id);
      if (pieceProductDescription == null) {
        break missingId;
      }

      id = R.id.piece_quantite;
      TextView pieceQuantite = ViewBindings.findChildViewById(rootView, id);
      if (pieceQuantite == null) {
        break missingId;
      }

      id = R.id.piece_reference;
      TextView pieceReference = ViewBindings.findChildViewById(rootView, id);
      if (pieceReference == null) {
        break missingId;
      }

      id = R.id.piece_stock;
      TextView pieceStock = ViewBindings.findChildViewById(rootView, id);
      if (pieceStock == null) {
        break missingId;
      }

      id = R.id.piece_stock_label;
      TextView pieceStockLabel = ViewBindings.findChildViewById(rootView, id);
      if (pieceStockLabel == null) {
        break missingId;
      }

      id = R.id.piece_titre_info_inventaire;
      TextView pieceTitreInfoInventaire = ViewBindings.findChildViewById(rootView, id);
      if (pieceTitreInfoInventaire == null) {
        break missingId;
      }

      id = R.id.piece_total_ht;
      TextView pieceTotalHt = ViewBindings.findChildViewById(rootView, id);
      if (pieceTotalHt == null) {
        break missingId;
      }

      id = R.id.piece_total_ht_label;
      TextView pieceTotalHtLabel = ViewBindings.findChildViewById(rootView, id);
      if (pieceTotalHtLabel == null) {
        break missingId;
      }

      id = R.id.piece_total_ttc;
      TextView pieceTotalTtc = ViewBindings.findChildViewById(rootView, id);
      if (pieceTotalTtc == null) {
        break missingId;
      }

      id = R.id.product_indicator_piece;
      TextView productIndicatorPiece = ViewBindings.findChildViewById(rootView, id);
      if (productIndicatorPiece == null) {
        break missingId;
      }

      // The null check below catches only absence; an element of the wrong class already fails at
      // this assignment.
      id = R.id.scan_button_piece;
      ImageButton scanButtonPiece = ViewBindings.findChildViewById(rootView, id);
      if (scanButtonPiece == null) {
        break missingId;
      }

      id = R.id.titre_total_ht;
      TextView titreTotalHt = ViewBindings.findChildViewById(rootView, id);
      if (titreTotalHt == null) {
        break missingId;
      }

      // Last lookup; reaching the return below means all 33 ids were found.
      id = R.id.visualiser_piece;
      TextView visualiserPiece = ViewBindings.findChildViewById(rootView, id);
      if (visualiserPiece == null) {
        break missingId;
      }

      // The cast runs only after all children are found, so a root that is not a ConstraintLayout
      // fails with ClassCastException, not with the missing-view message.
      return new ActivityPieceBinding((ConstraintLayout) rootView, orderButtons, pieceBarreCode,
          pieceClickArticle, pieceCumulHt, pieceCumulTtc, pieceCustomer, pieceCustomerLabel,
          pieceCustomerLabel3, pieceDecreasePreparedQuantity, pieceDesignation, pieceEmplacement,
          pieceIncreasePreparedQuantity, pieceInfoInventaire, pieceLabelEmplacement,
          pieceLastProduct, pieceNextProduct, piecePriceHt, piecePriceHtLabel, piecePriceQuantity,
          pieceProductCode, pieceProductDescription, pieceQuantite, pieceReference, pieceStock,
          pieceStockLabel, pieceTitreInfoInventaire, pieceTotalHt, pieceTotalHtLabel, pieceTotalTtc,
          productIndicatorPiece, scanButtonPiece, titreTotalHt, visualiserPiece);
    }
    // Reached only through a break. getResourceName turns the stored int id into its
    // package:id/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException signals the missing view, and concat builds the text; a missing
    // piece_quantite gives a message ending in id/piece_quantite.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
