/*
 * Room entity for the suppliers table, keyed by the supplier code, with a factory that builds one
 * from an array of text fields. The factory fills the constructor from the array by position and
 * reports any failure through setErreurStr instead of throwing. isEnable sits outside the
 * constructor, so every instance starts with it set to true.
 */
package melnora.mgpda.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import melnora.mgpda.activities.setErreurStr

@Entity(tableName = "suppliers")
data class SupplierEntity(
    @PrimaryKey
    var code: String,
    val name: String = "",
    val address1: String = "",
    val address2: String = "",
    val postalCode: String = "",
    val city: String = "",
    val phone: String = "",
    val mobile: String = "",
    val mail: String = "",
    val custom_1: String = "",
    val custom_2: String = "",
    val custom_3: String = "",
    val custom_4: String = "",
    val custom_5: String = "",
    val custom_6: String = "",
    val custom_7: String = "",
    val custom_8: String = ""
) {
    // Colonne lue par SupplierDao.search.
    var isEnable: Boolean = true

    companion object {
        /**
         * Maps fields[0] to fields[16] in constructor order and trims each one; anything past
         * index 16 is ignored. isEnable is not part of the array.
         */
        fun create(fields: Array<String>) : SupplierEntity? {
            try {
                return SupplierEntity(
                    fields[0].trim(),
                    fields[1].trim(),
                    fields[2].trim(),
                    fields[3].trim(),
                    fields[4].trim(),
                    fields[5].trim(),
                    fields[6].trim(),
                    fields[7].trim(),
                    fields[8].trim(),
                    fields[9].trim(),
                    fields[10].trim(),
                    fields[11].trim(),
                    fields[12].trim(),
                    fields[13].trim(),
                    fields[14].trim(),
                    fields[15].trim(),
                    fields[16].trim()
                )
            } catch (e: Exception) {
                // An array with fewer than 17 entries throws here, for example
                // ArrayIndexOutOfBoundsException. Its message goes to setErreurStr, and the method
                // then falls through to return null.
                setErreurStr(e.message.toString())
            }

            return null
        }
    }
}
