/*
 * Binds the piece_verify_recycler_view layout, a LinearLayout root with three TextViews. inflate
 * produces the view and passes it to bind. bind looks up the three text views by id and throws,
 * naming the first id not found. piecesListItemContainer is the root itself, so it and getRoot
 * hand back the same LinearLayout.
 */
package melnora.mgpda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import melnora.mgpda.R;

public final class PieceVerifyRecyclerViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView linePrice;

  @NonNull
  public final TextView lineQuantity;

  @NonNull
  public final TextView lineReference;

  /**
   * This field is set from the root view in bind, not from an id lookup.
   */
  @NonNull
  public final LinearLayout piecesListItemContainer;

  private PieceVerifyRecyclerViewBinding(@NonNull LinearLayout rootView,
      @NonNull TextView linePrice, @NonNull TextView lineQuantity, @NonNull TextView lineReference,
      @NonNull LinearLayout piecesListItemContainer) {
    this.rootView = rootView;
    this.linePrice = linePrice;
    this.lineQuantity = lineQuantity;
    this.lineReference = lineReference;
    this.piecesListItemContainer = piecesListItemContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PieceVerifyRecyclerViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PieceVerifyRecyclerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attachToParent is true. The addView call below does the
    // attaching and needs a non-null parent.
    View root = inflater.inflate(R.layout.piece_verify_recycler_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PieceVerifyRecyclerViewBinding bind(@NonNull View rootView) {
    // Breaking out of the block reports the id of the first missing view.
    int id;
    missingId: {
      // The lookups go price, quantity, then reference. If line_quantity and line_reference are
      // both absent, line_quantity is the one reported.
      id = R.id.line_price;
      TextView linePrice = ViewBindings.findChildViewById(rootView, id);
      if (linePrice == null) {
        break missingId;
      }

      id = R.id.line_quantity;
      TextView lineQuantity = ViewBindings.findChildViewById(rootView, id);
      if (lineQuantity == null) {
        break missingId;
      }

      id = R.id.line_reference;
      TextView lineReference = ViewBindings.findChildViewById(rootView, id);
      if (lineReference == null) {
        break missingId;
      }

      // The cast runs only after all three lookups pass. A root of another type fails with
      // ClassCastException rather than with the missing-view exception.
      LinearLayout piecesListItemContainer = (LinearLayout) rootView;

      return new PieceVerifyRecyclerViewBinding((LinearLayout) rootView, linePrice, lineQuantity,
          lineReference, piecesListItemContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
