/*
 * Exports logs through the view model, passing whether the delete-logs box is checked. Code 0
 * gives the success text, and other codes give the view model's error text, shown in a long toast.
 */
package melnora.mgpda.activities.preferences

import android.widget.Toast
import melnora.mgpda.R
import melnora.mgpda.activities.MainViewModel

internal suspend fun PreferencesSecurityActivity.runExportLogs() {
    try {
        val exportError =
            _mainViewModel.exportLogs(ActivityPreferencesSecurity.securityDeleteLogs.isChecked)
        val message = if (exportError == 0) {
            getString(R.string.Les_logs_ont_été_exportés)
        } else {
            _mainViewModel.getErrorText(exportError)
        }
        // If getErrorText returns null, the !! throws, and the catch block toasts that exception
        // instead.
        Toast.makeText(MainViewModel.instance!!.context, message!!, Toast.LENGTH_LONG).show()
        setLogExportButtonText()
    } catch (e: Exception) {
        val message = e.message
        Toast.makeText(_mainViewModel.context, message, Toast.LENGTH_LONG).show()
        _mainViewModel.parseException(e, "PreferencesSecurityActivity.exportLogs")
    }
}
