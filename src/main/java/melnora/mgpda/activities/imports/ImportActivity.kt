/*
 * Refreshes the local databases through the shared MainViewModel's import model and shows each
 * count or error in its own row. onCreate builds the view, colours the two buttons by the
 * monochrome setting and starts a run at once; the session button reruns it after a failure. The
 * run is a coroutine on the main dispatcher kept in _job, so the cancel button can stop it before
 * closing. Success records the import and, when the caller asked for autoClose, closes the screen.
 */
package melnora.mgpda.activities.imports

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import melnora.mgpda.R
import melnora.mgpda.activities.MainViewModel
import melnora.mgpda.databinding.ActivityImportBinding

/**
 * Mise à jour des bases locales : articles, prix, stock, clients puis fournisseurs. Avec autoClose,
 * l'écran se ferme seul quand tout a réussi.
 */
class ImportActivity : AppCompatActivity() {

    private lateinit var ActivityImport: ActivityImportBinding
    /**
     * Read when the activity is constructed, so MainViewModel.instance must already be set.
     */
    private val _mainViewModel = MainViewModel.instance!!
    /**
     * Read once at construction; only the monochrome flag is used, and the parameters value must
     * be non-null before this screen opens.
     */
    private val _params = _mainViewModel.parameters.value!!
    private var _autoClose = false
    private var _job: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityImport = ActivityImportBinding.inflate(layoutInflater)
        setContentView(ActivityImport.root)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        title = getString(R.string.Mise_a_jour_des_bases)

        with(ActivityImport) {
            if (_params.mode_monochrome) {
                sessionButton.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Gris_Fonce))
                cancelButton.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Gris_Fonce))
            } else {
                sessionButton.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Bouton_Plus))
                cancelButton.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Bouton_Moins))
            }
            sessionButton.setOnClickListener { runImport() }
            // Annuler arrête l'import en cours ; les tables déjà remplacées le restent
            cancelButton.setOnClickListener {
                _job?.cancel()
                finish()
            }
        }

        _mainViewModel.lastLog.observe(this) { _mainViewModel.showDebugMsg(this) }

        // A missing extras bundle or missing key gives false, so by default the screen stays open
        // after success.
        _autoClose = intent.extras?.getBoolean("autoClose") ?: false
        runImport()
    }

    private fun runImport() {
        with(ActivityImport) {
            // Hidden while running and shown again only on failure, so a rerun cannot start while
            // _job is still active.
            sessionButton.visibility = View.GONE
            message.text = getString(R.string.Mise_a_jour_des_bases_en_cours)
            listOf(productsResult, productsPriceResult, productsStockResult, customersResult, suppliersResult).forEach { it.text = "" }
        }
        _job = GlobalScope.launch(Dispatchers.Main) {
            val model = _mainViewModel.import
            with(ActivityImport) {
                // Prix et stock ne sont lus que si les articles ont été importés
                var ok = showResult(productsResult, model.importProducts(), R.string.articles)
                ok = ok && showResult(productsPriceResult, model.majPrices(), R.string.prix_mis_a_jour)
                ok = ok && showResult(productsStockResult, model.majStock(false), R.string.stocks_mis_a_jour)
                // Customers and suppliers call showResult before testing ok, so they always run;
                // for example, if importProducts returns a negative code, prices and stock are
                // skipped but both still import and ok stays false.
                ok = showResult(customersResult, model.importCustomers(), R.string.clients) && ok
                ok = showResult(suppliersResult, model.importSuppliers(), R.string.fournisseurs) && ok

                if (ok) {
                    // Reached only when all five results are zero or more.
                    model.setImportDone()
                    message.text = getString(R.string.Mise_a_jour_des_bases_terminee)
                    cancelButton.text = getString(R.string.Retour)
                    if (_autoClose) finish()
                } else {
                    message.text = getString(R.string.Mise_a_jour_des_bases_incomplete)
                    sessionButton.visibility = View.VISIBLE
                }
            }
        }
    }

    // Affiche "<n> <libellé>" ou le texte de l'erreur ; renvoie false en cas d'erreur.
    private fun showResult(view: TextView, result: Int, label: Int): Boolean {
        // Failures arrive as a negated code, so -2 shows getErrorText(2); zero is a success and
        // shows "0 " followed by the label.
        view.text = if (result >= 0) "$result " + getString(label) else _mainViewModel.getErrorText(-result)
        return result >= 0
    }

    override fun onSupportNavigateUp(): Boolean {
        // The up arrow behaves like the system back action.
        onBackPressed()
        return true
    }
}
