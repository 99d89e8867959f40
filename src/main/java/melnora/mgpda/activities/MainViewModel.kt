package melnora.mgpda.activities

//region Constants
const val SUCCESS = 0
/**
 * NO has the same value as SUCCESS, so a result of 0 can't be told apart from NO by value alone.
 */
const val YES = 1
const val NO = 0
/**
 * Status codes run from 0 to 19 with no gaps or repeats, so a new code needs the next free value.
 */
const val WEBSERVICE_BAD_USER = 1
const val WEBSERVICE_OFFLINE = 2
const val WEBSERVICE_MAX_DEVICES = 3
const val NO_RESULT = 4
const val NO_WIFI = 5
const val ERROR = 6
const val CANCEL = 7
const val CANT_CREATE_FILE = 8
const val CANT_SAVE_PIECE = 9
const val TRANSFORM_PIECE_BUG = 10
const val NO_PIECE = 11
const val NO_MODEL = 12
const val BAD_PIECE_TYPE = 13
const val NETWORK_UNREACHABLE = 14
const val CANT_READ_RESPONSE = 15
const val OLDER_MG = 16
const val MACRO_ERROR = 17
const val MG_ERROR = 18
const val PIECE_DEJA_OUVERTE = 19

//region Nom Tables
const val CUSTOMER = "customer"
const val SUPPLIER = "supplier"
const val PRODUCT = "product"
const val PRODUCT_STOCK = "product_stock"
const val PRODUCT_PRICE = "product_price"
//endregion

//region Nom Pieces
const val DEVIS = "DEVIS"
const val TICKET = "TICKET"
const val BON_LIVRAISON = "BL"
const val FACTURE = "FACTURE"
const val AVOIR = "AVOIR"
const val MOUVEMENT = "MOUVEMENT"
const val INVENTAIRE = "INVENTAIRE"
//endregion

//region Nom Pièces en ligne
const val DEVIS_LIV = "DEVIS"
//endregion

//region Nom Commandes
const val COM_CLIENT = "COM.CLIENT"
const val COM_CLIENT_LIV = "COM.CLILIVR"
const val COM_FOURNISSEUR = "COM.FOURNISSEUR"
const val COM_FOURNISSEUR_LIV = "COM.FOULIVR"
//endregion

//region Mode de paiement
const val ESPECES = "Espèces"
const val CHEQUE = "Chèque"
const val CARTE = "Carte"
//endregion

//region Autre
const val AUTRE = "Autre"
//endregion

const val codeproductbychar = "123456789ABCDEFGHIJKLM000000000000abcdfghijklmnopqrstuvwx_~{}\$@%#"
//endregion

var loadparams = false
/**
 * These top-level vars are shared state for the whole process, and every reader sees the last
 * value written.
 */
var barrecode_ajout = ""
var DerniereFamille = 0
var DerniereTva = 0
var DernierPrixAc = ""
var DernierPrixVe = ""
var DerniereDesignation = ""
var DernierFournisseur = 0
var deviceID = ""
var erreurStr = ""
var langage = ""
var forceValidationCommande = false
var echeanceCommandeSansFiltre = false
var order_En_Cours = false
var modif_Order = false
var index_Order_Select = 0
var index_Order_Article = 0
var resetBases = false
var prem_ouverture = false
var positionCommande: Long = 0
var positionCommDetruit: Long = 0
var ageluFichAlm: Long = 0
var fileDateAgeAlmCli: Long = 0
var fileDateAgeAlmFou: Long = 0
var fileDateAgeAlmDev: Long = 0
var majStk = false
var dateAgeAlmCliChange = false
var dateAgeAlmFouChange = false
var dateAgeAlmDevChange = false
var PosteluFichAlm = ""
var traiteCommandeEncours = 0

//region Paramètres par défaut
var coefAc = 1.0
var coefVe = 1.0
var posCoefAcVe = -1
var nbrArticleEnCours: Long = 0
var customerListTriEnCours = 1
/**
 * Unlike the other sort settings, this one is a String, so compare it with "0", not 0.
 */
var pieceListTriEnCours = "0"
var supplierListTriEnCours = 1
var productListTriEnCours = 2
var _reverseCustomerList = false
var _reversePieceList = true
var _reverseProductList = false
var _reverseSupplierList = false
var productEmplacement = 0
var activeVisuCsv = false
var activeVisuPdf = false
var activeCreateProduct = false
var activeAfterCreateProduct = false
var ActiveAfterCreateCustomer = false
//endregion

//region Commande
var COL_ACTI = ""
var COL_LIEN = ""
var COL_TYPE = ""
var COL_OPEL = ""
var COL_OPEQ = ""
var COL_DECI = ""
var COL_DECL = ""
var COL_TITRE = ""
//endregion

//region Pièce
var COL_ACTI_PIECE = arrayOf(0, 0, 0, 0, 0, 0, 0, 0, 0)
var COL_LIEN_PIECE = arrayOf(0, 0, 0, 0, 0, 0, 0, 0, 0)
var COL_TYPE_PIECE = arrayOf(0, 0, 0, 0, 0, 0, 0, 0, 0)
var COL_OPEL_PIECE = arrayOf("", "", "", "", "", "", "", "", "")
var COL_OPEQ_PIECE = arrayOf("", "", "", "", "", "", "", "", "")
var COL_DECI_PIECE = arrayOf(0, 0, 0, 0, 0, 0, 0, 0, 0)
var COL_DECL_PIECE = arrayOf(0, 0, 0, 0, 0, 0, 0, 0, 0)
var COL_TITRE_PIECE = arrayOf("", "", "", "", "", "", "", "", "")
//endregion
