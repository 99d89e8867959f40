/*
 * Lets the user split the selected piece's TTC total across four payment modes (cheque, card,
 * cash, other), then keep or drop the result. The activity takes the MainViewModel singleton, its
 * parameters and its selected piece when it is constructed, so all three must exist before it
 * starts. Each mode button either gives that mode the whole remaining balance or, in partial mode,
 * opens a dialog that asks for an amount. Every change goes through the view model's
 * piece.setReglement and is then redrawn by calculSolde. Save, cancel and back each make a
 * view-model call that keeps or drops the changes before the activity finishes.
 */
package melnora.mgpda.activities.pieces

import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import melnora.mgpda.R
import melnora.mgpda.activities.MainViewModel
import melnora.mgpda.databinding.ActivityPieceReglementBinding
import melnora.mgpda.databinding.PieceReglementPartialBinding

class PieceReglementActivity : AppCompatActivity() {
    /**
     * These three non-null assertions run when the activity is constructed, before onCreate. A
     * null singleton, null parameters or a null selected piece throws at that point.
     */
    private val _mainViewModel = MainViewModel.instance!!
    private val _params = _mainViewModel.parameters.value!!
    /**
     * calculSolde reads its amounts from this reference, which is fetched once. The screen
     * therefore shows only changes made to this same object.
     */
    private val piece = _mainViewModel.piece.selectedPiece.value!!

    private lateinit var ActivityPieceReglement: ActivityPieceReglementBinding
    private lateinit var PieceReglementPartial: PieceReglementPartialBinding
    /**
     * The partial button sets this flag. removePartialMode clears it after any mode button is
     * pressed, so it applies to one press at most.
     */
    private var partialMode = false
    private var partialDefaultBackground: Drawable? = null
    private var saved = false

    private fun EditText.showKeyboard(): Boolean {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        return imm.showSoftInput(this, 0)
    }

    private fun EditText.hideKeyboard() {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(windowToken, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityPieceReglement = ActivityPieceReglementBinding.inflate(layoutInflater)
        setContentView(ActivityPieceReglement.root)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        // Locks the screen to portrait, whatever the device rotation.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // Each new lastLog value calls showDebugMsg with this activity, but only while the
        // activity's lifecycle is active for the observer.
        _mainViewModel.lastLog.observe(this) { _mainViewModel.showDebugMsg(this) }

        partialDefaultBackground = ActivityPieceReglement.piecesRegPartial.background
        // The default locale may format with a comma, so the replace forces a point: 12,50 becomes
        // ": 12.50". The partial button compares against this exact text.
        ActivityPieceReglement.piecesRegTotal.text =
            String.format(": %.2f", piece.totalTTC).replace(",", ".")
        // Chooses the monochrome grey palette or the pink colour palette for the panels and the
        // cancel and save buttons.
        if (_params.mode_monochrome) {
            ActivityPieceReglement.pieceRegle.setBackgroundColor(ContextCompat.getColor(ActivityPieceReglement.root.context, R.color.Fond_Piece_Mono))
            ActivityPieceReglement.pieceRegleInfo.setBackgroundColor(ContextCompat.getColor(ActivityPieceReglement.root.context, R.color.Affiche_Font_Gris_Fonce))
            ActivityPieceReglement.pieceRegleMode.setBackgroundColor(ContextCompat.getColor(ActivityPieceReglement.root.context, R.color.Affiche_Font_Gris))
            ActivityPieceReglement.pieceRegleActions.setBackgroundColor(ContextCompat.getColor(ActivityPieceReglement.root.context, R.color.Affiche_Font_Gris))
            ActivityPieceReglement.piecesRegCancel.setBackgroundColor(ContextCompat.getColor(ActivityPieceReglement.root.context, R.color.Affiche_Font_Gris_Fonce))
            ActivityPieceReglement.piecesRegSave.setBackgroundColor(ContextCompat.getColor(ActivityPieceReglement.root.context, R.color.Affiche_Font_Gris_Fonce))
        } else {
            ActivityPieceReglement.pieceRegle.setBackgroundColor(ContextCompat.getColor(ActivityPieceReglement.root.context, R.color.Affiche_Fond_Rose_Clair))
            ActivityPieceReglement.pieceRegleInfo.setBackgroundColor(ContextCompat.getColor(ActivityPieceReglement.root.context, R.color.Affiche_Bouton_Rose))
            ActivityPieceReglement.pieceRegleMode.setBackgroundColor(ContextCompat.getColor(ActivityPieceReglement.root.context, R.color.Affiche_Fond_Rose))
            ActivityPieceReglement.pieceRegleActions.setBackgroundColor(ContextCompat.getColor(ActivityPieceReglement.root.context, R.color.Affiche_Fond_Rose))
            ActivityPieceReglement.piecesRegCancel.setBackgroundColor(ContextCompat.getColor(ActivityPieceReglement.root.context, R.color.Affiche_Bouton_Moins))
            ActivityPieceReglement.piecesRegSave.setBackgroundColor(ContextCompat.getColor(ActivityPieceReglement.root.context, R.color.Affiche_Bouton_Plus))
        }

        // setReglement is called with no arguments, and calculSolde then redraws the balance and
        // the four buttons.
        ActivityPieceReglement.piecesRegRaz.setOnClickListener {
            _mainViewModel.piece.setReglement()
            calculSolde()
        }
        // Toggles partial mode. Entering it is refused when the total shows ": 0.00", because
        // there would be nothing to split.
        ActivityPieceReglement.piecesRegPartial.setOnClickListener {
            if (partialMode)
                removePartialMode()
            else if (ActivityPieceReglement.piecesRegTotal.text != ": 0.00") {
                partialMode = true
                it.setBackgroundColor(ContextCompat.getColor(this, R.color.Affiche_Fond_Vert))
            }
        }
        // The mode string serves both as the dialog title label and as the key given to
        // setReglement.
        ActivityPieceReglement.piecesRegCheque.setOnClickListener {
            initPaye("Ch\u00e8que")
        }
        ActivityPieceReglement.piecesRegAutre.setOnClickListener {
            initPaye("Autre")
        }
        ActivityPieceReglement.piecesRegCarte.setOnClickListener {
            initPaye("Carte")
        }
        ActivityPieceReglement.piecesRegEspeces.setOnClickListener {
            initPaye("Esp\u00e8ces")
        }

        // Cancel resets the payment and finishes directly, so it skips the confirmation that
        // onBackPressed shows.
        ActivityPieceReglement.piecesRegCancel.setOnClickListener {
            _mainViewModel.piece.resetReglement()
            finish()
        }
        ActivityPieceReglement.piecesRegSave.setOnClickListener {
            // GlobalScope is not tied to this activity, so the coroutine is not cancelled if the
            // activity is destroyed first. Dispatchers.Main keeps savePiece and finish on the UI
            // thread.
            GlobalScope.launch(Dispatchers.Main) {
                _mainViewModel.piece.savePiece()
                saved = true
                finish()
            }

        }

        // The title shows the payment date only when dateReg is set; otherwise the default title
        // stays.
        if (piece.dateReg != null)
            title = getString(R.string.Reglement) + " " + piece.dateReg
        // Draws the balance and button amounts once at startup, before any payment is entered.
        calculSolde()
    }


    /**
     * The balance is totalTTC minus the four mode amounts. For a total of 50.00 with 20 by cheque
     * and 10 by card, it shows ": 20.00".
     */
    private fun calculSolde() {
        ActivityPieceReglement.piecesRegSolde.text =
            String.format(": %.2f", piece.totalTTC - (piece.cheque + piece.carte + piece.espece + piece.autre)).replace(",", ".")
        val errColor = ContextCompat.getColor(this, R.color.error)
        val paidColor = ContextCompat.getColor(this, R.color.payed)
        // Shows the paid colour only for a positive total that the four modes match to the
        // displayed cent; any gap, overpayment or zero total shows the error colour.
        ActivityPieceReglement.piecesRegSolde.setTextColor(if (piece.totalTTC > 0 && Math.abs(piece.totalTTC - (piece.cheque + piece.carte + piece.espece + piece.autre)) < 0.005) paidColor else errColor)

        // A zero amount shows a blank spacer, so an unused mode shows only its label. A cash
        // amount of 15.5 shows "15.50".
        val espece = if (piece.espece == 0.0) "  " else
            String.format("%.2f", piece.espece).replace(",", ".")
        ActivityPieceReglement.piecesRegEspeces.text =
            getString(R.string.Especes) + "\n--------------------------\n" + espece

        val cheque = if (piece.cheque == 0.0) "  " else
            String.format("%.2f", piece.cheque).replace(",", ".")
        ActivityPieceReglement.piecesRegCheque.text =
            getString(R.string.Cheque) + "\n--------------------------\n" + cheque

        val autre = if (piece.autre == 0.0) "  " else
            String.format("%.2f", piece.autre).replace(",", ".")
        ActivityPieceReglement.piecesRegAutre.text =
            getString(R.string.Autre) + "\n--------------------------\n" + autre

        val carte = if (piece.carte == 0.0) "  " else
            String.format("%.2f", piece.carte).replace(",", ".")
        ActivityPieceReglement.piecesRegCarte.text =
            getString(R.string.Carte) + "\n--------------------------\n" + carte
    }

    /**
     * In partial mode this asks for an amount. Otherwise it gives the chosen mode the whole
     * remaining balance.
     */
    private fun initPaye(mode: String) {
        if (partialMode) {
            // A new binding is inflated for each dialog, replacing the field's previous value.
            PieceReglementPartial = PieceReglementPartialBinding.inflate(layoutInflater)
            val view = PieceReglementPartial
            val dialogBuilder = AlertDialog.Builder(this, R.style.AlertStyle)
            dialogBuilder.setTitle("Montant $mode :")
            dialogBuilder.setView(view.root)
            dialogBuilder.setNegativeButton("Annuler") { _, _ -> _mainViewModel.closeTextEditor2() }
            dialogBuilder.setOnCancelListener { _mainViewModel.closeTextEditor2() }
            dialogBuilder.setPositiveButton("Ok"
            ) { di, _ ->
                val montant = view.pieceRegPartialMontant.text.toString().toDoubleOrNull()
                if (montant != null) {
                    _mainViewModel.piece.setReglement(mode, montant)
                    calculSolde()
                }
                removePartialMode()
                _mainViewModel.closeTextEditor2()
                di.dismiss()
            }
            val dialog = dialogBuilder.create()
            dialog.show()
            view.pieceRegPartialMontant.requestFocus()
            // Paired with closeTextEditor2 on every path that closes the dialog.
            _mainViewModel.openTextEditor()
            // The Enter key does the same as the Ok button. Returning true consumes the key-up,
            // and any other key is passed on.
            view.pieceRegPartialMontant.setOnKeyListener { _, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_UP) {
                    val montant = view.pieceRegPartialMontant.text.toString().toDoubleOrNull()
                    if (montant != null) {
                        _mainViewModel.piece.setReglement(mode, montant)
                        calculSolde()
                    }
                    removePartialMode()
                    _mainViewModel.closeTextEditor2()
                    dialog.dismiss()
                    true
                } else false
            }
            // Keeps the input a signed decimal amount (one sign, one point, at most 4 decimals, 10 characters)
            view.pieceRegPartialMontant.addTextChangedListener(object :
                TextWatcher {
                // Each delete on the Editable calls this method again with the shorter text. A
                // stray second point or minus at the end is dropped, and so is a minus after the
                // first position: "1.5." becomes "1.5" and "3-" becomes "3".
                override fun afterTextChanged(s: Editable) {
                    if (s.toString().trim() == "-.") s.delete(s.length - 1, s.length)
                    // A lone "-" is left as it is, so the user can begin typing a negative amount.
                    if (s.toString().trim() != "-") {
                        if (s.toString().trim() == ".") s.clear()
                        var text = s.toString()
                        if (text != "" && text.substring(text.length - 1) == "." && text.indexOf(".") != text.length - 1)
                            s.delete(s.length - 1, s.length)
                        if (text != "" && text.substring(text.length - 1) == "-" && text.indexOf("-") != text.length - 1)
                            s.delete(s.length - 1, s.length)
                        if (text != "" && text.substring(text.length - 1) == "-" && text.indexOf("-") > 0)
                            s.delete(s.length - 1, s.length)
                        text = s.toString()
                        if (text != "") {
                            val pos = text.indexOf(".")
                            // A point in the first position is removed, so ".5" becomes "5".
                            if (pos == 0) {
                                if (pos >= 0) s.delete(pos, pos + 1)
                            } else if (pos > 0) {
                                // More than four digits after the point drops the last one:
                                // "1.23456" becomes "1.2345".
                                if (text.length - (pos + 1) > 4) s.delete(s.length - 1, s.length)
                            }
                            // Input over ten characters loses its last character.
                            if (s.length > 10) s.delete(s.length - 1, s.length)
                            if (text.substring(text.length - 1) == ".") {
                                if (text.length == 1 || (text.substring(
                                        0,
                                        text.length - 1
                                    )).contains(".")
                                )
                                    s.delete(text.length - 1, text.length)
                            }
                        }
                    }
                }

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            })
            // Partial mode ends as soon as the dialog opens. Pressing another mode button
            // afterwards assigns the full remaining balance unless partial mode is switched on
            // again.
            removePartialMode()
        } else {
            // With a total of 100 and 30 already paid by cheque, choosing card passes 100 − 30 =
            // 70.
            val montant = piece.totalTTC - (piece.cheque + piece.carte + piece.espece + piece.autre)
            _mainViewModel.piece.setReglement(mode, montant)
            calculSolde()
            removePartialMode()
        }
    }

    /**
     * The button always goes back to the dark grey colour, whichever palette onCreate used.
     */
    private fun removePartialMode() {
        partialMode = false
        ActivityPieceReglement.piecesRegPartial.setBackgroundColor(ContextCompat.getColor(this, R.color.Affiche_Font_Gris_Fonce))
    }

    /**
     * The up arrow goes through the same modified-payment check as the back button.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * When the payment was modified, this asks whether to keep the changes, passing resetAndExit
     * and saveAndExit as the two answer callbacks. Otherwise the activity closes normally.
     */
    override fun onBackPressed() {
        if (_mainViewModel.piece.regIsModified) {
            _mainViewModel.createAlert(
                this,
                getString(R.string.Modification_du_reglement),
                getString(R.string.garder_les_modifications),
                getString(R.string.Non),
                getString(R.string.Oui),
                ::resetAndExit,
                ::saveAndExit,
                getString(R.string.Annuler)
            )
        } else
            super.onBackPressed()
    }

    /**
     * Calls super.onBackPressed directly so that the modified check is not entered again.
     */
    private fun resetAndExit(){
        _mainViewModel.piece.resetReglement()
        super.onBackPressed()
    }

    /**
     * Keeps the changes with updatePiece, whereas the Save button calls savePiece.
     */
    private fun saveAndExit(){
        _mainViewModel.piece.updatePiece()
        super.onBackPressed()
    }
}
