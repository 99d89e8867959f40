package melnora.mgpda.activities.products

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import melnora.mgpda.R
import melnora.mgpda.activities.MainViewModel
import melnora.mgpda.databinding.ActivityProductShowBinding

class ProductShowActivity : AppCompatActivity() {

    /**
     * Bound in onCreate and used by the theming and the product observer.
     */
    lateinit var ActivityProductShow: ActivityProductShowBinding
    /**
     * Both property initialisers run when the activity is constructed, before onCreate; if
     * getInstance() returns null or parameters has no value yet, the `!!` throws
     * NullPointerException and the activity never starts.
     */
    private val _mainViewModel = MainViewModel.getInstance()!!
    /**
     * _params is read once here, so later changes to the parameters LiveData are not seen by this
     * screen until it is recreated.
     */
    private val _params = _mainViewModel.parameters.value!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The binding must be inflated before any view is read; ActivityProductShow is lateinit,
        // so reading it earlier throws UninitializedPropertyAccessException.
        ActivityProductShow = ActivityProductShowBinding.inflate(layoutInflater)
        // The content view is set before theming so the colours below apply to the views actually
        // shown.
        setContentView(ActivityProductShow.root)

        // Ajoute un bouton retour sur la barre d'action
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The Up arrow shown here is handled by onSupportNavigateUp below.
        supportActionBar?.setDisplayShowHomeEnabled(true)

        // Paramétrage de la page
        this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        //Application du thème en fonction du mode monochrome de Preference
        if (_params.mode_monochrome)
        {
            // Colours are resolved through ContextCompat so the same resource lookup works on
            // every supported API level.
            ActivityProductShow.product.setBackgroundColor(ContextCompat.getColor(ActivityProductShow.root.context, R.color.Fond_Piece_Mono))

            // In both palettes the reference label gets a different shade from the other labels,
            // which share one shade.
            ActivityProductShow.productReferenceLabel.setBackgroundColor(ContextCompat.getColor(ActivityProductShow.root.context, R.color.Affiche_Font_Gris_Fonce))
            ActivityProductShow.productDesignationLabel.setBackgroundColor(ContextCompat.getColor(ActivityProductShow.root.context, R.color.Affiche_Font_Gris))
            ActivityProductShow.productCustomLabel1.setBackgroundColor(ContextCompat.getColor(ActivityProductShow.root.context, R.color.Affiche_Font_Gris))
            ActivityProductShow.productCustomLabel2.setBackgroundColor(ContextCompat.getColor(ActivityProductShow.root.context, R.color.Affiche_Font_Gris))
            ActivityProductShow.productCustomLabel3.setBackgroundColor(ContextCompat.getColor(ActivityProductShow.root.context, R.color.Affiche_Font_Gris))
            ActivityProductShow.productCustomLabel4.setBackgroundColor(ContextCompat.getColor(ActivityProductShow.root.context, R.color.Affiche_Font_Gris))
            ActivityProductShow.productCustomLabel5.setBackgroundColor(ContextCompat.getColor(ActivityProductShow.root.context, R.color.Affiche_Font_Gris))
            ActivityProductShow.productCustomLabel6.setBackgroundColor(ContextCompat.getColor(ActivityProductShow.root.context, R.color.Affiche_Font_Gris))
            ActivityProductShow.productCustomLabel7.setBackgroundColor(ContextCompat.getColor(ActivityProductShow.root.context, R.color.Affiche_Font_Gris))
            ActivityProductShow.productCustomLabel8.setBackgroundColor(ContextCompat.getColor(ActivityProductShow.root.context, R.color.Affiche_Font_Gris))
        }
        else
        {
            // Amber palette used whenever monochrome mode is off; the views listed here must match
            // the monochrome branch one for one.
            ActivityProductShow.product.setBackgroundColor(ContextCompat.getColor(ActivityProductShow.root.context, R.color.Affiche_Font_Ambre_Clair))

            ActivityProductShow.productReferenceLabel.setBackgroundColor(ContextCompat.getColor(ActivityProductShow.root.context, R.color.Affiche_Bouton_Ambre))
            ActivityProductShow.productDesignationLabel.setBackgroundColor(ContextCompat.getColor(ActivityProductShow.root.context, R.color.Affiche_Font_Ambre))
            ActivityProductShow.productCustomLabel1.setBackgroundColor(ContextCompat.getColor(ActivityProductShow.root.context, R.color.Affiche_Font_Ambre))
            ActivityProductShow.productCustomLabel2.setBackgroundColor(ContextCompat.getColor(ActivityProductShow.root.context, R.color.Affiche_Font_Ambre))
            ActivityProductShow.productCustomLabel3.setBackgroundColor(ContextCompat.getColor(ActivityProductShow.root.context, R.color.Affiche_Font_Ambre))
            ActivityProductShow.productCustomLabel4.setBackgroundColor(ContextCompat.getColor(ActivityProductShow.root.context, R.color.Affiche_Font_Ambre))
            ActivityProductShow.productCustomLabel5.setBackgroundColor(ContextCompat.getColor(ActivityProductShow.root.context, R.color.Affiche_Font_Ambre))
            ActivityProductShow.productCustomLabel6.setBackgroundColor(ContextCompat.getColor(ActivityProductShow.root.context, R.color.Affiche_Font_Ambre))
            ActivityProductShow.productCustomLabel7.setBackgroundColor(ContextCompat.getColor(ActivityProductShow.root.context, R.color.Affiche_Font_Ambre))
            ActivityProductShow.productCustomLabel8.setBackgroundColor(ContextCompat.getColor(ActivityProductShow.root.context, R.color.Affiche_Font_Ambre))
        }

        // Ecoute la valeur de lastLog pour l'afficher
        _mainViewModel.lastLog.observe(this) {
           // The emitted value is not used; showDebugMsg is called on each change, and LiveData
           // also calls it once when the activity starts if lastLog already holds a value.
           _mainViewModel.showDebugMsg(this)
        }

        // Affiche le produit sélectionné
        _mainViewModel.product.selectedProduct.observe(this) { product ->
            if(product != null)
            {
                // The coroutine runs on the main thread after the observer returns, so the binding
                // is touched only from the UI thread; a null product is ignored and the previous
                // values stay on screen.
                GlobalScope.launch(Dispatchers.Main) {
                    //Préférence de mémorisation du code de référence produit
                    val reference = if (_params.preference_product_reference  != 0) _params.preference_product_reference else 1

                    //Préférence de mémorisation de code de désignation produit
                    val designation = if(_params.preference_product_designation  != 0) _params.preference_product_designation else 2

                    //Préférence d'affichage du nom de la référence produit
                    if(reference != 0) {
                        //Affichage du stock pour le produit si celui-ci n'est pas nul
                        if(product.stock.toDouble() == 0.0) {
                            //Préférence d'affichage sans le code de stock
                            ActivityProductShow.productReferenceLabel.text = "${_mainViewModel.bdd.labels().getLabel("product",reference.toString())}"
                        } else {
                            //Préférence d'affichage avec le code de stock
                            ActivityProductShow.productReferenceLabel.text = "${_mainViewModel.bdd.labels().getLabel("product",reference.toString())} (Stock : ${product.stock.trim()})"
                        }
                        //Préférence d'affichage du code de la référence produit
                        ActivityProductShow.productReference.text = product.code

                        //Préférence d'affichage du code barre ou du code fournisseur en alternative au code de la référence produit
                        if(_params.swap_cod_fou_ref && product.supplierCode != "" && product.barrecode != "") {
                            //Préférence d'affichage des 3 références disponible
                            ActivityProductShow.productReference.text = "${product.code} / ${product.supplierCode} / ${product.barrecode}"
                        } else if(_params.swap_cod_fou_ref && product.supplierCode != ""){
                            //Préférence d'affichage des 2 autres références disponible
                            ActivityProductShow.productReference.text = "${product.code} / ${product.supplierCode}"
                        } else if(product.barrecode != ""){
                            //Préférence d'affichage des 2 autres références disponible
                            ActivityProductShow.productReference.text = "${product.code} / ${product.barrecode}"
                        }
                    } else {
                        //Préférence d'affichage du code de la référence produit en masqué quand la préférence n'est pas définie
                        ActivityProductShow.productReferenceLabel.visibility = View.GONE
                        ActivityProductShow.productReference.visibility = View.GONE
                    }

                    //Préférence d'affichage du nom de la désignation produit
                    if(designation != 0) {
                        //Préférence d'affichage de la désignation produit
                        ActivityProductShow.productDesignationLabel.text = "${_mainViewModel.bdd.labels().getLabel("product",designation.toString())}"
                        // Each label text comes from getLabel("product", n) with the preference
                        // number as the key, so preference 3 looks up key "3".
                        ActivityProductShow.productDesignation.text = product.designation
                    } else  {
                        //Préférence d'affichage de la désignation produit en masqué quand la préférence n'est pas définie
                        ActivityProductShow.productDesignationLabel.visibility = View.GONE
                        ActivityProductShow.productDesignation.visibility = View.GONE
                    }

                    //Préférence d'affichage du nom de la donnée 1 utilisateur
                    if(_params.preference_product_custom_1 != 0) {
                        //Préférence d'affichage de la donnée 1 utilisateur
                        ActivityProductShow.productCustomLabel1.text = "${_mainViewModel.bdd.labels().getLabel("product",_params.preference_product_custom_1.toString())}"
                        // A custom slot set to 0 hides both its label and its value; nothing here
                        // sets them visible again, which holds because _params is fixed and every
                        // emission takes the same branch.
                        ActivityProductShow.productCustom1.text = product.custom_1
                    } else {
                        //Préférence d'affichage de la donnée 1 utilisateur en masqué quand la préférence n'est pas définie
                        ActivityProductShow.productCustomLabel1.visibility = View.GONE
                        ActivityProductShow.productCustom1.visibility = View.GONE
                    }

                    //Préférence d'affichage du nom de la donnée 2 utilisateur
                    if(_params.preference_product_custom_2 != 0) {
                        //Préférence d'affichage de la donnée 2 utilisateur
                        ActivityProductShow.productCustomLabel2.text = "${_mainViewModel.bdd.labels().getLabel("product",_params.preference_product_custom_2.toString())}"
                        ActivityProductShow.productCustom2.text = product.custom_2
                    } else {
                        //Préférence d'affichage de la donnée 2 utilisateur en masqué quand la préférence n'est pas définie
                        ActivityProductShow.productCustomLabel2.visibility = View.GONE
                        ActivityProductShow.productCustom2.visibility = View.GONE
                    }

                    //Préférence d'affichage du nom de la donnée 3 utilisateur
                    if(_params.preference_product_custom_3 != 0){
                        //Préférence d'affichage de la donnée 3 utilisateur
                        ActivityProductShow.productCustomLabel3.text = "${_mainViewModel.bdd.labels().getLabel("product",_params.preference_product_custom_3.toString())}"
                        ActivityProductShow.productCustom3.text = product.custom_3
                    } else {
                        //Préférence d'affichage de la donnée 3 utilisateur en masqué quand la préférence n'est pas définie
                        ActivityProductShow.productCustomLabel3.visibility = View.GONE
                        ActivityProductShow.productCustom3.visibility = View.GONE
                    }

                    //Préférence d'affichage du nom de la donnée 4 utilisateur
                    if(_params.preference_product_custom_4 != 0){
                        //Préférence d'affichage de la donnée 4 utilisateur
                        ActivityProductShow.productCustomLabel4.text = "${_mainViewModel.bdd.labels().getLabel("product",_params.preference_product_custom_4.toString())}"
                        ActivityProductShow.productCustom4.text = product.custom_4
                    } else {
                        //Préférence d'affichage de la donnée 4 utilisateur en masqué quand la préférence n'est pas définie
                        ActivityProductShow.productCustomLabel4.visibility = View.GONE
                        ActivityProductShow.productCustom4.visibility = View.GONE
                    }

                    //Préférence d'affichage du nom de la donnée 5 utilisateur
                    if(_params.preference_product_custom_5 != 0){
                        //Préférence d'affichage de la donnée 5 utilisateur
                        ActivityProductShow.productCustomLabel5.text = "${_mainViewModel.bdd.labels().getLabel("product",_params.preference_product_custom_5.toString())}"
                        ActivityProductShow.productCustom5.text = product.custom_5
                    } else {
                        //Préférence d'affichage de la donnée 5 utilisateur en masqué quand la préférence n'est pas définie
                        ActivityProductShow.productCustomLabel5.visibility = View.GONE
                        ActivityProductShow.productCustom5.visibility = View.GONE
                    }

                    //Préférence d'affichage du nom de la donnée 6 utilisateur
                    if(_params.preference_product_custom_6 != 0){
                        //Préférence d'affichage de la donnée 6 utilisateur
                        ActivityProductShow.productCustomLabel6.text = "${_mainViewModel.bdd.labels().getLabel("product",_params.preference_product_custom_6.toString())}"
                        ActivityProductShow.productCustom6.text = product.custom_6
                    } else {
                        //Préférence d'affichage de la donnée 6 utilisateur en masqué quand la préférence n'est pas définie
                        ActivityProductShow.productCustomLabel6.visibility = View.GONE
                        ActivityProductShow.productCustom6.visibility = View.GONE
                    }

                    //Préférence d'affichage du nom de la donnée 7 utilisateur
                    if(_params.preference_product_custom_7 != 0){
                        //Préférence d'affichage de la donnée 7 utilisateur
                        ActivityProductShow.productCustomLabel7.text = "${_mainViewModel.bdd.labels().getLabel("product",_params.preference_product_custom_7.toString())}"
                        ActivityProductShow.productCustom7.text = product.custom_7
                    } else{
                        //Préférence d'affichage de la donnée 7 utilisateur en masqué quand la préférence n'est pas définie
                        ActivityProductShow.productCustomLabel7.visibility = View.GONE
                        ActivityProductShow.productCustom7.visibility = View.GONE
                    }

                    //Préférence d'affichage du nom de la donnée 8 utilisateur
                    if(_params.preference_product_custom_8 != 0){
                        //Préférence d'affichage de la donnée 8 utilisateur
                        ActivityProductShow.productCustomLabel8.text = "${_mainViewModel.bdd.labels().getLabel("product",_params.preference_product_custom_8.toString())}"
                        ActivityProductShow.productCustom8.text = product.custom_8
                    } else {
                        //Préférence d'affichage de la donnée 8 utilisateur en masqué quand la préférence n'est pas définie
                        ActivityProductShow.productCustomLabel8.visibility = View.GONE
                        ActivityProductShow.productCustom8.visibility = View.GONE
                    }
                }
            }
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        // Up acts like Back, returning to whatever screen opened this one rather than to a
        // declared parent activity.
        onBackPressed()
        // Returning true marks the Up navigation as handled.
        return true
    }
}
