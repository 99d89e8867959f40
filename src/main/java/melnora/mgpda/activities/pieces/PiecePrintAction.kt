/*
 * Forwards a call to PieceActivity.piecePrint as a no-argument function.
 */
package melnora.mgpda.activities.pieces

internal class PiecePrintAction(private val receiver: PieceActivity) :
    Function0<Unit> {
    override fun invoke() {
        receiver.piecePrint()
    }
}
