/*
 * Binds the order_transform_select_type layout, holding its ConstraintLayout root, a nested
 * LinearLayout and a Spinner. The inflate overloads produce the root and pass it to bind. bind
 * requires both children and reports the first absent one in a NullPointerException; otherwise it
 * constructs an immutable holder of the three references.
 */
package melnora.mgpda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import melnora.mgpda.R;

public final class OrderTransformSelectTypeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Unlike the list item bindings, this LinearLayout is a child found by id, not the root, so it
   * can be missing and is checked.
   */
  @NonNull
  public final LinearLayout orderLayout;

  @NonNull
  public final Spinner orderSelectTransformTypeSpinner;

  private OrderTransformSelectTypeBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout orderLayout, @NonNull Spinner orderSelectTransformTypeSpinner) {
    this.rootView = rootView;
    this.orderLayout = orderLayout;
    this.orderSelectTransformTypeSpinner = orderSelectTransformTypeSpinner;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OrderTransformSelectTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent only supplies layout params during inflation. The view is added to it afterwards
   * and only on request, which needs a non-null parent.
   */
  @NonNull
  public static OrderTransformSelectTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.order_transform_select_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrderTransformSelectTypeBinding bind(@NonNull View rootView) {
    int id;
    // The layout is looked up before the spinner, so if both are absent the message names
    // order_layout.
    missingId: {
      id = R.id.order_layout;
      LinearLayout orderLayout = ViewBindings.findChildViewById(rootView, id);
      if (orderLayout == null) {
        break missingId;
      }

      id = R.id.order_select_transform_type_spinner;
      Spinner orderSelectTransformTypeSpinner = ViewBindings.findChildViewById(rootView, id);
      if (orderSelectTransformTypeSpinner == null) {
        break missingId;
      }

      return new OrderTransformSelectTypeBinding((ConstraintLayout) rootView, orderLayout,
          orderSelectTransformTypeSpinner);
    }
    // id still holds the lookup that returned null, and its resource name becomes the message of
    // the thrown exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
