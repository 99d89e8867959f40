/*
 * Binds the piece_reglement_partial layout, whose ConstraintLayout root holds a LinearLayout and
 * an EditText. inflate inflates the layout and hands the view to bind. bind looks up both children
 * by id and throws, naming the id, when one is absent. The LinearLayout is found with the same id
 * constant as in PiecePriceChangeBinding, but each binding only searches below its own root.
 */
package melnora.mgpda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import melnora.mgpda.R;

public final class PieceReglementPartialBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout piecePriceChangePasswordLayout;

  @NonNull
  public final EditText pieceRegPartialMontant;

  private PieceReglementPartialBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout piecePriceChangePasswordLayout,
      @NonNull EditText pieceRegPartialMontant) {
    this.rootView = rootView;
    this.piecePriceChangePasswordLayout = piecePriceChangePasswordLayout;
    this.pieceRegPartialMontant = pieceRegPartialMontant;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PieceReglementPartialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PieceReglementPartialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here. The addView call below attaches the view only when asked, and it
    // needs a non-null parent in that case.
    View root = inflater.inflate(R.layout.piece_reglement_partial, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PieceReglementPartialBinding bind(@NonNull View rootView) {
    // Breaking out of the block reports the id of the first missing view.
    int id;
    missingId: {
      // This view is checked first, so if both views are missing the exception names
      // piece_price_change_password_layout.
      id = R.id.piece_price_change_password_layout;
      LinearLayout piecePriceChangePasswordLayout = ViewBindings.findChildViewById(rootView, id);
      if (piecePriceChangePasswordLayout == null) {
        break missingId;
      }

      id = R.id.piece_reg_partial_montant;
      EditText pieceRegPartialMontant = ViewBindings.findChildViewById(rootView, id);
      if (pieceRegPartialMontant == null) {
        break missingId;
      }

      // The root is cast only here, after both lookups, so a wrong root type shows up as a
      // ClassCastException.
      return new PieceReglementPartialBinding((ConstraintLayout) rootView,
          piecePriceChangePasswordLayout, pieceRegPartialMontant);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
