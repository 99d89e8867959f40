/*
 * Wraps PieceActivity.exitAndSavePiece as a Function0, casting the receiver on each call.
 */
package melnora.mgpda.activities.pieces

internal class ExitAndSavePieceReference(private val receiver: Any) : Function0<Unit> {
    override fun invoke() {
        (receiver as PieceActivity).exitAndSavePiece()
    }
}
