/*
 * Forwards a call to PieceActivity.saveAndCreateNewPiece as a no-argument function.
 */
package melnora.mgpda.activities.pieces

internal class SaveAndCreateNewPieceAction(private val receiver: PieceActivity) :
    Function0<Unit> {
    override fun invoke() {
        receiver.saveAndCreateNewPiece()
    }
}
