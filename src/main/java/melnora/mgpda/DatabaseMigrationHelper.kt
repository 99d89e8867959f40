package melnora.mgpda

import androidx.room.migration.Migration

class DatabaseMigrationHelper {
    /**
     * Room picks migrations by start and end version; a version 1 base goes through 1 to 2,
     * then 2 to 3.
     */
    fun getAllMigrations(): Array<Migration> {
        return arrayOf(
            MIGRATION_1_2,
            MIGRATION_2_3
        )
    }
}
