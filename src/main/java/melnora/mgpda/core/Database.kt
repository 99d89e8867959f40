/*
 * Declares the Room database with thirteen entity tables and twelve DAO accessors. The companion
 * object keeps one lazily built instance: invoke returns it and builds it under a lock on first
 * use. The build uses the version from DATABASE_VERSION and the migrations supplied by
 * DatabaseMigrationHelper.
 */
package melnora.mgpda.core

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import melnora.mgpda.DATABASE_VERSION
import melnora.mgpda.DatabaseMigrationHelper
import melnora.mgpda.entities.*
import melnora.mgpda.entities.ExecutantDao
import melnora.mgpda.entities.LabelDao
import melnora.mgpda.entities.LocationDao
import melnora.mgpda.entities.LogDao
import melnora.mgpda.entities.ModelDao
import melnora.mgpda.entities.ParametersDao
import melnora.mgpda.entities.PieceDao
import melnora.mgpda.entities.PrinterDao
import melnora.mgpda.entities.ProductDao
import melnora.mgpda.entities.SupplierDao
import melnora.mgpda.entities.TvaDao

@androidx.room.Database(
    entities = [ProductEntity::class, LabelEntity::class, LocationEntity::class, PrinterEntity::class,
        TvaEntity::class, LogEntity::class, ParametersEntity::class, ExecutantEntity::class, ModelEntity::class,
        PieceEntity::class, PieceLineEntity::class, CustomerEntity::class, SupplierEntity::class],
    version = DATABASE_VERSION,
    exportSchema = false
)
abstract class Database : RoomDatabase() {
    abstract fun products(): ProductDao
    abstract fun labels(): LabelDao
    abstract fun locations(): LocationDao
    abstract fun printers(): PrinterDao
    abstract fun tvas(): TvaDao
    abstract fun logs(): LogDao
    abstract fun parameters(): ParametersDao
    abstract fun executants(): ExecutantDao
    abstract fun models(): ModelDao
    abstract fun pieces(): PieceDao
    abstract fun customers(): CustomerDao
    abstract fun suppliers(): SupplierDao

    companion object {
        private const val DATABASE_NAME = "mgpda"

        /**
         * Volatile, so a thread that reads this outside the lock sees a fully published instance.
         */
        @Volatile
        private var instance: Database? = null
        private val lock = Any()

        /**
         * Double-checked: once the instance exists, the fast path skips locking, and the second
         * check inside the lock stops two racing first callers from each building a database.
         */
        operator fun invoke(context: Context) = instance ?: synchronized(lock) {
            instance ?: createDatabase(context).also { instance = it }
        }

        /**
         * Downgrading the stored version wipes and recreates the tables, while upgrades run the
         * helper's migrations.
         */
        private fun createDatabase(context: Context) =
            Room.databaseBuilder(context, Database::class.java, DATABASE_NAME)
                .fallbackToDestructiveMigrationOnDowngrade()
                .addMigrations(*DatabaseMigrationHelper().getAllMigrations())
                .build()
    }
}
