// Part of the stand-in for the app's backend server: the hotels it ships per city, with rooms,
// nightly prices, amenities, pictures and guest reviews.
package standin

data class RoomType(
    val code: String,
    val name: String,
    val nightly: Int,
    val maxGuests: Int,
    val meal: String,
    val refundable: Boolean,
    /** Rooms of this type the stand-in can sell per search. */
    val inventory: Int,
    val description: String
)

data class GuestReview(val user: String, val rating: Int, val title: String, val text: String, val tripType: String, val travelDate: String)

data class HotelRecord(
    val id: String,
    val name: String,
    val city: String,
    val country: String,
    val stars: Int,
    val address: String,
    val location: String,
    val postalCode: String,
    val latitude: String,
    val longitude: String,
    val distance: String,
    val description: String,
    val amenities: List<String>,
    val rooms: List<RoomType>,
    val reviews: List<GuestReview>,
    val guestRating: Double,
    val reviewCount: Int,
    val promo: String = "",
    val imageCount: Int = 4
)

object StandInHotels {
    private val cityAmenities = listOf("Free WiFi", "Air conditioning", "24 hour front desk", "Room service")

    private fun r(code: String, name: String, nightly: Int, guests: Int, meal: String, refundable: Boolean, inv: Int, desc: String) =
        RoomType(code, name, nightly, guests, meal, refundable, inv, desc)

    private fun rv(user: String, rating: Int, title: String, text: String, type: String, date: String) =
        GuestReview(user, rating, title, text, type, date)

    val all: List<HotelRecord> = listOf(
        // ---- New Delhi ----
        HotelRecord(
            "DEL001", "Connaught Residency", "New Delhi", "India", 4, "22 Barakhamba Road, Connaught Place", "Connaught Place", "110001",
            "28.6304", "77.2177", "0.5 km from city centre",
            "A business hotel a short walk from Connaught Place and the metro, with a rooftop restaurant.",
            cityAmenities + listOf("Restaurant", "Fitness centre", "Bar/Lounge", "Breakfast services"),
            listOf(
                r("DLX", "Deluxe Room", 5200, 2, "Breakfast included", true, 6, "Queen bed, city view, 24 sq m"),
                r("EXE", "Executive Room", 6900, 3, "Breakfast included", true, 4, "King bed, lounge access, 30 sq m"),
                r("STE", "Junior Suite", 11500, 3, "Breakfast and dinner", false, 2, "Separate living area, 45 sq m")
            ),
            listOf(
                rv("Aman K", 5, "Great location", "Walking distance to the metro and Janpath market. Clean rooms and a quick check-in.", "Business", "2024-02"),
                rv("Sophie L", 4, "Comfortable stay", "Good breakfast spread, rooms a little small but quiet.", "Couple", "2024-01"),
                rv("Deepak S", 4, "Value for money", "Helpful staff; rooftop dinner was the highlight.", "Family", "2023-12")
            ),
            4.3, 812, promo = "Free airport pick-up on stays of 2 nights or more"
        ),
        HotelRecord(
            "DEL002", "Aerocity Grand", "New Delhi", "India", 5, "Asset 7, Hospitality District, Aerocity", "Aerocity", "110037",
            "28.5509", "77.1216", "3 km from the airport",
            "A five-star hotel next to the airport with an outdoor pool, spa and three restaurants.",
            cityAmenities + listOf("Swimming pool", "Restaurant", "Bar/Lounge", "Fitness centre", "Coffee shop", "Spa"),
            listOf(
                r("SUP", "Superior Room", 8900, 2, "Room only", true, 8, "King bed, 34 sq m"),
                r("CLB", "Club Room", 12400, 3, "Breakfast included", true, 4, "Club lounge, evening cocktails"),
                r("PRS", "Presidential Suite", 38000, 4, "Breakfast included", false, 1, "Two bedrooms, butler service")
            ),
            listOf(
                rv("Michael B", 5, "Perfect for a layover", "Five minutes from T3, the shuttle was on time and the pool is lovely.", "Business", "2024-03"),
                rv("Ritu P", 4, "Luxurious", "Spa treatments were excellent. Food is pricey.", "Couple", "2024-02")
            ),
            4.6, 1543
        ),
        HotelRecord(
            "DEL003", "Karol Bagh Inn", "New Delhi", "India", 3, "8A Pusa Road, Karol Bagh", "Karol Bagh", "110005",
            "28.6448", "77.1887", "4 km from city centre",
            "A simple, clean budget hotel near the Karol Bagh market and metro station.",
            listOf("Free WiFi", "Air conditioning", "24 hour front desk"),
            listOf(
                r("STD", "Standard Room", 2400, 2, "Room only", false, 10, "Double bed, no window"),
                r("FAM", "Family Room", 3600, 4, "Breakfast included", true, 3, "Two double beds")
            ),
            listOf(rv("Tarun G", 3, "Okay for a night", "Basic but clean. Street can be noisy.", "Solo", "2024-01")),
            3.5, 214
        ),
        // ---- Mumbai ----
        HotelRecord(
            "BOM001", "Marine Drive Palace", "Mumbai", "India", 5, "135 Marine Drive, Churchgate", "Marine Drive", "400020",
            "18.9322", "72.8264", "1 km from Churchgate station",
            "Heritage sea-facing hotel on the Queen's Necklace with art deco interiors.",
            cityAmenities + listOf("Swimming pool", "Restaurant", "Bar/Lounge", "Fitness centre", "Coffee shop"),
            listOf(
                r("CTY", "City View Room", 9800, 2, "Room only", true, 6, "King bed, city view"),
                r("SEA", "Sea View Room", 13200, 3, "Breakfast included", true, 4, "Bay window over the Arabian Sea"),
                r("HST", "Heritage Suite", 24500, 3, "Breakfast included", false, 1, "Restored 1930s suite")
            ),
            listOf(
                rv("Farah N", 5, "Sunset views", "Watching the sunset over Marine Drive from the room was unforgettable.", "Couple", "2024-02"),
                rv("John D", 4, "Classic", "Old-world charm, modern bathrooms. Breakfast could be faster.", "Business", "2024-01")
            ),
            4.5, 2104, promo = "Complimentary high tea for two"
        ),
        HotelRecord(
            "BOM002", "Andheri Airport Suites", "Mumbai", "India", 4, "Sahar Road, Andheri East", "Andheri East", "400099",
            "19.1075", "72.8656", "2 km from the airport",
            "Modern suites near both terminals with a 24 hour cafe.",
            cityAmenities + listOf("Restaurant", "Coffee shop", "Fitness centre"),
            listOf(
                r("STU", "Studio", 6100, 2, "Room only", true, 8, "Kitchenette, work desk"),
                r("ONE", "One Bedroom Suite", 8400, 3, "Breakfast included", true, 4, "Separate bedroom and lounge")
            ),
            listOf(rv("Kiran M", 4, "Handy for early flights", "Quiet rooms despite being near the runway.", "Business", "2024-03")),
            4.1, 634
        ),
        HotelRecord(
            "BOM003", "Colaba Backpackers Lodge", "Mumbai", "India", 2, "17 Mereweather Road, Colaba", "Colaba", "400001",
            "18.9217", "72.8317", "0.3 km from the Gateway of India",
            "Friendly guesthouse in the heart of Colaba.",
            listOf("Free WiFi", "Air conditioning"),
            listOf(r("DBL", "Double Room", 2900, 2, "Room only", false, 5, "Shared balcony")),
            listOf(rv("Lena F", 4, "Great base", "Steps from the Gateway and cafes.", "Solo", "2023-11")),
            3.8, 97
        ),
        // ---- Goa ----
        HotelRecord(
            "GOI001", "Candolim Beach Resort", "Goa", "India", 4, "Fort Aguada Road, Candolim", "Candolim", "403515",
            "15.5183", "73.7625", "On the beach",
            "A beachfront resort with two pools, a shack restaurant and sunset views.",
            cityAmenities + listOf("Swimming pool", "Restaurant", "Bar/Lounge", "Breakfast services"),
            listOf(
                r("GDN", "Garden Room", 5600, 2, "Breakfast included", true, 8, "Opens to the garden"),
                r("POV", "Pool View Room", 7200, 3, "Breakfast included", true, 5, "Balcony over the pool"),
                r("VIL", "Beach Villa", 14800, 4, "Breakfast and dinner", false, 2, "Private plunge pool")
            ),
            listOf(
                rv("Nikhil R", 5, "Paradise", "Stepped out of the room onto the sand. Kids loved the pool.", "Family", "2024-01"),
                rv("Emma W", 4, "Lovely stay", "Great seafood at the shack; rooms a bit dated.", "Couple", "2023-12"),
                rv("Arif H", 4, "Relaxing", "Quiet part of Candolim, good service.", "Friends", "2023-11")
            ),
            4.4, 1288, promo = "Stay 3 nights, pay for 2 on villas"
        ),
        HotelRecord(
            "GOI002", "Panjim Heritage Homestay", "Goa", "India", 3, "31 Rua de Ourem, Fontainhas", "Panjim", "403001",
            "15.4989", "73.8331", "Latin quarter of Panjim",
            "A restored Portuguese-era house with six rooms and a courtyard cafe.",
            listOf("Free WiFi", "Air conditioning", "Coffee shop", "Breakfast services"),
            listOf(
                r("HER", "Heritage Room", 3900, 2, "Breakfast included", true, 4, "Four-poster bed"),
                r("ATT", "Attic Room", 3100, 2, "Breakfast included", false, 2, "Sloping roof, skylight")
            ),
            listOf(rv("Maria C", 5, "Charming", "Beautiful old house, the owners cook a great Goan breakfast.", "Couple", "2024-02")),
            4.7, 356
        ),
        HotelRecord(
            "GOI003", "Baga Party Hostel", "Goa", "India", 2, "Tito's Lane, Baga", "Baga", "403516",
            "15.5560", "73.7517", "0.2 km from Baga beach",
            "Lively hostel with private rooms close to the nightlife.",
            listOf("Free WiFi", "Bar/Lounge"),
            listOf(r("PRV", "Private Double", 2200, 2, "Room only", false, 6, "Fan and AC")),
            listOf(rv("Jake P", 3, "Loud but fun", "Do not expect to sleep early.", "Friends", "2023-12")),
            3.6, 188
        ),
        // ---- Bengaluru ----
        HotelRecord(
            "BLR001", "MG Road Business Hotel", "Bengaluru", "India", 4, "44 MG Road", "MG Road", "560001",
            "12.9750", "77.6063", "0.4 km from MG Road metro",
            "A business hotel on MG Road with meeting rooms and a rooftop bar.",
            cityAmenities + listOf("Restaurant", "Bar/Lounge", "Fitness centre"),
            listOf(
                r("BUS", "Business Room", 6400, 2, "Breakfast included", true, 8, "Ergonomic desk"),
                r("PRM", "Premier Room", 7900, 3, "Breakfast included", true, 4, "Corner room, city view")
            ),
            listOf(rv("Sanjay V", 4, "Reliable", "Good WiFi and quick service.", "Business", "2024-03")),
            4.2, 741
        ),
        HotelRecord(
            "BLR002", "Whitefield Tech Park Suites", "Bengaluru", "India", 3, "ITPL Main Road, Whitefield", "Whitefield", "560066",
            "12.9855", "77.7318", "1 km from ITPL",
            "Serviced apartments for longer work stays.",
            listOf("Free WiFi", "Air conditioning", "24 hour front desk", "Coffee shop"),
            listOf(r("APT", "Studio Apartment", 4200, 2, "Room only", true, 10, "Kitchenette, washing machine")),
            listOf(rv("Pooja D", 4, "Home away from home", "Spacious and close to the office.", "Business", "2024-02")),
            4.0, 302
        ),
        // ---- Jaipur ----
        HotelRecord(
            "JAI001", "Amber Fort Haveli", "Jaipur", "India", 4, "Amer Road, near Jal Mahal", "Amer Road", "302002",
            "26.9535", "75.8462", "5 km from the old city",
            "A haveli-style hotel with courtyard dining and folk music evenings.",
            cityAmenities + listOf("Swimming pool", "Restaurant", "Breakfast services"),
            listOf(
                r("HAV", "Haveli Room", 5400, 2, "Breakfast included", true, 6, "Hand-painted walls"),
                r("MAH", "Maharaja Suite", 12800, 3, "Breakfast and dinner", false, 2, "Jharokha balcony")
            ),
            listOf(
                rv("Olivia S", 5, "Magical", "Dinner in the courtyard with live music was the highlight of India.", "Couple", "2024-01"),
                rv("Rakesh J", 4, "Good base for Amer", "Ten minutes to the fort.", "Family", "2023-12")
            ),
            4.5, 967
        ),
        HotelRecord(
            "JAI002", "Pink City Budget Stay", "Jaipur", "India", 2, "MI Road", "MI Road", "302001",
            "26.9157", "75.8066", "1 km from Hawa Mahal",
            "Budget rooms on MI Road, walking distance to the bazaars.",
            listOf("Free WiFi", "Air conditioning", "24 hour front desk"),
            listOf(r("ECO", "Economy Room", 1900, 2, "Room only", false, 8, "Compact double")),
            listOf(rv("Ankit B", 3, "Cheap and central", "Fine for the price.", "Solo", "2023-10")),
            3.4, 121
        ),
        // ---- Dubai ----
        HotelRecord(
            "DXB001", "Deira Creek Hotel", "Dubai", "United Arab Emirates", 4, "Baniyas Road, Deira", "Deira", "00000",
            "25.2667", "55.3111", "0.5 km from the gold souk",
            "Creek-side hotel near the souks and the metro.",
            cityAmenities + listOf("Swimming pool", "Restaurant", "Fitness centre"),
            listOf(
                r("CRK", "Creek View Room", 8600, 2, "Breakfast included", true, 6, "Floor-to-ceiling windows"),
                r("FAM", "Family Room", 11200, 4, "Breakfast included", true, 3, "Two queen beds")
            ),
            listOf(rv("Hassan A", 4, "Convenient", "Abra to the souks right outside.", "Family", "2024-02")),
            4.2, 1450
        ),
        HotelRecord(
            "DXB002", "Marina Towers Hotel", "Dubai", "United Arab Emirates", 5, "Al Marsa Street, Dubai Marina", "Dubai Marina", "00000",
            "25.0805", "55.1403", "0.2 km from the marina walk",
            "A tower hotel above the marina with an infinity pool on the 40th floor.",
            cityAmenities + listOf("Swimming pool", "Restaurant", "Bar/Lounge", "Fitness centre", "Coffee shop", "Spa"),
            listOf(
                r("MRN", "Marina View Room", 14900, 2, "Room only", true, 8, "High floor, marina view"),
                r("SKY", "Sky Suite", 32500, 3, "Breakfast included", false, 2, "Wraparound balcony")
            ),
            listOf(
                rv("Chloe R", 5, "Stunning pool", "The infinity pool at night is worth it.", "Couple", "2024-03"),
                rv("Vivek T", 4, "Great views", "Expensive drinks, but the room was superb.", "Friends", "2024-01")
            ),
            4.7, 2876, promo = "Free late checkout till 2 pm"
        )
    )

    fun hotel(id: String): HotelRecord? = all.firstOrNull { it.id.equals(id, true) }

    fun room(hotelId: String, code: String): RoomType? = hotel(hotelId)?.rooms?.firstOrNull { it.code.equals(code, true) }

    fun inCity(city: String): List<HotelRecord> = all.filter { it.city.equals(city.trim(), true) }
}
