/*
 * Robolectric tests that drive the product list, the product card and the piece screens against
 * the test database and fake server inherited from BasesTest. Each test starts from the pieces
 * selection screen and moves on through menus or clicks. It then polls with waitUntil until
 * asynchronous loading settles, and only then asserts. The helpers read the code column without
 * its barcode, add a product to a piece by tapping it in the list, and find a product in the
 * server's JSON state. The tests assume a fixture of six products.
 */
package melnora.mgpda.products

import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.runBlocking
import melnora.mgpda.R
import melnora.mgpda.activities.pieces.PieceActivity
import melnora.mgpda.activities.pieces.PieceCreateProduct
import melnora.mgpda.activities.products.ProductListActivity
import melnora.mgpda.activities.products.ProductShowActivity
import melnora.mgpda.activities.suppliers.SupplierListActivity
import melnora.mgpda.core.Webservice
import melnora.mgpda.customers.BasesTest
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ProductsTest : BasesTest() {

    /**
     * Copies the base parameters and overrides only these flags; in these tests locations 24 and
     * 25 are the fields the card shows as EMPLACEMENT 1 and 2.
     */
    override fun startParameters() = super.startParameters().copy(
        product_Sort_By_Supplier = true, piece_modif_tarif = true, pieceCanEditPrice = true,
        pieceVoirEmplacement = true, emplacementLocation = 24, emplacement2Location = 25
    )

    private fun ProductListActivity.list() = findViewById<RecyclerView>(R.id.products_list)

    // Code de l'article d'une ligne (suivi de son code-barre)
    private fun codes(list: ProductListActivity) = column(list.list(), R.id.product_list_code).map { it.substringBefore("  ") }

    /**
     * Blocks until the title counts all six products, so later assertions never see a partly
     * loaded list.
     */
    private fun openProducts(): ProductListActivity {
        val list = menu<ProductListActivity>(openPieces(), R.id.show_products)
        waitUntil { list.title.toString() == "6 articles" }
        return list
    }

    /**
     * Opens an invoice piece through the facture button of the selection screen.
     */
    private fun openFacture(): PieceActivity = openPiece(openPieces()) { it.ActivityPieceSelection.factureButton }

    /** Liste des articles ouverte depuis la pièce ; l'article touché est ajouté à la pièce. */
    private fun addFromList(piece: PieceActivity, code: String): ProductListActivity {
        piece.ActivityPiece.pieceProductCode.performClick()
        val list = nextLater<ProductListActivity>(piece)
        // The list opened from a piece loads asynchronously, so the row is awaited before it is
        // tapped.
        waitUntil { codes(list).contains(code) }
        // Uses startsWith because the cell holds the code, two spaces, CRLF and then the barcode.
        rows(list.list()).first { text(it, R.id.product_list_code).startsWith(code) }.performClick()
        // Waits on the model rather than the screen; the !! throws if no piece is selected.
        waitUntil { model().piece.selectedPiece.value!!.lines.any { it.code == code } }
        return list
    }

    /**
     * Parses the whole server state on each call, so it sees saves made since the last read.
     */
    private fun serverProduct(code: String): JSONObject {
        val products = JSONObject(server.state()).getJSONArray("products")
        // Matches the field keyed "1" against the code; first throws NoSuchElementException when
        // no product matches.
        return (0 until products.length()).map { products.getJSONObject(it) }.first { it.getString("1") == code }
    }

    @Test
    fun productListSearchesByDesignationAndOpensTheCard() {
        val list = openProducts()
        // Tri de départ : par désignation
        assertEquals(listOf("A004", "A005", "A002", "A006", "A003", "A001"), codes(list))
        val first = rows(list.list())[0]
        // This layout of code, two spaces, CRLF and barcode is why codes() cuts at the two spaces.
        assertEquals("A004  \r\n3760012000043", text(first, R.id.product_list_code))
        assertEquals("Agrafeuse métal", text(first, R.id.product_list_designation))
        assertEquals("15", text(first, R.id.product_list_stock))

        list.findViewById<EditText>(R.id.product_search_keyword).setText("cahier")
        // Filtering follows typing, and "cahier" leaves only A002.
        waitUntil { codes(list) == listOf("A002") }
        // The title uses the singular for a single result.
        assertEquals("1 article", list.title.toString())

        rows(list.list())[0].performClick()
        nextLater<ProductShowActivity>(list)
        // A short click opens the card and sets the model's selectedProduct.
        waitUntil { model().product.selectedProduct.value?.code == "A002" }
    }

    @Test
    fun listHeadersSortByDesignationCodeBarcodeAndStock() {
        val list = openProducts()
        // Clicks a header and returns the code order that results.
        fun tap(id: Int): List<String> {
            list.findViewById<View>(id).performClick()
            return codes(list)
        }
        // The list starts sorted ascending by designation, so the first tap reverses it: A004…A001
        // becomes A001…A004.
        assertEquals(listOf("A001", "A003", "A006", "A002", "A005", "A004"), tap(R.id.product_list_designation))
        // Each further tap on the same header flips the direction.
        assertEquals(listOf("A001", "A002", "A003", "A004", "A005", "A006"), tap(R.id.product_list_code))
        assertEquals(listOf("A006", "A005", "A004", "A003", "A002", "A001"), tap(R.id.product_list_code))
        // Liste inversée : le code suivant est le code-barre
        list.findViewById<View>(R.id.product_list_code).performClick()
        // Barcodes come out ascending, and the code prefix is stripped with substringAfter.
        assertEquals(listOf("3760012000012", "3760012000029", "3760012000036", "3760012000043", "3760012000050", "9782912000064"),
            column(list.list(), R.id.product_list_code).map { it.substringAfter("\r\n") })
        // Stock pris pour sa valeur : 8, 15, 40, 60, 120, 250
        assertEquals(listOf("A006", "A004", "A005", "A003", "A002", "A001"), tap(R.id.product_list_stock))
        // Second tap is descending: 250, 120, 60, 40, 15, 8. A text sort would have put "120"
        // before "15".
        assertEquals(listOf("A001", "A002", "A003", "A005", "A004", "A006"), tap(R.id.product_list_stock))
    }

    @Test
    fun customSearchFieldIsSearchedAndShownWithTheDesignation() {
        // Champ de recherche : EMPLACEMENT 1 (24), lu dans la 1re donnée utilisateur
        runBlocking { db.parameters().createOrUpdateParameters(startParameters().copy(customProductSearch = 24)) }
        val list = openProducts()
        list.findViewById<EditText>(R.id.product_search_keyword).setText("B-0")
        // "B-0" matches the location values of A004 and A003, not their designations.
        waitUntil { codes(list) == listOf("A004", "A003") }
        // The designation cell adds the searched field in parentheses.
        assertEquals("Agrafeuse métal (B-07)", text(rows(list.list())[0], R.id.product_list_designation))
    }

    @Test
    fun supplierOrderListsOnlyTheSupplierProductsAndAddsTheTappedOne() {
        // On a supplier order the customer field opens the supplier list instead.
        val piece = openPiece(openPieces()) { it.ActivityPieceSelection.comFournisseurButton }
        piece.ActivityPiece.pieceCustomer.performClick()
        val suppliers = nextLater<SupplierListActivity>(piece)
        waitUntil { rows(suppliers.findViewById(R.id.supplier_list)).size == 3 }
        rows(suppliers.findViewById(R.id.supplier_list)).first { text(it, R.id.supplier_list_code) == "F003" }.performClick()

        // Once F003 is chosen, the product list holds only that supplier's products.
        val list = addFromList(piece, "A006")
        // The title gives the count and the supplier code in brackets.
        assertEquals("2 articles [F003]", list.title.toString())
        assertEquals(listOf("A005", "A006"), codes(list))
        // The list closes itself once a product is added to the piece.
        assertTrue(list.isFinishing)
    }

    @Test
    fun productCardShowsReferenceStockDesignationAndCustomFields() {
        val list = openProducts()
        rows(list.list()).first { text(it, R.id.product_list_code).startsWith("A001") }.performLongClick()
        val card = nextLater<ProductShowActivity>(list)
        fun text(id: Int) = card.findViewById<TextView>(id).text.toString()
        // Both fields fill asynchronously and are awaited together.
        waitUntil { text(R.id.product_reference) != "" && text(R.id.product_custom_2) != "" }
        // The stock is added to the reference label.
        assertEquals("REF ARTICLE (Stock : 250)", text(R.id.product_reference_label))
        assertEquals("A001 / 3760012000012", text(R.id.product_reference))
        assertEquals("DESIGNATION", text(R.id.product_designation_label))
        assertEquals("Stylo bille bleu", text(R.id.product_designation))
        assertEquals("EMPLACEMENT 1", text(R.id.product_custom_label_1))
        assertEquals("A-01", text(R.id.product_custom_1))
        assertEquals("EMPLACEMENT 2", text(R.id.product_custom_label_2))
        assertEquals("R1", text(R.id.product_custom_2))
        // Only two locations are set in startParameters, and the third custom view is GONE.
        assertEquals(View.GONE, card.findViewById<View>(R.id.product_custom_3).visibility)
    }

    @Test
    fun createProductFromAPieceListClosesTheList() {
        val piece = openFacture()
        piece.ActivityPiece.pieceProductCode.performClick()
        val list = nextLater<ProductListActivity>(piece)
        // The create action opened from a list that belongs to a piece.
        val create = menu<PieceCreateProduct>(list, R.id.action_product_add)
        // The "openedBy" extra tells the create screen it came from the piece's list.
        assertEquals("pieceListe", create.intent.getStringExtra("openedBy"))
        assertTrue(list.isFinishing)
    }

    @Test
    fun newSalePriceIsSavedOnTheServerArticle() {
        val piece = openFacture()
        addFromList(piece, "A001")
        // The price field is empty until the line's price has loaded.
        waitUntil { piece.ActivityPiece.piecePriceHt.text.toString() != "" }
        piece.ActivityPiece.piecePriceHt.performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The dialog fills its prices asynchronously.
        waitUntil { dialog.findViewById<TextView>(R.id.piece_price_1)!!.text.toString() != "" }
        // Position 1 of the save-price spinner is the choice this test expects to write the price
        // to the server.
        dialog.findViewById<Spinner>(R.id.piece_save_price)!!.setSelection(1)
        dialog.findViewById<EditText>(R.id.piece_price_edit)!!.setText("1.25")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Polls the server state until the key "8" holds the new price.
        waitUntil { serverProduct("A001").optString("8") == "1.25" }
        // Prix TTC recalculé avec la TVA de l'article (20 %)
        assertEquals(1.5, serverProduct("A001").getDouble("14"), 0.001)
        // The field keyed "4" keeps its value when the price is saved.
        assertEquals("F001", serverProduct("A001").getString("4"))
        // The piece line takes the edited price as well.
        assertEquals(1.25, model().piece.selectedPiece.value!!.lines[0].priceHT, 0.001)
    }

    @Test
    fun openingAPieceRefreshesTheStockFromTheServer() {
        val selection = openPieces()
        // Stock changé sur le serveur
        runBlocking { Webservice.setProducts(formatProduct = "1;20", dataProduct = "A001;99").await() }
        val piece = openPiece(selection) { it.ActivityPieceSelection.factureButton }
        // Stock is stored as text, so it is compared with "99".
        waitUntil { runBlocking { db.products().get("A001").stock } == "99" }
        piece.ActivityPiece.pieceProductCode.performClick()
        val list = nextLater<ProductListActivity>(piece)
        waitUntil { rows(list.list()).any { text(it, R.id.product_list_code).startsWith("A001") && text(it, R.id.product_list_stock) == "99" } }
    }

    @Test
    fun pieceLineShowsTheArticleLocations() {
        val piece = openFacture()
        addFromList(piece, "A001")
        // The line joins both locations with " / ".
        waitUntil { piece.ActivityPiece.pieceEmplacement.text.toString() == "A-01 / R1" }
    }
}
