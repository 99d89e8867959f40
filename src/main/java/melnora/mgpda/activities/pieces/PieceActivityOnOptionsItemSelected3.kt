package melnora.mgpda.activities.pieces

/**
 * Zero-argument reference to PieceActivity.createNewPiece. The receiver must be a PieceActivity.
 */
internal class PieceActivityOnOptionsItemSelected3(private val receiver: Any?) :
    Function0<Unit> {
    override fun invoke() {
        (receiver as PieceActivity).createNewPiece()
    }
}
