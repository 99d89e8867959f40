/*
 * Pairs a code with display text, and string conversion yields only the text.
 */
package melnora.mgpda.entities

data class ComboBoxItem(
    var code: String,
    var text: String
) {
    override fun toString(): String = text
}
