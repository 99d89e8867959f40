/*
 * Holds typed references to the views of the preferences_activity layout: a frame layout, a login
 * layout and a password field, under a LinearLayout root. The inflate overloads build the view
 * tree from the layout and pass its root to bind. bind looks up each child by id and either
 * returns a binding holding all of them or throws naming the first id it could not find. Callers
 * reach the views through the public final fields and the whole tree through getRoot.
 */
package melnora.mgpda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import melnora.mgpda.R;

public final class PreferencesActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout preferenceFrameLayout;

  @NonNull
  public final LinearLayout preferenceLoginLayout;

  @NonNull
  public final EditText settingsPassword;

  private PreferencesActivityBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout preferenceFrameLayout, @NonNull LinearLayout preferenceLoginLayout,
      @NonNull EditText settingsPassword) {
    this.rootView = rootView;
    this.preferenceFrameLayout = preferenceFrameLayout;
    this.preferenceLoginLayout = preferenceLoginLayout;
    this.settingsPassword = settingsPassword;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PreferencesActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation always passes false for attaching, so parent only supplies layout parameters;
   * attaching, when asked for, is done afterwards with addView, which needs a non-null parent.
   */
  @NonNull
  public static PreferencesActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.preferences_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in field order, so when several views are absent only the first missing id is
   * reported; the cast of the root to LinearLayout happens only after all three views are found.
   */
  @NonNull
  public static PreferencesActivityBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.preference_frame_layout;
      FrameLayout preferenceFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (preferenceFrameLayout == null) {
        break missingId;
      }

      id = R.id.preference_login_layout;
      LinearLayout preferenceLoginLayout = ViewBindings.findChildViewById(rootView, id);
      if (preferenceLoginLayout == null) {
        break missingId;
      }

      id = R.id.settings_password;
      EditText settingsPassword = ViewBindings.findChildViewById(rootView, id);
      if (settingsPassword == null) {
        break missingId;
      }

      return new PreferencesActivityBinding((LinearLayout) rootView, preferenceFrameLayout,
          preferenceLoginLayout, settingsPassword);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
