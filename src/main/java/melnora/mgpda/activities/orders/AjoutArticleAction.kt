/*
 * Wraps viewModel.active_ajout_article as a no-argument function object that can be called like a
 * lambda.
 */
package melnora.mgpda.activities.orders

internal class AjoutArticleAction(private val viewModel: OrdersViewModel) :
        () -> Unit {
    override fun invoke() {
        viewModel.active_ajout_article()
    }
}
