/*
 * Forwards a call to PieceActivity.synchronize as a no-argument function.
 */
package melnora.mgpda.activities.pieces

internal class SynchronizeAction(private val receiver: PieceActivity) :
    Function0<Unit> {
    override fun invoke() {
        receiver.synchronize()
    }
}
