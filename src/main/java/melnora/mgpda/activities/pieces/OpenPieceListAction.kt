/*
 * Forwards a call to PieceActivity.openPieceListActivity as a no-argument function.
 */
package melnora.mgpda.activities.pieces

internal class OpenPieceListAction(private val receiver: PieceActivity) :
    Function0<Unit> {
    override fun invoke() {
        receiver.openPieceListActivity()
    }
}
