/*
 * Binds the piece_quantity_selector layout, a ConstraintLayout root holding two EditTexts, four
 * Buttons, a TextView and a LinearLayout. Both inflate overloads end in bind. bind resolves the
 * eight child views by id in declaration order and throws on the first one that is absent.
 * pieceQuantityView is the root itself, so it and getRoot return the same object.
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

public final class PieceQuantitySelectorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView labelQuantity2;

  @NonNull
  public final EditText pieceQuantity;

  @NonNull
  public final EditText pieceQuantity2;

  @NonNull
  public final Button pieceQuantityAdd;

  @NonNull
  public final Button pieceQuantityAdd2;

  @NonNull
  public final Button pieceQuantityRemove;

  @NonNull
  public final Button pieceQuantityRemove2;

  /**
   * This field is assigned from the root view in bind rather than found by id.
   */
  @NonNull
  public final ConstraintLayout pieceQuantityView;

  /**
   * Its id is saisie_quantity2, and it is looked up last, after the root cast.
   */
  @NonNull
  public final LinearLayout saisieQuantity2;

  private PieceQuantitySelectorBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView labelQuantity2, @NonNull EditText pieceQuantity,
      @NonNull EditText pieceQuantity2, @NonNull Button pieceQuantityAdd,
      @NonNull Button pieceQuantityAdd2, @NonNull Button pieceQuantityRemove,
      @NonNull Button pieceQuantityRemove2, @NonNull ConstraintLayout pieceQuantityView,
      @NonNull LinearLayout saisieQuantity2) {
    this.rootView = rootView;
    this.labelQuantity2 = labelQuantity2;
    this.pieceQuantity = pieceQuantity;
    this.pieceQuantity2 = pieceQuantity2;
    this.pieceQuantityAdd = pieceQuantityAdd;
    this.pieceQuantityAdd2 = pieceQuantityAdd2;
    this.pieceQuantityRemove = pieceQuantityRemove;
    this.pieceQuantityRemove2 = pieceQuantityRemove2;
    this.pieceQuantityView = pieceQuantityView;
    this.saisieQuantity2 = saisieQuantity2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PieceQuantitySelectorBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload passes a null parent, so layout parameters declared on the XML root are not
    // applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PieceQuantitySelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false. When attaching is requested, it happens through addView, which
    // requires parent to be non-null.
    View root = inflater.inflate(R.layout.piece_quantity_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * bind performs no inflation and only finds views under rootView. The view must therefore come
   * from piece_quantity_selector, or from a layout with the same ids and root type.
   */
  @NonNull
  public static PieceQuantitySelectorBinding bind(@NonNull View rootView) {
    // Breaking out of the block reports the id of the first missing view.
    int id;
    missingId: {
      // The order of the lookups decides which id the exception names. If label_quantity2 and
      // piece_quantity_add are both absent, the first check breaks and label_quantity2 is
      // reported.
      id = R.id.label_quantity2;
      TextView labelQuantity2 = ViewBindings.findChildViewById(rootView, id);
      if (labelQuantity2 == null) {
        break missingId;
      }

      id = R.id.piece_quantity;
      EditText pieceQuantity = ViewBindings.findChildViewById(rootView, id);
      if (pieceQuantity == null) {
        break missingId;
      }

      id = R.id.piece_quantity2;
      EditText pieceQuantity2 = ViewBindings.findChildViewById(rootView, id);
      if (pieceQuantity2 == null) {
        break missingId;
      }

      id = R.id.piece_quantity_add;
      Button pieceQuantityAdd = ViewBindings.findChildViewById(rootView, id);
      if (pieceQuantityAdd == null) {
        break missingId;
      }

      id = R.id.piece_quantity_add2;
      Button pieceQuantityAdd2 = ViewBindings.findChildViewById(rootView, id);
      if (pieceQuantityAdd2 == null) {
        break missingId;
      }

      id = R.id.piece_quantity_remove;
      Button pieceQuantityRemove = ViewBindings.findChildViewById(rootView, id);
      if (pieceQuantityRemove == null) {
        break missingId;
      }

      id = R.id.piece_quantity_remove2;
      Button pieceQuantityRemove2 = ViewBindings.findChildViewById(rootView, id);
      if (pieceQuantityRemove2 == null) {
        break missingId;
      }

      // The cast comes after seven lookups. A root that is not a ConstraintLayout only fails here,
      // with ClassCastException instead of the missing-view exception.
      ConstraintLayout pieceQuantityView = (ConstraintLayout) rootView;

      id = R.id.saisie_quantity2;
      LinearLayout saisieQuantity2 = ViewBindings.findChildViewById(rootView, id);
      if (saisieQuantity2 == null) {
        break missingId;
      }

      return new PieceQuantitySelectorBinding((ConstraintLayout) rootView, labelQuantity2,
          pieceQuantity, pieceQuantity2, pieceQuantityAdd, pieceQuantityAdd2, pieceQuantityRemove,
          pieceQuantityRemove2, pieceQuantityView, saisieQuantity2);
    }
    // The message is built from the resource name of whichever id was last assigned before the
    // break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
