package melnora.mgpda.activities.pieces

/**
 * Zero-argument reference to PieceActivity.synchronize, the same target as item 12.
 */
internal class PieceActivityOnOptionsItemSelected13(private val receiver: Any?) :
    Function0<Unit> {
    override fun invoke() {
        (receiver as PieceActivity).synchronize()
    }
}
