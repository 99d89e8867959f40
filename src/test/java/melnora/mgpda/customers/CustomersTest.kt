/*
 * Drives the customer screens under Robolectric in French, on top of BasesTest. Each test opens
 * the pieces screen and lets the automatic import copy the three server customers into the local
 * base. It then reaches CustomerListActivity through a menu or from a piece. openCustomers waits
 * for the title "3 clients" as the sign that the list is filled, and openCard long-presses one row
 * and waits for the card to show that code. The tests check sorting and search, choosing a
 * customer for a piece, card content and intents, the more-information dialog and customer
 * creation, mostly polling with waitUntil because the screens update in coroutines.
 */
package melnora.mgpda.customers

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.runBlocking
import melnora.mgpda.R
import melnora.mgpda.activities.customers.CustomerListActivity
import melnora.mgpda.activities.customers.CustomerShowActivity
import melnora.mgpda.activities.pieces.PieceActivity
import melnora.mgpda.activities.pieces.PieceCreateCustomer
import melnora.mgpda.activities.pieces.PieceSelectionActivity
import melnora.mgpda.core.Webservice
import melnora.mgpda.entities.PieceEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "fr-rFR")
class CustomersTest : BasesTest() {

    private fun openCustomers(): CustomerListActivity {
        val list = menu<CustomerListActivity>(openPieces(), R.id.show_customers)
        // The title counts the rows, so waiting on it avoids reading an empty list before the
        // customers are loaded.
        waitUntil { list.title.toString() == "3 clients" }
        return list
    }

    private fun CustomerListActivity.list() = findViewById<RecyclerView>(R.id.customers_list)

    /**
     * The default argument opens a fresh list; passing one lets a test open several cards from the
     * same list. Waiting on the code field covers the card's asynchronous load.
     */
    private fun openCard(code: String, list: CustomerListActivity = openCustomers()): CustomerShowActivity {
        rows(list.list()).first { text(it, R.id.customer_list_code) == code }.performLongClick()
        val card = nextLater<CustomerShowActivity>(list)
        waitUntil { card.text(R.id.customer_show_code) == code }
        return card
    }

    private fun CustomerShowActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun customerListSearchesByNameOrCodeAndOpensTheCard() {
        val list = openCustomers()
        // Tri de départ : par nom
        assertEquals(listOf("C0003", "C0001", "C0002"), column(list.list(), R.id.customer_list_code))
        assertEquals("BOULANGERIE DU PORT (MARSEILLE)", text(rows(list.list())[0], R.id.customer_list_name))
        // Tarif du client affiché sous le code postal
        assertEquals("13002\r\nT3", text(rows(list.list())[0], R.id.customer_list_cp))

        val search = list.findViewById<EditText>(R.id.customer_search_keyword)
        // The lowercase keyword finds the customer stored in capitals, and the title switches to
        // the singular form for a single row.
        search.setText("martin")
        waitUntil { column(list.list(), R.id.customer_list_code) == listOf("C0002") }
        assertEquals("1 Client", list.title.toString())
        // The same search field also matches on the customer code.
        search.setText("C0003")
        waitUntil { column(list.list(), R.id.customer_list_code) == listOf("C0003") }

        // From a list opened by the menu, a plain click starts the card and passes the code as the
        // "code" extra.
        rows(list.list())[0].performClick()
        val card = nextLater<CustomerShowActivity>(list)
        assertEquals("C0003", card.intent.getStringExtra("code"))
    }

    @Test
    fun listHeadersSortByCodeNameAndPostcode() {
        val list = openCustomers()
        // Each tap changes the shared sort state that BasesTest resets before the test, so the
        // order of the taps below matters.
        fun tap(id: Int): List<String> {
            list.findViewById<View>(id).performClick()
            return column(list.list(), R.id.customer_list_code)
        }
        // The first tap on the postcode header sorts ascending: 13002 (C0003), 69002 (C0002),
        // 75011 (C0001). The second tap reverses that order.
        assertEquals(listOf("C0003", "C0002", "C0001"), tap(R.id.customer_titre_cp))
        assertEquals(listOf("C0001", "C0002", "C0003"), tap(R.id.customer_titre_cp))
        assertEquals(listOf("C0003", "C0001", "C0002"), tap(R.id.customer_titre_name))
        // Deuxième appui sur le nom : tri par ville
        assertEquals(listOf("C0002", "C0003", "C0001"), tap(R.id.customer_titre_name))
        // The code header also sorts ascending on the first tap, then descending on the second.
        assertEquals(listOf("C0001", "C0002", "C0003"), tap(R.id.customer_titre_code))
        assertEquals(listOf("C0003", "C0002", "C0001"), tap(R.id.customer_titre_code))
    }

    @Test
    fun fromAPieceTheTappedCustomerAndItsTariffGoToThePiece() {
        // Opened from a piece, the list is marked openedBy "piece", so a plain click picks the
        // customer and finishes the list instead of opening the card.
        val piece = openPiece(openPieces()) { it.ActivityPieceSelection.factureButton }
        piece.ActivityPiece.pieceCustomer.performClick()
        val list = nextLater<CustomerListActivity>(piece)
        assertEquals("piece", list.openedBy)
        waitUntil { list.title.toString() == "3 clients" }
        rows(list.list()).first { text(it, R.id.customer_list_code) == "C0003" }.performClick()
        assertTrue(list.isFinishing)
        val selected = model().piece.selectedPiece.value!!
        assertEquals("C0003", selected.code)
        // The piece name carries the customer's tariff after the ¤ sign: T3 for this customer.
        assertEquals("BOULANGERIE DU PORT ¤T3", selected.name)
    }

    @Test
    fun customerCardShowsTheCustomerAndItsLocalPieces() {
        // A local piece for C0001 is stored before the card opens, so the card's pieces list must
        // show exactly this one row, with 12.5 displayed as "12.50".
        val piece = PieceEntity("FACTURE").apply { code = "C0001"; name = "DUPONT SARL"; totalTTC = 12.5 }
        runBlocking { db.pieces().insertWithLines(piece, listOf()) }
        val card = openCard("C0001")
        assertEquals("DUPONT SARL", card.text(R.id.customer_show_name))
        assertEquals("12 rue des Lilas", card.text(R.id.customer_show_address1))
        // An empty second address line hides its view instead of showing a blank line.
        assertEquals(View.GONE, card.findViewById<View>(R.id.customer_show_address2).visibility)
        assertEquals("75011", card.text(R.id.customer_show_postal_code))
        assertEquals("PARIS", card.text(R.id.customer_show_city))
        assertEquals("T2", card.text(R.id.customer_show_tarif))
        // The number stored as 0143000001 is displayed in pairs of digits.
        assertEquals("01 43 00 00 01", card.text(R.id.customer_show_phone))
        assertEquals("06 11 00 00 01", card.text(R.id.customer_show_mobile))
        assertEquals("contact@dupont.example", card.text(R.id.customer_show_mail))
        // The custom lines are built from the stored labels and appear later than the fixed
        // fields, hence the wait.
        waitUntil { card.text(R.id.cpc2) == "FAMILLE CLIENT : PRO" }
        // Commentaire vide : ligne cachée
        assertEquals(View.GONE, card.findViewById<View>(R.id.cpc3).visibility)

        val pieces = card.findViewById<RecyclerView>(R.id.customer_pieces_list)
        waitUntil { rows(pieces).size == 1 }
        assertEquals("FACTURE", text(rows(pieces)[0], R.id.customer_piece_list_type))
        assertEquals("12.50", text(rows(pieces)[0], R.id.customer_piece_list_total))
        // Tapping the row opens the piece screen with that same piece selected in the model.
        rows(pieces)[0].performClick()
        nextLater<PieceActivity>(card)
        assertEquals(piece.id, model().piece.selectedPiece.value!!.id)
    }

    @Test
    fun theNextCardShowsNoContactOrCommentOfThePreviousOne() {
        // These server changes run before openCustomers, so the import brings a comment for C0001
        // and an empty mobile and mail for C0002.
        runBlocking {
            Webservice.setCustomer(formatProduct = "1;13", dataProduct = "C0001;Sonner deux fois").await()
            Webservice.setCustomer(formatProduct = "1;8;9", dataProduct = "C0002;;").await()
        }
        val list = openCustomers()
        val first = openCard("C0001", list)
        waitUntil { first.text(R.id.cpc3) == "COMMENTAIRE : Sonner deux fois" }
        // Going back and opening another card from the same list checks that no value of the first
        // card stays on the second.
        first.onBackPressed()
        // C0002 : ni téléphone, ni mobile, ni mail, ni commentaire
        val card = openCard("C0002", list)
        assertEquals("", card.text(R.id.customer_show_phone))
        assertEquals("", card.text(R.id.customer_show_mobile))
        assertEquals("", card.text(R.id.customer_show_mail))
        assertEquals(View.GONE, card.findViewById<View>(R.id.cpc3).visibility)
        // With no phone number, tapping the phone line starts no activity.
        card.findViewById<View>(R.id.customer_show_phone_layout).performClick()
        assertNull(shadowOf(card).nextStartedActivity)
    }

    @Test
    fun afterTheFirstStartTheCardShowsItsCustomFields() {
        // Première ouverture : les libellés sont chargés du serveur par l'écran principal
        runBlocking {
            // With the labels deleted, the "FAMILLE CLIENT" label checked below can only come from
            // labels reloaded at start.
            db.labels().deleteAll()
            db.parameters().createOrUpdateParameters(startParameters().copy(applicationUUID = ""))
        }
        val card = openCard("C0001")
        waitUntil { card.text(R.id.cpc2) == "FAMILLE CLIENT : PRO" }
    }

    @Test
    fun phoneMobileSmsAndMailOpenTheirApps() {
        val card = openCard("C0001")
        // Each tap returns the intent the card started, which Robolectric records instead of
        // launching.
        fun tap(id: Int): Intent {
            card.findViewById<View>(id).performClick()
            return shadowOf(card).nextStartedActivity
        }
        tap(R.id.customer_show_phone_layout).let {
            // Numbers keep their spaces inside the tel: and sms: URIs.
            assertEquals(Intent.ACTION_DIAL, it.action); assertEquals("tel:01 43 00 00 01", it.data.toString())
        }
        assertEquals("tel:06 11 00 00 01", tap(R.id.customer_show_mobile).data.toString())
        assertEquals(View.VISIBLE, card.findViewById<View>(R.id.customer_show_mobile_sms_image).visibility)
        tap(R.id.customer_show_mobile_sms_image).let {
            assertEquals(Intent.ACTION_VIEW, it.action); assertEquals("sms:06 11 00 00 01", it.data.toString())
        }
        assertEquals("mailto:contact@dupont.example", tap(R.id.customer_show_mail_layout).data.toString())
    }

    @Test
    fun moreInformationShowsTheChosenFieldsWithTheirLabels() {
        // C0003 has values for the three fields chosen in BasesTest (10, 11 and 13), so the fourth
        // label and its value are hidden.
        val card = openCard("C0003")
        card.onOptionsItemSelected(org.robolectric.fakes.RoboMenuItem(R.id.customer_more_infos_menu))
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        fun text(id: Int) = dialog.findViewById<TextView>(id).text.toString()
        assertEquals("TARIF", text(R.id.customer_custom_label_1))
        assertEquals("3%", text(R.id.customer_custom_1))
        assertEquals("FAMILLE CLIENT", text(R.id.customer_custom_label_2))
        assertEquals("PRO", text(R.id.customer_custom_2))
        assertEquals("COMMENTAIRE", text(R.id.customer_custom_label_3))
        assertEquals("Livrer avant 7h", text(R.id.customer_custom_3))
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.customer_custom_label_4).visibility)
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.customer_custom_4).visibility)
    }

    @Test
    fun moreInformationStillShowsAFieldWhoseLabelIsNoLongerStored() {
        val card = openCard("C0003")
        // Deleting the stored label of field 13 straight from the table must not drop that field's
        // value from the dialog.
        db.openHelper.writableDatabase.execSQL("DELETE FROM kn_librairies WHERE section = ? AND code = ?", arrayOf("customer", "13"))
        card.onOptionsItemSelected(org.robolectric.fakes.RoboMenuItem(R.id.customer_more_infos_menu))
        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.customer_custom_3)?.text.toString() == "Livrer avant 7h" }
    }

    @Test
    fun newPieceFromTheCardIsForThisCustomer() {
        val card = openCard("C0002")
        // The new-piece menu asks the piece screen to load the card's customer, so the invoice
        // goes to C0002 with its tariff T1.
        val selection = menu<PieceSelectionActivity>(card, R.id.customer_new_piece_menu)
        assertTrue(selection.intent.getBooleanExtra("load_selected_customer", false))
        openPiece(selection) { it.ActivityPieceSelection.factureButton }
        val piece = model().piece.selectedPiece.value!!
        assertEquals("C0002", piece.code)
        assertEquals("MARTIN Jean ¤T1", piece.name)
    }

    @Test
    fun createdCustomerIsOnTheServerAndInTheList() {
        val list = openCustomers()
        // The server assigns C0004, the next free code. The record reaches both the server state
        // and the local base, and the list grows to four rows while staying open.
        val create = menu<PieceCreateCustomer>(list, R.id.action_customer_add)
        create.findViewById<EditText>(R.id.create_customer_nom).setText("EPICERIE NOUVELLE")
        create.findViewById<EditText>(R.id.create_customer_ville).setText("ROUEN")
        create.findViewById<EditText>(R.id.create_customer_tel).setText("0235000004")
        create.findViewById<View>(R.id.customer_create).performClick()
        waitUntil { create.findViewById<View>(R.id.customer_create).isEnabled }
        assertEquals(create.getString(R.string.Creation_reussie_avec_ajout_dans_la_base_du_PDA),
            create.findViewById<TextView>(R.id.create_customer_status).text.toString())
        assertTrue(server.state().contains("EPICERIE NOUVELLE"))
        val created = runBlocking { db.customers().search("EPICERIE") }.single()
        assertEquals("C0004", created.code)
        assertEquals("ROUEN", created.city)
        assertEquals("0235000004", created.phone)
        waitUntil { list.title.toString() == "4 clients" }
        assertFalse(list.isFinishing)
    }
}
