/*
 * Shows the lines of the selected piece and lets the user change how they are displayed or
 * synchronise the piece. onCreate colours the views, binds an adapter to the piece's lines and
 * observes the two display options in the piece view model. Tapping a header cycles its option,
 * and each change relabels that header and redraws every row. The sync button asks for
 * confirmation, and synchronize then saves, sends and, on success, starts a new piece of the same
 * type before closing.
 */
package melnora.mgpda.activities.pieces

import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import melnora.mgpda.R
import melnora.mgpda.activities.MainViewModel
import melnora.mgpda.databinding.ActivityPieceVerifyBinding

/**
 * Récapitulatif des lignes de la pièce en cours. Les en-têtes changent l'affichage (référence ou
 * désignation, prix unitaire ou de ligne HT/TTC) ; un appui sur une ligne y retourne.
 */
class PieceVerifyActivity : AppCompatActivity() {

    private lateinit var ActivityPieceVerify: ActivityPieceVerifyBinding
    /**
     * MainViewModel, its parameters and the selected piece must already be set.
     */
    private val _mainViewModel = MainViewModel.instance!!
    private val _params = _mainViewModel.parameters.value!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityPieceVerify = ActivityPieceVerifyBinding.inflate(layoutInflater)
        setContentView(ActivityPieceVerify.root)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        // The title comes from the intent, or is empty when the extra is absent.
        title = intent.extras?.getString("title") ?: ""

        with(ActivityPieceVerify) {
            if (_params.mode_monochrome) {
                btnPieceVerifyCancel.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Gris_Fonce))
                btnPieceVerifySyncronise.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Gris_Fonce))
                pieceRecyclerView.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Font_Gris_Clair))
            } else {
                btnPieceVerifyCancel.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Bouton_Moins))
                btnPieceVerifySyncronise.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Bouton_Plus))
                pieceRecyclerView.setBackgroundColor(ContextCompat.getColor(root.context, R.color.Affiche_Fond_Mauve_Tres_Clair))
            }
        }

        // Each new value of lastLog shows the debug message on this screen.
        _mainViewModel.lastLog.observe(this) { _mainViewModel.showDebugMsg(this) }

        // The adapter receives the lines list once, here; a missing selected piece throws at this
        // point.
        val adapter = PieceVerifyRecyclerViewAdapter(_mainViewModel.piece.selectedPiece.value!!.lines, this)
        ActivityPieceVerify.pieceRecyclerView.layoutManager = LinearLayoutManager(this)
        ActivityPieceVerify.pieceRecyclerView.adapter = adapter

        // Set before the observers attach, so they receive the initial options and label the
        // headers from the start.
        _mainViewModel.piece.initVerifyOptions()
        // Les en-têtes suivent le mode d'affichage ; chaque changement redessine la liste
        _mainViewModel.piece.verifyShowProduct.observe(this) {
            ActivityPieceVerify.pieceVerifyRef.text = getString(if (it == "reference") R.string.Reference else R.string.Designation)
            adapter.notifyDataSetChanged()
        }
        _mainViewModel.piece.verifyPriceTTC.observe(this) {
            // Any value other than the three listed falls back to the Total TTC label.
            ActivityPieceVerify.pieceVerifyPrice.text = when (it) {
                "puttc" -> getString(R.string.prix_ttc)
                "puht" -> getString(R.string.prix_ht)
                "plht" -> getString(R.string.Total_HT)
                else -> getString(R.string.Total_TTC)
            }
            adapter.notifyDataSetChanged()
        }

        // Clicks only change view-model values; the observers above update the labels and the
        // list.
        ActivityPieceVerify.pieceVerifyRef.setOnClickListener { _mainViewModel.piece.changeVerifyShowReference() }
        ActivityPieceVerify.pieceVerifyPrice.setOnClickListener { _mainViewModel.piece.changeVerifyPriceType() }

        // Cancel closes the screen without saving or sending.
        ActivityPieceVerify.btnPieceVerifyCancel.setOnClickListener { finish() }

        // Même envoi que le menu de synchronisation de la pièce : sauvegarde, envoi, puis nouvelle pièce
        ActivityPieceVerify.btnPieceVerifySyncronise.setOnClickListener {
            // The type is read at click time to name the piece in the question.
            val type = _mainViewModel.piece.selectedPiece.value!!.type
            _mainViewModel.createAlert(
                this,
                getString(R.string.synchronisation_de_la_pièce_en_cours),
                getString(R.string.voulez_vous_synchroniser) + _mainViewModel.getPieceNomFromName(type).lowercase() + " ?",
                getString(R.string.Non),
                getString(R.string.Oui),
                null,
                ::synchronize
            )
        }
    }

    /**
     * Runs only when the user answers Oui to the confirmation.
     */
    private fun synchronize() {
        // The wait dialog is cancelled once the server reply arrives, whatever the result.
        val dialog = _mainViewModel.createAlert(
            this,
            getString(R.string.synchronisation),
            getString(R.string.synchronisation_en_cours_veuillez_patientez)
        )
        // The type is captured before the save and send, so the new piece keeps it even if the
        // selected piece changes meanwhile.
        val type = _mainViewModel.piece.selectedPiece.value!!.type
        GlobalScope.launch(Dispatchers.Main) {
            // The local copy is deleted later only if this save reported true.
            val savingLocal = _mainViewModel.piece.savePiece()
            val result = _mainViewModel.piece.synchronize(applicationContext)
            dialog.cancel()
            // A nonzero result shows its error text and leaves the piece and this screen in place.
            if (result != 0) {
                _mainViewModel.createAlert(
                    this@PieceVerifyActivity, getString(R.string.erreur_de_synchronisation),
                    _mainViewModel.getErrorText(result),
                    getString(R.string.ok)
                )
            } else {
                if (savingLocal) _mainViewModel.piece.deletePiece()
                _mainViewModel.piece.createNewPiece(type)
                finish()
            }
        }
    }

    /**
     * Up behaves like the back key.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }
}
