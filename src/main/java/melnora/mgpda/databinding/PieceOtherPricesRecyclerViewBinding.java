/*
 * Holds typed references to the views of the piece_other_prices_recycler_view layout, a
 * LinearLayout root with two TextViews. Both inflate overloads end in bind. bind looks up each
 * child by id and either builds the binding or throws, naming the first id it could not find. The
 * root and itemContainer are the same LinearLayout object, so either one can be used.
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

public final class PieceOtherPricesRecyclerViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This is the same object as the root view, because bind casts rootView itself rather than
   * looking up a child.
   */
  @NonNull
  public final LinearLayout itemContainer;

  @NonNull
  public final TextView pieceOtherPriceLabel;

  @NonNull
  public final TextView pieceOtherPricePrice;

  private PieceOtherPricesRecyclerViewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout itemContainer, @NonNull TextView pieceOtherPriceLabel,
      @NonNull TextView pieceOtherPricePrice) {
    this.rootView = rootView;
    this.itemContainer = itemContainer;
    this.pieceOtherPriceLabel = pieceOtherPriceLabel;
    this.pieceOtherPricePrice = pieceOtherPricePrice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PieceOtherPricesRecyclerViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PieceOtherPricesRecyclerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attachToRoot false, so the parent only supplies layout
    // parameters. Attaching is done by the addView call below, which needs a non-null parent
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.piece_other_prices_recycler_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PieceOtherPricesRecyclerViewBinding bind(@NonNull View rootView) {
    // Breaking out of the block reports the id of the first missing view.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a LinearLayout fails with
      // ClassCastException rather than with the missing-view exception.
      LinearLayout itemContainer = (LinearLayout) rootView;

      id = R.id.piece_other_price_label;
      TextView pieceOtherPriceLabel = ViewBindings.findChildViewById(rootView, id);
      if (pieceOtherPriceLabel == null) {
        break missingId;
      }

      id = R.id.piece_other_price_price;
      TextView pieceOtherPricePrice = ViewBindings.findChildViewById(rootView, id);
      if (pieceOtherPricePrice == null) {
        break missingId;
      }

      return new PieceOtherPricesRecyclerViewBinding((LinearLayout) rootView, itemContainer,
          pieceOtherPriceLabel, pieceOtherPricePrice);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
