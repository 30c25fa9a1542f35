package com.cydavo.android.b2b.common.database.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Columns mirror AirportEntity so queries can read these rows as AirportEntity.
 */
@Entity(tableName = "POPULAR_TABLE")
data class FlightPopularCity(

    var CityCode: String?= "",

    var Country: String? = "",

    @PrimaryKey(autoGenerate = true)
    var id: Int = 0,

    var CityName: String? = "",

    var AirportCode: String?= "",

    var AirportName: String? = ""
)
