/*
 * Holds app-wide constants and the Room migrations that move the parameters table from schema
 * version 1 up to version 3. Both migrations only append columns with ALTER TABLE ADD COLUMN, and
 * every new column is NOT NULL with a DEFAULT, so rows that already exist get a value without
 * being rewritten. Room chains migrations by their start and end numbers, so a version 1 database
 * runs MIGRATION_1_2 and then MIGRATION_2_3. The last end version, 3, matches DATABASE_VERSION
 * here, so a schema change means adding a new migration and raising that constant together.
 */
package melnora.mgpda

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * A compile-time const, so its value is inlined into each place that reads it; changing it needs a
 * rebuild of every module that uses it.
 */
const val VERSION_APPLY = "v10.8"

/**
 * Also a compile-time Int const, inlined wherever it is compared or shown.
 */
const val MIN_MG_VERSION = 5902

/* default database version */
const val DATABASE_VERSION = 3

/**
 * Room calls migrate only when the stored version is 1 and the target is 2 or higher.
 * SQLiteOpenHelper runs the upgrade inside a transaction, so if one statement throws, the whole
 * upgrade rolls back and the version stays at 1.
 */
val MIGRATION_1_2 = object : Migration(1, 2) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // SQLite rejects ADD COLUMN with NOT NULL unless a non-null DEFAULT is given. The default
        // fills every existing row, so for example a table with 5 rows has orderSortOrder set to
        // 'normal' in all 5 after this step.
        database.execSQL("ALTER TABLE parameters ADD COLUMN orderSortOrder TEXT NOT NULL DEFAULT 'normal';")
        // Each ADD COLUMN is a separate statement because SQLite's ALTER TABLE takes only one
        // column per statement.
        database.execSQL("ALTER TABLE parameters ADD COLUMN pieceVerifyShowTTCPrice TEXT NOT NULL DEFAULT 'puht';")
        database.execSQL("ALTER TABLE parameters ADD COLUMN pieceVerifyShowProduct TEXT NOT NULL DEFAULT 'designation';")
        // Room checks the migrated table against the entity after migrate returns. If a column's
        // name, type or nullability here differs from the entity, the database fails to open, so
        // these declarations must change together with the entity.
        database.execSQL("ALTER TABLE parameters ADD COLUMN APV_HT INTEGER NOT NULL DEFAULT 0;")
    }
}

/**
 * Runs on a version 2 database, or right after MIGRATION_1_2 when starting from version 1. It adds
 * 80 columns in total: 20 text columns, 20 integer columns and 40 bool columns. Running it twice
 * on the same table fails on the first duplicate column name.
 */
val MIGRATION_2_3 = object : Migration(2, 3) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // The text group reserve_text_01 to reserve_text_20 uses TEXT NOT NULL with a constant
        // default, so existing rows never hold NULL in these columns.
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_text_01 TEXT NOT NULL DEFAULT '';")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_text_02 TEXT NOT NULL DEFAULT '';")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_text_03 TEXT NOT NULL DEFAULT '';")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_text_04 TEXT NOT NULL DEFAULT '';")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_text_05 TEXT NOT NULL DEFAULT '';")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_text_06 TEXT NOT NULL DEFAULT '';")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_text_07 TEXT NOT NULL DEFAULT '';")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_text_08 TEXT NOT NULL DEFAULT '';")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_text_09 TEXT NOT NULL DEFAULT '';")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_text_10 TEXT NOT NULL DEFAULT '';")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_text_11 TEXT NOT NULL DEFAULT '';")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_text_12 TEXT NOT NULL DEFAULT '';")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_text_13 TEXT NOT NULL DEFAULT '';")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_text_14 TEXT NOT NULL DEFAULT '';")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_text_15 TEXT NOT NULL DEFAULT '';")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_text_16 TEXT NOT NULL DEFAULT '';")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_text_17 TEXT NOT NULL DEFAULT '';")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_text_18 TEXT NOT NULL DEFAULT '';")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_text_19 TEXT NOT NULL DEFAULT '';")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_text_20 TEXT NOT NULL DEFAULT '';")
        // The reserve_int_01 to reserve_int_20 group starts at 0 in every existing row.
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_int_01 INTEGER NOT NULL DEFAULT 0;")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_int_02 INTEGER NOT NULL DEFAULT 0;")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_int_03 INTEGER NOT NULL DEFAULT 0;")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_int_04 INTEGER NOT NULL DEFAULT 0;")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_int_05 INTEGER NOT NULL DEFAULT 0;")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_int_06 INTEGER NOT NULL DEFAULT 0;")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_int_07 INTEGER NOT NULL DEFAULT 0;")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_int_08 INTEGER NOT NULL DEFAULT 0;")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_int_09 INTEGER NOT NULL DEFAULT 0;")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_int_10 INTEGER NOT NULL DEFAULT 0;")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_int_11 INTEGER NOT NULL DEFAULT 0;")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_int_12 INTEGER NOT NULL DEFAULT 0;")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_int_13 INTEGER NOT NULL DEFAULT 0;")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_int_14 INTEGER NOT NULL DEFAULT 0;")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_int_15 INTEGER NOT NULL DEFAULT 0;")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_int_16 INTEGER NOT NULL DEFAULT 0;")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_int_17 INTEGER NOT NULL DEFAULT 0;")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_int_18 INTEGER NOT NULL DEFAULT 0;")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_int_19 INTEGER NOT NULL DEFAULT 0;")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_int_20 INTEGER NOT NULL DEFAULT 0;")
        // SQLite has no separate boolean storage class, so the reserve_bool_01 to reserve_bool_40
        // group is declared INTEGER and starts at 0.
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_bool_01 INTEGER NOT NULL DEFAULT 0;")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_bool_02 INTEGER NOT NULL DEFAULT 0;")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_bool_03 INTEGER NOT NULL DEFAULT 0;")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_bool_04 INTEGER NOT NULL DEFAULT 0;")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_bool_05 INTEGER NOT NULL DEFAULT 0;")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_bool_06 INTEGER NOT NULL DEFAULT 0;")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_bool_07 INTEGER NOT NULL DEFAULT 0;")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_bool_08 INTEGER NOT NULL DEFAULT 0;")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_bool_09 INTEGER NOT NULL DEFAULT 0;")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_bool_10 INTEGER NOT NULL DEFAULT 0;")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_bool_11 INTEGER NOT NULL DEFAULT 0;")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_bool_12 INTEGER NOT NULL DEFAULT 0;")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_bool_13 INTEGER NOT NULL DEFAULT 0;")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_bool_14 INTEGER NOT NULL DEFAULT 0;")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_bool_15 INTEGER NOT NULL DEFAULT 0;")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_bool_16 INTEGER NOT NULL DEFAULT 0;")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_bool_17 INTEGER NOT NULL DEFAULT 0;")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_bool_18 INTEGER NOT NULL DEFAULT 0;")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_bool_19 INTEGER NOT NULL DEFAULT 0;")
        // Numbering continues past 20 for this group only. An entity field for, say,
        // reserve_bool_21 must use exactly this spelling, or Room's schema check rejects the
        // table.
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_bool_20 INTEGER NOT NULL DEFAULT 0;")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_bool_21 INTEGER NOT NULL DEFAULT 0;")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_bool_22 INTEGER NOT NULL DEFAULT 0;")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_bool_23 INTEGER NOT NULL DEFAULT 0;")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_bool_24 INTEGER NOT NULL DEFAULT 0;")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_bool_25 INTEGER NOT NULL DEFAULT 0;")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_bool_26 INTEGER NOT NULL DEFAULT 0;")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_bool_27 INTEGER NOT NULL DEFAULT 0;")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_bool_28 INTEGER NOT NULL DEFAULT 0;")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_bool_29 INTEGER NOT NULL DEFAULT 0;")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_bool_30 INTEGER NOT NULL DEFAULT 0;")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_bool_31 INTEGER NOT NULL DEFAULT 0;")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_bool_32 INTEGER NOT NULL DEFAULT 0;")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_bool_33 INTEGER NOT NULL DEFAULT 0;")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_bool_34 INTEGER NOT NULL DEFAULT 0;")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_bool_35 INTEGER NOT NULL DEFAULT 0;")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_bool_36 INTEGER NOT NULL DEFAULT 0;")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_bool_37 INTEGER NOT NULL DEFAULT 0;")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_bool_38 INTEGER NOT NULL DEFAULT 0;")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_bool_39 INTEGER NOT NULL DEFAULT 0;")
        // After this last statement returns, Room records version 3 and checks the whole
        // parameters table against the entity. A column missing from this list but present in the
        // entity would fail that check at open time.
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_bool_40 INTEGER NOT NULL DEFAULT 0;")
    }

}

/* Notification*/
const val CHANNEL_ID = "mgpda_channel_id"
