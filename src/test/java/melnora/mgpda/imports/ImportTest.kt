/*
 * Checks the import that replaces the local customers, suppliers, products, prices, VAT rates and
 * stocks with the replacement server's data, and the ImportActivity screen that reports it.
 * autoImport goes to the home screen, then to pieces, where an empty product table makes the
 * import open by itself, and waits until the status message leaves its in-progress text. It also
 * stores main and selection, which menuImport reuses to reopen the pieces screen and start the
 * import from its menu, so autoImport must run first. Parameters are written to the base with
 * setParams, and tests wait for the model to see them before importing.
 */
package melnora.mgpda.imports

import android.view.View
import kotlinx.coroutines.runBlocking
import melnora.mgpda.AppTest
import melnora.mgpda.R
import melnora.mgpda.activities.MainActivity
import melnora.mgpda.activities.MainViewModel
import melnora.mgpda.activities.WEBSERVICE_BAD_USER
import melnora.mgpda.activities.imports.ImportActivity
import melnora.mgpda.activities.pieces.PieceSelectionActivity
import melnora.mgpda.activities.resetBases
import melnora.mgpda.core.Webservice
import melnora.mgpda.databinding.ActivityImportBinding
import melnora.mgpda.entities.CustomerEntity
import melnora.mgpda.entities.ParametersEntity
import melnora.mgpda.entities.SupplierEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class ImportTest : AppTest() {

    private lateinit var main: MainActivity
    private lateinit var selection: PieceSelectionActivity

    private fun model() = MainViewModel.instance!!

    private fun setParams(p: ParametersEntity) = runBlocking { db.parameters().createOrUpdateParameters(p) }

    /**
     * Binds to the layout the activity already shows, so the test reads the live views rather than
     * a new copy.
     */
    private fun bindingOf(imp: ImportActivity) =
        ActivityImportBinding.bind(imp.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0))

    /** Accueil → pièces : la table des articles est vide, l'import démarre seul ; attend sa fin. */
    private fun autoImport(): ActivityImportBinding {
        main = startMain()
        waitUntil { model().parameters.value != null }
        main.ActivityMain.piecesButton.performClick()
        selection = next(main)
        waitUntil { shadowOf(selection).peekNextStartedActivity() != null }
        val imp = next<ImportActivity>(selection)
        val binding = bindingOf(imp)
        // The message keeps its in-progress text until the import ends, whether it succeeded or
        // failed.
        waitUntil { binding.message.text != imp.getString(R.string.Mise_a_jour_des_bases_en_cours) }
        return binding
    }

    /** Rouvre l'écran des pièces (bases remplies) et lance l'import par son menu. */
    private fun menuImport(): ImportActivity {
        // Finishing the old screen first makes the new PieceSelectionActivity the next one started
        // by main. With products already present, the import is then started from the menu.
        selection.finish()
        main.ActivityMain.piecesButton.performClick()
        selection = next(main)
        selection.onOptionsItemSelected(RoboMenuItem(R.id.update_locale_databases))
        val imp = next<ImportActivity>(selection)
        val binding = bindingOf(imp)
        waitUntil { binding.message.text != imp.getString(R.string.Mise_a_jour_des_bases_en_cours) }
        return imp
    }

    private fun text(id: Int) = app.getString(id)

    @Test
    fun customersAreReplacedByThoseTheFilterSelects() {
        // Only customers whose field 11 is PRO are kept, C0001 and C0003. The local OLD customer
        // is gone, so the import replaces the table instead of merging into it.
        setParams(startParameters().copy(filtresClientsImport = "11=PRO", customerPhoneField = 7))
        runBlocking { db.customers().insert(CustomerEntity("OLD", "Ancien client")) }
        val b = autoImport()
        assertEquals("2 " + text(R.string.clients), b.customersResult.text)
        val customers = runBlocking { db.customers().getAll() }.sortedBy { it.code }
        assertEquals(listOf("C0001", "C0003"), customers.map { it.code })
        assertEquals("DUPONT SARL", customers[0].name)
        // The phone comes from field 7 exactly as the server holds it, without spaces.
        assertEquals("0143000001", customers[0].phone)
    }

    @Test
    fun productsAreReplacedAndInvisibleOnesLeftOut() {
        setParams(startParameters().copy(codeBarreLocation = 3))
        // All six server products arrive while no visibility filter is set.
        autoImport()
        assertEquals(6L, runBlocking { db.products().count() })
        // Le champ de visibilité choisi (21, code TVA) vaut 1 pour A001 à A004 seulement
        setParams(model().parameters.value!!.copy(filtreArticleInvisible = true, productVisibleField = 21))
        // The import waits until the model holds the new filter before running again.
        waitUntil { model().parameters.value!!.filtreArticleInvisible }
        val b = bindingOf(menuImport())
        assertEquals("4 " + text(R.string.articles), b.productsResult.text)
        val products = runBlocking { db.products().getAll() }.sortedBy { it.code }
        assertEquals(listOf("A001", "A002", "A003", "A004"), products.map { it.code })
        assertEquals("Stylo bille bleu", products[0].designation)
        assertEquals("3760012000012", products[0].barrecode)
    }

    @Test
    fun suppliersAreReplacedWithTheChosenFields() {
        setParams(startParameters().copy(supplierMailField = 9))
        // OLD is inserted locally to show that the import drops local suppliers the server does
        // not return.
        runBlocking { db.suppliers().insert(SupplierEntity("OLD", "Ancien fournisseur")) }
        val b = autoImport()
        assertEquals("3 " + text(R.string.fournisseurs), b.suppliersResult.text)
        val suppliers = runBlocking { db.suppliers().getAll() }.sortedBy { it.code }
        assertEquals(listOf("F001", "F002", "F003"), suppliers.map { it.code })
        assertEquals("commandes@papeterie.example", suppliers[0].mail)
    }

    @Test
    fun pricesAndVatRatesAreUpdated() {
        // Prix 1 HT et TTC arrondis : 10 % (A006 passé en code 3, 2.99 / 3.29)
        Webservice.setSettings("127.0.0.1", server.port.toString(), "mgpda", "mgpda")
        runBlocking { Webservice.setProducts(formatProduct = "1;21;8;14", dataProduct = "A006;3;2.99;3.29").await() }
        val b = autoImport()
        assertEquals("6 " + text(R.string.prix_mis_a_jour), b.productsPriceResult.text)
        val a001 = runBlocking { db.products().get("A001") }
        // The 1e-9 tolerance means each price must already be stored at its exact two-decimal
        // value.
        assertEquals(0.35, a001.paHT, 1e-9)
        assertEquals(0.9, a001.pv1HT, 1e-9)
        assertEquals(1.08, a001.pv1TTC, 1e-9)
        assertEquals(0.75, a001.pv3HT, 1e-9)
        assertEquals(20.0, runBlocking { db.tvas().get(1) }!!.rate, 1e-9)
        assertEquals(5.5, runBlocking { db.tvas().get(2) }!!.rate, 1e-9)
        assertEquals(10.0, runBlocking { db.tvas().get(3) }!!.rate, 1e-9)
    }

    @Test
    fun stockAndOrderedQuantitiesAreUpdated() {
        val b = autoImport()
        assertEquals("6 " + text(R.string.stocks_mis_a_jour), b.productsStockResult.text)
        // Stock and ordered quantity are held as text and converted for the comparison: 60 and 40
        // for A003.
        val a003 = runBlocking { db.products().get("A003") }
        assertEquals(60.0, a003.stock.toDouble(), 1e-9)
        assertEquals(40.0, a003.stockOrdered.toDouble(), 1e-9)
    }

    @Test
    fun aManualImportShowsItsResultWritesTheDateAndCloses() {
        autoImport()
        // An old import date makes the pieces button show that date followed by a warning.
        setParams(model().parameters.value!!.copy(lastImportDate = "01/01/20"))
        waitUntil { selection.ActivityPieceSelection.importationsButton.text.startsWith(
            text(R.string.Mise_a_jour_des_bases_le) + " 01/01/20\n" + text(R.string.Attention)) }

        val imp = menuImport()
        val b = bindingOf(imp)
        // A manual import leaves the screen open with a Retour button and no session button; the
        // automatic one used by BasesTest closes itself.
        assertEquals(text(R.string.Mise_a_jour_des_bases_terminee), b.message.text)
        assertFalse(imp.isFinishing)
        assertEquals(text(R.string.Retour), b.cancelButton.text)
        assertEquals(View.GONE, b.sessionButton.visibility)
        // The date is written as dd/MM/yy in French, and the button then says the bases were
        // updated today.
        val today = SimpleDateFormat("dd/MM/yy", Locale.FRENCH).format(Date())
        waitUntil { model().parameters.value!!.lastImportDate == today }
        val label = selection.ActivityPieceSelection.importationsButton
        waitUntil { label.text == text(R.string.Mise_a_jour_des_bases_le) + " " + today + "\n" + text(R.string.ce_jour) }
        b.cancelButton.performClick()
        assertTrue(imp.isFinishing)
    }

    @Test
    fun aFailedImportKeepsTheScreenOpenWithTheErrorsAndCanBeRetried() {
        // A wrong password fails the customers step with the bad-user error, imports no product
        // and leaves the date at "Jamais"; the screen stays open with the session button shown.
        setParams(startParameters().copy(webservicePassword = "wrong"))
        val b = autoImport()
        val imp = b.root.context as ImportActivity
        assertEquals(text(R.string.Mise_a_jour_des_bases_incomplete), b.message.text)
        assertEquals(model().getErrorText(WEBSERVICE_BAD_USER), b.customersResult.text)
        assertEquals(View.VISIBLE, b.sessionButton.visibility)
        assertFalse(imp.isFinishing)
        assertEquals(0L, runBlocking { db.products().count() })
        assertEquals("Jamais", model().parameters.value!!.lastImportDate)

        // Once the corrected password reaches the model, the session button retries the import;
        // this time the screen closes and the six products are stored.
        setParams(model().parameters.value!!.copy(webservicePassword = "mgpda"))
        waitUntil { model().parameters.value!!.webservicePassword == "mgpda" }
        b.sessionButton.performClick()
        waitUntil { imp.isFinishing }
        assertEquals(6L, runBlocking { db.products().count() })
    }

    @Test
    fun aCodeFieldNotYetReadTakesTheFirstFreeProductSlot() {
        autoImport()
        setParams(model().parameters.value!!.copy(preference_product_custom_1 = 24))
        waitUntil { model().parameters.value!!.preference_product_custom_1 == 24 }
        // resetBases is shared state, cleared here so the two calls below show which one sets it.
        resetBases = false
        // Field 24 is already custom_1, so it gets slot 1 with no reset. Field 25 is new, so it
        // takes free slot 2, is saved as custom_2 and sets resetBases.
        assertEquals(1, runBlocking { model().import.TestImportReferenceCommandes(24) })
        assertFalse(resetBases)
        assertEquals(2, runBlocking { model().import.TestImportReferenceCommandes(25) })
        assertTrue(resetBases)
        assertEquals(25, model().parameters.value!!.preference_product_custom_2)
        // Le réimport des articles lit le nouveau champ
        assertEquals(6, runBlocking { model().import.importParams() })
        assertEquals("R1", runBlocking { db.products().get("A001") }.custom_2)
    }
}
