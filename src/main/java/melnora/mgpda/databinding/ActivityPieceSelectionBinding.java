/*
 * Holds typed references to the root ConstraintLayout and thirteen child views of the
 * activity_piece_selection layout, so callers reach them as fields instead of by id lookups. Both
 * inflate overloads build the view tree and pass it to bind, which finds each child by id and is
 * the only caller of the private constructor. A caller that already has the view tree can call
 * bind directly. Twelve children are Buttons and importationsButton is a TextView. If any child is
 * absent, bind throws a NullPointerException naming that id, so a returned binding has every field
 * set.
 */
package melnora.mgpda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import melnora.mgpda.R;

public final class ActivityPieceSelectionBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, typed as ConstraintLayout rather than plain
   * View.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button avoirButton;

  @NonNull
  public final Button bonButton;

  @NonNull
  public final Button caisseButton;

  @NonNull
  public final Button comClientButton;

  @NonNull
  public final Button comFournisseurButton;

  @NonNull
  public final Button commandesCliBase;

  @NonNull
  public final Button commandesEnCours;

  @NonNull
  public final Button commandesFouBase;

  @NonNull
  public final Button devisButton;

  @NonNull
  public final Button factureButton;

  /**
   * Typed as TextView, unlike the twelve Button fields, so Button-only API needs a cast here.
   */
  @NonNull
  public final TextView importationsButton;

  @NonNull
  public final Button inventaireButton;

  @NonNull
  public final Button mouvementButton;

  /**
   * Private, so bind is the only way to get an instance, and every argument it passes has already
   * passed a null check.
   */
  private ActivityPieceSelectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button avoirButton, @NonNull Button bonButton, @NonNull Button caisseButton,
      @NonNull Button comClientButton, @NonNull Button comFournisseurButton,
      @NonNull Button commandesCliBase, @NonNull Button commandesEnCours,
      @NonNull Button commandesFouBase, @NonNull Button devisButton, @NonNull Button factureButton,
      @NonNull TextView importationsButton, @NonNull Button inventaireButton,
      @NonNull Button mouvementButton) {
    this.rootView = rootView;
    this.avoirButton = avoirButton;
    this.bonButton = bonButton;
    this.caisseButton = caisseButton;
    this.comClientButton = comClientButton;
    this.comFournisseurButton = comFournisseurButton;
    this.commandesCliBase = commandesCliBase;
    this.commandesEnCours = commandesEnCours;
    this.commandesFouBase = commandesFouBase;
    this.devisButton = devisButton;
    this.factureButton = factureButton;
    this.importationsButton = importationsButton;
    this.inventaireButton = inventaireButton;
    this.mouvementButton = mouvementButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPieceSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to derive the root's layout params from,
    // and the tree stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPieceSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent but attachToRoot false lets the inflater create layout params suited to the
    // parent's type, while the call still returns the layout root rather than the parent.
    View root = inflater.inflate(R.layout.activity_piece_selection, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it with no
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPieceSelectionBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Any failed lookup breaks out of this labelled block, which skips the return and falls
    // through to the throw with id still holding the id that failed.
    missingId: {
      // Lookups run in this fixed order, so when several views are absent only the first missing
      // one in this order is reported.
      id = R.id.avoir_button;
      Button avoirButton = ViewBindings.findChildViewById(rootView, id);
      if (avoirButton == null) {
        break missingId;
      }

      id = R.id.bon_button;
      Button bonButton = ViewBindings.findChildViewById(rootView, id);
      if (bonButton == null) {
        break missingId;
      }

      id = R.id.caisse_button;
      Button caisseButton = ViewBindings.findChildViewById(rootView, id);
      if (caisseButton == null) {
        break missingId;
      }

      id = R.id.com_client_button;
      Button comClientButton = ViewBindings.findChildViewById(rootView, id);
      if (comClientButton == null) {
        break missingId;
      }

      id = R.id.com_fournisseur_button;
      Button comFournisseurButton = ViewBindings.findChildViewById(rootView, id);
      if (comFournisseurButton == null) {
        break missingId;
      }

      id = R.id.commandes_cli_base;
      Button commandesCliBase = ViewBindings.findChildViewById(rootView, id);
      if (commandesCliBase == null) {
        break missingId;
      }

      id = R.id.commandes_en_cours;
      Button commandesEnCours = ViewBindings.findChildViewById(rootView, id);
      if (commandesEnCours == null) {
        break missingId;
      }

      id = R.id.commandes_fou_base;
      Button commandesFouBase = ViewBindings.findChildViewById(rootView, id);
      if (commandesFouBase == null) {
        break missingId;
      }

      id = R.id.devis_button;
      Button devisButton = ViewBindings.findChildViewById(rootView, id);
      if (devisButton == null) {
        break missingId;
      }

      id = R.id.facture_button;
      Button factureButton = ViewBindings.findChildViewById(rootView, id);
      if (factureButton == null) {
        break missingId;
      }

      id = R.id.importations_button;
      // Same check as the Buttons, but the result is typed as TextView to match the field.
      TextView importationsButton = ViewBindings.findChildViewById(rootView, id);
      if (importationsButton == null) {
        break missingId;
      }

      id = R.id.inventaire_button;
      Button inventaireButton = ViewBindings.findChildViewById(rootView, id);
      if (inventaireButton == null) {
        break missingId;
      }

      id = R.id.mouvement_button;
      Button mouvementButton = ViewBindings.findChildViewById(rootView, id);
      if (mouvementButton == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; any other root type raises
      // ClassCastException here, after all lookups have succeeded.
      return new ActivityPieceSelectionBinding((ConstraintLayout) rootView, avoirButton, bonButton,
          caisseButton, comClientButton, comFournisseurButton, commandesCliBase, commandesEnCours,
          commandesFouBase, devisButton, factureButton, importationsButton, inventaireButton,
          mouvementButton);
    }
    // Example: if avoir_button is found but bon_button is not, id was last set to R.id.bon_button,
    // and getResourceName turns it into its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
