// Part of the stand-in for the app's backend server: the flight schedule it ships (airports,
// airlines, daily flights with times, stops, cabins and fares) and the airlines' passenger rules.
package standin

import java.time.DayOfWeek

data class Airport(val code: String, val city: String, val country: String, val utcOffsetMin: Int) {
    val isIndia: Boolean get() = country == "India"
}

data class Airline(
    val code: String,
    val name: String,
    /** Engine id the app carries per segment (7 = the low-cost engine whose child titles read "Mstr"). */
    val engineId: Int,
    val lowCost: Boolean
)

data class SchedLeg(
    val flightNo: String,
    val from: String,
    val to: String,
    /** Local departure time "HH:mm". */
    val dep: String,
    val durationMin: Int,
    val aircraft: String,
    val depTerminal: String,
    val arrTerminal: String
)

/** One fare of a flight. [indicator] follows the app's fare types: 0 Regular, 1 Special, 2 Corporate, 4 OnlyHandBaggage, 7 Family. */
data class FareOption(
    val indicator: Int,
    val adultBase: Int,
    val refundable: Boolean,
    val baggageKg: Int,
    val fareBasis: String,
    val bookingClass: String
)

data class ScheduledFlight(
    val carrier: String,
    val legs: List<SchedLeg>,
    val fares: List<FareOption>,
    /** Cabin codes sold: 0 Economy, 4 Premium Economy, 2 Business, 1 First. */
    val cabins: Set<Int> = setOf(0),
    /** Days it flies; null = daily. */
    val days: Set<DayOfWeek>? = null
) {
    val id: String get() = "$carrier-${legs[0].flightNo}"
    val origin: String get() = legs.first().from
    val destination: String get() = legs.last().to
}

/** Airline passenger rules, answered by getPaxValidation. */
data class PaxRules(
    val minFName: Int, val minLName: Int, val minFullName: Int, val maxFullName: Int,
    val dobDomestic: Boolean, val frequentFlyer: Boolean, val mealPreference: Boolean,
    val callsign: String, val icao: String
)

object StandInSchedule {
    val airports: Map<String, Airport> = listOf(
        Airport("DEL", "New Delhi", "India", 330), Airport("BOM", "Mumbai", "India", 330),
        Airport("BLR", "Bengaluru", "India", 330), Airport("GOI", "Goa", "India", 330),
        Airport("HYD", "Hyderabad", "India", 330), Airport("AMD", "Ahmedabad", "India", 330),
        Airport("JAI", "Jaipur", "India", 330), Airport("MAA", "Chennai", "India", 330),
        Airport("CCU", "Kolkata", "India", 330),
        Airport("DXB", "Dubai", "United Arab Emirates", 240)
    ).associateBy { it.code }

    val airlines: Map<String, Airline> = listOf(
        Airline("6E", "IndiGo", 7, true), Airline("SG", "SpiceJet", 6, true),
        Airline("AI", "Air India", 1, false), Airline("UK", "Vistara", 1, false)
    ).associateBy { it.code }

    val paxRules: Map<String, PaxRules> = mapOf(
        "6E" to PaxRules(1, 2, 4, 32, dobDomestic = false, frequentFlyer = false, mealPreference = false, callsign = "IFLY", icao = "IGO"),
        "SG" to PaxRules(1, 2, 4, 32, dobDomestic = false, frequentFlyer = false, mealPreference = false, callsign = "SPICEJET", icao = "SEJ"),
        "AI" to PaxRules(2, 2, 5, 30, dobDomestic = true, frequentFlyer = true, mealPreference = true, callsign = "AIRINDIA", icao = "AIC"),
        "UK" to PaxRules(2, 2, 5, 33, dobDomestic = true, frequentFlyer = true, mealPreference = true, callsign = "VISTARA", icao = "VTI")
    )

    private fun reg(base: Int, refundable: Boolean, kg: Int = 15, basis: String = "R0IP", cls: String = "R") =
        FareOption(0, base, refundable, kg, basis, cls)

    private fun special(base: Int) = FareOption(1, base, false, 15, "S0SAVER", "S")
    private fun handBag(base: Int) = FareOption(4, base, false, 0, "H0HBAG", "H")
    private fun corporate(base: Int) = FareOption(2, base, true, 25, "C0CORP", "M")
    private fun family(base: Int) = FareOption(7, base, true, 20, "F0FAM", "V")

    private fun leg(no: String, from: String, to: String, dep: String, dur: Int, ac: String = "A320", dt: String = "1", at: String = "1") =
        SchedLeg(no, from, to, dep, dur, ac, dt, at)

    val flights: List<ScheduledFlight> = listOf(
        // ---- DEL -> BOM ----
        ScheduledFlight("6E", listOf(leg("2131", "DEL", "BOM", "06:00", 130, "A320", "1", "1")), listOf(reg(4850, false), handBag(4450))),
        ScheduledFlight("AI", listOf(leg("887", "DEL", "BOM", "07:00", 135, "A321", "3", "2")), listOf(reg(5600, true, 25), corporate(6400)), setOf(0, 2)),
        ScheduledFlight("UK", listOf(leg("995", "DEL", "BOM", "08:30", 130, "A320", "3", "2")), listOf(reg(5900, true, 20), family(6300)), setOf(0, 4, 2)),
        ScheduledFlight("6E", listOf(leg("5311", "DEL", "AMD", "09:10", 85, "A320", "1", "1"), leg("5312", "AMD", "BOM", "11:20", 75, "A320", "1", "1")), listOf(reg(4200, false))),
        ScheduledFlight("SG", listOf(leg("8169", "DEL", "BOM", "13:45", 125, "B737", "1", "1")), listOf(reg(4300, false), special(3990)),
            days = setOf(DayOfWeek.MONDAY, DayOfWeek.WEDNESDAY, DayOfWeek.THURSDAY, DayOfWeek.FRIDAY, DayOfWeek.SATURDAY, DayOfWeek.SUNDAY)),
        ScheduledFlight("6E", listOf(leg("6045", "DEL", "BOM", "19:30", 135, "A321", "1", "1")), listOf(reg(5100, false))),
        ScheduledFlight("AI", listOf(leg("665", "DEL", "BOM", "21:00", 130, "B787", "3", "2")), listOf(reg(5400, true, 25)), setOf(0, 2)),
        // ---- BOM -> DEL ----
        ScheduledFlight("6E", listOf(leg("2132", "BOM", "DEL", "09:00", 125, "A320", "1", "1")), listOf(reg(4900, false), handBag(4500))),
        ScheduledFlight("AI", listOf(leg("888", "BOM", "DEL", "10:30", 130, "A321", "2", "3")), listOf(reg(5700, true, 25), corporate(6500)), setOf(0, 2)),
        ScheduledFlight("UK", listOf(leg("996", "BOM", "DEL", "12:15", 135, "A320", "2", "3")), listOf(reg(5950, true, 20)), setOf(0, 4, 2)),
        ScheduledFlight("6E", listOf(leg("5313", "BOM", "JAI", "15:00", 110, "A320", "1", "1"), leg("5314", "JAI", "DEL", "17:45", 65, "A320", "1", "1")), listOf(reg(4300, false))),
        ScheduledFlight("SG", listOf(leg("8170", "BOM", "DEL", "17:00", 130, "B737", "1", "1")), listOf(reg(4400, false))),
        ScheduledFlight("6E", listOf(leg("6046", "BOM", "DEL", "22:40", 130, "A321", "1", "1")), listOf(reg(4600, false))),
        // ---- DEL -> BLR ----
        ScheduledFlight("6E", listOf(leg("2403", "DEL", "BLR", "05:50", 165, "A320", "1", "1")), listOf(reg(5600, false), special(5150))),
        ScheduledFlight("AI", listOf(leg("503", "DEL", "BLR", "10:15", 170, "A321", "3", "2")), listOf(reg(6800, true, 25)), setOf(0, 2)),
        ScheduledFlight("SG", listOf(leg("8151", "DEL", "HYD", "12:00", 130, "B737", "1", "1"), leg("8152", "HYD", "BLR", "15:30", 75, "B737", "1", "1")), listOf(reg(5200, false))),
        ScheduledFlight("UK", listOf(leg("817", "DEL", "BLR", "16:05", 160, "A320", "3", "2")), listOf(reg(7100, true, 20), family(7600)), setOf(0, 4, 2)),
        // ---- BLR -> DEL ----
        ScheduledFlight("6E", listOf(leg("5121", "BLR", "HYD", "06:30", 70, "A320", "1", "1"), leg("5122", "HYD", "DEL", "08:50", 135, "A320", "1", "1")), listOf(reg(5100, false))),
        ScheduledFlight("6E", listOf(leg("2404", "BLR", "DEL", "09:40", 170, "A320", "1", "1")), listOf(reg(5650, false), special(5200))),
        ScheduledFlight("AI", listOf(leg("504", "BLR", "DEL", "14:20", 175, "A321", "2", "3")), listOf(reg(6900, true, 25)), setOf(0, 2)),
        ScheduledFlight("UK", listOf(leg("818", "BLR", "DEL", "20:00", 165, "A320", "2", "3")), listOf(reg(7200, true, 20)), setOf(0, 4, 2)),
        // ---- BOM <-> GOI ----
        ScheduledFlight("6E", listOf(leg("5391", "BOM", "GOI", "07:15", 75)), listOf(reg(3100, false))),
        ScheduledFlight("SG", listOf(leg("8173", "BOM", "GOI", "14:10", 70, "B737")), listOf(reg(2900, false))),
        ScheduledFlight("AI", listOf(leg("683", "BOM", "GOI", "18:00", 75, "A319", "2", "1")), listOf(reg(3600, true, 25))),
        ScheduledFlight("6E", listOf(leg("5392", "GOI", "BOM", "09:05", 75)), listOf(reg(3200, false))),
        ScheduledFlight("SG", listOf(leg("8174", "GOI", "BOM", "16:00", 70, "B737")), listOf(reg(3000, false))),
        ScheduledFlight("AI", listOf(leg("684", "GOI", "BOM", "19:50", 80, "A319", "1", "2")), listOf(reg(3700, true, 25))),
        // ---- DEL -> DXB (international) ----
        ScheduledFlight("6E", listOf(leg("1461", "DEL", "DXB", "04:45", 230, "A321", "3", "1")), listOf(reg(12500, false, 30))),
        ScheduledFlight("AI", listOf(leg("931", "DEL", "BOM", "06:00", 130, "A321", "3", "2"), leg("983", "BOM", "DXB", "10:15", 195, "A321", "2", "1")), listOf(reg(13900, true, 30)), setOf(0, 2)),
        ScheduledFlight("AI", listOf(leg("995", "DEL", "DXB", "14:35", 225, "B787", "3", "1")), listOf(reg(15800, true, 30), corporate(17200)), setOf(0, 2)),
        ScheduledFlight("SG", listOf(leg("15", "DEL", "DXB", "19:20", 230, "B737", "3", "1")), listOf(reg(11900, false, 30))),
        // ---- DXB -> DEL ----
        ScheduledFlight("6E", listOf(leg("1462", "DXB", "DEL", "08:40", 205, "A321", "1", "3")), listOf(reg(12800, false, 30))),
        ScheduledFlight("AI", listOf(leg("984", "DXB", "BOM", "11:35", 185, "A321", "1", "2"), leg("932", "BOM", "DEL", "18:00", 130, "A321", "2", "3")), listOf(reg(14100, true, 30)), setOf(0, 2)),
        ScheduledFlight("AI", listOf(leg("996", "DXB", "DEL", "17:05", 210, "B787", "1", "3")), listOf(reg(16100, true, 30)), setOf(0, 2)),
        ScheduledFlight("SG", listOf(leg("16", "DXB", "DEL", "21:00", 200, "B737", "1", "3")), listOf(reg(12100, false, 30))),
        // ---- BOM <-> DXB ----
        ScheduledFlight("6E", listOf(leg("1451", "BOM", "DXB", "02:30", 190, "A320", "2", "1")), listOf(reg(10900, false, 30))),
        ScheduledFlight("UK", listOf(leg("201", "BOM", "DXB", "16:10", 195, "A321", "2", "3")), listOf(reg(13100, true, 30)), setOf(0, 4, 2)),
        ScheduledFlight("6E", listOf(leg("1452", "DXB", "BOM", "06:10", 180, "A320", "1", "2")), listOf(reg(11200, false, 30))),
        ScheduledFlight("UK", listOf(leg("202", "DXB", "BOM", "19:25", 185, "A321", "3", "2")), listOf(reg(13500, true, 30)), setOf(0, 4, 2))
    )

    fun flight(id: String): ScheduledFlight? = flights.firstOrNull { it.id.equals(id, true) }

    fun isDomestic(from: String, to: String): Boolean =
        (airports[from.uppercase()]?.isIndia ?: true) && (airports[to.uppercase()]?.isIndia ?: true)

    fun cabinName(cabin: Int): String = when (cabin) {
        4 -> "Premium Economy"
        2 -> "Business"
        1 -> "First"
        else -> "Economy"
    }

    /** Price factor of a cabin against Economy. */
    fun cabinFactor(cabin: Int): Double = when (cabin) {
        4 -> 1.6
        2 -> 3.0
        1 -> 4.5
        else -> 1.0
    }

    fun capacity(aircraft: String): Int = when (aircraft) {
        "A321" -> 220
        "B737" -> 189
        "B787" -> 256
        "A319" -> 144
        else -> 180
    }

    /** Seats the stand-in sells per flight and day. */
    const val SEATS_FOR_SALE = 24
}
