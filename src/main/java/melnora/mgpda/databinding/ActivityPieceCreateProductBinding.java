/*
 * Gives a screen typed access to the twenty-four id-bearing views of the
 * activity_piece_create_product layout: EditTexts, three Spinners, TextViews, a LinearLayout and
 * two Buttons, all under a ConstraintLayout root. A binding is created only through bind, called
 * either directly on an inflated tree or by one of the inflate overloads after they inflate the
 * layout. bind checks the ids one by one in alphabetical order of resource name and constructs the
 * binding only if all are present; otherwise it throws a NullPointerException carrying the first
 * missing name. All fields are final and set once, so the binding always refers to the tree given
 * to bind.
 */
package melnora.mgpda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

/**
 * Implements ViewBinding through getRoot. Its references are fixed at construction, so it stays
 * tied to the one inflated tree it was built from.
 */
public final class ActivityPieceCreateProductBinding implements ViewBinding {
  /**
   * The root given to bind, stored after a cast to ConstraintLayout and exposed only through
   * getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * No public view field can be null, because the constructor is reached only after every lookup
   * in bind has returned a view.
   */
  @NonNull
  public final EditText createProductCode;

  /**
   * One of three Spinner fields. The binding holds the reference only and sets no adapter or
   * selection.
   */
  @NonNull
  public final Spinner createProductCodeFournisseur;

  @NonNull
  public final EditText createProductDesignation;

  @NonNull
  public final EditText createProductEmplacement;

  @NonNull
  public final Spinner createProductFamille;

  @NonNull
  public final EditText createProductPaht;

  @NonNull
  public final EditText createProductPv;

  @NonNull
  public final EditText createProductRef;

  @NonNull
  public final EditText createProductRefFou;

  /**
   * Typed as TextView rather than EditText, so only TextView methods are reachable through this
   * field.
   */
  @NonNull
  public final TextView createProductStatus;

  @NonNull
  public final TextView createProductTitreCb;

  @NonNull
  public final TextView createProductTitreDesignation;

  @NonNull
  public final TextView createProductTitreEmplacement;

  @NonNull
  public final TextView createProductTitreFamille;

  @NonNull
  public final TextView createProductTitreFournisseur;

  @NonNull
  public final TextView createProductTitrePa;

  @NonNull
  public final TextView createProductTitrePv;

  @NonNull
  public final TextView createProductTitreRef;

  @NonNull
  public final TextView createProductTitreRefFou;

  @NonNull
  public final TextView createProductTitreTva;

  @NonNull
  public final Spinner createProductTva;

  /**
   * Located by id under the root, so it is a descendant and never the root itself.
   */
  @NonNull
  public final LinearLayout pieceCreateProduct;

  /**
   * The binding only stores the two Buttons and registers no click handling on them.
   */
  @NonNull
  public final Button productCancel;

  @NonNull
  public final Button productCreate;

  /**
   * Private, so bind is the only way to get an instance. The argument order must match the
   * parameter order exactly, because many neighbouring parameters share a type and a swap would
   * compile silently.
   */
  private ActivityPieceCreateProductBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText createProductCode, @NonNull Spinner createProductCodeFournisseur,
      @NonNull EditText createProductDesignation, @NonNull EditText createProductEmplacement,
      @NonNull Spinner createProductFamille, @NonNull EditText createProductPaht,
      @NonNull EditText createProductPv, @NonNull EditText createProductRef,
      @NonNull EditText createProductRefFou, @NonNull TextView createProductStatus,
      @NonNull TextView createProductTitreCb, @NonNull TextView createProductTitreDesignation,
      @NonNull TextView createProductTitreEmplacement, @NonNull TextView createProductTitreFamille,
      @NonNull TextView createProductTitreFournisseur, @NonNull TextView createProductTitrePa,
      @NonNull TextView createProductTitrePv, @NonNull TextView createProductTitreRef,
      @NonNull TextView createProductTitreRefFou, @NonNull TextView createProductTitreTva,
      @NonNull Spinner createProductTva, @NonNull LinearLayout pieceCreateProduct,
      @NonNull Button productCancel, @NonNull Button productCreate) {
    this.rootView = rootView;
    this.createProductCode = createProductCode;
    this.createProductCodeFournisseur = createProductCodeFournisseur;
    this.createProductDesignation = createProductDesignation;
    this.createProductEmplacement = createProductEmplacement;
    this.createProductFamille = createProductFamille;
    this.createProductPaht = createProductPaht;
    this.createProductPv = createProductPv;
    this.createProductRef = createProductRef;
    this.createProductRefFou = createProductRefFou;
    this.createProductStatus = createProductStatus;
    this.createProductTitreCb = createProductTitreCb;
    this.createProductTitreDesignation = createProductTitreDesignation;
    this.createProductTitreEmplacement = createProductTitreEmplacement;
    this.createProductTitreFamille = createProductTitreFamille;
    this.createProductTitreFournisseur = createProductTitreFournisseur;
    this.createProductTitrePa = createProductTitrePa;
    this.createProductTitrePv = createProductTitrePv;
    this.createProductTitreRef = createProductTitreRef;
    this.createProductTitreRefFou = createProductTitreRefFou;
    this.createProductTitreTva = createProductTitreTva;
    this.createProductTva = createProductTva;
    this.pieceCreateProduct = pieceCreateProduct;
    this.productCancel = productCancel;
    this.productCreate = productCreate;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same object bind received, so its parent is whatever the inflate call or the
    // caller gave it.
    return rootView;
  }

  @NonNull
  public static ActivityPieceCreateProductBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and attachToParent false, so the returned root is detached and has
    // no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPieceCreateProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params here, because attachToRoot is false;
    // adding to the parent is done explicitly on the next lines.
    View root = inflater.inflate(R.layout.activity_piece_create_product, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Lookup happens after any attaching, so a missing id throws while the root already sits in
    // parent.
    return bind(root);
  }

  @NonNull
  public static ActivityPieceCreateProductBinding bind(@NonNull View rootView) {
    // Any missing view leaves the block with its id, reported by the exception below.
    int id;
    // Twenty-four lookups run in this fixed order and the first null ends them, so later views are
    // never looked up. For example, if create_product_tva and product_create are both absent, the
    // exception names create_product_tva alone.
    missingId: {
      id = R.id.create_product_code;
      // findChildViewById searches the children of rootView and their descendants, returning null
      // when no view carries the id. A matching view of another class fails with
      // ClassCastException at this assignment rather than breaking out.
      EditText createProductCode = ViewBindings.findChildViewById(rootView, id);
      if (createProductCode == null) {
        break missingId;
      }

      id = R.id.create_product_code_fournisseur;
      // The variable is typed Spinner, so the layout element with this id must be a Spinner or a
      // subclass for the assignment to succeed.
      Spinner createProductCodeFournisseur = ViewBindings.findChildViewById(rootView, id);
      if (createProductCodeFournisseur == null) {
        break missingId;
      }

      id = R.id.create_product_designation;
      EditText createProductDesignation = ViewBindings.findChildViewById(rootView, id);
      if (createProductDesignation == null) {
        break missingId;
      }

      id = R.id.create_product_emplacement;
      EditText createProductEmplacement = ViewBindings.findChildViewById(rootView, id);
      if (createProductEmplacement == null) {
        break missingId;
      }

      id = R.id.create_product_famille;
      Spinner createProductFamille = ViewBindings.findChildViewById(rootView, id);
      if (createProductFamille == null) {
        break missingId;
      }

      id = R.id.create_product_paht;
      EditText createProductPaht = ViewBindings.findChildViewById(rootView, id);
      if (createProductPaht == null) {
        break missingId;
      }

      id = R.id.create_product_pv;
      EditText createProductPv = ViewBindings.findChildViewById(rootView, id);
      if (createProductPv == null) {
        break missingId;
      }

      id = R.id.create_product_ref;
      EditText createProductRef = ViewBindings.findChildViewById(rootView, id);
      if (createProductRef == null) {
        break missingId;
      }

      id = R.id.create_product_ref_fou;
      EditText createProductRefFou = ViewBindings.findChildViewById(rootView, id);
      if (createProductRefFou == null) {
        break missingId;
      }

      id = R.id.create_product_status;
      TextView createProductStatus = ViewBindings.findChildViewById(rootView, id);
      if (createProductStatus == null) {
        break missingId;
      }

      id = R.id.create_product_titre_cb;
      TextView createProductTitreCb = ViewBindings.findChildViewById(rootView, id);
      if (createProductTitreCb == null) {
        break missingId;
      }

      id = R.id.create_product_titre_designation;
      TextView createProductTitreDesignation = ViewBindings.findChildViewById(rootView, id);
      if (createProductTitreDesignation == null) {
        break missingId;
      }

      id = R.id.create_product_titre_emplacement;
      TextView createProductTitreEmplacement = ViewBindings.findChildViewById(rootView, id);
      if (createProductTitreEmplacement == null) {
        break missingId;
      }

      id = R.id.create_product_titre_famille;
      TextView createProductTitreFamille = ViewBindings.findChildViewById(rootView, id);
      if (createProductTitreFamille == null) {
        break missingId;
      }

      id = R.id.create_product_titre_fournisseur;
      TextView createProductTitreFournisseur = ViewBindings.findChildViewById(rootView, id);
      if (createProductTitreFournisseur == null) {
        break missingId;
      }

      id = R.id.create_product_titre_pa;
      TextView createProductTitrePa = ViewBindings.findChildViewById(rootView, id);
      if (createProductTitrePa == null) {
        break missingId;
      }

      id = R.id.create_product_titre_pv;
      TextView createProductTitrePv = ViewBindings.findChildViewById(rootView, id);
      if (createProductTitrePv == null) {
        break missingId;
      }

      id = R.id.create_product_titre_ref;
      TextView createProductTitreRef = ViewBindings.findChildViewById(rootView, id);
      if (createProductTitreRef == null) {
        break missingId;
      }

      id = R.id.create_product_titre_ref_fou;
      TextView createProductTitreRefFou = ViewBindings.findChildViewById(rootView, id);
      if (createProductTitreRefFou == null) {
        break missingId;
      }

      id = R.id.create_product_titre_tva;
      TextView createProductTitreTva = ViewBindings.findChildViewById(rootView, id);
      if (createProductTitreTva == null) {
        break missingId;
      }

      // The last of the three Spinner lookups; like the other two, it only checks presence and
      // sets no entries.
      id = R.id.create_product_tva;
      Spinner createProductTva = ViewBindings.findChildViewById(rootView, id);
      if (createProductTva == null) {
        break missingId;
      }

      id = R.id.piece_create_product;
      LinearLayout pieceCreateProduct = ViewBindings.findChildViewById(rootView, id);
      if (pieceCreateProduct == null) {
        break missingId;
      }

      id = R.id.product_cancel;
      Button productCancel = ViewBindings.findChildViewById(rootView, id);
      if (productCancel == null) {
        break missingId;
      }

      id = R.id.product_create;
      Button productCreate = ViewBindings.findChildViewById(rootView, id);
      if (productCreate == null) {
        break missingId;
      }

      // The cast to ConstraintLayout is done only after all lookups succeed, so a root of another
      // type holding every id throws ClassCastException here, not the NullPointerException below.
      return new ActivityPieceCreateProductBinding((ConstraintLayout) rootView, createProductCode,
          createProductCodeFournisseur, createProductDesignation, createProductEmplacement,
          createProductFamille, createProductPaht, createProductPv, createProductRef,
          createProductRefFou, createProductStatus, createProductTitreCb, createProductTitreDesignation,
          createProductTitreEmplacement, createProductTitreFamille, createProductTitreFournisseur,
          createProductTitrePa, createProductTitrePv, createProductTitreRef, createProductTitreRefFou,
          createProductTitreTva, createProductTva, pieceCreateProduct, productCancel, productCreate);
    }
    // getResourceName yields the qualified name, for example
    // "melnora.mgpda:id/create_product_tva" when the tva spinner is the first one missing. The
    // id always comes from R here, so the lookup names a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only by a break, because the labelled block always returns when all twenty-four
    // views are found.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
