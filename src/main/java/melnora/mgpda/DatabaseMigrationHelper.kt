package melnora.mgpda

import androidx.room.migration.Migration

class DatabaseMigrationHelper {
    /**
     * Room picks migrations by start and end version; only 2 to 3 is listed.
     */
    fun getAllMigrations(): Array<Migration> {
        return arrayOf(
            MIGRATION_2_3
        )
    }
}
