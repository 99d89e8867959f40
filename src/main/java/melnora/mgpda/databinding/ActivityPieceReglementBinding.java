/*
 * Gives typed access to the views of the activity_piece_reglement layout: eight buttons, five
 * TextViews, a LinearLayout, and the root exposed a second time as pieceRegle. inflate inflates
 * the layout and passes its root to bind, and bind can also be called on an existing root. bind
 * takes the root as pieceRegle without any lookup, then finds the other children by ID in a fixed
 * order. It builds the object only when all are present, and otherwise throws naming the first
 * missing ID.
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

/**
 * Fields are final and set once by the private constructor. The object never changes which views
 * it refers to.
 */
public final class ActivityPieceReglementBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The same object as rootView: bind stores the cast root here, so pieceRegle and getRoot()
   * return one ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout pieceRegle;

  @NonNull
  public final TextView pieceRegleActions;

  @NonNull
  public final TextView pieceRegleInfo;

  @NonNull
  public final TextView pieceRegleMode;

  @NonNull
  public final Button piecesRegAutre;

  @NonNull
  public final LinearLayout piecesRegButtonsLayout;

  @NonNull
  public final Button piecesRegCancel;

  @NonNull
  public final Button piecesRegCarte;

  @NonNull
  public final Button piecesRegCheque;

  @NonNull
  public final Button piecesRegEspeces;

  @NonNull
  public final Button piecesRegPartial;

  @NonNull
  public final Button piecesRegRaz;

  @NonNull
  public final Button piecesRegSave;

  @NonNull
  public final TextView piecesRegSolde;

  @NonNull
  public final TextView piecesRegTotal;

  /**
   * Private and called only from bind. The order of its many same-typed parameters must match that
   * call, since a swap would still compile.
   */
  private ActivityPieceReglementBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout pieceRegle, @NonNull TextView pieceRegleActions,
      @NonNull TextView pieceRegleInfo, @NonNull TextView pieceRegleMode,
      @NonNull Button piecesRegAutre, @NonNull LinearLayout piecesRegButtonsLayout,
      @NonNull Button piecesRegCancel, @NonNull Button piecesRegCarte, @NonNull Button piecesRegCheque,
      @NonNull Button piecesRegEspeces, @NonNull Button piecesRegPartial,
      @NonNull Button piecesRegRaz, @NonNull Button piecesRegSave, @NonNull TextView piecesRegSolde,
      @NonNull TextView piecesRegTotal) {
    this.rootView = rootView;
    this.pieceRegle = pieceRegle;
    this.pieceRegleActions = pieceRegleActions;
    this.pieceRegleInfo = pieceRegleInfo;
    this.pieceRegleMode = pieceRegleMode;
    this.piecesRegAutre = piecesRegAutre;
    this.piecesRegButtonsLayout = piecesRegButtonsLayout;
    this.piecesRegCancel = piecesRegCancel;
    this.piecesRegCarte = piecesRegCarte;
    this.piecesRegCheque = piecesRegCheque;
    this.piecesRegEspeces = piecesRegEspeces;
    this.piecesRegPartial = piecesRegPartial;
    this.piecesRegRaz = piecesRegRaz;
    this.piecesRegSave = piecesRegSave;
    this.piecesRegSolde = piecesRegSolde;
    this.piecesRegTotal = piecesRegTotal;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPieceReglementBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is left detached and without parent-supplied
    // LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPieceReglementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the layout's root rather than parent. parent must
    // be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_piece_reglement, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPieceReglementBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // A break leaves id set to the ID whose lookup failed and skips the return. For example, if
    // pieces_reg_partial is missing, the nine lookups before it succeed and the message names
    // pieces_reg_partial.
    missingId: {
      // No ID lookup: the root itself becomes pieceRegle. The cast runs before any child is
      // checked, so a root that is not a ConstraintLayout fails with ClassCastException before any
      // missing-view error.
      ConstraintLayout pieceRegle = (ConstraintLayout) rootView;

      id = R.id.piece_regle_actions;
      // The found view is cast to the declared type on assignment, so a view of another class
      // throws ClassCastException rather than counting as missing.
      TextView pieceRegleActions = ViewBindings.findChildViewById(rootView, id);
      if (pieceRegleActions == null) {
        break missingId;
      }

      id = R.id.piece_regle_info;
      TextView pieceRegleInfo = ViewBindings.findChildViewById(rootView, id);
      if (pieceRegleInfo == null) {
        break missingId;
      }

      id = R.id.piece_regle_mode;
      TextView pieceRegleMode = ViewBindings.findChildViewById(rootView, id);
      if (pieceRegleMode == null) {
        break missingId;
      }

      id = R.id.pieces_reg_autre;
      Button piecesRegAutre = ViewBindings.findChildViewById(rootView, id);
      if (piecesRegAutre == null) {
        break missingId;
      }

      id = R.id.pieces_reg_buttons_layout;
      LinearLayout piecesRegButtonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (piecesRegButtonsLayout == null) {
        break missingId;
      }

      id = R.id.pieces_reg_cancel;
      Button piecesRegCancel = ViewBindings.findChildViewById(rootView, id);
      if (piecesRegCancel == null) {
        break missingId;
      }

      id = R.id.pieces_reg_carte;
      Button piecesRegCarte = ViewBindings.findChildViewById(rootView, id);
      if (piecesRegCarte == null) {
        break missingId;
      }

      id = R.id.pieces_reg_cheque;
      Button piecesRegCheque = ViewBindings.findChildViewById(rootView, id);
      if (piecesRegCheque == null) {
        break missingId;
      }

      id = R.id.pieces_reg_especes;
      Button piecesRegEspeces = ViewBindings.findChildViewById(rootView, id);
      if (piecesRegEspeces == null) {
        break missingId;
      }

      id = R.id.pieces_reg_partial;
      Button piecesRegPartial = ViewBindings.findChildViewById(rootView, id);
      if (piecesRegPartial == null) {
        break missingId;
      }

      id = R.id.pieces_reg_raz;
      Button piecesRegRaz = ViewBindings.findChildViewById(rootView, id);
      if (piecesRegRaz == null) {
        break missingId;
      }

      id = R.id.pieces_reg_save;
      Button piecesRegSave = ViewBindings.findChildViewById(rootView, id);
      if (piecesRegSave == null) {
        break missingId;
      }

      id = R.id.pieces_reg_solde;
      TextView piecesRegSolde = ViewBindings.findChildViewById(rootView, id);
      if (piecesRegSolde == null) {
        break missingId;
      }

      id = R.id.pieces_reg_total;
      TextView piecesRegTotal = ViewBindings.findChildViewById(rootView, id);
      if (piecesRegTotal == null) {
        break missingId;
      }

      // Reached only after all thirteen ID lookups succeed. The first two arguments are the same
      // view, once as rootView and once as pieceRegle.
      return new ActivityPieceReglementBinding((ConstraintLayout) rootView, pieceRegle,
          pieceRegleActions, pieceRegleInfo, pieceRegleMode, piecesRegAutre,
          piecesRegButtonsLayout, piecesRegCancel, piecesRegCarte, piecesRegCheque,
          piecesRegEspeces, piecesRegPartial, piecesRegRaz, piecesRegSave, piecesRegSolde,
          piecesRegTotal);
    }
    // Turns the numeric ID into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
