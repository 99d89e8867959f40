/*
 * Collects typed references to the twenty views with ids in the activity_piece_create_customer
 * layout, plus its ConstraintLayout root. Both inflate overloads build the view tree and hand it
 * to bind, and a caller that already has an inflated tree may call bind directly. bind looks up
 * each id under the root in a fixed sequence. Only when every lookup succeeds does it pass the
 * views and the root to the private constructor; the first id not found ends the search and raises
 * a NullPointerException naming it. Every field is final, so a binding never changes after
 * creation, and getRoot returns the root that bind received.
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
 * Implements ViewBinding through getRoot. Each instance points into the one tree it was bound to
 * and its fields are never reassigned, so binding a second tree needs a second instance.
 */
public final class ActivityPieceCreateCustomerBinding implements ViewBinding {
  /**
   * Holds the root passed to bind, already cast to ConstraintLayout; it is private and exposed
   * only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Every public view field is non-null once constructed, because bind reaches the constructor
   * only after each lookup has returned a view.
   */
  @NonNull
  public final EditText createCustomerAdr1;

  @NonNull
  public final EditText createCustomerAdr2;

  @NonNull
  public final EditText createCustomerCp;

  @NonNull
  public final EditText createCustomerEmail;

  @NonNull
  public final EditText createCustomerMobile;

  @NonNull
  public final EditText createCustomerNom;

  @NonNull
  public final TextView createCustomerStatus;

  @NonNull
  public final EditText createCustomerTel;

  @NonNull
  public final TextView createCustomerTitreAdr1;

  @NonNull
  public final TextView createCustomerTitreAdr2;

  @NonNull
  public final TextView createCustomerTitreCp;

  @NonNull
  public final TextView createCustomerTitreEmail;

  @NonNull
  public final TextView createCustomerTitreMobile;

  @NonNull
  public final TextView createCustomerTitreNom;

  @NonNull
  public final TextView createCustomerTitreTel;

  @NonNull
  public final TextView createCustomerTitreVille;

  @NonNull
  public final EditText createCustomerVille;

  /**
   * The binding only holds the two Buttons and attaches no listeners to them.
   */
  @NonNull
  public final Button customerCancel;

  @NonNull
  public final Button customerCreate;

  /**
   * Found by id among the root's descendants, so it is a different view from rootView itself.
   */
  @NonNull
  public final LinearLayout pieceCreateCustomer;

  /**
   * Private, so instances come only from bind. Several parameters share a type, so swapping two
   * EditText or TextView arguments would still compile yet bind the wrong view to a field.
   */
  private ActivityPieceCreateCustomerBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText createCustomerAdr1, @NonNull EditText createCustomerAdr2,
      @NonNull EditText createCustomerCp, @NonNull EditText createCustomerEmail,
      @NonNull EditText createCustomerMobile, @NonNull EditText createCustomerNom,
      @NonNull TextView createCustomerStatus, @NonNull EditText createCustomerTel,
      @NonNull TextView createCustomerTitreAdr1, @NonNull TextView createCustomerTitreAdr2,
      @NonNull TextView createCustomerTitreCp, @NonNull TextView createCustomerTitreEmail,
      @NonNull TextView createCustomerTitreMobile, @NonNull TextView createCustomerTitreNom,
      @NonNull TextView createCustomerTitreTel, @NonNull TextView createCustomerTitreVille,
      @NonNull EditText createCustomerVille, @NonNull Button customerCancel,
      @NonNull Button customerCreate, @NonNull LinearLayout pieceCreateCustomer) {
    this.rootView = rootView;
    this.createCustomerAdr1 = createCustomerAdr1;
    this.createCustomerAdr2 = createCustomerAdr2;
    this.createCustomerCp = createCustomerCp;
    this.createCustomerEmail = createCustomerEmail;
    this.createCustomerMobile = createCustomerMobile;
    this.createCustomerNom = createCustomerNom;
    this.createCustomerStatus = createCustomerStatus;
    this.createCustomerTel = createCustomerTel;
    this.createCustomerTitreAdr1 = createCustomerTitreAdr1;
    this.createCustomerTitreAdr2 = createCustomerTitreAdr2;
    this.createCustomerTitreCp = createCustomerTitreCp;
    this.createCustomerTitreEmail = createCustomerTitreEmail;
    this.createCustomerTitreMobile = createCustomerTitreMobile;
    this.createCustomerTitreNom = createCustomerTitreNom;
    this.createCustomerTitreTel = createCustomerTitreTel;
    this.createCustomerTitreVille = createCustomerTitreVille;
    this.createCustomerVille = createCustomerVille;
    this.customerCancel = customerCancel;
    this.customerCreate = customerCreate;
    this.pieceCreateCustomer = pieceCreateCustomer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPieceCreateCustomerBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent with no attaching, so the root gets no layout params from a parent and
    // stays detached until the caller places it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPieceCreateCustomerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving the parent with attachToRoot false lets LayoutInflater build layout params for the
    // root from that parent without adding it; attaching happens separately just below.
    View root = inflater.inflate(R.layout.activity_piece_create_customer, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attaching, so if an id is missing the exception is thrown while the root
    // is already a child of parent.
    return bind(root);
  }

  @NonNull
  public static ActivityPieceCreateCustomerBinding bind(@NonNull View rootView) {
    // Any missing view leaves the block with its id, reported by the exception below.
    int id;
    // Lookups run in alphabetical order of resource name and stop at the first miss, so only one
    // absent id is reported per call. For example, if both create_customer_nom and customer_create
    // are absent, only create_customer_nom is named.
    missingId: {
      id = R.id.create_customer_adr1;
      // findChildViewById searches the children of rootView and their descendants and returns null
      // on no match. A view with this id but of another class would instead fail with
      // ClassCastException at this assignment.
      EditText createCustomerAdr1 = ViewBindings.findChildViewById(rootView, id);
      if (createCustomerAdr1 == null) {
        break missingId;
      }

      id = R.id.create_customer_adr2;
      EditText createCustomerAdr2 = ViewBindings.findChildViewById(rootView, id);
      if (createCustomerAdr2 == null) {
        break missingId;
      }

      id = R.id.create_customer_cp;
      EditText createCustomerCp = ViewBindings.findChildViewById(rootView, id);
      if (createCustomerCp == null) {
        break missingId;
      }

      id = R.id.create_customer_email;
      EditText createCustomerEmail = ViewBindings.findChildViewById(rootView, id);
      if (createCustomerEmail == null) {
        break missingId;
      }

      id = R.id.create_customer_mobile;
      EditText createCustomerMobile = ViewBindings.findChildViewById(rootView, id);
      if (createCustomerMobile == null) {
        break missingId;
      }

      id = R.id.create_customer_nom;
      EditText createCustomerNom = ViewBindings.findChildViewById(rootView, id);
      if (createCustomerNom == null) {
        break missingId;
      }

      id = R.id.create_customer_status;
      TextView createCustomerStatus = ViewBindings.findChildViewById(rootView, id);
      if (createCustomerStatus == null) {
        break missingId;
      }

      id = R.id.create_customer_tel;
      EditText createCustomerTel = ViewBindings.findChildViewById(rootView, id);
      if (createCustomerTel == null) {
        break missingId;
      }

      id = R.id.create_customer_titre_adr1;
      TextView createCustomerTitreAdr1 = ViewBindings.findChildViewById(rootView, id);
      if (createCustomerTitreAdr1 == null) {
        break missingId;
      }

      id = R.id.create_customer_titre_adr2;
      TextView createCustomerTitreAdr2 = ViewBindings.findChildViewById(rootView, id);
      if (createCustomerTitreAdr2 == null) {
        break missingId;
      }

      id = R.id.create_customer_titre_cp;
      TextView createCustomerTitreCp = ViewBindings.findChildViewById(rootView, id);
      if (createCustomerTitreCp == null) {
        break missingId;
      }

      id = R.id.create_customer_titre_email;
      TextView createCustomerTitreEmail = ViewBindings.findChildViewById(rootView, id);
      if (createCustomerTitreEmail == null) {
        break missingId;
      }

      id = R.id.create_customer_titre_mobile;
      TextView createCustomerTitreMobile = ViewBindings.findChildViewById(rootView, id);
      if (createCustomerTitreMobile == null) {
        break missingId;
      }

      id = R.id.create_customer_titre_nom;
      TextView createCustomerTitreNom = ViewBindings.findChildViewById(rootView, id);
      if (createCustomerTitreNom == null) {
        break missingId;
      }

      id = R.id.create_customer_titre_tel;
      TextView createCustomerTitreTel = ViewBindings.findChildViewById(rootView, id);
      if (createCustomerTitreTel == null) {
        break missingId;
      }

      id = R.id.create_customer_titre_ville;
      TextView createCustomerTitreVille = ViewBindings.findChildViewById(rootView, id);
      if (createCustomerTitreVille == null) {
        break missingId;
      }

      id = R.id.create_customer_ville;
      EditText createCustomerVille = ViewBindings.findChildViewById(rootView, id);
      if (createCustomerVille == null) {
        break missingId;
      }

      id = R.id.customer_cancel;
      Button customerCancel = ViewBindings.findChildViewById(rootView, id);
      if (customerCancel == null) {
        break missingId;
      }

      id = R.id.customer_create;
      Button customerCreate = ViewBindings.findChildViewById(rootView, id);
      if (customerCreate == null) {
        break missingId;
      }

      id = R.id.piece_create_customer;
      LinearLayout pieceCreateCustomer = ViewBindings.findChildViewById(rootView, id);
      if (pieceCreateCustomer == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout and is made only after all twenty
      // lookups pass, so a root of another type that holds every id throws ClassCastException
      // here, not the NullPointerException below.
      return new ActivityPieceCreateCustomerBinding((ConstraintLayout) rootView, createCustomerAdr1,
          createCustomerAdr2, createCustomerCp, createCustomerEmail, createCustomerMobile,
          createCustomerNom, createCustomerStatus, createCustomerTel, createCustomerTitreAdr1,
          createCustomerTitreAdr2, createCustomerTitreCp, createCustomerTitreEmail,
          createCustomerTitreMobile, createCustomerTitreNom, createCustomerTitreTel,
          createCustomerTitreVille, createCustomerVille, customerCancel, customerCreate,
          pieceCreateCustomer);
    }
    // The full resource name is reported, for example "melnora.mgpda:id/create_customer_cp"
    // when that field is the first one not found.
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only through a break, because the labelled block always ends in a return when no
    // view is missing.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
