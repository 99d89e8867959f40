package melnora.mgpda.activities.pieces

import android.content.SharedPreferences
import android.preference.PreferenceManager
import android.view.Menu
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import melnora.mgpda.R
import melnora.mgpda.activities.MainViewModel
import melnora.mgpda.entities.ParametersEntity
import melnora.mgpda.entities.PieceEntity

class PieceActivity : AppCompatActivity() {
    private val _prefs: SharedPreferences by lazy { PreferenceManager.getDefaultSharedPreferences(this) }
    internal val _params: ParametersEntity by lazy { ParametersEntity(_prefs) }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // Throws if no piece is selected, so a piece must be set before the menu is prepared.
        val piece = (_mainViewModel.piece.selectedPiece.value as PieceEntity)
        inhibeleclavier()
        // The connection state is read once here and reused for every server-related item below.
        val wifi = _mainViewModel.checkWifiOnAndConnected()
        // Every item is addressed by its position, so reordering the menu resource changes which
        // action each index shows, hides or renames.
        if (piece.lines.size > 0) {
            menu?.getItem(0)?.isVisible = true
            menu?.getItem(9)?.isVisible = true
        } else {
            menu?.getItem(0)?.isVisible = false
            menu?.getItem(9)?.isVisible = false
        }
        val type = (_mainViewModel.piece.selectedPiece.value as PieceEntity).type
        // The load entry is only shown when pieces of this type exist in the local database
        GlobalScope.launch(Dispatchers.Main) {
            val d = _mainViewModel.bdd.pieces().count(type)
            if (d <= 0) menu?.getItem(1)?.isVisible = false
            else menu?.getItem(1)?.isVisible = true
        }
        if (!wifi) menu?.getItem(4)?.isVisible = false
        else menu?.getItem(4)?.isVisible = true
        // Items 6, 13 and 15 are hidden on every pass and shown again only by the branches below,
        // so they never stay visible from an earlier state.
        menu?.getItem(6)?.isVisible = false
        menu?.getItem(13)?.isVisible = false
        menu?.getItem(15)?.isVisible = false
        // A printer counts as configured unless the setting is empty, "0", or "Aucune" either as a
        // literal or in the current locale.
        val printer = _params.piecePrinter != ""
                && _params.piecePrinter != "0"
                && _params.piecePrinter != "Aucune"
                && _params.piecePrinter != getString(R.string.Aucune)
        if (_mainViewModel.piece.isModified &&
            piece.lines.size >= 0
        )
            menu?.getItem(17)?.isVisible = true
        else menu?.getItem(17)?.isVisible = false
        // A piece loaded from MG with lines gets the server actions, and the local save, delete
        // and sync items (2, 3, 11) are hidden for it.
        if (_mainViewModel.piece.isLoadedFromMg &&
            piece.lines.size > 0
        ) {
            if ( // pas sauvegardée mais des lignes
                _mainViewModel.piece.isModified &&
                piece.lines.size >= 0
            )
                menu?.getItem(5)?.isVisible = true
            else menu?.getItem(5)?.isVisible = false
            if (wifi) {
                if (_mainViewModel.piece.isModified) {
                    // While the piece has unsaved changes, the PDF item is relabelled to show it
                    // reflects the state before modification, and item 16 is hidden.
                    menu?.getItem(14)?.title = getString(R.string.Visuel_PDF) + " " +
                            getString(R.string.avant_modifcation)
                    menu?.getItem(16)?.isVisible = false
                } else {
                    // Item 13 needs both an unmodified piece and a configured printer.
                    if (printer) menu?.getItem(13)?.isVisible = true
                    // The title is set back to the plain label here and in the offline branch
                    // because menu items keep their titles between prepare calls.
                    menu?.getItem(14)?.title = getString(R.string.Visuel_PDF)
                    menu?.getItem(6)?.isVisible = true
                    menu?.getItem(16)?.isVisible = true
                }
                menu?.getItem(14)?.isVisible = true
            } else {
                menu?.getItem(16)?.isVisible = false
                menu?.getItem(14)?.isVisible = false
                menu?.getItem(14)?.title = getString(R.string.Visuel_PDF)
            }
            menu?.getItem(2)?.isVisible = false
            menu?.getItem(3)?.isVisible = false
            menu?.getItem(11)?.isVisible = false
        } else {
            // Outside the MG case the server update, PDF and item 16 entries are always hidden.
            menu?.getItem(5)?.isVisible = false
            menu?.getItem(14)?.isVisible = false
            menu?.getItem(16)?.isVisible = false
            if (_mainViewModel.piece.isLoadedFromDatabase
                && piece.lines.size > 0
            )
                // Item 3 is only offered for a piece that came from the local database and has
                // lines.
                menu?.getItem(3)?.isVisible = true
            else menu?.getItem(3)?.isVisible = false
            if (_mainViewModel.piece.isModified
                && piece.lines.size >= 0
            )
                menu?.getItem(2)?.isVisible = true
            else {
                menu?.getItem(2)?.isVisible = false
                // Item 15 is shown only when the piece is not from MG with lines and has no
                // pending changes.
                menu?.getItem(15)?.isVisible = true
            }
            if (piece.lines.size > 0
                && wifi
            )
                // Item 11 needs both lines and a connection.
                menu?.getItem(11)?.isVisible = true
            else menu?.getItem(11)?.isVisible = false
        }
        // Item 10 is limited to these types, and the empty-piece check below can still hide it, so
        // that check must stay after this line.
        menu?.getItem(10)?.isVisible = piece.type == "FACTURE"
                                            || piece.type == "COM.FOURNISSEUR"
                                            || piece.type == "COM.FOULIVR"
                                            || piece.type == "AVOIR"
                                            || piece.type == "TICKET"
        // An empty piece hides items 7, 8 and 10 whatever the earlier checks decided.
        if (piece.lines.size == 0) {
            menu?.getItem(7)?.isVisible = false
            menu?.getItem(8)?.isVisible = false
            menu?.getItem(10)?.isVisible = false
        } else {
            menu?.getItem(7)?.isVisible = true
            menu?.getItem(8)?.isVisible = true
        }
        // Like the first count, this runs after the method returns, and it only ever hides item 12
        // when no piece of this type is stored. It never shows it.
        GlobalScope.launch(Dispatchers.Main) {
            val d = _mainViewModel.bdd.pieces().count(type)
            if (d <= 0)
                menu?.getItem(12)?.isVisible = false
        }
        // Only items 0 to 6, 11 and 12 are relabelled per type. A type not listed keeps whatever
        // titles the items already have.
        when (type) {
            "INVENTAIRE" -> {
                menu?.getItem(2)?.title = getString(R.string.sauver_l_inventaire)
                menu?.getItem(0)?.title = getString(R.string.nouveau_inventaire)
                menu?.getItem(1)?.title = getString(R.string.charger_un_inventaire)
                menu?.getItem(3)?.title = getString(R.string.supprimer_l_inventaire)
                menu?.getItem(4)?.title = getString(R.string.Charger_un_inventaire_du_serveur)
                menu?.getItem(5)?.title = getString(R.string.Mise_a_jour_inventaire_sur_le_serveur)
                menu?.getItem(6)?.title = getString(R.string.Supprime_cet_inventaire_du_serveur)
                menu?.getItem(11)?.title = getString(R.string.synchroniser_l_inventaire)
                menu?.getItem(12)?.title = getString(R.string.synchroniser_tous_les_inventaires)
            }
            "BL" -> {
                menu?.getItem(2)?.title = getString(R.string.sauve_le_bon_de_livraison)
                menu?.getItem(0)?.title = getString(R.string.nouveau_bon_de_livraison)
                menu?.getItem(1)?.title = getString(R.string.charger_un_bon_de_livraison_)
                menu?.getItem(3)?.title = getString(R.string.supprimer_le_bon_de_livraison)
                menu?.getItem(4)?.title = getString(R.string.Charger_un_bon_de_livraison_du_serveur)
                menu?.getItem(5)?.title =
                    getString(R.string.Mise_a_jour_bon_de_livraison_sur_le_serveur)
                menu?.getItem(6)?.title = getString(R.string.Supprime_ce_BL_du_serveur)
                menu?.getItem(11)?.title = getString(R.string.synchroniser_le_bon_de_livraison)
                menu?.getItem(12)?.title =
                    getString(R.string.synchroniser_tous_les_bons_de_livraison)
            }
            "FACTURE" -> {
                menu?.getItem(2)?.title = getString(R.string.Sauver_la_facture)
                menu?.getItem(0)?.title = getString(R.string.Nouvelle_facture)
                menu?.getItem(1)?.title = getString(R.string.Charger_une_facture_locale)
                menu?.getItem(3)?.title = getString(R.string.Supprimer_la_facture)
                menu?.getItem(4)?.title = getString(R.string.Charger_une_facture_du_serveur)
                menu?.getItem(5)?.title = getString(R.string.Mise_a_jour_facture_sur_le_serveur)
                menu?.getItem(6)?.title = getString(R.string.Supprime_cette_facture_du_serveur)
                menu?.getItem(11)?.title = getString(R.string.Synchroniser_la_facture)
                menu?.getItem(12)?.title = getString(R.string.Synchroniser_toutes_les_factures)
            }
            "COM.FOURNISSEUR", "COM.FOULIVR" -> {
                // Both supplier order types share the same labels.
                menu?.getItem(2)?.title = getString(R.string.sauver_la_commande_fournisseur)
                menu?.getItem(0)?.title = getString(R.string.nouvelle_ommande_fournisseur)
                menu?.getItem(1)?.title = getString(R.string.charger_une_commande_fournisseur)
                menu?.getItem(3)?.title = getString(R.string.supprimer_la_commande_fournisseur)
                menu?.getItem(4)?.title =
                    getString(R.string.Charger_une_commande_fournisseur_serveur)
                menu?.getItem(5)?.title =
                    getString(R.string.Mise_a_jour_commande_fournisseur_sur_le_serveur)
                menu?.getItem(6)?.title =
                    getString(R.string.Supprime_cette_com_fournisseur_du_serveur)
                menu?.getItem(11)?.title =
                    getString(R.string.synchroniser_la_commande_fournisseur)
                // Both supplier and client orders use the same label for syncing all orders.
                menu?.getItem(12)?.title =
                    getString(R.string.synchroniser_toutes_les_commandes)
            }
            "MOUVEMENT" -> {
                menu?.getItem(2)?.title = getString(R.string.sauver_le_mouvement)
                menu?.getItem(0)?.title = getString(R.string.nouveau_mouvement)
                menu?.getItem(1)?.title = getString(R.string.charger_un_mouvement)
                menu?.getItem(3)?.title = getString(R.string.supprimer_le_mouvement)
                menu?.getItem(4)?.title = getString(R.string.Charger_un_mouvement_du_serveur)
                menu?.getItem(5)?.title = getString(R.string.Mise_a_jour_mouvement_sur_le_serveur)
                menu?.getItem(6)?.title = getString(R.string.Supprime_cet_mouvement_du_serveur)
                menu?.getItem(11)?.title = getString(R.string.synchroniser_le_mouvement)
                menu?.getItem(12)?.title = getString(R.string.synchroniser_tous_les_mouvements)
            }
            "COM.CLIENT", "COM.CLILIVR" -> {
                // Both client order types share the same labels.
                menu?.getItem(2)?.title = getString(R.string.sauver_la_commande_client)
                menu?.getItem(0)?.title = getString(R.string.nouvelle_commande_client)
                menu?.getItem(1)?.title = getString(R.string.charger_une_commande_client)
                menu?.getItem(3)?.title = getString(R.string.supprimer_la_commande_client)
                menu?.getItem(4)?.title = getString(R.string.Charger_une_commande_client_serveur)
                menu?.getItem(5)?.title =
                    getString(R.string.Mise_a_jour_commande_client_sur_le_serveur)
                menu?.getItem(6)?.title = getString(R.string.Supprime_cette_com_client_du_serveur)
                menu?.getItem(11)?.title = getString(R.string.synchroniser_la_commande_client)
                menu?.getItem(12)?.title = getString(R.string.synchroniser_toutes_les_commandes)
            }
            "AVOIR" -> {
                menu?.getItem(2)?.title = getString(R.string.sauver_avoir)
                menu?.getItem(0)?.title = getString(R.string.nouveau_avoir)
                menu?.getItem(1)?.title = getString(R.string.charger_un_avoir)
                menu?.getItem(3)?.title = getString(R.string.supprimer_avoir)
                menu?.getItem(4)?.title = getString(R.string.Charger_un_avoir_du_serveur)
                menu?.getItem(5)?.title = getString(R.string.Mise_a_jour_avoir_sur_le_serveur)
                menu?.getItem(6)?.title = getString(R.string.Supprime_cet_avoir_du_serveur)
                menu?.getItem(11)?.title = getString(R.string.synchroniser_avoir)
                menu?.getItem(12)?.title = getString(R.string.synchroniser_tous_les_avoirs)
            }
            "TICKET" -> {
                menu?.getItem(2)?.title = getString(R.string.sauver_le_ticket)
                menu?.getItem(0)?.title = getString(R.string.nouveau_ticket)
                menu?.getItem(1)?.title = getString(R.string.charger_un_ticket)
                menu?.getItem(3)?.title = getString(R.string.supprimer_le_ticket)
                menu?.getItem(4)?.title = getString(R.string.Charger_un_ticket_du_serveur)
                menu?.getItem(5)?.title = getString(R.string.Mise_a_jour_ticket_sur_le_serveur)
                menu?.getItem(6)?.title = getString(R.string.Supprime_cet_ticket_du_serveur)
                menu?.getItem(11)?.title = getString(R.string.synchroniser_le_ticket)
                menu?.getItem(12)?.title = getString(R.string.synchroniser_tous_les_tickets)
            }
            "DEVIS" -> {
                menu?.getItem(2)?.title = getString(R.string.Sauver_le_devis)
                menu?.getItem(0)?.title = getString(R.string.nouveau_devis)
                menu?.getItem(1)?.title = getString(R.string.charger_un_devis)
                menu?.getItem(3)?.title = getString(R.string.supprimer_le_devis)
                menu?.getItem(4)?.title = getString(R.string.Charger_un_devis_du_serveur)
                menu?.getItem(5)?.title = getString(R.string.Mise_a_jour_devis_sur_le_serveur)
                menu?.getItem(6)?.title = getString(R.string.Supprime_ce_devis_du_serveur)
                menu?.getItem(11)?.title = getString(R.string.synchroniser_le_devis)
                menu?.getItem(12)?.title = getString(R.string.synchroniser_tous_les_devis)
            }
        }
        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * The view model is obtained lazily from this activity's provider, so it is first created on
     * first access, here inside onPrepareOptionsMenu.
     */
    private val _mainViewModel: MainViewModel by lazy {
        ViewModelProvider(this)[MainViewModel::class.java]
    }
}
