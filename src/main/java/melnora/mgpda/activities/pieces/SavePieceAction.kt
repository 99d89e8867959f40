/*
 * Forwards a call to PieceActivity.savePiece as a no-argument function.
 */
package melnora.mgpda.activities.pieces

internal class SavePieceAction(private val receiver: PieceActivity) :
    Function0<Unit> {
    override fun invoke() {
        receiver.savePiece()
    }
}
