/*
 * Binds the activity_executant layout, holding nine child views as final typed fields next to the
 * ConstraintLayout root: an EditText, three buttons, text views and the layouts around them.
 * Inflating always goes through bind. bind looks up each id in turn and builds the binding only if
 * all nine views are present; otherwise it throws a NullPointerException naming the first id not
 * found.
 */
package melnora.mgpda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import melnora.mgpda.R;

public final class ActivityExecutantBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TableLayout executantButtonsLayout;

  @NonNull
  public final Button executantCancelButton;

  @NonNull
  public final EditText executantCode;

  @NonNull
  public final LinearLayout executantLoginLayout;

  @NonNull
  public final TextView executantMainMessage;

  @NonNull
  public final LinearLayout executantMessageLayout;

  @NonNull
  public final Button executantTryAgainButton;

  @NonNull
  public final Button logExecutant;

  @NonNull
  public final TextView message;

  /**
   * Private; bind calls it only after all nine lookups succeed, so every field is non-null.
   */
  private ActivityExecutantBinding(@NonNull ConstraintLayout rootView,
      @NonNull TableLayout executantButtonsLayout, @NonNull Button executantCancelButton,
      @NonNull EditText executantCode, @NonNull LinearLayout executantLoginLayout,
      @NonNull TextView executantMainMessage, @NonNull LinearLayout executantMessageLayout,
      @NonNull Button executantTryAgainButton, @NonNull Button logExecutant,
      @NonNull TextView message) {
    this.rootView = rootView;
    this.executantButtonsLayout = executantButtonsLayout;
    this.executantCancelButton = executantCancelButton;
    this.executantCode = executantCode;
    this.executantLoginLayout = executantLoginLayout;
    this.executantMainMessage = executantMainMessage;
    this.executantMessageLayout = executantMessageLayout;
    this.executantTryAgainButton = executantTryAgainButton;
    this.logExecutant = logExecutant;
    this.message = message;
  }

  /**
   * Returns the root typed as ConstraintLayout, narrowing ViewBinding's View return type.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityExecutantBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the root is left without a parent and without
    // LayoutParams built from one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityExecutantBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns the layout root itself. A true
    // attachToParent is then honoured with addView, which throws NullPointerException when parent
    // is null.
    View root = inflater.inflate(R.layout.activity_executant, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The view must be the inflated activity_executant root, because children are searched beneath
   * it and it is cast to ConstraintLayout when the binding is built.
   */
  @NonNull
  public static ActivityExecutantBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // id is set before each lookup, so after a break it holds the first id not found. The order
      // here, with executant_buttons_layout first and message last, decides which id is reported
      // when several are absent.
      id = R.id.executant_buttons_layout;
      TableLayout executantButtonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (executantButtonsLayout == null) {
        break missingId;
      }

      id = R.id.executant_cancel_button;
      Button executantCancelButton = ViewBindings.findChildViewById(rootView, id);
      if (executantCancelButton == null) {
        break missingId;
      }

      id = R.id.executant_code;
      EditText executantCode = ViewBindings.findChildViewById(rootView, id);
      if (executantCode == null) {
        break missingId;
      }

      id = R.id.executant_login_layout;
      LinearLayout executantLoginLayout = ViewBindings.findChildViewById(rootView, id);
      if (executantLoginLayout == null) {
        break missingId;
      }

      id = R.id.executant_main_message;
      TextView executantMainMessage = ViewBindings.findChildViewById(rootView, id);
      if (executantMainMessage == null) {
        break missingId;
      }

      id = R.id.executant_message_layout;
      LinearLayout executantMessageLayout = ViewBindings.findChildViewById(rootView, id);
      if (executantMessageLayout == null) {
        break missingId;
      }

      id = R.id.executant_try_again_button;
      Button executantTryAgainButton = ViewBindings.findChildViewById(rootView, id);
      if (executantTryAgainButton == null) {
        break missingId;
      }

      id = R.id.log_executant;
      Button logExecutant = ViewBindings.findChildViewById(rootView, id);
      if (logExecutant == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      // The root cast runs only after all nine views are found, so a root that is not a
      // ConstraintLayout fails with ClassCastException rather than the missing-view message.
      return new ActivityExecutantBinding((ConstraintLayout) rootView, executantButtonsLayout,
          executantCancelButton, executantCode, executantLoginLayout, executantMainMessage,
          executantMessageLayout, executantTryAgainButton, logExecutant, message);
    }
    // For example, "melnora.mgpda:id/log_executant" is reported if that button is absent from
    // the layout.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is caught neither here nor in inflate, so a layout that lacks a view fails at
    // the point where the binding is created.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
