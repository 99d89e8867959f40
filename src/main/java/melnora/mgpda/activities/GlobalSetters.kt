/*
 * Each function assigns its argument, unchecked, to the same-package top-level variable named
 * after its set prefix, so callers update that shared state through a call; the last call wins.
 */
package melnora.mgpda.activities

// Les variables globales de MainViewModel.kt affectées sous la forme setX(...) par leurs appelants.
fun setErreurStr(value: String) { erreurStr = value }
fun setResetBases(value: Boolean) { resetBases = value }
fun setPositionCommDetruit(value: Long) { positionCommDetruit = value }
fun setFileDateAgeAlmCli(value: Long) { fileDateAgeAlmCli = value }
fun setFileDateAgeAlmFou(value: Long) { fileDateAgeAlmFou = value }
fun setTraiteCommandeEncours(value: Int) { traiteCommandeEncours = value }
fun setActiveVisuCsv(value: Boolean) { activeVisuCsv = value }
fun setActiveVisuPdf(value: Boolean) { activeVisuPdf = value }
fun setActiveCreateProduct(value: Boolean) { activeCreateProduct = value }
