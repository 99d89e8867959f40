/*
 * Wraps the activity's save-then-open-server-list action in a no-argument function object.
 */
package melnora.mgpda.activities.pieces

internal class SaveAndOpenPieceServeurList(private val receiver: PieceActivity): () -> Unit {
    override fun invoke() {
        receiver.saveAndOpenPieceServeurListActivity()
    }
}
