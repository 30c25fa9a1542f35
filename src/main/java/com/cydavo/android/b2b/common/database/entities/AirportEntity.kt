/*
 * Maps an airportSQL row and lets it pass between Android components as a Parcelable and show up
 * as a non-section Item in lists.
 */
package com.cydavo.android.b2b.common.database.entities

import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.cydavo.android.b2b.flight.beans.Item

@Entity(tableName = "airportSQL")
data class AirportEntity(
    @ColumnInfo(name = "CityCode") var cityCode: String? = "",
    @ColumnInfo(name = "Country") var country: String? = "",
    @PrimaryKey
    var id: Int = 0,
    @ColumnInfo(name = "CityName") var cityName: String? = "",
    @ColumnInfo(name = "AirportCode") var airportCode: String? = "",
    @ColumnInfo(name = "AirportName") var airportName: String? = "",
    @ColumnInfo(name = "Type") var type: String? = "",
    var rank: Int? = 0
) : Parcelable, Item {

    /**
     * Reads the six parcelled fields in the order writeToParcel writes them; null strings become
     * empty, and type and rank keep their defaults.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: ""
    ) {
    }

    /**
     * This write order must match the parcel constructor, or values land in the wrong properties.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(cityCode)
        dest.writeString(country)
        dest.writeInt(id)
        dest.writeString(cityName)
        dest.writeString(airportCode)
        dest.writeString(airportName)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun isSection(): Boolean {
        return false
    }

    /**
     * Named CREATOR so Android's Parcelable machinery finds it when rebuilding instances.
     */
    companion object CREATOR : Parcelable.Creator<AirportEntity> {
        override fun createFromParcel(parcel: Parcel): AirportEntity {
            return AirportEntity(parcel)
        }

        override fun newArray(size: Int): Array<AirportEntity?> {
            return arrayOfNulls(size)
        }
    }

}
