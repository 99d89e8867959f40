package melnora.mgpda.activities.pieces

/**
 * Menu item ids 0 to 17; each must stay distinct.
 */
private val MENU_PIECE_CREATE = 0
private val MENU_PIECE_LOAD = 1
private val MENU_PIECE_SAUVE = 2
private val MENU_PIECE_DELETE = 3
private val MENU_PIECE_LOAD_SERVEUR = 4
private val MENU_PIECE_SAUVE_SERVEUR = 5
private val MENU_PIECE_DELETE_SERVEUR = 6
private val MENU_PRODUCT_DELETE = 7
private val MENU_SHOW_PRICE = 8
private val MENU_VERIFY = 9
private val MENU_REGLEMENT = 10
private val MENU_PIECE_SYNC = 11
private val MENU_SYNC_ALL = 12
private val PIECE_PRINT = 13
private val VISUEL_PDF = 14
private val ACTION_ARCHIVE = 15
private val ACTION_VIEW_PDF = 16
private val ACTION_SYNCHRO = 17
/**
 * Top-level mutable flags, visible across the module and kept for the life of the process.
 */
var chargecours = false

var TypePiece = 0

var appelquantity2 = false
