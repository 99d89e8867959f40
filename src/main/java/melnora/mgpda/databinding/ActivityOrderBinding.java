/*
 * Gives typed access to the twenty-six views of the order layout, so callers can read and update
 * them without their own id lookups. The two inflate methods create the hierarchy and pass it to
 * bind, and bind can also be called on a view that already exists. bind checks each required child
 * in a fixed order and either builds the object with every field non-null or throws an exception
 * naming the first id it could not find. The fields are final and public, so one instance stays
 * tied to one inflated hierarchy for its whole life. Most fields are TextViews. The rest are
 * buttons, two LinearLayout containers, one ImageButton and one EditText.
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

public final class ActivityOrderBinding implements ViewBinding {
  /**
   * Root of the layout returned by getRoot. bind casts the passed view to ConstraintLayout, so a
   * different root type throws a ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView currentOrderCustomerName;

  @NonNull
  public final TextView currentOrderProductsCode;

  @NonNull
  public final TextView currentOrderProductsDesignation;

  @NonNull
  public final TextView currentOrderProductsEmplacement;

  @NonNull
  public final TextView currentOrderProductsQuantityNeeded;

  @NonNull
  public final TextView currentOrderProductsQuantityPrepared;

  /**
   * A second, separately looked-up TextView next to currentOrderProductsQuantityPrepared. The two
   * are distinct ids, so both must be present for bind to succeed.
   */
  @NonNull
  public final TextView currentOrderProductsQuantityPrepared2;

  /**
   * Held as an EditText, so unlike the TextView fields it is typed as editable input. A plain
   * TextView declared under this id in the layout would fail the cast in bind.
   */
  @NonNull
  public final EditText currentOrderProductsScanCode;

  @NonNull
  public final TextView currentOrderQteComm;

  @NonNull
  public final TextView currentOrderQteHeader;

  /**
   * Like the other numbered field, this is a separate id from currentOrderQteHeader and is
   * required on its own.
   */
  @NonNull
  public final TextView currentOrderQteHeader2;

  /**
   * Declared as a Button. Its id must name a Button or a subclass in the layout, or the cast in
   * bind fails.
   */
  @NonNull
  public final Button lastProduct;

  @NonNull
  public final Button nextProduct;

  /**
   * Container type rather than a text or button widget. bind requires the id to name a
   * LinearLayout.
   */
  @NonNull
  public final LinearLayout orderButtons;

  @NonNull
  public final TextView orderCb;

  @NonNull
  public final TextView orderClickArticle;

  @NonNull
  public final Button orderDecreasePreparedQuantity;

  @NonNull
  public final TextView orderDesignation;

  @NonNull
  public final TextView orderEmplacement;

  @NonNull
  public final Button orderIncreasePreparedQuantity;

  @NonNull
  public final LinearLayout orderLayout;

  @NonNull
  public final TextView orderName;

  @NonNull
  public final TextView orderReference;

  @NonNull
  public final TextView productIndicatorPiece;

  /**
   * Declared as ImageButton, which is not a Button subclass in Android. The layout widget under
   * scan_button_order must therefore be an ImageButton.
   */
  @NonNull
  public final ImageButton scanButtonOrder;

  @NonNull
  public final TextView visualiserCommande;

  /**
   * Private, so instances only come from bind, after all twenty-six lookups have returned non-null
   * views. The argument order matches the field order, and this constructor copies each argument
   * into its field once.
   */
  private ActivityOrderBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView currentOrderCustomerName, @NonNull TextView currentOrderProductsCode,
      @NonNull TextView currentOrderProductsDesignation,
      @NonNull TextView currentOrderProductsEmplacement,
      @NonNull TextView currentOrderProductsQuantityNeeded,
      @NonNull TextView currentOrderProductsQuantityPrepared,
      @NonNull TextView currentOrderProductsQuantityPrepared2,
      @NonNull EditText currentOrderProductsScanCode, @NonNull TextView currentOrderQteComm,
      @NonNull TextView currentOrderQteHeader, @NonNull TextView currentOrderQteHeader2,
      @NonNull Button lastProduct, @NonNull Button nextProduct, @NonNull LinearLayout orderButtons,
      @NonNull TextView orderCb, @NonNull TextView orderClickArticle,
      @NonNull Button orderDecreasePreparedQuantity, @NonNull TextView orderDesignation,
      @NonNull TextView orderEmplacement, @NonNull Button orderIncreasePreparedQuantity,
      @NonNull LinearLayout orderLayout, @NonNull TextView orderName,
      @NonNull TextView orderReference, @NonNull TextView productIndicatorPiece,
      @NonNull ImageButton scanButtonOrder, @NonNull TextView visualiserCommande) {
    this.rootView = rootView;
    this.currentOrderCustomerName = currentOrderCustomerName;
    this.currentOrderProductsCode = currentOrderProductsCode;
    this.currentOrderProductsDesignation = currentOrderProductsDesignation;
    this.currentOrderProductsEmplacement = currentOrderProductsEmplacement;
    this.currentOrderProductsQuantityNeeded = currentOrderProductsQuantityNeeded;
    this.currentOrderProductsQuantityPrepared = currentOrderProductsQuantityPrepared;
    this.currentOrderProductsQuantityPrepared2 = currentOrderProductsQuantityPrepared2;
    this.currentOrderProductsScanCode = currentOrderProductsScanCode;
    this.currentOrderQteComm = currentOrderQteComm;
    this.currentOrderQteHeader = currentOrderQteHeader;
    this.currentOrderQteHeader2 = currentOrderQteHeader2;
    this.lastProduct = lastProduct;
    this.nextProduct = nextProduct;
    this.orderButtons = orderButtons;
    this.orderCb = orderCb;
    this.orderClickArticle = orderClickArticle;
    this.orderDecreasePreparedQuantity = orderDecreasePreparedQuantity;
    this.orderDesignation = orderDesignation;
    this.orderEmplacement = orderEmplacement;
    this.orderIncreasePreparedQuantity = orderIncreasePreparedQuantity;
    this.orderLayout = orderLayout;
    this.orderName = orderName;
    this.orderReference = orderReference;
    this.productIndicatorPiece = productIndicatorPiece;
    this.scanButtonOrder = scanButtonOrder;
    this.visualiserCommande = visualiserCommande;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the single top-level view of the screen. Every public field refers to a view
    // somewhere below it.
    return rootView;
  }

  @NonNull
  public static ActivityOrderBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no parent-derived layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so that the call returns the layout root. With true,
    // LayoutInflater would return the parent, and bind would search the wrong view. Passing parent
    // still lets the inflater create suitable layout params.
    View root = inflater.inflate(R.layout.activity_order, parent, false);
    // The manual attach means parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOrderBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view for the error message.
    int id;
    missingId: {
      // Each block first records the id it is about to try, then looks it up. When a lookup
      // returns null, the break leaves id pointing at that exact view. For example, if only
      // current_order_products_designation is missing, the first two lookups succeed, the third
      // sets id to its value and breaks, and the remaining twenty-three are skipped.
      id = R.id.current_order_customer_name;
      TextView currentOrderCustomerName = ViewBindings.findChildViewById(rootView, id);
      if (currentOrderCustomerName == null) {
        break missingId;
      }

      id = R.id.current_order_products_code;
      TextView currentOrderProductsCode = ViewBindings.findChildViewById(rootView, id);
      if (currentOrderProductsCode == null) {
        break missingId;
      }

      id = R.id.current_order_products_designation;
      TextView currentOrderProductsDesignation = ViewBindings.findChildViewById(rootView, id);
      if (currentOrderProductsDesignation == null) {
        break missingId;
      }

      id = R.id.current_order_products_emplacement;
      TextView currentOrderProductsEmplacement = ViewBindings.findChildViewById(rootView, id);
      if (currentOrderProductsEmplacement == null) {
        break missingId;
      }

      id = R.id.current_order_products_quantity_needed;
      TextView currentOrderProductsQuantityNeeded = ViewBindings.findChildViewById(rootView, id);
      if (currentOrderProductsQuantityNeeded == null) {
        break missingId;
      }

      // The same id-then-lookup pattern repeats for every field. Changing the order changes which
      // id is reported when several are missing, but not whether bind succeeds.
      id = R.id.current_order_products_quantity_prepared;
      TextView currentOrderProductsQuantityPrepared = ViewBindings.findChildViewById(rootView, id);
      if (currentOrderProductsQuantityPrepared == null) {
        break missingId;
      }

      id = R.id.current_order_products_quantity_prepared2;
      TextView currentOrderProductsQuantityPrepared2 = ViewBindings.findChildViewById(rootView, id);
      if (currentOrderProductsQuantityPrepared2 == null) {
        break missingId;
      }

      // The generic lookup result is cast to EditText when it is assigned here. A view of another
      // type under this id throws a ClassCastException instead of reaching the missing-view
      // message.
      id = R.id.current_order_products_scan_code;
      EditText currentOrderProductsScanCode = ViewBindings.findChildViewById(rootView, id);
      if (currentOrderProductsScanCode == null) {
        break missingId;
      }

      id = R.id.current_order_qte_comm;
      TextView currentOrderQteComm = ViewBindings.findChildViewById(rootView, id);
      if (currentOrderQteComm == null) {
        break missingId;
      }

      id = R.id.current_order_qte_header;
      TextView currentOrderQteHeader = ViewBindings.findChildViewById(rootView, id);
      if (currentOrderQteHeader == null) {
        break missingId;
      }

      id = R.id.current_order_qte_header2;
      TextView currentOrderQteHeader2 = ViewBindings.findChildViewById(rootView, id);
      if (currentOrderQteHeader2 == null) {
        break missingId;
      }

      // Button lookups follow the same rules. A missing last_product stops the search before
      // next_product is even tried.
      id = R.id.last_product;
      Button lastProduct = ViewBindings.findChildViewById(rootView, id);
      if (lastProduct == null) {
        break missingId;
      }

      id = R.id.next_product;
      Button nextProduct = ViewBindings.findChildViewById(rootView, id);
      if (nextProduct == null) {
        break missingId;
      }

      id = R.id.order_buttons;
      LinearLayout orderButtons = ViewBindings.findChildViewById(rootView, id);
      if (orderButtons == null) {
        break missingId;
      }

      id = R.id.order_cb;
      TextView orderCb = ViewBindings.findChildViewById(rootView, id);
      if (orderCb == null) {
        break missingId;
      }

      id = R.id.order_click_article;
      TextView orderClickArticle = ViewBindings.findChildViewById(rootView, id);
      if (orderClickArticle == null) {
        break missingId;
      }

      id = R.id.order_decrease_prepared_quantity;
      Button orderDecreasePreparedQuantity = ViewBindings.findChildViewById(rootView, id);
      if (orderDecreasePreparedQuantity == null) {
        break missingId;
      }

      id = R.id.order_designation;
      TextView orderDesignation = ViewBindings.findChildViewById(rootView, id);
      if (orderDesignation == null) {
        break missingId;
      }

      id = R.id.order_emplacement;
      TextView orderEmplacement = ViewBindings.findChildViewById(rootView, id);
      if (orderEmplacement == null) {
        break missingId;
      }

      // This lookup and the decrease one above are independent ids. Both must exist.
      id = R.id.order_increase_prepared_quantity;
      Button orderIncreasePreparedQuantity = ViewBindings.findChildViewById(rootView, id);
      if (orderIncreasePreparedQuantity == null) {
        break missingId;
      }

      id = R.id.order_layout;
      LinearLayout orderLayout = ViewBindings.findChildViewById(rootView, id);
      if (orderLayout == null) {
        break missingId;
      }

      id = R.id.order_name;
      TextView orderName = ViewBindings.findChildViewById(rootView, id);
      if (orderName == null) {
        break missingId;
      }

      id = R.id.order_reference;
      TextView orderReference = ViewBindings.findChildViewById(rootView, id);
      if (orderReference == null) {
        break missingId;
      }

      id = R.id.product_indicator_piece;
      TextView productIndicatorPiece = ViewBindings.findChildViewById(rootView, id);
      if (productIndicatorPiece == null) {
        break missingId;
      }

      // The cast here is to ImageButton. A layout that puts a regular Button under this id fails
      // at this assignment.
      id = R.id.scan_button_order;
      ImageButton scanButtonOrder = ViewBindings.findChildViewById(rootView, id);
      if (scanButtonOrder == null) {
        break missingId;
      }

      // Last required lookup. Only if it also succeeds does control reach the constructor call
      // below.
      id = R.id.visualiser_commande;
      TextView visualiserCommande = ViewBindings.findChildViewById(rootView, id);
      if (visualiserCommande == null) {
        break missingId;
      }

      // Reached only after all twenty-six lookups found their views. The root is cast again for
      // the private field.
      return new ActivityOrderBinding((ConstraintLayout) rootView, currentOrderCustomerName,
          currentOrderProductsCode, currentOrderProductsDesignation, currentOrderProductsEmplacement,
          currentOrderProductsQuantityNeeded, currentOrderProductsQuantityPrepared,
          currentOrderProductsQuantityPrepared2, currentOrderProductsScanCode,
          currentOrderQteComm, currentOrderQteHeader, currentOrderQteHeader2, lastProduct,
          nextProduct, orderButtons, orderCb, orderClickArticle, orderDecreasePreparedQuantity,
          orderDesignation, orderEmplacement, orderIncreasePreparedQuantity, orderLayout,
          orderName, orderReference, productIndicatorPiece, scanButtonOrder, visualiserCommande);
    }
    // id holds the value from the block that broke out. getResourceName turns it into a full name,
    // such as melnora.mgpda:id/order_name, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Missing views are reported as a NullPointerException whose message carries that resource
    // name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
