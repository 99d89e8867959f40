/*
 * Robolectric tests for the creation screens reached from a piece. An unknown barcode opens
 * product creation, and the add action of the customer or supplier list opens customer or supplier
 * creation. Each test fills the form and presses create. It then checks the status text, the
 * record on the test server, the copy in the local database and the code now set on the current
 * piece or line. The server is held back during creation so that the interim status can be read;
 * offline, the supplier is created only on the device.
 */
package melnora.mgpda.pieces

import android.os.Looper
import android.view.View
import android.widget.TextView
import kotlinx.coroutines.runBlocking
import melnora.mgpda.R
import melnora.mgpda.activities.customers.CustomerListActivity
import melnora.mgpda.activities.pieces.PieceCreateCustomer
import melnora.mgpda.activities.pieces.PieceCreateProduct
import melnora.mgpda.activities.pieces.PieceCreateSupplier
import melnora.mgpda.activities.suppliers.SupplierListActivity
import melnora.mgpda.databinding.ActivityPieceCreateCustomerBinding
import melnora.mgpda.databinding.ActivityPieceCreateProductBinding
import melnora.mgpda.databinding.ActivityPieceCreateSupplierBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PieceCreateTest : PieceTestBase() {

    /** Commande fournisseur → fournisseur → « + » : écran de création, nom saisi puis Créer. */
    private fun createSupplier(name: String, wifi: Boolean = true): ActivityPieceCreateSupplierBinding {
        // Opens a supplier order and sets wifi before reaching the list, so the creation screen
        // runs online or offline as asked.
        val piece = openPiece { it.comFournisseurButton }
        setWifi(wifi)
        piece.ActivityPiece.pieceCustomer.performClick()
        val suppliers = next<SupplierListActivity>(piece)
        menu(suppliers, R.id.action_supplier_add)
        // The creation screen is reached from the list's add menu and bound to its root view so
        // its fields can be filled.
        val ui = ActivityPieceCreateSupplierBinding.bind(root(next<PieceCreateSupplier>(suppliers)))
        ui.createSupplierNom.setText(name)
        create(ui.supplierCreate, ui.createSupplierStatus, serverWaits = wifi)
        return ui
    }

    /**
     * Créer, puis attendre la fin de la recherche. Si le serveur tarde, l'écran répond pendant ce
     * temps et montre « Test de création ».
     */
    private fun create(button: View, status: TextView, serverWaits: Boolean = true) {
        // Delaying the server keeps the request pending, so the status read after idling is the
        // interim text and not the result.
        if (serverWaits) server.pauseFor(2000)
        button.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        if (serverWaits) assertEquals(text(R.string.Test_de_creation), status.text.toString())
        // The test treats the button becoming enabled again as the end of the creation.
        waitUntil { button.isEnabled }
    }

    private fun text(id: Int) = app.getString(id)

    @Test // PI28
    fun anUnknownBarcodeCreatesTheArticleOnTheServerAndAddsIt() {
        params { copy(creation_article = true) }
        val piece = openPiece { it.factureButton }
        piece.ActivityPiece.pieceBarreCode.setText("3760012000999")
        // Calls the scan processing directly instead of sending Enter.
        piece.traiteScanCode()
        val ui = ActivityPieceCreateProductBinding.bind(root(nextLater<PieceCreateProduct>(piece)))
        assertEquals("3760012000999", ui.createProductCode.text.toString())
        // Waits until the family spinner, filled in the background, holds more than one entry
        // before filling the form.
        waitUntil { (ui.createProductFamille.adapter?.count ?: 0) > 1 }
        ui.createProductDesignation.setText("Gomme blanche")
        ui.createProductPaht.setText("0.20")
        ui.createProductPv.setText("0.60")
        create(ui.productCreate, ui.createProductStatus)

        // After success the cancel button reads Retour; the server record found by its barcode
        // gets the next code, A007, and the piece ends with a single line for it.
        assertEquals(text(R.string.Creation_reussie_avec_ajout_dans_la_base_du_PDA), ui.createProductStatus.text.toString())
        assertEquals(text(R.string.Retour), ui.productCancel.text.toString())
        val made = list("products").single { it.optString("3") == "3760012000999" }
        assertEquals("A007", made.getString("1"))
        assertEquals("Gomme blanche", made.getString("2"))
        assertEquals(0.6, made.getDouble("14"), 0.001)
        assertEquals("Gomme blanche", runBlocking { db.products().get("A007") }.designation)
        waitUntil { current().lines.singleOrNull()?.code == "A007" }
    }

    @Test // PI29
    fun aNewCustomerIsCreatedOnTheServerAndSetOnThePiece() {
        val piece = openPiece { it.factureButton }
        piece.ActivityPiece.pieceCustomer.performClick()
        val customers = next<CustomerListActivity>(piece)
        menu(customers, R.id.action_customer_add)
        val ui = ActivityPieceCreateCustomerBinding.bind(root(next<PieceCreateCustomer>(customers)))
        ui.createCustomerNom.setText("LIBRAIRIE DU CENTRE")
        ui.createCustomerVille.setText("ROUEN")
        // The customer gets C0004 on the server and locally, and becomes the piece's customer,
        // name included.
        create(ui.customerCreate, ui.createCustomerStatus)

        assertEquals(text(R.string.Creation_reussie_avec_ajout_dans_la_base_du_PDA), ui.createCustomerStatus.text.toString())
        val made = list("customers").single { it.getString("2") == "LIBRAIRIE DU CENTRE" }
        assertEquals("C0004", made.getString("1"))
        assertEquals("ROUEN", made.getString("6"))
        assertEquals("LIBRAIRIE DU CENTRE", runBlocking { db.customers().get("C0004") }?.name)
        assertEquals("C0004", current().code)
        assertEquals("LIBRAIRIE DU CENTRE", current().name)
    }

    @Test // PI30
    fun aNewSupplierIsCreatedOnTheServerAndSetOnTheOrder() {
        // The new supplier gets F004 on the server and locally, and becomes the supplier of the
        // order.
        val ui = createSupplier("FOURNITURES DU NORD")
        assertEquals(text(R.string.Creation_reussie_avec_ajout_dans_la_base_du_PDA), ui.createSupplierStatus.text.toString())
        assertEquals(text(R.string.Retour), ui.supplierCancel.text.toString())
        assertEquals("F004", list("suppliers").single { it.getString("2") == "FOURNITURES DU NORD" }.getString("1"))
        assertEquals("FOURNITURES DU NORD", runBlocking { db.suppliers().get("F004") }.name)
        assertEquals("F004", current().code)
    }

    @Test // PI30, fournisseur connu du serveur
    fun anExistingSupplierIsTakenFromTheServer() {
        // A name the server already knows, typed in another case, brings back the existing F001
        // with its upper-case name, and the server still has three suppliers.
        val ui = createSupplier("Papeterie centrale")
        assertEquals(text(R.string.Ajout_fournisseur_existant_dans_la_base_du_PDA), ui.createSupplierStatus.text.toString())
        assertEquals("PAPETERIE CENTRALE", ui.createSupplierNom.text.toString())
        assertEquals(3, list("suppliers").size)
        assertEquals("F001", current().code)
    }

    @Test // PI30, hors connexion
    fun offlineTheSupplierIsOnlyCreatedOnThePda() {
        // Offline, the supplier gets an eight-digit local code, createSupplierLocal becomes 1, and
        // the server keeps its three suppliers.
        val ui = createSupplier("FOURNITURES DU NORD", wifi = false)
        assertEquals(text(R.string.Ajout_fournisseur_uniqument_dans_la_base_du_PDA), ui.createSupplierStatus.text.toString())
        val code = current().code
        assertTrue(code.matches(Regex("\\d{8}")))
        assertEquals("FOURNITURES DU NORD", runBlocking { db.suppliers().get(code) }.name)
        waitUntil { model().parameters.value!!.createSupplierLocal == 1 }
        assertEquals(3, list("suppliers").size)
    }
}
