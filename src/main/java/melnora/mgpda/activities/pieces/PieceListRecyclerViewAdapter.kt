/*
 * Adapter that shows a list of pieces and reacts to row clicks according to how the parent
 * activity was opened. onCreateViewHolder picks the row palette and inflates a binding.
 * onBindViewHolder has the holder fill the row and attaches a click listener. In selection mode a
 * trailing space on a piece's name marks it as selected. A click toggles that space, updates the
 * activity's nbre_select count and its pos_select string of "N<date>;" codes, and calls
 * TriPieceList. Otherwise the click loads a piece, either locally or through the web service, or
 * shows an order.
 */
package melnora.mgpda.activities.pieces

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import java.text.SimpleDateFormat
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import melnora.mgpda.R
import melnora.mgpda.activities.MainViewModel
import melnora.mgpda.databinding.PieceListRecyclerViewBinding
import melnora.mgpda.entities.ParametersEntity
import melnora.mgpda.entities.PieceEntity

class PieceListRecyclerViewAdapter(var pieces: List<PieceEntity>, private val parentActivity : PieceListActivity) :
	RecyclerView.Adapter<PieceListRecyclerViewAdapter.PieceListRecyclerViewHolder>() {

	/**
	 * Assumes the MainViewModel singleton and its parameters already exist when the adapter is
	 * built, otherwise construction throws.
	 */
	val _mainViewModel = MainViewModel.getInstance()!!

	private val _params : ParametersEntity = _mainViewModel.parameters.value!!

	/**
	 * Default palette; onCreateViewHolder replaces all three colors with greys when monochrome
	 * mode is on, before any row is bound.
	 */
	private var colorligne1 = ContextCompat.getColor(_mainViewModel.context,R.color.Boite_liste_Fond_Beige_Clair)
	private var colorligne2 = ContextCompat.getColor(_mainViewModel.context,R.color.Boite_Liste_Fond_Bleu_Clair)
	private var selectligne = ContextCompat.getColor(_mainViewModel.context,R.color.Affiche_Bouton_Moins)

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PieceListRecyclerViewHolder {

		if (_params.mode_monochrome) {
			colorligne1 = ContextCompat.getColor(_mainViewModel.context,R.color.Boite_liste_Fond_Gris_Clair)
			colorligne2 = ContextCompat.getColor(_mainViewModel.context,R.color.Boite_liste_Fond_Gris_Tres_Clair)
			selectligne = ContextCompat.getColor(_mainViewModel.context,R.color.Affiche_Font_Gris_Tres_Fonce)
		}

		val binding = PieceListRecyclerViewBinding.inflate(LayoutInflater.from(parent.context), parent, false)

		return PieceListRecyclerViewHolder(binding)
	}
	override fun getItemCount(): Int = pieces.size
	override fun onBindViewHolder(holder: PieceListRecyclerViewHolder, position: Int) {
		holder.populateLog(this.pieces[position], parentActivity.select_piece, position, holder, colorligne1, colorligne2, selectligne)

		holder.itemView.setOnClickListener {
			// The piece id is read back from the hidden raw-date view that populateLog fills with
			// piece.id.
			val id = holder.itemBinding.pieceDateRaw.text.toString().toLong()
			var date = holder.itemBinding.pieceDate.text.toString()
			var type = ""
			var numero = ""
			if (parentActivity.select_piece) {
				// Only the first space becomes a comma, e.g. "240115 42" turns into "240115,42",
				// so the pos_select code matches the one added on selection.
				val e = date.indexOf(" ")
				if (e > 0) {
					date = date.substring(0, e) + "," + date.substring(e + 1, date.length)
				}
				var nom = holder.itemBinding.pieceName.text.toString()
				var index = 0
				// If no piece has this id, index stays 0 and the first piece is toggled.
				for (i in pieces.indices) {
					if (pieces[i].id == id) {
						index = i
						break
					}
				}
				// A trailing space on the name is the selection marker, so this branch deselects
				// the piece.
				if (pieces[index].name != "") {
					val carac = pieces[index].name.substring(pieces[index].name.length - 1, pieces[index].name.length)
					if (carac == " ") {
						parentActivity.nbre_select --
						pieces[index].name = pieces[index].name.substring(0, pieces[index].name.length - 1)
						holder.itemBinding.piecesListItemContainer.setBackgroundColor(selectligne)

						// The code is cut out of pos_select, e.g. "Na;Nb;" minus "Nb;" (start 3)
						// leaves "Na;".
						val code = "N$date;"
						val start = parentActivity.pos_select.indexOf(code)
						val len = code.length
						if (start > 0) {
							val st1 = parentActivity.pos_select.substring(0, start)
							val st2 = parentActivity.pos_select.substring(start + len, parentActivity.pos_select.length)
							parentActivity.pos_select = st1 + st2
							_mainViewModel.piece.TriPieceList()
						} else {
							// A match at index 0 either empties the string or drops the leading
							// code; if the code is not found, the list is only re-sorted.
							if (start == 0 && parentActivity.pos_select == code) {
								parentActivity.pos_select = ""
								_mainViewModel.piece.TriPieceList()
							} else if (start == 0) {
								parentActivity.pos_select = parentActivity.pos_select.substring(start + len, parentActivity.pos_select.length)
								_mainViewModel.piece.TriPieceList()
							} else {
								_mainViewModel.piece.TriPieceList()
							}
						}
						return@setOnClickListener
					}
				}
				// Selecting appends the marker space, raises the count and appends the code;
				// TriPieceList then re-sorts the list.
				pieces[index].name = pieces[index].name + " "
				parentActivity.nbre_select++
				parentActivity.pos_select += "N$date;"

				_mainViewModel.piece.TriPieceList()

				return@setOnClickListener
			}

			// For the server and order modes, the displayed text is split at its first space into
			// type and numero.
			if (parentActivity.openedBy.value != "piece") {
				val i = date.indexOf(" ")
				if (i > 0) {
					type = date.substring(0, date.indexOf(" "))
					numero = date.substring(date.indexOf(" ") + 1, date.length)
				}
			}

			if (parentActivity.openedBy.value == "piece_serveur") {
				// The load runs in a GlobalScope coroutine on the main thread, and closeActivity
				// is called without waiting for it.
				GlobalScope.launch(Dispatchers.Main) {
					val typePiece = _mainViewModel.piece.selectedPiece.value!!.type
					MainViewModel.getInstance()!!.piece.loadPiece_WebService(type,numero,typePiece,"0",0,"")
				}
				parentActivity.closeActivity()
			} else if (parentActivity.openedBy.value == "piece") {
				GlobalScope.launch(Dispatchers.Main) {
					MainViewModel.getInstance()!!.piece.loadPiece(id)
				}
				parentActivity.closeActivity()
			} else if (parentActivity.openedBy.value == "order") {
				parentActivity.showOrder(id,type,numero)
			}
		}
	}

	class PieceListRecyclerViewHolder(var itemBinding: PieceListRecyclerViewBinding) :
        RecyclerView.ViewHolder(itemBinding.root) {

		val date: TextView = itemBinding.pieceDate
		var name: TextView = itemBinding.pieceName
		val total: TextView = itemBinding.pieceTotal
		private val dateRaw: TextView = itemBinding.pieceDateRaw
		/**
		 * Used when dateReg has no space, to show the id as a millisecond timestamp.
		 */
		private val simpleDateFormat = SimpleDateFormat("dd/MM/yy HH:mm", Locale.FRANCE)

		fun populateLog(piece: PieceEntity,
		                select: Boolean,
		                position: Int,
		                holder: PieceListRecyclerViewHolder,
		                colorligne1: Int,
		                colorligne2: Int,
		                selectligne: Int) {

			// Rows alternate colors, with odd positions using colorligne1.
			holder.itemBinding.piecesListItemContainer.setBackgroundColor(if ((position % 2 == 1)) colorligne1 else colorligne2)

			val dateT = piece.dateReg

			var orderType = ""
			var orderNumero = ""
			// For a dateReg with a space, the part before it becomes orderType. If both parts are
			// equal, orderType is read as yymmdd, e.g. code "0042" with "240115 240115" gives "42
			// 15/01/24".
			if (dateT.indexOf(" ") >= 0) {
				orderType = dateT.substring(0, dateT.indexOf(" "))
				orderNumero = dateT.substring(dateT.indexOf(" ") + 1, dateT.length)
				date.text = if (orderType == orderNumero) {
					Integer.parseInt(piece.code).toString() +
							" " +
							orderType.substring(4,6) + "/" +
							orderType.substring(2,4) + "/" +
							orderType.substring(0,2)
				} else {
					piece.code + " " + orderType
				}
			} else {
				date.text = simpleDateFormat.format(java.lang.Long.valueOf(piece.id))
			}

			// Stored so the click listener can recover the id.
			dateRaw.text = piece.id.toString()

			name.setTextColor(Color.parseColor("#000000"))
			name.text = piece.name

			// A trailing-space name is highlighted in select mode; otherwise the space is stripped
			// from the display only.
			if (name.text != "") {
				if (name.text.subSequence(name.text.length - 1, name.text.length).toString() == " ") {
					if (select) {
						holder.itemBinding.piecesListItemContainer.setBackgroundColor(selectligne)
					}
					else {
						name.text = name.text.subSequence(0, name.text.length - 1).toString()
					}
				}
			}

			if (dateT.indexOf(" ") >= 0) {
				date.setTextColor(Color.parseColor("#004A05"))
				total.setTextColor(Color.parseColor("#0000FF"))
				// When the part after the space has more than eight characters, it is shown with
				// its characters at indexes 6 and 7 removed, e.g. "abcdefXYgh" shows "abcdefgh".
				if (orderType != orderNumero && (dateT.length > dateT.indexOf(" ")+8)) {
					var totalText = dateT.substring(dateT.indexOf(" ") + 1, dateT.length)
					totalText = totalText.substring(0,6) + totalText.substring(8,totalText.length)
					total.text = totalText
				} else {
					// String.format follows the default locale, so a decimal comma is turned into
					// a dot.
					total.text = String.format("%.2f", (piece.totalTTC)).replace(",",".")
				}
			}
			else {
				date.setTextColor(Color.parseColor("#000000"))
				total.text = String.format("%.2f", (piece.totalTTC)).replace(",",".")
				total.setTextColor(
					if (piece.type == "DEVIS" || piece.type == "DEVIS"  || piece.type == "BL" || piece.type == "MOUVEMENT" || piece.type == "INVENTAIRE") {
						Color.parseColor("#000000")
					} else {
						// green when fully paid, red otherwise
						Color.parseColor(if (String.format("%.2f", (piece.cheque+piece.carte+piece.espece+piece.autre)) == String.format("%.2f", (piece.totalTTC))) "#1a754e" else "#FF0000")
					}
				)
			}
		}
    }
}
