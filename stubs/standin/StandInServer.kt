// Part of the stand-in for the app's backend server: the HTTP server (JDK com.sun.net.httpserver),
// its routes and the hooks tests use to reach and change the server's state.
package standin

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** One reply: status, content type and bytes. */
class Reply(val status: Int, val contentType: String, val body: ByteArray) {
    companion object {
        fun json(e: JsonElement, status: Int = 200) =
            Reply(status, "application/json; charset=utf-8", gson.toJson(e).toByteArray(Charsets.UTF_8))

        fun html(text: String, status: Int = 200) =
            Reply(status, "text/html; charset=utf-8", text.toByteArray(Charsets.UTF_8))

        fun bytes(data: ByteArray, type: String) = Reply(200, type, data)

        fun notFound(path: String) = json(obj("Error" to "Not found: $path"), 404)
    }
}

/** What a handler sees of a request. */
class Request(
    val method: String,
    /** Path without the leading slash, e.g. "login" or "EMTAPI/MiHotel.svc/HotelInfo/H1/1/x/android/android/1003". */
    val path: String,
    val headers: Map<String, String>,
    val bodyText: String
) {
    val body: JsonObject by lazy { parseBody(bodyText) }
    val segments: List<String> get() = path.split('/').filter { it.isNotEmpty() }.map { URLDecoder.decode(it, "UTF-8") }
    fun header(name: String): String = headers.entries.firstOrNull { it.key.equals(name, true) }?.value ?: ""
}

/**
 * The stand-in server. Base URL http://127.0.0.1:18080/ ; every reply is computed from the request,
 * the shipped data set ([StandInData]) and the in-memory [state].
 */
object StandInServer {
    const val DEFAULT_PORT = 18080

    /** Bookings, ledgers, OTPs, mails and logs; replaced by [reset]. */
    @Volatile
    var state: ServerState = ServerState()
        private set

    @Volatile
    var port: Int = DEFAULT_PORT
        private set

    private var server: HttpServer? = null
    private var executor: ExecutorService? = null

    val baseUrl: String get() = "http://127.0.0.1:$port/"

    val isRunning: Boolean @Synchronized get() = server != null

    /** Starts the server on 127.0.0.1:[port]; a second call while it runs does nothing. */
    @Synchronized
    fun start(port: Int = DEFAULT_PORT) {
        if (server != null) return
        val http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        val pool = Executors.newCachedThreadPool { r -> Thread(r, "standin-http").apply { isDaemon = true } }
        http.executor = pool
        http.createContext("/") { exchange -> serve(exchange) }
        http.start()
        this.port = http.address.port
        server = http
        executor = pool
        log("listening on $baseUrl")
    }

    @Synchronized
    fun stop() {
        server?.stop(0)
        executor?.shutdownNow()
        server = null
        executor = null
    }

    /** Back to the shipped data set: seed ledgers and bookings, no OTPs, mails or logs, fares and Remote Config as shipped. */
    fun reset() {
        state = ServerState()
    }

    // ---- hooks for tests ----

    /** Sets the adult base fare of a scheduled flight (e.g. "6E-2131"); its next reprice answers the new fare. */
    fun setFlightFare(flightNumber: String, adultBaseFare: Int, fareIndex: Int = 0) =
        state.setFlightFare(flightNumber, adultBaseFare, fareIndex)

    /** Sets a hotel room's nightly price; null makes the room not available. */
    fun setRoomPrice(hotelId: String, roomTypeCode: String, nightlyPrice: Int?) =
        state.setRoomPrice(hotelId, roomTypeCode, nightlyPrice)

    /** Sets Remote Config parameters (e.g. "isForceUpdateRequired" to true); the app's next fetch answers them. */
    fun setRemoteConfig(vararg parameters: Pair<String, Any>) = state.setRemoteConfig(*parameters)

    /** Latest OTP issued for a trace id (the SMS stand-in). */
    fun otpFor(traceId: String): String? = state.otps[traceId]

    internal fun log(line: String) = println("[stand-in] $line")

    private fun serve(exchange: HttpExchange) {
        var reply: Reply
        try {
            val raw = exchange.requestURI.rawPath ?: "/"
            val path = raw.split('/').filter { it.isNotEmpty() }.joinToString("/")
            val headers = exchange.requestHeaders.entries.associate { it.key to (it.value.firstOrNull() ?: "") }
            val bodyText = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            val request = Request(exchange.requestMethod.uppercase(), path, headers, bodyText)
            reply = try {
                route(request)
            } catch (e: Exception) {
                e.printStackTrace()
                Reply.json(obj("Error" to (e.message ?: e.toString())), 500)
            }
            log("${request.method} /$path -> ${reply.status}")
        } catch (e: Exception) {
            reply = Reply.json(obj("Error" to (e.message ?: e.toString())), 500)
        }
        try {
            exchange.responseHeaders.add("Content-Type", reply.contentType)
            if (exchange.requestMethod.equals("HEAD", true)) {
                exchange.sendResponseHeaders(reply.status, -1)
            } else {
                exchange.sendResponseHeaders(reply.status, if (reply.body.isEmpty()) -1 else reply.body.size.toLong())
                exchange.responseBody.use { it.write(reply.body) }
            }
        } finally {
            exchange.close()
        }
    }

    private fun route(r: Request): Reply {
        val s = state
        val seg = r.segments
        val first = seg.firstOrNull()?.lowercase() ?: ""
        // Paths built by the app's code, with their own prefixes
        when {
            first == "emtapi" && seg.size >= 3 && seg[2].equals("HotelInfo", true) ->
                return Hotels.hotelInfo(s, seg.drop(3))
            first == "emtservice" && seg.size >= 4 && seg[2].equals("GetInvoicePrint", true) ->
                return Reply.json(Bookings.invoice(s, seg[3]))
            first == "emtapp.svc" && seg.size >= 2 && seg[1].equals("GetETicket", true) ->
                return Reply.json(Bookings.eTicket(s, r))
            first == "emtapp.svc" && seg.size >= 2 && seg[1].equals("IsPaymentTicketed", true) ->
                return Reply.json(Bookings.ticketStatus(s, r))
            first == "logos" && seg.size == 2 -> return Reply.bytes(Art.logoPng(seg[1].substringBeforeLast('.')), "image/png")
            first == "images" && seg.size >= 2 -> return Reply.bytes(Art.imagePng(seg.drop(1)), "image/png")
            first == "ticket" && seg.size == 2 -> return Bookings.ticketDownload(s, seg[1])
            first == "portal" -> return Portal.page(seg.drop(1).joinToString("/"))
            first == "" -> return Portal.page("")
        }
        return when (r.path.lowercase()) {
            "configuration", "getconfiguration" -> Reply.json(Portal.configuration())
            "remoteconfig" -> Reply.json(jsonOf(s.remoteConfig))
            "login" -> Reply.json(Accounts.login(s, r.body))
            "getbookingbalance" -> Reply.json(Accounts.bookingBalance(s, r.body))
            "getusertype" -> Reply.json(Accounts.userType(s, r.body))
            "sendlogdata" -> Reply.json(Accounts.receiveLog(s, r.body))
            "sendmail" -> Reply.json(Accounts.sendMail(s, r.body))
            "getflights" -> Reply.json(Flights.search(s, r.body))
            "getflightfareupdate" -> Reply.json(Flights.reprice(s, r.body))
            "getpaxvalidation" -> Reply.json(Flights.paxValidation(r.body))
            "getinsurancelist" -> Reply.json(Flights.insurance(r.body))
            "generateotp" -> Reply.json(Bookings.generateOtp(s, r.body))
            "verifyotp" -> Reply.json(Bookings.verifyOtp(s, r.body))
            "getflighttransaction" -> Reply.json(Bookings.transaction(s, r.body))
            "getbookinglist" -> Reply.json(Bookings.bookingList(s, r.body))
            "getagencystatementlist" -> Reply.json(Bookings.statementList(s, r.body))
            "gethotellist" -> Reply.json(Hotels.hotelList(s, r.body))
            "checkroomprice" -> Reply.json(Hotels.checkRoomPrice(s, r.body))
            else -> Reply.notFound("/" + r.path)
        }
    }
}
