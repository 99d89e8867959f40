/*
 * Runs the preferences export through the view model and reports the result in a long toast. A
 * code of 0 gives the success text, and any other code gives one generic failure text. On both
 * paths the export button of ActivityPreferencesSecurity is re-enabled and its label reset. An
 * exception's message is toasted, and the exception goes to parseException under a fixed tag.
 */
package melnora.mgpda.activities.preferences

import android.widget.Toast
import melnora.mgpda.R
import melnora.mgpda.activities.MainViewModel

internal suspend fun PreferencesSecurityActivity.runExportConfig() {
    try {
        val preferences = _mainViewModel.preferences
        val exportError = preferences.exportConfig()
        val message = if (exportError == 0) {
            getString(R.string.Les_paramètres_ont_été_exportés)
        } else {
            getString(R.string.Impossible_d_exporter_les_paramètres)
        }
        // The button is restored after success and failure alike, and also when an exception is
        // thrown.
        ActivityPreferencesSecurity.securityExportParams.isEnabled = true
        ActivityPreferencesSecurity.securityExportParams.text =
            getString(R.string.Exporter_les_paramètres5)
        Toast.makeText(MainViewModel.instance!!.context, message, Toast.LENGTH_LONG).show()
    } catch (e: Exception) {
        ActivityPreferencesSecurity.securityExportParams.isEnabled = true
        ActivityPreferencesSecurity.securityExportParams.text =
            getString(R.string.Exporter_les_paramètres5)
        val message = e.message
        Toast.makeText(_mainViewModel.context, message, Toast.LENGTH_LONG).show()
        _mainViewModel.parseException(e, "PreferencesSecurityActivity.exportConfig")
    }
}
