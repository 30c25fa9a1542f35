// Part of the stand-in for the app's backend server: flight search, repricing, passenger rules and
// insurance plans, all computed from the shipped schedule and the request.
package standin

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.time.Duration
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.Locale
import kotlin.math.roundToInt

class PaxCounts(val adults: Int, val children: Int, val infants: Int) {
    val seats: Int get() = adults + children
    fun count(type: Int) = when (type) { 0 -> adults; 1 -> children; 2 -> infants; else -> 0 }
    val total: Int get() = adults + children + infants
}

/** One passenger type's fare (per passenger). */
class PaxPrice(
    val type: Int,
    val base: Int,
    val taxes: List<Pair<String, Int>>,
    val commission: Int,
    val cashback: Int,
    val tds: Int,
    val serviceFee: Int,
    val refundable: Boolean,
    val baggageKg: Int,
    val fareBasis: String,
    val cancelPenalty: Int,
    val changePenalty: Int
) {
    val tax: Int get() = taxes.sumOf { it.second }
    val total: Int get() = base + tax

    operator fun plus(o: PaxPrice): PaxPrice {
        val codes = (taxes.map { it.first } + o.taxes.map { it.first }).distinct()
        return PaxPrice(
            type, base + o.base,
            codes.map { c -> c to ((taxes.firstOrNull { it.first == c }?.second ?: 0) + (o.taxes.firstOrNull { it.first == c }?.second ?: 0)) },
            commission + o.commission, cashback + o.cashback, tds + o.tds, serviceFee + o.serviceFee,
            refundable && o.refundable, minOf(baggageKg, o.baggageKg), "$fareBasis/${o.fareBasis}",
            cancelPenalty + o.cancelPenalty, changePenalty + o.changePenalty
        )
    }
}

/** A scheduled flight on a date with one of its fares, priced for the passengers. */
class PricedBond(
    val flight: ScheduledFlight,
    val date: LocalDate,
    val fareIndex: Int,
    val fare: FareOption,
    val roundTripFare: Boolean,
    val cabin: Int,
    val pax: List<PaxPrice>
)

/** Leg times worked out from the schedule: local dates/times and UTC instants. */
class LegTimes(val leg: SchedLeg, val depLocal: LocalDateTime, val arrLocal: LocalDateTime, val depUtc: LocalDateTime, val arrUtc: LocalDateTime)

object Flights {
    val legDate: DateTimeFormatter = DateTimeFormatter.ofPattern("EEE-ddMMMyyyy", Locale.ENGLISH)
    private val hhmm = DateTimeFormatter.ofPattern("HH:mm", Locale.ENGLISH)
    private val stamp = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH)

    /** Special round-trip fare type shown for same-airline domestic return trips. */
    const val ROUND_TRIP_INDICATOR = 3

    // ------------------------------------------------------------------ dates and times

    /** Reads the dates the app and its tests send: yyyy-MM-dd, dd/MM/yyyy, dd-MM-yyyy, EEE-ddMMMyyyy, ddMMMyyyy, ISO stamps, epoch millis. */
    fun parseDate(text: String): LocalDate? {
        val t = text.trim()
        if (t.isEmpty()) return null
        t.toLongOrNull()?.let { if (t.length >= 10) return java.time.Instant.ofEpochMilli(it).atZone(java.time.ZoneId.systemDefault()).toLocalDate() }
        val patterns = listOf("yyyy-MM-dd", "d/M/yyyy", "d-M-yyyy", "EEE-ddMMMyyyy", "ddMMMyyyy", "dd MMM yyyy", "yyyy/MM/dd")
        val head = if (t.length > 10 && t[4] == '-' && (t[10] == 'T' || t[10] == ' ')) t.substring(0, 10) else t
        for (p in patterns) {
            try {
                return LocalDate.parse(head, DateTimeFormatter.ofPattern(p, Locale.ENGLISH))
            } catch (e: Exception) {
            }
        }
        return null
    }

    fun duration(min: Long): String = String.format(Locale.ENGLISH, "%02dh %02dm", min / 60, min % 60)

    fun legTimes(flight: ScheduledFlight, date: LocalDate): List<LegTimes> {
        val out = mutableListOf<LegTimes>()
        var prevArrLocal: LocalDateTime? = null
        for (leg in flight.legs) {
            val fromTz = StandInSchedule.airports[leg.from]?.utcOffsetMin ?: 330
            val toTz = StandInSchedule.airports[leg.to]?.utcOffsetMin ?: 330
            var depLocal = LocalDateTime.of(prevArrLocal?.toLocalDate() ?: date, LocalTime.parse(leg.dep, hhmm))
            if (prevArrLocal != null && depLocal.isBefore(prevArrLocal.plusMinutes(30))) depLocal = depLocal.plusDays(1)
            val depUtc = depLocal.minusMinutes(fromTz.toLong())
            val arrUtc = depUtc.plusMinutes(leg.durationMin.toLong())
            val arrLocal = arrUtc.plusMinutes(toTz.toLong())
            out += LegTimes(leg, depLocal, arrLocal, depUtc, arrUtc)
            prevArrLocal = arrLocal
        }
        return out
    }

    fun flies(flight: ScheduledFlight, date: LocalDate): Boolean = flight.days == null || date.dayOfWeek in flight.days

    // ------------------------------------------------------------------ pricing

    private fun round10(x: Double): Int = (x / 10.0).roundToInt() * 10

    /** Price of one passenger type on one flight/fare. Fares rise close to departure. */
    fun paxPrice(
        state: ServerState, flight: ScheduledFlight, fareIndex: Int, cabin: Int, type: Int,
        daysAhead: Long, factor: Double
    ): PaxPrice {
        val fare = flight.fares[fareIndex]
        val airline = StandInSchedule.airlines[flight.carrier]!!
        val domestic = StandInSchedule.isDomestic(flight.origin, flight.destination)
        val demand = when {
            daysAhead <= 3 -> 1.2
            daysAhead <= 7 -> 1.1
            else -> 1.0
        }
        val adultBase = round10(state.adultBase(flight, fareIndex) * StandInSchedule.cabinFactor(cabin) * demand * factor)
        val base = when (type) {
            0 -> adultBase
            1 -> round10(adultBase * 0.75)
            else -> if (domestic) 1500 else round10(adultBase * 0.1)
        }
        val taxes = mutableListOf<Pair<String, Int>>()
        if (type != 2) {
            val yq = if (domestic) (if (airline.lowCost) 400 else 550) else 1800
            taxes += "YQ" to yq
            if (!domestic) taxes += "YR" to 300
            taxes += "UDF" to (if (domestic) 250 else 600) / (if (type == 1) 2 else 1)
            taxes += "K3" to ((base + yq) * 0.05).roundToInt()
        } else {
            taxes += "K3" to (base * 0.05).roundToInt()
        }
        val commission = if (!airline.lowCost && type != 2) (base * 0.03).roundToInt() else 0
        val cashback = if (airline.lowCost && type != 2) 75 else 0
        val tds = ((commission + cashback) * 0.05).roundToInt()
        val serviceFee = if (type != 2) 50 else 0
        val baggage = when {
            type == 2 -> 10
            fare.baggageKg == 0 -> 0
            cabin == 2 || cabin == 1 -> maxOf(fare.baggageKg, 35)
            else -> fare.baggageKg
        }
        val cancel = if (fare.refundable) (if (airline.lowCost) 3500 else 3000) else 0
        val change = if (airline.lowCost) 3250 else 2500
        return PaxPrice(type, base, taxes, commission, cashback, tds, serviceFee, fare.refundable, baggage, fare.fareBasis, cancel, change)
    }

    fun priceBond(
        state: ServerState, flight: ScheduledFlight, date: LocalDate, fareIndex: Int, cabin: Int,
        counts: PaxCounts, roundTripFare: Boolean, factor: Double, today: LocalDate = LocalDate.now()
    ): PricedBond {
        val daysAhead = ChronoUnit.DAYS.between(today, date)
        val types = listOfNotNull(0, if (counts.children > 0) 1 else null, if (counts.infants > 0) 2 else null)
        val pax = types.map { paxPrice(state, flight, fareIndex, cabin, it, daysAhead, factor) }
        return PricedBond(flight, date, fareIndex, flight.fares[fareIndex], roundTripFare, cabin, pax)
    }

    /** Per-type prices of a whole segment (sum over its bonds). */
    fun segmentPax(bonds: List<PricedBond>): List<PaxPrice> =
        bonds.first().pax.map { p -> bonds.drop(1).fold(p) { acc, b -> acc + (b.pax.firstOrNull { it.type == p.type } ?: p) } }

    fun fareTotal(pax: List<PaxPrice>, counts: PaxCounts): Int = pax.sumOf { it.total * counts.count(it.type) }

    /** What the app adds on top of the fare: markup + service fee + transaction fee. */
    fun feesTotal(pax: List<PaxPrice>, counts: PaxCounts): Int = pax.sumOf { it.serviceFee * counts.count(it.type) }

    // ------------------------------------------------------------------ JSON building

    private fun fareRule(bond: PricedBond): String {
        val airline = StandInSchedule.airlines[bond.flight.carrier]!!
        val cancel = if (bond.fare.refundable) (if (airline.lowCost) "3500" else "3000") else "NonRefundable"
        val change = if (airline.lowCost) "3250" else "2500"
        return "CANCEL-BEF 4H:$cancel|CHANGE-BEF 4H:$change|EMTFee-300"
    }

    private fun bondJson(state: ServerState, b: PricedBond, boundType: String, key: String): JsonObject {
        val airline = StandInSchedule.airlines[b.flight.carrier]!!
        val times = legTimes(b.flight, b.date)
        val seats = state.seatsLeft(b.flight.id, b.date)
        val legs = times.mapIndexed { i, t ->
            val next = times.getOrNull(i + 1)
            val layover = next?.let { Duration.between(t.arrUtc, it.depUtc).toMinutes() }
            obj(
                "Origin" to t.leg.from, "Destination" to t.leg.to,
                "DepartureTime" to t.depLocal.format(hhmm), "ArrivalTime" to t.arrLocal.format(hhmm),
                "DepartureDate" to t.depLocal.format(legDate), "ArrivalDate" to t.arrLocal.format(legDate),
                "FareClassOfService" to b.fare.bookingClass, "FlightDesignator" to "${airline.code} ${t.leg.flightNo}",
                "Group" to i.toString(), "SSRDetails" to JsonArray(),
                "BaggageWeight" to (b.pax.firstOrNull()?.baggageKg ?: b.fare.baggageKg).toString(), "BaggageUnit" to "KG",
                "DepartureTerminal" to t.leg.depTerminal, "ArrivalTerminal" to t.leg.arrTerminal,
                "FlightDetailRefKey" to "${b.flight.id}|${b.date}|$i", "AirlineName" to airline.code,
                "FlightName" to airline.name, "AvailableSeat" to minOf(9, seats).toString(), "IsSeatOpen" to true,
                "CurrencyCode" to "INR", "LayoverDuration" to layover?.let { duration(it) },
                "LayoverAt" to next?.leg?.from?.let { StandInSchedule.airports[it]?.city ?: it },
                "Sold" to (StandInSchedule.capacity(t.leg.aircraft) - seats), "Cabin" to StandInSchedule.cabinName(b.cabin),
                "Capacity" to StandInSchedule.capacity(t.leg.aircraft), "Remarks" to null, "ProviderCode" to airline.code,
                "IsConnecting" to (times.size > 1), "Status" to "HK", "AircraftCode" to t.leg.aircraft.filter { it.isDigit() },
                "FareBasisCode" to b.fare.fareBasis, "BoundType" to boundType,
                "Duration" to duration(t.leg.durationMin.toLong()),
                "CabinClasses" to listOf(obj("CabinType" to b.cabin, "BookingClass" to listOf(obj("BClass" to b.fare.bookingClass, "Count" to minOf(9, seats))))),
                "NumberOfStops" to (times.size - 1).toString(), "BookSeat" to null, "FlightNumber" to t.leg.flightNo,
                "OperatedBy" to airline.name, "CarrierCode" to airline.code, "AircraftType" to t.leg.aircraft
            )
        }
        val journeyMin = Duration.between(times.first().depUtc, times.last().arrUtc).toMinutes()
        return obj(
            "IsBaggageFare" to false, "Legs" to legs, "IsSSR" to false, "JourneyTime" to duration(journeyMin),
            "BoundType" to boundType, "ItineraryKey" to key, "addOnDetail" to JsonArray(), "SpecialServices" to JsonArray()
        )
    }

    private fun bondKey(b: PricedBond) = "${b.flight.id}|${b.date}|${b.fare.indicator}|${b.cabin}|${if (b.roundTripFare) "RT" else "OW"}"

    /** One SegmentsItem as the app reads it. */
    fun segmentJson(
        state: ServerState, bonds: List<PricedBond>, boundTypes: List<String>, counts: PaxCounts,
        traceId: String, journeyIndex: Int, bondType: String
    ): JsonObject {
        val first = bonds.first()
        val airline = StandInSchedule.airlines[first.flight.carrier]!!
        val international = bonds.any { !StandInSchedule.isDomestic(it.flight.origin, it.flight.destination) }
        val pax = segmentPax(bonds)
        val indicator = if (first.roundTripFare) ROUND_TRIP_INDICATOR else first.fare.indicator
        val paxFares = pax.map { p ->
            obj(
                "BaggageWeight" to p.baggageKg.toString(), "BaggageUnit" to "KG",
                "CancelPenalty" to p.cancelPenalty.toDouble(), "ChangePenalty" to p.changePenalty.toDouble(),
                "STF" to 0.0, "Commission" to p.commission.toDouble(), "DFValue" to "",
                "TotalTax" to p.tax.toDouble(), "ZeroCancellationCharge" to 0.0, "PaxType" to p.type,
                "TDS" to p.tds.toDouble(), "FareBasisCode" to p.fareBasis, "IsZeroCancellation" to false,
                "Refundable" to p.refundable, "Cashback" to p.cashback.toDouble(), "EquivCurrencyCode" to "INR",
                "TransactionFee" to 0.0,
                "Fare" to p.taxes.map { (code, amt) -> obj("ChargeCode" to code, "ChargeType" to "Tax", "Amount" to amt) },
                "TransactionAmount" to p.total.toDouble(), "TotalFare" to p.total.toDouble(),
                "ServiceFee" to p.serviceFee.toDouble(), "ZeroCancellationValidity" to "", "BasicFare" to p.base.toDouble(),
                "MarkUP" to 0.0, "BaseTransactionAmount" to p.total.toDouble(),
                "FareInfoKey" to first.fare.fareBasis, "FareInfoValue" to MultiFareName.of(indicator)
            )
        }
        val key = bonds.joinToString("~") { bondKey(it) }
        return obj(
            "IsInternational" to international, "SSDetails" to null, "BondType" to bondType,
            "NearByAirport" to false, "JourneyIndex" to journeyIndex, "PromoCode" to null, "ItineraryKey" to key,
            "description" to null, "IsHoldBooking" to false, "Remark" to "", "CurrencyCode" to "INR",
            "SearchId" to traceId, "FareIndicator" to indicator, "Sessionfilepath" to "", "IsCache" to false,
            "Deeplink" to "", "EngineID" to airline.engineId, "IsBaggageFare" to false, "IsSpecial" to (indicator != 0),
            "Bonds" to bonds.mapIndexed { i, b -> bondJson(state, b, boundTypes[i], bondKey(b)) },
            "FareRule" to fareRule(first),
            "MemoryCreationTime" to LocalDateTime.now().format(stamp), "IsSpecialId" to false,
            "Fare" to obj(
                "ExchangeRate" to 1, "PaxFares" to paxFares,
                "TotalTaxWithOutMarkUp" to pax.sumOf { it.tax * counts.count(it.type) },
                "BasicFare" to pax.sumOf { it.base * counts.count(it.type) },
                "TotalFareWithOutMarkUp" to fareTotal(pax, counts).toDouble()
            ),
            "IsRoundTrip" to first.roundTripFare
        )
    }

    private fun error(description: String, code: String = "E100") = obj("Description" to description, "Code" to code)

    // ------------------------------------------------------------------ search

    private fun counts(rq: JsonObject?) = PaxCounts(rq.int("Adults"), rq.int("Childs"), rq.int("Infants"))

    private fun paxProblem(c: PaxCounts): String? = when {
        c.adults < 1 -> "At least one adult is required."
        c.adults + c.children > 9 -> "Maximum 9 passengers allowed."
        c.infants > c.adults -> "Number of infants cannot be more than adults."
        else -> null
    }

    /** Flights of the schedule on a route and date that sell the cabin and still have the seats. */
    fun candidates(state: ServerState, from: String, to: String, date: LocalDate, cabin: Int, counts: PaxCounts, airline: String): List<ScheduledFlight> {
        val wanted = airline.trim()
        val filterAirline = wanted.isNotEmpty() && StandInSchedule.airlines.values.any { it.name.equals(wanted, true) || it.code.equals(wanted, true) }
        return StandInSchedule.flights.filter { f ->
            f.origin.equals(from, true) && f.destination.equals(to, true) && flies(f, date) && cabin in f.cabins &&
                state.seatsLeft(f.id, date) >= counts.seats &&
                (!filterAirline || f.carrier.equals(wanted, true) || StandInSchedule.airlines[f.carrier]!!.name.equals(wanted, true))
        }
    }

    fun search(state: ServerState, body: JsonObject): JsonObject {
        val traceId = body.str("TraceId")
        val details = body.objects("FlightSearchDetails")
        val c = counts(body)
        val cabin = body.int("Cabin")
        val roundTrip = body.int("TripType") == 1
        val airline = body.str("airline")
        val reply = { journeys: List<JsonObject>, err: JsonObject? ->
            obj("Errors" to err, "Insurance" to null, "Journeys" to journeys, "TraceId" to traceId)
        }
        val emptyJourneys = (if (roundTrip) 2 else 1).let { n -> List(n) { obj("JourneyDetail" to null, "Segments" to JsonArray()) } }
        if (details.isEmpty()) return reply(emptyJourneys, error("Origin, destination and date are required."))
        paxProblem(c)?.let { return reply(emptyJourneys, error(it)) }
        val onward = details[0]
        val from = onward.str("Origin").uppercase()
        val to = onward.str("Destination").uppercase()
        val date = parseDate(onward.str("BeginDate")) ?: return reply(emptyJourneys, error("Invalid departure date."))
        if (from == to) return reply(emptyJourneys, error("Origin and destination cannot be the same."))
        if (date.isBefore(LocalDate.now())) return reply(emptyJourneys, error("Departure date cannot be in the past."))
        val domestic = StandInSchedule.isDomestic(from, to)

        if (!roundTrip) {
            val segs = mutableListOf<JsonObject>()
            for (f in candidates(state, from, to, date, cabin, c, airline)) for (i in f.fares.indices) {
                segs += segmentJson(state, listOf(priceBond(state, f, date, i, cabin, c, false, 1.0)), listOf("outbound"), c, traceId, 0, "OutBound")
            }
            return reply(listOf(obj("JourneyDetail" to null, "Segments" to segs)), if (segs.isEmpty()) error("No flights found for $from-$to on $date.", "E404") else null)
        }

        val back = details.getOrNull(1)
        val retFrom = back?.str("Origin")?.uppercase()?.ifEmpty { null } ?: to
        val retTo = back?.str("Destination")?.uppercase()?.ifEmpty { null } ?: from
        val retDate = back?.let { parseDate(it.str("BeginDate")) } ?: return reply(emptyJourneys, error("Invalid return date."))
        if (retDate.isBefore(date)) return reply(emptyJourneys, error("Return date cannot be before the departure date."))
        val outFlights = candidates(state, from, to, date, cabin, c, airline)
        val retFlights = candidates(state, retFrom, retTo, retDate, cabin, c, airline)

        if (domestic) {
            // Two journeys; airlines with a return fare also sell it on each side (same airline both ways)
            val rtCarriers = outFlights.map { it.carrier }.toSet().intersect(retFlights.map { it.carrier }.toSet())
                .filter { it == "6E" || it == "UK" }.toSet()
            fun side(flights: List<ScheduledFlight>, d: LocalDate, index: Int, bondType: String, bound: String): List<JsonObject> {
                val segs = mutableListOf<JsonObject>()
                for (f in flights) {
                    for (i in f.fares.indices) segs += segmentJson(state, listOf(priceBond(state, f, d, i, cabin, c, false, 1.0)), listOf(bound), c, traceId, index, bondType)
                    if (f.carrier in rtCarriers) segs += segmentJson(state, listOf(priceBond(state, f, d, 0, cabin, c, true, 0.92)), listOf(bound), c, traceId, index, bondType)
                }
                return segs
            }
            val j0 = side(outFlights, date, 0, "OutBound", "outbound")
            val j1 = side(retFlights, retDate, 1, "InBound", "inbound")
            return reply(
                listOf(obj("JourneyDetail" to null, "Segments" to j0), obj("JourneyDetail" to null, "Segments" to j1)),
                if (j0.isEmpty() || j1.isEmpty()) error("No flights found for the selected dates.", "E404") else null
            )
        }

        // International round trip: one journey, each segment holds the onward and the return bond
        val segs = mutableListOf<JsonObject>()
        for (o in outFlights) for (r in retFlights) {
            if (o.carrier != r.carrier) continue
            val ob = priceBond(state, o, date, 0, cabin, c, true, 0.95)
            val rb = priceBond(state, r, retDate, 0, cabin, c, true, 0.95)
            if (legTimes(o, date).last().arrUtc.plusHours(2).isAfter(legTimes(r, retDate).first().depUtc)) continue
            segs += segmentJson(state, listOf(ob, rb), listOf("outbound", "inbound"), c, traceId, 0, "OutBound")
        }
        return reply(listOf(obj("JourneyDetail" to null, "Segments" to segs)), if (segs.isEmpty()) error("No flights found for the selected dates.", "E404") else null)
    }

    // ------------------------------------------------------------------ reprice

    /** Finds the scheduled flight, date, fare and fare kind a segment's bond names. */
    fun bondFromRequest(state: ServerState, segment: JsonObject, bond: JsonObject, bondCount: Int, cabin: Int, counts: PaxCounts): PricedBond? {
        val legs = bond.objects("Legs")
        val first = legs.firstOrNull() ?: return null
        val last = legs.last()
        val carrier = first.str("AirlineName").ifEmpty { first.str("CarrierCode") }
        val flight = StandInSchedule.flights.firstOrNull {
            it.carrier.equals(carrier, true) && it.legs[0].flightNo == first.str("FlightNumber").trim() &&
                it.origin.equals(first.str("Origin"), true) && it.destination.equals(last.str("Destination"), true) &&
                it.legs.size == legs.size
        } ?: return null
        val date = parseDate(first.str("DepartureDate")) ?: return null
        if (!flies(flight, date) || cabin !in flight.cabins) return null
        val indicator = segment.int("FareIndicator")
        val roundTrip = segment.bool("IsRoundTrip") || bondCount > 1
        val fareIndex = if (indicator == ROUND_TRIP_INDICATOR) 0 else flight.fares.indexOfFirst { it.indicator == indicator }
        if (fareIndex < 0) return null
        val factor = when {
            bondCount > 1 -> 0.95
            roundTrip -> 0.92
            else -> 1.0
        }
        return priceBond(state, flight, date, fareIndex, cabin, counts, roundTrip, factor)
    }

    /** Reprices each requested segment from the schedule; null when one of them is no longer sold. */
    fun repriceSegments(state: ServerState, segments: List<JsonObject>, cabin: Int, counts: PaxCounts): List<List<PricedBond>>? {
        val out = mutableListOf<List<PricedBond>>()
        for (s in segments) {
            val bonds = s.objects("Bonds")
            if (bonds.isEmpty()) return null
            val priced = bonds.map { bondFromRequest(state, s, it, bonds.size, cabin, counts) ?: return null }
            out += priced
        }
        return out
    }

    fun reprice(state: ServerState, body: JsonObject): JsonObject {
        val rq = body.objAt("FlightAvailabilityRQ")
        val traceId = rq.str("TraceId")
        val c = counts(rq)
        val cabin = rq.int("Cabin")
        val segments = body.objects("Segment")
        val fail = { d: String -> obj("Errors" to error(d, "E409"), "Insurance" to null, "Journeys" to null, "TraceId" to traceId) }
        if (segments.isEmpty()) return fail("No flight selected.")
        paxProblem(c)?.let { return fail(it) }
        val priced = repriceSegments(state, segments, cabin, c)
            ?: return fail("The selected flight is no longer available. Please search again.")
        for (bonds in priced) for (b in bonds) if (state.seatsLeft(b.flight.id, b.date) < c.seats)
            return fail("Not enough seats left on ${b.flight.carrier} ${b.flight.legs[0].flightNo}. Please select another flight.")
        val journeys = priced.mapIndexed { i, bonds ->
            val req = segments[i]
            val boundTypes = req.objects("Bonds").map { it.str("BoundType").ifEmpty { "outbound" } }
            obj("JourneyDetail" to null, "Segments" to listOf(
                segmentJson(state, bonds, boundTypes, c, traceId, req.int("JourneyIndex"), req.str("BondType").ifEmpty { "OutBound" })
            ))
        }
        return obj("Errors" to null, "Insurance" to null, "Journeys" to journeys, "TraceId" to traceId)
    }

    // ------------------------------------------------------------------ passenger rules

    fun paxValidation(body: JsonObject): JsonObject {
        val lst = body.objAt("AirlineDetailReq").objects("lstAirline")
        val codes = lst.map { it.str("AirlineCode").uppercase() }
        val international = lst.any { !it.bool("IsDomestic", true) } ||
            lst.any { !StandInSchedule.isDomestic(it.str("Source"), it.str("Destination")) }
        val rules = codes.mapNotNull { StandInSchedule.paxRules[it] }
        val airline = codes.firstOrNull { StandInSchedule.paxRules.containsKey(it) }
        if (rules.isEmpty()) {
            // Unknown airline: the general rules
            return obj("GetAirCValidationRESTResult" to obj(
                "Callsign" to "", "Continent" to "Asia", "DOB" to international, "FrequentFlyer" to false,
                "IATA" to (codes.firstOrNull() ?: ""), "ICAO" to "", "IssuingCountry" to international,
                "MaxFullName" to 32, "MealPreference" to false, "MinFName" to 1, "MinFullName" to 4, "MinLName" to 2,
                "MinMName" to 0, "PassportExpiry" to international, "PassportNumber" to international,
                "VisaType" to false, "isDomestic" to !international
            ))
        }
        // Strictest rule of all airlines on the trip
        val r = StandInSchedule.paxRules[airline!!]!!
        return obj("GetAirCValidationRESTResult" to obj(
            "Callsign" to r.callsign, "Continent" to "Asia", "DOB" to (international || rules.any { it.dobDomestic }),
            "FrequentFlyer" to rules.any { it.frequentFlyer }, "IATA" to airline, "ICAO" to r.icao,
            "IssuingCountry" to international, "MaxFullName" to rules.minOf { it.maxFullName },
            "MealPreference" to rules.any { it.mealPreference }, "MinFName" to rules.maxOf { it.minFName },
            "MinFullName" to rules.maxOf { it.minFullName }, "MinLName" to rules.maxOf { it.minLName }, "MinMName" to 0,
            "PassportExpiry" to international, "PassportNumber" to international, "VisaType" to false,
            "isDomestic" to !international
        ))
    }

    // ------------------------------------------------------------------ insurance

    fun insurance(body: JsonObject): JsonObject {
        val codes = body.strings("LstAirportCode").map { it.uppercase() }
        val international = body.bool("IsInternationalInsurance") ||
            codes.any { code -> StandInSchedule.airports[code]?.isIndia == false }
        if (codes.isEmpty()) return obj("PremiumsDetails" to null, "Error" to error("Airports are required.", "E400"), "Plan" to null)
        return StandInInsurance.reply(international, codes)
    }
}

/** Names of the app's fare types, as its multi-fare view labels them. */
object MultiFareName {
    fun of(indicator: Int) = when (indicator) {
        1 -> "Special"; 2 -> "Corporate"; 3 -> "RoundTrip"; 4 -> "OnlyHandBaggage"; 7 -> "Family"; else -> "Regular"
    }
}

/** Insurance plans the stand-in sells (per passenger per day). */
object StandInInsurance {
    class Plan(val name: String, val sumInsured: String, val deductibles: String, val color: String)

    private val domesticPlans = listOf(
        Plan("Trip delay and cancellation", "25,000", "Nil", "2e7d32"),
        Plan("Baggage loss", "20,000", "Nil", "1565c0"),
        Plan("Accidental medical cover", "1,00,000", "Rs 500", "c62828")
    )
    private val internationalPlans = listOf(
        Plan("Overseas medical emergency", "USD 50,000", "USD 100", "c62828"),
        Plan("Passport loss", "USD 250", "Nil", "6a1b9a"),
        Plan("Checked baggage delay", "USD 500", "12 hours", "1565c0"),
        Plan("Trip cancellation", "USD 1,000", "Nil", "2e7d32")
    )

    fun perDay(international: Boolean) = if (international) 249 else 49

    fun reply(international: Boolean, codes: List<String>): JsonObject {
        val plans = if (international) internationalPlans else domesticPlans
        val price = perDay(international)
        val route = codes.joinToString("-")
        return obj(
            "PremiumsDetails" to obj(
                "Heading" to (if (international) "Travel safe abroad with overseas travel insurance" else "Secure your trip with travel insurance"),
                "Details" to "Covers ${plans.joinToString(", ") { it.name.lowercase() }} on $route",
                "Price" to price.toString(), "Amount" to price.toString(), "Days" to "1",
                "ExteraInfo" to "Premium of Rs $price is per passenger per day"
            ),
            "Error" to null,
            "Plan" to plans.map {
                obj(
                    "Deductibles" to it.deductibles, "SumInsured" to it.sumInsured,
                    "ImageUrl" to "${StandInServer.baseUrl}images/insurance/${it.color}/${it.name}.png",
                    "Benefits" to it.name
                )
            }
        )
    }
}
