/*
 * File path with an integer size and date, printed as the path alone.
 */
package melnora.mgpda.entities

data class FileEntity(
    val path: String,
    val size: Int,
    val date: Int
)
{
    override fun toString(): String {
        return path
    }
}
