/*
 * Runs the activity's exitAndSavePiece when invoked as a no-argument function.
 */
package melnora.mgpda.activities.orders

class ExitAndSavePieceFunction(private val activity: OrderShowActivity): () -> Unit {
    override fun invoke() {
        activity.exitAndSavePiece()
    }

}
