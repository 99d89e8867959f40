/*
 * Robolectric tests for the piece viewers: the PDF viewer, the CSV export viewer and the
 * other-price chooser. Each test drives the app through helpers inherited from PieceTestBase. It
 * then checks files written to the app's storage, the server state and logs read through those
 * helpers, and the intents the activities start. A Before step clears FileProvider's static cache
 * so that share URIs resolve against the current test's app directory. sentWithCsv builds the
 * setup shared by the two CSV tests, and sharedStream unwraps the share chooser to reach the
 * shared file URI.
 */
package melnora.mgpda.pieces

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.core.content.FileProvider
import java.io.File
import java.time.LocalDate
import melnora.mgpda.R
import melnora.mgpda.activities.pieces.PieceActivity
import melnora.mgpda.activities.pieces.PieceOtherPriceActivity
import melnora.mgpda.activities.pieces.PieceViewerCsv
import melnora.mgpda.activities.pieces.PieceViewerPdf
import melnora.mgpda.activities.products.ProductListActivity
import melnora.mgpda.databinding.ActivityPieceViewerBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PieceViewerTest : PieceTestBase() {

    /** FileProvider garde en statique le dossier de l'application du test précédent : vidé. */
    @Before
    fun resetFileProvider() {
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
    }

    /** Facture d'un article envoyée au serveur avec l'affichage de l'export CSV : le visualiseur s'ouvre. */
    private fun sentWithCsv(): Pair<PieceViewerCsv, ActivityPieceViewerBinding> {
        // The server version and the CSV visual are switched on before the piece is opened, so
        // that sending it leads to the CSV viewer that is awaited below.
        params { copy(version_mgpda_serveur = true, visuel_export_csv = true) }
        val piece = openPiece { it.factureButton }
        // A single unit of A001 gives the invoice one line, which matches the "A001;...;1;" row
        // that the CSV test expects.
        scan(piece, eanA001, 1)
        menu(piece, R.id.piece_sync_menu)
        yes()
        // The viewer is opened only after the send started by the confirmation has finished, hence
        // the later variant of next.
        val csv = nextLater<PieceViewerCsv>(piece)
        // The binding is bound onto the viewer's root view so that callers reach its widgets by
        // id; callers destructure the returned pair.
        return csv to ActivityPieceViewerBinding.bind(root(csv))
    }

    /**
     * Fails the test unless the last started activity is a chooser; the file URI is then read from
     * the wrapped intent's EXTRA_STREAM.
     */
    private fun sharedStream(from: android.app.Activity): Uri {
        val chooser = shadowOf(from).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The typed getParcelableExtra(String) overload is deprecated on newer APIs, and the
        // suppression covers only the return line; each !! fails the test if an extra is missing.
        @Suppress("DEPRECATION")
        return (chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!).getParcelableExtra(Intent.EXTRA_STREAM)!!
    }

    @Test // PI24
    fun thePdfOfAServerPieceIsMadeOnTheServerFetchedAndStored() {
        val piece = openPiece { it.factureButton }
        // Piece 2001 comes from the server, so its PDF must be fetched rather than built locally.
        loadFromServer(piece, 2001)
        menu(piece, R.id.visuel_pdf)
        val viewer = next<PieceViewerPdf>(piece)
        val file = File(app.filesDir, "FACTURE_2001.pdf")
        // The fetch runs in the background, so the test polls until the file appears in filesDir.
        waitUntil { file.exists() }
        // The first four bytes, read as ISO-8859-1 so that each byte maps to one char, must be the
        // PDF header; copyOf pads with zero bytes if the file is shorter than four bytes.
        assertEquals("%PDF", String(file.readBytes().copyOf(4), Charsets.ISO_8859_1))
        assertEquals("Facture n°2001 ${day(-10)}", viewer.title.toString())
        // The year is taken from the date ten days back rather than today, so the expected path
        // still matches during the first ten days of January, when the piece belongs to the
        // previous year.
        val year = LocalDate.now().minusDays(10).year
        // Server file keys use backslashes and upper case: PDF, the customer folder, the year,
        // then the file name.
        assertTrue(state().getJSONObject("files").has("PDF\\DUPONT SARL\\$year\\FACTURE_2001.PDF"))
        menu(viewer, R.id.action_share)
        // The authority shows that the file is shared through the app's FileProvider.
        assertEquals("melnora.mgpda.provider", sharedStream(viewer).authority)
    }

    @Test // PI20 puis PI24 : impression et PDF de la pièce envoyée
    fun afterSendingThePieceIsPrintedAndItsPdfShown() {
        // Printing to printer "2" and the PDF visual are both enabled, so one send must both print
        // and open the PDF viewer.
        params { copy(piecePrint = true, piecePrinter = "2", visuel_export_pdf = true) }
        val piece = openPiece { it.factureButton }
        scan(piece, eanA001, 1)
        menu(piece, R.id.piece_sync_menu)
        yes()
        val pdf = nextLater<PieceViewerPdf>(piece)
        // The viewer receives the sent piece's number and type as string extras.
        assertEquals(listOf("2002", "1"), listOf(pdf.intent.getStringExtra("numPdf"), pdf.intent.getStringExtra("typePdf")))
        // single() also asserts that exactly one print job was logged.
        assertEquals("2", list("print_log").single().getString("printer"))
        waitUntil { File(app.filesDir, "FACTURE_2002.pdf").exists() }
    }

    @Test // PI24, fichier absent du serveur
    fun aMissingPdfShowsTheLoadingError() {
        startMain()
        // pdf_name carries a server path with backslashes, and this name does not exist on the
        // server.
        val intent = Intent(app, PieceViewerPdf::class.java).putExtra("pdf_name", "PDF\\ABSENT.pdf")
        val viewer = Robolectric.buildActivity(PieceViewerPdf::class.java, intent).setup().get()
        waitUntil { viewer.ActivityPieceViewerPdf.pdfStatusKeyboard.text == "Erreur de chargement du PDF" }
        // The cancel button stays visible so that the user can leave after the error.
        assertEquals(View.VISIBLE, viewer.ActivityPieceViewerPdf.pdfExportCancel.visibility)
    }

    @Test // PI25
    fun theCsvExportIsShownAndSentToTheServerPc() {
        val (csv, ui) = sentWithCsv()
        // The title is the export path on the server, built from the piece type and number.
        assertEquals("EXPORT\\FACTURE_2002.csv", ui.csvExportTitre.text.toString())
        assertTrue(ui.csvExport.text.contains("A001;Stylo bille bleu;1;"))

        ui.csvExportOpen.performClick()
        waitUntil { ui.csvStatusKeyboard.text.toString() == "Ouvrir avec Notepad : réussi" }
        ui.csvExportClipboard.performClick()
        waitUntil { ui.csvStatusKeyboard.text.toString() == "Envoi au presse-papier : réussi" }
        // Each keyboard request ends with the file path followed by its command, and
        // substringAfter keeps only the command: the open command with its program name, then the
        // clipboard command with an empty value.
        assertEquals(listOf("WSKB_OPEN=Notepad", "WSKB_CLIP="),
            list("keyboard_log").map { it.getString("request").substringAfter("EXPORT\\FACTURE_2002.csv ") })

        ui.csvExportSetup.performClick()
        // The lanceur extra makes PreferencesActivity forward straight to the security screen, as
        // PreferencesTest checks.
        assertEquals("PreferencesSecurityActivity", shadowOf(csv).nextStartedActivity.getStringExtra("lanceur"))
        menu(csv, R.id.action_share)
        assertEquals("melnora.mgpda.provider", sharedStream(csv).authority)
        ui.csvVisuPdf.performClick()
        val pdf = nextLater<PieceViewerPdf>(csv)
        // The current year is used here because the piece was created during this test.
        assertEquals("MGPDA_EXPORT\\PDF\\SANS NOM\\${LocalDate.now().year}\\FACTURE_2002.pdf", pdf.intent.getStringExtra("pdf_name"))
    }

    @Test // PI25, envoi au clavier déjà en cours sur le PC
    fun typingIsRefusedWhileTheServerKeyboardIsBusy() {
        val (_, ui) = sentWithCsv()
        // The flag file FileToKeybord.on on the server marks a keyboard send as already in
        // progress, so the next click is refused.
        rpc("file.send", "FileToKeybord.on", "1".toByteArray(), 1)
        ui.csvExportKeyboard.performClick()
        waitUntil { ui.csvStatusKeyboard.text.toString() == "Envoi au clavier : déjà en cours" }
        rpc("file.delete", "FileToKeybord.on")
        ui.csvExportKeyboard.performClick()
        waitUntil { ui.csvStatusKeyboard.text.toString() == "Envoi au clavier : réussi" }
        // Only the send made after the flag was deleted reaches the keyboard log.
        assertEquals(1, list("keyboard_log").size)
    }

    @Test // PI31
    fun anOtherPriceOfTheProductIsAddedToThePiece() {
        val piece: PieceActivity = openPiece { it.factureButton }
        // Clicking the product code field opens the product list, where the other prices of an
        // article can be reached.
        piece.ActivityPiece.pieceProductCode.performClick()
        val products = next<ProductListActivity>(piece)
        products.showOtherPrices("A001")
        val prices = next<PieceOtherPriceActivity>(products)
        prices.applyOtherPrice("0.75")
        waitUntil { prices.isFinishing }
        val line = current().lines.single()
        assertEquals("A001", line.code)
        assertEquals(0.75, line.priceHT, 0.0)
        // 0.75 before tax becomes 0.9 with tax, a factor of 1.2; the tolerance absorbs
        // floating-point rounding.
        assertEquals(0.9, line.priceTTC, 0.001)
    }
}
