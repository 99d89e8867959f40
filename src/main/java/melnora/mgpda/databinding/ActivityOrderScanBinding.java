/*
 * Gives typed access to the views of the activity_order_scan layout. inflate builds the view tree
 * from that layout and passes its root to bind, which finds four required child views by id and
 * wraps them, with the root, in an immutable instance. The root must be a ConstraintLayout, and a
 * required view that is absent or of another class makes bind throw instead of returning a partial
 * binding.
 */
package melnora.mgpda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import melnora.mgpda.R;

public final class ActivityOrderScanBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button createProductCancel;

  @NonNull
  public final LinearLayout orderScan;

  @NonNull
  public final EditText orderScanCodeEdittext;

  @NonNull
  public final Button orderScanValid;

  /**
   * Private, so every instance comes from bind and therefore holds non-null views for all four
   * ids.
   */
  private ActivityOrderScanBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button createProductCancel, @NonNull LinearLayout orderScan,
      @NonNull EditText orderScanCodeEdittext, @NonNull Button orderScanValid) {
    this.rootView = rootView;
    this.createProductCancel = createProductCancel;
    this.orderScan = orderScan;
    this.orderScanCodeEdittext = orderScanCodeEdittext;
    this.orderScanValid = orderScanValid;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOrderScanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOrderScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when a parent is given. The parent then only supplies
    // layout params, and the call returns the layout's own root rather than the parent, which is
    // the view bind needs. Attaching is done by hand below.
    View root = inflater.inflate(R.layout.activity_order_scan, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOrderScanBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id to report it below.
    int id;
    missingId: {
      id = R.id.create_product_cancel;
      Button createProductCancel = ViewBindings.findChildViewById(rootView, id);
      if (createProductCancel == null) {
        break missingId;
      }

      id = R.id.order_scan;
      LinearLayout orderScan = ViewBindings.findChildViewById(rootView, id);
      if (orderScan == null) {
        break missingId;
      }

      id = R.id.order_scan_code_edittext;
      EditText orderScanCodeEdittext = ViewBindings.findChildViewById(rootView, id);
      if (orderScanCodeEdittext == null) {
        break missingId;
      }

      id = R.id.order_scan_valid;
      Button orderScanValid = ViewBindings.findChildViewById(rootView, id);
      if (orderScanValid == null) {
        break missingId;
      }

      return new ActivityOrderScanBinding((ConstraintLayout) rootView, createProductCancel,
          orderScan, orderScanCodeEdittext, orderScanValid);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
