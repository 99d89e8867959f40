package melnora.mgpda

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

const val VERSION_APPLY = "v10.8"

const val MIN_MG_VERSION = 5902

/* default database version */
const val DATABASE_VERSION = 3

/**
 * Upgrades schema version 1 to 2 by adding four columns to parameters; rows already present take
 * each column's DEFAULT value.
 */
val MIGRATION_1_2 = object : Migration(1, 2) {
    // SQLite's ADD COLUMN adds one column per statement and rejects a NOT NULL column without a
    // non-null DEFAULT, hence one execSQL per column, each with a default.
    override fun migrate(database: SupportSQLiteDatabase) {
        // Room checks the table against the entity once migrate returns, so every name, type and
        // nullability added here must match the entity field.
        database.execSQL("ALTER TABLE parameters ADD COLUMN orderSortOrder TEXT NOT NULL DEFAULT 'normal';")
        database.execSQL("ALTER TABLE parameters ADD COLUMN pieceVerifyShowTTCPrice TEXT NOT NULL DEFAULT 'puht';")
        database.execSQL("ALTER TABLE parameters ADD COLUMN pieceVerifyShowProduct TEXT NOT NULL DEFAULT 'designation';")
        database.execSQL("ALTER TABLE parameters ADD COLUMN APV_HT INTEGER NOT NULL DEFAULT 0;")
    }
}

/**
 * Upgrades version 2 to 3, the value of DATABASE_VERSION, by adding 80 columns to parameters: 20
 * text, 20 integer and 40 boolean.
 */
val MIGRATION_2_3 = object : Migration(2, 3) {
    // Room runs this only when the stored version is exactly 2; a second run on the same table
    // fails with a duplicate column name. The upgrade runs in one transaction, so a failing
    // statement leaves the file at version 2 with none of these columns.
    override fun migrate(database: SupportSQLiteDatabase) {
        // Text columns start as an empty string, never null, on every existing row.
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
        // Integer columns start at 0 on every existing row.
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
        // Boolean columns also start at 0 on every existing row.
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_bool_01 BOOLEAN NOT NULL DEFAULT 0;")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_bool_02 BOOLEAN NOT NULL DEFAULT 0;")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_bool_03 BOOLEAN NOT NULL DEFAULT 0;")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_bool_04 BOOLEAN NOT NULL DEFAULT 0;")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_bool_05 BOOLEAN NOT NULL DEFAULT 0;")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_bool_06 BOOLEAN NOT NULL DEFAULT 0;")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_bool_07 BOOLEAN NOT NULL DEFAULT 0;")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_bool_08 BOOLEAN NOT NULL DEFAULT 0;")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_bool_09 BOOLEAN NOT NULL DEFAULT 0;")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_bool_10 BOOLEAN NOT NULL DEFAULT 0;")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_bool_11 BOOLEAN NOT NULL DEFAULT 0;")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_bool_12 BOOLEAN NOT NULL DEFAULT 0;")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_bool_13 BOOLEAN NOT NULL DEFAULT 0;")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_bool_14 BOOLEAN NOT NULL DEFAULT 0;")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_bool_15 BOOLEAN NOT NULL DEFAULT 0;")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_bool_16 BOOLEAN NOT NULL DEFAULT 0;")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_bool_17 BOOLEAN NOT NULL DEFAULT 0;")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_bool_18 BOOLEAN NOT NULL DEFAULT 0;")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_bool_19 BOOLEAN NOT NULL DEFAULT 0;")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_bool_20 BOOLEAN NOT NULL DEFAULT 0;")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_bool_21 BOOLEAN NOT NULL DEFAULT 0;")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_bool_22 BOOLEAN NOT NULL DEFAULT 0;")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_bool_23 BOOLEAN NOT NULL DEFAULT 0;")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_bool_24 BOOLEAN NOT NULL DEFAULT 0;")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_bool_25 BOOLEAN NOT NULL DEFAULT 0;")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_bool_26 BOOLEAN NOT NULL DEFAULT 0;")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_bool_27 BOOLEAN NOT NULL DEFAULT 0;")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_bool_28 BOOLEAN NOT NULL DEFAULT 0;")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_bool_29 BOOLEAN NOT NULL DEFAULT 0;")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_bool_30 BOOLEAN NOT NULL DEFAULT 0;")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_bool_31 BOOLEAN NOT NULL DEFAULT 0;")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_bool_32 BOOLEAN NOT NULL DEFAULT 0;")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_bool_33 BOOLEAN NOT NULL DEFAULT 0;")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_bool_34 BOOLEAN NOT NULL DEFAULT 0;")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_bool_35 BOOLEAN NOT NULL DEFAULT 0;")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_bool_36 BOOLEAN NOT NULL DEFAULT 0;")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_bool_37 BOOLEAN NOT NULL DEFAULT 0;")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_bool_38 BOOLEAN NOT NULL DEFAULT 0;")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_bool_39 BOOLEAN NOT NULL DEFAULT 0;")
        database.execSQL("ALTER TABLE parameters ADD COLUMN reserve_bool_40 BOOLEAN NOT NULL DEFAULT 0;")
    }

}

/* Notification*/
const val CHANNEL_ID = "mgpda_channel_id"
