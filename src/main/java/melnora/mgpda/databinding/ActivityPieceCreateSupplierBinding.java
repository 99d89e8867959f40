/*
 * Holds typed references to the views of the activity_piece_create_supplier layout, so callers can
 * read the inputs and wire the two buttons without looking views up again. An instance comes
 * either from one of the inflate overloads, which inflate the layout and pass its root on, or from
 * bind on a root that already exists; both routes end in bind. bind finds every required child by
 * ID and only then calls the private constructor with all of them. If any child is absent it
 * throws rather than returning a partly filled object, so every public field of a returned
 * instance is non-null.
 */
package melnora.mgpda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import melnora.mgpda.R;

/**
 * Instances do not change: every field is final and assigned once in the private constructor. The
 * references stay fixed for the object's life even while the views' contents change.
 */
public final class ActivityPieceCreateSupplierBinding implements ViewBinding {
  /**
   * The layout's top-level view, private and handed out through getRoot. bind casts the given root
   * to ConstraintLayout only after all child lookups succeed, so a root of another class fails
   * late, with a ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each of the eight EditText fields has a TextView field whose name puts Titre before the same
   * suffix. Nothing here links the two; the pairing exists only in the names.
   */
  @NonNull
  public final EditText createSupplierAdr1;

  @NonNull
  public final EditText createSupplierAdr2;

  @NonNull
  public final EditText createSupplierCp;

  @NonNull
  public final EditText createSupplierEmail;

  @NonNull
  public final EditText createSupplierMobile;

  @NonNull
  public final EditText createSupplierNom;

  /**
   * A TextView among the createSupplier inputs. This class never sets any view's content, so
   * whatever it shows is written by callers.
   */
  @NonNull
  public final TextView createSupplierStatus;

  @NonNull
  public final EditText createSupplierTel;

  @NonNull
  public final TextView createSupplierTitreAdr1;

  @NonNull
  public final TextView createSupplierTitreAdr2;

  @NonNull
  public final TextView createSupplierTitreCp;

  @NonNull
  public final TextView createSupplierTitreEmail;

  @NonNull
  public final TextView createSupplierTitreMobile;

  @NonNull
  public final TextView createSupplierTitreNom;

  @NonNull
  public final TextView createSupplierTitreTel;

  @NonNull
  public final TextView createSupplierTitreVille;

  @NonNull
  public final EditText createSupplierVille;

  /**
   * The one container among the public fields. Like the other children, bind requires it and finds
   * it by ID.
   */
  @NonNull
  public final LinearLayout pieceCreateSupplier;

  /**
   * Neither button has a listener here; callers attach click handling after binding.
   */
  @NonNull
  public final Button supplierCancel;

  @NonNull
  public final Button supplierCreate;

  /**
   * Private, so instances come only from bind, which has already checked each argument. The
   * argument order must match the call in bind: many neighbouring parameters share a type, so
   * swapping two of them would still compile and would bind the wrong view to a field.
   */
  private ActivityPieceCreateSupplierBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText createSupplierAdr1, @NonNull EditText createSupplierAdr2,
      @NonNull EditText createSupplierCp, @NonNull EditText createSupplierEmail,
      @NonNull EditText createSupplierMobile, @NonNull EditText createSupplierNom,
      @NonNull TextView createSupplierStatus, @NonNull EditText createSupplierTel,
      @NonNull TextView createSupplierTitreAdr1, @NonNull TextView createSupplierTitreAdr2,
      @NonNull TextView createSupplierTitreCp, @NonNull TextView createSupplierTitreEmail,
      @NonNull TextView createSupplierTitreMobile, @NonNull TextView createSupplierTitreNom,
      @NonNull TextView createSupplierTitreTel, @NonNull TextView createSupplierTitreVille,
      @NonNull EditText createSupplierVille, @NonNull LinearLayout pieceCreateSupplier,
      @NonNull Button supplierCancel, @NonNull Button supplierCreate) {
    this.rootView = rootView;
    this.createSupplierAdr1 = createSupplierAdr1;
    this.createSupplierAdr2 = createSupplierAdr2;
    this.createSupplierCp = createSupplierCp;
    this.createSupplierEmail = createSupplierEmail;
    this.createSupplierMobile = createSupplierMobile;
    this.createSupplierNom = createSupplierNom;
    this.createSupplierStatus = createSupplierStatus;
    this.createSupplierTel = createSupplierTel;
    this.createSupplierTitreAdr1 = createSupplierTitreAdr1;
    this.createSupplierTitreAdr2 = createSupplierTitreAdr2;
    this.createSupplierTitreCp = createSupplierTitreCp;
    this.createSupplierTitreEmail = createSupplierTitreEmail;
    this.createSupplierTitreMobile = createSupplierTitreMobile;
    this.createSupplierTitreNom = createSupplierTitreNom;
    this.createSupplierTitreTel = createSupplierTitreTel;
    this.createSupplierTitreVille = createSupplierTitreVille;
    this.createSupplierVille = createSupplierVille;
    this.pieceCreateSupplier = pieceCreateSupplier;
    this.supplierCancel = supplierCancel;
    this.supplierCreate = supplierCreate;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the very view passed to bind, narrowed to ConstraintLayout.
    return rootView;
  }

  @NonNull
  public static ActivityPieceCreateSupplierBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent-supplied LayoutParams at inflation and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPieceCreateSupplierBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so inflate returns the layout's own root rather than the
    // parent, which bind needs. A given parent still supplies LayoutParams for the root. When
    // attachToParent is true, parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.activity_piece_create_supplier, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attaching, so if a child is missing the exception is thrown with the root
    // already added to parent.
    return bind(root);
  }

  /**
   * Works on any view tree that holds these IDs, including one inflated elsewhere. The root must
   * be a ConstraintLayout.
   */
  @NonNull
  public static ActivityPieceCreateSupplierBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // A break from this labeled block skips the return and leaves id holding the ID whose lookup
    // failed. For example, if create_supplier_email is absent, the first four lookups succeed, id
    // holds R.id.create_supplier_email at the break, and the exception below names that resource.
    // The lookup order therefore decides which ID is reported when several are missing.
    missingId: {
      id = R.id.create_supplier_adr1;
      // The result is converted to the declared type when assigned. A view with the right ID but
      // another class fails with ClassCastException instead of being reported as missing.
      EditText createSupplierAdr1 = ViewBindings.findChildViewById(rootView, id);
      if (createSupplierAdr1 == null) {
        break missingId;
      }

      id = R.id.create_supplier_adr2;
      EditText createSupplierAdr2 = ViewBindings.findChildViewById(rootView, id);
      if (createSupplierAdr2 == null) {
        break missingId;
      }

      id = R.id.create_supplier_cp;
      EditText createSupplierCp = ViewBindings.findChildViewById(rootView, id);
      if (createSupplierCp == null) {
        break missingId;
      }

      id = R.id.create_supplier_email;
      EditText createSupplierEmail = ViewBindings.findChildViewById(rootView, id);
      if (createSupplierEmail == null) {
        break missingId;
      }

      id = R.id.create_supplier_mobile;
      EditText createSupplierMobile = ViewBindings.findChildViewById(rootView, id);
      if (createSupplierMobile == null) {
        break missingId;
      }

      id = R.id.create_supplier_nom;
      EditText createSupplierNom = ViewBindings.findChildViewById(rootView, id);
      if (createSupplierNom == null) {
        break missingId;
      }

      id = R.id.create_supplier_status;
      TextView createSupplierStatus = ViewBindings.findChildViewById(rootView, id);
      if (createSupplierStatus == null) {
        break missingId;
      }

      id = R.id.create_supplier_tel;
      EditText createSupplierTel = ViewBindings.findChildViewById(rootView, id);
      if (createSupplierTel == null) {
        break missingId;
      }

      id = R.id.create_supplier_titre_adr1;
      TextView createSupplierTitreAdr1 = ViewBindings.findChildViewById(rootView, id);
      if (createSupplierTitreAdr1 == null) {
        break missingId;
      }

      id = R.id.create_supplier_titre_adr2;
      TextView createSupplierTitreAdr2 = ViewBindings.findChildViewById(rootView, id);
      if (createSupplierTitreAdr2 == null) {
        break missingId;
      }

      id = R.id.create_supplier_titre_cp;
      TextView createSupplierTitreCp = ViewBindings.findChildViewById(rootView, id);
      if (createSupplierTitreCp == null) {
        break missingId;
      }

      id = R.id.create_supplier_titre_email;
      TextView createSupplierTitreEmail = ViewBindings.findChildViewById(rootView, id);
      if (createSupplierTitreEmail == null) {
        break missingId;
      }

      id = R.id.create_supplier_titre_mobile;
      TextView createSupplierTitreMobile = ViewBindings.findChildViewById(rootView, id);
      if (createSupplierTitreMobile == null) {
        break missingId;
      }

      id = R.id.create_supplier_titre_nom;
      TextView createSupplierTitreNom = ViewBindings.findChildViewById(rootView, id);
      if (createSupplierTitreNom == null) {
        break missingId;
      }

      id = R.id.create_supplier_titre_tel;
      TextView createSupplierTitreTel = ViewBindings.findChildViewById(rootView, id);
      if (createSupplierTitreTel == null) {
        break missingId;
      }

      id = R.id.create_supplier_titre_ville;
      TextView createSupplierTitreVille = ViewBindings.findChildViewById(rootView, id);
      if (createSupplierTitreVille == null) {
        break missingId;
      }

      id = R.id.create_supplier_ville;
      EditText createSupplierVille = ViewBindings.findChildViewById(rootView, id);
      if (createSupplierVille == null) {
        break missingId;
      }

      id = R.id.piece_create_supplier;
      LinearLayout pieceCreateSupplier = ViewBindings.findChildViewById(rootView, id);
      if (pieceCreateSupplier == null) {
        break missingId;
      }

      id = R.id.supplier_cancel;
      Button supplierCancel = ViewBindings.findChildViewById(rootView, id);
      if (supplierCancel == null) {
        break missingId;
      }

      id = R.id.supplier_create;
      Button supplierCreate = ViewBindings.findChildViewById(rootView, id);
      if (supplierCreate == null) {
        break missingId;
      }

      // Reached only when all twenty lookups found a view. The root is cast only here, after every
      // child check.
      return new ActivityPieceCreateSupplierBinding((ConstraintLayout) rootView, createSupplierAdr1,
          createSupplierAdr2, createSupplierCp, createSupplierEmail, createSupplierMobile,
          createSupplierNom, createSupplierStatus, createSupplierTel, createSupplierTitreAdr1,
          createSupplierTitreAdr2, createSupplierTitreCp, createSupplierTitreEmail,
          createSupplierTitreMobile, createSupplierTitreNom, createSupplierTitreTel,
          createSupplierTitreVille, createSupplierVille, pieceCreateSupplier, supplierCancel,
          supplierCreate);
    }
    // Turns the numeric ID into its full resource name, so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException carrying the name of the first missing ID.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
