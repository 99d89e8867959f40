package melnora.mgpda.activities.preferences

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.MenuCompat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import melnora.mgpda.R
import melnora.mgpda.activities.MainViewModel
import melnora.mgpda.core.Webservice
import melnora.mgpda.databinding.ActivityPreferencesServerBinding

/**
 * Paramètres de connexion au serveur : adresse, port, utilisateur et mot de passe du webservice.
 * Les valeurs sont enregistrées avant chaque test de connexion et en quittant l'écran.
 */
class PreferencesServerActivity : AppCompatActivity() {
    val _mainViewModel = MainViewModel.instance!!
    private val _params = _mainViewModel.parameters.value!!

    lateinit var ActivityPreferencesServer: ActivityPreferencesServerBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityPreferencesServer = ActivityPreferencesServerBinding.inflate(layoutInflater)
        setContentView(ActivityPreferencesServer.root)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        _mainViewModel.lastLog.observe(this) {
            _mainViewModel.showDebugMsg(this)
        }

        with(ActivityPreferencesServer) {
            // Couleurs selon le mode monochrome
            val color = ContextCompat.getColor(root.context, if (_params.mode_monochrome) R.color.Affiche_Font_Gris else R.color.Parametres_Serveur)
            preferenceServeurAdresse.setBackgroundColor(color)
            preferenceServeurPort.setBackgroundColor(color)
            preferenceServeurUser.setBackgroundColor(color)
            preferenceServeurPass.setBackgroundColor(color)

            // Adresse, port, utilisateur et mot de passe du serveur
            MainViewModel.initEditText(serverHost, _params.webserviceHost, null, null, ServerEditTextKeyCallback(this@PreferencesServerActivity))
            MainViewModel.initEditText(createProductDesignation, _params.webservicePort, null, null, ServerEditTextKeyCallback(this@PreferencesServerActivity))
            MainViewModel.initEditText(createProductFournisseur, _params.webserviceUser, null, null, ServerEditTextKeyCallback(this@PreferencesServerActivity))
            MainViewModel.initEditText(createProductTva, _params.webservicePassword, null, null, ServerEditTextKeyCallback(this@PreferencesServerActivity))

            // Test de la connexion avec les valeurs saisies ; testServerConnection réactive le bouton
            serverTestButton.setOnClickListener {
                _mainViewModel.closeTextEditor(it.windowToken)
                serverTestButton.isEnabled = false
                serverTestButton.text = getString(R.string.Veuillez_patienter)
                GlobalScope.launch(Dispatchers.Main) {
                    saveParameters()
                    testServerConnection()
                }
            }
        }
    }

    /**
     * Enregistre les valeurs saisies et les applique aux appels du webservice.
     */
    private suspend fun saveParameters() {
        with(ActivityPreferencesServer) {
            val params = _mainViewModel.parameters.value!!.copy(
                webserviceHost = serverHost.text.toString().trim(),
                webservicePort = createProductDesignation.text.toString().trim(),
                webserviceUser = createProductFournisseur.text.toString().trim(),
                webservicePassword = createProductTva.text.toString()
            )
            _mainViewModel.bdd.parameters().createOrUpdateParameters(params)
            // La valeur en mémoire suit tout de suite : le test de connexion la relit
            _mainViewModel.parameters.value = params
            Webservice.setSettings(params.webserviceHost, params.webservicePort, params.webserviceUser, params.webservicePassword)
        }
    }

    /**
     * Remet les valeurs de l'ouverture de l'écran ; elles sont enregistrées en le quittant.
     */
    fun resetParameters() {
        with(ActivityPreferencesServer) {
            serverHost.setText(_params.webserviceHost)
            createProductDesignation.setText(_params.webservicePort)
            createProductFournisseur.setText(_params.webserviceUser)
            createProductTva.setText(_params.webservicePassword)
        }
    }

    /**
     * Entrée (au relâchement) ferme le clavier ; les autres touches suivent leur cours.
     */
    fun editTextKeyCallback(editText: EditText, keyCode: Int, event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
            _mainViewModel.closeTextEditor(editText.windowToken)
            return true
        }
        return false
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
                _mainViewModel.createAlert(this, getString(R.string.Réinitialisation_des_paramètres), getString(R.string.Voulez_vous_vraiment_réinitialiser_les_paramètres), getString(R.string.Non4), getString(R.string.Oui4), null, ServerResetParametersCallback(this))
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Enregistrement des valeurs saisies
        GlobalScope.launch(Dispatchers.Main) {
            saveParameters()
        }
    }
}
