/*
 * Shows a PDF in an activity: either an existing file whose server path arrives in the intent, or
 * a piece or order that the view model is first asked to print. For printed documents, a coroutine
 * then polls Webservice.getFile for an export reply that names the generated file's path. visuPdf
 * is the single end point of both flows. It downloads the bytes, saves them to internal storage
 * under the bare file name held in pdf, and renders them. The share menu later reads that same
 * saved file, and the load_pdf flag hides the menu's first item whenever saving or sharing fails.
 */
package melnora.mgpda.activities.pieces

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.os.StrictMode
import android.os.StrictMode.VmPolicy
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.view.MenuCompat
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import melnora.mgpda.R
import melnora.mgpda.activities.MainViewModel
import melnora.mgpda.core.Webservice
import melnora.mgpda.databinding.ActivityPieceViewerPdfBinding
import melnora.mgpda.entities.ParametersEntity

class PieceViewerPdf : AppCompatActivity() {
    lateinit var ActivityPieceViewerPdf: ActivityPieceViewerPdfBinding
    /**
     * Both not-null assertions run while the activity is being constructed, so the view model
     * singleton and its parameters must already be set, or creation throws.
     */
    private val _mainViewModel =     MainViewModel.getInstance()!!
    private var _params: ParametersEntity =  _mainViewModel.parameters.value!!
    private var _pdf_name:String = ""
    var numPdf = ""
    var datePdf = ""
    var typePdf = ""
    var pdf = ""
    /**
     * Cleared only when saving or sharing throws; onPrepareOptionsMenu reads it to hide the share
     * item.
     */
    var load_pdf = true
    /**
     * Holds only the print-and-poll job, so onDestroy can stop polling when the user leaves.
     */
    private var _exportJob: Job? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityPieceViewerPdf= ActivityPieceViewerPdfBinding.inflate(layoutInflater)
        setContentView(ActivityPieceViewerPdf.root)
        // Every status and export view starts hidden, and each flow below turns on the ones it
        // needs.
        ActivityPieceViewerPdf.pdfStatusKeyboard.visibility=View.GONE
        ActivityPieceViewerPdf.pdfExportCancel.visibility=View.GONE
        ActivityPieceViewerPdf.pieceVisuExportPdf.visibility=View.GONE
        if (_params.mode_monochrome) {
            ActivityPieceViewerPdf.pdfStatusKeyboard.setBackgroundColor(ContextCompat.getColor(ActivityPieceViewerPdf.root.context, R.color.Affiche_Font_Gris_Clair))
            ActivityPieceViewerPdf.pdfExportCancel.setBackgroundColor(ContextCompat.getColor(ActivityPieceViewerPdf.root.context, R.color.Affiche_Font_Gris_Fonce))
        }
        else {
            ActivityPieceViewerPdf.pdfStatusKeyboard.setBackgroundColor(ContextCompat.getColor(ActivityPieceViewerPdf.root.context, R.color.Affiche_Font_Ambre))
            ActivityPieceViewerPdf.pdfExportCancel.setBackgroundColor(ContextCompat.getColor(ActivityPieceViewerPdf.root.context, R.color.Affiche_Bouton_Plus))
        }

        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setDisplayShowHomeEnabled(true)
        }
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        val extras = intent.extras
        // Any missing extra becomes an empty string rather than null, so the comparisons below
        // never meet null.
        _pdf_name = extras?.getString("pdf_name") ?: ""
        numPdf = extras?.getString("numPdf") ?: ""
        datePdf = extras?.getString("datePdf") ?: ""
        typePdf = extras?.getString("typePdf") ?: ""

        var pdf_loc=""
        // "order" and "piece" are the two generation modes; any other value is treated as the path
        // of an existing file.
        if (_pdf_name != "order" && _pdf_name != "piece") {
            // PDF existant, uniquement en consultation
            if (_pdf_name.uppercase().contains(".PDF")) {
                pdf_loc = _pdf_name
                pdf=pdf_loc
                // Strips everything up to each backslash to keep the bare file name, e.g.
                // "C:\PDF\a.pdf" becomes "PDF\a.pdf" and then "a.pdf". The loop stops when no
                // backslash remains or one sits at index 0. A name without ".PDF" leaves pdf_loc
                // empty, so visuPdf shows the creation error.
                while (pdf.indexOf("\\")>0) {
                    pdf=pdf.substring(pdf.indexOf("\\")+1,pdf.length)
                }
            }
            visuPdf(pdf_loc,pdf)
        }
        else {
            // document type piece, pièce ou commande à imprimer
            ActivityPieceViewerPdf.pieceVisuExportPdf.visibility=View.VISIBLE

            ActivityPieceViewerPdf.pdfStatusKeyboard.text="Création du PDF..."
            ActivityPieceViewerPdf.pdfStatusKeyboard.visibility=View.VISIBLE

            // Runs on the main thread, so the view updates inside need no thread switch; the print
            // call, the awaits and the delays suspend instead of blocking.
            _exportJob = GlobalScope.launch(Dispatchers.Main) {
                var rep : String = "GED_REP="
                // version_mgpda_serveur decides which directory template is passed to printPiece
                // as the GED_REP argument.
                if (_params.version_mgpda_serveur) {
                    rep = "${rep}MGPDA_EXPORT\\PDF\\#NOM\\#AN\\"
                }
                else {
                    rep = "${rep}PDF\\#NOM\\#AN\\"
                }

                var entPrint : Int

                // typePdf must hold an integer here, since toInt throws on an empty or non-numeric
                // string.
                var pieceNameMg = _mainViewModel.getPieceNameMgFromTypeId(typePdf.toInt())
                if (_pdf_name != "order") {
                    entPrint = _mainViewModel.piece.printPiece(
                        pieceNameMg,
                        numPdf,
                        datePdf,
                        "AUTO",
                        rep
                    )
                }
                else {
                    entPrint = _mainViewModel.order.printPiece(
                        pieceNameMg,
                        numPdf,
                        datePdf,
                        false,
                        1,
                        "AUTO",
                        rep
                    )
                }

                // Any non-zero result from printPiece ends generation here, without polling, and
                // shows the creation error.
                if (entPrint != 0) {
                    visuPdf(pdf_loc, pdf)
                    return@launch
                }

                var num_try = 0
                var response: ByteArray?=null
                var fichs=""
                var fich: List<String> = listOf()

                // Polls at most 10 times, pausing 1 second after each empty or unmatched reply, so
                // roughly 10 seconds plus request time pass before it gives up. The loop also ends
                // as soon as pdf_loc is set.
                while (num_try<10 && pdf_loc=="") {
                    ActivityPieceViewerPdf.pdfStatusKeyboard.text = getString(R.string.Attente_PDF)
                    ActivityPieceViewerPdf.pdfStatusKeyboard.visibility = View.VISIBLE
                    val FileName = "FICH_EXP_AUT_ALL NUM_PDA=${_params.numPda}"

                    val GetFile = Webservice.getFile(FileName)
                    response = GetFile.await()
                    if (response != null) {
                        fichs = String(response, Charsets.ISO_8859_1)
                        fich = fichs.split(";") /* Num_pocket;extension;emplacement/nom_piece */
                        // Accepts a reply only if it has at least three fields, is addressed to
                        // this device and names a path. For example, "12;pdf;C:\x\a.pdf" with
                        // numPda 12 sets pdf_loc to "C:\x\a.pdf" and pdf to "a.pdf".
                        if (fich.size>2 && fich[0] == _params.numPda.toString() && fich[2]!="") {
                            pdf_loc=fich[2]
                            pdf=fich[2]
                            while (pdf.indexOf("\\")>0) {
                                pdf=pdf.substring(pdf.indexOf("\\")+1,pdf.length)
                            }
                            ActivityPieceViewerPdf.pdfStatusKeyboard.text=pdf
                        }
                        else {
                            num_try++;
                            delay((1000).toLong());
                        }
                    }
                    else {
                        num_try++;
                        delay((1000).toLong());
                    }
                }
                // If all 10 tries failed, pdf_loc is still empty and visuPdf shows the creation
                // error.
                visuPdf(pdf_loc,pdf)
            }
        }

        // Cancel simply leaves the activity, and onDestroy then cancels any running export job.
        ActivityPieceViewerPdf.pdfExportCancel.setOnClickListener(View.OnClickListener {
            onBackPressed()
        })
    }

    /**
     * An empty pdf_loc means no file was found or generated. Otherwise the file is downloaded from
     * pdf_loc, and pdf is used both as the fallback title and as the local file name.
     */
    fun visuPdf(pdf_loc:String, pdf:String) {
        if (pdf_loc != "") {
            ActivityPieceViewerPdf.pieceVisuExportPdf.visibility = View.VISIBLE
            ActivityPieceViewerPdf.pdfStatusKeyboard.text = "Charge $pdf"
            ActivityPieceViewerPdf.pdfStatusKeyboard.visibility = View.VISIBLE

            // A descriptive title needs all three extras; an opened existing file usually lacks
            // them and is titled by its file name.
            if (numPdf != "" && datePdf != "" && typePdf != "") {
                this.title = _mainViewModel.getPieceNameTitreFromTypeId(typePdf.toInt()) + " n°" + numPdf + " " + datePdf
            }
            else {
                this.title = pdf
            }
            GlobalScope.launch(Dispatchers.Main) {
                // common_timeout is used as milliseconds. When the download exceeds it,
                // withTimeoutOrNull returns null, neither branch below runs, and the loading
                // error is shown.
                var waitTimeout = (_mainViewModel.parameters.value!!.common_timeout.toLong())


                var response: ByteArray?

                val done = withTimeoutOrNull(waitTimeout) {
                    // The timeout wraps both the download and the save and render steps that
                    // follow it in this block.
                    val GetFile = Webservice.getFile(pdf_loc)
                    response = GetFile.await()

                    if (response != null) {
                        // The progress and cancel views are hidden before rendering; the error
                        // paths below show cancel again.
                        ActivityPieceViewerPdf.pdfStatusKeyboard.visibility = View.GONE
                        ActivityPieceViewerPdf.pdfExportCancel.visibility = View.GONE
                        ActivityPieceViewerPdf.pieceVisuExportPdf.visibility = View.GONE
                        try {
                            // store PDF in internal storage for future share
                            val file = File(this@PieceViewerPdf.applicationContext.filesDir, pdf)
                            val outputStream: FileOutputStream
                            // openFileOutput writes into filesDir under the name pdf, the same
                            // place the share action reads from. MODE_PRIVATE replaces any earlier
                            // file of that name.
                            outputStream = openFileOutput(pdf, Context.MODE_PRIVATE)
                            outputStream.use { it.write(response!!) }
                        } catch (e: Exception) {
                            // A failed save leaves nothing to share, so the share item is hidden
                            // by rerunning onPrepareOptionsMenu. Rendering below still runs from
                            // the bytes in memory.
                            load_pdf = false
                            Toast.makeText(this@PieceViewerPdf.applicationContext, e.message, Toast.LENGTH_LONG).show()
                            invalidateOptionsMenu()
                        }

                        try {
                            // Renders straight from the downloaded bytes, so display does not
                            // depend on the save above having succeeded.
                            ActivityPieceViewerPdf.pdfView.fromBytes(response)
                                .enableSwipe(true)
                                .swipeHorizontal(true)
                                .enableDoubletap(true)
                                .defaultPage(0)
                                .enableAnnotationRendering(false)
                                .password(null)
                                .scrollHandle(null)
                                .enableAntialiasing(false)
                                .spacing(0)
                                .load()
                        } catch (e: Exception) {
                            ActivityPieceViewerPdf.pdfStatusKeyboard.text = "Erreur de chargement du PDF"
                            ActivityPieceViewerPdf.pdfExportCancel.visibility = View.VISIBLE
                        }

                    } else {
                        ActivityPieceViewerPdf.pdfStatusKeyboard.text = "Erreur de chargement du PDF"
                        ActivityPieceViewerPdf.pdfExportCancel.visibility = View.VISIBLE
                    }
                }
                if (done == null) {
                    ActivityPieceViewerPdf.pdfStatusKeyboard.text = "Erreur de chargement du PDF"
                    ActivityPieceViewerPdf.pdfExportCancel.visibility = View.VISIBLE
                }
            }
        }
        else {
            // Shows the creation error and the cancel button instead of a viewer.
            ActivityPieceViewerPdf.pieceVisuExportPdf.visibility=View.VISIBLE
            ActivityPieceViewerPdf.pdfStatusKeyboard.visibility=View.VISIBLE
            ActivityPieceViewerPdf.pdfStatusKeyboard.text="Erreur de création du PDF"
            ActivityPieceViewerPdf.pdfExportCancel.visibility=View.VISIBLE
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        item.setChecked(true)
        var ret_boolean = true
        when (item.itemId) {

            // Shares the copy that visuPdf saved; before any successful save the file is absent,
            // and whatever the share attempt throws lands in the catch below.
            R.id.action_share -> {
                try {
                    // Share PDF
                    val file = File(this.applicationContext.filesDir, pdf)

                    val builder = VmPolicy.Builder()
                    // Replaces the VM policy with one built from an empty builder, so no VM checks
                    // are active from here on.
                    StrictMode.setVmPolicy(builder.build())
                    val intentShareFile = Intent(Intent.ACTION_SEND)
                    intentShareFile.type = "application/pdf"
                    val uri = File(pdf).path
                    // The authority string must match a FileProvider declared for this app; a
                    // mismatch throws and falls into the catch.
                    val fileUriPdf: Uri = FileProvider.getUriForFile(
                        applicationContext,
                        "melnora.mgpda.provider",
                        file
                    )
                    intentShareFile.putExtra(Intent.EXTRA_STREAM, fileUriPdf)
                    intentShareFile.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    intentShareFile.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                    startActivity(Intent.createChooser(intentShareFile, pdf))
                } catch (e: Exception) {
                    // Any share failure hides the share item for the rest of this activity's life,
                    // since nothing sets load_pdf back to true.
                    load_pdf = false
                    Toast.makeText(
                        this@PieceViewerPdf.applicationContext,
                        e.message,
                        Toast.LENGTH_LONG
                    ).show()
                    invalidateOptionsMenu()
                }
            }

            else -> ret_boolean = super.onOptionsItemSelected(item)
        }
        return ret_boolean
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // Hides the first item of the inflated menu, which the share handler assumes is the share
        // action.
        if (!load_pdf) {
            menu?.getItem(0)?.setVisible(false)
        }
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.mail_menu, menu)
        MenuCompat.setGroupDividerEnabled(menu, true)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onResume() {
        super.onResume()
        // Forces onPrepareOptionsMenu to run again so the share item matches the current load_pdf.
        invalidateOptionsMenu()

    }

    override fun onSupportNavigateUp(): Boolean {
        // The toolbar Up arrow behaves like the back button, as the cancel button does.
        onBackPressed()
        return true
    }

    override fun onDestroy() {
        // Cancelling stops the polling loop at its next suspension point; the download coroutine
        // started in visuPdf is not held here.
        _exportJob?.cancel()
        super.onDestroy()
    }

}
