/*
 * Function0 callback for createAlert whose invoke runs printCurrentOrder.
 */
package melnora.mgpda.activities.orders

internal class PrintCurrentOrderAction(
    private val activity: OrderShowActivity,
) : Function0<Unit> {
    override fun invoke() {
        activity.printCurrentOrder()
    }
}
