/*
 * Binds the activity_order_view layout to eleven typed view fields plus its ConstraintLayout root.
 * inflate creates the tree and hands its root to bind. bind looks each id up under the root in a
 * fixed order and stops at the first one not found. It then either builds the instance through the
 * private constructor or throws NullPointerException naming that id. Callers reach the views
 * through the public final fields and attach the tree through getRoot.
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

public final class ActivityOrderViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnOrderViewCancel;

  @NonNull
  public final Button btnOrderViewValidate;

  /**
   * TableLayout extends LinearLayout, but the assignment in bind needs the element under
   * order_view_buttons_group to be a TableLayout or subclass; a plain LinearLayout there throws
   * ClassCastException.
   */
  @NonNull
  public final TableLayout orderViewButtonsGroup;

  @NonNull
  public final LinearLayout orderViewMessageLayout;

  /**
   * Typed as the androidx RecyclerView, so the layout must use that class under orders_view; this
   * binding only finds it and sets no adapter or layout manager.
   */
  @NonNull
  public final RecyclerView ordersView;

  @NonNull
  public final Button ordersViewErrorButton;

  @NonNull
  public final TextView ordersViewErrorMessage;

  @NonNull
  public final LinearLayout ordersViewTitle;

  @NonNull
  public final TextView tvCode;

  @NonNull
  public final TextView tvNeededQuantity;

  @NonNull
  public final TextView tvPreparedQuantity;

  /**
   * Receives only views that bind has already found non-null, in field declaration order. Several
   * parameters share a type, so swapped arguments would still compile and bind the wrong widgets.
   */
  private ActivityOrderViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnOrderViewCancel, @NonNull Button btnOrderViewValidate,
      @NonNull TableLayout orderViewButtonsGroup, @NonNull LinearLayout orderViewMessageLayout,
      @NonNull RecyclerView ordersView, @NonNull Button ordersViewErrorButton,
      @NonNull TextView ordersViewErrorMessage, @NonNull LinearLayout ordersViewTitle,
      @NonNull TextView tvCode, @NonNull TextView tvNeededQuantity,
      @NonNull TextView tvPreparedQuantity) {
    this.rootView = rootView;
    this.btnOrderViewCancel = btnOrderViewCancel;
    this.btnOrderViewValidate = btnOrderViewValidate;
    this.orderViewButtonsGroup = orderViewButtonsGroup;
    this.orderViewMessageLayout = orderViewMessageLayout;
    this.ordersView = ordersView;
    this.ordersViewErrorButton = ordersViewErrorButton;
    this.ordersViewErrorMessage = ordersViewErrorMessage;
    this.ordersViewTitle = ordersViewTitle;
    this.tvCode = tvCode;
    this.tvNeededQuantity = tvNeededQuantity;
    this.tvPreparedQuantity = tvPreparedQuantity;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOrderViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_ attributes in the XML get no LayoutParams
    // until something adds the root to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOrderViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the layout's own root because attachToRoot is false; a non-null parent still decides
    // the LayoutParams type given to that root.
    View root = inflater.inflate(R.layout.activity_order_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOrderViewBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id to report it below.
    int id;
    // findChildViewById searches the root's children and their descendants, not the root itself.
    // When several views are missing, only the first in this order is reported; with both tvCode
    // and tvNeededQuantity absent, the message names tvCode.
    missingId: {
      id = R.id.btn_order_view_cancel;
      Button btnOrderViewCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnOrderViewCancel == null) {
        break missingId;
      }

      id = R.id.btn_order_view_validate;
      Button btnOrderViewValidate = ViewBindings.findChildViewById(rootView, id);
      if (btnOrderViewValidate == null) {
        break missingId;
      }

      id = R.id.order_view_buttons_group;
      TableLayout orderViewButtonsGroup = ViewBindings.findChildViewById(rootView, id);
      if (orderViewButtonsGroup == null) {
        break missingId;
      }

      id = R.id.order_view_message_layout;
      LinearLayout orderViewMessageLayout = ViewBindings.findChildViewById(rootView, id);
      if (orderViewMessageLayout == null) {
        break missingId;
      }

      id = R.id.orders_view;
      RecyclerView ordersView = ViewBindings.findChildViewById(rootView, id);
      if (ordersView == null) {
        break missingId;
      }

      id = R.id.orders_view_error_button;
      Button ordersViewErrorButton = ViewBindings.findChildViewById(rootView, id);
      if (ordersViewErrorButton == null) {
        break missingId;
      }

      id = R.id.orders_view_error_message;
      TextView ordersViewErrorMessage = ViewBindings.findChildViewById(rootView, id);
      if (ordersViewErrorMessage == null) {
        break missingId;
      }

      id = R.id.orders_view_title;
      LinearLayout ordersViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (ordersViewTitle == null) {
        break missingId;
      }

      id = R.id.tvCode;
      TextView tvCode = ViewBindings.findChildViewById(rootView, id);
      if (tvCode == null) {
        break missingId;
      }

      id = R.id.tvNeededQuantity;
      TextView tvNeededQuantity = ViewBindings.findChildViewById(rootView, id);
      if (tvNeededQuantity == null) {
        break missingId;
      }

      id = R.id.tvPreparedQuantity;
      TextView tvPreparedQuantity = ViewBindings.findChildViewById(rootView, id);
      if (tvPreparedQuantity == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view passed to bind is not a ConstraintLayout,
      // even after every child was found.
      return new ActivityOrderViewBinding((ConstraintLayout) rootView, btnOrderViewCancel,
          btnOrderViewValidate, orderViewButtonsGroup, orderViewMessageLayout, ordersView,
          ordersViewErrorButton, ordersViewErrorMessage, ordersViewTitle, tvCode, tvNeededQuantity,
          tvPreparedQuantity);
    }
    // getResourceName gives the full name in the form package:id/entry, so the message carries the
    // entry name of the failed lookup, such as tvCode.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
