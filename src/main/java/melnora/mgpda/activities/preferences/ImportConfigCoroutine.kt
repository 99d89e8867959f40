/*
 * Runs the configuration import through the view model's preferences, then toasts the outcome,
 * refreshes the log export button text and enables the import button. If any step throws, the
 * exception message is toasted and the exception goes to the view model's parseException.
 */
package melnora.mgpda.activities.preferences

import android.widget.Toast
import melnora.mgpda.R
import melnora.mgpda.activities.MainViewModel

class ImportConfigCoroutine(private val activity : PreferencesSecurityActivity) {
    suspend fun run() {
        try{
            // An importConfig result of 0 selects the success message, and any other value selects
            // the failure message.
            val txt: String =
                if (activity._mainViewModel.preferences.importConfig() == 0) activity.getString(R.string.Les_paramètres_ont_été_importés)
                else activity.getString(R.string.Impossible_d_importer_les_paramètres)
            val toast = Toast.makeText(MainViewModel.getInstance()!!.context, txt, Toast.LENGTH_LONG)
            toast.show()
            activity.setLogExportButtonText()
            // Runs after both outcomes, so the import button ends up enabled with its label reset.
            activity.ActivityPreferencesSecurity.securityImportParams.isEnabled = true
            activity.ActivityPreferencesSecurity.securityImportParams.text =  activity.getString(R.string.Importer_les_paramètres4)
        }
        catch (e: java.lang.Exception)
        {
            Toast.makeText(activity._mainViewModel.context, e.message, Toast.LENGTH_LONG).show()
            activity._mainViewModel.parseException(e, "PreferencesSecurityActivity.importConfig")
        }
    }
}
