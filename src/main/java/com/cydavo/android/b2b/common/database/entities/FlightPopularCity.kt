/*
 * Defines the popular-cities table, whose column names match AirportEntity's so that
 * getPopularList can read these rows as AirportEntity objects.
 */
package com.cydavo.android.b2b.common.database.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "POPULAR_TABLE")
data class FlightPopularCity(

    @ColumnInfo(name = "CityCode") var cityCode: String?= "",

    @ColumnInfo(name = "Country") var country: String? = "",

    @PrimaryKey(autoGenerate = true)
    var id: Int = 0,

    @ColumnInfo(name = "CityName") var cityName: String? = "",

    @ColumnInfo(name = "AirportCode") var airportCode: String?= "",

    @ColumnInfo(name = "AirportName") var airportName: String? = ""
)
