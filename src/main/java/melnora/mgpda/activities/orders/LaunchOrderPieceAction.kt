/*
 * Function0 callback for createAlert whose invoke runs launchOrderPiece.
 */
package melnora.mgpda.activities.orders

internal class LaunchOrderPieceAction(
    private val activity: OrderShowActivity,
) : Function0<Unit> {
    override fun invoke() {
        activity.launchOrderPiece()
    }
}
