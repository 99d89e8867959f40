package melnora.mgpda.activities.pieces

/**
 * Zero-argument reference to PieceActivity.saveAndCreateNewPiece. The receiver must be a
 * PieceActivity.
 */
internal class PieceActivityOnOptionsItemSelected4(private val receiver: Any?) :
    Function0<Unit> {
    override fun invoke() {
        (receiver as PieceActivity).saveAndCreateNewPiece()
    }
}
