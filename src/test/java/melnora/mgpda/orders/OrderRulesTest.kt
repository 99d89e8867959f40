/*
 * Checks order rules on the orders view model and through the order screen. It covers how an order
 * barcode yields a type and a number, how scanned quantities spread over duplicate lines, when a
 * tone plays, and when an order counts as complete. The order helper starts the main screen and
 * writes a hand-made order straight into the model's selected order, so no server order is read.
 * Tones are counted from the shadow tone generator, which the base class resets before each test.
 */
package melnora.mgpda.orders

import android.media.ToneGenerator
import android.view.View
import kotlinx.coroutines.runBlocking
import melnora.mgpda.activities.orders.*
import melnora.mgpda.entities.OrderEntity
import melnora.mgpda.entities.OrderProductEntity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowToneGenerator

/** Règles des commandes : code-barre d'une commande, quantités préparées. */
@RunWith(RobolectricTestRunner::class)
class OrderRulesTest : OrdersTestBase() {
    private val tone = ToneGenerator.TONE_PROP_NACK

    /**
     * Sessions in this class play the NACK tone on an invalid barcode, so each warning below adds
     * one played tone. They also show two decimals, which decides completeness further down.
     */
    override fun startParameters() = super.startParameters().copy(playSoundInvalidBarrecode = tone, orderDecimalQuantity = 2)

    private fun line(code: String, qty: Double, lien: String = "") = OrderProductEntity(0, code, "B$code", code, "", qty, 0.0, code, lien)

    private fun order(vararg lines: OrderProductEntity): OrdersViewModel {
        startMain()
        return model().order.apply {
            // Writing the backing live data directly selects the order and its first line without
            // any loading step.
            _selectedOrder.value = OrderEntity("1", "01/01/25", "", "C1", "X", mutableListOf(*lines))
            _selectedProductOrderIndex.value = 0
        }
    }

    private fun OrdersViewModel.prepared() = selectedOrder.value!!.products.map { it.preparedQuantity }
    private fun tones() = ShadowToneGenerator.getPlayedTones().size

    @Test
    fun anOrderBarcodeGivesTheTypeFromItsFourthCharacterAndTheNumberAfterIt() {
        startMain()
        val o = model().order
        // The type comes from the fourth character: 2 gives DEVIS, 3 gives COM.FOULIVR and 8 gives
        // COM.CLILIVR. Leading zeros of the number are dropped, so 00080001001 yields 1001. A
        // six-character code yields an empty number.
        assertEquals("", o.parseOrderBarreCode("000812"))
        assertEquals("301", o.parseOrderBarreCode("0002000003019"))  // 13 caractères : clé de contrôle ôtée
        assertEquals("DEVIS", o.echeanceType.value)
        assertEquals("501", o.parseOrderBarreCode(" 0003501 "))
        assertEquals("COM.FOULIVR", o.echeanceType.value)
        assertEquals("1001", o.parseOrderBarreCode("00080001001"))
        assertEquals("COM.CLILIVR", o.echeanceType.value)
        // This ten-character code yields its number, 1, only when the second argument is true; the
        // type still reads COM.CLILIVR afterwards.
        assertEquals("", o.parseOrderBarreCode("0005000001"))
        assertEquals("1", o.parseOrderBarreCode("0005000001", true))
        assertEquals("COM.CLILIVR", o.echeanceType.value)
    }

    @Test
    fun aScanFillsDuplicateLinesInTurnAndPutsTheRestOnTheLastOneWithASound() {
        // A is ordered twice, 2 then 3. Scanning 4 of A fills the first A line to 2 and puts the
        // other 2 on the second A line, which becomes the selected line; nothing overflows, so no
        // tone plays.
        val o = order(line("A", 2.0), line("B", 1.0), line("A", 3.0))
        assertTrue(o.selectProductByBarreCode("A", false, 4.0))
        assertEquals(listOf(2.0, 0.0, 2.0), o.prepared())
        assertEquals(2, o.selectedProductOrderIndex.value)
        assertEquals(0, tones())

        // The first A line is full, so 3 more go to the last A line: 2 + 3 gives 5, past its 3,
        // and that overflow plays one tone.
        assertTrue(o.selectProductByBarreCode("A", false, 3.0))
        assertEquals(listOf(2.0, 0.0, 5.0), o.prepared())
        assertEquals(1, tones())
        // A code on no line returns false.
        assertFalse(o.selectProductByBarreCode("Z", false, 1.0))
    }

    @Test
    fun aNegativeQuantitySoundsQEqualsNScansAddNAndCompletenessUsesTheShownDecimals() {
        val o = order(line("A", 3.0, "Q=6.00"), line("B", 1.0))
        // Decreasing from 0 takes line A below zero and plays a tone. The scan of BA then adds the
        // 6 from the line's Q=6.00 value, so 0 − 1 + 6 gives 5.
        o.decreasePreparedQuantity()
        assertEquals(1, tones())
        assertTrue(runBlocking { o.positionLine("BA") })
        assertEquals(listOf(5.0, 0.0), o.prepared())

        // With two decimals shown, 2.999 counts as line A's ordered 3; the scan of BB then moves
        // to B and prepares its 1, so every line is complete.
        o.preparedQuantity = 2.999
        assertTrue(runBlocking { o.positionLine("BB") })
        assertTrue(o.isComplete())
        // 0.994 shows as 0.99, short of 1, so the order is no longer complete.
        o.preparedQuantity = 0.994
        assertFalse(o.isComplete())
        assertTrue(o.isModified)
    }

    @Test
    fun scanOnlyModeLocksManualEntryForWholeOrderedQuantities() {
        // With orderUseScanOnly on, order 1001's whole quantities cannot be typed: the field is
        // disabled and the plus button is hidden.
        val show = openOrder(openList(openSession { copy(orderUseScanOnly = true) }), 2, "1001").get()
        assertFalse(ui(show).currentOrderProductsQuantityPrepared.isEnabled)
        assertEquals(View.INVISIBLE, ui(show).orderIncreasePreparedQuantity.visibility)
    }

    @Test
    fun withoutAddingAllowedAnArticleNotInTheOrderIsOnlyReported() {
        // orderCanAddProduct is left off, so an imported article that is not in order 1002 only
        // raises a toast and the NACK tone, and the order keeps its two lines.
        val show = openOrder(openList(openSession(withProducts = true)), 2, "1002").get()
        enter(ui(show).currentOrderProductsScanCode, "3760012000012")
        assertEquals("Code non  présent : 3760012000012", ShadowToast.getTextOfLatestToast())
        assertEquals(2, model().order.selectedOrder.value!!.products.size)
        assertEquals(1, tones())
    }
}
