/*
 * Wraps the inflated activity_preferences_server layout and holds typed references to its eleven
 * named child views, so callers read fields instead of looking views up by id. Both inflate
 * overloads end in bind, which finds each required view by id in a fixed order. bind then either
 * builds the instance through the private constructor or throws, naming the first id it could not
 * find. Every reference is final and set once, so a binding stays tied to the one view tree it was
 * built from.
 */
package melnora.mgpda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import melnora.mgpda.R;

public final class ActivityPreferencesServerBinding implements ViewBinding {
  /**
   * The layout root; bind casts the view it receives to this type, so this is the same object
   * passed to bind and the one getRoot returns.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText createProductDesignation;

  @NonNull
  public final EditText createProductFournisseur;

  @NonNull
  public final EditText createProductTva;

  @NonNull
  public final TextView localIp;

  @NonNull
  public final LinearLayout orderLayout;

  @NonNull
  public final TextView preferenceServeurAdresse;

  @NonNull
  public final TextView preferenceServeurPass;

  @NonNull
  public final TextView preferenceServeurPort;

  @NonNull
  public final TextView preferenceServeurUser;

  @NonNull
  public final EditText serverHost;

  @NonNull
  public final AppCompatButton serverTestButton;

  /**
   * Private so that instances come only from bind, after every view has been checked for null; the
   * arguments are stored as given.
   */
  private ActivityPreferencesServerBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText createProductDesignation, @NonNull EditText createProductFournisseur,
      @NonNull EditText createProductTva, @NonNull TextView localIp,
      @NonNull LinearLayout orderLayout, @NonNull TextView preferenceServeurAdresse,
      @NonNull TextView preferenceServeurPass, @NonNull TextView preferenceServeurPort,
      @NonNull TextView preferenceServeurUser, @NonNull EditText serverHost,
      @NonNull AppCompatButton serverTestButton) {
    this.rootView = rootView;
    this.createProductDesignation = createProductDesignation;
    this.createProductFournisseur = createProductFournisseur;
    this.createProductTva = createProductTva;
    this.localIp = localIp;
    this.orderLayout = orderLayout;
    this.preferenceServeurAdresse = preferenceServeurAdresse;
    this.preferenceServeurPass = preferenceServeurPass;
    this.preferenceServeurPort = preferenceServeurPort;
    this.preferenceServeurUser = preferenceServeurUser;
    this.serverHost = serverHost;
    this.serverTestButton = serverTestButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPreferencesServerBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing no parent and no attachment: the root gets no layout params derived from a
    // parent and is not added to any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPreferencesServerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout params can be generated from it. Attaching is
    // always done separately below, so bind gets the layout root itself rather than the parent
    // that inflate returns when it attaches.
    View root = inflater.inflate(R.layout.activity_preferences_server, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, or this call throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPreferencesServerBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, used for the error message.
    int id;
    missingId: {
      id = R.id.create_product_designation;
      // findChildViewById searches the views below rootView. Its generic result is cast on
      // assignment, so a view with this id but of another class throws a ClassCastException
      // instead of breaking out.
      EditText createProductDesignation = ViewBindings.findChildViewById(rootView, id);
      if (createProductDesignation == null) {
        break missingId;
      }

      id = R.id.create_product_fournisseur;
      EditText createProductFournisseur = ViewBindings.findChildViewById(rootView, id);
      if (createProductFournisseur == null) {
        break missingId;
      }

      id = R.id.create_product_tva;
      EditText createProductTva = ViewBindings.findChildViewById(rootView, id);
      if (createProductTva == null) {
        break missingId;
      }

      id = R.id.local_ip;
      TextView localIp = ViewBindings.findChildViewById(rootView, id);
      if (localIp == null) {
        break missingId;
      }

      id = R.id.order_layout;
      LinearLayout orderLayout = ViewBindings.findChildViewById(rootView, id);
      if (orderLayout == null) {
        break missingId;
      }

      id = R.id.preference_serveur_adresse;
      TextView preferenceServeurAdresse = ViewBindings.findChildViewById(rootView, id);
      if (preferenceServeurAdresse == null) {
        break missingId;
      }

      id = R.id.preference_serveur_pass;
      TextView preferenceServeurPass = ViewBindings.findChildViewById(rootView, id);
      if (preferenceServeurPass == null) {
        break missingId;
      }

      id = R.id.preference_serveur_port;
      TextView preferenceServeurPort = ViewBindings.findChildViewById(rootView, id);
      if (preferenceServeurPort == null) {
        break missingId;
      }

      id = R.id.preference_serveur_user;
      TextView preferenceServeurUser = ViewBindings.findChildViewById(rootView, id);
      if (preferenceServeurUser == null) {
        break missingId;
      }

      id = R.id.server_host;
      EditText serverHost = ViewBindings.findChildViewById(rootView, id);
      if (serverHost == null) {
        break missingId;
      }

      id = R.id.server_test_button;
      AppCompatButton serverTestButton = ViewBindings.findChildViewById(rootView, id);
      if (serverTestButton == null) {
        break missingId;
      }

      // Reached only when all eleven lookups found a view. The cast throws a ClassCastException if
      // the layout root is not a ConstraintLayout.
      return new ActivityPreferencesServerBinding((ConstraintLayout) rootView,
          createProductDesignation, createProductFournisseur, createProductTva, localIp,
          orderLayout, preferenceServeurAdresse, preferenceServeurPass, preferenceServeurPort,
          preferenceServeurUser, serverHost, serverTestButton);
    }
    // Only the first missing id in check order is reported, e.g. "melnora.mgpda:id/local_ip"
    // when local_ip is absent, even if later views are also missing.
    String missingId = rootView.getResources().getResourceName(id);
    // bind never returns null; a missing view always ends in this exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
