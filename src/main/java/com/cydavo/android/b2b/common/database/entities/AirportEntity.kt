package com.cydavo.android.b2b.common.database.entities

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.cydavo.android.b2b.flight.beans.Item

@Entity(tableName = "airportSQL")
data class AirportEntity(
    var CityCode: String? = "",
    var Country: String? = "",
    @PrimaryKey
    var id: Int = 0,
    var CityName: String? = "",
    var AirportCode: String? = "",
    var AirportName: String? = ""
) : Parcelable, Item {

    /**
     * Fields must be read in exactly the order writeToParcel writes them. A null string comes back
     * as "".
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

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(CityCode)
        dest.writeString(Country)
        dest.writeInt(id)
        dest.writeString(CityName)
        dest.writeString(AirportCode)
        dest.writeString(AirportName)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun isSection(): Boolean {
        return false
    }

    /**
     * Naming the companion CREATOR exposes the static field that Parcelable lookup requires.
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
