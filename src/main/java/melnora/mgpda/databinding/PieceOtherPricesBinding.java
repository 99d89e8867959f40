/*
 * Binds the piece_other_prices layout: a ConstraintLayout root with a quantity EditText and two
 * Buttons that must exist under it. inflate creates the hierarchy and hands it to bind, which
 * looks up the EditText, then the add button, then the remove button. A missing view ends the
 * lookup with a NullPointerException naming its id. Once all three are found, the binding stores
 * them with the root in final fields.
 */
package melnora.mgpda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import melnora.mgpda.R;

public final class PieceOtherPricesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText pieceQuantity;

  @NonNull
  public final Button pieceQuantityAdd;

  @NonNull
  public final Button pieceQuantityRemove;

  /**
   * Private, so every instance comes from bind with all three controls already confirmed non-null.
   */
  private PieceOtherPricesBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText pieceQuantity, @NonNull Button pieceQuantityAdd,
      @NonNull Button pieceQuantityRemove) {
    this.rootView = rootView;
    this.pieceQuantity = pieceQuantity;
    this.pieceQuantityAdd = pieceQuantityAdd;
    this.pieceQuantityRemove = pieceQuantityRemove;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PieceOtherPricesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Attaches only when asked, after inflation. The parent must be non-null if attachToParent is
   * true, because addView is called on it directly.
   */
  @NonNull
  public static PieceOtherPricesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.piece_other_prices, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PieceOtherPricesBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so a break leaves it at the control that could not be
    // found, for example piece_quantity_add if the EditText exists but the add button does not.
    missingId: {
      id = R.id.piece_quantity;
      EditText pieceQuantity = ViewBindings.findChildViewById(rootView, id);
      if (pieceQuantity == null) {
        break missingId;
      }

      id = R.id.piece_quantity_add;
      Button pieceQuantityAdd = ViewBindings.findChildViewById(rootView, id);
      if (pieceQuantityAdd == null) {
        break missingId;
      }

      id = R.id.piece_quantity_remove;
      Button pieceQuantityRemove = ViewBindings.findChildViewById(rootView, id);
      if (pieceQuantityRemove == null) {
        break missingId;
      }

      // The ConstraintLayout cast runs only after all three lookups succeed, so a missing control
      // is reported even when the root type is also wrong.
      return new PieceOtherPricesBinding((ConstraintLayout) rootView, pieceQuantity,
          pieceQuantityAdd, pieceQuantityRemove);
    }
    // Turns the failing id into its resource name and throws, instead of returning a binding with
    // a null control.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
