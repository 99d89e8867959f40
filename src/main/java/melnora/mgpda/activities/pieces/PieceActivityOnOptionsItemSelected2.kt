package melnora.mgpda.activities.pieces

/**
 * Zero-argument reference to PieceActivity.savePiece. Receiver must be a PieceActivity.
 */
internal class PieceActivityOnOptionsItemSelected2(private val receiver: Any?) :
    Function0<Unit> {
    override fun invoke() {
        (receiver as PieceActivity).savePiece()
    }
}
