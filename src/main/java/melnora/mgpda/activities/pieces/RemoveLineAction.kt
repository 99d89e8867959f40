/*
 * Forwards a call to PieceActivity.removeLine as a no-argument function.
 */
package melnora.mgpda.activities.pieces

internal class RemoveLineAction(private val receiver: PieceActivity) :
    Function0<Unit> {
    override fun invoke() {
        receiver.removeLine()
    }
}
