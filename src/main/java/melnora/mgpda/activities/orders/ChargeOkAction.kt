/*
 * Wraps the activity's chargeok() as a no-argument function value to invoke later.
 */
package melnora.mgpda.activities.orders

internal class ChargeOkAction(private val receiver: OrdersListActivity) :
    () -> Unit {
    override fun invoke() {
        receiver.chargeok()
    }
}
