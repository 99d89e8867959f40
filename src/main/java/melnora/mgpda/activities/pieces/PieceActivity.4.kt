package melnora.mgpda.activities.pieces

import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import melnora.mgpda.R
import melnora.mgpda.activities.MainViewModel
import melnora.mgpda.databinding.ActivityPieceBinding
import melnora.mgpda.databinding.PiecePriceChangeBinding
import melnora.mgpda.entities.ComboBoxItem
import melnora.mgpda.entities.ParametersEntity
import melnora.mgpda.entities.ProductEntity

class PieceActivity : AppCompatActivity() {
  var _me: PieceActivity? = null
  lateinit var _mainViewModel: MainViewModel
  lateinit var _params: ParametersEntity
  lateinit var ActivityPiece: ActivityPieceBinding
  private lateinit var PiecePriceChange: PiecePriceChangeBinding
      //######## show prices form #######//
  private fun showPricesForm() {
    // The form opens only when the line already shows an HT price; with an empty price field
    // nothing happens.
    if (ActivityPiece.piecePriceHt.text != "") {
      PiecePriceChange = PiecePriceChangeBinding.inflate(layoutInflater)
      val view = PiecePriceChange
      if (_params.mode_monochrome) {
        PiecePriceChange.piecePriceChange.setBackgroundColor(ContextCompat.getColor(this, R.color.Fond_Piece_Mono))
        PiecePriceChange.piecePrice1Label.setBackgroundColor(ContextCompat.getColor(this, R.color.Affiche_Font_Gris))
        PiecePriceChange.piecePrice2Label.setBackgroundColor(ContextCompat.getColor(this, R.color.Affiche_Font_Gris))
        PiecePriceChange.piecePrice3Label.setBackgroundColor(ContextCompat.getColor(this, R.color.Affiche_Font_Gris))
        PiecePriceChange.piecePrice4Label.setBackgroundColor(ContextCompat.getColor(this, R.color.Affiche_Font_Gris))
        PiecePriceChange.piecePrice5Label.setBackgroundColor(ContextCompat.getColor(this, R.color.Affiche_Font_Gris))
        PiecePriceChange.piecePrice6Label.setBackgroundColor(ContextCompat.getColor(this, R.color.Affiche_Font_Gris))
        PiecePriceChange.piecePriceEditLabel.setBackgroundColor(ContextCompat.getColor(this, R.color.Affiche_Font_Gris_Fonce))
      }
      else {
        PiecePriceChange.piecePriceChange.setBackgroundColor(ContextCompat.getColor(this, R.color.Affiche_Fond_Bleu_Clair))
        PiecePriceChange.piecePriceChange.setBackgroundColor(ContextCompat.getColor(this, R.color.Affiche_Fond_Rose_Clair))
        PiecePriceChange.piecePrice1Label.setBackgroundColor(ContextCompat.getColor(this, R.color.Affiche_Fond_Rose))
        PiecePriceChange.piecePrice2Label.setBackgroundColor(ContextCompat.getColor(this, R.color.Affiche_Fond_Rose))
        PiecePriceChange.piecePrice3Label.setBackgroundColor(ContextCompat.getColor(this, R.color.Affiche_Fond_Rose))
        PiecePriceChange.piecePrice4Label.setBackgroundColor(ContextCompat.getColor(this, R.color.Affiche_Fond_Rose))
        PiecePriceChange.piecePrice5Label.setBackgroundColor(ContextCompat.getColor(this, R.color.Affiche_Fond_Rose))
        PiecePriceChange.piecePrice6Label.setBackgroundColor(ContextCompat.getColor(this, R.color.Affiche_Fond_Rose))
        PiecePriceChange.piecePriceEditLabel.setBackgroundColor(ContextCompat.getColor(this, R.color.Affiche_Bouton_Rose))
      }
      val line = _mainViewModel.piece.currentLine
      val selectedItemColor = ContextCompat.getColor(this, R.color.mainColor)
      val inactiveColor = ContextCompat.getColor(this, R.color.error)
      var product: ProductEntity? = null
      var usepa = false
      
      // In Kotlin && binds tighter than ||, so MOUVEMENT counts only when pieceMouvementSellPrice
      // is false, while COM.FOURNISSEUR, COM.FOULIVR and INVENTAIRE always set usepa.
      if (_mainViewModel.piece.selectedPiece.value!!.type == "MOUVEMENT"
        && !_params.pieceMouvementSellPrice || _mainViewModel.piece.selectedPiece.value!!.type == "COM.FOURNISSEUR" || _mainViewModel.piece.selectedPiece.value!!.type == "COM.FOULIVR" || _mainViewModel.piece.selectedPiece.value!!.type == "INVENTAIRE") {
        usepa = true
      }
      var saveTarifBt : Button? = null
      // _me must be assigned before this runs; the !! throws otherwise.
      val builder: AlertDialog.Builder = AlertDialog.Builder(_me!!, R.style.AlertStyle)
      builder.setTitle(getString(R.string.ajuster_les_prix))
      builder.setView(PiecePriceChange.root)
      builder.setNegativeButton(getString(R.string.Annuler), null)
      // The null listener is replaced in setOnShowListener, so Ok does not close the dialog by
      // itself.
      builder.setPositiveButton("Ok", null)
      val dialog = builder.create()
      
      // The positive button exists only once the dialog is shown, so its handler is attached here.
      // This lets empty or zero input keep the dialog open instead of dismissing it.
      dialog.setOnShowListener { di ->
        saveTarifBt = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
        saveTarifBt!!.setOnClickListener {
            val qty = PiecePriceChange.piecePriceEdit.text.toString()
            // product stays null until the load below finishes, so Ok pressed before then, or when
            // there is no current line, does nothing.
            if (qty != "" && product != null) {
              if (qty.trim().toDouble() != 0.0) {
                // From the main thread, launch on Dispatchers.Main runs its body only after this
                // handler returns, so di.cancel() below happens before the price is applied.
                GlobalScope.launch(Dispatchers.Main) {
                  // The spinner position picks the branch. Position 0 applies the price to this
                  // line only. Positions 1 to 6 also write pvNHT and pvNTTC into the product and
                  // save it through updateProduct.
                  when (PiecePriceChange.pieceSavePrice.selectedItemPosition) {
                    0 -> {
                      val price = PiecePriceChange.piecePriceEdit.text.toString().trim().toDouble() 
                      // TTC is HT times one plus the tax rate; for example 10.00 with tpsTVQ 0.15
                      // gives 11.50.
                      _mainViewModel.piece.setPrice(price, (price * (1.00 + product!!.tpsTVQ)))
                    }
                    1 -> {
                      product!!.pv1HT = PiecePriceChange.piecePriceEdit.text.toString().trim().toDouble()
                      product!!.pv1TTC = product!!.pv1HT * (1.00 + product!!.tpsTVQ)
                      _mainViewModel.piece.setPrice(product!!.pv1HT, product!!.pv1TTC)
                      val res: Int = _mainViewModel.updateProduct(product!!)
                      // A result of zero or less from updateProduct counts as a failed save and
                      // shows errorLog. The line price is already set by then.
                      if (res <= 0)
                        ErrorDialog(_me!!, _mainViewModel.errorLog)
                    }
                    2 -> {
                      product!!.pv2HT = PiecePriceChange.piecePriceEdit.text.toString().trim().toDouble()
                      product!!.pv2TTC = product!!.pv2HT * (1.00 + product!!.tpsTVQ)
                      _mainViewModel.piece.setPrice(product!!.pv2HT, product!!.pv2TTC)
                      val res: Int = _mainViewModel.updateProduct(product!!)
                      if (res <= 0)
                        ErrorDialog(_me!!, _mainViewModel.errorLog)
                    }
                    3 -> {
                      product!!.pv3HT = PiecePriceChange.piecePriceEdit.text.toString().trim().toDouble()
                      product!!.pv3TTC = product!!.pv3HT * (1.00 + product!!.tpsTVQ)
                      _mainViewModel.piece.setPrice(product!!.pv3HT, product!!.pv3TTC)
                      val res: Int = _mainViewModel.updateProduct(product!!)
                      if (res <= 0)
                        ErrorDialog(_me!!, _mainViewModel.errorLog)
                    }
                    4 -> {
                      product!!.pv4HT = PiecePriceChange.piecePriceEdit.text.toString().trim().toDouble()
                      product!!.pv4TTC = product!!.pv4HT * (1.00 + product!!.tpsTVQ)
                      _mainViewModel.piece.setPrice(product!!.pv4HT, product!!.pv4TTC)
                      val res: Int = _mainViewModel.updateProduct(product!!)
                      if (res <= 0)
                        ErrorDialog(_me!!, _mainViewModel.errorLog)
                    }
                    5 -> {
                      product!!.pv5HT = PiecePriceChange.piecePriceEdit.text.toString().trim().toDouble()
                      product!!.pv5TTC = product!!.pv5HT * (1.00 + product!!.tpsTVQ)
                      _mainViewModel.piece.setPrice(product!!.pv5HT, product!!.pv5TTC)
                      val res: Int = _mainViewModel.updateProduct(product!!)
                      if (res <= 0)
                        ErrorDialog(_me!!, _mainViewModel.errorLog)
                    }
                    6 -> {
                      product!!.pv6HT = PiecePriceChange.piecePriceEdit.text.toString().trim().toDouble()
                      product!!.pv6TTC = product!!.pv6HT * (1.00 + product!!.tpsTVQ)
                      _mainViewModel.piece.setPrice(product!!.pv6HT, product!!.pv6TTC)
                      val res: Int = _mainViewModel.updateProduct(product!!)
                      if (res <= 0)
                        ErrorDialog(_me!!, _mainViewModel.errorLog)
                    }
                  }
                }
                di.cancel()
              }
            }
          }
      }
      // The array index must match the `when` positions in the Ok handler, since
      // selectedItemPosition chooses what gets saved.
      val spinnerArray = arrayOfNulls<ComboBoxItem>(7)
      spinnerArray[0] = ComboBoxItem("0", getString(R.string.juste_cette_fois))
      spinnerArray[1] = ComboBoxItem("1", getString(R.string.sauver_dans_prix) + " 1")
      spinnerArray[2] = ComboBoxItem("2", getString(R.string.sauver_dans_prix) + " 2")
      spinnerArray[3] = ComboBoxItem("3", getString(R.string.sauver_dans_prix) + " 3")
      spinnerArray[4] = ComboBoxItem("4", getString(R.string.sauver_dans_prix) + " 4")
      spinnerArray[5] = ComboBoxItem("5", getString(R.string.sauver_dans_prix) + " 5")
      spinnerArray[6] = ComboBoxItem("6", getString(R.string.sauver_dans_prix) + " 6")
      // With usepa the last entry is relabelled as the purchase price. Its position stays 6.
      if (usepa)
        spinnerArray[6]?.setText(getString(R.string.sauver_dans_prix) + " " + getString(R.string.d_achat))
      val adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, spinnerArray)
      adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
      PiecePriceChange.pieceSavePrice.adapter = adapter
      // Highlights price 1, dims the others and copies price 1 into the edit field.
      PiecePriceChange.piecePrice1Label.setOnClickListener {
        PiecePriceChange.piecePrice1.setTextColor(selectedItemColor)
        PiecePriceChange.piecePrice1Label.setTextColor(selectedItemColor)
        PiecePriceChange.piecePrice2.setTextColor(inactiveColor)
        PiecePriceChange.piecePrice2Label.setTextColor(inactiveColor)
        PiecePriceChange.piecePrice3.setTextColor(inactiveColor)
        PiecePriceChange.piecePrice3Label.setTextColor(inactiveColor)
        PiecePriceChange.piecePrice4.setTextColor(inactiveColor)
        PiecePriceChange.piecePrice4Label.setTextColor(inactiveColor)
        PiecePriceChange.piecePrice5.setTextColor(inactiveColor)
        PiecePriceChange.piecePrice5Label.setTextColor(inactiveColor)
        PiecePriceChange.piecePrice6.setTextColor(inactiveColor)
        PiecePriceChange.piecePrice6Label.setTextColor(inactiveColor)
        PiecePriceChange.piecePriceEdit.setText(PiecePriceChange.piecePrice1.text)
      }
      // With no current line the product is never loaded, so the price buttons and Ok stay inert.
      if (line != null) {
        GlobalScope.launch(Dispatchers.Main) {
          // The product is fetched on IO and assigned back on the main thread before any view is
          // touched.
          product = withContext(Dispatchers.IO) {
              _mainViewModel.getProductAll(line.no_item)
          }
          if (product != null) {
            // Price 1 is always shown, even at 0.00. Prices 2 to 6 are left blank when they are
            // zero.
            PiecePriceChange.piecePrice1.text = "%.2f".format(product!!.pv1HT)
            PiecePriceChange.piecePrice2.text = if (product!!.pv2HT == 0.0) "" else "%.2f".format(product!!.pv2HT)
            PiecePriceChange.piecePrice3.text = if (product!!.pv3HT == 0.0) "" else "%.2f".format(product!!.pv3HT)
            PiecePriceChange.piecePrice4.text = if (product!!.pv4HT == 0.0) "" else "%.2f".format(product!!.pv4HT)
            PiecePriceChange.piecePrice5.text = if (product!!.pv5HT == 0.0) "" else "%.2f".format(product!!.pv5HT)
            PiecePriceChange.piecePrice6.text = if (product!!.pv6HT == 0.0) "" else "%.2f".format(product!!.pv6HT)
            // The starting highlight goes to the first non-zero price, then is recoloured by piece
            // type. Only sale-side pieces, or MOUVEMENT with pieceMouvementSellPrice, keep it
            // highlighted.
            if (product!!.pv1HT != 0.0) {
              PiecePriceChange.piecePrice1Label.callOnClick()
              if (_mainViewModel.piece.selectedPiece.value!!.type != "MOUVEMENT"
                && _mainViewModel.piece.selectedPiece.value!!.type != "INVENTAIRE" && _mainViewModel.piece.selectedPiece.value!!.type != "COM.FOURNISSEUR" || _mainViewModel.piece.selectedPiece.value!!.type == "MOUVEMENT"
                && _params.pieceMouvementSellPrice) {
                PiecePriceChange.piecePrice1.setTextColor(selectedItemColor)
                PiecePriceChange.piecePrice1Label.setTextColor(selectedItemColor)
              }
              else {
                PiecePriceChange.piecePrice1.setTextColor(inactiveColor)
                PiecePriceChange.piecePrice1Label.setTextColor(inactiveColor)
              }
            }
            else if (product!!.pv2HT != 0.0) {
              // This label's listener forwards to the price-1 label handler, so the edit field
              // receives price 1's text here too.
              PiecePriceChange.piecePrice2Label.callOnClick()
              if ((_mainViewModel.piece.selectedPiece.value!!.type == "MOUVEMENT"
                  && !_params.pieceMouvementSellPrice) || _mainViewModel.piece.selectedPiece.value!!.type == "INVENTAIRE") {
                PiecePriceChange.piecePrice2.setTextColor(inactiveColor)
                PiecePriceChange.piecePrice2Label.setTextColor(inactiveColor)
              }
              else {
                PiecePriceChange.piecePrice2.setTextColor(selectedItemColor)
                PiecePriceChange.piecePrice2Label.setTextColor(selectedItemColor)
              }
            }
            else {
              PiecePriceChange.piecePriceEdit.setText(PiecePriceChange.piecePrice1.text)
              if ((_mainViewModel.piece.selectedPiece.value!!.type != "MOUVEMENT"
                  && _mainViewModel.piece.selectedPiece.value!!.type != "INVENTAIRE" && _mainViewModel.piece.selectedPiece.value!!.type != "COM.FOURNISSEUR"
                  ) || (_mainViewModel.piece.selectedPiece.value!!.type == "MOUVEMENT" && _params.pieceMouvementSellPrice)
              ) {
                PiecePriceChange.piecePrice1.setTextColor(selectedItemColor)
                PiecePriceChange.piecePrice1Label.setTextColor(selectedItemColor)
              }
              else {
                PiecePriceChange.piecePrice1.setTextColor(inactiveColor)
                PiecePriceChange.piecePrice1Label.setTextColor(inactiveColor)
              }
            }
            // An empty sixth slot shows the purchase price pa instead.
            if (product!!.pv6HT == 0.0)
              PiecePriceChange.piecePrice6.text = "%.2f".format(product!!.pa)
          }
        }
      }
      // The other price labels and the edit label all reuse the first label's handler
      PiecePriceChange.piecePrice2Label.setOnClickListener {
        view.piecePrice1Label.callOnClick()
      }
      PiecePriceChange.piecePrice3Label.setOnClickListener {
        view.piecePrice1Label.callOnClick()
      }
      PiecePriceChange.piecePrice4Label.setOnClickListener {
        view.piecePrice1Label.callOnClick()
      }
      PiecePriceChange.piecePrice5Label.setOnClickListener {
        view.piecePrice1Label.callOnClick()
      }
      PiecePriceChange.piecePrice6Label.setOnClickListener {
        view.piecePrice1Label.callOnClick()
      }
      PiecePriceChange.piecePriceEditLabel.setOnClickListener {
        view.piecePrice1Label.callOnClick()
      }
      PiecePriceChange.piecePriceEdit.addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
          // The focus check means only typing in the field dims the prices. setText from the label
          // handlers while the field lacks focus keeps the current highlight.
          if (s.toString() != "" && view.piecePriceEdit.isFocused) {
            val inactiveColor = ContextCompat.getColor(view.root.context, R.color.error)
            view.piecePrice1.setTextColor(inactiveColor)
            view.piecePrice1Label.setTextColor(inactiveColor)
            view.piecePrice2.setTextColor(inactiveColor)
            view.piecePrice2Label.setTextColor(inactiveColor)
            view.piecePrice3.setTextColor(inactiveColor)
            view.piecePrice3Label.setTextColor(inactiveColor)
            view.piecePrice4.setTextColor(inactiveColor)
            view.piecePrice4Label.setTextColor(inactiveColor)
            view.piecePrice5.setTextColor(inactiveColor)
            view.piecePrice5Label.setTextColor(inactiveColor)
            view.piecePrice6.setTextColor(inactiveColor)
            view.piecePrice6Label.setTextColor(inactiveColor)
          }
        }
      })
      // Enter on key-up acts as Ok. saveTarifBt is null until the dialog is shown, hence the safe
      // call.
      PiecePriceChange.piecePriceEdit.setOnKeyListener { _, keyCode, event ->
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_UP) {
          saveTarifBt?.callOnClick()
          true
        } else false
      }
      // Enter in the password field also goes through Ok.
      PiecePriceChange.piecePriceEditPassword.setOnKeyListener { _, keyCode, event ->
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_UP) {
          saveTarifBt?.callOnClick()
          true
        } else false
      }
      PiecePriceChange.piecePrice1.setOnClickListener {
        if (product != null) {
          // Tapping a price applies it and closes the dialog only if it is positive; zero or blank
          // slots are ignored.
          if (product!!.pv1HT > 0.0) {
            _mainViewModel.piece.setPrice(product!!.pv1HT, product!!.pv1TTC)
            dialog.cancel()
          }
        }
      }
      PiecePriceChange.piecePrice2.setOnClickListener {
        if (product != null) {
          if (product!!.pv2HT > 0.0) {
            _mainViewModel.piece.setPrice(product!!.pv2HT, product!!.pv2TTC)
            dialog.cancel()
          }
        }
      }
      PiecePriceChange.piecePrice3.setOnClickListener {
        if (product != null) {
          if (product!!.pv3HT > 0.0) {
            _mainViewModel.piece.setPrice(product!!.pv3HT, product!!.pv3TTC)
            dialog.cancel()
          }
        }
      }
      PiecePriceChange.piecePrice4.setOnClickListener {
        if (product != null) {
          if (product!!.pv4HT > 0.0) {
            _mainViewModel.piece.setPrice(product!!.pv4HT, product!!.pv4TTC)
            dialog.cancel()
          }
        }
      }
      PiecePriceChange.piecePrice5.setOnClickListener {
        if (product != null) {
          if (product!!.pv5HT > 0.0) {
            _mainViewModel.piece.setPrice(product!!.pv5HT, product!!.pv5TTC)
            dialog.cancel()
          }
        }
      }
      PiecePriceChange.piecePrice6.setOnClickListener {
        if (product != null) {
          // The sixth slot responds only when pv6HT is positive, even when usepa applies paHT and
          // paTTC instead.
          if (product!!.pv6HT > 0.0) {
            if (usepa) {
              _mainViewModel.piece.setPrice(product!!.paHT, product!!.paTTC)
            }
            else {
              _mainViewModel.piece.setPrice(product!!.pv6HT, product!!.pv6TTC)
            }
            dialog.cancel()
          }
        }
      }
    
        //*****************
        //   Active Form
        //*****************
      PiecePriceChange.piecePriceChangePasswordLayout.visibility = View.GONE
        //******************
      if (_mainViewModel.piece.changePriceIsUnlocked) {
        PiecePriceChange.piecePriceChangePasswordLayout.visibility = View.GONE
        PiecePriceChange.piecePriceChangeLayout.visibility = View.VISIBLE
      }
      else
        PiecePriceChange.piecePriceEditPassword.requestFocus()
      // Manual entry is offered only when pieceCanEditPrice is set.
      PiecePriceChange.pieceChangePriceManualLayout.visibility = if (_params.pieceCanEditPrice) View.VISIBLE else View.GONE
      dialog.show()
    }
  }
}
