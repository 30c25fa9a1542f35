package com.cydavo.android.b2b.common.database.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Ids only grow, so ordering by id descending puts the newest searches first.
 */
@Entity(tableName = "flight_recent_city_table")
data class FlightRecentCity(

    var CityCode: String?= "",

    var Country: String? = "",

    @PrimaryKey(autoGenerate = true)
    var id: Int = 0,

    var CityName: String? = "",

    var AirportCode: String?= "",

    var AirportName: String? = ""
)
