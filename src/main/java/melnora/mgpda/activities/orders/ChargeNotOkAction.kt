/*
 * Wraps the activity's chargenotok() as a no-argument function value to invoke later.
 */
package melnora.mgpda.activities.orders

internal class ChargeNotOkAction(private val receiver: OrdersListActivity) :
    () -> Unit {
    override fun invoke() {
        receiver.chargenotok()
    }
}
