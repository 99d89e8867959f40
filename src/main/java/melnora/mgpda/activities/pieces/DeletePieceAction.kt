/*
 * Forwards a call to PieceActivity.deletePiece as a no-argument function.
 */
package melnora.mgpda.activities.pieces

internal class DeletePieceAction(private val receiver: PieceActivity) :
    Function0<Unit> {
    override fun invoke() {
        receiver.deletePiece()
    }
}
