/*
 * Binds the activity_echeances layout, holding its fifteen child views as final typed fields;
 * these include buttons, an EditText, a RecyclerView and a TableLayout. Either inflate overload
 * inflates the layout and hands the root to bind. bind looks up each child by id in field order
 * and calls the private constructor only when all are found. If a view is absent, bind stops at
 * the first failure and throws a NullPointerException naming that id; the root is cast to
 * ConstraintLayout only after every lookup has succeeded.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import melnora.mgpda.R;

public final class ActivityEcheancesBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot(); it is the same view that bind was given.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnOrderRefresh;

  @NonNull
  public final Button btnOrderSwitchType;

  @NonNull
  public final Button btnOrderViewModif;

  @NonNull
  public final TextView echeanceMessage;

  @NonNull
  public final Button echeanceMessageButton;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final EditText orderListScanCode;

  @NonNull
  public final LinearLayout ordersButtonsGroup;

  @NonNull
  public final TextView ordersDateLivHeader;

  @NonNull
  public final TextView ordersDateOrderHeader;

  @NonNull
  public final RecyclerView ordersList;

  @NonNull
  public final TableLayout ordersListHeader;

  @NonNull
  public final TextView ordersNomHeader;

  @NonNull
  public final TextView ordersNumHeader;

  @NonNull
  public final TextView ordersNumPda;

  private ActivityEcheancesBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnOrderRefresh, @NonNull Button btnOrderSwitchType,
      @NonNull Button btnOrderViewModif, @NonNull TextView echeanceMessage,
      @NonNull Button echeanceMessageButton, @NonNull LinearLayout linearLayout,
      @NonNull EditText orderListScanCode, @NonNull LinearLayout ordersButtonsGroup,
      @NonNull TextView ordersDateLivHeader, @NonNull TextView ordersDateOrderHeader,
      @NonNull RecyclerView ordersList, @NonNull TableLayout ordersListHeader,
      @NonNull TextView ordersNomHeader, @NonNull TextView ordersNumHeader,
      @NonNull TextView ordersNumPda) {
    this.rootView = rootView;
    this.btnOrderRefresh = btnOrderRefresh;
    this.btnOrderSwitchType = btnOrderSwitchType;
    this.btnOrderViewModif = btnOrderViewModif;
    this.echeanceMessage = echeanceMessage;
    this.echeanceMessageButton = echeanceMessageButton;
    this.linearLayout = linearLayout;
    this.orderListScanCode = orderListScanCode;
    this.ordersButtonsGroup = ordersButtonsGroup;
    this.ordersDateLivHeader = ordersDateLivHeader;
    this.ordersDateOrderHeader = ordersDateOrderHeader;
    this.ordersList = ordersList;
    this.ordersListHeader = ordersListHeader;
    this.ordersNomHeader = ordersNomHeader;
    this.ordersNumHeader = ordersNumHeader;
    this.ordersNumPda = ordersNumPda;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): the returned root has no parent and no LayoutParams
   * until the caller places it.
   */
  @NonNull
  public static ActivityEcheancesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEcheancesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only to build LayoutParams and never attaches, so it returns the
    // layout root. Attaching is done by addView, which needs a non-null parent when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.activity_echeances, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the activity_echeances root: the children are searched beneath it, and it is
   * cast to ConstraintLayout at the end.
   */
  @NonNull
  public static ActivityEcheancesBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // Lookups run in field order, so if both btn_order_refresh and orders_list are absent, the
      // error names btn_order_refresh, the first one tried.
      id = R.id.btn_order_refresh;
      // The generic lookup takes its type from this variable, so a view with this id that is not a
      // Button fails with ClassCastException, not the missing-view message.
      Button btnOrderRefresh = ViewBindings.findChildViewById(rootView, id);
      if (btnOrderRefresh == null) {
        break missingId;
      }

      id = R.id.btn_order_switch_type;
      Button btnOrderSwitchType = ViewBindings.findChildViewById(rootView, id);
      if (btnOrderSwitchType == null) {
        break missingId;
      }

      id = R.id.btn_order_view_modif;
      Button btnOrderViewModif = ViewBindings.findChildViewById(rootView, id);
      if (btnOrderViewModif == null) {
        break missingId;
      }

      id = R.id.echeance_message;
      TextView echeanceMessage = ViewBindings.findChildViewById(rootView, id);
      if (echeanceMessage == null) {
        break missingId;
      }

      id = R.id.echeance_message_button;
      Button echeanceMessageButton = ViewBindings.findChildViewById(rootView, id);
      if (echeanceMessageButton == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.order_list_scan_code;
      EditText orderListScanCode = ViewBindings.findChildViewById(rootView, id);
      if (orderListScanCode == null) {
        break missingId;
      }

      id = R.id.orders_buttons_group;
      LinearLayout ordersButtonsGroup = ViewBindings.findChildViewById(rootView, id);
      if (ordersButtonsGroup == null) {
        break missingId;
      }

      id = R.id.orders_date_liv_header;
      TextView ordersDateLivHeader = ViewBindings.findChildViewById(rootView, id);
      if (ordersDateLivHeader == null) {
        break missingId;
      }

      id = R.id.orders_date_order_header;
      TextView ordersDateOrderHeader = ViewBindings.findChildViewById(rootView, id);
      if (ordersDateOrderHeader == null) {
        break missingId;
      }

      id = R.id.orders_list;
      RecyclerView ordersList = ViewBindings.findChildViewById(rootView, id);
      if (ordersList == null) {
        break missingId;
      }

      id = R.id.orders_list_header;
      TableLayout ordersListHeader = ViewBindings.findChildViewById(rootView, id);
      if (ordersListHeader == null) {
        break missingId;
      }

      id = R.id.orders_nom_header;
      TextView ordersNomHeader = ViewBindings.findChildViewById(rootView, id);
      if (ordersNomHeader == null) {
        break missingId;
      }

      id = R.id.orders_num_header;
      TextView ordersNumHeader = ViewBindings.findChildViewById(rootView, id);
      if (ordersNumHeader == null) {
        break missingId;
      }

      id = R.id.orders_num_pda;
      TextView ordersNumPda = ViewBindings.findChildViewById(rootView, id);
      if (ordersNumPda == null) {
        break missingId;
      }

      // The cast runs only after all fifteen lookups succeed, so a root of another type surfaces
      // as ClassCastException, and only when every child exists.
      return new ActivityEcheancesBinding((ConstraintLayout) rootView, btnOrderRefresh,
          btnOrderSwitchType, btnOrderViewModif, echeanceMessage, echeanceMessageButton, linearLayout,
          orderListScanCode, ordersButtonsGroup, ordersDateLivHeader, ordersDateOrderHeader,
          ordersList, ordersListHeader, ordersNomHeader, ordersNumHeader, ordersNumPda);
    }
    // After a break, id is the view that was not found, giving a message such as "Missing required
    // view with ID: melnora.mgpda:id/orders_list".
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only through a break. Neither inflate overload catches this exception, so it reaches
    // their callers unchanged.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
