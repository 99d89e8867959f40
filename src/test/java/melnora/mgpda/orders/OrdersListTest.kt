/*
 * Checks the list of current orders and the ways to open one: a row tap, the list's scan field, or
 * the separate scan screen. The list loads from the substitute server after the session opens in
 * the base class. The tests cover sorting, remainders, switching between customer and supplier
 * orders, the periodic reload and orders held by another device. Server state is changed with raw
 * rpc calls, either before the list is opened or while it is shown, to see which changes the list
 * notices. Opened orders are checked through their title and the server's lock entries.
 */
package melnora.mgpda.orders

import androidx.appcompat.app.AlertDialog
import android.graphics.Color
import android.media.ToneGenerator
import kotlinx.coroutines.runBlocking
import melnora.mgpda.R
import melnora.mgpda.activities.orders.*
import melnora.mgpda.databinding.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowToneGenerator

/** Liste des commandes en cours et ouverture d'une commande (OR1 à OR5). */
@RunWith(RobolectricTestRunner::class)
class OrdersListTest : OrdersTestBase() {

    /**
     * Waits until n rows are on screen, then reads their codes.
     */
    private fun codes(list: OrdersListActivity, n: Int) = rows(list, n).map { it.tvCode.text.toString() }

    @Test
    fun or1_listIsSortedByTheHeadersAndShowsRemaindersInRedOnlyWhenAsked() {
        // The remainder order for C0003 is created on the server before the list loads; it stays
        // hidden until orderShowReliquat is set.
        newServerOrder("C0003", "BOULANGERIE DU PORT Reliquat")
        val list = openList(openSession())
        waitUntil { codes(list, 2) == listOf("1001", "1002") }
        assertEquals("Commandes clients en cours (2)", list.title.toString())
        assertEquals("DUPONT SARL", rows(list, 2)[0].tvName.text.toString())

        // After two taps on the number header the order is reversed.
        ui(list).ordersNumHeader.performClick()
        ui(list).ordersNumHeader.performClick()
        waitUntil { codes(list, 2) == listOf("1002", "1001") }

        // Les reliquats n'apparaissent qu'avec orderShowReliquat, en rouge, préfixés par R
        runBlocking { db.parameters().createOrUpdateParameters(model().parameters.value!!.copy(orderShowReliquat = true)) }
        // The refresh would still use the old parameters, so the test waits until the model has
        // read the change.
        waitUntil { model().parameters.value!!.orderShowReliquat }
        ui(list).btnOrderRefresh.performClick()
        // The remainder shows with an R before its number and without the Reliquat word in its
        // name, in red.
        waitUntil { codes(list, 3) == listOf("R1003", "1002", "1001") }
        val remainder = rows(list, 3)[0]
        assertEquals("BOULANGERIE DU PORT", remainder.tvName.text.toString())
        assertEquals(Color.RED, remainder.tvCode.currentTextColor)
    }

    @Test
    fun or2_switchTypeAndReloadAutomaticallyWithASoundForANewOrder() {
        // Starts on customer orders with a one-unit autoload delay and the beep as the new-order
        // sound. The controller is kept so the list can be paused at the end.
        val main = openSession { copy(orderListType = "0", orderAutoloadDelay = 1, playSoundNewOrderList = ToneGenerator.TONE_PROP_BEEP) }
        main.ActivityMain.ordersButton.performClick()
        val controller = nextController<OrdersListActivity>(main)
        val list = controller.get()
        rows(list, 2)

        ui(list).btnOrderSwitchType.performClick()
        waitUntil { codes(list, 1) == listOf("501") }
        assertEquals("Commandes fournisseurs en cours (1)", list.title.toString())
        ui(list).btnOrderSwitchType.performClick()
        rows(list, 2)

        // Un autre poste crée une commande : le contrôle périodique (FILEAGE) recharge la liste
        newServerOrder("C0002", "MARTIN Jean")
        // The main looper is advanced in 500 ms steps until the periodic check reloads the list
        // with the third order; that reload plays the beep exactly once.
        waitUntil { advance(500); list.title.toString() == "Commandes clients en cours (3)" }
        assertEquals(listOf(ToneGenerator.TONE_PROP_BEEP), ShadowToneGenerator.getPlayedTones().map { it.type() })
        controller.pause()
    }

    @Test
    fun or3_anOrderHeldByAnotherPdaIsOpenedOnlyAfterConfirmation() {
        // Marks order 1002, at position 2, as held by device 2 before the list loads, so its row
        // shows 2.
        rpc("init.pda_alm", "COM.CLILIVR", "2", "Ecriture", "2", "2")
        val list = openList(openSession())
        assertEquals("2", rows(list, 2)[1].tvNumPda.text.toString())

        row(list, 2, "1002").performClick()
        // Declining the question starts no screen.
        assertEquals(list.getString(R.string.Commande_ouverte_par_le_PDA) + "2", alertTitle())
        click(AlertDialog.BUTTON_NEGATIVE)
        assertNull(shadowOf(list).peekNextStartedActivity())

        // Pris par le PDA 3 après l'affichage de la liste : ouvert sans la question, il est refusé
        rpc("init.pda_alm", "COM.CLILIVR", "3", "Ecriture", "1", "3")
        row(list, 2, "1001").performClick()
        val refused = next<OrderShowActivity>(list)
        waitUntil { refused.isFinishing }
        assertEquals("Pièce déjà ouverte par le PDA n° 3", ShadowToast.getTextOfLatestToast())

        // Accepting the question opens 1002 despite device 2's lock.
        row(list, 2, "1002").performClick()
        click(AlertDialog.BUTTON_POSITIVE)
        val show = loaded(next(list))
        assertEquals("Com. client N° 1002", show.title.toString())
    }

    @Test
    fun or4_scanningAnOrderBarcodeInTheListOpensIt() {
        val list = openList(openSession())
        rows(list, 2)
        // A short code is rejected by a toast and starts nothing.
        enter(ui(list).orderListScanCode, "12345")
        assertEquals(list.getString(R.string.le_code_barre_est_invalide_ou_ne_coresspond_pas_avec_une_commande), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(list).peekNextStartedActivity())

        // 0008000010027 decodes to customer order 1002. The intent carries position 2, and the
        // server lock on position 2 then reads 1.
        enter(ui(list).orderListScanCode, "0008000010027")
        val intent = shadowOf(list).peekNextStartedActivity()
        assertEquals("1002", intent.getStringExtra("code"))
        assertEquals("2", intent.getStringExtra("pos_alm"))
        val show = loaded(next(list))
        assertEquals("Com. client N° 1002", show.title.toString())
        assertEquals("1", lockHolder("COM.CLILIVR", 2))
    }

    @Test
    fun or5_theScanScreenOpensTheOrderOfAValidBarcode() {
        // orderListType 3 makes the orders button open the scan screen instead of the list.
        val main = openSession { copy(orderListType = "3") }
        main.ActivityMain.ordersButton.performClick()
        val scan = next<OrderScanActivity>(main)
        val field = ActivityOrderScanBinding.bind(root(scan)).orderScanCodeEdittext

        "12345".forEach { field.append(it.toString()) }  // saisie au clavier puis Valider
        ActivityOrderScanBinding.bind(root(scan)).orderScanValid.performClick()
        assertEquals(scan.getString(R.string.le_code_barre_est_invalide_ou_ne_coresspond_pas_avec_une_commande), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(scan).peekNextStartedActivity())

        // A whole code set at once opens quote 301 without Valider and empties the field.
        field.setText("0002000003015")  // rafale d'un lecteur : devis 301
        val show = loaded(next(scan))
        assertEquals("Devis N° 301", show.title.toString())
        assertEquals("[C0003] BOULANGERIE DU PORT", ui(show).currentOrderCustomerName.text.toString())
        assertTrue(field.text.isEmpty())
    }
}
