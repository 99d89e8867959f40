/*
 * Forwards a call to PieceActivity.synchronizeAll as a no-argument function.
 */
package melnora.mgpda.activities.pieces

internal class SynchronizeAllAction(private val receiver: PieceActivity) :
    Function0<Unit> {
    override fun invoke() {
        receiver.synchronizeAll()
    }
}
