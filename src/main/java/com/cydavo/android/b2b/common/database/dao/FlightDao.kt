/*
 * Declares the queries over the local airport data: airport lists, prefix search, popular cities,
 * recent searches and a single-airport lookup. The Flowable methods emit again when Room sees
 * their table change, while the insert and getAirport run on the caller's thread.
 */
package com.cydavo.android.b2b.common.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.cydavo.android.b2b.common.database.entities.AirportEntity
import com.cydavo.android.b2b.common.database.entities.FlightRecentCity
import io.reactivex.Flowable

@Dao
interface FlightDao {

    /**
     * Delhi (CityCode DEL) sorts first and every other row follows alphabetically by city name.
     */
    @Query("SELECT * FROM AirportSQL ORDER BY CASE WHEN CityCode = 'DEL' THEN 0 ELSE 1 END, CityName ASC")
    fun getAirportList(): Flowable<List<AirportEntity>>

    /**
     * A row matches when the key is a case-insensitive prefix of the city name, city code, airport
     * code or airport name, or appears anywhere in the airport code. For Type 'A' rows the city
     * code loses its underscores and gains its own first letter, so 'AB_C' becomes 'ABCA'. Listed
     * two-letter prefixes sort first, then rows sort by airport_code_new, and at most 200 rows
     * come back.
     */
    @Query("SELECT " +
            "id," +
            "CASE " +
            "   WHEN Type = 'A' THEN replace(CityCode, '_', '') || substr(replace(CityCode, '_', ''), 1, 1) " +
            "   ELSE CityCode END AS CityCode, Country, CityName, AirportCode, " +
            "CASE " +
            "   WHEN Type = 'A' AND 'EA' || substr(CityCode,1,2) IN ('EADE','EAIX','EAAT','EATI','EAJJ','EALM','EAVI','EAPH','EAUD'," +
            "'EABD','EARJ','EAUH','EAPI','EADB','EADN','EAIP','EAKH','EAGA','EAVA','EAIN','EAPO','EAIH','EASP','EAJK','EAUK','EAAF','EAAJ', 'EABK', 'EACD', 'EACA', 'EAJD', 'EALD', 'EABV', 'EACH', 'EAGX', 'EAIL', 'EAJM', 'EAOW', 'EAJN', 'EARK', 'EATO')" +
            "   THEN 'EA' || substr(CityCode,1,2) " +
            "   ELSE AirportCode END AS airport_code_new, " +
            "rank " +
            "FROM AirportSQL " +
            "WHERE CityName LIKE :key || '%' COLLATE NOCASE " +
            "OR CityCode LIKE :key || '%' COLLATE NOCASE " +
            "OR AirportCode LIKE :key || '%' COLLATE NOCASE " +
            "OR AirportName LIKE :key || '%' COLLATE NOCASE " +
            "OR AirportCode LIKE '%' || :key || '%' COLLATE NOCASE " +
            "ORDER BY " +
            "CASE WHEN Type = 'A' AND 'EA' || substr(CityCode,1,2) IN " +
            "('EADE','EAIX','EAAT','EATI','EAJJ','EALM','EAVI','EAPH','EAUD','EABD','EARJ','EAUH','EAPI', 'EABK', 'EACD', " +
            "'EACA', 'EAJD', 'EALD', 'EABV', 'EACH', 'EAGX', 'EAIL', 'EAJM', 'EAOW', 'EAJN', 'EARK', 'EATO') " +
            "THEN 0 ELSE 1 END ASC, airport_code_new ASC LIMIT 200")
    fun getFilteredAirportList(key: String): Flowable<List<AirportEntity>>

    @Query("SELECT * FROM POPULAR_TABLE")
    fun getPopularList(): Flowable<List<AirportEntity>>


    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertToSearchHistory(recentCity: FlightRecentCity):Long?
    @Query("select * from flight_recent_city_table order by id desc limit 4")
    fun getRecentSearchedCity(): Flowable<List<AirportEntity>>

    @Query("SELECT * FROM AirportSQL WHERE CityCode=:cityCode")
    fun getAirport(cityCode:String):AirportEntity
}
