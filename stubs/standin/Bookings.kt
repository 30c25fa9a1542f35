// Part of the stand-in for the app's backend server: OTPs, the booking transaction (OTP check,
// balance check, ledger), ticket status, e-ticket, invoice, ticket download, booking list and
// agency statement.
package standin

import com.google.gson.JsonObject
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.Random

object Bookings {
    private val stampMillis = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.ENGLISH)
    private val stamp = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH)
    private val nice = DateTimeFormatter.ofPattern("EEE, dd MMM yyyy", Locale.ENGLISH)
    private val niceStamp = DateTimeFormatter.ofPattern("dd MMM yyyy HH:mm", Locale.ENGLISH)

    private val ticketPrefix = mapOf("6E" to "312", "SG" to "775", "AI" to "098", "UK" to "228")

    // ------------------------------------------------------------------ OTP

    fun generateOtp(state: ServerState, body: JsonObject): JsonObject {
        val traceId = body.str("Traceid")
        val agentId = body.str("agentid")
        if (traceId.isBlank()) return obj("Status" to "Failed", "Message" to "Trace id is required.")
        val agent = StandInAgents.find(agentId)
            ?: return obj("Status" to "Failed", "Message" to "Unknown agent.")
        val code = String.format(Locale.ENGLISH, "%06d", state.random.nextInt(1_000_000))
        state.otps[traceId] = code
        state.otpRecords[traceId] = OtpRecord(traceId, code, agent.agencyId, body.str("BookingAmount"), LocalDateTime.now())
        // The SMS stand-in
        StandInServer.log("SMS to ${agent.mobile}: $code is your OTP to confirm the booking of Rs ${body.str("BookingAmount")} (trace $traceId)")
        return obj("Status" to "Success", "Message" to "OTP sent to the registered mobile number ${agent.mobile.takeLast(4).padStart(agent.mobile.length, 'X')}")
    }

    fun verifyOtp(state: ServerState, body: JsonObject): JsonObject {
        val traceId = body.str("Traceid")
        val rec = state.otpRecords[traceId]
        val given = body.str("Otp").trim()
        val agent = StandInAgents.find(body.str("agentid"))
        val ok = rec != null && given == rec.code && (agent == null || agent.agencyId == rec.agentId) &&
            rec.issuedAt.plusMinutes(15).isAfter(LocalDateTime.now())
        if (ok) rec!!.verified = true
        // The app treats a reply whose text holds "true" as verified
        return if (ok) obj("Status" to true, "Message" to "OTP verified") else obj("Status" to false, "Message" to "Invalid OTP")
    }

    // ------------------------------------------------------------------ transaction

    private fun failed(description: String, code: String) = obj(
        "Errors" to obj("Description" to description, "Code" to code),
        "BookingDetail" to null, "BookingId" to "", "SearchDetails" to null, "TransactionId" to "-1"
    )

    private fun pnr(random: Random): String {
        val chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"
        return (1..6).map { chars[random.nextInt(chars.length)] }.joinToString("")
    }

    private fun ticketNo(carrier: String, random: Random) =
        (ticketPrefix[carrier] ?: "999") + (1..10).map { random.nextInt(10) }.joinToString("")

    private fun legsOf(bond: PricedBond, bound: String): List<BookedLeg> {
        val airline = StandInSchedule.airlines[bond.flight.carrier]!!
        return Flights.legTimes(bond.flight, bond.date).map { t ->
            BookedLeg(
                bound, airline.code, airline.name, t.leg.flightNo, t.leg.from, t.leg.to, t.depLocal.toLocalDate(),
                t.depLocal.toLocalTime().toString(), t.arrLocal.toLocalDate(), t.arrLocal.toLocalTime().toString(),
                Flights.duration(t.leg.durationMin.toLong()), StandInSchedule.cabinName(bond.cabin), t.leg.depTerminal, t.leg.arrTerminal
            )
        }
    }

    /** Books priced bonds: seats, PNRs, tickets, the booking and its ledger entry. */
    private fun book(
        state: ServerState, acc: AgencyAccount, at: LocalDateTime, segments: List<List<PricedBond>>,
        paxIn: List<Triple<Int, String, Pair<String, String>>>, extra: List<Pair<String, String>>, counts: PaxCounts,
        insurance: Double, email: String, mobile: String, traceId: String, tripType: Int, random: Random
    ): Booking {
        val bonds = segments.flatten()
        val bounds = if (segments.size == 1 && segments[0].size > 1) listOf("Outbound", "Inbound")
        else segments.indices.map { if (it == 0) "Outbound" else "Inbound" }
        val boundBonds = if (segments.size == 1 && segments[0].size > 1) segments[0] else segments.map { it.first() }
        val pax = segments.map { Flights.segmentPax(it) }
        val fareTotal = pax.sumOf { Flights.fareTotal(it, counts) }.toDouble()
        val fees = pax.sumOf { Flights.feesTotal(it, counts) }.toDouble()
        fun totalOf(f: (PaxPrice) -> Int) = pax.sumOf { list -> list.sumOf { f(it) * counts.count(it.type) } }.toDouble()
        val pnrs = LinkedHashMap<String, String>()
        boundBonds.forEachIndexed { i, b ->
            // one PNR per airline booking: same airline both ways on one segment shares it
            pnrs[bounds[i]] = if (i > 0 && segments.size == 1) pnrs.values.first() else pnr(random)
        }
        val carrier = bonds.first().flight.carrier
        val tickets = paxIn.mapIndexed { i, (type, title, names) ->
            BookedPax(type, title, names.first, names.second, extra.getOrNull(i)?.first ?: "", extra.getOrNull(i)?.second ?: "", ticketNo(carrier, random))
        }
        val booking = Booking(
            transactionId = state.newTransactionId(), agencyId = acc.agent.agencyId, bookedAt = at, tripType = tripType,
            isDomestic = bonds.all { StandInSchedule.isDomestic(it.flight.origin, it.flight.destination) },
            flights = boundBonds.mapIndexed { i, b -> Triple(bounds[i], b.flight.id, b.date) },
            legs = boundBonds.flatMapIndexed { i, b -> legsOf(b, bounds[i]) },
            pnrs = pnrs, pax = tickets, fareTotal = fareTotal, insurance = insurance,
            amount = fareTotal + fees + insurance, commission = totalOf { it.commission }, cashback = totalOf { it.cashback },
            tds = totalOf { it.tds }, serviceFee = fees, contactEmail = email, contactMobile = mobile, traceId = traceId,
            engineId = StandInSchedule.airlines[carrier]!!.engineId
        )
        for (b in bonds) state.seatsSold.merge("${b.flight.id}|${b.date}", counts.seats) { a, n -> a + n }
        state.bookings.add(booking)
        acc.post(
            at, "Booking", booking.amount, false, transactionId = booking.transactionId, confirmationId = booking.confirmationId,
            pnr = pnrs.values.distinct().joinToString("/"),
            remarks = "Air booking ${booking.legs.first().from}-${booking.outbound.last().to}" +
                (if (booking.inbound.isNotEmpty()) " return" else "") + " for ${booking.leadName}",
            bookingAmount = fareTotal, commission = booking.commission, cashback = booking.cashback, tds = booking.tds,
            serviceFee = fees
        )
        return booking
    }

    /** Used for the seed data: books scheduled flights the way a transaction does. */
    fun createSeedBooking(
        state: ServerState, acc: AgencyAccount, at: LocalDateTime, flights: List<Triple<String, String, LocalDate>>,
        pax: List<Triple<Int, String, Pair<String, String>>>, adults: Int, children: Int, random: Random
    ): Booking {
        val counts = PaxCounts(adults, children, 0)
        val segments = flights.map { (_, id, date) ->
            listOf(Flights.priceBond(state, StandInSchedule.flight(id)!!, date, 0, 0, counts, false, 1.0, at.toLocalDate()))
        }
        return book(state, acc, at, segments, pax, emptyList(), counts, 0.0, acc.agent.email, acc.agent.mobile, "SEED${at.toLocalDate()}",
            if (flights.size > 1) 1 else 0, random)
    }

    fun transaction(state: ServerState, body: JsonObject): JsonObject {
        val auth = body.objAt("Authentication")
        val acc = state.accountFor(auth, body.str("CustomerId")) ?: return failed("Invalid agent credentials.", "E401")
        if (!acc.agent.active) return failed("Your account is inactive. Please contact your relationship manager.", "E403")
        val traceId = body.str("TraceId")

        // OTP: the one issued for this trace id, verified, and the same value sent with the booking
        if (StandInConfig.transactionOtp) {
            val rec = state.otpRecords[traceId]
            val sent = body.int("OTPValue")
            if (rec == null || !rec.verified || rec.code.toInt() != sent) return failed("Invalid OTP. Please verify the OTP sent to your mobile.", "E460")
        }

        // Passengers
        val traveller = body.objAt("Traveller")
        val adults = traveller.objects("AdultTraveller")
        val children = traveller.objects("ChildTraveller")
        val infants = traveller.objects("InfantTraveller")
        val counts = PaxCounts(adults.size, children.size, infants.size)
        if (counts.adults < 1) return failed("At least one adult traveller is required.", "E422")
        if (counts.infants > counts.adults) return failed("Number of infants cannot be more than adults.", "E422")
        val all = adults.map { 0 to it } + children.map { 1 to it } + infants.map { 2 to it }
        for ((_, t) in all) if (t.str("FirstName").isBlank() || t.str("LastName").isBlank())
            return failed("First and last name are required for every traveller.", "E422")

        // Flights: repriced from the schedule
        val segments = body.objects("BookSegment")
        if (segments.isEmpty()) return failed("No flight selected.", "E422")
        val cabin = body.int("Cabin")
        val priced = Flights.repriceSegments(state, segments, cabin, counts)
            ?: return failed("The selected flight is no longer available. Please search again.", "E409")
        val international = priced.flatten().any { !StandInSchedule.isDomestic(it.flight.origin, it.flight.destination) }
        if (international) for ((type, t) in all) if (type != 2 && t.str("PassportNo").isBlank())
            return failed("Passport number is required for international travel.", "E422")
        for (b in priced.flatten()) if (state.seatsLeft(b.flight.id, b.date) < counts.seats)
            return failed("Not enough seats left on ${b.flight.carrier} ${b.flight.legs[0].flightNo}.", "E409")

        val pax = priced.map { Flights.segmentPax(it) }
        val due = pax.sumOf { Flights.fareTotal(it, counts) + Flights.feesTotal(it, counts) }.toDouble()
        val insurance = body.dbl("InsuranceCharge").coerceAtLeast(0.0)
        val offered = body.objAt("PaymentDetails").dbl("BookingAmount")
        if (offered + 1.0 < due + insurance)
            return failed("The fare has changed to Rs ${(due + insurance).toLong()}. Please review the fare and try again.", "E409")

        synchronized(acc) {
            if (acc.bookingBalance < due + insurance) return failed(StandInConfig.insufficientBalanceMsg, "E402")
            val contact = adults.first()
            val extra = all.map { (_, t) -> t.str("DOB") to t.str("PassportNo") }
            val paxIn = all.map { (type, t) -> Triple(type, t.str("Title"), t.str("FirstName").trim() to t.str("LastName").trim()) }
            val booking = book(
                state, acc, LocalDateTime.now(), priced, paxIn, extra, counts, insurance,
                contact.str("EmailAddress").ifEmpty { acc.agent.email }, contact.str("MobileNumber").ifEmpty { acc.agent.mobile },
                traceId, body.int("TripType"), state.random
            )
            state.otps.remove(traceId)
            state.otpRecords.remove(traceId)
            StandInServer.log("booked ${booking.confirmationId} for ${acc.agent.agencyId}: Rs ${booking.amount}, balance now ${acc.balance}")
            return transactionReply(booking, segments, cabin)
        }
    }

    private fun transactionReply(b: Booking, segments: List<JsonObject>, cabin: Int): JsonObject {
        val engine = b.engineId
        val pnrItems = b.flights.map { (bound, id, _) ->
            val f = StandInSchedule.flight(id)!!
            obj("Origin" to f.origin, "Destination" to f.destination, "EngineID" to engine, "PNR" to b.pnrs[bound], "TYPE" to if (bound == "Outbound") 0 else 1)
        }
        val tickets = b.flights.flatMap { (_, id, _) ->
            val f = StandInSchedule.flight(id)!!
            b.pax.mapIndexed { i, p ->
                obj(
                    "Origin" to f.origin, "Destination" to f.destination, "EngineID" to engine, "PassengerNumber" to i + 1,
                    "TicketNumber" to p.ticketNumber, "FirstName" to p.firstName, "PaxType" to p.type, "IsMealBooked" to false,
                    "LastName" to p.lastName, "Prefix" to p.title, "IsBaggBooked" to false
                )
            }
        }
        val details = b.flights.map { (_, id, date) ->
            val f = StandInSchedule.flight(id)!!
            obj(
                "CurrencyCode" to "INR", "IsDomestic" to b.isDomestic, "Origin" to f.origin, "Destination" to f.destination,
                "EngineID" to engine, "FareSellKeys" to "", "Cabin" to cabin, "JourneySellKeys" to "",
                "FlightNumber" to f.legs[0].flightNo, "EndDate" to date.toString(), "IsFareRecheck" to false, "BeginDate" to date.toString()
            )
        }
        return obj(
            "Errors" to obj("Description" to "", "Code" to ""),
            "BookingDetail" to obj("CurrencyCode" to "INR", "PaymentAmount" to b.amount, "PnrDetail" to obj("Pnr" to pnrItems, "Tickets" to tickets)),
            "BookingId" to b.confirmationId,
            "SearchDetails" to details,
            "TransactionId" to b.transactionId
        )
    }

    // ------------------------------------------------------------------ status, ticket, invoice

    /** IsPaymentTicketed: the booking's status as a JSON string. */
    fun ticketStatus(state: ServerState, r: Request): com.google.gson.JsonElement {
        val ref = r.body.str("TransctionId").ifEmpty { r.body.str("TransctionScreenId") }
        val b = state.booking(ref) ?: return jsonOf("Booking not found")
        return jsonOf(b.status)
    }

    private fun esc(s: String) = s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")

    private fun money(x: Double) = "Rs " + String.format(Locale.ENGLISH, "%,.2f", x)

    private fun legRows(b: Booking): String = b.legs.joinToString("") { l ->
        "<tr><td>${esc(l.bound)}</td><td>${esc(l.airlineName)} ${esc(l.carrier)}-${esc(l.flightNo)}</td>" +
            "<td>${esc(l.from)} T${esc(l.depTerminal)}<br>${l.depDate.format(nice)} ${esc(l.depTime)}</td>" +
            "<td>${esc(l.to)} T${esc(l.arrTerminal)}<br>${l.arrDate.format(nice)} ${esc(l.arrTime)}</td>" +
            "<td>${esc(l.duration)}</td><td>${esc(l.cabin)}</td><td>${esc(b.pnrs[l.bound] ?: "")}</td></tr>"
    }

    fun eTicketHtml(b: Booking): String {
        val agent = StandInAgents.find(b.agencyId)
        val paxRows = b.pax.mapIndexed { i, p ->
            "<tr><td>${i + 1}</td><td>${esc(p.fullName)}</td><td>${p.typeName}</td><td>${esc(p.ticketNumber)}</td><td>${esc(b.status)}</td></tr>"
        }.joinToString("")
        return "<div style=\"font-family:sans-serif\">" +
            "<h2>E-Ticket</h2>" +
            "<p><b>${esc(agent?.agencyName ?: "")}</b> [${esc(agent?.agentCode ?: "")}]<br>${esc(agent?.address ?: "")}, ${esc(agent?.city ?: "")}<br>${esc(agent?.mobile ?: "")}</p>" +
            "<p>Booking reference: <b>${esc(b.confirmationId)}</b><br>Transaction id: ${esc(b.transactionId)}<br>" +
            "Booked on: ${b.bookedAt.format(niceStamp)}<br>Status: <b>${esc(b.status)}</b><br>" +
            "Airline PNR: <b>${esc(b.pnrs.values.distinct().joinToString(" / "))}</b></p>" +
            "<h3>Flights</h3><table border=\"1\" cellpadding=\"4\" cellspacing=\"0\">" +
            "<tr><th>Bound</th><th>Flight</th><th>Departure</th><th>Arrival</th><th>Duration</th><th>Cabin</th><th>PNR</th></tr>" +
            legRows(b) + "</table>" +
            "<h3>Passengers</h3><table border=\"1\" cellpadding=\"4\" cellspacing=\"0\">" +
            "<tr><th>#</th><th>Name</th><th>Type</th><th>Ticket number</th><th>Status</th></tr>$paxRows</table>" +
            "<p>Contact: ${esc(b.contactEmail)}, ${esc(b.contactMobile)}</p>" +
            "<p>Total paid: <b>${money(b.amount)}</b></p>" +
            "<p style=\"font-size:small\">Carry a valid photo identity proof. Check-in closes 60 minutes before departure" +
            (if (b.isDomestic) "" else " (international: 3 hours; passport and visa required)") + ".</p></div>"
    }

    fun invoiceHtml(b: Booking): String {
        val agent = StandInAgents.find(b.agencyId)
        val base = b.fareTotal
        val net = b.amount - b.commission - b.cashback + b.tds
        return "<div style=\"font-family:sans-serif\">" +
            "<h2>Tax Invoice</h2>" +
            "<p>Invoice no: <b>INV-${esc(b.transactionId)}</b><br>Date: ${b.bookedAt.format(niceStamp)}<br>Booking reference: ${esc(b.confirmationId)}</p>" +
            "<p>Billed to: <b>${esc(agent?.agencyName ?: "")}</b> [${esc(agent?.agentCode ?: "")}]<br>${esc(agent?.address ?: "")}, ${esc(agent?.city ?: "")}, ${esc(agent?.state ?: "")} ${esc(agent?.pinCode ?: "")}" +
            (agent?.gst?.let { "<br>GSTIN: ${esc(it.gstNumber)} (${esc(it.companyName)})" } ?: "") + "</p>" +
            "<table border=\"1\" cellpadding=\"4\" cellspacing=\"0\">" +
            "<tr><th>Description</th><th>Amount</th></tr>" +
            "<tr><td>Air fare incl. airline taxes (${b.pax.size} passenger(s), ${esc(b.legs.first().from)}-${esc(b.outbound.last().to)}${if (b.inbound.isNotEmpty()) " return" else ""})</td><td>${money(base)}</td></tr>" +
            "<tr><td>Service fee</td><td>${money(b.serviceFee)}</td></tr>" +
            (if (b.insurance > 0) "<tr><td>Travel insurance</td><td>${money(b.insurance)}</td></tr>" else "") +
            "<tr><td><b>Total</b></td><td><b>${money(b.amount)}</b></td></tr>" +
            "<tr><td>Less commission</td><td>${money(b.commission)}</td></tr>" +
            "<tr><td>Less cashback</td><td>${money(b.cashback)}</td></tr>" +
            "<tr><td>Add TDS</td><td>${money(b.tds)}</td></tr>" +
            "<tr><td><b>Net payable</b></td><td><b>${money(net)}</b></td></tr></table>" +
            "<h3>Flights</h3><table border=\"1\" cellpadding=\"4\" cellspacing=\"0\">" +
            "<tr><th>Bound</th><th>Flight</th><th>Departure</th><th>Arrival</th><th>Duration</th><th>Cabin</th><th>PNR</th></tr>" +
            legRows(b) + "</table></div>"
    }

    private fun notFoundHtml(ref: String) =
        "<div style=\"font-family:sans-serif\"><h3>No booking found</h3><p>There is no booking with reference ${esc(ref)}.</p></div>"

    /** GetETicket: HTML of the stored booking, as a JSON string. The "auth" header carries the agent's e-mail. */
    fun eTicket(state: ServerState, r: Request): com.google.gson.JsonElement {
        val ref = r.body.str("TransctionId").ifEmpty { r.body.str("TransctionScreenId") }
        val b = state.booking(ref) ?: return jsonOf(notFoundHtml(ref))
        val who = r.header("auth").ifEmpty { r.body.str("EmailId") }
        val agent = StandInAgents.find(who)
        if (agent == null || agent.agencyId != b.agencyId) return jsonOf(notFoundHtml(ref))
        return jsonOf(eTicketHtml(b))
    }

    /** GetInvoicePrint/<ref>/...: the invoice HTML as a JSON string. */
    fun invoice(state: ServerState, ref: String): com.google.gson.JsonElement {
        val b = state.booking(ref) ?: return jsonOf(notFoundHtml(ref))
        return jsonOf(invoiceHtml(b))
    }

    /** GET /ticket/<ref>: the e-ticket as a PDF file. */
    fun ticketDownload(state: ServerState, ref: String): Reply {
        val clean = ref.substringBeforeLast(".pdf")
        val b = state.booking(clean) ?: return Reply.html(notFoundHtml(clean), 404)
        val lines = mutableListOf(
            "E-Ticket  ${b.confirmationId}   Status: ${b.status}",
            "Agency: ${StandInAgents.find(b.agencyId)?.agencyName ?: ""}",
            "Booked on: ${b.bookedAt.format(niceStamp)}    PNR: ${b.pnrs.values.distinct().joinToString(" / ")}",
            ""
        )
        for (l in b.legs) lines += "${l.bound}: ${l.airlineName} ${l.carrier}-${l.flightNo}  ${l.from} ${l.depDate.format(nice)} ${l.depTime} -> ${l.to} ${l.arrDate.format(nice)} ${l.arrTime}  ${l.cabin}"
        lines += ""
        b.pax.forEachIndexed { i, p -> lines += "${i + 1}. ${p.fullName} (${p.typeName})  Ticket ${p.ticketNumber}" }
        lines += ""
        lines += "Total paid: ${money(b.amount)}"
        return Reply.bytes(Art.pdf("E-Ticket ${b.confirmationId}", lines), "application/pdf")
    }

    // ------------------------------------------------------------------ lists

    private fun dateRange(body: JsonObject): Pair<LocalDate, LocalDate>? {
        val from = Flights.parseDate(body.str("StartDate")) ?: return null
        val to = Flights.parseDate(body.str("EndDate")) ?: return null
        return from to to
    }

    private fun status(error: String) = obj("Error" to error, "Status" to if (error.isEmpty()) "Success" else "Failed")

    private fun bookingRow(b: Booking): JsonObject {
        val agent = StandInAgents.find(b.agencyId)
        val out = b.outbound
        val inb = b.inbound
        fun sectors(legs: List<BookedLeg>) = legs.joinToString(";") { "${it.from}-${it.to}" }
        return obj(
            "AgnetCode" to (agent?.agentCode ?: ""), "BookingDate" to b.bookedAt.format(stamp),
            "Bound_Type" to if (b.tripType == 1) "RoundTrip" else "OneWay", "ConfirmationId" to b.confirmationId,
            "Engine" to b.engineId.toString(),
            "InBoundAirLine" to (inb.firstOrNull()?.carrier ?: ""), "InBoundAirLinePnr" to (b.pnrs["Inbound"] ?: ""),
            "InBoundSector" to sectors(inb), "InBoundTravelDate" to (inb.firstOrNull()?.depDate?.format(Flights.legDate) ?: ""),
            "Name" to b.leadName, "OrderId" to b.transactionId,
            "OutBoundAirLine" to (out.firstOrNull()?.carrier ?: ""), "OutBoundAirLinePnr" to (b.pnrs["Outbound"] ?: ""),
            "OutBoundSector" to sectors(out), "OutBoundTravelDate" to (out.firstOrNull()?.depDate?.format(Flights.legDate) ?: ""),
            "Status" to b.status, "TotalAmount" to String.format(Locale.ENGLISH, "%.0f", b.amount),
            "TransactionId" to b.transactionId, "UniqueConfirmId" to b.confirmationId, "WlCode" to ""
        )
    }

    private fun statementRow(acc: AgencyAccount, e: LedgerEntry): JsonObject = obj(
        "AgencyName" to acc.agent.agencyName, "AgentCashBack" to e.cashback, "BookingAmount" to e.bookingAmount,
        "BookingBalance" to e.bookingBalanceAfter, "Commission" to e.commission, "ConfirmationId" to e.confirmationId,
        "CreditAmount" to if (e.isCredit && e.type != "Deposit") e.amount else 0.0,
        "DepositAmount" to if (e.type == "Deposit") e.amount else 0.0,
        "MarkUp" to "0.0", "MasterKey" to acc.agent.agentCode, "PNR" to e.pnr, "Remarks" to e.remarks,
        "STF" to 0.0, "StatementBalance" to e.balanceAfter, "TDS" to e.tds,
        "TransactionAmount" to if (e.isCredit) e.amount else -e.amount,
        "TransactionDate" to e.at.format(stampMillis), "TransactionId" to e.transactionId,
        "TransactionType" to e.type, "TxnFees" to e.serviceFee, "UniqueConfirmId" to e.confirmationId
    )

    private fun listCheck(state: ServerState, body: JsonObject): Triple<AgencyAccount?, Pair<LocalDate, LocalDate>?, String> {
        val acc = state.accountFor(body.objAt("Authentication")) ?: return Triple(null, null, "Invalid agent credentials.")
        val range = dateRange(body) ?: return Triple(acc, null, "Please select valid from and to dates.")
        if (range.first.isAfter(range.second)) return Triple(acc, null, "From date should be less than To date.")
        return Triple(acc, range, "")
    }

    fun bookingList(state: ServerState, body: JsonObject): JsonObject {
        val (acc, range, err) = listCheck(state, body)
        if (acc == null || range == null) return obj("Bookinglist" to emptyList<Any>(), "Statements" to emptyList<Any>(), "status" to status(err))
        val q = body.str("SearchValue").trim()
        val rows = synchronized(state.bookings) { state.bookings.toList() }.filter {
            it.agencyId == acc.agent.agencyId && !it.bookedAt.toLocalDate().isBefore(range.first) &&
                !it.bookedAt.toLocalDate().isAfter(range.second) &&
                (q.isEmpty() || it.confirmationId.contains(q, true) || it.leadName.contains(q, true) ||
                    it.pnrs.values.any { p -> p.equals(q, true) })
        }.sortedByDescending { it.bookedAt }
        return obj("Bookinglist" to rows.map { bookingRow(it) }, "Statements" to emptyList<Any>(), "status" to status(""))
    }

    fun statementList(state: ServerState, body: JsonObject): JsonObject {
        val (acc, range, err) = listCheck(state, body)
        if (acc == null || range == null) return obj("Bookinglist" to emptyList<Any>(), "Statements" to emptyList<Any>(), "status" to status(err))
        val rows = synchronized(acc.ledger) { acc.ledger.toList() }.filter {
            !it.at.toLocalDate().isBefore(range.first) && !it.at.toLocalDate().isAfter(range.second)
        }
        return obj("Bookinglist" to emptyList<Any>(), "Statements" to rows.map { statementRow(acc, it) }, "status" to status(""))
    }
}
