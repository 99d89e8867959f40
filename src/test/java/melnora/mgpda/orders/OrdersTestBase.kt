package melnora.mgpda.orders

import android.app.Activity
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import de.timroes.axmlrpc.XMLRPCClient
import java.net.URL
import java.time.Duration
import kotlinx.coroutines.runBlocking
import melnora.mgpda.AppTest
import melnora.mgpda.R
import melnora.mgpda.activities.*
import melnora.mgpda.activities.orders.*
import melnora.mgpda.activities.sessions.SessionActivity
import melnora.mgpda.databinding.*
import melnora.mgpda.entities.ParametersEntity
import org.json.JSONObject
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToneGenerator

/**
 * Base des tests des commandes : fenêtre de dates qui couvre les livraisons du jeu d'essai (J+13),
 * code-barre des articles au champ 3, état global des commandes remis à zéro.
 */
abstract class OrdersTestBase : AppTest() {
    fun model() = MainViewModel.instance!!

    override fun startParameters() = super.startParameters().copy(order_Nbr_Day_After = 30, codeBarreLocation = 3)

    @Before
    fun resetOrderGlobals() {
        orderListTriEnCours = "0"; _reverseOrderList = false
        positionCommande = 0; positionCommDetruit = 0; forceValidationCommande = false
        fileDateAgeAlmCli = 0; fileDateAgeAlmFou = 0; fileDateAgeAlmDev = 0
        ShadowToneGenerator.reset()
    }

    /** Écran principal avec ces paramètres, session ouverte ; les articles importés si demandé. */
    fun openSession(withProducts: Boolean = false, change: ParametersEntity.() -> ParametersEntity = { this }): MainActivity {
        // id 1 : la ligne déjà créée est remplacée (un id 0 en ajouterait une seconde, jamais lue)
        runBlocking { db.parameters().createOrUpdateParameters(startParameters().change().copy(id = 1)) }
        val main = startMain()
        main.ActivityMain.sessionButton.performClick()
        val session = next<SessionActivity>(main)
        waitUntil { session.isFinishing }
        waitUntil { main.ActivityMain.ordersButton.isEnabled }
        if (withProducts) assertImported(runBlocking { model().import.importProducts() })
        return main
    }

    private fun assertImported(n: Int) = check(n > 0) { "import des articles : $n" }

    fun openList(main: MainActivity): OrdersListActivity {
        main.ActivityMain.ordersButton.performClick()
        return next(main)
    }

    fun <T : Activity> nextController(from: Activity): ActivityController<T> {
        val intent = shadowOf(from).nextStartedActivity ?: error("no activity started")
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup()
    }

    fun root(a: Activity): View = a.findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
    fun ui(list: OrdersListActivity) = ActivityEcheancesBinding.bind(root(list))
    fun ui(show: OrderShowActivity) = ActivityOrderBinding.bind(root(show))

    /** Lignes de la liste des commandes, une fois qu'il y en a n à l'écran. */
    fun rows(list: OrdersListActivity, n: Int): List<CustomerOrderRecyclerViewBinding> {
        val rv = ui(list).ordersList
        waitUntil { rv.adapter?.itemCount == n && rv.childCount == n }
        return (0 until n).map { CustomerOrderRecyclerViewBinding.bind(rv.getChildAt(it)) }
    }

    fun row(list: OrdersListActivity, n: Int, code: String): View =
        rows(list, n).first { it.tvCode.text.toString() == code }.root

    /** Ouvre la commande `code` de la liste (n lignes) et attend son chargement. */
    fun openOrder(list: OrdersListActivity, n: Int, code: String): ActivityController<OrderShowActivity> {
        row(list, n, code).performClick()
        return nextController<OrderShowActivity>(list).also { loaded(it.get()) }
    }

    fun loaded(show: OrderShowActivity): OrderShowActivity {
        waitUntil { ui(show).orderLayout.visibility == View.VISIBLE }
        return show
    }

    fun rvRows(rv: RecyclerView, n: Int): List<View> {
        waitUntil { rv.adapter?.itemCount == n && rv.childCount == n }
        return (0 until n).map { rv.getChildAt(it) }
    }

    fun enter(field: EditText, text: String) {
        field.setText(text)
        field.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER))
    }

    /** Dernière boîte de dialogue affichée, son titre, son message ; un de ses boutons. */
    fun alert() = ShadowDialog.getLatestDialog() as AlertDialog
    fun alertTitle(): String = alert().findViewById<TextView>(R.id.alertTitle)!!.text.toString()
    fun alertText(): String = alert().findViewById<TextView>(android.R.id.message)!!.text.toString()
    fun click(button: Int) {
        alert().getButton(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()  // le bouton passe par un message de la boîte
    }

    /** Quantité préparée saisie dans la boîte de dialogue de la quantité, puis Ok. */
    fun typePrepared(show: OrderShowActivity, q: String) {
        ui(show).currentOrderProductsQuantityPrepared.performClick()
        alert().findViewById<EditText>(R.id.piece_quantity)!!.setText(q)
        click(AlertDialog.BUTTON_POSITIVE)
    }

    /** Avance l'horloge de la boucle principale (délais des rechargements automatiques). */
    fun advance(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    // *** Serveur de remplacement ***
    fun rpc(method: String, vararg args: Any): Any? =
        XMLRPCClient(URL("http://127.0.0.1:${server.port}/")).call(method, "mgpda", "a29c7d52c692690eea10c8ab502fedad", *args)

    /** Une commande client créée sur le serveur par un autre poste. */
    fun newServerOrder(customer: String, name: String) =
        rpc("piece.write", "", "COM.CLIENT", "", "", "1;2", "1", "TXT", "9;16", "$customer;$name", "1;2;3", "A005;Cafe;4")

    fun state() = JSONObject(server.state())
    fun lockHolder(type: String, pos: Int): String =
        state().getJSONObject("alm").getJSONObject(type).getJSONObject("locks").optString("$pos", "")

    fun serverPieces(type: String): List<JSONObject> = state().getJSONArray("pieces").let { a ->
        (0 until a.length()).map { a.getJSONObject(it) }.filter { it.getString("type") == type }
    }

    fun serverPiece(type: String, number: Int) = serverPieces(type).first { it.getInt("number") == number }

    fun localOrders(type: String = "COM.CLILIVR") = runBlocking { db.pieces().getFromType(type) }
}
