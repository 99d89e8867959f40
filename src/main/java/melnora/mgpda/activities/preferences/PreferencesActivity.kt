/*
 * Shows a settings menu whose five buttons each open a separate settings screen, gated by a
 * password panel whenever a security code is stored in the shared parameters. Everything is wired
 * in onCreate: the view binding is inflated, the button colours are chosen, the password check is
 * attached, the optional redirect to the security screen is handled, and the button listeners are
 * set. State comes from the MainViewModel singleton, which must exist before this activity is
 * constructed. When the activity is destroyed, it asks the view model to release its preferences
 * LiveData.
 */
package melnora.mgpda.activities.preferences

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import melnora.mgpda.R
import melnora.mgpda.activities.MainViewModel
import melnora.mgpda.databinding.ActivityPreferencesBinding
import melnora.mgpda.entities.ParametersEntity

class PreferencesActivity : AppCompatActivity() {
    /**
     * Set in onCreate; reading it before inflation throws UninitializedPropertyAccessException.
     */
    private lateinit var ActivityPreferences: ActivityPreferencesBinding
    /**
     * Evaluated at construction, so MainViewModel.instance must already be set or the !! throws.
     */
    private val _mainViewModel = MainViewModel.instance!!
    /**
     * Holds the object that parameters held when the activity was built; the cast throws if that
     * value is null. A later replacement of the LiveData value is not seen here.
     */
    private val _params = _mainViewModel.parameters.value as ParametersEntity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityPreferences = ActivityPreferencesBinding.inflate(layoutInflater)
        val orders = ActivityPreferences.root
        setContentView(orders)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // Bound to this activity's lifecycle, so every new lastLog value while the screen is
        // active triggers a debug message.
        _mainViewModel.lastLog.observe(this) {
            _mainViewModel.showDebugMsg(this)
        }
        MainViewModel.initColors(this)
        // Adaptation des couleurs des boutons s'il est souhaité de rester en mode monochrome
        ActivityPreferences.apply {
            // Monochrome mode alternates dark and light grey from button to button, so
            // neighbouring buttons stay distinguishable.
            if (_params.mode_monochrome) {
                serverButton.setBackgroundColor(ContextCompat.getColor(ActivityPreferences.root.context, R.color.Affiche_Font_Gris))
                datasButton.setBackgroundColor(ContextCompat.getColor(ActivityPreferences.root.context, R.color.Affiche_Font_Gris_Clair))
                ordersButton.setBackgroundColor(ContextCompat.getColor(ActivityPreferences.root.context, R.color.Affiche_Font_Gris))
                piecesButton.setBackgroundColor(ContextCompat.getColor(ActivityPreferences.root.context, R.color.Affiche_Font_Gris_Clair))
                securityButton.setBackgroundColor(ContextCompat.getColor(ActivityPreferences.root.context, R.color.Affiche_Font_Gris))
            } else {
            serverButton.setBackgroundColor(ContextCompat.getColor(ActivityPreferences.root.context, R.color.Parametres_Serveur))
            datasButton.setBackgroundColor(ContextCompat.getColor(ActivityPreferences.root.context, R.color.Parametres_Donnees))
            ordersButton.setBackgroundColor(ContextCompat.getColor(ActivityPreferences.root.context, R.color.Parametres_Commandes))
            piecesButton.setBackgroundColor(ContextCompat.getColor(ActivityPreferences.root.context, R.color.Parametres_Pieces))
            securityButton.setBackgroundColor(ContextCompat.getColor(ActivityPreferences.root.context, R.color.Parametres_Systeme))
            }
        }
        // Si on n'a pas de mot de passe, on peut afficher directement les paramètred
        if (_params.preferencesSecurityCode == "") {
            // Only one of the two layouts is made visible here; the other keeps whatever
            // visibility the layout file gives it.
            ActivityPreferences.preferencesLayout.visibility = View.VISIBLE
        } else {
            ActivityPreferences.preferencesPasswordLayout.visibility = View.VISIBLE
        }

        // Vérification du mot de passe. Note: un mot de passe maître est toujours
        // accepté, il permet d'ouvrir les paramètres dans tous les cas.
        ActivityPreferences.preferencesPasswordButton.setOnClickListener {
            _mainViewModel.closeTextEditor(it.windowToken)
            val password = _params.preferencesSecurityCode
            // The typed text opens the menu if it equals either the stored code or the fixed
            // literal compared here.
            if (ActivityPreferences.preferencesPasswordText.text.toString() != password && ActivityPreferences.preferencesPasswordText.text.toString() != "MASTER_PASSWORD") {
                // On a mismatch the field is cleared so the next attempt starts from empty, and
                // the toast is shown with the view model's context.
                ActivityPreferences.preferencesPasswordText.setText("")
                Toast.makeText(
                    MainViewModel.instance!!.context,
                    getString(R.string.Le_mot_de_passe_semble_invalide),
                    Toast.LENGTH_LONG
                ).show()
            } else {
                // INVISIBLE hides the password panel but keeps its space in the layout.
                ActivityPreferences.preferencesPasswordLayout.visibility = View.INVISIBLE
                ActivityPreferences.preferencesLayout.visibility = View.VISIBLE
            }
        }

        // Cas où l'activité a été lancée pour ouvrir directement les paramètres de sécurité
        var lanceur = ""
        val extras = intent.extras
        // A missing extras bundle or a missing "lanceur" key both leave lanceur as "".
        if (extras != null) { lanceur = extras.getString("lanceur") ?: "" }
        if (lanceur == "PreferencesSecurityActivity") {
            startActivity(Intent(this, PreferencesSecurityActivity::class.java))
            // Closes this menu right after starting the security screen, so going back from that
            // screen does not return here.
            this.onBackPressed()
        }

        // Si lancement de l'activité de paramètres serveur
        ActivityPreferences.serverButton.setOnClickListener {
            startActivity(Intent(this, PreferencesServerActivity::class.java))
        }

        // Si lancement de l'activité de paramètres de données
        ActivityPreferences.datasButton.setOnClickListener {
            startActivity(Intent(this, PreferencesCommonActivity::class.java))
        }

        // Si lancement de l'activité de paramètres de commandes
        ActivityPreferences.ordersButton.setOnClickListener {
            startActivity(Intent(this, PreferencesOrderActivity::class.java))
        }

        // Si lancement de l'activité de paramètres de pièces
        ActivityPreferences.piecesButton.setOnClickListener {
            startActivity(Intent(this, PreferencesPieceActivity::class.java))
        }

        // Si lancement de l'activité de paramètres de sécurité
        ActivityPreferences.securityButton.setOnClickListener {
            startActivity(Intent(this, PreferencesSecurityActivity::class.java))
        }

        // Action selon l'état courant de la session
        if (_mainViewModel.session.state.value == 1) {
            GlobalScope.launch(Dispatchers.Main, block = OnCreateCoroutine(null) as suspend CoroutineScope.() -> Unit)
        }
    }

    /**
     * Makes the action-bar up arrow behave exactly like the back button.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onPause() {
        super.onPause()
        // Passing 0, 0 turns off the transition animation when this screen is left or covered.
        overridePendingTransition(0, 0)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Libération des LiveData des préférences
        _mainViewModel.preferences.unloadAllLiveData()
    }
}
