package melnora.mgpda.activities.orders

/**
 * Calling this object runs chargenotok on the activity it wraps.
 */
internal class OrdersListActivityTestshowOrder1(private val receiver: OrdersListActivity) :
    () -> Unit {
    override fun invoke() {
        receiver.chargenotok()
    }
}
