/*
 * Shows and edits the security and system settings on one screen, filling every control from the
 * parameters snapshot taken when the activity is built. onCreate binds the controls, passes
 * callback objects built on this activity to the text fields and checkboxes, and starts the
 * export, import and reset actions as main-thread coroutines. An observer on the parameters
 * LiveData rewrites the controls through showParameters whenever the stored parameters change.
 * onPause copies the controls onto the current parameters and writes them to the database. The
 * snapshot in _params stays fixed for the life of the activity and serves both the menu reset and
 * the spinner reads in onPause.
 */
package melnora.mgpda.activities.preferences

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.Editable
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.MenuCompat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import melnora.mgpda.R
import melnora.mgpda.activities.MainViewModel
import melnora.mgpda.databinding.ActivityPreferencesSecurityBinding
import melnora.mgpda.entities.ComboBoxItem
import melnora.mgpda.entities.ParametersEntity

/**
 * Paramètres de sécurité et du système : mot de passe des paramètres, délais d'attente, logs,
 * affichage, options de l'export CSV et PDF ; export, import et réinitialisation de la
 * configuration. Les valeurs de l'écran sont enregistrées en le quittant.
 */
class PreferencesSecurityActivity : AppCompatActivity() {
    /**
     * Read during construction, before onCreate, so the shared view model must already exist;
     * otherwise the !! throws and the activity cannot start.
     */
    val _mainViewModel = MainViewModel.instance!!
    /**
     * Snapshot of the parameters at creation, never reassigned, so it keeps the opening values
     * even after an import or a reset replaces the stored ones. resetParameters and the second
     * argument of each getSpinnerValue call in onPause both refer back to it.
     */
    private val _params = _mainViewModel.parameters.value!!

    /**
     * Assigned at the start of onCreate, before any other use; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var ActivityPreferencesSecurity: ActivityPreferencesSecurityBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityPreferencesSecurity = ActivityPreferencesSecurityBinding.inflate(layoutInflater)
        setContentView(ActivityPreferencesSecurity.root)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        // The logged value itself is ignored: each new entry only triggers showDebugMsg with this
        // activity, and only while the activity is at least started.
        _mainViewModel.lastLog.observe(this) {
            _mainViewModel.showDebugMsg(this)
        }

        // Délais d'attente en millisecondes
        val commonTimeoutForm = arrayOf(
            ComboBoxItem("10000", "10 s"),
            ComboBoxItem("20000", "20 s"),
            ComboBoxItem("30000", "30 s"),
            ComboBoxItem("60000", "1 min"),
            ComboBoxItem("120000", "2 min")
        )
        // Import gets a longer range than the common timeout, from 1 to 30 minutes; for example,
        // the code 300000 is the third entry, shown as 5 min.
        val importTimeoutForm = arrayOf(
            ComboBoxItem("60000", "1 min"),
            ComboBoxItem("120000", "2 min"),
            ComboBoxItem("300000", "5 min"),
            ComboBoxItem("600000", "10 min"),
            ComboBoxItem("1800000", "30 min")
        )
        // Nombre maximum de lignes de log
        val maxLogsForm = arrayOf(
            ComboBoxItem("100", "100"),
            ComboBoxItem("500", "500"),
            ComboBoxItem("1000", "1000"),
            ComboBoxItem("5000", "5000"),
            ComboBoxItem("10000", "10000")
        )
        // Délai entre deux caractères de l'envoi clavier, en millisecondes (0 = aucun)
        val delaiInterCarForm = arrayOf(
            ComboBoxItem("0", "0"),
            ComboBoxItem("10", "10"),
            ComboBoxItem("20", "20"),
            ComboBoxItem("50", "50"),
            ComboBoxItem("100", "100"),
            ComboBoxItem("200", "200"),
            ComboBoxItem("500", "500")
        )
        // Séparateur décimal de l'export CSV
        val csvSepForm = arrayOf(
            ComboBoxItem("", getString(R.string.Aucun3)),
            ComboBoxItem(",", ","),
            ComboBoxItem(".", ".")
        )

        with(ActivityPreferencesSecurity) {
            // Couleurs selon le mode monochrome
            val color = ContextCompat.getColor(root.context, if (_params.mode_monochrome) R.color.Affiche_Font_Gris else R.color.Parametres_Systeme)
            // The monochrome mode is read from the snapshot, so ticking the monochrome box on this
            // screen only changes these colors the next time the screen opens.
            listOf(titreModeMonochrome, titreTimeout, timeoutGeneral, sessionFermee, delaiInterCarLib,
                visuelExportCsvLibelle, visuelExportPdfLibelle).forEach { it.setBackgroundColor(color) }

            // Only the password field is given a change callback here; the CSV fields get their
            // watchers further down.
            MainViewModel.initEditText(preferencesPassword, _params.preferencesSecurityCode, EditTextChangedReference(this@PreferencesSecurityActivity))
            MainViewModel.initSpinner(root.context, commonTimeoutSpinner, commonTimeoutForm, _params.common_timeout)
            MainViewModel.initSpinner(root.context, importTimeoutSpinner, importTimeoutForm, _params.import_timeout)
            MainViewModel.initSpinner(root.context, securityMaxLogsSpinner, maxLogsForm, _params.log_max_line)
            MainViewModel.initSpinner(root.context, delaiInterCar, delaiInterCarForm, _params.delai_inter_car)
            MainViewModel.initSpinner(root.context, paramExportCsvSep, csvSepForm, _params.param_export_csv_sep)
            MainViewModel.initCheckbox(securityModeMonochrome, _params.mode_monochrome)
            MainViewModel.initCheckbox(securityDebugCheckbox, _params.debug)
            // Of the five checkboxes, only these last three get callbacks; changing the debug or
            // monochrome box triggers nothing until onPause saves it.
            MainViewModel.initCheckbox(securityDeleteLogs, _params.clearLogsAfterExport, CheckboxCallbackReference(this@PreferencesSecurityActivity))
            MainViewModel.initCheckbox(visuelExportCsv, _params.visuel_export_csv, CheckboxCallbackCsvReference(this@PreferencesSecurityActivity))
            MainViewModel.initCheckbox(visuelExportPdf, _params.visuel_export_pdf, CheckboxCallbackPdfReference(this@PreferencesSecurityActivity))
            // Visibility is set once here from the initial checked state; after that,
            // checkboxCallbackCsv keeps it in step with the box.
            visuelParamExportCsv.visibility = if (visuelExportCsv.isChecked) View.VISIBLE else View.GONE

            // Options de l'export CSV, chacune avec son filtre de saisie
            MainViewModel.initEditText(paramExportCsvSepChamp, _params.param_export_csv_sep_champ)
            MainViewModel.initEditText(paramExportCsvSepLigne, _params.param_export_csv_sep_ligne)
            MainViewModel.initEditText(paramExportCsvSepStartFile, _params.param_export_csv_start_file)
            MainViewModel.initEditText(paramExportCsvSepStartLine, _params.param_export_csv_start_line)
            MainViewModel.initEditText(paramExportCsvEndFileLigne, _params.param_export_csv_end_file_ligne)
            MainViewModel.initEditText(paramExportCsvPersoLigne, _params.param_export_csv_perso_ligne)
            MainViewModel.initEditText(paramExportCsvApplicationOpen, _params.param_export_csv_application_open)
            MainViewModel.initEditText(paramExportCsvSepClipboard, _params.param_export_csv_sep_clipboard)
            // Each field gets its own watcher instance; the first five fields share the separator
            // watcher class, and the last three each have a class of their own.
            paramExportCsvSepChamp.addTextChangedListener(CsvSeparatorTextWatcher())
            paramExportCsvSepLigne.addTextChangedListener(CsvSeparatorTextWatcher())
            paramExportCsvSepStartFile.addTextChangedListener(CsvSeparatorTextWatcher())
            paramExportCsvSepStartLine.addTextChangedListener(CsvSeparatorTextWatcher())
            paramExportCsvEndFileLigne.addTextChangedListener(CsvSeparatorTextWatcher())
            paramExportCsvPersoLigne.addTextChangedListener(CsvCustomLineTextWatcher())
            paramExportCsvApplicationOpen.addTextChangedListener(CsvOpeningApplicationTextWatcher())
            paramExportCsvSepClipboard.addTextChangedListener(CsvClipboardSeparatorTextWatcher())

            // Export des logs
            securityExportLogs.setOnClickListener {
                // This button stays enabled while runExportLogs runs, unlike the configuration
                // export and import buttons below.
                GlobalScope.launch(Dispatchers.Main) { runExportLogs() }
            }
            // Export de la configuration ; runExportConfig réactive le bouton
            securityExportParams.setOnClickListener {
                // Disabled and relabelled before the coroutine is queued, so a second tap cannot
                // start another export while this one is pending.
                securityExportParams.isEnabled = false
                securityExportParams.text = getString(R.string.Veuillez_patienter)
                GlobalScope.launch(Dispatchers.Main) { runExportConfig() }
            }
            // Import de la configuration ; ImportConfigCoroutine réactive le bouton
            securityImportParams.setOnClickListener {
                securityImportParams.isEnabled = false
                securityImportParams.text = getString(R.string.Veuillez_patienter)
                GlobalScope.launch(Dispatchers.Main) { ImportConfigCoroutine(this@PreferencesSecurityActivity).run() }
            }
            // Réinitialisation de tous les paramètres, après confirmation
            securityResetParams.setOnClickListener {
                _mainViewModel.createAlert(this@PreferencesSecurityActivity, getString(R.string.Réinitialisation_des_paramètres), getString(R.string.Voulez_vous_vraiment_réinitialiser_les_paramètres), getString(R.string.Non4), getString(R.string.Oui4), null, ResetAllParametersAction(this@PreferencesSecurityActivity))
            }
        }
        // Called after the delete-logs checkbox is initialised, because the label depends on
        // whether deletion is checked.
        setLogExportButtonText()

        // Un import ou une réinitialisation change les paramètres enregistrés : l'écran les reprend,
        // pour ne pas les écraser en le quittant.
        _mainViewModel.parameters.observe(this) { params: ParametersEntity ->
            showParameters(params)
        }
    }

    /**
     * Place les valeurs des paramètres dans les contrôles de l'écran.
     */
    private fun showParameters(params: ParametersEntity) {
        // Sets every control from the entity it is given, without going through _params. The
        // LiveData observer also calls it once with the current value as soon as the activity
        // starts. setText runs the watchers added in onCreate, so loaded values pass through the
        // same watchers as typed text.
        with(ActivityPreferencesSecurity) {
            preferencesPassword.setText(params.preferencesSecurityCode)
            MainViewModel.selectSpinnerItem(commonTimeoutSpinner, params.common_timeout)
            MainViewModel.selectSpinnerItem(importTimeoutSpinner, params.import_timeout)
            MainViewModel.selectSpinnerItem(securityMaxLogsSpinner, params.log_max_line)
            MainViewModel.selectSpinnerItem(delaiInterCar, params.delai_inter_car)
            MainViewModel.selectSpinnerItem(paramExportCsvSep, params.param_export_csv_sep)
            securityModeMonochrome.isChecked = params.mode_monochrome
            securityDebugCheckbox.isChecked = params.debug
            securityDeleteLogs.isChecked = params.clearLogsAfterExport
            visuelExportCsv.isChecked = params.visuel_export_csv
            visuelExportPdf.isChecked = params.visuel_export_pdf
            paramExportCsvSepChamp.setText(params.param_export_csv_sep_champ)
            paramExportCsvSepLigne.setText(params.param_export_csv_sep_ligne)
            paramExportCsvSepStartFile.setText(params.param_export_csv_start_file)
            paramExportCsvSepStartLine.setText(params.param_export_csv_start_line)
            paramExportCsvEndFileLigne.setText(params.param_export_csv_end_file_ligne)
            paramExportCsvPersoLigne.setText(params.param_export_csv_perso_ligne)
            paramExportCsvApplicationOpen.setText(params.param_export_csv_application_open)
            paramExportCsvSepClipboard.setText(params.param_export_csv_sep_clipboard)
        }
    }

    /**
     * Remet les valeurs de l'ouverture de l'écran ; elles sont enregistrées en le quittant.
     */
    fun resetParameters() {
        // Reuses showParameters with the opening snapshot, so nothing is written here; the
        // restored values reach the database only through onPause.
        showParameters(_params)
    }

    /**
     * Remet tous les paramètres à leurs valeurs par défaut, sauf la connexion au serveur et
     * l'identité du PDA. L'écran reprend les nouvelles valeurs par son observateur.
     */
    fun resetAllParameters() {
        // Builds a new entity from only seven named arguments. Every other field therefore takes
        // its ParametersEntity constructor default instead of being copied.
        GlobalScope.launch(Dispatchers.Main) {
            val params = _mainViewModel.parameters.value!!
            _mainViewModel.bdd.parameters().createOrUpdateParameters(
                ParametersEntity(
                    id = params.id,
                    webserviceHost = params.webserviceHost,
                    webservicePort = params.webservicePort,
                    webserviceUser = params.webserviceUser,
                    webservicePassword = params.webservicePassword,
                    applicationUUID = params.applicationUUID,
                    numPda = params.numPda
                )
            )
        }
    }

    /**
     * Libellé du bouton d'export des logs : nombre de logs, et suppression si elle est cochée.
     */
    fun setLogExportButtonText() {
        GlobalScope.launch(Dispatchers.Main) {
            // The count is the format argument of whichever string is chosen; for example, 42 logs
            // with deletion checked gives Exporter_et_supprimer_les_logs formatted with 42.
            val count = _mainViewModel.bdd.logs().count()
            with(ActivityPreferencesSecurity) {
                securityExportLogs.text = getString(
                    if (securityDeleteLogs.isChecked) R.string.Exporter_et_supprimer_les_logs else R.string.Exporter_les_logs,
                    count
                )
            }
        }
    }

    /**
     * Case "supprimer les logs" : le libellé du bouton d'export suit.
     */
    fun checkboxCallback(checkbox: CheckBox) {
        // The identity of the checkbox, not its state, selects the action, and any other checkbox
        // passed in is ignored. Each call rebuilds the label with a fresh log count.
        if (checkbox == ActivityPreferencesSecurity.securityDeleteLogs) setLogExportButtonText()
    }

    /**
     * Export CSV : ses options ne sont visibles que s'il est coché ; il exclut l'export PDF.
     */
    fun checkboxCallbackCsv(checkbox: CheckBox) {
        with(ActivityPreferencesSecurity) {
            // GONE hides the options without keeping their space. Checking CSV clears PDF, while
            // unchecking CSV leaves PDF as it is.
            visuelParamExportCsv.visibility = if (checkbox.isChecked) View.VISIBLE else View.GONE
            if (checkbox.isChecked) visuelExportPdf.isChecked = false
        }
    }

    /**
     * Export PDF : il exclut l'export CSV.
     */
    fun checkboxCallbackPdf(checkbox: CheckBox) {
        // Mirrors checkboxCallbackCsv: checking PDF clears CSV, and unchecking PDF leaves both
        // boxes unchecked.
        if (checkbox.isChecked) ActivityPreferencesSecurity.visuelExportCsv.isChecked = false
    }

    /**
     * Mot de passe des paramètres : un espace saisi est retiré, le mot de passe étant comparé tel
     * quel à l'entrée des paramètres.
     */
    fun edittextAfterTextChangedCallback(edittext: EditText, s: Editable) {
        // Only the password field is filtered. indexOf finds the first space and delete edits the
        // same Editable, so for example "ab c" becomes "abc".
        if (edittext == ActivityPreferencesSecurity.preferencesPassword) {
            val i = s.indexOf(' ')
            if (i >= 0) s.delete(i, i + 1)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.preference_menu, menu)
        MenuCompat.setGroupDividerEnabled(menu, true)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Réinitialiser les paramètres courants, après confirmation
            R.id.preference_server_reset -> {
                _mainViewModel.createAlert(this, getString(R.string.Réinitialisation_des_paramètres), getString(R.string.Voulez_vous_vraiment_réinitialiser_les_paramètres), getString(R.string.Non4), getString(R.string.Oui4), null, ResetParametersReference(this))
                // Returning true marks the item as handled once the alert has been requested.
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        // Up behaves like Back, so leaving this way also passes through onPause and saves the
        // screen.
        onBackPressed()
        return true
    }

    /**
     * Enregistre les valeurs de l'écran, copiées sur les paramètres du moment.
     */
    override fun onPause() {
        // Runs on every pause, not only when the screen is left, so moving the app to the
        // background also saves.
        super.onPause()
        // The controls are read when the coroutine runs on the main thread. The copy is taken from
        // parameters.value at that moment, so fields owned by other screens keep their current
        // values.
        GlobalScope.launch(Dispatchers.Main) {
            with(ActivityPreferencesSecurity) {
                // Spinner values are converted to the entity types: the timeouts with toLong, the
                // log line count and the inter-character delay with toInt, while the CSV decimal
                // separator is stored as returned. For example, the 2 min entry gives 120000L.
                _mainViewModel.bdd.parameters().createOrUpdateParameters(
                    _mainViewModel.parameters.value!!.copy(
                        preferencesSecurityCode = preferencesPassword.text.toString(),
                        common_timeout = MainViewModel.getSpinnerValue(commonTimeoutSpinner, _params.common_timeout).toLong(),
                        import_timeout = MainViewModel.getSpinnerValue(importTimeoutSpinner, _params.import_timeout).toLong(),
                        log_max_line = MainViewModel.getSpinnerValue(securityMaxLogsSpinner, _params.log_max_line).toInt(),
                        delai_inter_car = MainViewModel.getSpinnerValue(delaiInterCar, _params.delai_inter_car).toInt(),
                        debug = securityDebugCheckbox.isChecked,
                        clearLogsAfterExport = securityDeleteLogs.isChecked,
                        mode_monochrome = securityModeMonochrome.isChecked,
                        visuel_export_csv = visuelExportCsv.isChecked,
                        visuel_export_pdf = visuelExportPdf.isChecked,
                        param_export_csv_sep = MainViewModel.getSpinnerValue(paramExportCsvSep, _params.param_export_csv_sep),
                        param_export_csv_sep_champ = paramExportCsvSepChamp.text.toString(),
                        param_export_csv_sep_ligne = paramExportCsvSepLigne.text.toString(),
                        param_export_csv_start_file = paramExportCsvSepStartFile.text.toString(),
                        param_export_csv_start_line = paramExportCsvSepStartLine.text.toString(),
                        param_export_csv_end_file_ligne = paramExportCsvEndFileLigne.text.toString(),
                        param_export_csv_perso_ligne = paramExportCsvPersoLigne.text.toString(),
                        param_export_csv_application_open = paramExportCsvApplicationOpen.text.toString(),
                        param_export_csv_sep_clipboard = paramExportCsvSepClipboard.text.toString()
                    )
                )
            }
        }
    }
}
