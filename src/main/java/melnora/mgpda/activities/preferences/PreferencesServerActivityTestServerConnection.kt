/*
 * Opens the session against the local IP field, shows success or, for a nonzero result, its error
 * text in a long toast, then re-enables the test button.
 */
package melnora.mgpda.activities.preferences

import android.widget.Toast
import melnora.mgpda.R
import melnora.mgpda.activities.MainViewModel

internal suspend fun PreferencesServerActivity.testServerConnection() {
    var toastText = getString(R.string.La_connexion_avec_Micro_Gestion_est_établie)
    val ip = ActivityPreferencesServer.localIp.text
    val res = _mainViewModel.session.open(ActivityPreferencesServer.localIp, true)
    if (res != 0) {
        // open is given the field itself, so the text it held before the call is put back on
        // failure.
        ActivityPreferencesServer.localIp.text = ip
        toastText = _mainViewModel.getErrorText(res)
    } else {
        ActivityPreferencesServer.localIp.text = getString(R.string.Votre_adresse_IP) + _mainViewModel.localIp
    }
    Toast.makeText(MainViewModel.instance!!.context, toastText, Toast.LENGTH_LONG).show()
    ActivityPreferencesServer.serverTestButton.isEnabled = true
    ActivityPreferencesServer.serverTestButton.text = getString(R.string.Tester_la_connexion7)
}
