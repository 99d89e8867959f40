package melnora.mgpda.customers

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.runBlocking
import melnora.mgpda.AppTest
import melnora.mgpda.activities.MainViewModel
import melnora.mgpda.activities._reverseCustomerList
import melnora.mgpda.activities._reverseProductList
import melnora.mgpda.activities._reverseSupplierList
import melnora.mgpda.activities.customerListTriEnCours
import melnora.mgpda.activities.imports.ImportActivity
import melnora.mgpda.activities.pieces.PieceActivity
import melnora.mgpda.activities.pieces.PieceSelectionActivity
import melnora.mgpda.activities.productEmplacement
import melnora.mgpda.activities.productListTriEnCours
import melnora.mgpda.activities.supplierListTriEnCours
import melnora.mgpda.core.Webservice
import org.junit.Before
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem

/**
 * Base des tests des clients, fournisseurs et articles : PDA déjà enregistré (libellés en base),
 * champs clients/fournisseurs/articles choisis dans les préférences, bases locales remplies par
 * l'import qui s'ouvre seul depuis l'écran des pièces tant qu'il n'y a aucun article.
 */
abstract class BasesTest : AppTest() {

    override fun startParameters() = super.startParameters().copy(
        customerPhoneField = 7, customerMobileField = 8, customerMailField = 9,
        preference_customer_num_tarif = 10, preference_customer_custom_2 = 11, preference_customer_custom_3 = 13,
        piece_Use_Tarif_Client = true,
        supplierPhoneField = 7, supplierMobileField = 8, supplierMailField = 9,
        preference_supplier_custom_1 = 10, preference_supplier_custom_2 = 11,
        codeBarreLocation = 3, preference_product_custom_1 = 24, preference_product_custom_2 = 25
    )

    fun model() = MainViewModel.instance!!

    @Before
    fun setUpBases() {
        // Libellés enregistrés à la première ouverture ; tris des listes remis à leur valeur de départ
        Webservice.setSettings("127.0.0.1", server.port.toString(), "mgpda", "mgpda")
        runBlocking { db.labels().update(Webservice.getLabels().await()) }
        customerListTriEnCours = 1; supplierListTriEnCours = 1; productListTriEnCours = 2
        _reverseCustomerList = false; _reverseSupplierList = false; _reverseProductList = false; productEmplacement = 0
    }

    /** Accueil → Pièces ; l'import s'ouvre seul (bases vides) et se ferme quand tout est importé. */
    fun openPieces(): PieceSelectionActivity {
        val main = startMain()
        main.ActivityMain.piecesButton.performClick()
        val selection = next<PieceSelectionActivity>(main)
        val importScreen = nextLater<ImportActivity>(selection)
        waitUntil(60000) { importScreen.isFinishing }
        // Listes relues de la base après l'import
        waitUntil {
            !model().customer.customers.value.isNullOrEmpty() && !model().suppliers.suppliers.value.isNullOrEmpty() &&
                !model().product.products.value.isNullOrEmpty()
        }
        return selection
    }

    /** Nouvelle pièce depuis l'écran des pièces (bouton d'un type). */
    fun openPiece(selection: PieceSelectionActivity, button: (PieceSelectionActivity) -> View): PieceActivity {
        button(selection).performClick()
        return nextLater(selection)
    }

    fun <T : Activity> menu(activity: AppCompatActivity, id: Int): T {
        activity.onOptionsItemSelected(RoboMenuItem(id))
        return nextLater(activity)
    }

    /** L'activité lancée par `from`, une fois lancée (clics traités en coroutine). */
    fun <T : Activity> nextLater(from: Activity): T {
        waitUntil { shadowOf(from).peekNextStartedActivity() != null }
        return next(from)
    }

    /** Lignes affichées d'une liste, après une mise en page. */
    fun rows(list: RecyclerView): List<View> {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 4000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    fun column(list: RecyclerView, id: Int): List<String> = rows(list).map { text(it, id) }

    fun text(view: View, id: Int): String = view.findViewById<TextView>(id).text.toString()
}
