/*
 * Runs the activity's exitWithoutSave when invoked as a no-argument function.
 */
package melnora.mgpda.activities.orders

class ExitWithoutSaveFunction(private val activity: OrderShowActivity): () -> Unit {
    override fun invoke() {
        activity.exitWithoutSave()
    }

}
