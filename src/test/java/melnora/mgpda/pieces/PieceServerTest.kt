/*
 * Exercises piece actions that touch the local base or the server. These cover saving, reopening,
 * sorting and deleting local pieces; loading, sending, deleting and printing server pieces;
 * turning selected pieces into others; and quotes held under a lock. Each test opens a piece
 * screen through the base helpers and drives its menu and dialogs. It then waits on the view
 * model, the local base or a JSON snapshot of the server. The server starts with content the tests
 * rely on, such as invoice 2001 for C0001 and quote 301, so counts like two FACTURE after one send
 * include it.
 */
package melnora.mgpda.pieces

import android.graphics.Color
import android.widget.Button
import kotlinx.coroutines.runBlocking
import melnora.mgpda.R
import melnora.mgpda.activities.pieces.PieceActivity
import melnora.mgpda.activities.orders.OrdersListActivity
import melnora.mgpda.activities.pieces.PieceListActivity
import melnora.mgpda.activities.pieces.PieceSelectionActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PieceServerTest : PieceTestBase() {

    /** Facture d'un article, enregistrée sur le PDA par le menu. */
    private fun savedInvoice(piece: PieceActivity, ean: String = eanA001, saved: Int = 1) {
        scan(piece, ean, 1)
        menu(piece, R.id.piece_sauve)
        yes()
        // Saving is done when the base holds `saved` invoices and the piece is no longer marked
        // modified; a second save passes 2.
        waitUntil { localPieces("FACTURE").size == saved && !model().piece.isModified }
    }

    /**
     * Lock holder of the quote at position pos in the server's DEVIS state; optString returns ""
     * when no one holds it.
     */
    private fun lockOfQuote(pos: Int) = state().getJSONObject("alm").getJSONObject("DEVIS").getJSONObject("locks").optString("$pos", "")

    /** Pièces → Devis en cours → devis 301 (position 1), ouvert comme pièce ; confirm répond Oui au PDA qui le tient. */
    private fun openQuoteInProgress(confirm: Boolean = false): PieceActivity {
        // With ALM_DEVIS set, the orders button lists quotes in progress in the orders list.
        // params resets any other change back to the start parameters.
        params { copy(ALM_DEVIS = true, orderListType = "3", order_Nbr_Day_After = 30) }
        val main = startMain()
        runBlocking { model().import.importProducts(); model().import.majPrices() }
        main.ActivityMain.piecesButton.performClick()
        val selection = next<PieceSelectionActivity>(main)
        selection.ActivityPieceSelection.commandesEnCours.performClick()
        val list = next<OrdersListActivity>(selection)
        // The first row is quote 301. When another PDA holds it a dialog asks first, and confirm
        // answers that dialog.
        rows(list.findViewById(R.id.orders_list), 1)[0].performClick()
        if (confirm) yes()
        return next(list)
    }

    @Test // PI17
    fun aSavedPieceIsListedAndOpenedAgain() {
        val piece = openPiece { it.factureButton }
        savedInvoice(piece)
        menu(piece, R.id.piece_new)
        assertTrue(current().lines.isEmpty())

        menu(piece, R.id.piece_load)
        val list = next<PieceListActivity>(piece)
        val row = pieceRows(list, 1)[0]
        // The title is the type label with its count; 1.08 is the total of the single A001 line.
        assertEquals("Factures (1)", list.title.toString())
        assertEquals("1.08", row.pieceTotal.text.toString())
        assertEquals(Color.parseColor("#FF0000"), row.pieceTotal.currentTextColor)   // non réglée
        row.root.performClick()
        // Choosing a row closes the list and loads that piece from the local base into the open
        // screen.
        waitUntil { list.isFinishing }
        waitUntil { model().piece.isLoadedFromDatabase && current().lines.size == 1 }
        assertEquals("A001", piece.ActivityPiece.pieceProductCode.text.toString())
    }

    @Test // PI17, tri par l'en-tête du total
    fun theLocalListIsSortedByTotalFromItsHeader() {
        val piece = openPiece { it.factureButton }
        savedInvoice(piece)
        menu(piece, R.id.piece_new)
        // A second invoice from another EAN, with a total of 15.48, brings the saved count to 2.
        savedInvoice(piece, "3760012000043", 2)
        menu(piece, R.id.piece_load)
        val list = next<PieceListActivity>(piece)
        fun totals() = pieceRows(list, 2).map { it.pieceTotal.text.toString() }
        assertEquals(listOf("1.08", "15.48"), totals())
        // Two header clicks are needed before the order reads descending, 15.48 then 1.08.
        repeat(2) { list.findViewById<android.view.View>(R.id.piece_total_header).performClick() }
        waitUntil { totals() == listOf("15.48", "1.08") }
    }

    @Test // PI18
    fun deletingTheLocalPieceRemovesItAndStartsANewOne() {
        val piece = openPiece { it.factureButton }
        savedInvoice(piece)
        menu(piece, R.id.piece_delete)
        yes()
        waitUntil { localPieces("FACTURE").isEmpty() }
        // After the deletion, the screen starts a new empty piece of the same type.
        waitUntil { current().lines.isEmpty() }
        assertEquals("FACTURE", current().type)
    }

    @Test // PI19
    fun aServerPieceIsListedAndLoaded() {
        val piece = openPiece { it.factureButton }
        menu(piece, R.id.piece_load_serveur)
        val list = next<PieceListActivity>(piece)
        val row = pieceRows(list, 1)[0]
        // The date column holds the number, a space, then the date ten days back.
        assertEquals("2001 ${day(-10)}", row.pieceDate.text.toString())
        assertEquals("DUPONT SARL", row.pieceName.text.toString())
        assertEquals("56.40", row.pieceTotal.text.toString())
        row.root.performClick()
        // Invoice 2001 comes with two lines; loading sets its id, its customer and the numbered
        // title.
        waitUntil { model().piece.isLoadedFromMg && current().lines.size == 2 }
        assertEquals(2001L, current().id)
        assertEquals("C0001", current().code)
        waitUntil { piece.title.toString() == "Facture n°2001" }
    }

    @Test // PI20
    fun sendingThePieceWritesItOnTheServerAndStartsANewOne() {
        val piece = openPiece { it.factureButton }
        scan(piece, eanA001, 1)
        menu(piece, R.id.piece_sync_menu)
        yes()
        // The server already holds invoice 2001, so a count of two FACTURE means the send arrived;
        // last() is the new invoice, with one line of quantity 1.
        waitUntil { serverPieces("FACTURE").size == 2 }
        val line = serverLines(serverPieces("FACTURE").last()).single()
        assertEquals("A001", line.getString("code"))
        assertEquals(1.0, line.getDouble("qty"), 0.0)
        // A successful send empties the screen and leaves no FACTURE on the device.
        waitUntil { current().lines.isEmpty() }
        assertTrue(localPieces("FACTURE").isEmpty())
    }

    @Test // PI20, sans réseau
    fun sendingWithoutWifiShowsTheErrorAndKeepsThePiece() {
        val piece = openPiece { it.factureButton }
        scan(piece, eanA001, 1)
        setWifi(false)
        menu(piece, R.id.piece_sync_menu)
        yes()
        // The dialog must show the view model's error text for the failed send. The piece then
        // stays as one local FACTURE, and the server still holds only its first invoice.
        waitUntil { dialog().isShowing && dialog().findViewById<android.widget.TextView>(android.R.id.message)?.text == model().getErrorText(5) }
        assertEquals(1, localPieces("FACTURE").size)
        assertEquals(1, serverPieces("FACTURE").size)
    }

    @Test // PI21 ; sans réseau, les pièces restent et l'écran aussi
    fun sendingAllSendsEverySavedPieceOfThisType() {
        val piece = openPiece { it.factureButton }
        savedInvoice(piece)
        menu(piece, R.id.piece_new)
        scan(piece, eanA002, 1)
        setWifi(false)
        menu(piece, R.id.piece_sync_all_menu)
        yes()
        // The count 2 covers the saved invoice and the open, unsaved A002 piece, so sending all
        // includes the piece on screen.
        val notSent = "2 " + piece.getString(R.string.pièces_non_synchronisées)
        waitUntil { dialog().isShowing && dialog().findViewById<android.widget.TextView>(android.R.id.message)?.text == notSent }
        // On failure the screen stays open and both pieces stay local.
        assertFalse(piece.isFinishing)
        assertEquals(2, localPieces("FACTURE").size)

        setWifi(true)
        menu(piece, R.id.piece_sync_all_menu)
        yes()
        // Once everything is sent the screen closes. drop(1) skips invoice 2001, leaving the two
        // sent pieces in the order A001, A002.
        waitUntil { piece.isFinishing }
        val sent = serverPieces("FACTURE").drop(1).map { serverLines(it).single().getString("code") }
        assertEquals(listOf("A001", "A002"), sent)
        assertTrue(localPieces("FACTURE").isEmpty())
    }

    @Test // PI22
    fun deletingOnTheServerRemovesThePieceAndRestoresTheStock() {
        val piece = openPiece { it.factureButton }
        loadFromServer(piece, 2001)
        menu(piece, R.id.piece_delete_serveur)
        yes()
        waitUntil { serverPieces("FACTURE").isEmpty() }
        // Deleting 2001 on the server brings the checked A001 value back to 280. The screen then
        // drops the piece and its server link.
        assertEquals(280.0, list("products").first { it.getString("1") == "A001" }.getDouble("20"), 0.0)
        waitUntil { current().lines.isEmpty() && !model().piece.isLoadedFromMg }
    }

    @Test // PI23
    fun printingAsksTheServerToPrintOnTheChosenPrinter() {
        // Printer "1" with two copies: two print entries are expected, each for 2001 with model
        // AUTO.
        params { copy(piecePrinter = "1", piecePrintCount = 2) }
        val piece = openPiece { it.factureButton }
        loadFromServer(piece, 2001)
        menu(piece, R.id.piece_print)
        yes()
        waitUntil { list("print_log").size == 2 }
        list("print_log").forEach {
            assertEquals(2001, it.getInt("number"))
            assertEquals("AUTO", it.getString("model"))
            assertEquals("1", it.getString("printer"))
        }
    }

    @Test // PI23, par macro
    fun printingWithAMacroRunsItOnTheServer() {
        // With the macro option, the print runs through a macro whose text carries PI=1, and one
        // print entry is logged.
        params { copy(piecePrinter = "1", piecePrintWithMacro = true) }
        val piece = openPiece { it.factureButton }
        loadFromServer(piece, 2001)
        menu(piece, R.id.piece_print)
        yes()
        waitUntil { list("macro_log").isNotEmpty() }
        assertTrue(list("macro_log")[0].getString("macro").contains("PI=1 "))
        assertEquals(2001, list("print_log").single().getInt("number"))
    }

    @Test // PI26
    fun selectedQuotesAreTurnedIntoAnInvoice() {
        val piece = openPiece { it.devisButton }
        menu(piece, R.id.piece_load_serveur)
        val list = next<PieceListActivity>(piece)
        pieceRows(list, 1)
        // Marking mode must be on for a row click to select instead of open; the title then
        // changes and nbre_select counts the selection.
        menu(list, R.id.action_mark_on)
        pieceRows(list, 1)[0].root.performClick()
        waitUntil { list.title.toString() == "Conversion Devis" && list.nbre_select == 1 }
        list.findViewById<Button>(R.id.btn_piece_view_en_facture).performClick()
        yes()
        waitUntil { list.isFinishing }
        // The new invoice records quote 301 as its origin and takes its lines, and the quote
        // leaves the server.
        val invoice = serverPieces("FACTURE").single { it.optString("origin") == "DEVIS 301" }
        assertEquals(listOf("A005", "A006"), serverLines(invoice).map { it.getString("code") })
        assertTrue(serverPieces("DEVIS").isEmpty())
    }

    @Test // PI26, fusion d'inventaires
    fun twoInventoriesAreMergedIntoOneMovementThatSetsTheStock() {
        val piece = openPiece { it.inventaireButton }
        // Two inventories, each counting one A001, are sent one after the other.
        repeat(2) {
            scan(piece, eanA001, 1)
            menu(piece, R.id.piece_sync_menu)
            yes()
            waitUntil { current().lines.isEmpty() }
        }
        menu(piece, R.id.piece_load_serveur)
        val list = next<PieceListActivity>(piece)
        pieceRows(list, 2)
        menu(list, R.id.action_mark_on)
        pieceRows(list, 2)[0].root.performClick()
        pieceRows(list, 2)[1].root.performClick()
        waitUntil { list.nbre_select == 2 }
        list.findViewById<Button>(R.id.btn_piece_view_fusion).performClick()
        yes()
        waitUntil { list.isFinishing }
        val merged = serverPieces("MOUVEMENT").single { it.getString("name").startsWith("INVENTAIRE FUSION") }
        // The merged count is 1+1=2 of A001. The movement carries the difference that sets the
        // stock to 2, here -248.
        assertEquals(-248.0, serverLines(merged).single().getDouble("qty"), 0.0)
        assertEquals(2.0, list("products").first { it.getString("1") == "A001" }.getDouble("20"), 0.0)
    }

    @Test // PI26, sans sélection
    fun transformWithoutSelectionAsksNothing() {
        val piece = openPiece { it.bonButton }
        menu(piece, R.id.piece_load_serveur)
        val list = next<PieceListActivity>(piece)
        pieceRows(list, 1)
        menu(list, R.id.action_mark_on)
        // With nothing selected the button must show no dialog. Leaving marking mode restores the
        // normal title, and the server keeps its single invoice.
        list.findViewById<Button>(R.id.btn_piece_view_en_facture).performClick()
        assertFalse(ShadowDialog.getLatestDialog()?.isShowing == true)
        menu(list, R.id.action_mark_off)
        waitUntil { list.title.toString() == "Bons de livraison (1)" }
        assertEquals(1, serverPieces("FACTURE").size)
    }

    @Test // PI27
    fun leavingAModifiedPieceAsksAndSavesItAndReleasesTheOrder() {
        val piece = openQuoteInProgress()
        waitUntil { current().lines.size == 2 }
        // Scanning A001 adds a third line to the quote's two, which marks the piece modified.
        scan(piece, eanA001, 3)
        // Going back asks to save. Yes stores the piece as a local DEVIS and clears the server
        // lock at position 1.
        piece.onBackPressed()
        yes()
        waitUntil { piece.isFinishing }
        waitUntil { localPieces("DEVIS").size == 1 }
        waitUntil { lockOfQuote(1) == "" }
    }

    @Test // PI32
    fun aQuoteInProgressOpensLockedWithItsNumber() {
        val piece = openQuoteInProgress()
        waitUntil { current().lines.size == 2 && piece.title.toString() == "Devis n°301" }
        assertEquals("C0003", current().code)
        // While the screen holds the quote, position 1 shows lock "1"; going back clears it.
        assertEquals("1", lockOfQuote(1))
        piece.onBackPressed()
        waitUntil { lockOfQuote(1) == "" }
    }

    @Test // PI32, devis tenu par un autre PDA
    fun aQuoteHeldByAnotherPdaIsNotLoaded() {
        // Sets the server so that holder "2" owns the quote before this device opens it.
        rpc("init.pda_alm", "DEVIS", "2", "Ecriture", "1", "2")
        val piece = openQuoteInProgress(confirm = true)
        waitUntil { piece.title.toString() == "Devis n°301" }
        // After confirming, the screen shows the quote's title but loads no line, and the lock
        // stays with "2".
        assertTrue(current().lines.isEmpty())
        assertEquals("2", lockOfQuote(1))
    }
}
