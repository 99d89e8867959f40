package melnora.mgpda.activities.orders

/**
 * Package-level state lives for the whole process and is shared by every caller.
 */
var orderListTriEnCours = "0"
/**
 * Codes must stay distinct from each other; COMMANDE_SAUVE uses zero.
 */
private const val COMMANDE_CHARGE = 1
private const val COMMANDE_DETRUIRE = 2
private const val SUPPRIME_ARTICLE = 3
private const val VISUALISER_COMMANDE = 4
private const val IMPRIME_COMMANDE = 5
private const val VISUEL_PDF_ORDER = 6
private const val ACTION_VIEW_PDF = 7
private const val ACTION_SYNCHRO = 8
private const val COMMANDE_SAUVE = 0
var TypePiece = 0
private var idexist = 0L
var pos_alm = ""
var appelquantity2 = false
var _reverseOrderList: Boolean = false
var autorisechargement = true
