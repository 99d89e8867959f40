/*
 * Forwards a call to PieceActivity.createNewPiece as a no-argument function.
 */
package melnora.mgpda.activities.pieces

internal class CreateNewPieceAction(private val receiver: PieceActivity) :
    Function0<Unit> {
    override fun invoke() {
        receiver.createNewPiece()
    }
}
