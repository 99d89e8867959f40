/*
 * Function0 callback for createAlert whose invoke saves, then launches a new piece.
 */
package melnora.mgpda.activities.orders

internal class SauveLaunchOrderPieceAction(
    private val activity: OrderShowActivity,
) : Function0<Unit> {
    override fun invoke() {
        activity.SauvelaunchOrderPiece()
    }
    
}
