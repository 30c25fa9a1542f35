/*
 * Defines the Room database over the airport, popular-city and recent-city tables and builds it
 * from a bundled asset file; callers reach every query through the single FlightDao it exposes.
 */
package com.cydavo.android.b2b.common.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.cydavo.android.b2b.common.database.dao.FlightDao
import com.cydavo.android.b2b.common.database.entities.AirportEntity
import com.cydavo.android.b2b.common.database.entities.FlightPopularCity
import com.cydavo.android.b2b.common.database.entities.FlightRecentCity
import com.fstyle.library.helper.AssetSQLiteOpenHelperFactory

@Database(
    version = 3,
    entities = [AirportEntity::class,FlightRecentCity::class, FlightPopularCity::class]
)
abstract class EMTDatabase : RoomDatabase() {
    abstract fun flightDao(): FlightDao

    companion object {
        private const val DB_NAME = "easemytrip.db"
        /**
         * On first open Room copies assets/databases/easemytrip.db into a database file named
         * AppDataBase, and later opens reuse that file instead of copying again.
         */
        fun createPersistentDatabase(context: Context): EMTDatabase {
            return Room.databaseBuilder(
                context,
                EMTDatabase::class.java,
                "AppDataBase"
            )
                .openHelperFactory(AssetSQLiteOpenHelperFactory())
                .createFromAsset("databases/$DB_NAME").build()
        }


    }
}
