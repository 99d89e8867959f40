/*
 * Function0 callback for createAlert whose invoke runs Detruit_commande_quitte.
 */
package melnora.mgpda.activities.orders

internal class DetruitCommandeQuitteAction(
    private val activity: OrderShowActivity,
) : Function0<Unit> {
    override fun invoke() {
        activity.Detruit_commande_quitte()
    }
}
