/*
 * Wraps the activity's server piece deletion call in a no-argument function object that can be
 * passed around and invoked later.
 */
package melnora.mgpda.activities.pieces

internal class DeletePieceServeur(private val receiver: PieceActivity): () -> Unit {
    override fun invoke() {
        receiver.deletePieceServeur()
    }
}
