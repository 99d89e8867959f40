/*
 * Binds the activity_piece_verify layout: a ConstraintLayout root with two Buttons, a
 * RecyclerView, a TableLayout, three TextViews and a LinearLayout. Either inflate overload creates
 * the tree and passes its root to bind. bind resolves each child by id, in a fixed order, and only
 * then calls the private constructor, so a binding never exists with a missing view. The first
 * child that cannot be found ends bind with a NullPointerException carrying that child's resource
 * name.
 */
package melnora.mgpda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import melnora.mgpda.R;

public final class ActivityPieceVerifyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnPieceVerifyCancel;

  @NonNull
  public final Button btnPieceVerifySyncronise;

  @NonNull
  public final RecyclerView pieceRecyclerView;

  @NonNull
  public final TableLayout pieceVerifyButtonGroup;

  @NonNull
  public final TextView pieceVerifyPrice;

  @NonNull
  public final TextView pieceVerifyQuantity;

  @NonNull
  public final TextView pieceVerifyRef;

  @NonNull
  public final LinearLayout pieceVerifyTitle;

  /**
   * Only bind calls this, and only once all eight children have been found.
   */
  private ActivityPieceVerifyBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnPieceVerifyCancel, @NonNull Button btnPieceVerifySyncronise,
      @NonNull RecyclerView pieceRecyclerView, @NonNull TableLayout pieceVerifyButtonGroup,
      @NonNull TextView pieceVerifyPrice, @NonNull TextView pieceVerifyQuantity,
      @NonNull TextView pieceVerifyRef, @NonNull LinearLayout pieceVerifyTitle) {
    this.rootView = rootView;
    this.btnPieceVerifyCancel = btnPieceVerifyCancel;
    this.btnPieceVerifySyncronise = btnPieceVerifySyncronise;
    this.pieceRecyclerView = pieceRecyclerView;
    this.pieceVerifyButtonGroup = pieceVerifyButtonGroup;
    this.pieceVerifyPrice = pieceVerifyPrice;
    this.pieceVerifyQuantity = pieceVerifyQuantity;
    this.pieceVerifyRef = pieceVerifyRef;
    this.pieceVerifyTitle = pieceVerifyTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPieceVerifyBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the caller gets a detached root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPieceVerifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only so the inflater can build fitting layout params; attachToRoot is
    // false so that inflate returns the layout root and not the parent.
    View root = inflater.inflate(R.layout.activity_piece_verify, parent, false);
    // When this flag is true, parent must not be null, since it is dereferenced here directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPieceVerifyBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A null lookup breaks out to the code after this block, which builds the error from whatever
    // id was assigned last.
    missingId: {
      id = R.id.btn_piece_verify_cancel;
      Button btnPieceVerifyCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnPieceVerifyCancel == null) {
        break missingId;
      }

      id = R.id.btn_piece_verify_syncronise;
      Button btnPieceVerifySyncronise = ViewBindings.findChildViewById(rootView, id);
      if (btnPieceVerifySyncronise == null) {
        break missingId;
      }

      // The RecyclerView is returned as a bare view; setting up its adapter and layout manager is
      // left to the caller.
      id = R.id.piece_recycler_view;
      RecyclerView pieceRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (pieceRecyclerView == null) {
        break missingId;
      }

      id = R.id.piece_verify_button_group;
      TableLayout pieceVerifyButtonGroup = ViewBindings.findChildViewById(rootView, id);
      if (pieceVerifyButtonGroup == null) {
        break missingId;
      }

      id = R.id.piece_verify_price;
      TextView pieceVerifyPrice = ViewBindings.findChildViewById(rootView, id);
      if (pieceVerifyPrice == null) {
        break missingId;
      }

      id = R.id.piece_verify_quantity;
      TextView pieceVerifyQuantity = ViewBindings.findChildViewById(rootView, id);
      if (pieceVerifyQuantity == null) {
        break missingId;
      }

      id = R.id.piece_verify_ref;
      TextView pieceVerifyRef = ViewBindings.findChildViewById(rootView, id);
      if (pieceVerifyRef == null) {
        break missingId;
      }

      id = R.id.piece_verify_title;
      LinearLayout pieceVerifyTitle = ViewBindings.findChildViewById(rootView, id);
      if (pieceVerifyTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root element is not a ConstraintLayout.
      return new ActivityPieceVerifyBinding((ConstraintLayout) rootView, btnPieceVerifyCancel,
          btnPieceVerifySyncronise, pieceRecyclerView, pieceVerifyButtonGroup, pieceVerifyPrice,
          pieceVerifyQuantity, pieceVerifyRef, pieceVerifyTitle);
    }
    // For example, if the RecyclerView is absent, id still equals R.id.piece_recycler_view and the
    // message ends with its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
