package melnora.mgpda.activities.pieces

/**
 * Zero-argument reference to PieceActivity.deletePiece. The receiver must be a PieceActivity.
 */
internal class PieceActivityOnOptionsItemSelected10(private val receiver: Any?) :
    Function0<Unit> {
    override fun invoke() {
        (receiver as PieceActivity).deletePiece()
    }
}
