package melnora.mgpda.activities.pieces

import android.content.Intent
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import melnora.mgpda.R
import melnora.mgpda.activities.MainViewModel
import melnora.mgpda.entities.ParametersEntity

/**
 * Screen for the current piece. The prompt wording, menu actions and sync jobs all work on
 * _mainViewModel.piece.
 */
class PieceActivity : AppCompatActivity() {

	/**
	 * Both lateinit fields must be assigned before any menu item is handled, or the first access
	 * throws.
	 */
	internal lateinit var _mainViewModel: MainViewModel
	internal lateinit var _params: ParametersEntity

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		// Every selected item is marked checked, including ones passed on to super.
		item.isChecked = true

		val menuItemId = item.itemId

		var label = ""
		var typeLabel = ""

		// A piece must be selected, or this throws for every menu item, even those that ignore the
		// type.
		val pieceTypeDetails = _mainViewModel.piece.selectedPiece.value!!.type
		val voulezVousSauverMess = getString(R.string.voulez_vous_sauver)
		val sauveModifEnCours = getString(R.string.sauvegarde_modifications_en_cours)
		val voulezVousSupprimerMess = getString(R.string.voulez_vous_supprimer)
		val voulezVousSuppMess = getString(R.string.Voulez_vous_supprimer_du_serveur)
		val messValider = getString(R.string.voulez_vous_synchroniser)
		val messImpression = getString(R.string.Voulez_vous_imprimer)
		// A type not listed here leaves typeLabel and label empty, so prompts end with just " ?".
		when (pieceTypeDetails) {
			"TICKET" -> {
				typeLabel = getString(R.string.le_ticket_en_cours)
				label = getString(R.string.tous_les_tickets)
			}
			"MOUVEMENT" -> {
				typeLabel = getString(R.string.le_mouvement_en_cours)
				label = getString(R.string.tous_les_mouvements)
			}
			"BL" -> {
				typeLabel = getString(R.string.le_bon_de_livraison_en_cours)
				label = getString(R.string.tous_les_bons_de_livraison)
			}
			"FACTURE" -> {
				typeLabel = getString(R.string.la_facture_en_cours)
				label = getString(R.string.toutes_les_factures)
			}
			"AVOIR" -> {
				typeLabel = getString(R.string.l_avoir_en_cours)
				label = getString(R.string.tous_les_avoirs)
			}
			"COM.CLILIVR", "COM.CLIENT" -> {
				typeLabel = getString(R.string.la_commande_client_en_cours)
				label = getString(R.string.toutes_les_commandes_clients)
			}
			"COM.FOULIVR", "COM.FOURNISSEUR"-> {
				typeLabel = getString(R.string.la_commande_en_cours)
				label = getString(R.string.toutes_les_commandes)
			}
			"INVENTAIRE" -> {
				typeLabel = getString(R.string.l_inventaire_en_cours)
				label = getString(R.string.tous_les_inventaires)
			}
			"DEVIS" -> {
				typeLabel = getString(R.string.le_devis_en_cours)
				label = getString(R.string.tous_les_devis)
			}
		}
		when (menuItemId) {
			R.id.action_synchro, R.id.piece_verify -> {
				val intent = Intent(this, PieceVerifyActivity::class.java)
				intent.putExtra("title", title.toString())
				startActivity(intent)
			}
			// With unsaved edits, Non creates the new piece through alertAction3 and Oui saves
			// first through alertAction4. Otherwise the piece is created straight away.
			R.id.piece_new -> when {
				_mainViewModel.piece.isModified -> {
					val mess = voulezVousSauverMess + typeLabel + " ?"
					_mainViewModel.createAlert(
						this,
						sauveModifEnCours,
						mess,
						getString(R.string.Non),
						getString(R.string.Oui),
						alertAction3(this),
						alertAction4(
							this
						),
						getString(R.string.Annuler)
					)
				}
				else -> createNewPiece()
			}
			R.id.piece_load -> when {
				_mainViewModel.piece.isModified -> {
					val mess = voulezVousSauverMess + typeLabel + " ?"
					_mainViewModel.createAlert(
						this,
						sauveModifEnCours,
						mess,
						getString(R.string.Non),
						getString(R.string.Oui),
						alertAction5(this),
						alertAction6(this),
						getString(R.string.Annuler)
					)
				}
				else -> openPieceListActivity()
			}
			R.id.piece_load_serveur, R.id.action_archive -> when {
				_mainViewModel.piece.isModified -> {
					val mess = voulezVousSauverMess + typeLabel + " ?"
					_mainViewModel.createAlert(
						this,
						sauveModifEnCours,
						mess,
						getString(R.string.Non),
						getString(R.string.Oui),
						alertAction7(this),
						alertAction8(this),
						getString(R.string.Annuler)
					)
				}
				else -> openPieceServeurListActivity()
			}
			R.id.visuel_pdf, R.id.action_view_pdf -> {
				var datePdf = _mainViewModel.piece.selectedPiece.value?.dateReg
				// dateReg must be non-null. Only the part before the first space is kept.
				if (datePdf!!.indexOf(" ") > -1) {
					val tmp = datePdf.substring(0, datePdf.indexOf(" "))
					datePdf = tmp.trim()
				}
				// A 10-character date loses its characters 6 and 7, e.g. "12/05/2023" becomes
				// "12/05/" + "23" = "12/05/23".
				if (datePdf.length == 10) {
					val tmp1 = datePdf.substring(0, 6)
					val tmp2 = datePdf.substring(8, datePdf.length)
					datePdf = tmp1 + tmp2
				}
				val intent = Intent(this, PieceViewerPdf::class.java)
				intent.putExtra("pdf_name", "piece")
				intent.putExtra("numPdf", _mainViewModel.piece.selectedPiece.value!!.id.toString())
				intent.putExtra("datePdf", datePdf)
				intent.putExtra(
					"typePdf",
					_mainViewModel.getPieceTypeIdFromName(pieceTypeDetails).toString()
				)
				startActivity(intent)
			}
			// An unmodified piece gets no prompt, and the item is still reported as handled.
			R.id.piece_sauve -> if (_mainViewModel.piece.isModified) {
				val mess = voulezVousSauverMess + typeLabel + " ?"
				_mainViewModel.createAlert(
					this,
					sauveModifEnCours,
					mess,
					getString(R.string.Non),
					getString(R.string.Oui),
					null,
					alertAction2(this)
				)
			}
			R.id.piece_sync_menu -> _mainViewModel.createAlert(
				this,
				getString(R.string.synchronisation_de_la_pièce_en_cours),
				messValider + typeLabel + " ?",
				getString(R.string.Non),
				getString(R.string.Oui),
				null,
				alertAction13(this)
			)
			R.id.piece_sync_all_menu -> _mainViewModel.createAlert(
				this,
				getString(R.string.synchronisation_des_pièces_enregistrées),
				messValider + label + " ?",
				getString(R.string.Non),
				getString(R.string.Oui),
				null,
				alertAction14(this)
			)
			// Offered only when isLoadedFromMg is set; otherwise the item does nothing.
			R.id.piece_sauve_serveur -> if (_mainViewModel.piece.isLoadedFromMg) {
				_mainViewModel.createAlert(
					this,
					getString(R.string.synchronisation_de_la_pièce_en_cours),
					messValider + typeLabel + " ?",
					getString(R.string.Non),
					getString(R.string.Oui),
					null,
					alertAction12(this)
				)
			}
			R.id.piece_delete -> _mainViewModel.createAlert(
				this,
				getString(R.string.suppression_de_la_pièce_en_cours),
				voulezVousSupprimerMess + typeLabel + " ?",
				getString(R.string.Non),
				getString(R.string.Oui),
				null,
				alertAction10(this)
			)
			R.id.piece_delete_serveur -> _mainViewModel.createAlert(
				this,
				getString(R.string.Suppression_de_la_pièce_en_cours_du_serveur),
				voulezVousSuppMess + typeLabel + " ?",
				getString(R.string.Non),
				getString(R.string.Oui),
				null,
				alertAction9(this)
			)
			R.id.piece_delete_product -> {
				val lineInLine = _mainViewModel.piece.currentLine
				// Without a current line nothing is asked or deleted.
				if (lineInLine != null) {
					val message = "[${lineInLine.id}] ${lineInLine.designation}"
					_mainViewModel.createAlert(
						this,
						getString(R.string.supprimer_l_article_en_cours),
						getString(R.string.voulez_vous_vraiment_supprimer_cet_article) + "\n\n" + message,
						getString(R.string.Non),
						getString(R.string.Oui),
						null,
						alertAction1(this)
					)
				}
			}
			// Only when the piece_modif_tarif parameter is set.
			R.id.piece_prices_menu -> if (_params.piece_modif_tarif)
				showPricesForm()
			R.id.piece_reglement_menu -> {
				val pieceFormIntent = Intent(this, PieceReglementActivity::class.java)
				startActivity(pieceFormIntent)
			}
			R.id.piece_print -> _mainViewModel.createAlert(
				this,
				getString(R.string.impression_serveur),
				messImpression + typeLabel + " ?",
				getString(R.string.Non),
				getString(R.string.Oui),
				null,
				alertAction11(this)
			)
			else -> return super.onOptionsItemSelected(item)
		}
		// Every branch above counts as handled, even when its condition skipped the action.
		return true
	}

	// synchro de la pièce en cours
	internal fun synchronize() {
		// on crée une boite de dialogue pour afficher que c'est en cours
		val dialog = _mainViewModel.createAlert(
			this,
			getString(R.string.synchronisation),
			getString(R.string.synchronisation_en_cours_veuillez_patientez)
		)
		// on lance
		GlobalScope.launch(Dispatchers.Main) {
			// on sauve
			val savingLocal = _mainViewModel.piece.savePiece()

			// on synchro
			val result = _mainViewModel.piece.synchronize(applicationContext)

			// on arrête la boite de dialogue
			if (result != 0) {
				// on indique à l'utilisateur qu'il y a un problème
				dialog.cancel()
				// A non-zero result is an error code, turned into text by getErrorText. Zero means
				// success.
				_mainViewModel.createAlert(
					this@PieceActivity, getString(R.string.erreur_de_synchronisation),
					_mainViewModel.getErrorText(result),
					getString(R.string.ok)
				)
			} else {
				// fermeture normal et suppression de la pièce si sauvé en locale
				dialog.cancel()
				// si sauvegarde en local, on supprime la pièce en cours
				if (savingLocal) _mainViewModel.piece.deletePiece()
				// et pour finir, on crée une nouvelle pièce
				createNewPiece()
			}
		}
	}
}

/**
 * Each alertActionN returns a callback for the dialog, so the work runs only when the user
 * confirms.
 */
private fun alertAction1(pieceActivity: PieceActivity): () -> Unit = {
	// supprime l'article en cours de la pièce
	pieceActivity._mainViewModel.piece.deleteCurrentLine()
}

private fun alertAction2(pieceActivity: PieceActivity): () -> Unit = {
	// on sauve les modifications
	pieceActivity.savePiece()
}

private fun alertAction3(pieceActivity: PieceActivity): () -> Unit = {
	// nouvelle pièce sans sauver les modifications
	pieceActivity.createNewPiece()
}

private fun alertAction4(pieceActivity: PieceActivity): () -> Unit = {
	// on sauve puis nouvelle pièce
	pieceActivity.savePiece()
	pieceActivity.createNewPiece()
}

private fun alertAction5(pieceActivity: PieceActivity): () -> Unit = {
	// liste des pièces sans sauver les modifications
	pieceActivity.openPieceListActivity()
}

private fun alertAction6(pieceActivity: PieceActivity): () -> Unit = {
	// on sauve puis liste des pièces
	pieceActivity.savePiece()
	pieceActivity.openPieceListActivity()
}

private fun alertAction7(pieceActivity: PieceActivity): () -> Unit = {
	// liste des pièces du serveur sans sauver les modifications
	pieceActivity.openPieceServeurListActivity()
}

private fun alertAction8(pieceActivity: PieceActivity): () -> Unit = {
	// on sauve puis liste des pièces du serveur
	pieceActivity.savePiece()
	pieceActivity.openPieceServeurListActivity()
}

private fun alertAction9(pieceActivity: PieceActivity): () -> Unit = {
	// supprime la pièce du server
	if (pieceActivity._mainViewModel.deletePieceServer()) pieceActivity.finish()
}

private fun alertAction10(pieceActivity: PieceActivity): () -> Unit = {
	// supprime la pièce en cours de mobile
	pieceActivity.deletePiece()
}

private fun alertAction11(pieceActivity: PieceActivity): () -> Unit = {
	// impression de la pièce par le serveur
	pieceActivity._mainViewModel.piece.printServer(pieceActivity.applicationContext)
}

private fun alertAction12(pieceActivity: PieceActivity): () -> Unit = {
	// on synchronise la pièce en cours
	pieceActivity.synchronize()
}

/**
 * Syncs every piece in piecesBDD, then the one left in memory.
 */
private fun alertAction13(pieceActivity: PieceActivity): () -> Unit = {
	// on synchronise les pièces en cours d'utilisation
	val nbPieces = pieceActivity._mainViewModel.piece.piecesBDD.size
	var indexPiece = 0
	val simpleCopyPieceBDD = pieceActivity._mainViewModel.piece.piecesBDD
	// on sauve la pièce en cours d'édition
	pieceActivity.savePiece()
	// création alerte d'attente
	val dialog = pieceActivity._mainViewModel.createAlert(
		pieceActivity,
		pieceActivity.getString(R.string.synchronisation),
		pieceActivity.getString(R.string.synchronisation_en_cours_veuillez_patientez)
	)
	// on synchronise chaque pièce
	val job = GlobalScope.async {
		// Each piece is loaded into memory before its synchronize call, because synchronize works
		// on the in-memory piece. Per-piece results are discarded.
		while (indexPiece < nbPieces) {
			pieceActivity._mainViewModel.piece.setInMemory(simpleCopyPieceBDD[indexPiece])
			pieceActivity._mainViewModel.piece.synchronize(pieceActivity.applicationContext)
			indexPiece++
		}
	}
	// 3.1 attente sauvergarde BDD
	var result: Int
	runBlocking {
		// runBlocking holds the calling thread until the loop finishes. The dialog is cancelled
		// only afterwards.
		job.await()
		// One more synchronize runs on whatever piece is in memory now: the last in the list, or
		// the current one if the list was empty. Only this result decides the error alert.
		result = pieceActivity._mainViewModel.piece.synchronize(pieceActivity.applicationContext)
	}
	// 3.2 on indique la fin de la sauvergarde de toutes les pièces en BDD
	dialog.cancel()
	// 3.3 on indique que les erreurs et fermeture de la boite de dialogue
	if (result != 0) {
		// on indique à l'utilisateur qu'il y a un problème
		pieceActivity._mainViewModel.createAlert(
			pieceActivity,
			pieceActivity.getString(R.string.erreur_de_synchronisation),
			pieceActivity._mainViewModel.getErrorText(result),
			pieceActivity.getString(R.string.ok)
		)
	}
}

/**
 * Same loop as alertAction13, but over tourneeRegulPieces, and the edited piece is not saved
 * first.
 */
private fun alertAction14(pieceActivity: PieceActivity): () -> Unit = {
	// on synchronise les pièces en cours d'utilisation
	val nbPieces = pieceActivity._mainViewModel.tourneeRegulPieces.value?.size!!
	var indexPiece = 0
	val simpleCopyPieceBDD = pieceActivity._mainViewModel.tourneeRegulPieces.value

	// création alerte d'attente
	val dialog = pieceActivity._mainViewModel.createAlert(pieceActivity,pieceActivity.getString(R.string.synchronisation), pieceActivity.getString(R.string.synchronisation_en_cours_veuillez_patientez))

	// on synchronise chaque pièce
	val job = GlobalScope.async {
		while (indexPiece < nbPieces) {
			// Each piece is loaded into memory before synchronize, and its result is ignored.
			pieceActivity._mainViewModel.piece.setInMemory(simpleCopyPieceBDD!![indexPiece])
			pieceActivity._mainViewModel.piece.synchronize(pieceActivity.applicationContext)
			indexPiece++
		}
	}

	// 3.1 attente sauvergarde BDD
	var result : Int
	runBlocking {
		job.await()
		// Only this final synchronize, on the piece left in memory, decides whether an error is
		// shown.
		result = pieceActivity._mainViewModel.piece.synchronize(pieceActivity.applicationContext)
	}

	// 3.2 on indique la fin de la sauvergarde de toutes les pièces en BDD
	dialog.cancel()

	// 3.3 on indique que les erreurs et fermeture de la boite de dialogue
	if(result != 0) {
		// on indique à l'utilisateur qu'il y a un problème
		pieceActivity._mainViewModel.createAlert(pieceActivity, pieceActivity.getString(R.string.erreur_de_synchronisation),pieceActivity. _mainViewModel.getErrorText(result),pieceActivity.getString(R.string.ok))
	}
}
