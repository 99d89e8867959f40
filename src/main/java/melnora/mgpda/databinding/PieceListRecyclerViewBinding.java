/*
 * Wraps the piece_list_recycler_view layout, storing its LinearLayout root, four required
 * TextViews and a second reference to the root under the container field. Both inflate overloads
 * end in bind, which fetches each TextView by id in a fixed sequence. If one is absent, bind
 * throws a NullPointerException carrying that id's resource name. Otherwise the private
 * constructor stores the references, and they stay fixed for the life of the object.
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

public final class PieceListRecyclerViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView pieceDate;

  @NonNull
  public final TextView pieceDateRaw;

  @NonNull
  public final TextView pieceName;

  @NonNull
  public final TextView pieceTotal;

  /**
   * Not a separate child: bind assigns the root itself, so this field and getRoot() refer to one
   * view.
   */
  @NonNull
  public final LinearLayout piecesListItemContainer;

  private PieceListRecyclerViewBinding(@NonNull LinearLayout rootView,
      @NonNull TextView pieceDate, @NonNull TextView pieceDateRaw, @NonNull TextView pieceName,
      @NonNull TextView pieceTotal, @NonNull LinearLayout piecesListItemContainer) {
    this.rootView = rootView;
    this.pieceDate = pieceDate;
    this.pieceDateRaw = pieceDateRaw;
    this.pieceName = pieceName;
    this.pieceTotal = pieceTotal;
    this.piecesListItemContainer = piecesListItemContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Supplies null and false, so the root is inflated without a parent and without being attached.
   */
  @NonNull
  public static PieceListRecyclerViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater gets parent only for layout params, and attachment happens through addView
   * afterwards. Requesting attachment with a null parent throws NullPointerException.
   */
  @NonNull
  public static PieceListRecyclerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.piece_list_recycler_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PieceListRecyclerViewBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order date, date_raw, name, total. For example, with pieceName and
    // pieceTotal both missing, the break happens at piece_name and that is the id reported.
    missingId: {
      id = R.id.piece_date;
      TextView pieceDate = ViewBindings.findChildViewById(rootView, id);
      if (pieceDate == null) {
        break missingId;
      }

      id = R.id.piece_date_raw;
      TextView pieceDateRaw = ViewBindings.findChildViewById(rootView, id);
      if (pieceDateRaw == null) {
        break missingId;
      }

      id = R.id.piece_name;
      TextView pieceName = ViewBindings.findChildViewById(rootView, id);
      if (pieceName == null) {
        break missingId;
      }

      id = R.id.piece_total;
      TextView pieceTotal = ViewBindings.findChildViewById(rootView, id);
      if (pieceTotal == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so this step runs only after all four TextViews
      // were found and fails only with ClassCastException on a different root type.
      LinearLayout piecesListItemContainer = (LinearLayout) rootView;

      return new PieceListRecyclerViewBinding((LinearLayout) rootView, pieceDate, pieceDateRaw,
          pieceName, pieceTotal, piecesListItemContainer);
    }
    // Only a break reaches this point. The message carries the resource name of the id that
    // failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
