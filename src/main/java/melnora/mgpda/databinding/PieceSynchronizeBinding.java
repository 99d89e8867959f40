/*
 * Binds the piece_synchronize layout, a ConstraintLayout root with a message TextView and a
 * ProgressBar. Both inflate overloads inflate the layout and call bind. bind finds the two
 * children by id and either returns the binding or throws with the resource name of the first one
 * that is absent.
 */
package melnora.mgpda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import melnora.mgpda.R;

public final class PieceSynchronizeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView pieceSynchronizeMessage;

  @NonNull
  public final ProgressBar pieceSynchronizeProgressbar;

  private PieceSynchronizeBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView pieceSynchronizeMessage,
      @NonNull ProgressBar pieceSynchronizeProgressbar) {
    this.rootView = rootView;
    this.pieceSynchronizeMessage = pieceSynchronizeMessage;
    this.pieceSynchronizeProgressbar = pieceSynchronizeProgressbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PieceSynchronizeBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means layout parameters set on the layout's root are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PieceSynchronizeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is never attached during inflation. attachToParent leads to addView, so parent must
    // be non-null in that case.
    View root = inflater.inflate(R.layout.piece_synchronize, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PieceSynchronizeBinding bind(@NonNull View rootView) {
    // Breaking out of the block reports the id of the first missing view.
    int id;
    missingId: {
      // The message view is checked before the progress bar, which fixes the id reported when both
      // are absent.
      id = R.id.piece_synchronize_message;
      TextView pieceSynchronizeMessage = ViewBindings.findChildViewById(rootView, id);
      if (pieceSynchronizeMessage == null) {
        break missingId;
      }

      id = R.id.piece_synchronize_progressbar;
      ProgressBar pieceSynchronizeProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (pieceSynchronizeProgressbar == null) {
        break missingId;
      }

      // The root type is checked only by this cast, after both lookups have succeeded.
      return new PieceSynchronizeBinding((ConstraintLayout) rootView, pieceSynchronizeMessage,
          pieceSynchronizeProgressbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
