/*
 * Defines a customers table row keyed by code, with text columns that default to empty. The
 * companion's create builds a row from a split text record and trims each field. If the record is
 * too short, it reports the error and returns null.
 */
package melnora.mgpda.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import melnora.mgpda.activities.setErreurStr

@Entity(
    tableName = ("customers")
)
data class CustomerEntity(
    @PrimaryKey var code: String,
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
    companion object { // en java static

        /**
         * Fields map by position 0 to 16: code, name, two address lines, postal code, city, phone,
         * mobile, mail, then custom_1 to custom_8. Any field past index 16 is ignored.
         */
        fun create(
            fields: Array<String>
        ): CustomerEntity? {
            return try {
                CustomerEntity(
                    code = fields[0].trim(),
                    name = fields[1].trim(),
                    address1 = fields[2].trim(),
                    address2 = fields[3].trim(),
                    postalCode = fields[4].trim(),
                    city = fields[5].trim(),
                    phone = fields[6].trim(),
                    mobile = fields[7].trim(),
                    mail = fields[8].trim(),
                    custom_1 = fields[9].trim(),
                    custom_2 = fields[10].trim(),
                    custom_3 = fields[11].trim(),
                    custom_4 = fields[12].trim(),
                    custom_5 = fields[13].trim(),
                    custom_6 = fields[14].trim(),
                    custom_7 = fields[15].trim(),
                    custom_8 = fields[16].trim()
                )
            } catch (e: Exception) {
                // For example, a 10-field array fails at fields[10], its message goes to
                // setErreurStr, and the caller gets null.
                setErreurStr(e.message.toString())
                null
            }
        }
    }
}
