/*
 * Drives the order preparation screen opened from the customer order list, using the base class
 * helpers and the substitute server. Each test opens an order, acts on the screen, its menu items
 * and dialogs, then checks the shown line, colours, started screens, the local pieces table and
 * the server's JSON state (locks, print log, exports). The list field keeps the list screen opened
 * by open, so a test can return to it after leaving the order. Saves, deletions and server calls
 * finish later, so results are awaited with waitUntil rather than asserted at once.
 */
package melnora.mgpda.orders

import androidx.appcompat.app.AlertDialog
import android.graphics.Color
import melnora.mgpda.R
import melnora.mgpda.activities.customers.CustomerShowActivity
import melnora.mgpda.activities.orders.*
import melnora.mgpda.activities.pieces.PieceListActivity
import melnora.mgpda.activities.pieces.PieceViewerPdf
import melnora.mgpda.activities.products.ProductListActivity
import melnora.mgpda.activities.products.ProductListRecyclerViewAdapter
import melnora.mgpda.activities.products.ProductShowActivity
import melnora.mgpda.activities.suppliers.SupplierShowActivity
import melnora.mgpda.databinding.*
import melnora.mgpda.entities.ParametersEntity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenu
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowToast

/** Préparation ou réception d'une commande dans OrderShowActivity (OR6 à OR11, OR15 à OR21). */
@RunWith(RobolectricTestRunner::class)
class OrderShowTest : OrdersTestBase() {

    /**
     * Set only by open; the tests that go back to the list rely on open having run first.
     */
    private lateinit var list: OrdersListActivity

    /** Ouvre la commande client `code` depuis la liste. */
    private fun open(code: String, withProducts: Boolean = false, change: ParametersEntity.() -> ParametersEntity = { this }) =
        openOrder(openList(openSession(withProducts, change)).also { list = it }, 2, code)

    /**
     * Reads code, ordered quantity and prepared quantity as one string, for example "A001 20 0"
     * for the first line of order 1001.
     */
    private fun shown(show: OrderShowActivity) = ui(show).let {
        listOf(it.currentOrderProductsCode, it.currentOrderProductsQuantityNeeded, it.currentOrderProductsQuantityPrepared)
            .joinToString(" ") { v -> v.text.toString() }
    }

    /**
     * Saving is awaited until exactly one local piece exists and the model no longer reports a
     * change, since the save completes after the menu call returns.
     */
    private fun saveLocally(show: OrderShowActivity) {
        show.onOptionsItemSelected(RoboMenuItem(R.id.commande_sauve))
        waitUntil { localOrders().size == 1 && !model().order.isModified }
    }

    @Test
    fun or6_loadingAnOrderLocksItAndShowsItsFirstLine() {
        val show = open("1001").get()
        assertEquals("[C0001] DUPONT SARL", ui(show).currentOrderCustomerName.text.toString())
        assertEquals("A001 20 0", shown(show))
        assertEquals("Stylo bille bleu", ui(show).currentOrderProductsDesignation.text.toString())
        assertEquals(show.getString(R.string.order_product_indicator, 1, 3), ui(show).productIndicatorPiece.text.toString())
        // Opening the order sets the server's COM.CLILIVR lock for position 1 to 1; later tests
        // check that saving keeps this lock and that deleting or leaving clears it.
        assertEquals("1", lockHolder("COM.CLILIVR", 1))
    }

    @Test
    fun or7_scannedArticlesArePreparedAndACompleteOrderOpensTheCheck() {
        val show = open("1002", withProducts = true).get()
        val scan = ui(show).currentOrderProductsScanCode
        // Order 1002 asks for 2 of A004 and 6 of A005. One scan of A004 prepares 1 of 2, shown in
        // orange; the second scan reaches 2 and turns it green.
        enter(scan, "3760012000043")
        assertEquals("A004 2 1", shown(show))
        assertEquals(Color.parseColor("#FC9607"), ui(show).currentOrderProductsQuantityPrepared.currentTextColor)
        enter(scan, "3760012000043")
        assertEquals(Color.parseColor("#34D617"), ui(show).currentOrderProductsQuantityPrepared.currentTextColor)
        // Five scans leave A005 at 5 of 6, so no screen starts; the sixth completes the whole
        // order and opens the verify screen by itself.
        repeat(5) { enter(scan, "3760012000050") }
        assertEquals("A005 6 5", shown(show))
        assertNull(shadowOf(show).peekNextStartedActivity())
        enter(scan, "3760012000050")
        assertEquals(OrderVerifyActivity::class.java.name, shadowOf(show).nextStartedActivity.component!!.className)
    }

    @Test
    fun or8_anArticleNotInTheOrderCanBeAddedAndAnUnknownBarcodeIsReported() {
        // With orderCanAddProduct on, scanning an imported article that is not in the order asks
        // first. Accepting appends it as the third line, with 0 ordered and the scanned 1
        // prepared.
        val show = open("1002", withProducts = true) { copy(orderCanAddProduct = true) }.get()
        val scan = ui(show).currentOrderProductsScanCode
        enter(scan, "3760012000012")
        assertEquals("Article non  présent dans la commande en cours", alertTitle())
        click(AlertDialog.BUTTON_POSITIVE)
        waitUntil { ui(show).productIndicatorPiece.text.toString() == show.getString(R.string.order_product_indicator, 3, 3) }
        assertEquals("A001 0 1", shown(show))

        // A barcode unknown to the imported articles is only reported, and the order keeps its
        // three lines.
        enter(scan, "1234567890128")
        assertEquals("Code barre inexistant : 1234567890128", ShadowToast.getTextOfLatestToast())
        assertEquals(3, model().order.selectedOrder.value!!.products.size)
    }

    @Test
    fun or9_plusMinusAndTheQuantityDialogChangeThePreparedQuantity() {
        val show = open("1001").get()
        // Two plus and one minus give 1. Cancelling the quantity dialog keeps 1. Typing 25 over
        // the ordered 20 turns the field red and marks the order modified.
        ui(show).orderIncreasePreparedQuantity.performClick()
        ui(show).orderIncreasePreparedQuantity.performClick()
        ui(show).orderDecreasePreparedQuantity.performClick()
        assertEquals("A001 20 1", shown(show))

        ui(show).currentOrderProductsQuantityPrepared.performClick()
        alert().findViewById<android.widget.EditText>(R.id.piece_quantity)!!.setText("7")
        click(AlertDialog.BUTTON_NEGATIVE)  // Annuler
        assertEquals("A001 20 1", shown(show))

        typePrepared(show, "25")
        assertEquals("A001 20 25", shown(show))
        assertEquals(Color.RED, ui(show).currentOrderProductsQuantityPrepared.currentTextColor)
        assertTrue(model().order.isModified)
    }

    @Test
    fun or10_browseLinesThenAddOrReplaceFromTheProductList() {
        val show = open("1001", withProducts = true).get()
        // Two steps forward and one back land on the second line, A002.
        ui(show).nextProduct.performClick()
        ui(show).nextProduct.performClick()
        ui(show).lastProduct.performClick()
        assertEquals("A002 10 0", shown(show))

        // Rows are bound only once scrolled into view, so the helper scrolls to the article and
        // waits for its row to appear. The row's code text holds the code before a double space.
        fun pick(code: String) {  // défilement jusqu'à l'article, puis appui sur sa ligne
            val products = next<ProductListActivity>(show)
            val rv = ActivityProductListBinding.bind(root(products)).productsList
            waitUntil { rv.adapter!!.itemCount == 6 }
            rv.scrollToPosition((rv.adapter as ProductListRecyclerViewAdapter).products.indexOfFirst { it.code == code })
            var row: android.view.View? = null
            waitUntil {
                row = (0 until rv.childCount).map { rv.getChildAt(it) }
                    .firstOrNull { ProductsListRecyclerViewBinding.bind(it).productListCode.text.split("  ")[0].trim() == code }
                row != null
            }
            row!!.performClick()
            waitUntil { products.isFinishing }
        }
        ui(show).currentOrderProductsCode.performClick()
        // A short tap on the code adds the picked article: A002 goes from 0 to 1 prepared.
        pick("A002")  // ajout : une unité de plus sur la ligne de l'article
        waitUntil { shown(show) == "A002 10 1" }

        ui(show).currentOrderProductsCode.performLongClick()
        // A long tap replaces the line's article with A006 and keeps its 10 ordered and 1
        // prepared; the designation then carries the replaced code A002 in brackets.
        pick("A006")  // remplacement de l'article de la ligne
        waitUntil { shown(show) == "A006 10 1" }
        assertEquals("Guide du bureau (livre) [A002]", ui(show).currentOrderProductsDesignation.text.toString())
    }

    @Test
    fun or11_tappingTheNameOrDesignationShowsTheCustomerSupplierOrProduct() {
        val show = open("1001").get()
        // Tapping the name opens the customer screen with code C0001, and a long tap on the
        // designation opens the product screen.
        ui(show).currentOrderCustomerName.performClick()
        val customer = shadowOf(show).nextStartedActivity
        assertEquals(CustomerShowActivity::class.java.name, customer.component!!.className)
        assertEquals("C0001", customer.getStringExtra("code"))
        ui(show).currentOrderProductsDesignation.performLongClick()
        assertEquals(ProductShowActivity::class.java.name, shadowOf(show).nextStartedActivity.component!!.className)

        show.onBackPressed()
        // The fourth character 3 marks a supplier order, so the name then opens the supplier
        // screen.
        enter(ui(list).orderListScanCode, "0003000005012")  // commande fournisseur 501
        val supplierOrder = loaded(next(list))
        ui(supplierOrder).currentOrderCustomerName.performClick()
        assertEquals(SupplierShowActivity::class.java.name, shadowOf(supplierOrder).nextStartedActivity.component!!.className)
    }

    @Test
    fun or15_aSavedOrderIsHiddenFromTheListAndReopensWithItsQuantities() {
        val show = open("1001").get()
        ui(show).orderIncreasePreparedQuantity.performClick()
        // The saved local piece keeps the code and, in autre, the list position 1 of the order.
        saveLocally(show)
        val saved = localOrders()[0]
        assertEquals("1001", saved.code)
        assertEquals(1.0, saved.autre, 0.0)  // position ALM gardée
        assertFalse(model().order.isModified)
        show.onBackPressed()

        // After a refresh only one row remains, because the saved order is hidden; scanning the
        // barcode of 1001 reopens it with its saved 1 prepared.
        ui(list).btnOrderRefresh.performClick()
        rows(list, 1)
        enter(ui(list).orderListScanCode, "0008000010019")
        assertEquals("A001 20 1", shown(loaded(next(list))))
    }

    @Test
    fun or16_theSavedOrdersListReopensASavedOrder() {
        val controller = open("1001")
        val show = controller.get()
        ui(show).orderIncreasePreparedQuantity.performClick()
        saveLocally(show)
        // Menu visibility is set only by the create and prepare callbacks, so both are run on a
        // fake menu before the load item is checked.
        val menu = RoboMenu(show).also { show.onCreateOptionsMenu(it); show.onPrepareOptionsMenu(it) }
        assertTrue(menu.findItem(R.id.commande_charge).isVisible)  // une pièce enregistrée reste à charger
        show.onOptionsItemSelected(RoboMenuItem(R.id.commande_charge))
        assertTrue(show.isFinishing)
        val saved = next<PieceListActivity>(show)
        // The order screen is destroyed before the saved pieces list is used; the saved row starts
        // with the order number and reopens it with 1 prepared.
        controller.destroy()
        val rv = saved.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.pieces_list)
        val row = rvRows(rv, 1)[0]
        assertTrue(PieceListRecyclerViewBinding.bind(row).pieceDate.text.startsWith("1001"))
        row.performClick()
        assertEquals("A001 20 1", shown(loaded(next(saved))))
    }

    @Test
    fun or17_deletingTheSavedOrderReleasesIt() {
        val show = open("1001").get()
        ui(show).orderIncreasePreparedQuantity.performClick()
        saveLocally(show)
        // Saving locally keeps the server lock on position 1.
        assertEquals("1", lockHolder("COM.CLILIVR", 1))
        show.onOptionsItemSelected(RoboMenuItem(R.id.commande_detruire))
        // Confirming the delete closes the screen, then both the local copy and the lock go away.
        click(AlertDialog.BUTTON_POSITIVE)
        assertTrue(show.isFinishing)
        waitUntil { localOrders().isEmpty() && lockHolder("COM.CLILIVR", 1) == "" }
    }

    @Test
    fun or18_deletingALineKeepsAtLeastOne() {
        val show = open("1002").get()
        repeat(2) {
            show.onOptionsItemSelected(RoboMenuItem(R.id.order_item_menu_delete_product))
            click(AlertDialog.BUTTON_POSITIVE)
            assertEquals("A005 6 0", shown(show))
            assertEquals(show.getString(R.string.order_product_indicator, 1, 1), ui(show).productIndicatorPiece.text.toString())
        }
    }

    @Test
    fun or19_printingTheOrderOnTheServer() {
        val show = open("1001") { copy(orderPrinter = "Laser bureau") }.get()
        show.onOptionsItemSelected(RoboMenuItem(R.id.order_item_menu_print_order))
        // Once printing is confirmed, the server's first print log entry records the piece type,
        // the number, the model and the printer taken from orderPrinter.
        click(AlertDialog.BUTTON_POSITIVE)
        waitUntil { alertText() == show.getString(R.string.Impression_termine) }
        val printed = state().getJSONArray("print_log").getJSONObject(0)
        assertEquals("COM.CLIENT 1001 AUTO Laser bureau",
            listOf("type", "number", "model", "printer").joinToString(" ") { printed.getString(it) })
    }

    @Test
    fun or20_theOrderIsShownAsAPdfMadeByTheServer() {
        val show = open("1001").get()
        // The viewer is started with name, number and type extras. The test then waits for the
        // server to export the file for entry 1 and for the viewer to show that file's name.
        show.onOptionsItemSelected(RoboMenuItem(R.id.visuel_pdf_order))
        val intent = shadowOf(show).peekNextStartedActivity()
        assertEquals("order 1001 8", listOf("pdf_name", "numPdf", "typePdf").joinToString(" ") { intent.getStringExtra(it)!! })
        val pdf = next<PieceViewerPdf>(show)
        waitUntil { state().getJSONObject("exports").optJSONObject("1")?.optString("pdf")?.endsWith("COM_CLIENT_1001.pdf") == true }
        waitUntil { ActivityPieceViewerPdfBinding.bind(root(pdf)).pdfStatusKeyboard.text.contains("COM_CLIENT_1001.pdf") }
    }

    @Test
    fun or21_leavingWithoutSavingReleasesTheLockAndTheOrder() {
        val controller = open("1001")
        val show = controller.get()
        ui(show).orderIncreasePreparedQuantity.performClick()
        // Leaving with an unsaved change asks first.
        show.onBackPressed()
        assertEquals(show.getString(R.string.Modification_de_la_commande), alertTitle())
        click(AlertDialog.BUTTON_NEGATIVE)  // Non : sans enregistrer
        assertTrue(show.isFinishing)
        // Leaving without saving releases the lock. Once the screen is destroyed the model drops
        // the order, and nothing is stored locally.
        waitUntil { lockHolder("COM.CLILIVR", 1) == "" }
        controller.destroy()
        assertNull(model().order.selectedOrder.value)
        assertTrue(localOrders().isEmpty())
    }
}
