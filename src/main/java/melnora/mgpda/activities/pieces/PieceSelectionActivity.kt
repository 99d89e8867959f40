package melnora.mgpda.activities.pieces

/**
 * Menu item ids 0 to 4; each must stay distinct within the menu.
 */
private val MENU_CUSTOMER = 0
private val MENU_SUPPLIER = 1
private val MENU_PRODUCT = 2
private val MENU_SYNC_BASES = 3
private val MENU_SYNC_ALL = 4
