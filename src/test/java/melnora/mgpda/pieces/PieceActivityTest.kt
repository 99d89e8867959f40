/*
 * Robolectric tests that drive the piece screen the way a user does. A shared base opens the
 * screen from the main screen, waits out the automatic product import and taps a piece-type
 * button. Each test then scans codes, clicks fields, menus and dialogs, and checks three things:
 * the texts shown, the current piece held by MainViewModel, and the rows saved in the local
 * database. The view model loads and saves in the background, so every check after an action first
 * waits with waitUntil or idles the main looper. Tests that change parameters or global column
 * settings do so through helpers that wait for, or afterwards restore, the values.
 */
package melnora.mgpda.pieces

import android.app.Activity
import android.os.Looper
import android.text.InputType
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import kotlinx.coroutines.runBlocking
import melnora.mgpda.AppTest
import melnora.mgpda.R
import melnora.mgpda.activities.COL_LIEN_PIECE
import melnora.mgpda.activities.COL_OPEQ_PIECE
import melnora.mgpda.activities.MainViewModel
import melnora.mgpda.activities.customers.CustomerListActivity
import melnora.mgpda.activities.customers.CustomerShowActivity
import melnora.mgpda.activities.imports.ImportActivity
import melnora.mgpda.activities.pieces.PieceActivity
import melnora.mgpda.activities.pieces.PieceCreateProduct
import melnora.mgpda.activities.pieces.PieceReglementActivity
import melnora.mgpda.activities.pieces.PieceSelectionActivity
import melnora.mgpda.activities.pieces.PieceVerifyActivity
import melnora.mgpda.activities.pieces.typePiece
import melnora.mgpda.activities.products.ProductListActivity
import melnora.mgpda.activities.products.ProductShowActivity
import melnora.mgpda.activities.suppliers.SupplierListActivity
import melnora.mgpda.activities.suppliers.SupplierShowActivity
import melnora.mgpda.databinding.ActivityPieceSelectionBinding
import melnora.mgpda.entities.ParametersEntity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Écran d'une pièce ouvert depuis l'accueil : Pièces → (import des bases) → bouton du type. */
abstract class PieceScreenTest : AppTest() {
    /**
     * Relies on the view model singleton created when the main activity starts, so it may only be
     * used after openPiece or startMain.
     */
    fun model() = MainViewModel.instance!!
    /**
     * The piece currently selected in the view model; the double bang makes any call made before a
     * piece exists fail at once.
     */
    fun piece() = model().piece.selectedPiece.value!!

    fun openPiece(
        params: ParametersEntity = startParameters(),
        button: (ActivityPieceSelectionBinding) -> View = { it.factureButton }
    ): PieceActivity {
        // Parameters are written before the main screen starts so that the screen and the import
        // read them from their first load.
        runBlocking { db.parameters().createOrUpdateParameters(params) }
        val main = startMain()
        main.ActivityMain.piecesButton.performClick()
        val selection = next<PieceSelectionActivity>(main)
        // Sans articles en local, l'import s'ouvre seul et se ferme une fois fini
        waitUntil { shadowOf(selection).peekNextStartedActivity() != null }
        val import = next<ImportActivity>(selection)
        // The import can be slow, so up to 60000 ms is allowed before the wait gives up.
        waitUntil(60000) { import.isFinishing }
        // The type button chosen by the caller (Facture by default) starts the piece activity,
        // which is returned as the next activity started by the selection screen.
        button(selection.ActivityPieceSelection).performClick()
        return next(selection)
    }

    /** Code saisi dans le champ code barre, validé par Entrée. */
    fun PieceActivity.scan(code: String) {
        // The test relies on the key-up of Enter alone to make the screen process the typed code.
        ActivityPiece.pieceBarreCode.setText(code)
        ActivityPiece.pieceBarreCode.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER))
    }

    /**
     * Waits until the product code field shows shown, which defaults to the scanned code; for a
     * barcode, pass the article code it resolves to, as with the EAN of A002.
     */
    fun PieceActivity.scanShows(code: String, shown: String = code) {
        scan(code)
        waitUntil { ActivityPiece.pieceProductCode.text == shown }
    }

    /**
     * Calls the activity's handler directly with a fake item, so the menu never needs to be
     * inflated or visible.
     */
    fun PieceActivity.menu(id: Int) = onOptionsItemSelected(RoboMenuItem(id))

    fun shows(view: TextView, text: String) = waitUntil { view.text.toString() == text }

    /**
     * Takes the most recent dialog shown anywhere; the cast fails if that dialog is not an
     * AlertDialog.
     */
    fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    fun click(button: Int, d: AlertDialog = dialog()) {
        d.getButton(button).performClick()
        // Idling runs the work the click posted to the main thread, such as dismissing the dialog,
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Touche la ligne d'une liste dont le champ `field` commence par `text`. */
    fun tapRow(activity: Activity, list: Int, field: Int, text: String) {
        // Only rows currently attached to the RecyclerView are searched, so the wanted row must be
        // among those laid out; each poll idles the main looper 20 ms so rows bound from
        // background data can appear.
        val rv = activity.findViewById<RecyclerView>(list)
        var row: View? = null
        waitUntil {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            row = (0 until rv.childCount).map { rv.getChildAt(it) }
                .firstOrNull { it.findViewById<TextView>(field).text.startsWith(text) }
            row != null
        }
        row!!.performClick()
        // Lets the row's click handler, and any activity it finishes or starts, run before
        // returning.
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun setParams(change: ParametersEntity.() -> ParametersEntity) {
        // Applies the change to the parameters the view model currently holds; they must already
        // be loaded or the double bang throws.
        val p = model().parameters.value!!.change()
        runBlocking { db.parameters().createOrUpdateParameters(p) }
        // Waiting until the live value equals the written one ensures that the next step sees the
        // new parameters and not the old ones.
        waitUntil { model().parameters.value == p }
    }
}

@RunWith(RobolectricTestRunner::class)
class PieceActivityTest : PieceScreenTest() {

    @Test
    fun newPieceAsksToSaveTheModifiedOne() {
        // Scanning A001 marks the new Facture as modified, so the New action asks whether to save
        // it first.
        val screen = openPiece()
        assertEquals("Facture", screen.title.toString())
        screen.scanShows("A001")
        screen.menu(R.id.piece_new)
        // Confirming saves the old piece: the count of FACTURE rows reaches 1, while the new empty
        // piece keeps the type and shows no line.
        click(AlertDialog.BUTTON_POSITIVE)
        waitUntil { piece().lines.isEmpty() }
        assertEquals("FACTURE", piece().type)
        waitUntil { runBlocking { db.pieces().count("FACTURE") } == 1L }
        assertEquals("Ligne 0 / 0", screen.ActivityPiece.productIndicatorPiece.text.toString())
        assertEquals("", screen.ActivityPiece.pieceProductCode.text.toString())
    }

    @Test
    fun articlesAreAddedByCodeAndByEanBarcode() {
        // codeBarreLocation 3 makes the barcode column searchable, so the EAN of A002 is found.
        val screen = openPiece(startParameters().copy(codeBarreLocation = 3))
        screen.scanShows("A001")
        assertEquals("Stylo bille bleu", screen.ActivityPiece.pieceProductDescription.text.toString())
        assertEquals("1.08", screen.ActivityPiece.piecePriceHt.text.toString())
        screen.scanShows("3760012000029", "A002")
        // The same EAN entered again through the scan button adds one to the existing A002 line:
        // two lines, the second at quantity 2, and a cumulative TTC of 1.08 + 2 × 3.00 = 7.08.
        screen.ActivityPiece.pieceBarreCode.setText("3760012000029")
        screen.ActivityPiece.scanButtonPiece.performClick()
        shows(screen.ActivityPiece.piecePriceQuantity, "2")
        assertEquals("Ligne 2 / 2", screen.ActivityPiece.productIndicatorPiece.text.toString())
        assertEquals("7.08", screen.ActivityPiece.pieceCumulTtc.text.toString())
    }

    @Test
    fun unknownCodesAreRefusedOfferedForCreationOrCreatedLocally() {
        val screen = openPiece()
        // With the default parameters, an unknown code only shows a toast and adds nothing.
        screen.scan("999")
        waitUntil { ShadowToast.getTextOfLatestToast() == "Code-barre inexistant : 999" }
        assertTrue(piece().lines.isEmpty())

        // With creation_article on, an unknown code opens the product creation screen and passes
        // the scanned code as productCode.
        setParams { copy(creation_article = true) }
        screen.scan("998")
        waitUntil { shadowOf(screen).peekNextStartedActivity() != null }
        // nextStartedActivity consumes the intent that peekNextStartedActivity only looked at.
        val intent = shadowOf(screen).nextStartedActivity
        assertEquals(PieceCreateProduct::class.java.name, intent.component!!.className)
        assertEquals("998", intent.getStringExtra("productCode"))

        // creation_article stays on here. With ajout_article_inconnu also on, the test expects the
        // code to be added straight to the piece, and the product and its CREATION supplier to be
        // written locally.
        setParams { copy(ajout_article_inconnu = true) }
        screen.scanShows("997")
        runBlocking {
            assertEquals("CREATION", db.products().get("997").supplierCode)
            assertEquals("CREATION", db.suppliers().get("CREATION")!!.code)
        }
    }

    @Test
    fun productListAddsALineThenReplacesIt() {
        val screen = openPiece()
        // A click on the product code opens the product list; tapping a row adds that article and
        // the list finishes.
        screen.ActivityPiece.pieceProductCode.performClick()
        val list = next<ProductListActivity>(screen)
        tapRow(list, R.id.products_list, R.id.product_list_code, "A003")
        shows(screen.ActivityPiece.pieceProductCode, "A003")
        assertTrue(list.isFinishing)

        // A long click opens the list in replace mode with the current code as refgrille; the
        // chosen article replaces the line, so the piece still has one line, now A004 at 15.48.
        screen.ActivityPiece.pieceProductCode.performLongClick()
        val replace = next<ProductListActivity>(screen)
        assertEquals("A003", replace.refgrille)
        tapRow(replace, R.id.products_list, R.id.product_list_code, "A004")
        shows(screen.ActivityPiece.pieceProductCode, "A004")
        assertEquals(1, piece().lines.size)
        assertEquals("Agrafeuse métal", screen.ActivityPiece.pieceProductDescription.text.toString())
        assertEquals("15.48", screen.ActivityPiece.piecePriceHt.text.toString())
    }

    @Test
    fun linesAreBrowsedWithStockAndLocations() {
        // The two location fields are mapped to custom columns 1 and 2, and the location shown
        // joins them with " / ".
        val screen = openPiece(startParameters().copy(pieceVoirEmplacement = true, emplacementLocation = 24,
            emplacement2Location = 25, preference_product_custom_1 = 24, preference_product_custom_2 = 25))
        screen.scanShows("A001")
        screen.scanShows("A003")
        with(screen.ActivityPiece) {
            assertEquals("Ligne 2 / 2", productIndicatorPiece.text.toString())
            // The current line is A003 with stock 60; next is disabled on the last line, and
            // previous on the first.
            assertEquals("60", pieceStock.text.toString())
            assertFalse(pieceNextProduct.isEnabled)
            // L'ajout affiche la ligne deux fois : deux lectures d'emplacement en cours, qui
            // peuvent finir dans n'importe quel ordre ; chaque navigation n'en lance qu'une.
            waitUntil { pieceEmplacement.text != "" }
            // The pause lets both pending location reads finish before navigating, so a late one
            // cannot overwrite the location shown for A001.
            Thread.sleep(300)
            pieceLastProduct.performClick()
            shows(pieceProductCode, "A001")
            assertEquals("Ligne 1 / 2", productIndicatorPiece.text.toString())
            assertEquals("250", pieceStock.text.toString())
            shows(pieceEmplacement, "A-01 / R1")
            assertEquals("1.08", piecePriceHt.text.toString())   // prix TTC, comme le total de la ligne
            assertEquals(pieceTotalHt.text.toString(), piecePriceHt.text.toString())
            assertFalse(pieceLastProduct.isEnabled)
            pieceNextProduct.performClick()
            // Moving forward again shows the location of A003 and its 7.08 TTC price.
            shows(pieceEmplacement, "B-01 / R2")
            assertEquals("7.08", piecePriceHt.text.toString())
        }
    }

    @Test
    fun aLocationHeldInTheEighthCustomFieldIsShown() {
        // Here only the eighth custom column holds the location field, and the location is still
        // found.
        val screen = openPiece(startParameters().copy(pieceVoirEmplacement = true, emplacementLocation = 24,
            preference_product_custom_8 = 24))
        screen.scanShows("A001")
        shows(screen.ActivityPiece.pieceEmplacement, "A-01")
    }

    @Test
    fun aSellPriceMovementShowsTheLineTtcPriceBesideItsLocation() {
        // Opens a movement piece instead of a Facture; with pieceMouvementSellPrice on, the price
        // field shows the line's TTC price, 4.00 × 1.055 = 4.22.
        val screen = openPiece(startParameters().copy(pieceVoirEmplacement = true, emplacementLocation = 24,
            preference_product_custom_1 = 24, pieceMouvementSellPrice = true)) { it.mouvementButton }
        screen.scanShows("A005")   // TVA 5,5 % : 4.00 HT, 4.22 TTC
        with(screen.ActivityPiece) {
            // Waiting for a location first ensures the line has been fully shown before the price
            // is read.
            waitUntil { pieceEmplacement.text != "" }
            assertEquals("4.22", piecePriceHt.text.toString())
            assertEquals(pieceTotalHt.text.toString(), piecePriceHt.text.toString())
        }
    }

    @Test
    fun quantityChangesWithButtonsAndTheDialog() {
        val screen = openPiece()
        screen.scanShows("A001")
        with(screen.ActivityPiece) {
            // Each button changes the quantity by one: 1 → 2 → 1.
            pieceIncreasePreparedQuantity.performClick()
            shows(piecePriceQuantity, "2")
            pieceDecreasePreparedQuantity.performClick()
            shows(piecePriceQuantity, "1")

            piecePriceQuantity.performClick()
            var d = dialog()
            // Typing in the dialog updates the line at once; Cancel restores the quantity held
            // when the dialog opened, 1.
            d.findViewById<EditText>(R.id.piece_quantity)!!.setText("5")
            shows(piecePriceQuantity, "5")
            click(AlertDialog.BUTTON_NEGATIVE, d)
            shows(piecePriceQuantity, "1")

            piecePriceQuantity.performClick()
            d = dialog()
            d.findViewById<EditText>(R.id.piece_quantity)!!.setText("3")
            // The add button adds the typed 3 to the current 1 instead of replacing it, giving 4
            // and a cumulative TTC of 4 × 1.08 = 4.32.
            d.findViewById<View>(R.id.piece_quantity_add)!!.performClick()
            click(AlertDialog.BUTTON_POSITIVE, d)
            shows(piecePriceQuantity, "4")
            assertEquals("4.32", pieceCumulTtc.text.toString())
        }
    }

    @Test
    fun secondUnitIsShownAndTypedInTheQuantityDialog() {
        // Seconde unité : le rapport est la colonne perso 1 (champ 28, 100 pour A001), opérateur "*"
        val screen = openPiece(startParameters().copy(preference_product_custom_1 = 28))
        try {
            // These maps are global and keyed by piece type, so the finally block puts back 0 and
            // an empty operator for the tests that follow.
            COL_LIEN_PIECE[typePiece] = 1
            COL_OPEQ_PIECE[typePiece] = "*"
            screen.scanShows("A001")
            with(screen.ActivityPiece) {
                waitUntil { titreTotalHt.text.startsWith("Q.Unit2 : * 100") }
                // Stock is shown in both units, 250 and 250 × 100 = 25000, and one unit equals 100
                // of the second unit.
                assertEquals("250\r\n25000", pieceStock.text.toString())
                assertEquals("100", pieceCumulHt.text.toString())
                pieceCumulHt.performClick()
                val d = dialog()
                // Typing 300 in the second-unit field gives 300 / 100 = 3 in the first field, and
                // the line follows it.
                d.findViewById<EditText>(R.id.piece_quantity2)!!.setText("300")
                shows(piecePriceQuantity, "3")
                assertEquals("3", d.findViewById<EditText>(R.id.piece_quantity)!!.text.toString())
                click(AlertDialog.BUTTON_POSITIVE, d)
                shows(pieceCumulHt, "300")
            }
        } finally {
            COL_LIEN_PIECE[typePiece] = 0
            COL_OPEQ_PIECE[typePiece] = ""
        }
    }

    @Test
    fun priceIsPickedDiscountedAndSavedIntoAPriceLevel() {
        // Both parameters are needed for the price dialog to let a price be picked or typed.
        val screen = openPiece(startParameters().copy(piece_modif_tarif = true, pieceCanEditPrice = true))
        screen.scanShows("A001")
        screen.ActivityPiece.piecePriceHt.performClick()
        var d = dialog()
        // The dialog fills its tariff prices in the background; price 2 is 0.80 HT, shown as 0.80
        // × 1.2 = 0.96 TTC once picked, and picking it closes the dialog.
        waitUntil { d.findViewById<TextView>(R.id.piece_price_2)!!.text == "0.80" }
        d.findViewById<View>(R.id.piece_price_2)!!.performClick()
        shows(screen.ActivityPiece.piecePriceHt, "0.96")
        assertFalse(d.isShowing)

        // Une valeur négative est une remise en % sur le tarif de l'article
        screen.menu(R.id.piece_prices_menu)
        d = dialog()
        waitUntil { d.findViewById<TextView>(R.id.piece_price_1)!!.text == "0.90" }
        // Entering -10 on price 1 of 0.90 gives 0.81 HT, or 0.972 TTC displayed as 0.97, and
        // appends the discount to the designation.
        d.findViewById<EditText>(R.id.piece_price_edit)!!.setText("-10")
        click(AlertDialog.BUTTON_POSITIVE, d)
        shows(screen.ActivityPiece.piecePriceHt, "0.97")
        assertEquals("Stylo bille bleu ¤-10%", piece().lines[0].designation)

        // Prix saisi HT, enregistré dans le prix 2 de l'article
        screen.menu(R.id.piece_prices_menu)
        d = dialog()
        waitUntil { d.findViewById<TextView>(R.id.piece_price_1)!!.text == "0.90" }
        d.findViewById<EditText>(R.id.piece_price_edit)!!.setText("1.5")
        // The test expects spinner position 2 to write the typed HT price into price 2 of the
        // article; the line shows 1.5 × 1.2 = 1.80 TTC.
        d.findViewById<Spinner>(R.id.piece_save_price)!!.setSelection(2)
        click(AlertDialog.BUTTON_POSITIVE, d)
        shows(screen.ActivityPiece.piecePriceHt, "1.80")
        waitUntil { runBlocking { db.products().get("A001").pv2HT } == 1.5 }
        // Reads the first product from the JSON state of the test server.
        fun a001() = JSONObject(server.state()).getJSONArray("products").getJSONObject(0)
        // runCatching turns a missing key or an unreadable state into null, so the wait keeps
        // polling until the server holds the new price.
        waitUntil { runCatching { a001().getDouble("9") }.getOrNull() == 1.5 }
        // The TTC value, 1.8, must reach the server as well.
        assertEquals(1.8, a001().getDouble("15"), 0.001)
    }

    @Test
    fun priceAndTotalLabelsSwitchBetweenTtcAndHt() {
        val screen = openPiece()
        screen.scanShows("A001")
        with(screen.ActivityPiece) {
            // Labels start as TTC; a click on either label switches both labels and the values
            // under them, A001 being 0.90 HT and 1.08 TTC.
            assertEquals("Prix TTC", piecePriceHtLabel.text.toString())
            piecePriceHtLabel.performClick()
            assertEquals("Prix HT", piecePriceHtLabel.text.toString())
            assertEquals("Total ligne HT", pieceTotalHtLabel.text.toString())
            assertEquals("0.90", piecePriceHt.text.toString())
            pieceTotalHtLabel.performClick()
            assertEquals("Prix TTC", piecePriceHtLabel.text.toString())
            assertEquals("1.08", pieceTotalHt.text.toString())
        }
    }

    @Test
    fun currentLineIsDeletedAfterConfirmation() {
        val screen = openPiece()
        screen.scanShows("A001")
        screen.scanShows("A002")
        // The current line is the last one added, A002, which the confirmation message names; once
        // it is deleted, the previous line A001 becomes current.
        screen.menu(R.id.piece_delete_product)
        val d = dialog()
        assertTrue(d.findViewById<TextView>(android.R.id.message)!!.text.contains("Cahier 96 pages"))
        click(AlertDialog.BUTTON_POSITIVE, d)
        shows(screen.ActivityPiece.pieceProductCode, "A001")
        assertEquals("Ligne 1 / 1", screen.ActivityPiece.productIndicatorPiece.text.toString())
        assertEquals(listOf("A001"), piece().lines.map { it.code })
    }

    @Test
    fun customerChosenFromTheListRepricesTheLinesWithItsTariff() {
        // With piece_Use_Tarif_Client on, the customer's tariff (T2 for C0001, shown after ¤)
        // reprices A001 to price 2: 0.80 × 1.2 = 0.96.
        val screen = openPiece(startParameters().copy(piece_Use_Tarif_Client = true, preference_customer_num_tarif = 10))
        screen.scanShows("A001")
        screen.ActivityPiece.pieceCustomer.performClick()
        val list = next<CustomerListActivity>(screen)
        tapRow(list, R.id.customers_list, R.id.customer_list_code, "C0001")
        shows(screen.ActivityPiece.pieceCustomer, "[C0001] DUPONT SARL ¤T2")
        shows(screen.ActivityPiece.piecePriceHt, "0.96")
        assertTrue(list.isFinishing)
        // A long click on the customer field opens the card of the customer set on the piece.
        screen.ActivityPiece.pieceCustomer.performLongClick()
        val card = next<CustomerShowActivity>(screen)
        waitUntil { card.findViewById<TextView>(R.id.customer_show_name).text == "DUPONT SARL" }
    }

    @Test
    fun supplierOfASupplierOrderIsChosenThenShown() {
        // For a supplier order, the customer field holds the supplier and opens the supplier list
        // and the supplier card instead.
        val screen = openPiece { it.comFournisseurButton }
        assertEquals("Fournisseur", screen.ActivityPiece.pieceCustomerLabel.text.toString())
        screen.ActivityPiece.pieceCustomer.performClick()
        val list = next<SupplierListActivity>(screen)
        tapRow(list, R.id.supplier_list, R.id.supplier_list_code, "F002")
        shows(screen.ActivityPiece.pieceCustomer, "[F002] BUREAU PRO DISTRIBUTION")

        screen.ActivityPiece.pieceCustomer.performLongClick()
        val card = next<SupplierShowActivity>(screen)
        waitUntil { card.findViewById<TextView>(R.id.supplier_show_name).text == "BUREAU PRO DISTRIBUTION" }
    }

    @Test
    fun productCardOpensFromTheLocationOrTheDesignation() {
        val screen = openPiece()
        screen.scanShows("A005")
        // A long click on the designation and a plain click on the location both open the product
        // card of the current line.
        screen.ActivityPiece.pieceProductDescription.performLongClick()
        var card = next<ProductShowActivity>(screen)
        waitUntil { card.findViewById<TextView>(R.id.product_designation).text == "Café moulu 250 g" }
        screen.ActivityPiece.pieceEmplacement.performClick()
        card = next(screen)
        waitUntil { card.findViewById<TextView>(R.id.product_designation).text == "Café moulu 250 g" }
    }

    @Test
    fun inventoryLabelIsTypedAndCutTo20Characters() {
        val screen = openPiece { it.inventaireButton }
        with(screen.ActivityPiece) {
            // An inventory piece shows the label field in place of the customer field.
            assertEquals(View.VISIBLE, pieceInfoInventaire.visibility)
            assertEquals(View.GONE, pieceCustomer.visibility)
            pieceInfoInventaire.performClick()
            // Clicking the field switches it to a visible-password input type.
            assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, pieceInfoInventaire.inputType)
            pieceInfoInventaire.setText("Réserve du fond, allée 3")
            pieceInfoInventaire.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER))
            // "Réserve du fond, allée 3" is cut to its first 20 characters.
            assertEquals("Réserve du fond, all", pieceInfoInventaire.text.toString())
        }
        // The piece code is INV, and after a line is added the label is found as the piece name.
        assertEquals("INV", piece().code)
        screen.scanShows("A002")
        shows(screen.ActivityPiece.productIndicatorPiece, "Ligne 1 / 1")
        assertEquals("Réserve du fond, all", piece().name)
    }

    @Test
    fun verifyScreenListsTheLinesAndGoesBackToOne() {
        val screen = openPiece()
        screen.scanShows("A001")
        screen.scanShows("A002")
        // A click on the designation opens the verify screen for the current piece, titled with
        // its type.
        screen.ActivityPiece.pieceProductDescription.performClick()
        val verify = next<PieceVerifyActivity>(screen)
        assertEquals("Facture", verify.title.toString())
        val ref = verify.findViewById<TextView>(R.id.piece_verify_ref)
        val price = verify.findViewById<TextView>(R.id.piece_verify_price)
        assertEquals("Désignation", ref.text.toString())
        assertEquals("Prix TTC", price.text.toString())
        // Each header toggles what its column shows: Désignation to Référence, and Prix TTC to
        // Total HT.
        ref.performClick()
        assertEquals("Référence", ref.text.toString())
        price.performClick()
        assertEquals("Total HT", price.text.toString())
        // Tapping a row closes the screen and makes that line current, here the first of two.
        tapRow(verify, R.id.piece_recycler_view, R.id.line_reference, "A001")
        assertTrue(verify.isFinishing)
        shows(screen.ActivityPiece.pieceProductCode, "A001")
        assertEquals("Ligne 1 / 2", screen.ActivityPiece.productIndicatorPiece.text.toString())
    }

    @Test
    fun paymentIsSplitBetweenModesAndSaved() {
        val screen = openPiece()
        screen.scanShows("A002")
        // A click on the cumulative TTC opens the payment screen with a balance of 3.00, the TTC
        // of one A002.
        screen.ActivityPiece.pieceCumulTtc.performClick()
        val pay = next<PieceReglementActivity>(screen)
        val solde = pay.findViewById<TextView>(R.id.pieces_reg_solde)
        assertEquals(": 3.00", solde.text.toString())
        // In partial mode the cheque asks for an amount: entering 1 leaves 2.00, which cash then
        // takes whole, leaving 0.00.
        pay.findViewById<View>(R.id.pieces_reg_partial).performClick()
        pay.findViewById<View>(R.id.pieces_reg_cheque).performClick()
        val d = dialog()
        d.findViewById<EditText>(R.id.piece_reg_partial_montant)!!.setText("1")
        click(AlertDialog.BUTTON_POSITIVE, d)
        assertEquals(": 2.00", solde.text.toString())
        pay.findViewById<View>(R.id.pieces_reg_especes).performClick()
        assertEquals(": 0.00", solde.text.toString())
        pay.findViewById<View>(R.id.pieces_reg_save).performClick()
        waitUntil { pay.isFinishing }
        // The saved piece holds each mode's amount and, being fully paid, today's date in
        // dd/MM/yy.
        val saved = runBlocking { db.pieces().getFromType("FACTURE") }.single()
        assertEquals(1.0, saved.cheque, 0.001)
        assertEquals(2.0, saved.espece, 0.001)
        assertEquals(SimpleDateFormat("dd/MM/yy").format(Date()), saved.dateReg)
    }

    @Test
    fun pieceIsSavedLocallyAfterConfirmation() {
        val screen = openPiece { it.devisButton }
        // After the second scan the code shown stays A004, so scanShows cannot be used; the test
        // waits for quantity 2 instead.
        screen.scanShows("A004")
        screen.scan("A004")
        shows(screen.ActivityPiece.piecePriceQuantity, "2")
        screen.menu(R.id.piece_sauve)
        // Confirming the save clears isModified; the single DEVIS row holds one A004 line of
        // quantity 2, a TTC of 2 × 15.48 = 30.96, and no payment date because nothing was paid.
        click(AlertDialog.BUTTON_POSITIVE)
        waitUntil { !model().piece.isModified }
        val saved = runBlocking { db.pieces().getFromType("DEVIS") }.single()
        assertEquals(listOf("A004" to 2.0), runBlocking { db.pieces().getLines(saved.id) }.map { it.code to it.quantity })
        assertEquals(30.96, saved.totalTTC, 0.001)
        assertEquals("", saved.dateReg)
    }
}
