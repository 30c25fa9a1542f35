// Part of the stand-in for the app's backend server: the state it keeps in memory (agency ledgers,
// bookings, issued OTPs, sent mails, received logs, fare and room-price changes made by tests, Remote Config
// parameters).
package standin

import com.google.gson.JsonObject
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.util.Collections
import java.util.Random
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

/** One line of an agency's statement. [amount] is positive; [isCredit] tells deposits/credits/refunds from bookings. */
class LedgerEntry(
    val at: LocalDateTime,
    val type: String,
    val amount: Double,
    val isCredit: Boolean,
    val balanceAfter: Double,
    val bookingBalanceAfter: Double,
    val transactionId: String = "",
    val confirmationId: String = "",
    val pnr: String = "",
    val remarks: String = "",
    val bookingAmount: Double = 0.0,
    val commission: Double = 0.0,
    val cashback: Double = 0.0,
    val tds: Double = 0.0,
    val serviceFee: Double = 0.0
)

class AgencyAccount(val agent: AgentRecord) {
    val ledger: MutableList<LedgerEntry> = Collections.synchronizedList(mutableListOf())

    /** Statement balance: deposits and credits less bookings. */
    @Volatile
    var balance: Double = 0.0
        private set

    /** What the agency can still book for: statement balance plus its credit limit. */
    val bookingBalance: Double get() = balance + agent.creditLimit

    @Synchronized
    fun post(
        at: LocalDateTime, type: String, amount: Double, isCredit: Boolean, transactionId: String = "",
        confirmationId: String = "", pnr: String = "", remarks: String = "", bookingAmount: Double = 0.0,
        commission: Double = 0.0, cashback: Double = 0.0, tds: Double = 0.0, serviceFee: Double = 0.0
    ): LedgerEntry {
        balance += if (isCredit) amount else -amount
        val e = LedgerEntry(
            at, type, amount, isCredit, balance, balance + agent.creditLimit, transactionId, confirmationId, pnr,
            remarks, bookingAmount, commission, cashback, tds, serviceFee
        )
        ledger.add(e)
        return e
    }
}

class BookedPax(
    /** 0 adult, 1 child, 2 infant (the app's pax types). */
    val type: Int,
    val title: String,
    val firstName: String,
    val lastName: String,
    val dob: String,
    val passportNo: String,
    val ticketNumber: String
) {
    val fullName: String get() = listOf(title, firstName, lastName).filter { it.isNotBlank() }.joinToString(" ")
    val typeName: String get() = when (type) { 1 -> "Child"; 2 -> "Infant"; else -> "Adult" }
}

class BookedLeg(
    /** "Outbound" or "Inbound". */
    val bound: String,
    val carrier: String,
    val airlineName: String,
    val flightNo: String,
    val from: String,
    val to: String,
    val depDate: LocalDate,
    val depTime: String,
    val arrDate: LocalDate,
    val arrTime: String,
    val duration: String,
    val cabin: String,
    val depTerminal: String,
    val arrTerminal: String
)

class Booking(
    val transactionId: String,
    val agencyId: String,
    val bookedAt: LocalDateTime,
    /** 0 one way, 1 round trip. */
    val tripType: Int,
    val isDomestic: Boolean,
    /** Flight ids per bound with their travel date, e.g. ("Outbound", "6E-2131", date). */
    val flights: List<Triple<String, String, LocalDate>>,
    val legs: List<BookedLeg>,
    /** PNR per bound ("Outbound"/"Inbound"). */
    val pnrs: Map<String, String>,
    val pax: List<BookedPax>,
    val fareTotal: Double,
    val insurance: Double,
    val amount: Double,
    val commission: Double,
    val cashback: Double,
    val tds: Double,
    val serviceFee: Double,
    val contactEmail: String,
    val contactMobile: String,
    val traceId: String,
    val engineId: Int
) {
    val confirmationId: String get() = "EMT$transactionId"

    @Volatile
    var status: String = "Confirmed"

    val outbound: List<BookedLeg> get() = legs.filter { it.bound == "Outbound" }
    val inbound: List<BookedLeg> get() = legs.filter { it.bound == "Inbound" }
    val leadName: String get() = pax.firstOrNull()?.let { "${it.firstName} ${it.lastName}".trim() } ?: ""

    /** Matches "4100101", "EMT4100101" or any text ending in the reference. */
    fun matches(ref: String): Boolean {
        val r = ref.trim().removePrefix("EMT").removePrefix("emt")
        return r.isNotEmpty() && r == transactionId
    }
}

class OtpRecord(val traceId: String, val code: String, val agentId: String, val amount: String, val issuedAt: LocalDateTime) {
    @Volatile
    var verified: Boolean = false
}

class MailRecord(val at: LocalDateTime, val from: String, val to: List<String>, val cc: List<String>, val bcc: List<String>, val sectors: List<JsonObject>, val body: String)

class LogRecord(val at: LocalDateTime, val body: JsonObject)

class ServerState {
    val accounts: Map<String, AgencyAccount> = StandInAgents.all.associate { it.agencyId to AgencyAccount(it) }

    val bookings: MutableList<Booking> = Collections.synchronizedList(mutableListOf())

    /** Latest OTP per trace id (what the SMS would carry). */
    val otps: MutableMap<String, String> = ConcurrentHashMap()
    val otpRecords: MutableMap<String, OtpRecord> = ConcurrentHashMap()

    val mails: MutableList<MailRecord> = Collections.synchronizedList(mutableListOf())
    val logs: MutableList<LogRecord> = Collections.synchronizedList(mutableListOf())

    /** Adult base fares changed by tests, keyed "flightId#fareIndex". */
    val fareOverrides: MutableMap<String, Int> = ConcurrentHashMap()

    /** Nightly room prices changed by tests, keyed "hotelId#roomTypeCode"; -1 = not available. */
    val roomPriceOverrides: MutableMap<String, Int> = ConcurrentHashMap()

    /** Remote Config parameters the app fetches (GET /remoteConfig); as shipped they ask for no update. */
    val remoteConfig: MutableMap<String, Any> = ConcurrentHashMap(mapOf(
        "forceUpdateCurrentVersion" to "1.0", "isForceUpdateRequired" to false, "isRecommendUpgrade" to false,
        "updateVersionFrom" to 0, "updateVersionTo" to 0, "isForceUpdateRange" to false,
        "forceUpdateStoreURL" to "market://details?id=com.cydavo.android.b2b"))

    /** Seats sold per "flightId|date". */
    val seatsSold: MutableMap<String, Int> = ConcurrentHashMap()

    private val nextTransaction = AtomicLong(4100100)
    val random = Random()

    fun newTransactionId(): String = nextTransaction.incrementAndGet().toString()

    fun account(agencyId: String): AgencyAccount? = accounts[agencyId]

    fun accountFor(auth: JsonObject?, vararg extraKeys: String): AgencyAccount? {
        val agent = StandInAgents.find(auth.str("AgencyId"), auth.str("UserName"), *extraKeys) ?: return null
        return accounts[agent.agencyId]
    }

    fun booking(ref: String): Booking? = synchronized(bookings) { bookings.firstOrNull { it.matches(ref) } }

    fun balanceOf(agencyId: String): Double = accounts[agencyId]?.balance ?: 0.0

    fun setFlightFare(flightId: String, adultBase: Int, fareIndex: Int = 0) {
        val f = StandInSchedule.flight(flightId.replace(' ', '-')) ?: throw IllegalArgumentException("No scheduled flight $flightId")
        require(fareIndex in f.fares.indices) { "Flight $flightId has no fare $fareIndex" }
        fareOverrides["${f.id}#$fareIndex"] = adultBase
    }

    fun setRoomPrice(hotelId: String, roomTypeCode: String, nightlyPrice: Int?) {
        StandInHotels.room(hotelId, roomTypeCode) ?: throw IllegalArgumentException("No room $roomTypeCode in $hotelId")
        roomPriceOverrides["$hotelId#$roomTypeCode"] = nightlyPrice ?: -1
    }

    fun setRemoteConfig(vararg parameters: Pair<String, Any>) = parameters.forEach { (name, value) ->
        require(name in remoteConfig) { "No Remote Config parameter $name" }
        remoteConfig[name] = value
    }

    fun adultBase(flight: ScheduledFlight, fareIndex: Int): Int =
        fareOverrides["${flight.id}#$fareIndex"] ?: flight.fares[fareIndex].adultBase

    fun seatsLeft(flightId: String, date: LocalDate): Int =
        StandInSchedule.SEATS_FOR_SALE - (seatsSold["$flightId|$date"] ?: 0)

    init {
        seed()
    }

    /** Seed deposits and a few past bookings, all dated relative to today, posted in date order. */
    private fun seed() {
        val today = LocalDate.now()
        val seedRandom = Random(20240601L)
        class Plan(val daysAgo: Int, val agencyId: String, val flights: List<Pair<String, Int>>, val adults: Int, val children: Int, val names: List<Pair<String, String>>, val cancelled: Boolean = false)

        val plans = listOf(
            Plan(45, "AG1001", listOf("UK-817" to 10, "UK-818" to 13), 1, 0, listOf("Priya" to "Sharma")),
            Plan(20, "AG1001", listOf("AI-995" to 9), 1, 1, listOf("Arjun" to "Nair", "Kabir" to "Nair"), cancelled = true),
            Plan(6, "AG1001", listOf("AI-683" to 12), 1, 0, listOf("Meera" to "Iyer")),
            Plan(4, "CP2001", listOf("AI-504" to 3), 1, 0, listOf("Suresh" to "Menon")),
            Plan(2, "AG1001", listOf("6E-2131" to 5), 2, 0, listOf("Rahul" to "Verma", "Neha" to "Verma"))
        )

        data class Event(val at: LocalDateTime, val post: () -> Unit)
        val events = mutableListOf<Event>()
        for (agent in StandInAgents.all) {
            val acc = accounts[agent.agencyId] ?: continue
            for ((daysAgo, type, amount) in agent.seedDeposits) {
                val at = LocalDateTime.of(today.minusDays(daysAgo.toLong()), LocalTime.of(10, 30))
                events += Event(at) {
                    acc.post(at, type, amount.toDouble(), true, transactionId = "DEP${agent.agencyId}${daysAgo}",
                        remarks = if (type == "Deposit") "Bank deposit received" else "Credit note")
                }
            }
        }
        for (p in plans) {
            val at = LocalDateTime.of(today.minusDays(p.daysAgo.toLong()), LocalTime.of(11 + p.daysAgo % 7, 15))
            events += Event(at) {
                val acc = accounts[p.agencyId]!!
                val legs = p.flights.mapIndexed { i, (id, daysAfter) ->
                    Triple(if (i == 0) "Outbound" else "Inbound", id, at.toLocalDate().plusDays(daysAfter.toLong()))
                }
                val pax = p.names.mapIndexed { i, (f, l) ->
                    val type = if (i < p.adults) 0 else 1
                    Triple(type, if (type == 0) (if (i % 2 == 0) "Mr" else "Ms") else "Master", f to l)
                }
                val booking = Bookings.createSeedBooking(this, acc, at, legs, pax, p.adults, p.children, seedRandom)
                if (p.cancelled) {
                    booking.status = "Cancelled"
                    val refund = Math.round(booking.fareTotal * 0.7).toDouble()
                    val rat = at.plusDays(2)
                    acc.post(rat, "Refund", refund, true, transactionId = booking.transactionId,
                        confirmationId = booking.confirmationId, pnr = booking.pnrs.values.joinToString("/"),
                        remarks = "Refund on cancellation of ${booking.confirmationId}")
                }
            }
        }
        events.sortedBy { it.at }.forEach { it.post() }
        // made bookings continue after the seeds
        val maxSeed = bookings.maxOfOrNull { it.transactionId.toLong() } ?: 4100100
        nextTransaction.set(maxOf(maxSeed, 4100100))
    }
}
