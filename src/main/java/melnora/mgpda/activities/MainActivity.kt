/*
 * Main menu screen: it binds the layout, watches session state, the current executant and the
 * parameters through MainViewModel, and starts the other screens. Each time the parameters change,
 * they are pushed to Webservice. The first launch, marked by an empty application UUID, triggers a
 * parameter sync. Later launches trigger a session refresh instead. The session state (0 closed, 1
 * open) decides the button texts, colours, enabled flags and the window title. The language code
 * is read before the observers are registered because the parameters observer uses it to choose
 * the server port.
 */
package melnora.mgpda.activities

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import melnora.mgpda.R
import melnora.mgpda.activities.executant.ExecutantActivity
import melnora.mgpda.activities.orders.OrderScanActivity
import melnora.mgpda.activities.orders.OrdersListActivity
import melnora.mgpda.activities.pieces.PieceSelectionActivity
import melnora.mgpda.activities.preferences.PreferencesActivity
import melnora.mgpda.activities.sessions.SessionActivity
import melnora.mgpda.core.Webservice
import melnora.mgpda.databinding.ActivityMainBinding
import melnora.mgpda.databinding.MainAboutLayoutBinding
import melnora.mgpda.entities.ParametersEntity

class MainActivity : AppCompatActivity() {

    /**
     * View binding for the main layout, assigned in onCreate before any observer or listener
     * touches a view.
     */
    internal lateinit var ActivityMain : ActivityMainBinding
    /**
     * Binding for the About dialog, inflated again each time that menu item is chosen.
     */
    private lateinit var MainAboutLayout : MainAboutLayoutBinding

    /**
     * Lazily obtained ViewModel scoped to this activity, so it is only created on first access
     * from onCreate's observers.
     */
    private val mainViewModel : MainViewModel by lazy {
        ViewModelProviders.of(this).get(MainViewModel::class.java)
    }

    @Override
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inflate and set the content view first, because every later step reads views through
        // ActivityMain.
        ActivityMain = ActivityMainBinding.inflate(layoutInflater)
        setContentView(ActivityMain.root)

        // Locks the screen in portrait.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // Passing 0 for both animations shows this screen without a transition.
        overridePendingTransition(0, 0)

        // Stores the device's ANDROID_ID in the shared deviceID variable.
        deviceID = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
        title = "MgPDA v10.8"

        // Keeps the language of the first locale, such as "en", in langage so the parameters
        // observer can pick the server port from it.
        val lc = application.applicationContext.resources.configuration.locales
        langage = lc.get(0).language
        title = "MgPDA v10.8"

        // Nothing is redrawn until parameters are loaded, because the block only runs through
        // parameters?.let.
        mainViewModel.session.state.observe(this) { state: Int ->
            val parameters = mainViewModel.parameters.value

            parameters?.let {
                // Called on every state emission before the display is refreshed.
                mainViewModel.affecteCustomSerchProduct()
                // Passe en monochrome si besoin.
                if (parameters.mode_monochrome) {
                    ActivityMain.settingsButton.setBackgroundColor(ContextCompat.getColor(ActivityMain.root.context, R.color.Affiche_Font_Gris))
                    ActivityMain.piecesButton.setBackgroundColor(ContextCompat.getColor(ActivityMain.root.context, R.color.Affiche_Font_Gris_Clair))
                    // This inner state is re-read from the LiveData and shadows the lambda's
                    // state; both cases below then set the session button colour again.
                    val state = mainViewModel.session.state.value
                    if (state != 1){
                        ActivityMain.sessionButton.setBackgroundColor(ContextCompat.getColor(ActivityMain.root.context, R.color.Affiche_Font_Gris_Clair))
                    }else{
                        ActivityMain.sessionButton.setBackgroundColor(ContextCompat.getColor(ActivityMain.root.context, R.color.Affiche_Font_Gris))
                    }
                }else{
                    ActivityMain.settingsButton.setBackgroundColor(ContextCompat.getColor(ActivityMain.root.context, R.color.Bouton_Parametre))
                    ActivityMain.piecesButton.setBackgroundColor(ContextCompat.getColor(ActivityMain.root.context, R.color.Bouton_Activite))
                    val state = mainViewModel.session.state.value
                    if (state != 1){
                        ActivityMain.sessionButton.setBackgroundColor(ContextCompat.getColor(ActivityMain.root.context, R.color.Bouton_Session_Fermee))
                    }else{
                        ActivityMain.sessionButton.setBackgroundColor(ContextCompat.getColor(ActivityMain.root.context, R.color.Bouton_Session_Ouverte))
                    }
                }
                // Rafraichit l'affichage dans la fenêtre.
                when (state) {
                    // Session fermée.
                    0 -> {
                        // In the closed state, the Orders button is always disabled and the title
                        // gets the default executant code, if there is one.
                        ActivityMain.sessionButton.text = getString(R.string.open_session)
                        if (parameters.mode_monochrome) {
                            ActivityMain.sessionButton.setBackgroundColor(ContextCompat.getColor(ActivityMain.root.context, R.color.Affiche_Font_Gris_Clair))
                        }else{
                            ActivityMain.sessionButton.setBackgroundColor(ContextCompat.getColor(ActivityMain.root.context, R.color.Bouton_Session_Fermee))
                        }

                        // Désactive le bouton "Commandes".
                        ActivityMain.ordersButton.isEnabled = false

                        // Modifie le title.
                        var it = "MgPDA v10.8"
                        // Example: numPda 3 and defaultExecutantCode "X1" give "MgPDA v10.8 [3]
                        // X1"; numPda 0 and an empty code give the bare name.
                        if (parameters.numPda > 0) {
                            it = "MgPDA v10.8 [${parameters.numPda}]"
                        }
                        if(parameters.defaultExecutantCode != ""){
                            it += " ${parameters.defaultExecutantCode}"
                        }
                        title = it

                        // Désactive le bouton "Pièces" si une session est obligatoire.
                        if (!parameters.canCreatePieceWithoutSession) {
                            // The Pieces button is only disabled here and never re-enabled in this
                            // branch; re-enabling happens in the parameters observer.
                            ActivityMain.piecesButton.isEnabled = false
                        }

                        // Closing a session drops the selected executant.
                        mainViewModel.session.clearCurrentExecutant()
                    }

                    // Session ouverte.
                    1 -> {
                        ActivityMain.sessionButton.text = getString(R.string.close_session)
                        // Active le bouton "Commandes" si besoin.
                        if (parameters.orderEnabledInterdit) {
                            ActivityMain.ordersButton.isEnabled = false
                        } else if (parameters.orderEnabled) {
                            ActivityMain.ordersButton.isEnabled = true
                            }

                        if (parameters.mode_monochrome)
                        {
                            ActivityMain.sessionButton.setBackgroundColor(ContextCompat.getColor(ActivityMain.root.context, R.color.Affiche_Font_Gris))
                        }else{
                            ActivityMain.sessionButton.setBackgroundColor(ContextCompat.getColor(ActivityMain.root.context, R.color.Bouton_Session_Ouverte))
                        }

                        // Modifie le title.
                        if (parameters.numPda > 0) {
                            // Sets the title without an executant code. The forceExecutant branch
                            // below rebuilds it with the default code.
                            title = "MgPDA v10.8 [${parameters.numPda}]"
                        } else {
                            title = "MgPDA v10.8"
                        }
                        if(parameters.forceExecutant){
                            // With forceExecutant, every emission of the open state starts
                            // ExecutantActivity.
                            ActivityMain.root.context.startActivity(Intent(ActivityMain.root.context, ExecutantActivity::class.java))
                            var it = "MgPDA v10.8"
                            if (parameters.numPda > 0) {
                                it = "MgPDA v10.8 [${parameters.numPda}]"
                            }
                            if(parameters.defaultExecutantCode != ""){
                                it += " ${parameters.defaultExecutantCode}"
                            }
                            title = it
                            }
                        }
                    }
                }
        }

        // Rebuilds the title whenever the executant changes. The executant's own code wins; the
        // default code is used only when the executant is null.
        mainViewModel.session.currentExecutant.observe(this) { executant ->
            val parameters = mainViewModel.parameters.value as ParametersEntity
            var title = "MgPDA v10.8"
            if (parameters.numPda > 0) {
                title = "MgPDA v10.8 [${parameters.numPda}]"
            }
            executant?.let {executantValue ->
            title += " ${executantValue.code}"
            } ?: run {
                if(parameters.defaultExecutantCode != ""){
                    title += " ${parameters.defaultExecutantCode}"
                }
            }
            this.title = title
        }

        // Affiche les logs en mode debug.
        mainViewModel.lastLog.observe(this) {
            // Each new log entry is handed to showDebugMsg.
            mainViewModel.showDebugMsg(this@MainActivity)
        }

        // Observe les paramètres en cas de modification.
        mainViewModel.parameters.observe(this) { parameters ->
            var port = parameters.webservicePort
            // The adjusted host and port are what is passed to Webservice.setSettings below.
            val host = parameters.webserviceHost

            // Adapte le port du serveur par défaut selon la langue.
            if (port == "8070" && host == "203.0.113.181") {
                // Only the built-in default host/port pair is remapped: "en" moves to 8071 and
                // "es" to 8072. Any other language, host or port is used unchanged.
                if (langage == "en") {
                    port = "8071"
                }
                if (langage == "es") {
                    port = "8072"
                }
            }

            // Rempli les informations de connexion au webservice.
            Webservice.setSettings(
                    host,
                    port,
                    parameters.webserviceUser,
                    parameters.webservicePassword
                )

            // Première ouverture de l'application.
            if (parameters.applicationUUID == "") {

                // An empty applicationUUID means first launch: the flag is set and the parameter
                // sync runs instead of the session refresh.
                prem_ouverture = true
                GlobalScope.launch(Dispatchers.Main) {
                    launchParametersSync(this@MainActivity, parameters)
                }
            } else {
                // Rafraichit les observables si besoin.
                try {
                    // Launching on Dispatchers.Main from the main thread defers the refresh, so
                    // the restyling and button updates below run before it starts.
                    GlobalScope.launch(Dispatchers.Main) {
                        launchSessionRefresh(this@MainActivity)
                    }
                    // Uses the ViewModel's current value, which shadows the parameters passed to
                    // the observer.
                    mainViewModel.parameters.value?.let { parameters ->
                        if (parameters.mode_monochrome) {
                            ActivityMain.settingsButton.setBackgroundColor(
                                ContextCompat.getColor(
                                    ActivityMain.root.context,
                                    R.color.Affiche_Font_Gris
                                )
                            )
                            ActivityMain.piecesButton.setBackgroundColor(
                                ContextCompat.getColor(
                                    ActivityMain.root.context,
                                    R.color.Affiche_Font_Gris_Clair
                                )
                            )
                            val state = mainViewModel.session.state.value
                            if (state != 1) {
                                ActivityMain.sessionButton.setBackgroundColor(
                                    ContextCompat.getColor(
                                        ActivityMain.root.context,
                                        R.color.Affiche_Font_Gris_Clair
                                    )
                                )
                            } else {
                                ActivityMain.sessionButton.setBackgroundColor(
                                    ContextCompat.getColor(
                                        ActivityMain.root.context,
                                        R.color.Affiche_Font_Gris
                                    )
                                )
                            }
                        } else {
                            ActivityMain.settingsButton.setBackgroundColor(
                                ContextCompat.getColor(
                                    ActivityMain.root.context,
                                    R.color.Bouton_Parametre
                                )
                            )
                            ActivityMain.piecesButton.setBackgroundColor(
                                ContextCompat.getColor(
                                    ActivityMain.root.context,
                                    R.color.Bouton_Activite
                                )
                            )
                            val state = mainViewModel.session.state.value
                            if (state != 1) {
                                ActivityMain.sessionButton.setBackgroundColor(
                                    ContextCompat.getColor(
                                        ActivityMain.root.context,
                                        R.color.Bouton_Session_Fermee
                                    )
                                )
                            } else {
                                ActivityMain.sessionButton.setBackgroundColor(
                                    ContextCompat.getColor(
                                        ActivityMain.root.context,
                                        R.color.Bouton_Session_Ouverte
                                    )
                                )
                            }
                        }

                        // Modifie le title.
                        var it = "MgPDA v10.8"
                        // The executant code is appended only when the executant has a non-empty
                        // name; otherwise the default executant code is used, if set.
                        if (parameters.numPda > 0) {
                            it = "MgPDA v10.8 [${parameters.numPda}]"
                        }
                        val executant = mainViewModel.session.currentExecutant.value
                        if (executant != null && executant.name != "") {
                            it += " ${executant.code}"
                        } else if (parameters.defaultExecutantCode != "") {
                            it += " ${parameters.defaultExecutantCode}"
                        }
                        title = it
                    }
                } catch (_: Exception){}
                // Active le bouton "Commandes" si besoin.
                if (parameters.orderEnabled) {
                        // Orders are enabled only when orderEnabled is set and the session is open
                        // (state 1); orderEnabledInterdit is not checked here.
                        val state = mainViewModel.session.state.value
                        if (state == 1) {
                            ActivityMain.ordersButton.isEnabled = true
                        }
                    } else {
                        ActivityMain.ordersButton.isEnabled = false
                    }

                    //Active voire desactive le boutton Pièce lorsqu'on peut quand-meme creer une nvl piece meme si a une session en mode: commande forcé
                    if (parameters.pieceEnabled || parameters.orderEnabled) {
                        // Example: pieceEnabled true with canCreatePieceWithoutSession false
                        // leaves Pieces enabled only while state is 1. If both pieceEnabled and
                        // orderEnabled are false, the button is disabled whatever the session
                        // state.
                        if (parameters.canCreatePieceWithoutSession){
                            //Active le bouton
                            ActivityMain.piecesButton.isEnabled = true
                        }else{
                            val state = mainViewModel.session.state.value
                            ActivityMain.piecesButton.isEnabled = state == 1
                        }
                    } else {
                        ActivityMain.piecesButton.isEnabled = false
                    }

                    // Active les autres boutons
                    ActivityMain.settingsButton.isEnabled = true
                    // Settings and Session are re-enabled each time parameters are emitted after
                    // the first launch.
                    ActivityMain.sessionButton.isEnabled = true

                }
                // Runs on every parameters emission, on first launch as well.
                mainViewModel.purgeMaxLog()
            }

        // Bouton paramètre.
        ActivityMain.settingsButton.setOnClickListener {
            // Every button calls initColors before leaving this screen.
            MainViewModel.initColors(this)
            // The coroutine is only dispatched after startActivity below has been called.
            GlobalScope.launch(Dispatchers.Main) {
                launchSettingsClick(this@MainActivity)
            }
            startActivity(Intent(this, PreferencesActivity::class.java))
        }

        // Bouton commande(s).
        ActivityMain.ordersButton.setOnClickListener {
            MainViewModel.initColors(this)
            val parameters = mainViewModel.parameters.value as ParametersEntity
            // Both date-change flags are reset before any order screen opens.
            dateAgeAlmCliChange = false
            dateAgeAlmFouChange = false
            // List type "3" opens the scan screen; any other value, including an empty one, opens
            // the order list.
            if (parameters.orderListType == "3") {
                startActivity(Intent(this, OrderScanActivity::class.java))
            } else {
                startActivity(Intent(this, OrdersListActivity::class.java))
            }
        }

        // Bouton pièce(s).
        ActivityMain.piecesButton.setOnClickListener {
            // The coroutine is only dispatched after initColors and startActivity have run.
            GlobalScope.launch(Dispatchers.Main) {
                launchPiecesClick(this@MainActivity)
            }
            MainViewModel.initColors(this)
            startActivity(Intent(this, PieceSelectionActivity::class.java))
        }

        // Bouton session.
        ActivityMain.sessionButton.setOnClickListener {
            MainViewModel.initColors(this)
            startActivity(Intent(this, SessionActivity::class.java))
        }
    }

    @Override
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main_menu, menu)
        // Calling the super method after inflating keeps the base class's own menu handling.
        return super.onCreateOptionsMenu(menu)
    }

    @Override
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handled items return true; any other id is left to the base class.
        return when(item.itemId) {

            // Item "À propos".
            R.id.main_about_menu -> {
                // A new binding per opening, so the click listeners below are attached to the
                // views that are shown.
                MainAboutLayout = MainAboutLayoutBinding.inflate(layoutInflater)

                MainAboutLayout.aboutMail.setOnClickListener {
                    // The mail address is taken from the text displayed in the dialog, so it
                    // follows the layout's content.
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("mailto:${MainAboutLayout.aboutMail.text}")))
                }
                MainAboutLayout.aboutWebsite.setOnClickListener {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.software-vendor.example")))
                }

                // The inflated layout is shown as the body of an alert with a single OK button.
                mainViewModel.createAlert(this, "MgPDA v10.8", MainAboutLayout.root, "OK")

                true
            }

            // Item "Quitter".
            R.id.main_exit -> {
                // Only this activity is closed; other activities in the task are not finished
                // here.
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    // Création d'un canal de notification.
    private fun createNotificationChannel() {
        // NotificationChannel only exists from API 26 (Android O), so older devices skip channel
        // creation.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            val name = getString(R.string.channel_name)
            val descriptionText = getString(R.string.channel_description)
            // The channel id is fixed, so a second call targets the same channel; Android ignores
            // re-creating an existing channel with the same values.
            val channel = NotificationChannel("mgpda_channel_id", name, NotificationManager.IMPORTANCE_DEFAULT)
            channel.description = descriptionText

            // Enregistre le canal auprès du système.
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Registration has to happen before any notification is posted to this channel id.
            notificationManager.createNotificationChannel(channel)
        }
    }
}
