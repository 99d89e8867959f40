/*
 * Refreshes the piece selection screen by counting the saved pieces of each type, writing those
 * counts into the button labels and showing or hiding buttons according to the activity's
 * parameters. All work happens in one suspend operator that reads and writes the activity's view
 * binding and parameters directly, so it must run on the main thread, where Android allows view
 * changes. The shared toutLoc flag decides whether the visibility rules run, while labels and the
 * two saved-order buttons are refreshed on every call. The steps run in a fixed order: order
 * buttons first, then counts and labels inside one try block, then piece-type buttons.
 */
package melnora.mgpda.activities.pieces

import android.view.View
import kotlin.jvm.internal.Ref
import melnora.mgpda.R

/**
 * toutLoc is held as a reference rather than a plain Boolean, so the caller can flip it between
 * calls and each invoke reads its current state.
 */
class UpdateSelectionButtons(
    private val toutLoc: Ref.BooleanRef,
    private val activity: PieceSelectionActivity,
){
    /**
     * Called as updateSelectionButtons(). Each call recomputes every label from the database, and
     * most writes are guarded by a comparison with the current value, so a view that already
     * matches is left alone.
     */
    suspend operator fun invoke(){

// When toutLoc is false this block is skipped entirely and the order buttons keep whatever
// visibility they had.
if (toutLoc.element) {
    // With orders disabled, the buttons are hidden while commandesEnCours is visible and stay
    // hidden otherwise. With orders enabled, the outcome depends on orderEnabledInterdit alone.
    if (!activity._params.orderEnabled) {
        if (activity.ActivityPieceSelection.commandesEnCours.visibility == View.VISIBLE) {
            activity.ActivityPieceSelection.commandesEnCours.visibility = View.GONE
            activity.ActivityPieceSelection.commandesCliBase.visibility = View.GONE
            activity.ActivityPieceSelection.commandesFouBase.visibility = View.GONE
        }
    } else {
        if (!activity._params.orderEnabledInterdit) {
            // Showing the button also sets isEnabled to true, but only when it was not visible
            // before. A button that is already visible but disabled stays disabled.
            if (activity.ActivityPieceSelection.commandesEnCours.visibility != View.VISIBLE) {
                activity.ActivityPieceSelection.commandesEnCours.visibility = View.VISIBLE
                activity.ActivityPieceSelection.commandesEnCours.isEnabled = true
            }
        } else {
            // Unlike the branch for disabled orders, this hides the three buttons unconditionally,
            // whatever commandesEnCours currently shows.
            activity.ActivityPieceSelection.commandesEnCours.visibility = View.GONE
            activity.ActivityPieceSelection.commandesCliBase.visibility = View.GONE
            activity.ActivityPieceSelection.commandesFouBase.visibility = View.GONE
        }
    }
}
// Every count is read before any label is touched, so a count that throws leaves all labels and
// both saved-order buttons as they were and jumps straight to the catch.
try {
    // Number of saved pieces per piece type
    val nbFouLivr = activity._mainViewModel.bdd.pieces().count("COM.FOULIVR")
    val nbCliLivr = activity._mainViewModel.bdd.pieces().count("COM.CLILIVR")
    val nbFac = activity._mainViewModel.bdd.pieces().count("FACTURE")
    val nbDev = activity._mainViewModel.bdd.pieces().count("DEVIS")
    val nbComFou = activity._mainViewModel.bdd.pieces().count("COM.FOURNISSEUR")
    val nbBl = activity._mainViewModel.bdd.pieces().count("BL")
    val nbAvoir = activity._mainViewModel.bdd.pieces().count("AVOIR")
    val nbCaisse = activity._mainViewModel.bdd.pieces().count("TICKET")
    val nbMvt = activity._mainViewModel.bdd.pieces().count("MOUVEMENT")
    val nbComCli = activity._mainViewModel.bdd.pieces().count("COM.CLIENT")
    val nbInv = activity._mainViewModel.bdd.pieces().count("INVENTAIRE")


    // These counts override the order block above. For example, with orders disabled and
    // commandesEnCours visible, commandesFouBase is first set GONE and is then shown again here if
    // nbFouLivr is 2. A zero count hides it regardless of the order settings.
    if (nbFouLivr > 0) {
        if (activity.ActivityPieceSelection.commandesFouBase.visibility != View.VISIBLE) {
            activity.ActivityPieceSelection.commandesFouBase.visibility = View.VISIBLE
        }
    } else {
        if (activity.ActivityPieceSelection.commandesFouBase.visibility == View.VISIBLE) {
            activity.ActivityPieceSelection.commandesFouBase.visibility = View.GONE
        }
    }
    // The saved client orders button follows the same rule, driven by nbCliLivr.
    if (nbCliLivr > 0) {
        if (activity.ActivityPieceSelection.commandesCliBase.visibility != View.VISIBLE) {
            activity.ActivityPieceSelection.commandesCliBase.visibility = View.VISIBLE
        }
    } else {
        if (activity.ActivityPieceSelection.commandesCliBase.visibility == View.VISIBLE) {
            activity.ActivityPieceSelection.commandesCliBase.visibility = View.GONE
        }
    }
    // A positive count appends the number and a closing parenthesis to one resource string; for
    // example, nbFouLivr 4 gives that string followed by "4)". A zero count uses a second,
    // separate resource.
    var str = if (nbFouLivr > 0)activity.getString(R.string.Commandes_fournisseurs_sauvees) + nbFouLivr + ")" else activity.getString(R.string.Commandes__fournisseurs_sauvees)
    // The text is assigned only when it differs from the computed label.
    if (activity.ActivityPieceSelection.commandesFouBase.text != str){
        activity.ActivityPieceSelection.commandesFouBase.text = str
    }
    str = if (nbCliLivr > 0)activity.getString(R.string.Commandes_clients_sauvees) + nbCliLivr + ")" else activity.getString(R.string.Commandes__clients_sauvees)
    if (activity.ActivityPieceSelection.commandesCliBase.text != str){
        activity.ActivityPieceSelection.commandesCliBase.text = str
    }
    // The remaining buttons follow the same pattern, with one count and one pair of string
    // resources per button; the label changes only between the zero and positive cases.
    str = if (nbFac > 0) activity.getString(R.string.Facture1) + nbFac + ")" else activity.getString(R.string.Facture)
    if (activity.ActivityPieceSelection.factureButton.text != str){
        activity.ActivityPieceSelection.factureButton.text = str
    }
    str = if (nbDev > 0) activity.getString(R.string.Devis1) + nbDev + ")" else activity.getString(R.string.Devis2)
    if (activity.ActivityPieceSelection.devisButton.text != str){
        activity.ActivityPieceSelection.devisButton.text = str
    }
    str = if (nbComFou > 0) activity.getString(R.string.Commande_fournisseur1) + nbComFou + ")" else activity.getString(R.string.Commande_fournisseur2)
    if (activity.ActivityPieceSelection.comFournisseurButton.text != str){
        activity.ActivityPieceSelection.comFournisseurButton.text = str
    }
    str = if (nbBl > 0) activity.getString(R.string.Bon_de_livraison1) + nbBl + ")" else activity.getString(R.string.Bon_de_livraison2)
    if (activity.ActivityPieceSelection.bonButton.text != str){
        activity.ActivityPieceSelection.bonButton.text = str
    }
    str = if (nbAvoir > 0) activity.getString(R.string.Avoir1) + nbAvoir + ")" else activity.getString(R.string.Avoir2)
    if (activity. ActivityPieceSelection.avoirButton.text != str){
        activity.ActivityPieceSelection.avoirButton.text = str
    }
    str = if (nbCaisse > 0) activity.getString(R.string.Caisse1) + nbCaisse + ")" else activity.getString(R.string.Caisse2)
    if (activity.ActivityPieceSelection.caisseButton.text != str){
        activity.ActivityPieceSelection.caisseButton.text = str
    }
    str = if (nbMvt > 0) activity.getString(R.string.Mouvement1) + nbMvt + ")" else activity.getString(R.string.Mouvement2)
    if (activity. ActivityPieceSelection.mouvementButton.text != str){
        activity.ActivityPieceSelection.mouvementButton.text = str
    }
    // Here the resource with suffix 2 is used for a positive count and suffix 1 for zero, the
    // reverse of the devis, supplier order, delivery note, credit note, cash and movement buttons.
    str = if (nbComCli > 0) activity.getString(R.string.Commande_client2) + nbComCli + ")" else activity.getString(R.string.Commande_client1)
    if (activity.ActivityPieceSelection.comClientButton.text != str){
        activity.ActivityPieceSelection.comClientButton.text = str
    }
    str = if (nbInv > 0) activity.getString(R.string.Inventaire1) + nbInv + ")" else activity.getString(R.string.Inventaire2)
    if (activity.ActivityPieceSelection.inventaireButton.text != str){
        activity.ActivityPieceSelection.inventaireButton.text = str
    }
} catch (e: Exception) {
    // Errors are handed to the view model instead of propagating. Labels already written before
    // the failure keep their new text, and the piece-type block below still runs because it sits
    // outside the try.
    activity._mainViewModel.parseException(e)
}
// This block is also gated by toutLoc; when toutLoc is false the piece-type buttons keep their
// current visibility.
if (toutLoc.element) {
    // With pieces enabled, each of the nine buttons is tested against its own digit, from facture
    // as 1 through inventaire as 9. A locked type is hidden even when its count is positive,
    // although its label was still updated above.
    if (activity._params.pieceEnabled) {
        // pieceLockedTypes lists the locked piece types as the digits "1" to "9"
        if (activity._params.pieceLockedTypes.contains(
                "1"
            )
        ) {
            // Locked buttons are set GONE without checking first, whereas the unlocked case writes
            // only when the button is not already visible.
            activity.ActivityPieceSelection.factureButton.visibility = View.GONE
        } else if (activity.ActivityPieceSelection.factureButton.visibility != View.VISIBLE) {
            activity.ActivityPieceSelection.factureButton.visibility =
                View.VISIBLE
        }
        if (activity._params.pieceLockedTypes.contains(
                "2"
            )
        ) {
            activity.ActivityPieceSelection.devisButton.visibility = View.GONE
        } else if (activity.ActivityPieceSelection.devisButton.visibility != View.VISIBLE) {
            activity.ActivityPieceSelection.devisButton.visibility =
                View.VISIBLE
        }
        if (activity._params.pieceLockedTypes.contains(
                "3"
            )
        ) {
            activity.ActivityPieceSelection.comFournisseurButton.visibility = View.GONE
        } else if (activity.ActivityPieceSelection.comFournisseurButton.visibility != View.VISIBLE) {
            activity.ActivityPieceSelection.comFournisseurButton.visibility = View.VISIBLE
        }
        if (activity._params.pieceLockedTypes.contains(
                "4"
            )
        ) {
            activity.ActivityPieceSelection.bonButton.visibility = View.GONE
        } else if (activity.ActivityPieceSelection.bonButton.visibility != View.VISIBLE) {
            activity.ActivityPieceSelection.bonButton.visibility = View.VISIBLE
        }
        if (activity._params.pieceLockedTypes.contains(
                "5"
            )
        ) {
            activity.ActivityPieceSelection.avoirButton.visibility = View.GONE
        } else if (activity.ActivityPieceSelection.avoirButton.visibility != View.VISIBLE) {
            activity.ActivityPieceSelection.avoirButton.visibility = View.VISIBLE
        }
        if (activity._params.pieceLockedTypes.contains(
                "6"
            )
        ) {
            activity.ActivityPieceSelection.caisseButton.visibility = View.GONE
        } else if (activity.ActivityPieceSelection.caisseButton.visibility != View.VISIBLE) {
            activity.ActivityPieceSelection.caisseButton.visibility = View.VISIBLE
        }
        if (activity._params.pieceLockedTypes.contains(
                "7"
            )
        ) {
            activity.ActivityPieceSelection.mouvementButton.visibility = View.GONE
        } else if (activity.ActivityPieceSelection.mouvementButton.visibility != View.VISIBLE) {
            activity.ActivityPieceSelection.mouvementButton.visibility = View.VISIBLE
        }
        if (activity._params.pieceLockedTypes.contains(
                "8"
            )
        ) {
            activity.ActivityPieceSelection.comClientButton.visibility = View.GONE
        } else if (activity.ActivityPieceSelection.comClientButton.visibility != View.VISIBLE) {
            activity.ActivityPieceSelection.comClientButton.visibility = View.VISIBLE
        }
        if (activity._params.pieceLockedTypes.contains(
                "9"
            )
        ) {
            activity.ActivityPieceSelection.inventaireButton.visibility = View.GONE
        } else if (activity.ActivityPieceSelection.inventaireButton.visibility != View.VISIBLE) {
            activity.ActivityPieceSelection.inventaireButton.visibility = View.VISIBLE
        }
    } else {
        // With pieces disabled, all nine buttons are hidden whatever the lock list contains. Only
        // visible buttons are written, so a button that is INVISIBLE stays INVISIBLE rather than
        // becoming GONE.
        if (activity.ActivityPieceSelection.factureButton.visibility == View.VISIBLE) {
            activity.ActivityPieceSelection.factureButton.visibility =
                View.GONE
        }
        if (activity.ActivityPieceSelection.devisButton.visibility == View.VISIBLE) {
            activity.ActivityPieceSelection.devisButton.visibility = View.GONE
        }
        if (activity.ActivityPieceSelection.comFournisseurButton.visibility == View.VISIBLE) {
            activity.ActivityPieceSelection.comFournisseurButton.visibility =
                View.GONE
        }
        if (activity.ActivityPieceSelection.bonButton.visibility == View.VISIBLE) {
            activity.ActivityPieceSelection.bonButton.visibility = View.GONE
        }
        if (activity.ActivityPieceSelection.avoirButton.visibility == View.VISIBLE) {
            activity.ActivityPieceSelection.avoirButton.visibility =
                View.GONE
        }
        if (activity.ActivityPieceSelection.caisseButton.visibility == View.VISIBLE) {
            activity.ActivityPieceSelection.caisseButton.visibility =
                View.GONE
        }
        if (activity.ActivityPieceSelection.mouvementButton.visibility == View.VISIBLE) {
            activity.ActivityPieceSelection.mouvementButton.visibility =
                View.GONE
        }
        if (activity.ActivityPieceSelection.comClientButton.visibility == View.VISIBLE) {
            activity.ActivityPieceSelection.comClientButton.visibility =
                View.GONE
        }
        if (activity.ActivityPieceSelection.inventaireButton.visibility == View.VISIBLE) {
            activity.ActivityPieceSelection.inventaireButton.visibility =
                View.GONE
        }
    }
}

    }
}
