/*
 * Robolectric tests of the settings screens: the password gate, server, common data, customer,
 * supplier and product fields, orders, pieces and security. A typical test starts MainActivity,
 * opens PreferencesActivity from the settings button, clicks a button to open a sub-screen and
 * rebuilds the recorded intent as a controller. It then edits the widgets, leaves through
 * pause/stop/destroy, and polls MainViewModel's parameters until the saved values appear.
 * Parameters are seeded by writing the DAO row directly, and effects on the server are read from
 * server.state(). The global resetBases flag is cleared before each test, so a later assertTrue
 * shows that the test itself set it.
 */
package melnora.mgpda.preferences

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.viewbinding.ViewBinding
import java.util.Base64
import kotlinx.coroutines.runBlocking
import melnora.mgpda.AppTest
import melnora.mgpda.R
import melnora.mgpda.activities.MainActivity
import melnora.mgpda.activities.MainViewModel
import melnora.mgpda.activities.WEBSERVICE_BAD_USER
import melnora.mgpda.activities.pieces.PieceSelectionActivity
import melnora.mgpda.activities.preferences.PreferencesActivity
import melnora.mgpda.activities.preferences.PreferencesCommonActivity
import melnora.mgpda.activities.preferences.PreferencesCustomersActivity
import melnora.mgpda.activities.preferences.PreferencesOrderActivity
import melnora.mgpda.activities.preferences.PreferencesPieceActivity
import melnora.mgpda.activities.preferences.PreferencesProductsActivity
import melnora.mgpda.activities.preferences.PreferencesSecurityActivity
import melnora.mgpda.activities.preferences.PreferencesServerActivity
import melnora.mgpda.activities.preferences.PreferencesSuppliersActivity
import melnora.mgpda.activities.resetBases
import melnora.mgpda.activities.sessions.SESSION_OPENED
import melnora.mgpda.activities.sessions.SessionActivity
import melnora.mgpda.databinding.ActivityPreferenceProductBinding
import melnora.mgpda.databinding.ActivityPreferencesBinding
import melnora.mgpda.databinding.ActivityPreferencesCustomersBinding
import melnora.mgpda.databinding.ActivityPreferencesOrderBinding
import melnora.mgpda.databinding.ActivityPreferencesPieceBinding
import melnora.mgpda.databinding.ActivityPreferencesSuppliersBinding
import melnora.mgpda.entities.ComboBoxItem
import melnora.mgpda.entities.LogEntity
import melnora.mgpda.entities.ModelEntity
import melnora.mgpda.entities.ParametersEntity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PreferencesTest : AppTest() {
    /**
     * Assigned by settings(); any test that reads main.ActivityMain must have gone through
     * settings() first, directly or through screen, common, fields or security.
     */
    private lateinit var main: MainActivity

    // Champs article des emplacements et du code-barre déjà choisis, comme après une première configuration
    override fun startParameters() = super.startParameters().copy(
        emplacementLocation = 24, emplacement2Location = 25, codeBarreLocation = 3, preference_product_custom_1 = 24,
        preference_product_reference = 1, preference_product_designation = 2
    )

    @Before
    fun clearResetBases() {
        // resetBases is a top-level flag that outlives each test in the same JVM, so it is cleared
        // here.
        resetBases = false
    }

    /**
     * Reads the current value held by the view model; the !! operators fail unless MainActivity
     * has already created the view model and loaded the parameters.
     */
    private fun params() = MainViewModel.instance!!.parameters.value!!

    /** Remplace la ligne de paramètres créée par AppTest (id 1, la clé étant auto-générée). */
    private fun setParams(change: (ParametersEntity) -> ParametersEntity) =
        runBlocking { db.parameters().createOrUpdateParameters(change(startParameters()).copy(id = 1)) }

    /**
     * Calls the generated binding's static bind(View) by reflection on the first child of the
     * content frame, which is the inflated layout root; this reaches screens that expose no
     * binding property.
     */
    private inline fun <reified B : ViewBinding> Activity.views(): B =
        B::class.java.getMethod("bind", View::class.java)
            .invoke(null, findViewById<ViewGroup>(android.R.id.content).getChildAt(0)) as B

    /** Démarre l'activité que `from` lance par `button` ; le contrôleur permet de la quitter. */
    @Suppress("UNCHECKED_CAST")
    private fun <T : Activity> open(from: Activity, button: View): ActivityController<T> {
        // Robolectric records the started activity without launching it, so the intent is rebuilt
        // into a controller below.
        button.performClick()
        val intent = shadowOf(from).nextStartedActivity ?: error("no activity started")
        // The class is looked up from the intent's component and set up with the same intent, so
        // the extras reach it; the cast is unchecked, so a wrong T only fails where the result is
        // used.
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup()
    }

    private fun settings(): PreferencesActivity {
        main = startMain()
        main.ActivityMain.settingsButton.performClick()
        // Draining the main looper runs work posted by the click before the started activity is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        return next(main)
    }

    /**
     * Opens a sub-screen by the id of its button on a freshly opened settings screen.
     */
    private fun <T : Activity> screen(button: Int): ActivityController<T> =
        settings().let { open(it, it.findViewById(button)) }

    private fun <T : Activity> ActivityController<T>.leave() {
        // Walks the activity through the same callbacks a user leaving would trigger; the tests
        // expect the values to be saved during this sequence.
        pause().stop().destroy()
    }

    /**
     * Lists the codes of every ComboBoxItem in the adapter, in adapter order.
     */
    private fun Spinner.codes() = (0 until adapter.count).map { (adapter.getItem(it) as ComboBoxItem).code }
    private fun Spinner.code() = (selectedItem as ComboBoxItem).code
    /**
     * check fails with the code as its message when the code is absent, instead of letting
     * setSelection receive -1.
     */
    private fun Spinner.select(code: String) = setSelection(codes().indexOf(code).also { check(it >= 0) { code } })

    /**
     * Returns null when no toast has been shown yet.
     */
    private fun toast() = ShadowToast.getTextOfLatestToast()?.toString()

    /** Confirme la dernière boîte de dialogue (bouton Oui). */
    private fun confirm() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Drains the main looper so that the positive button's action runs before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Laisse finir le travail lancé en arrière-plan (imports). */
    private fun settle(ms: Long = 3000) {
        // The wall-clock deadline defaults to three seconds.
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            // Each pass drains the main looper, then sleeps so that background threads can
            // progress and post further work.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** Contenu d'un fichier déposé sur le serveur (file.send). */
    private fun serverFile(name: String): String? {
        val files = JSONObject(server.state()).getJSONObject("files")
        // Server keys use backslashes and upper case; for example, "MGPDA/TEST-UUID_LOGS.TXT"
        // becomes "MGPDA\TEST-UUID_LOGS.TXT".
        val key = name.replace("/", "\\").uppercase()
        if (!files.has(key)) return null
        // The data is Base64 and is decoded as ISO-8859-1, so each byte becomes one char; an
        // absent key returns null above.
        return String(Base64.getDecoder().decode(files.getJSONObject(key).getString("data")), Charsets.ISO_8859_1)
    }

    // PR1
    @Test
    fun settingsAskForTheirPasswordAndAcceptTheMasterPassword() {
        // A security code is stored before opening, so the settings screen starts on its password
        // layout.
        setParams { it.copy(preferencesSecurityCode = "1234") }
        val b = settings().views<ActivityPreferencesBinding>()
        assertEquals(View.VISIBLE, b.preferencesPasswordLayout.visibility)
        assertNotEquals(View.VISIBLE, b.preferencesLayout.visibility)

        b.preferencesPasswordText.setText("0000")
        b.preferencesPasswordButton.performClick()
        // A wrong code shows a toast, clears the field and keeps the settings hidden.
        assertEquals(app.getString(R.string.Le_mot_de_passe_semble_invalide), toast())
        assertEquals("", b.preferencesPasswordText.text.toString())
        assertNotEquals(View.VISIBLE, b.preferencesLayout.visibility)

        // The master password opens the settings even though it differs from the stored code.
        b.preferencesPasswordText.setText("MASTER_PASSWORD")
        b.preferencesPasswordButton.performClick()
        assertEquals(View.VISIBLE, b.preferencesLayout.visibility)
    }

    @Test
    fun withoutPasswordTheFiveButtonsOpenTheirScreens() {
        val prefs = settings()
        val b = prefs.views<ActivityPreferencesBinding>()
        assertEquals(View.VISIBLE, b.preferencesLayout.visibility)
        mapOf(
            b.serverButton to PreferencesServerActivity::class, b.datasButton to PreferencesCommonActivity::class,
            b.ordersButton to PreferencesOrderActivity::class, b.piecesButton to PreferencesPieceActivity::class,
            b.securityButton to PreferencesSecurityActivity::class
        ).forEach { (button, screen) ->
            button.performClick()
            // nextStartedActivity consumes each recorded intent, so every assertion sees only the
            // activity started by that click.
            assertEquals(screen.java.name, shadowOf(prefs).nextStartedActivity.component!!.className)
        }
        // Lancés depuis la visionneuse CSV : la sécurité s'ouvre directement
        val intent = Intent(app, PreferencesActivity::class.java).putExtra("lanceur", "PreferencesSecurityActivity")
        val direct = Robolectric.buildActivity(PreferencesActivity::class.java, intent).setup().get()
        assertEquals(PreferencesSecurityActivity::class.java.name, shadowOf(direct).nextStartedActivity.component!!.className)
        // With the lanceur extra, the settings screen forwards to security and finishes itself.
        assertTrue(direct.isFinishing)
    }

    // PR2
    @Test
    fun serverSettingsAreSavedAndUsedByTheNextSession() {
        // Bad credentials are stored first, so the session opened at the end can succeed only with
        // the values typed below.
        setParams { it.copy(webserviceUser = "inconnu", webservicePassword = "faux") }
        val screen = screen<PreferencesServerActivity>(R.id.server_button)
        val b = screen.get().ActivityPreferencesServer
        assertEquals("inconnu", b.createProductFournisseur.text.toString())
        // The assertions pair the stored user and port with these widgets, whatever their ids
        // suggest.
        assertEquals(server.port.toString(), b.createProductDesignation.text.toString())
        // The surrounding spaces must be trimmed on save, as the host assertion below checks.
        b.serverHost.setText(" 127.0.0.1 ")
        b.createProductFournisseur.setText("mgpda")
        b.createProductTva.setText("mgpda")
        screen.leave()
        // Saving is asynchronous, so the test polls until both credentials are stored.
        waitUntil { params().webserviceUser == "mgpda" && params().webservicePassword == "mgpda" }
        assertEquals("127.0.0.1", params().webserviceHost)

        main.ActivityMain.sessionButton.performClick()
        val session = next<SessionActivity>(main)
        waitUntil { session.isFinishing }
        // The session opens with the new credentials, which shows that the saved values are used
        // for the connection.
        assertEquals(SESSION_OPENED, MainViewModel.instance!!.session.state.value)
    }

    // PR3
    @Test
    fun connectionTestReportsSuccessThenAWrongPassword() {
        val b = screen<PreferencesServerActivity>(R.id.server_button).get().ActivityPreferencesServer
        b.serverTestButton.performClick()
        // The button stays disabled while the connection check runs; re-enabling marks the end of
        // the check.
        assertFalse(b.serverTestButton.isEnabled)
        waitUntil { b.serverTestButton.isEnabled }
        assertEquals(app.getString(R.string.La_connexion_avec_Micro_Gestion_est_établie), toast())
        assertTrue(b.localIp.text.startsWith(app.getString(R.string.Votre_adresse_IP)))

        b.createProductTva.setText("faux")
        b.serverTestButton.performClick()
        waitUntil { b.serverTestButton.isEnabled }
        // The wrong password yields the bad-user error text from the view model.
        assertEquals(MainViewModel.instance!!.getErrorText(WEBSERVICE_BAD_USER), toast())
        // The typed password is already in the parameters after the check, even though the check
        // failed.
        assertEquals("faux", params().webservicePassword)
    }

    // PR4
    @Test
    fun serverResetPutsBackTheOpeningValues() {
        val screen = screen<PreferencesServerActivity>(R.id.server_button)
        val b = screen.get().ActivityPreferencesServer
        b.serverHost.setText("10.0.0.9")
        b.createProductTva.setText("autre")
        screen.get().onOptionsItemSelected(RoboMenuItem(R.id.preference_server_reset))
        confirm()
        // The reset menu restores the values the screen opened with, not values typed since.
        assertEquals("127.0.0.1", b.serverHost.text.toString())
        assertEquals("mgpda", b.createProductTva.text.toString())
    }

    private fun common(): ActivityController<PreferencesCommonActivity> = screen<PreferencesCommonActivity>(R.id.datas_button).also {
        val b = it.get().ActivityPreferencesDatas
        // The three spinners are filled from the server asynchronously, and the test waits for all
        // their adapters.
        waitUntil { b.codeSiteSpinner.adapter != null && b.codeBarreSpinner.adapter != null && b.codeExecutantSpinner.adapter != null }
    }

    // PR5
    @Test
    fun commonListsComeFromTheServerAndChoicesAreSavedOnLeaving() {
        val screen = common()
        val b = screen.get().ActivityPreferencesDatas
        // A dialog was shown while loading; once the lists are in, it must no longer be showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        // Site and depot lists start with an empty choice, while the executant list does not.
        assertEquals(listOf("", "S01", "S02"), b.codeSiteSpinner.codes())
        assertEquals(listOf("", "D01", "D02"), b.codeDepotSpinner.codes())
        assertEquals(listOf("E01", "E02", "E03"), b.codeExecutantSpinner.codes())
        // 24 and 3 come from the startParameters override above.
        assertEquals("24", b.emplacementSpinner.code())
        assertEquals("3", b.codeBarreSpinner.code())

        b.codeSiteSpinner.select("S02")
        b.codeSocieteSpinner.select("MELNORA-EST")
        b.forceExecutant.performClick()
        // Forcing an executant reveals the executant chooser.
        assertEquals(View.VISIBLE, b.executantLayout.visibility)
        b.codeExecutantSpinner.select("E02")
        b.creationArticle.isChecked = true
        b.ajoutArticleInconnu.isChecked = true
        // Checking ajoutArticleInconnu unchecks creationArticle, so the two are never both on.
        assertFalse(b.creationArticle.isChecked)
        screen.leave()
        waitUntil { params().codeSite == "S02" }
        with(params()) {
            assertEquals("MELNORA-EST", codeSociety)
            assertTrue(forceExecutant)
            assertEquals("E02", defaultExecutantCode)
            assertTrue(ajout_article_inconnu)
            assertFalse(creation_article)
            // An unchanged location keeps its value, and no reimport is expected here.
            assertEquals(24, emplacementLocation)
        }
    }

    // PR6
    @Test
    fun aLocationChangeReimportsTheArticlesAndPiecesProposeAnUpdate() {
        val screen = common()
        screen.get().ActivityPreferencesDatas.emplacementSpinner.select("25")
        screen.leave()
        // Changing the location to 25 also sets preference_product_custom_2 to 25.
        waitUntil { params().emplacementLocation == 25 && params().preference_product_custom_2 == 25 }
        // The articles are reimported after the change; six products is the expected count once
        // the import ends.
        waitUntil { runBlocking { db.products().count() } == 6L }
        // settle lets the rest of the background import finish before resetBases is read.
        settle()
        assertTrue(resetBases)

        main.ActivityMain.piecesButton.performClick()
        next<PieceSelectionActivity>(main)
        val dialog = ShadowDialog.getLatestDialog()
        // The pieces screen offers to update now because resetBases was set.
        assertEquals(app.getString(R.string.Mettre_a_jour_maintenant), dialog.findViewById<TextView>(android.R.id.message).text.toString())
        // Showing that offer clears the flag, so it is asked only once.
        assertFalse(resetBases)
    }

    // PR7
    @Test
    fun commonResetPutsBackTheOpeningValues() {
        val screen = common()
        val b = screen.get().ActivityPreferencesDatas
        b.codeSiteSpinner.select("S01")
        b.lotautocomcli.performClick()
        screen.get().onOptionsItemSelected(RoboMenuItem(R.id.preference_server_reset))
        confirm()
        // The opening value of the site was the empty choice.
        assertEquals("", b.codeSiteSpinner.code())
        assertFalse(b.lotautocomcli.isChecked)
    }

    /** Écran de champs (clients, fournisseurs, articles) ouvert depuis les données communes. */
    private fun <T : Activity> fields(button: (PreferencesCommonActivity) -> View): ActivityController<T> {
        // The field screens are opened from the common data screen once its lists are loaded.
        val common = common().get()
        return open(common, button(common))
    }

    // PR8
    @Test
    fun customerFieldsAreChosenAmongTheCustomerLabels() {
        val screen = fields<PreferencesCustomersActivity> { it.ActivityPreferencesDatas.pieceCustomersButton }
        val b = screen.get().views<ActivityPreferencesCustomersBinding>()
        waitUntil { b.preferenceCustomerPhone.adapter.count > 1 }
        // 14 label codes from 0 to 13 are offered; sets are compared because the order is not
        // checked.
        assertEquals((0..13).map { "$it" }.toSet(), b.preferenceCustomerPhone.codes().toSet())
        b.preferenceCustomerPhone.select("7")
        b.preferenceCustomerNumTarif.select("10")
        screen.leave()
        waitUntil { params().customerPhoneField == 7 }
        assertEquals(10, params().preference_customer_num_tarif)
        // Changing a customer field sets resetBases, as for the other field screens.
        assertTrue(resetBases)
    }

    // PR9
    @Test
    fun supplierFieldsAreChosenAmongTheSupplierLabels() {
        val screen = fields<PreferencesSuppliersActivity> { it.ActivityPreferencesDatas.pieceSuppliersButton }
        val b = screen.get().views<ActivityPreferencesSuppliersBinding>()
        waitUntil { b.preferenceSupplierMail.adapter.count > 1 }
        // Suppliers offer 12 label codes, from 0 to 11.
        assertEquals((0..11).map { "$it" }.toSet(), b.preferenceSupplierMail.codes().toSet())
        b.preferenceSupplierMail.select("9")
        b.preferenceSupplierCustom1.select("10")
        screen.leave()
        waitUntil { params().supplierMailField == 9 }
        assertEquals(10, params().preference_supplier_custom_1)
        assertTrue(resetBases)
    }

    // PR10
    @Test
    fun productFieldsAreChosenResetAndSavedOnLeaving() {
        val screen = fields<PreferencesProductsActivity> { it.ActivityPreferencesDatas.pieceProductsButton }
        val b = screen.get().views<ActivityPreferenceProductBinding>()
        waitUntil { b.preferenceProductReference.adapter != null }
        // The reference starts at 1 from the startParameters override.
        assertEquals("1", b.preferenceProductReference.code())
        b.preferenceProductReference.select("26")
        screen.get().onOptionsItemSelected(RoboMenuItem(R.id.preference_server_reset))
        confirm()
        // The reset brings back the opening value 1 rather than the 26 just chosen.
        assertEquals("1", b.preferenceProductReference.code())

        b.preferenceProductDesignation.select("5")
        screen.leave()
        waitUntil { params().preference_product_designation == 5 }
        // The reference stays at 1 after leaving because the reset was applied before the
        // designation change.
        assertEquals(1, params().preference_product_reference)
        assertTrue(resetBases)
    }

    // PR11
    @Test
    fun orderSettingsOfferTheServerPrintersAndAreSavedOnLeaving() {
        val screen = screen<PreferencesOrderActivity>(R.id.orders_button)
        val b = screen.get().views<ActivityPreferencesOrderBinding>()
        waitUntil { b.orderPrintPiecePrinters.adapter != null && b.orderProductCodeShow.adapter != null }
        // The first entry is the app's "none" string, followed by the printers read from the
        // server.
        assertEquals(listOf(app.getString(R.string.Aucune), "Laser bureau", "Ticket comptoir"), b.orderPrintPiecePrinters.codes())
        b.orderPrintPiecePrinters.select("Ticket comptoir")
        b.orderEnable.isChecked = false
        b.orderProductCodeShow.select("26")
        b.orderProductSupplierCodeShow.select("26")
        screen.leave()
        // Le champ affiché en commande est pris dans les données utilisateur des articles
        waitUntil { params().preference_product_custom_2 == 26 }
        // A short settle lets the remaining saves land before every field is read.
        settle(500)
        with(params()) {
            assertEquals("Ticket comptoir", orderPrinter)
            assertFalse(orderEnabled)
            assertEquals(26, orderProductCodeShow)
            // preference_product_custom_3 stays 0 even though the supplier code shown was also set
            // to 26.
            assertEquals(0, preference_product_custom_3)
        }
        assertTrue(resetBases)
    }

    // PR12
    @Test
    fun pieceSettingsOfferPrintersAndModelsAndAreSavedOnLeaving() {
        // The model is inserted before the screen opens, so the invoice model field's adapter
        // lists it.
        runBlocking { db.models().insert(ModelEntity("FACTURE A4")) }
        val prefs = settings()
        // open is used instead of screen so that the same settings activity can reopen the piece
        // screen below.
        val screen = open<PreferencesPieceActivity>(prefs, prefs.findViewById(R.id.pieces_button))
        val b = screen.get().views<ActivityPreferencesPieceBinding>()
        waitUntil { b.piecePrintPiecePrinters.adapter != null && b.pieceModelFacture.adapter != null }
        assertEquals(listOf(app.getString(R.string.Aucune), "Laser bureau", "Ticket comptoir"), b.piecePrintPiecePrinters.codes())
        assertEquals("FACTURE A4", b.pieceModelFacture.adapter.getItem(0))
        b.piecePrintPiecePrinters.select("Laser bureau")
        b.pieceDefaultType.select("DEVIS")
        b.pieceModelFacture.setText("FACTURE A4")
        // The price field is a text field and is saved as the string "5".
        b.piecePriceSendPiece.setText("5")
        // Préfixes des étiquettes poids/prix : le "=" final est retiré
        b.pieceChangePricePassword.setText("21P3;22E=")
        screen.leave()
        waitUntil { params().piecePrinter == "Laser bureau" }
        with(params()) {
            assertEquals("DEVIS", pieceDefaultType)
            assertEquals("FACTURE A4", pieceModelFacture)
            assertEquals("5", piecePriceSendPiece)
            assertEquals("21P3;22E", pieceChangePricePassword)
        }
        val again = open<PreferencesPieceActivity>(prefs, prefs.findViewById(R.id.pieces_button)).get()
        // Reopening shows the stored value, without the trailing "=".
        assertEquals("21P3;22E", again.views<ActivityPreferencesPieceBinding>().pieceChangePricePassword.text.toString())
    }

    private fun security() = screen<PreferencesSecurityActivity>(R.id.security_button)

    // PR13
    @Test
    fun securitySettingsAreFilteredAndSavedOnLeaving() {
        val screen = security()
        val b = screen.get().ActivityPreferencesSecurity
        b.preferencesPassword.setText("12 34")
        // The password field filters out the space as it is typed.
        assertEquals("1234", b.preferencesPassword.text.toString())
        // Timeout codes are in milliseconds and are saved as a Long.
        b.commonTimeoutSpinner.select("60000")
        b.securityDebugCheckbox.isChecked = true
        b.visuelExportCsv.isChecked = true
        // Enabling the CSV visual reveals its export parameters.
        assertEquals(View.VISIBLE, b.visuelParamExportCsv.visibility)
        b.paramExportCsvSepChamp.setText("3.")
        // The field turns the typed "." into ",".
        assertEquals("3,", b.paramExportCsvSepChamp.text.toString())
        b.visuelExportPdf.isChecked = true
        // The PDF and CSV visuals exclude each other, so checking PDF unchecks CSV.
        assertFalse(b.visuelExportCsv.isChecked)
        screen.leave()
        waitUntil { params().preferencesSecurityCode == "1234" }
        with(params()) {
            assertEquals(60000L, common_timeout)
            assertTrue(debug)
            assertTrue(visuel_export_pdf)
            assertFalse(visuel_export_csv)
            assertEquals("3,", param_export_csv_sep_champ)
        }
    }

    // PR14
    @Test
    fun logsAreExportedToTheServerThenDeleted() {
        runBlocking { db.logs().insert(LogEntity("erreur de test", "essai")) }
        val b = security().get().ActivityPreferencesSecurity
        b.securityDeleteLogs.isChecked = true
        // With deletion checked, the export button's label includes the current log count, which
        // the test polls for.
        waitUntil { b.securityExportLogs.text == app.getString(R.string.Exporter_et_supprimer_les_logs, runBlocking { db.logs().count() }) }
        b.securityExportLogs.performClick()
        waitUntil { toast() == app.getString(R.string.Les_logs_ont_été_exportés) }
        // Each log row is semicolon-separated and ends with CRLF; the file name is built from the
        // application UUID.
        assertTrue(serverFile("MGPDA/TEST-UUID_LOGS.TXT")!!.contains(";essai;erreur de test\r\n"))
        // The count in the label falls to 0, which shows that the exported logs were deleted.
        waitUntil { b.securityExportLogs.text == app.getString(R.string.Exporter_et_supprimer_les_logs, 0) }
    }

    // PR15
    @Test
    fun configurationIsExportedToTheServer() {
        setParams { it.copy(codeSite = "S02", common_timeout = 60000L) }
        val b = security().get().ActivityPreferencesSecurity
        b.securityExportParams.performClick()
        // The button stays disabled while the export runs.
        assertFalse(b.securityExportParams.isEnabled)
        waitUntil { b.securityExportParams.isEnabled }
        assertEquals(app.getString(R.string.Les_paramètres_ont_été_exportés), toast())
        val file = serverFile("MGPDA/TEST-UUID_PARAMS.TXT")!!
        // The file holds name=value lines separated by CRLF; requiring CRLF on both sides forces a
        // whole-line match.
        assertTrue(file.contains("\r\ncodeSite=S02\r\n"))
        assertTrue(file.contains("\r\ncommon_timeout=60000\r\n"))
    }

    // PR16
    @Test
    fun importedConfigurationRestoresTheExportedValues() {
        val b = security().get().ActivityPreferencesSecurity
        // Rien n'a encore été exporté
        b.securityImportParams.performClick()
        waitUntil { b.securityImportParams.isEnabled }
        // Importing before any export fails with a toast.
        assertEquals(app.getString(R.string.Impossible_d_importer_les_paramètres), toast())

        runBlocking { db.parameters().createOrUpdateParameters(params().copy(codeSite = "S02", debug = true)) }
        // Writing the row through the DAO updates the parameters the screen observes, so the
        // checkbox follows.
        waitUntil { b.securityDebugCheckbox.isChecked }
        b.securityExportParams.performClick()
        waitUntil { b.securityExportParams.isEnabled }
        // The values are changed after the export, so the import must bring back the exported
        // ones.
        runBlocking { db.parameters().createOrUpdateParameters(params().copy(codeSite = "S01", debug = false, common_timeout = 10000L)) }
        waitUntil { !b.securityDebugCheckbox.isChecked }

        b.securityImportParams.performClick()
        waitUntil { b.securityImportParams.isEnabled }
        assertEquals(app.getString(R.string.Les_paramètres_ont_été_importés), toast())
        waitUntil { b.securityDebugCheckbox.isChecked }
        assertEquals("S02", params().codeSite)
        // 30000 is the timeout present at export time; the 10000 written afterwards is overwritten
        // by the import.
        assertEquals(30000L, params().common_timeout)
        assertEquals("30000", b.commonTimeoutSpinner.code())
    }

    // PR17
    @Test
    fun resetAllKeepsOnlyTheServerConnection() {
        setParams { it.copy(codeSite = "S02", debug = true, orderEnabled = false) }
        val b = security().get().ActivityPreferencesSecurity
        b.securityResetParams.performClick()
        confirm()
        // An empty site shows that the reset has been written.
        waitUntil { params().codeSite == "" }
        val defaults = ParametersEntity()
        with(params()) {
            assertEquals(defaults.debug, debug)
            assertEquals(defaults.orderEnabled, orderEnabled)
            assertEquals(defaults.emplacementLocation, emplacementLocation)
            // Port, password, UUID and PDA number survive the reset, while the other fields return
            // to ParametersEntity defaults.
            assertEquals(server.port.toString(), webservicePort)
            assertEquals("mgpda", webservicePassword)
            assertEquals("test-uuid", applicationUUID)
            assertEquals(1, numPda)
        }
        // The screen observes the parameters, so the debug checkbox follows the reset.
        waitUntil { !b.securityDebugCheckbox.isChecked }
    }

    // PR18
    @Test
    fun securityResetPutsBackTheOpeningValues() {
        val screen = security()
        val b = screen.get().ActivityPreferencesSecurity
        b.preferencesPassword.setText("9999")
        b.securityDebugCheckbox.isChecked = true
        b.securityMaxLogsSpinner.select("100")
        screen.get().onOptionsItemSelected(RoboMenuItem(R.id.preference_server_reset))
        confirm()
        // The reset menu restores the opening values: an empty password, debug off and 1000 as the
        // maximum number of logs.
        assertEquals("", b.preferencesPassword.text.toString())
        assertFalse(b.securityDebugCheckbox.isChecked)
        assertEquals("1000", b.securityMaxLogsSpinner.code())
    }
}
