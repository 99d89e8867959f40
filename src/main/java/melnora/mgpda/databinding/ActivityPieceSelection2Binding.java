/*
 * Wraps the activity_piece_selection2 layout and exposes only its root. No children are looked up,
 * so bind never fails for a missing ID; it rejects only a null root or one that is not a
 * ConstraintLayout.
 */
package melnora.mgpda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import melnora.mgpda.R;

public final class ActivityPieceSelection2Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private ActivityPieceSelection2Binding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPieceSelection2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPieceSelection2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the layout's own root is returned. parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_piece_selection2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPieceSelection2Binding bind(@NonNull View rootView) {
    // The only check bind makes. Casting null would succeed, so without this check a null would be
    // stored and later returned by getRoot.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any non-null root that is not a ConstraintLayout fails here with ClassCastException.
    return new ActivityPieceSelection2Binding((ConstraintLayout) rootView);
  }
}
