/*
 * Provides shared set-up and helpers for the piece tests. Before each test the app is pointed at
 * the local XML-RPC server, its labels are stored, the device number is registered and the global
 * list state is reset. Tests go from home to pieces to a type button through openPiece, add lines
 * with scan and answer dialogs with yes. Rows are read through rows and pieceRows, which wait for
 * the adapter count before forcing a layout. Server effects are checked on a fresh JSON snapshot
 * from state, and rpc calls the server directly to set up its content.
 */
package melnora.mgpda.pieces

import android.app.Activity
import android.app.AlertDialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import de.timroes.axmlrpc.XMLRPCClient
import java.net.URL
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.runBlocking
import melnora.mgpda.AppTest
import melnora.mgpda.R
import melnora.mgpda.activities.MainViewModel
import melnora.mgpda.activities._reversePieceList
import melnora.mgpda.activities.pieceListTriEnCours
import melnora.mgpda.activities.pieces.PieceActivity
import melnora.mgpda.activities.pieces.PieceListActivity
import melnora.mgpda.activities.pieces.PieceSelectionActivity
import melnora.mgpda.activities.positionCommande
import melnora.mgpda.core.Webservice
import melnora.mgpda.databinding.ActivityPieceSelectionBinding
import melnora.mgpda.databinding.PieceListRecyclerViewBinding
import melnora.mgpda.entities.ParametersEntity
import org.json.JSONObject
import org.junit.Before
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog

/**
 * Base des tests des pièces : PDA déjà enregistré (libellés en base, numéro connu du serveur),
 * code-barre des articles au champ 3 ; les articles sont importés avant d'ouvrir les pièces.
 */
abstract class PieceTestBase : AppTest() {
    val eanA001 = "3760012000012"
    val eanA002 = "3760012000029"

    fun model() = MainViewModel.instance!!
    fun current() = model().piece.selectedPiece.value!!

    override fun startParameters() = super.startParameters().copy(codeBarreLocation = 3)

    @Before
    fun setUpPieces() {
        // Host, port, user and password of the local server; the port is taken from the running
        // test server.
        Webservice.setSettings("127.0.0.1", server.port.toString(), "mgpda", "mgpda")
        // Labels are fetched from the server and saved before any screen shows them; await blocks
        // inside runBlocking.
        runBlocking { db.labels().update(Webservice.getLabels().await()) }
        rpc("init.pda_numero", "test-device")
        // These are process-wide globals; resetting them keeps a sort, reverse or position left by
        // an earlier test from leaking into the next one.
        pieceListTriEnCours = "0"; _reversePieceList = false; positionCommande = 0
    }

    /**
     * Always starts from startParameters(), so each call replaces earlier changes instead of
     * adding to them.
     */
    fun params(change: ParametersEntity.() -> ParametersEntity) =
        runBlocking { db.parameters().createOrUpdateParameters(startParameters().change()) }

    /** Accueil (articles importés comme le fait l'import) → Pièces → bouton d'un type de pièce. */
    fun openPiece(button: (ActivityPieceSelectionBinding) -> View): PieceActivity {
        val main = startMain()
        // Products are imported and priced directly through the view model rather than through the
        // import screen. check fails the test, with the count in the message, when nothing was
        // imported.
        runBlocking { val n = model().import.importProducts(); check(n > 0) { "import des articles : $n" }; model().import.majPrices() }
        main.ActivityMain.piecesButton.performClick()
        val selection = next<PieceSelectionActivity>(main)
        button(selection.ActivityPieceSelection).performClick()
        return next(selection)
    }

    /** Code-barre saisi puis validé, jusqu'à ce que la pièce ait n lignes. */
    fun scan(piece: PieceActivity, code: String, lines: Int) {
        piece.ActivityPiece.pieceBarreCode.setText(code)
        // traiteScanCode is called directly instead of clicking the scan button. The wait is on
        // the total line count, so lines is the count expected after this scan, not an increment.
        piece.traiteScanCode()
        waitUntil { current().lines.size == lines }
    }

    fun menu(a: Activity, id: Int) = a.onOptionsItemSelected(RoboMenuItem(id))

    fun dialog() = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
    fun yes() {
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Idling runs the work the click posted, so callers can then wait on its effect.
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun <T : Activity> nextLater(from: Activity): T {
        // For starts that happen after background work: waits until an intent is queued, then
        // takes it.
        waitUntil { shadowOf(from).peekNextStartedActivity() != null }
        return next(from)
    }

    /**
     * First child of the content frame, which is the root of the layout the activity set.
     */
    fun root(a: Activity): View = a.findViewById<ViewGroup>(android.R.id.content).getChildAt(0)

    /** Lignes d'une liste, une fois qu'il y en a n, après une mise en page. */
    fun rows(list: RecyclerView, n: Int): List<View> {
        // Waits on the adapter count first, because children exist only after a layout. The exact
        // 480×4000 measure and layout then attach every row that fits.
        waitUntil { list.adapter?.itemCount == n }
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 4000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    fun pieceRows(list: PieceListActivity, n: Int) =
        rows(list.findViewById(R.id.pieces_list), n).map { PieceListRecyclerViewBinding.bind(it) }

    /** Menu « charger du serveur », puis la pièce de ce numéro, jusqu'à son chargement. */
    fun loadFromServer(piece: PieceActivity, number: Long, count: Int = 1) {
        menu(piece, R.id.piece_load_serveur)
        val list = next<PieceListActivity>(piece)
        // A row's date text holds the number, a space, then the date, so the prefix picks the
        // piece by number; count is how many rows the list must reach first.
        pieceRows(list, count).first { it.pieceDate.text.startsWith("$number ") }.root.performClick()
        // Loading is done when the view model marks the piece as loaded from the server, its id
        // equals the number and its lines have arrived.
        waitUntil { model().piece.isLoadedFromMg && current().id == number && current().lines.isNotEmpty() }
    }

    /** Date du jour décalée, au format des listes (dd/MM/yy). */
    fun day(offset: Long): String = LocalDate.now().plusDays(offset).format(DateTimeFormatter.ofPattern("dd/MM/yy"))

    fun localPieces(type: String) = runBlocking { db.pieces().getFromType(type) }

    // *** Serveur de remplacement ***
    fun rpc(method: String, vararg args: Any): Any? =
        XMLRPCClient(URL("http://127.0.0.1:${server.port}/")).call(method, "mgpda", "a29c7d52c692690eea10c8ab502fedad", *args)

    /**
     * Parsed again on each call, so every read sees the server's current state.
     */
    fun state() = JSONObject(server.state())
    fun list(key: String): List<JSONObject> = state().getJSONArray(key).let { a -> (0 until a.length()).map { a.getJSONObject(it) } }
    /**
     * Pieces of one type in the server's own order; tests rely on that order through last() and
     * drop(1).
     */
    fun serverPieces(type: String) = list("pieces").filter { it.getString("type") == type }
    fun serverLines(p: JSONObject) = p.getJSONArray("lines").let { a -> (0 until a.length()).map { a.getJSONObject(it) } }
}
