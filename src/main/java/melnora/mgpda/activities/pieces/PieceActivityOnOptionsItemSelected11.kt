package melnora.mgpda.activities.pieces

/**
 * Zero-argument reference to PieceActivity.piecePrint. The receiver must be a PieceActivity.
 */
internal class PieceActivityOnOptionsItemSelected11(private val receiver: Any?) :
    Function0<Unit> {
    override fun invoke() {
        (receiver as PieceActivity).piecePrint()
    }
}
