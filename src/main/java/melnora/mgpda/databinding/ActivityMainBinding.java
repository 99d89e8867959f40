/*
 * Binds the main screen layout to ten typed view fields, so callers get its buttons, message views
 * and containers without their own id lookups. The inflate methods create the view hierarchy and
 * pass it to bind. bind finds each child by id in a fixed order and either returns a complete
 * object or throws an exception naming the first missing id. Unlike the import binding, this one
 * stores the root only as the private field behind getRoot.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import melnora.mgpda.R;

public final class ActivityMainBinding implements ViewBinding {
  /**
   * Root of the layout. bind casts the passed view to ConstraintLayout, so any other root type
   * fails with a ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TableLayout executantButtonsGroup;

  @NonNull
  public final LinearLayout generalLayout;

  @NonNull
  public final TextView mainMessage;

  @NonNull
  public final Button messageButton;

  @NonNull
  public final Button messageCancelButton;

  @NonNull
  public final LinearLayout messageLayout;

  @NonNull
  public final Button ordersButton;

  @NonNull
  public final Button piecesButton;

  @NonNull
  public final Button sessionButton;

  @NonNull
  public final Button settingsButton;

  /**
   * Reachable only from bind, which passes it views already checked for null. The fields never
   * change after this.
   */
  private ActivityMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull TableLayout executantButtonsGroup, @NonNull LinearLayout generalLayout,
      @NonNull TextView mainMessage, @NonNull Button messageButton,
      @NonNull Button messageCancelButton, @NonNull LinearLayout messageLayout,
      @NonNull Button ordersButton, @NonNull Button piecesButton, @NonNull Button sessionButton,
      @NonNull Button settingsButton) {
    this.rootView = rootView;
    this.executantButtonsGroup = executantButtonsGroup;
    this.generalLayout = generalLayout;
    this.mainMessage = mainMessage;
    this.messageButton = messageButton;
    this.messageCancelButton = messageCancelButton;
    this.messageLayout = messageLayout;
    this.ordersButton = ordersButton;
    this.piecesButton = piecesButton;
    this.sessionButton = sessionButton;
    this.settingsButton = settingsButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and without a parent, leaving it to the caller to place the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater returns the layout root and not the
    // parent. Attaching, if asked for, happens on the next line and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view for the error message.
    int id;
    missingId: {
      // No cast of the root to a field happens at the start here, because no field other than
      // rootView refers to the root itself.
      id = R.id.executant_buttons_group;
      TableLayout executantButtonsGroup = ViewBindings.findChildViewById(rootView, id);
      if (executantButtonsGroup == null) {
        break missingId;
      }

      id = R.id.general_layout;
      LinearLayout generalLayout = ViewBindings.findChildViewById(rootView, id);
      if (generalLayout == null) {
        break missingId;
      }

      id = R.id.main_message;
      TextView mainMessage = ViewBindings.findChildViewById(rootView, id);
      if (mainMessage == null) {
        break missingId;
      }

      // A found view is cast to the declared widget type. If the layout holds a different widget
      // under this id, that cast fails rather than producing the missing-view message.
      id = R.id.message_button;
      Button messageButton = ViewBindings.findChildViewById(rootView, id);
      if (messageButton == null) {
        break missingId;
      }

      id = R.id.message_cancel_button;
      Button messageCancelButton = ViewBindings.findChildViewById(rootView, id);
      if (messageCancelButton == null) {
        break missingId;
      }

      id = R.id.message_layout;
      LinearLayout messageLayout = ViewBindings.findChildViewById(rootView, id);
      if (messageLayout == null) {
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

      // session_button is also looked up by the import binding. Each binding searches only under
      // its own root, so the two never mix.
      id = R.id.session_button;
      Button sessionButton = ViewBindings.findChildViewById(rootView, id);
      if (sessionButton == null) {
        break missingId;
      }

      id = R.id.settings_button;
      Button settingsButton = ViewBindings.findChildViewById(rootView, id);
      if (settingsButton == null) {
        break missingId;
      }

      // All lookups succeeded by this point. The root is cast once more for the private field.
      return new ActivityMainBinding((ConstraintLayout) rootView, executantButtonsGroup,
          generalLayout, mainMessage, messageButton, messageCancelButton, messageLayout,
          ordersButton, piecesButton, sessionButton, settingsButton);
    }
    // id still holds the value that triggered the break. For example, a missing pieces_button
    // reaches this line with id equal to R.id.pieces_button, and its resource name goes into the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
