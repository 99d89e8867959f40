/*
 * Binds the activity_preferences layout to typed fields. inflate builds the tree and passes its
 * root to bind, which finds nine child views by id in a fixed order. bind then hands them, with
 * the root, to the private constructor. The binding exposes buttons named datas, orders, pieces,
 * security and server, a password button with its LinearLayout and EditText, and the TableLayout
 * preferencesLayout. Unlike the product binding, the root is not also kept as a public field.
 */
package melnora.mgpda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import melnora.mgpda.R;

/**
 * Every field is final and filled once from bind's lookups. getRoot returns the ConstraintLayout
 * that contains all of them.
 */
public final class ActivityPreferencesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button datasButton;

  @NonNull
  public final Button ordersButton;

  @NonNull
  public final Button piecesButton;

  @NonNull
  public final TableLayout preferencesLayout;

  @NonNull
  public final Button preferencesPasswordButton;

  @NonNull
  public final LinearLayout preferencesPasswordLayout;

  @NonNull
  public final EditText preferencesPasswordText;

  @NonNull
  public final Button securityButton;

  @NonNull
  public final Button serverButton;

  private ActivityPreferencesBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button datasButton, @NonNull Button ordersButton, @NonNull Button piecesButton,
      @NonNull TableLayout preferencesLayout, @NonNull Button preferencesPasswordButton,
      @NonNull LinearLayout preferencesPasswordLayout, @NonNull EditText preferencesPasswordText,
      @NonNull Button securityButton, @NonNull Button serverButton) {
    this.rootView = rootView;
    this.datasButton = datasButton;
    this.ordersButton = ordersButton;
    this.piecesButton = piecesButton;
    this.preferencesLayout = preferencesLayout;
    this.preferencesPasswordButton = preferencesPasswordButton;
    this.preferencesPasswordLayout = preferencesPasswordLayout;
    this.preferencesPasswordText = preferencesPasswordText;
    this.securityButton = securityButton;
    this.serverButton = serverButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPreferencesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPreferencesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the layout root, which bind casts to
    // ConstraintLayout. When parent is given, the root still takes its layout params from it.
    View root = inflater.inflate(R.layout.activity_preferences, parent, false);
    // parent must be non-null when attachToParent is true. The view is added before bind runs, so
    // it stays in parent even if bind then throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPreferencesBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // The block ends either in a return with a full binding or in a break. A break falls through
    // to the exception, with id set to the failed lookup.
    missingId: {
      // Lookups run in this order. If both orders_button and server_button are absent, the error
      // names orders_button, the earlier one.
      id = R.id.datas_button;
      Button datasButton = ViewBindings.findChildViewById(rootView, id);
      if (datasButton == null) {
        break missingId;
      }

      id = R.id.orders_button;
      Button ordersButton = ViewBindings.findChildViewById(rootView, id);
      if (ordersButton == null) {
        break missingId;
      }

      id = R.id.pieces_button;
      Button piecesButton = ViewBindings.findChildViewById(rootView, id);
      if (piecesButton == null) {
        break missingId;
      }

      id = R.id.preferences_layout;
      // preferences_layout must be a TableLayout. A view of another type under this id throws
      // ClassCastException at this assignment instead of breaking out.
      TableLayout preferencesLayout = ViewBindings.findChildViewById(rootView, id);
      if (preferencesLayout == null) {
        break missingId;
      }

      id = R.id.preferences_password_button;
      Button preferencesPasswordButton = ViewBindings.findChildViewById(rootView, id);
      if (preferencesPasswordButton == null) {
        break missingId;
      }

      id = R.id.preferences_password_layout;
      LinearLayout preferencesPasswordLayout = ViewBindings.findChildViewById(rootView, id);
      if (preferencesPasswordLayout == null) {
        break missingId;
      }

      id = R.id.preferences_password_text;
      EditText preferencesPasswordText = ViewBindings.findChildViewById(rootView, id);
      if (preferencesPasswordText == null) {
        break missingId;
      }

      id = R.id.security_button;
      Button securityButton = ViewBindings.findChildViewById(rootView, id);
      if (securityButton == null) {
        break missingId;
      }

      id = R.id.server_button;
      Button serverButton = ViewBindings.findChildViewById(rootView, id);
      if (serverButton == null) {
        break missingId;
      }

      // The root is cast only here, after all lookups. A non-ConstraintLayout root that holds
      // every id fails with ClassCastException; one with a missing id fails first with the
      // missing-id message.
      return new ActivityPreferencesBinding((ConstraintLayout) rootView, datasButton, ordersButton,
          piecesButton, preferencesLayout, preferencesPasswordButton, preferencesPasswordLayout,
          preferencesPasswordText, securityButton, serverButton);
    }
    // getResourceName gives the full resource name of the failed id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
