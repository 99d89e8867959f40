package melnora.mgpda.entities

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface LabelDao {

    /**
     * Code and section form the primary key, so a code is kept once per section.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(labels: List<LabelEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(label: LabelEntity): Long

    // Replaces the whole table content with the given list
    @Update
    suspend fun update(labels: List<LabelEntity>) {
        // Delete runs first so labels missing from the new list do not survive.
        this.deleteAll()
        this.insertAll(labels)
    }

    @Query("DELETE FROM kn_librairies")
    suspend fun deleteAll()

    @Query("SELECT COUNT(-1) FROM kn_librairies")
    suspend fun count(): Long

    @Query("SELECT * FROM kn_librairies ORDER BY code LIMIT :nbre")
    suspend fun getList(nbre: Int): List<LabelEntity>

    @Query("SELECT * FROM kn_librairies WHERE section = :type")
    suspend fun getLabelsList(type: String): List<LabelEntity>

    /**
     * Filters on section too, so a code stored under another section is not matched.
     */
    @Query("SELECT * FROM kn_librairies WHERE section = :type AND code = :code ORDER BY code")
    suspend fun getLabel(type: String, code: String): LabelEntity?

}
