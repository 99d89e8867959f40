package melnora.mgpda.activities.pieces

/**
 * Zero-argument reference to PieceActivity.synchronize. The receiver must be a PieceActivity.
 */
internal class PieceActivityOnOptionsItemSelected12(private val receiver: Any?) :
    Function0<Unit> {
    override fun invoke() {
        (receiver as PieceActivity).synchronize()
    }
}
