/*
 * Drives the piece-selection screen end to end under Robolectric. Each test reaches the screen
 * from the home screen, clicks its buttons or menu entries, then checks which screen was started
 * and what the shared view model's selected piece holds. The helpers openSelection, reopen and
 * menuOf hold the navigation. Parameters and local pieces are written to the database before the
 * screen is opened, so the screen finds them when it shows. Started intents are read with
 * Robolectric's nextStartedActivity, which removes them from the queue, so each assertion sees
 * only what the last click started. Some tests also set global flags or read the local server's
 * JSON state.
 */
package melnora.mgpda.pieces

import android.app.Activity
import android.content.DialogInterface
import android.view.Menu
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.runBlocking
import melnora.mgpda.AppTest
import melnora.mgpda.R
import melnora.mgpda.activities.MainActivity
import melnora.mgpda.activities.MainViewModel
import melnora.mgpda.activities.customers.CustomerListActivity
import melnora.mgpda.activities.customers.CustomerShowActivity
import melnora.mgpda.activities.echeanceCommandeSansFiltre
import melnora.mgpda.activities.imports.ImportActivity
import melnora.mgpda.activities.nbrArticleEnCours
import melnora.mgpda.activities.orders.OrderScanActivity
import melnora.mgpda.activities.orders.OrderShowActivity
import melnora.mgpda.activities.orders.OrdersListActivity
import melnora.mgpda.activities.pieces.PieceActivity
import melnora.mgpda.activities.pieces.PieceListActivity
import melnora.mgpda.activities.pieces.PieceSelectionActivity
import melnora.mgpda.activities.products.ProductListActivity
import melnora.mgpda.activities.resetBases
import melnora.mgpda.activities.suppliers.SupplierListActivity
import melnora.mgpda.databinding.CustomersListRecyclerViewBinding
import melnora.mgpda.entities.ParametersEntity
import melnora.mgpda.entities.PieceEntity
import melnora.mgpda.entities.PieceLineEntity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenu
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class PieceSelectionTest : AppTest() {

    /**
     * Home screen kept between helpers so that reopen can click its pieces button again; it is set
     * by openSelection, or by a test that starts the home screen itself.
     */
    private lateinit var main: MainActivity

    /**
     * Shared view model; the !! makes a test fail at once with a null pointer exception if no
     * instance exists yet.
     */
    private fun model() = MainViewModel.instance!!

    /**
     * Writes parameters synchronously, so they are in the database before the next screen reads
     * them.
     */
    private fun setParams(p: ParametersEntity) = runBlocking { db.parameters().createOrUpdateParameters(p) }

    /**
     * Class name of the next intent the activity started, or null. nextStartedActivity removes the
     * intent from the queue, so a second call sees the following start.
     */
    private fun startedClass(from: Activity) = shadowOf(from).nextStartedActivity?.component?.className

    /** Ouvre l'écran des pièces depuis l'accueil ; bases vides, l'import automatique les remplit d'abord. */
    private fun openSelection(): PieceSelectionActivity {
        main = startMain()
        waitUntil { model().parameters.value != null }
        val sel = reopen()
        // The screen either starts an import right away or products already exist. peek leaves the
        // intent queued, so the check below can still see it.
        waitUntil { shadowOf(sel).peekNextStartedActivity() != null || runBlocking { db.products().count() } > 0 }
        // When the start was an import, that screen is taken and waited on until it finishes
        // itself, which leaves products in the base before the test goes on.
        if (shadowOf(sel).peekNextStartedActivity()?.component?.className == ImportActivity::class.java.name) {
            val imp = next<ImportActivity>(sel)
            waitUntil { imp.isFinishing }
        }
        return sel
    }

    /** Appuie à nouveau sur le bouton des pièces de l'accueil. */
    private fun reopen(): PieceSelectionActivity {
        main.ActivityMain.piecesButton.performClick()
        return next(main)
    }

    /** Menu de l'écran, préparé comme à son affichage (les entrées des tables vides disparaissent ensuite). */
    private fun menuOf(sel: PieceSelectionActivity): Menu {
        val menu = RoboMenu(sel)
        sel.onCreateOptionsMenu(menu)
        sel.onPrepareOptionsMenu(menu)
        // Runs work posted while the menu was prepared, so entry visibility can change before
        // callers read it; callers still wait on it, since the change may come later.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        return menu
    }

    /**
     * Child views of the list after a forced layout. Under Robolectric a RecyclerView has no
     * children until it is measured and laid out. measure(0, 0) passes unspecified specs, and the
     * 1000×2000 bounds limit how many rows get attached.
     */
    private fun rows(list: RecyclerView): List<View> {
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * Last dialog shown, cast to the appcompat AlertDialog so that getButton and findViewById are
     * available; the cast throws if another kind of dialog was shown last.
     */
    private fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog

    @Test
    fun newPieceOfEachEnabledTypeWithCountsOnTheButtons() {
        // With this locked-types value the quote button is expected to be hidden. The single saved
        // FACTURE gives the invoice button a count, so its text becomes the label followed by
        // "1)".
        setParams(startParameters().copy(pieceLockedTypes = "2"))
        runBlocking { db.pieces().insert(PieceEntity("FACTURE")) }
        val sel = openSelection()
        val b = sel.ActivityPieceSelection
        waitUntil { b.factureButton.text == sel.getString(R.string.Facture1) + "1)" }
        // No credit note is saved, so this button keeps its plain label with no count.
        assertEquals(sel.getString(R.string.Avoir2), b.avoirButton.text)
        assertEquals(View.GONE, b.devisButton.visibility)
        val buttons = mapOf(b.factureButton to "FACTURE", b.comFournisseurButton to "COM.FOURNISSEUR", b.bonButton to "BL",
            b.avoirButton to "AVOIR", b.caisseButton to "TICKET", b.mouvementButton to "MOUVEMENT",
            b.comClientButton to "COM.CLIENT", b.inventaireButton to "INVENTAIRE")
        // Each click must start PieceActivity with a fresh piece of the mapped type and an empty
        // customer code. startedClass consumes the intent, so each check sees only its own click.
        for ((button, type) in buttons) {
            assertEquals(View.VISIBLE, button.visibility)
            button.performClick()
            assertEquals(PieceActivity::class.java.name, startedClass(sel))
            assertEquals(type, model().piece.selectedPiece.value!!.type)
            assertEquals("", model().piece.selectedPiece.value!!.code)
        }
    }

    @Test
    fun disabledPiecesHideEveryTypeAndADefaultTypeOpensAtOnce() {
        // A first opening runs the import, so the bases are filled before the screens checked
        // below are opened.
        openSelection().finish()
        // Sans type par défaut, rouvrir l'écran n'ouvre aucune pièce
        val again = reopen()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertNull(shadowOf(again).nextStartedActivity)

        // With pieces disabled and DEVIS as the default type, opening the screen should start a
        // quote at once instead of waiting for a button.
        setParams(model().parameters.value!!.copy(pieceEnabled = false, pieceDefaultType = "DEVIS"))
        waitUntil { model().parameters.value!!.pieceDefaultType == "DEVIS" }
        val sel = reopen()
        waitUntil { shadowOf(sel).peekNextStartedActivity() != null }
        assertEquals(PieceActivity::class.java.name, startedClass(sel))
        assertEquals("DEVIS", model().piece.selectedPiece.value!!.type)
        val b = sel.ActivityPieceSelection
        // The buttons are hidden only once the new parameters are observed, so one button is
        // waited on before all of them are checked.
        waitUntil { b.factureButton.visibility == View.GONE }
        for (button in listOf(b.devisButton, b.comFournisseurButton, b.bonButton, b.avoirButton, b.caisseButton,
                b.mouvementButton, b.comClientButton, b.inventaireButton))
            assertEquals(View.GONE, button.visibility)
    }

    @Test
    fun newPieceForTheShownCustomerCarriesItsCodeNameAndTariff() {
        // Turns on customer tariffs with tariff number 10, so line prices are expected to follow
        // the chosen customer.
        setParams(startParameters().copy(piece_Use_Tarif_Client = true, preference_customer_num_tarif = 10))
        val sel = openSelection()
        sel.onOptionsItemSelected(RoboMenuItem(R.id.show_customers))
        val list = next<CustomerListActivity>(sel)
        val recycler = list.findViewById<RecyclerView>(R.id.customers_list)
        waitUntil { rows(recycler).size == 3 }
        // Rows are matched by the code their binding shows rather than by position, so no list
        // order is assumed.
        rows(recycler).first { CustomersListRecyclerViewBinding.bind(it).customerListCode.text == "C0001" }.performClick()
        waitUntil { shadowOf(list).peekNextStartedActivity() != null }
        val show = next<CustomerShowActivity>(list)
        // The customer screen works on the view model's selected customer, so the test waits for
        // C0001 to be set before using its menu.
        waitUntil { model().customer.selectedCustomer.value?.code == "C0001" }
        show.onOptionsItemSelected(RoboMenuItem(R.id.customer_new_piece_menu))
        val forCustomer = next<PieceSelectionActivity>(show)
        shadowOf(android.os.Looper.getMainLooper()).idle()

        // Les imports sont bloqués depuis cet écran
        forCustomer.ActivityPieceSelection.importationsButton.performClick()
        assertNull(shadowOf(forCustomer).nextStartedActivity)

        forCustomer.ActivityPieceSelection.factureButton.performClick()
        assertEquals(PieceActivity::class.java.name, startedClass(forCustomer))
        val piece = model().piece.selectedPiece.value!!
        assertEquals("FACTURE", piece.type)
        assertEquals("C0001", piece.code)
        // The piece name is the customer's name with the suffix asserted here.
        assertEquals("DUPONT SARL ¤T2", piece.name)

        // Un autre client reprend la ligne à son tarif
        val screen = Robolectric.buildActivity(PieceActivity::class.java).setup().get()  // l'écran lancé ci-dessus
        screen.ActivityPiece.pieceBarreCode.setText("A001")
        screen.ActivityPiece.scanButtonPiece.performClick()
        // Scanning A001 fills the line; with C0001's tariff, the price before tax reads 0.96.
        waitUntil { screen.ActivityPiece.piecePriceHt.text.toString() == "0.96" }
        screen.ActivityPiece.pieceCustomer.performClick()
        val other = next<CustomerListActivity>(screen).findViewById<RecyclerView>(R.id.customers_list)
        waitUntil { rows(other).size == 3 }
        rows(other).first { CustomersListRecyclerViewBinding.bind(it).customerListCode.text == "C0002" }.performClick()
        // Picking C0002 from the customer field re-prices the existing line at that customer's
        // tariff, giving 1.08.
        waitUntil { screen.ActivityPiece.piecePriceHt.text.toString() == "1.08" }
    }

    @Test
    fun ordersInProgressOpenTheListAndALongPressDropsTheFilters() {
        val sel = openSelection()
        val button = sel.ActivityPieceSelection.commandesEnCours
        assertEquals(View.VISIBLE, button.visibility)
        assertEquals(sel.getString(R.string.Commandes_clients_en_cours), button.text)
        // A short click opens the orders list and leaves the global echeanceCommandeSansFiltre
        // false. A long click opens the same list and sets the flag, which is how the filters are
        // dropped.
        button.performClick()
        assertEquals(OrdersListActivity::class.java.name, startedClass(sel))
        assertFalse(echeanceCommandeSansFiltre)
        button.performLongClick()
        assertEquals(OrdersListActivity::class.java.name, startedClass(sel))
        assertTrue(echeanceCommandeSansFiltre)
    }

    @Test
    fun ordersButtonFollowsTheListTypeAndTheQuoteOption() {
        // With orderListType "3", the button is expected to show the barcode label and to open the
        // scan screen.
        setParams(startParameters().copy(orderListType = "3"))
        val scan = openSelection()
        assertEquals(scan.getString(R.string.Commandes_en_cours_CB), scan.ActivityPieceSelection.commandesEnCours.text)
        scan.ActivityPieceSelection.commandesEnCours.performClick()
        assertEquals(OrderScanActivity::class.java.name, startedClass(scan))

        // Parameters are copied from the current ones, so orderListType stays "3". Enabling
        // ALM_DEVIS still turns the button into quotes in progress, opening the orders list, so
        // the quote option wins over the list type.
        setParams(model().parameters.value!!.copy(ALM_DEVIS = true))
        waitUntil { model().parameters.value!!.ALM_DEVIS }
        val quotes = reopen()
        assertEquals(quotes.getString(R.string.Devis_en_cours), quotes.ActivityPieceSelection.commandesEnCours.text)
        quotes.ActivityPieceSelection.commandesEnCours.performClick()
        assertEquals(OrdersListActivity::class.java.name, startedClass(quotes))

        // Disabling orders hides the button entirely; the wait covers the asynchronous parameter
        // update.
        setParams(model().parameters.value!!.copy(orderEnabled = false))
        waitUntil { !model().parameters.value!!.orderEnabled }
        val noOrders = reopen()
        waitUntil { noOrders.ActivityPieceSelection.commandesEnCours.visibility == View.GONE }
    }

    @Test
    fun aLocallySavedOrderIsResumedFromItsButton() {
        // A COM.CLILIVR piece in the local base is what the saved customer orders button counts.
        val saved = PieceEntity("COM.CLILIVR").apply { code = "C0001"; name = "DUPONT SARL"; dateReg = "1001" }
        runBlocking { db.pieces().insert(saved) }
        val sel = openSelection()
        val b = sel.ActivityPieceSelection
        waitUntil { b.commandesCliBase.visibility == View.VISIBLE }
        assertEquals(sel.getString(R.string.Commandes_clients_sauvees) + "1)", b.commandesCliBase.text)
        // No supplier order is saved, so that button stays hidden rather than showing a zero
        // count.
        assertEquals(View.GONE, b.commandesFouBase.visibility)

        b.commandesCliBase.performClick()
        val list = next<PieceListActivity>(sel)
        val recycler = list.findViewById<RecyclerView>(R.id.pieces_list)
        waitUntil { rows(recycler).size == 1 }
        rows(recycler)[0].performClick()
        // Opening the saved entry must pass its database id and type to the order screen as
        // extras. getLongExtra falls back to 0 when pos_id is absent, which would not match.
        val intent = shadowOf(list).nextStartedActivity
        assertEquals(OrderShowActivity::class.java.name, intent.component!!.className)
        assertEquals(saved.id, intent.getLongExtra("pos_id", 0))
        assertEquals("COM.CLILIVR", intent.getStringExtra("type"))
    }

    @Test
    fun emptyBasesAreImportedAtOnceAndTheButtonShowsTheDate() {
        main = startMain()
        waitUntil { model().parameters.value != null }
        val sel = reopen()
        // Before any import, the button reads the update label followed by the "never" label.
        assertEquals(sel.getString(R.string.Mise_a_jour_des_bases_le) + " " + sel.getString(R.string.Jamais),
            sel.ActivityPieceSelection.importationsButton.text)
        waitUntil { shadowOf(sel).peekNextStartedActivity() != null }
        val intent = shadowOf(sel).peekNextStartedActivity()
        // autoClose must be true, so that the import screen finishes by itself once done.
        assertTrue(intent.getBooleanExtra("autoClose", false))
        val imp = next<ImportActivity>(sel)
        waitUntil { imp.isFinishing }
        assertEquals(6L, runBlocking { db.products().count() })
        // Today in the button's dd/MM/yy pattern; the button then adds a second line holding the
        // same-day label.
        val today = SimpleDateFormat("dd/MM/yy", Locale.FRENCH).format(Date())
        waitUntil {
            sel.ActivityPieceSelection.importationsButton.text ==
                sel.getString(R.string.Mise_a_jour_des_bases_le) + " " + today + "\n" + sel.getString(R.string.ce_jour)
        }
    }

    @Test
    fun aSettingsChangeAdvisesAnUpdateOfTheBases() {
        openSelection().finish()
        // Global flags set as a settings change would leave them: a reset of the bases is pending
        // and 6 articles are in progress.
        resetBases = true
        nbrArticleEnCours = 6
        val sel = reopen()
        val dialog = latestDialog()
        assertTrue(dialog.isShowing)
        assertEquals(sel.getString(R.string.Mettre_a_jour_maintenant), dialog.findViewById<TextView>(android.R.id.message)!!.text)
        // Accepting must start the import with autoClose, and clear both flags: resetBases to
        // false and nbrArticleEnCours to 0.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val intent = shadowOf(sel).nextStartedActivity
        assertEquals(ImportActivity::class.java.name, intent.component!!.className)
        assertTrue(intent.getBooleanExtra("autoClose", false))
        assertFalse(resetBases)
        assertEquals(0L, nbrArticleEnCours)
    }

    @Test
    fun synchronizeAllSendsTheLocalPiecesAndDeletesThem() {
        val piece = PieceEntity("FACTURE").apply { code = "C0001"; name = "DUPONT SARL" }
        // One A001 line with quantity 4.0; only its code and quantity are checked on the server
        // below.
        val line = PieceLineEntity(piece.id, 1, "A001", "Stylo bille bleu", 4.0, 0.9, 1.08, 0.35, 0.42, "3760012000012", "250", "0")
        // Une commande en préparation sauvée n'est pas une pièce à envoyer : elle reste
        val order = PieceEntity("COM.CLILIVR").apply { id = piece.id + 1; code = "C0002"; dateReg = "1002" }
        // The order's id is the invoice id plus one, so both rows can sit in the table together.
        runBlocking { db.pieces().insertWithLines(piece, listOf(line)); db.pieces().insert(order) }
        val sel = openSelection()
        sel.onOptionsItemSelected(RoboMenuItem(R.id.synchronize_all))
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Sending is over when only the order is left: two pieces went in, one remains.
        waitUntil { runBlocking { db.pieces().count() } == 1L }
        assertEquals("COM.CLILIVR", runBlocking { db.pieces().getAll() }.single().type)
        val pieces = JSONObject(server.state()).getJSONArray("pieces")
        val invoices = (0 until pieces.length()).map { pieces.getJSONObject(it) }
            .filter { it.getString("type") == "FACTURE" && it.getString("code") == "C0001" }
        // Pieces are filtered on type and code, and last() takes the latest match, which is the
        // one just sent when the server already held a matching invoice.
        val lines = invoices.last().getJSONArray("lines")
        assertEquals("A001", lines.getJSONObject(0).getString("code"))
        assertEquals(4.0, lines.getJSONObject(0).getDouble("qty"), 0.001)
    }

    @Test
    fun listsAreBrowsedFromTheMenuWhichHidesEmptyTables() {
        val sel = openSelection()
        // Suppliers are deleted after the import, so the menu finds an empty supplier table.
        runBlocking { db.suppliers().deleteAll() }
        val menu = menuOf(sel)
        // The supplier entry is hidden only after preparation, so it is waited on. Customers and
        // products, still filled, stay visible, and the entry for updating the local bases is
        // expected hidden.
        waitUntil { !menu.findItem(R.id.show_suppliers).isVisible }
        assertTrue(menu.findItem(R.id.show_customers).isVisible)
        assertTrue(menu.findItem(R.id.show_products).isVisible)
        assertFalse(menu.findItem(R.id.update_locale_databases).isVisible)

        // Each list entry starts its own list screen. startedClass consumes each intent, so the
        // three checks don't see one another's starts.
        sel.onOptionsItemSelected(RoboMenuItem(R.id.show_customers))
        assertEquals(CustomerListActivity::class.java.name, startedClass(sel))
        sel.onOptionsItemSelected(RoboMenuItem(R.id.show_products))
        assertEquals(ProductListActivity::class.java.name, startedClass(sel))
        sel.onOptionsItemSelected(RoboMenuItem(R.id.show_suppliers))
        assertEquals(SupplierListActivity::class.java.name, startedClass(sel))
    }
}
