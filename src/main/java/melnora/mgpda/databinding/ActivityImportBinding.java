/*
 * Gives typed, ready-made access to the views of the import screen layout, so callers don't have
 * to look each one up by id. A caller either inflates the layout through one of the inflate
 * methods, which pass the new view to bind, or hands an existing view straight to bind. bind looks
 * up each required child in a fixed order. It then either builds the object with all sixteen
 * public view fields set, or throws an exception naming the first id it could not find. The root
 * view is used twice: getRoot returns it, and it is also stored as activityImport.
 */
package melnora.mgpda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import melnora.mgpda.R;

public final class ActivityImportBinding implements ViewBinding {
  /**
   * Top of the inflated layout, kept private and exposed only through getRoot. It is the same
   * object as activityImport.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This one is not found by id. bind fills it by casting the root itself, so it always refers to
   * the same ConstraintLayout as rootView.
   */
  @NonNull
  public final ConstraintLayout activityImport;

  @NonNull
  public final TextView baseArticleTitre;

  @NonNull
  public final TextView baseClientTitre;

  @NonNull
  public final TextView baseFournisseurTitre;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final TextView customersResult;

  /**
   * Held as a LinearLayout rather than a TextView. If the layout declares this id on a different
   * widget type, bind fails with a ClassCastException instead of the missing-view error.
   */
  @NonNull
  public final LinearLayout majprices;

  @NonNull
  public final LinearLayout majstock;

  @NonNull
  public final TextView message;

  @NonNull
  public final TextView prixArticleTitre;

  @NonNull
  public final TextView productsPriceResult;

  @NonNull
  public final TextView productsResult;

  @NonNull
  public final TextView productsStockResult;

  @NonNull
  public final Button sessionButton;

  @NonNull
  public final TextView stockArticleTitre;

  @NonNull
  public final TextView suppliersResult;

  /**
   * Private, so the only way to get an instance is through bind, after every lookup has returned a
   * non-null view. Every field is final and set just once here.
   */
  private ActivityImportBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout activityImport, @NonNull TextView baseArticleTitre,
      @NonNull TextView baseClientTitre, @NonNull TextView baseFournisseurTitre,
      @NonNull Button cancelButton, @NonNull TextView customersResult,
      @NonNull LinearLayout majprices, @NonNull LinearLayout majstock, @NonNull TextView message,
      @NonNull TextView prixArticleTitre, @NonNull TextView productsPriceResult,
      @NonNull TextView productsResult, @NonNull TextView productsStockResult,
      @NonNull Button sessionButton, @NonNull TextView stockArticleTitre,
      @NonNull TextView suppliersResult) {
    this.rootView = rootView;
    this.activityImport = activityImport;
    this.baseArticleTitre = baseArticleTitre;
    this.baseClientTitre = baseClientTitre;
    this.baseFournisseurTitre = baseFournisseurTitre;
    this.cancelButton = cancelButton;
    this.customersResult = customersResult;
    this.majprices = majprices;
    this.majstock = majstock;
    this.message = message;
    this.prixArticleTitre = prixArticleTitre;
    this.productsPriceResult = productsPriceResult;
    this.productsResult = productsResult;
    this.productsStockResult = productsStockResult;
    this.sessionButton = sessionButton;
    this.stockArticleTitre = stockArticleTitre;
    this.suppliersResult = suppliersResult;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityImportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityImportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, because with true LayoutInflater would return the
    // parent instead of the new root, and bind needs the root. Passing parent still lets the
    // inflater build matching layout params.
    View root = inflater.inflate(R.layout.activity_import, parent, false);
    // Attaching is done by hand after inflation. When attachToParent is true, parent has to be
    // non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityImportBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view for the error message.
    int id;
    missingId: {
      // The root is cast rather than searched for, because findChildViewById only looks below the
      // view it is given, never at the view itself.
      ConstraintLayout activityImport = (ConstraintLayout) rootView;

      // id is set before each lookup so that on a break it still holds the id that failed. For
      // example, if base_client_titre is absent, the first lookup succeeds, the second breaks out
      // with id equal to R.id.base_client_titre, and the later lookups never run.
      id = R.id.base_article_titre;
      TextView baseArticleTitre = ViewBindings.findChildViewById(rootView, id);
      if (baseArticleTitre == null) {
        break missingId;
      }

      id = R.id.base_client_titre;
      TextView baseClientTitre = ViewBindings.findChildViewById(rootView, id);
      if (baseClientTitre == null) {
        break missingId;
      }

      id = R.id.base_fournisseur_titre;
      TextView baseFournisseurTitre = ViewBindings.findChildViewById(rootView, id);
      if (baseFournisseurTitre == null) {
        break missingId;
      }

      id = R.id.cancel_button;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.customers_result;
      TextView customersResult = ViewBindings.findChildViewById(rootView, id);
      if (customersResult == null) {
        break missingId;
      }

      // The same pattern is used for container types. The lookup's generic return is cast to
      // LinearLayout at this assignment.
      id = R.id.majprices;
      LinearLayout majprices = ViewBindings.findChildViewById(rootView, id);
      if (majprices == null) {
        break missingId;
      }

      id = R.id.majstock;
      LinearLayout majstock = ViewBindings.findChildViewById(rootView, id);
      if (majstock == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.prix_article_titre;
      TextView prixArticleTitre = ViewBindings.findChildViewById(rootView, id);
      if (prixArticleTitre == null) {
        break missingId;
      }

      id = R.id.products_price_result;
      TextView productsPriceResult = ViewBindings.findChildViewById(rootView, id);
      if (productsPriceResult == null) {
        break missingId;
      }

      id = R.id.products_result;
      TextView productsResult = ViewBindings.findChildViewById(rootView, id);
      if (productsResult == null) {
        break missingId;
      }

      id = R.id.products_stock_result;
      TextView productsStockResult = ViewBindings.findChildViewById(rootView, id);
      if (productsStockResult == null) {
        break missingId;
      }

      // This step checks session_button only under this root, so another layout using the same id
      // does not interfere.
      id = R.id.session_button;
      Button sessionButton = ViewBindings.findChildViewById(rootView, id);
      if (sessionButton == null) {
        break missingId;
      }

      id = R.id.stock_article_titre;
      TextView stockArticleTitre = ViewBindings.findChildViewById(rootView, id);
      if (stockArticleTitre == null) {
        break missingId;
      }

      id = R.id.suppliers_result;
      TextView suppliersResult = ViewBindings.findChildViewById(rootView, id);
      if (suppliersResult == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups succeeded, so every argument passed here is
      // non-null.
      return new ActivityImportBinding((ConstraintLayout) rootView, activityImport,
          baseArticleTitre, baseClientTitre, baseFournisseurTitre, cancelButton, customersResult,
          majprices, majstock, message, prixArticleTitre, productsPriceResult, productsResult,
          productsStockResult, sessionButton, stockArticleTitre, suppliersResult);
    }
    // Converts the numeric id into its full resource name, such as melnora.mgpda:id/message, so
    // the exception text is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
