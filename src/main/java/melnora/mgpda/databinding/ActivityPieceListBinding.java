/*
 * Gives typed access to the views of the activity_piece_list layout: six buttons, three header
 * TextViews, a RecyclerView, a TableLayout and a LinearLayout. Callers get an instance from
 * inflate, which inflates the layout and hands its root to bind, or by calling bind directly on an
 * existing root. bind finds each child by ID in a fixed order. It either builds the object with
 * all of them or throws, naming the first ID it could not find.
 */
package melnora.mgpda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import melnora.mgpda.R;

/**
 * Every public field is final and non-null once construction succeeds. Callers read the views
 * straight from the fields.
 */
public final class ActivityPieceListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnPieceViewCancel;

  @NonNull
  public final Button btnPieceViewEnBL;

  @NonNull
  public final Button btnPieceViewEnCaisse;

  @NonNull
  public final Button btnPieceViewEnCommande;

  @NonNull
  public final Button btnPieceViewEnFacture;

  @NonNull
  public final Button btnPieceViewFusion;

  @NonNull
  public final TextView pieceClientHeader;

  @NonNull
  public final TextView pieceDateHeureHeader;

  @NonNull
  public final TextView pieceTotalHeader;

  /**
   * Only the list view itself is bound: no adapter or layout manager is set here, and the rows it
   * shows cannot be reached through this object.
   */
  @NonNull
  public final RecyclerView piecesList;

  @NonNull
  public final TableLayout piecesViewButtonsGroup;

  @NonNull
  public final LinearLayout piecesViewTitle;

  /**
   * Private; its argument order must match the single call in bind. Six adjacent Button parameters
   * mean a swap would compile silently.
   */
  private ActivityPieceListBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnPieceViewCancel, @NonNull Button btnPieceViewEnBL,
      @NonNull Button btnPieceViewEnCaisse, @NonNull Button btnPieceViewEnCommande,
      @NonNull Button btnPieceViewEnFacture, @NonNull Button btnPieceViewFusion,
      @NonNull TextView pieceClientHeader, @NonNull TextView pieceDateHeureHeader,
      @NonNull TextView pieceTotalHeader, @NonNull RecyclerView piecesList,
      @NonNull TableLayout piecesViewButtonsGroup, @NonNull LinearLayout piecesViewTitle) {
    this.rootView = rootView;
    this.btnPieceViewCancel = btnPieceViewCancel;
    this.btnPieceViewEnBL = btnPieceViewEnBL;
    this.btnPieceViewEnCaisse = btnPieceViewEnCaisse;
    this.btnPieceViewEnCommande = btnPieceViewEnCommande;
    this.btnPieceViewEnFacture = btnPieceViewEnFacture;
    this.btnPieceViewFusion = btnPieceViewFusion;
    this.pieceClientHeader = pieceClientHeader;
    this.pieceDateHeureHeader = pieceDateHeureHeader;
    this.pieceTotalHeader = pieceTotalHeader;
    this.piecesList = piecesList;
    this.piecesViewButtonsGroup = piecesViewButtonsGroup;
    this.piecesViewTitle = piecesViewTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPieceListBinding inflate(@NonNull LayoutInflater inflater) {
    // The null parent with false inflates the layout detached and with no parent LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPieceListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflated root, not parent, is returned and can be passed to
    // bind. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_piece_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPieceListBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // Each failed lookup breaks out with id still set to that lookup's ID. For example, if
    // pieces_list is missing, nine lookups succeed first and the message names pieces_list.
    missingId: {
      id = R.id.btn_piece_view_cancel;
      // The found view is cast to Button on assignment, so a view with this ID but another class
      // throws ClassCastException instead of the missing-view error.
      Button btnPieceViewCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnPieceViewCancel == null) {
        break missingId;
      }

      id = R.id.btn_piece_view_en_BL;
      Button btnPieceViewEnBL = ViewBindings.findChildViewById(rootView, id);
      if (btnPieceViewEnBL == null) {
        break missingId;
      }

      id = R.id.btn_piece_view_en_caisse;
      Button btnPieceViewEnCaisse = ViewBindings.findChildViewById(rootView, id);
      if (btnPieceViewEnCaisse == null) {
        break missingId;
      }

      id = R.id.btn_piece_view_en_commande;
      Button btnPieceViewEnCommande = ViewBindings.findChildViewById(rootView, id);
      if (btnPieceViewEnCommande == null) {
        break missingId;
      }

      id = R.id.btn_piece_view_en_facture;
      Button btnPieceViewEnFacture = ViewBindings.findChildViewById(rootView, id);
      if (btnPieceViewEnFacture == null) {
        break missingId;
      }

      id = R.id.btn_piece_view_fusion;
      Button btnPieceViewFusion = ViewBindings.findChildViewById(rootView, id);
      if (btnPieceViewFusion == null) {
        break missingId;
      }

      id = R.id.piece_client_header;
      TextView pieceClientHeader = ViewBindings.findChildViewById(rootView, id);
      if (pieceClientHeader == null) {
        break missingId;
      }

      id = R.id.piece_date_heure_header;
      TextView pieceDateHeureHeader = ViewBindings.findChildViewById(rootView, id);
      if (pieceDateHeureHeader == null) {
        break missingId;
      }

      id = R.id.piece_total_header;
      TextView pieceTotalHeader = ViewBindings.findChildViewById(rootView, id);
      if (pieceTotalHeader == null) {
        break missingId;
      }

      id = R.id.pieces_list;
      RecyclerView piecesList = ViewBindings.findChildViewById(rootView, id);
      if (piecesList == null) {
        break missingId;
      }

      id = R.id.pieces_view_buttons_group;
      TableLayout piecesViewButtonsGroup = ViewBindings.findChildViewById(rootView, id);
      if (piecesViewButtonsGroup == null) {
        break missingId;
      }

      id = R.id.pieces_view_title;
      LinearLayout piecesViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (piecesViewTitle == null) {
        break missingId;
      }

      // Reached only after all twelve lookups succeed; the root is cast to ConstraintLayout only
      // here.
      return new ActivityPieceListBinding((ConstraintLayout) rootView, btnPieceViewCancel,
          btnPieceViewEnBL, btnPieceViewEnCaisse, btnPieceViewEnCommande, btnPieceViewEnFacture,
          btnPieceViewFusion, pieceClientHeader, pieceDateHeureHeader, pieceTotalHeader, piecesList,
          piecesViewButtonsGroup, piecesViewTitle);
    }
    // Converts the failing numeric ID into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
