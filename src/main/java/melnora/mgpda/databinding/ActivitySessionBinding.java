/*
 * Gives typed access to the session screen's message text and retry button through the data
 * binding library, rather than by looking up children one by one as the view-binding classes do.
 * Every factory method resolves a binding for the activity_session layout through ViewDataBinding.
 * When no component is given, the default component is used. The undeprecated overloads only
 * forward to the deprecated ones that take a component.
 */
package melnora.mgpda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import melnora.mgpda.R;

public abstract class ActivitySessionBinding extends ViewDataBinding {
  @NonNull
  public final TextView message;

  @NonNull
  public final Button tryAgainButton;

  /**
   * Protected on an abstract class: a concrete subclass passes in both views already resolved,
   * along with the local field count that ViewDataBinding expects.
   */
  protected ActivitySessionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView message, Button tryAgainButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.message = message;
    this.tryAgainButton = tryAgainButton;
  }

  @NonNull
  public static ActivitySessionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySessionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates activity_session and returns its binding, attaching to root only
    // when attachToRoot is true.
    return ViewDataBinding.<ActivitySessionBinding>inflateInternal(inflater, R.layout.activity_session, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySessionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySessionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivitySessionBinding>inflateInternal(inflater, R.layout.activity_session, null, false, component);
  }

  public static ActivitySessionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySessionBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind returns a general ViewDataBinding, so this cast assumes the view was inflated
    // from activity_session.
    return (ActivitySessionBinding)bind(component, view, R.layout.activity_session);
  }
}
