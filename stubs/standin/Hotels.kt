// Part of the stand-in for the app's backend server: hotel search, hotel info and room repricing,
// priced from the shipped hotels for the requested dates, rooms and guests.
package standin

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.temporal.ChronoUnit
import kotlin.math.roundToInt

object Hotels {
    const val ENGINE = 15

    /** Stay price of one room type for the dates and room count: base, taxes, total. Null when not sold. */
    class StayPrice(val nightlyAverage: Int, val base: Int, val tax: Int) {
        val total: Int get() = base + tax
    }

    fun price(state: ServerState, hotel: HotelRecord, room: RoomType, checkIn: LocalDate, nights: Int, roomCount: Int): StayPrice? {
        val override = state.roomPriceOverrides["${hotel.id}#${room.code}"]
        if (override == -1) return null
        val nightly = override ?: room.nightly
        var base = 0
        for (i in 0 until nights) {
            val day = checkIn.plusDays(i.toLong()).dayOfWeek
            // Friday and Saturday nights cost 15% more
            base += if (day == DayOfWeek.FRIDAY || day == DayOfWeek.SATURDAY) (nightly * 1.15).roundToInt() else nightly
        }
        base *= roomCount
        // GST on hotel rooms: 12% up to Rs 7,500 a night, 18% above
        val rate = if (nightly <= 7500) 0.12 else 0.18
        return StayPrice(base / (nights * roomCount), base, (base * rate).roundToInt())
    }

    private fun imageUrl(vararg parts: String) = StandInServer.baseUrl + "images/" + parts.joinToString("/") + ".png"

    private class Stay(val checkIn: LocalDate, val checkOut: LocalDate, val nights: Int, val guestsPerRoom: List<Int>) {
        val roomCount: Int get() = guestsPerRoom.size
        val guests: Int get() = guestsPerRoom.sum()
    }

    /** Reads dates and rooms of a list (RQ) or reprice request; null with the reason when they are not usable. */
    private fun stay(q: JsonObject?): Pair<Stay?, String> {
        val ci = Flights.parseDate(q.str("CheckInDate")) ?: return null to "Please select a check-in date."
        val co = Flights.parseDate(q.str("CheckOutDate")) ?: return null to "Please select a check-out date."
        val nights = ChronoUnit.DAYS.between(ci, co).toInt()
        if (ci.isBefore(LocalDate.now())) return null to "Check-in date cannot be in the past."
        if (nights < 1) return null to "Check-out date must be after the check-in date."
        if (nights > 30) return null to "Stays longer than 30 nights cannot be booked online."
        val rooms = q.objAt("rooms") ?: q.objAt("Rooms")
        val guests = rooms.objects("Room").map { maxOf(1, it.int("NumberOfAdults", 1)) }
            .ifEmpty { List(maxOf(1, rooms.int("Count", 1))) { 1 } }
        return Stay(ci, co, nights, guests) to ""
    }

    private fun rateKey(h: HotelRecord, r: RoomType, s: Stay, total: Int) =
        "${h.id}|${r.code}|${s.checkIn}|${s.checkOut}|${s.roomCount}|${s.guests}|$total"

    private fun cancellation(r: RoomType, s: Stay) =
        if (r.refundable) "Free cancellation till ${s.checkIn.minusDays(2)}; after that the first night is charged."
        else "Non-refundable: the full amount is charged on cancellation."

    private fun checkInInstruction(h: HotelRecord) =
        "Check-in from 14:00, check-out by 12:00. Carry a photo identity proof" + (if (h.country == "India") "." else " and your passport.")

    private fun availableRoom(state: ServerState, h: HotelRecord, r: RoomType, s: Stay): JsonObject? {
        if (s.guestsPerRoom.any { it > r.maxGuests } || r.inventory < s.roomCount) return null
        val p = price(state, h, r, s.checkIn, s.nights, s.roomCount) ?: return null
        return obj(
            "BookingPolicy" to "Booking is confirmed on full payment.", "CancellationPolicy" to cancellation(r, s),
            "CashBack" to "0", "Commission" to "5", "Description" to r.description, "EMTCommonId" to "EMT-${h.id}",
            "Engine" to ENGINE, "HotelID" to h.id, "Meal" to r.meal, "MultiRoom" to if (s.roomCount > 1) "true" else "false",
            "Nights" to s.nights, "Offer" to h.promo, "Price" to p.base, "TotalPrice" to p.total, "currencyCode" to "INR",
            "promoDescription" to h.promo,
            "rateInfo" to obj("BaseRate" to p.nightlyAverage.toString(), "rate" to p.base.toString(), "surcharge" to p.tax.toString(),
                "surchargeTotal" to p.tax.toString(), "total" to p.total.toString()),
            "rateKey" to rateKey(h, r, s, p.total), "ratePlanCode" to "${r.code}-${if (r.refundable) "FLEX" else "NRF"}",
            "roomID" to "${h.id}-${r.code}", "roomImage" to imageUrl("room", h.id, r.code),
            "roomRateDescription" to r.meal, "roomType" to r.name, "roomTypeCode" to r.code,
            "roomTypeDescription" to r.description, "checkInInstruction" to checkInInstruction(h),
            "surchargeTotal" to p.tax, "isSelected" to false
        )
    }

    fun hotelList(state: ServerState, body: JsonObject): JsonObject {
        val rq = body.objAt("RQ")
        val city = rq.str("City").trim()
        val (s, err) = stay(rq)
        val fail = { e: String -> obj(
            "CheckInDate" to rq.str("CheckInDate"), "CheckOutDate" to rq.str("CheckOutDate"), "Error" to e, "Nights" to 0,
            "SearchKey" to "", "TimeSpan" to "", "TotalHotel" to 0, "hotellist" to emptyList<Any>(), "sessionID" to ""
        ) }
        if (city.isEmpty()) return fail("Please select a city.")
        if (s == null) return fail(err)
        val nameFilter = body.objAt("FilterOptions").str("Searchkey").trim()
        val list = StandInHotels.inCity(city).filter { nameFilter.isEmpty() || it.name.contains(nameFilter, true) }.mapNotNull { h ->
            val rooms = h.rooms.mapNotNull { availableRoom(state, h, it, s) }.sortedBy { it.int("TotalPrice") }
            if (rooms.isEmpty()) return@mapNotNull null
            val cheapest = rooms.first()
            obj(
                "AvailableRoom" to rooms, "CashBack" to "0", "Category" to "Hotel", "CheckInTime" to "14:00", "CheckOutTime" to "12:00",
                "Commission" to "5", "Distance" to h.distance, "EMTCommonID" to "EMT-${h.id}", "EngineType" to ENGINE,
                "ImageThumbUrl" to imageUrl("hotel", h.id, "1"), "Location" to h.location, "PromoDescription" to h.promo,
                "RateCode" to cheapest.str("ratePlanCode"), "TotalPrice" to cheapest.int("TotalPrice"), "address" to h.address,
                "city" to h.city, "currencyCode" to "INR", "description" to h.description, "hotelID" to h.id, "hotelName" to h.name,
                "latitude" to h.latitude, "longtitude" to h.longitude, "price" to cheapest.int("Price"),
                "ranking" to "", "rankingoutof" to "", "rating" to h.stars.toString(), "surchargeTotal" to cheapest.int("surchargeTotal"),
                "tripAdvisorRating" to h.guestRating, "tripAdvisorRatingUrl" to imageUrl("rating", ratingColor(h.guestRating), h.guestRating.toString()),
                "tripAdvisorReviewCount" to h.reviewCount, "tripAdvisorReviewUrl" to "${StandInServer.baseUrl}portal/",
                "noOfRoom" to s.roomCount, "postalCode" to h.postalCode, "Amenity" to h.amenities, "specialOffer" to h.promo
            )
        }.sortedBy { it.int("TotalPrice") }
        return obj(
            "CheckInDate" to s.checkIn.toString(), "CheckOutDate" to s.checkOut.toString(),
            "Error" to if (list.isEmpty()) "No hotels available in $city for the selected dates." else "",
            "Nights" to s.nights, "SearchKey" to "$city|${s.checkIn}|${s.checkOut}|${s.guestsPerRoom.joinToString(",")}",
            "TimeSpan" to "", "TotalHotel" to list.size, "hotellist" to list, "sessionID" to "S-${System.currentTimeMillis()}"
        )
    }

    private fun ratingColor(r: Double) = when {
        r >= 4.5 -> "2e7d32"
        r >= 4.0 -> "7cb342"
        r >= 3.5 -> "f9a825"
        else -> "ef6c00"
    }

    /** HotelInfo/<hotelId>/<engine>/<commonId>/...: pictures, amenities, room descriptions and reviews; 404 for an unknown hotel. */
    fun hotelInfo(state: ServerState, parts: List<String>): Reply {
        val h = parts.firstOrNull()?.let { StandInHotels.hotel(it) } ?: return Reply.json(obj("Error" to "Hotel not found"), 404)
        val byStars = h.reviews.groupingBy { it.rating }.eachCount()
        val info = obj(
            "BookingPolicy" to "Booking is confirmed on full payment. ${checkInInstruction(h)}",
            "Description" to h.description,
            "HotelAmenitiesList" to h.amenities.mapIndexed { i, a -> obj("Amenity" to a, "AmenityId" to (i + 1).toString()) },
            "HotelImagesDetail" to (1..h.imageCount).map { obj("ID" to it, "Url" to imageUrl("hotel", h.id, it.toString()), "type" to "Hotel") },
            "RatingViews" to "",
            "RoomAmenitiesList" to "",
            "RoomDesc" to h.rooms.map { obj("Desc" to "${it.name}: ${it.description}", "ID" to it.code) },
            "RoomImageList" to h.rooms.mapIndexed { i, r -> obj("ID" to i + 1, "Url" to imageUrl("room", h.id, r.code), "type" to "Room") },
            "TripAdvisor" to obj(
                "Hotel_Web_url" to "${StandInServer.baseUrl}portal/", "Num_Reviews" to h.reviewCount.toString(),
                "RankingString" to "Rated ${h.guestRating} of 5 by guests in ${h.city}", "Rating" to h.guestRating.toString(),
                "RatingView" to "", "Rating_Image_Url" to imageUrl("rating", ratingColor(h.guestRating), h.guestRating.toString()),
                "UserReviews" to h.reviews.map {
                    obj(
                        "HelpFulVotes" to "0", "Rating" to it.rating.toString(), "ReviewText" to it.text, "ReviewType" to "Guest",
                        "ReviewUrl" to "", "Title" to it.title, "Travel_Date" to it.travelDate, "Trip_Type" to it.tripType,
                        "Url" to "", "UserName" to it.user
                    )
                },
                "Write_Review_Url" to "",
                "reviewrating1" to (byStars[1] ?: 0).toString(), "reviewrating2" to (byStars[2] ?: 0).toString(),
                "reviewrating3" to (byStars[3] ?: 0).toString(), "reviewrating4" to (byStars[4] ?: 0).toString(),
                "reviewrating5" to (byStars[5] ?: 0).toString()
            )
        )
        return Reply.json(info)
    }

    /** checkRoomPrice: reprices the chosen room from the data; Rooms.Room is empty when it is not available. */
    fun checkRoomPrice(state: ServerState, body: JsonObject): JsonElement {
        val h = StandInHotels.hotel(body.str("HotelID"))
        val r = h?.let { StandInHotels.room(it.id, body.str("RoomTypeCode")) }
        val (s, err) = stay(body)
        val none = { reason: String -> obj("Rooms" to obj("Room" to emptyList<Any>(), "runno" to "0"), "SessionId" to "", "error" to reason) }
        if (h == null || r == null) return none("Room not found.")
        if (s == null) return none(err)
        val room = availableRoom(state, h, r, s) ?: return none("Selected room is no longer available.")
        val total = room.int("TotalPrice")
        return obj(
            "Rooms" to obj(
                "Room" to listOf(obj(
                    "BookingPolicy" to "Booking is confirmed on full payment.", "Cancellationpolicy" to cancellation(r, s),
                    "Cashback" to "0", "Commission" to "5", "EMTCommonID" to "EMT-${h.id}", "Engine" to ENGINE,
                    "IsHoldBooking" to false, "Meal" to obj("mealName" to r.meal, "mealType" to if (r.meal == "Room only") "RO" else "BB"),
                    "MultiRoom" to if (s.roomCount > 1) "true" else "false", "OccupencyPerRoom" to s.guestsPerRoom.joinToString(","),
                    "Price" to room.int("Price"), "RateDescription" to r.meal, "RoomImages" to room.str("roomImage"),
                    "SearchKey" to "${h.city}|${s.checkIn}|${s.checkOut}", "averageBaseRate" to room.objAt("rateInfo").str("BaseRate"),
                    "averageRate" to room.objAt("rateInfo").str("BaseRate"), "cancellationRules" to cancellation(r, s),
                    "checkInInstruction" to checkInInstruction(h), "commissionableUsdTotal" to "", "currencyCode" to "INR",
                    "currentAllotment" to r.inventory.toString(), "deepLink" to "", "depositRequired" to "false", "freeStay" to "",
                    "hotelAddress" to h.address, "hotelCity" to h.city, "hotelCountry" to h.country, "hotelID" to h.id,
                    "hotelName" to h.name, "immediateChargeRequired" to "true", "maxNightlyRate" to room.objAt("rateInfo").str("BaseRate"),
                    "minGuestRate" to "", "nightlyRateTotal" to room.int("Price").toString(), "nonRefundable" to (!r.refundable).toString(),
                    "numberOfRoomsRequested" to s.roomCount.toString(), "promoDescription" to h.promo, "promoId" to "",
                    "propertyId" to h.id, "quotedOccupancy" to s.guests.toString(), "rateCode" to room.str("ratePlanCode"),
                    "rateInfo" to room.objAt("rateInfo"), "rateKey" to room.str("rateKey"), "rateOccupancyPerRoom" to r.maxGuests.toString(),
                    "roomAmenities" to "", "roomRateDescription" to r.meal, "roomRateDescriptionLong" to r.description,
                    "roomType" to r.name, "roomTypeCode" to r.code, "roomTypeDescription" to r.description,
                    "roomTypeDescriptionLong" to r.description, "roomTypeId" to "${h.id}-${r.code}", "smokingPreferences" to "NS",
                    "supplierID" to "", "supplierType" to "", "surchargeTotal" to room.int("surchargeTotal"), "taxRate" to "",
                    "total" to total
                )),
                "runno" to "1"
            ),
            "SessionId" to "S-${System.currentTimeMillis()}",
            "error" to ""
        )
    }
}
