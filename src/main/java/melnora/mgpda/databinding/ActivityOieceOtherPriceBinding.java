/*
 * Binds a layout whose only required child is a RecyclerView, giving callers that list view and
 * the root ConstraintLayout. The inflate methods create the hierarchy and hand it to bind, which
 * returns the object or throws if the list is absent.
 */
package melnora.mgpda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import melnora.mgpda.R;

public final class ActivityOieceOtherPriceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView otherPrices;

  private ActivityOieceOtherPriceBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView otherPrices) {
    this.rootView = rootView;
    this.otherPrices = otherPrices;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOieceOtherPriceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOieceOtherPriceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so that the returned view is the layout root, then attaches
    // it by hand only when asked.
    View root = inflater.inflate(R.layout.activity_oiece_other_price, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOieceOtherPriceBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view for the error message.
    int id;
    missingId: {
      // The single lookup. If other_prices is not found below the root, the break leads to the
      // exception naming that id.
      id = R.id.other_prices;
      RecyclerView otherPrices = ViewBindings.findChildViewById(rootView, id);
      if (otherPrices == null) {
        break missingId;
      }

      return new ActivityOieceOtherPriceBinding((ConstraintLayout) rootView, otherPrices);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
