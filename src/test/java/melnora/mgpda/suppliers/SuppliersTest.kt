/*
 * Robolectric tests for the supplier list, search and header sorting, the supplier card with its
 * dial, SMS and mail intents, the more-information dialog, starting a piece from the card and
 * creating a supplier. They run in a French locale so titles such as "3 fournisseurs" and resource
 * strings match. openSuppliers waits for three suppliers. openCard long-clicks a row and waits
 * until the card shows the code in brackets, so fields are loaded before assertions.
 */
package melnora.mgpda.suppliers

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.runBlocking
import melnora.mgpda.R
import melnora.mgpda.activities.pieces.PieceCreateSupplier
import melnora.mgpda.activities.pieces.PieceSelectionActivity
import melnora.mgpda.activities.suppliers.SupplierListActivity
import melnora.mgpda.activities.suppliers.SupplierShowActivity
import melnora.mgpda.customers.BasesTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * The fr-rFR qualifier selects French resources, which the plural titles depend on.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "fr-rFR")
class SuppliersTest : BasesTest() {

    private fun openSuppliers(): SupplierListActivity {
        val list = menu<SupplierListActivity>(openPieces(), R.id.show_suppliers)
        // Waits for the full list of three suppliers before returning.
        waitUntil { list.title.toString() == "3 fournisseurs" }
        return list
    }

    private fun SupplierListActivity.list() = findViewById<RecyclerView>(R.id.supplier_list)

    private fun openCard(code: String): SupplierShowActivity {
        val list = openSuppliers()
        rows(list.list()).first { text(it, R.id.supplier_list_code) == code }.performLongClick()
        val card = nextLater<SupplierShowActivity>(list)
        // The card shows the code as "[code]" once it is loaded.
        waitUntil { card.text(R.id.supplier_show_code) == "[$code]" }
        return card
    }

    private fun SupplierShowActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun supplierListSearchesByNameAndOpensTheCard() {
        val list = openSuppliers()
        // Tri de départ : par nom
        assertEquals(listOf("F002", "F001", "F003"), column(list.list(), R.id.supplier_list_code))
        // The name cell adds the city in parentheses.
        assertEquals("BUREAU PRO DISTRIBUTION (NANTES)", text(rows(list.list())[0], R.id.supplier_list_name))
        assertEquals("44000", text(rows(list.list())[0], R.id.supplier_list_cp))

        // "papet" matches only F001's name.
        list.findViewById<EditText>(R.id.supplier_search_keyword).setText("papet")
        waitUntil { column(list.list(), R.id.supplier_list_code) == listOf("F001") }
        assertEquals("1 fournisseur", list.title.toString())

        rows(list.list())[0].performClick()
        nextLater<SupplierShowActivity>(list)
        // A short click opens the card and sets the model's selectedSupplier.
        waitUntil { model().suppliers.selectedSupplier.value?.code == "F001" }
    }

    @Test
    fun listHeadersSortByCodeNameAndPostcode() {
        val list = openSuppliers()
        fun tap(id: Int): List<String> {
            list.findViewById<View>(id).performClick()
            return column(list.list(), R.id.supplier_list_code)
        }
        // The first tap on the postcode header gives F003, F002, F001, and a second tap reverses
        // it.
        assertEquals(listOf("F003", "F002", "F001"), tap(R.id.supplier_titre_cp))
        assertEquals(listOf("F001", "F002", "F003"), tap(R.id.supplier_titre_cp))
        assertEquals(listOf("F002", "F001", "F003"), tap(R.id.supplier_titre_name))
        // Deuxième appui sur le nom : tri par ville
        assertEquals(listOf("F001", "F003", "F002"), tap(R.id.supplier_titre_name))
        // After the name sort, the code header sorts ascending first and then descending.
        assertEquals(listOf("F001", "F002", "F003"), tap(R.id.supplier_titre_code))
        assertEquals(listOf("F003", "F002", "F001"), tap(R.id.supplier_titre_code))
    }

    @Test
    fun fromASupplierOrderTheTappedSupplierGoesToThePiece() {
        val piece = openPiece(openPieces()) { it.ActivityPieceSelection.comFournisseurButton }
        piece.ActivityPiece.pieceCustomer.performClick()
        val list = nextLater<SupplierListActivity>(piece)
        // Opened from a piece, the list records "piece" in openedBy.
        assertEquals("piece", list.openedBy)
        waitUntil { list.title.toString() == "3 fournisseurs" }
        rows(list.list()).first { text(it, R.id.supplier_list_code) == "F003" }.performClick()
        // Choosing a supplier closes the list and writes into the selected piece.
        assertTrue(list.isFinishing)
        val selected = model().piece.selectedPiece.value!!
        assertEquals("F003", selected.code)
        // Pas de tarif sur une commande fournisseur
        assertEquals("TORRÉFACTION DU SUD", selected.name)
    }

    @Test
    fun supplierCardShowsTheSupplierAndOpensDialerAndMail() {
        val card = openCard("F002")
        assertEquals("BUREAU PRO DISTRIBUTION", card.text(R.id.supplier_show_name))
        assertEquals("ZI des Forges", card.text(R.id.supplier_show_address1))
        assertEquals("Lot 4", card.text(R.id.supplier_show_address2))
        assertEquals("44000", card.text(R.id.supplier_show_postal_code))
        assertEquals("NANTES", card.text(R.id.supplier_show_city))
        assertEquals("02 40 00 00 02", card.text(R.id.supplier_show_phone))
        assertEquals("06 33 00 00 02", card.text(R.id.supplier_show_mobile))
        // Pas d'e-mail : ligne cachée
        assertEquals(View.GONE, card.findViewById<View>(R.id.supplier_show_mail_layout).visibility)
        // Custom fields are shown as "LABEL : value".
        assertEquals("CONTACT : Mme Roux", card.text(R.id.cpf1))
        assertEquals("DELAI LIVRAISON : 5", card.text(R.id.cpf2))

        // Dials the raw number, spaces included, as a tel: URI.
        card.findViewById<View>(R.id.supplier_show_phone_layout).performClick()
        shadowOf(card).nextStartedActivity.let {
            assertEquals(Intent.ACTION_DIAL, it.action); assertEquals("tel:02 40 00 00 02", it.data.toString())
        }
        // The SMS icon starts an sms: URI for the mobile number.
        card.findViewById<View>(R.id.supplier_show_mobile_sms_image).performClick()
        assertEquals("sms:06 33 00 00 02", shadowOf(card).nextStartedActivity.data.toString())
    }

    @Test
    fun mailOfASupplierOpensTheMailApp() {
        val card = openCard("F001")
        // F001 has no mobile, so its row is hidden.
        assertEquals(View.GONE, card.findViewById<View>(R.id.supplier_show_mobile_layout).visibility)
        // The mail row starts a mailto: URI for the supplier's address.
        card.findViewById<View>(R.id.supplier_show_mail_layout).performClick()
        assertEquals("mailto:commandes@papeterie.example", shadowOf(card).nextStartedActivity.data.toString())
    }

    @Test
    fun moreInformationShowsTheChosenFieldsWithTheirLabels() {
        val card = openCard("F001")
        // Calls the menu handler directly with a RoboMenuItem, without an inflated menu.
        card.onOptionsItemSelected(org.robolectric.fakes.RoboMenuItem(R.id.supplier_more_infos_menu))
        // The dialog appears asynchronously, and getLatestDialog may be null until it does.
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        fun text(id: Int) = dialog.findViewById<TextView>(id).text.toString()
        assertEquals("CONTACT", text(R.id.supplier_custom_label_1))
        assertEquals("M. Duval", text(R.id.supplier_custom_1))
        assertEquals("DELAI LIVRAISON", text(R.id.supplier_custom_label_2))
        assertEquals("3", text(R.id.supplier_custom_2))
        // Only two custom fields are filled, and the third is GONE.
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.supplier_custom_3).visibility)
    }

    @Test
    fun newPieceFromTheCardIsForThisSupplier() {
        val card = openCard("F003")
        // The card's menu opens a new piece selection for this supplier.
        val selection = menu<PieceSelectionActivity>(card, R.id.supplier_new_piece_menu)
        openPiece(selection) { it.ActivityPieceSelection.comFournisseurButton }
        val piece = model().piece.selectedPiece.value!!
        // The piece already carries the card's supplier.
        assertEquals("F003", piece.code)
        assertEquals("TORRÉFACTION DU SUD", piece.name)
    }

    @Test
    fun createdSupplierIsOnTheServerAndInTheList() {
        val list = openSuppliers()
        val create = menu<PieceCreateSupplier>(list, R.id.action_supplier_add)
        create.findViewById<EditText>(R.id.create_supplier_nom).setText("EMBALLAGES DU NORD")
        create.findViewById<EditText>(R.id.create_supplier_cp).setText("62000")
        // The button is disabled while the creation runs.
        create.findViewById<View>(R.id.supplier_create).performClick()
        // The button turns enabled again once the creation finishes.
        waitUntil { create.findViewById<View>(R.id.supplier_create).isEnabled }
        assertEquals(create.getString(R.string.Creation_reussie_avec_ajout_dans_la_base_du_PDA),
            create.findViewById<TextView>(R.id.create_supplier_status).text.toString())
        assertTrue(server.state().contains("EMBALLAGES DU NORD"))
        // single() fails if the search finds no match or more than one.
        val created = runBlocking { db.suppliers().search("EMBALLAGES") }.single()
        // The next free code after F001 to F003.
        assertEquals("F004", created.code)
        assertEquals("62000", created.postalCode)
        // The list already open picks up the new supplier.
        waitUntil { list.title.toString() == "4 fournisseurs" }
    }
}
