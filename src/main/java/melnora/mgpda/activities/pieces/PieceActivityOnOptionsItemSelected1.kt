package melnora.mgpda.activities.pieces

/**
 * Zero-argument reference to PieceActivity.removeLine. The receiver must be a PieceActivity.
 */
internal class PieceActivityOnOptionsItemSelected1(private val receiver: Any?) :
    Function0<Unit> {
    override fun invoke() {
        (receiver as PieceActivity).removeLine()
    }
}
