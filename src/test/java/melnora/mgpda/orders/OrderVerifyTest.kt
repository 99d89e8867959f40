/*
 * Covers the verify screen and the sending of an order to the substitute server. The verify screen
 * is reached through the validate menu item or by itself when the order becomes complete. The
 * tests follow the paths out of it: back to one line, abandoning on error, and sending a complete
 * or partly prepared order. The piece type comes from the customer, from orderTransform, or from a
 * user choice in a dialog. The results are read from the server's pieces in its JSON state and
 * from the local pieces table.
 */
package melnora.mgpda.orders

import androidx.appcompat.app.AlertDialog
import android.graphics.Color
import android.widget.Spinner
import melnora.mgpda.R
import melnora.mgpda.activities.orders.*
import melnora.mgpda.databinding.*
import melnora.mgpda.entities.ParametersEntity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.fakes.RoboMenuItem

/** Vérification, validation et envoi d'une commande (OR12 à OR14) et le choix du type de transformation. */
@RunWith(RobolectricTestRunner::class)
class OrderVerifyTest : OrdersTestBase() {

    private fun open(code: String, change: ParametersEntity.() -> ParametersEntity = { this }): OrderShowActivity =
        openOrder(openList(openSession(change = change)), 2, code).get()

    /**
     * Choosing the validate item starts the verify screen, which is returned once built.
     */
    private fun verify(show: OrderShowActivity): OrderVerifyActivity {
        show.onOptionsItemSelected(RoboMenuItem(R.id.order_item_menu_validate_order))
        return next(show)
    }

    private fun ui(v: OrderVerifyActivity) = ActivityOrderViewBinding.bind(root(v))

    /** Une commande 1001 préparée en partie (une unité de A001), envoyée par Valider. */
    private fun sendPartly(change: ParametersEntity.() -> ParametersEntity): OrderVerifyActivity {
        val show = open("1001", change)
        ui(show).orderIncreasePreparedQuantity.performClick()
        return verify(show).also { ui(it).btnOrderViewValidate.performClick() }
    }

    /**
     * Single fails unless exactly one piece of that type came from customer order 1001.
     */
    private fun sent(type: String) = serverPieces(type).single { it.optString("origin") == "COMMANDE CLIENT 1001" }

    @Test
    fun or12_theCheckListsTheLinesLeadsBackToOneAndErrorAbandonsTheOrder() {
        val show = open("1001") { copy(orderVerifyInfo = "0") }
        ui(show).orderIncreasePreparedQuantity.performClick()
        var check = verify(show)
        assertEquals("Visualiser la commande com. client n° 1001", check.title.toString())
        // All three lines of 1001 are listed; A001, with 1 of 20 prepared, is shown in red.
        val lines = rvRows(ui(check).ordersView, 3).map { OrderViewRecyclerViewBinding.bind(it) }
        assertEquals("A001 20 1", lines[0].let { "${it.tvCode.text} ${it.tvNeededQuantity.text} ${it.tvPreparedQuantity.text}" })
        assertEquals(Color.RED, lines[0].tvPreparedQuantity.currentTextColor)

        // Tapping a row closes the verify screen and positions the order screen on that line, here
        // the third, A003.
        lines[2].root.performClick()
        assertTrue(check.isFinishing)
        waitUntil { ui(show).currentOrderProductsCode.text.toString() == "A003" }

        check = verify(show)
        // The error button closes both screens and clears the model's selected order.
        ui(check).ordersViewErrorButton.performClick()
        assertTrue(check.isFinishing)
        assertTrue(show.isFinishing)
        assertNull(model().order.selectedOrder.value)
    }

    @Test
    fun or13_aCompleteOrderIsSentWithTheCustomersTransformType() {
        val show = open("1002") { copy(useTransCCL = "12") }  // MARTIN Jean : type 4 = BL
        // Typing 2 on A004 and 6 on A005 completes 1002, so the verify screen opens without the
        // menu and its title says complete.
        typePrepared(show, "2")
        ui(show).nextProduct.performClick()
        typePrepared(show, "6")
        val check = next<OrderVerifyActivity>(show)
        assertEquals("Com. client N° 1002 complète", check.title.toString())
        ui(check).btnOrderViewValidate.performClick()
        click(AlertDialog.BUTTON_POSITIVE)
        waitUntil { check.isFinishing }

        // The sent piece carries both prepared quantities in line order. The original order is
        // marked done, the local copy is removed and the lock on position 2 is cleared.
        val bl = serverPieces("BL").single { it.optString("origin") == "COMMANDE CLIENT 1002" }
        val qty = bl.getJSONArray("lines").let { l -> (0 until l.length()).map { l.getJSONObject(it).getDouble("qty") } }
        assertEquals(listOf(2.0, 6.0), qty)
        assertTrue(serverPiece("COM.CLIENT", 1002).getBoolean("done"))
        assertTrue(localOrders().isEmpty())
        assertEquals("", lockHolder("COM.CLILIVR", 2))
    }

    @Test
    fun or14_anIncompleteOrderTaggedAsAnomalyKeepsItsLinesOnTheServer() {
        // With orderAnomalies at 1, an incomplete order raises a question first.
        val check = sendPartly { copy(orderAnomalies = "1") }
        assertEquals(check.getString(R.string.Commande_incomplete), alertTitle())
        click(AlertDialog.BUTTON_POSITIVE)  // la taguer en anomalie
        waitUntil { check.isFinishing }
        // Tagging writes ANOMALIE into header field 1 and leaves the order not done, so its lines
        // stay on the server; the local copy is still removed.
        val order = serverPiece("COM.CLIENT", 1001)
        assertEquals("ANOMALIE", order.getJSONObject("header").getString("1"))
        assertEquals(false, order.getBoolean("done"))
        assertTrue(localOrders().isEmpty())
    }

    @Test
    fun anIncompleteOrderSavedAnywayIsSentWithTheParameterTypeAndLeavesARemainder() {
        // Answering with save sends the prepared 1 as a FACTURE and, with orderReliComCli on,
        // creates a remainder order named after the customer with 20 − 1 = 19 left.
        val check = sendPartly { copy(orderAnomalies = "1", orderTransform = "1", orderReliComCli = true) }
        click(AlertDialog.BUTTON_NEGATIVE)  // l'enregistrer
        waitUntil { check.isFinishing }
        assertEquals(1.0, sent("FACTURE").getJSONArray("lines").getJSONObject(0).getDouble("qty"), 0.0)
        val remainder = serverPieces("COM.CLIENT").single { it.getString("name") == "DUPONT SARL Reliquat" }
        assertEquals(19.0, remainder.getJSONArray("lines").getJSONObject(0).getDouble("qty"), 0.0)
    }

    @Test
    fun withoutATypeFromTheCustomerOrTheParametersTheUserChoosesIt() {
        // With orderAnomalies at 0, the validation still asks before going on. With no type from
        // orderTransform or the customer, a type dialog appears once the customer is read.
        val check = sendPartly { copy(orderAnomalies = "0", orderTransform = "0", useTransCCL = "12") }
        click(AlertDialog.BUTTON_POSITIVE)  // continuer la validation
        waitUntil { alertTitle() == check.getString(R.string.Transformer_la_piece) }  // après la lecture du client
        alert().findViewById<Spinner>(R.id.order_select_transform_type_spinner)!!.setSelection(2)  // Mouvement
        click(AlertDialog.BUTTON_POSITIVE)
        waitUntil { check.isFinishing }
        // The one prepared unit is sent as a MOUVEMENT line with quantity −1.
        assertEquals(-1.0, sent("MOUVEMENT").getJSONArray("lines").getJSONObject(0).getDouble("qty"), 0.0)
    }
}
