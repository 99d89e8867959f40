/*
 * Re-runs imports after a preferences change. The path depends on two flags given at construction
 * and on the location spinner of the held activity. With neither flag set, execute returns at
 * once. Otherwise it runs importParams calls between two MajParam calls. Only when
 * changeEmplacement is set and the spinner value is above zero does TestImportReferenceCommandes
 * run first. execute is suspend, so it must be called from a coroutine.
 */
package melnora.mgpda.activities.preferences

import melnora.mgpda.activities.MainViewModel

internal class CommonDestroyAction(
    changeEmplacement: Boolean,
    changeReaAchat: Boolean,
    activity: PreferencesCommonActivity
) {
    private val changeEmplacement = changeEmplacement
    private val changeReaAchat = changeReaAchat
    private val activity = activity

    // Reads the selected location from the spinner each time it is needed.
    private fun emplacementPosition(): Int {
        val spinner = this.activity.ActivityPreferencesDatas.emplacementSpinner
        return MainViewModel.getSpinnerValue(spinner, this.activity._params.emplacementLocation).toInt()
    }

    // Re-imports the data affected by the changed preferences.
    suspend fun execute() {
        // changeReaAchat is checked only when changeEmplacement is false; when changeEmplacement
        // is true, the else branch runs whatever changeReaAchat holds.
        if (!this.changeEmplacement) {
            if (!this.changeReaAchat) {
                return
            }
            this.activity.MajParam()
            this.activity._mainViewModel.`import`.importParams()
            this.activity._mainViewModel.`import`.importParams()
            this.activity._mainViewModel.`import`.importParams()
            this.activity.MajParam()
        } else {
            // A value of zero or below skips the reference import and runs the same parameter
            // sequence as the purchase-only path.
            if (emplacementPosition() > 0) {
                this.activity._mainViewModel.`import`.TestImportReferenceCommandes(emplacementPosition())
                this.activity._mainViewModel.`import`.TestImportReferenceCommandes(emplacementPosition())
                this.activity._mainViewModel.`import`.TestImportReferenceCommandes(emplacementPosition())
                this.activity.MajParam()
                this.activity._mainViewModel.`import`.importParams()
                this.activity._mainViewModel.`import`.importParams()
                this.activity._mainViewModel.`import`.importParams()
                this.activity.MajParam()
                return
            }
            this.activity.MajParam()
            this.activity._mainViewModel.`import`.importParams()
            this.activity._mainViewModel.`import`.importParams()
            this.activity._mainViewModel.`import`.importParams()
            this.activity.MajParam()
        }
    }
}
