/*
 * Books one-way flights end to end against StandInServer and checks the rules of the review,
 * traveller and payment screens. search stores the search preferences with Kreference, launches
 * SearchActivity and follows its Intent to the listing; pick taps a flight's row and returns the
 * review Intent. From there, each screen is launched from the Intent the previous one queued.
 * Payment asks for an OTP, which the test reads from the server by the reprice request's trace id
 * and then sends as an SMS broadcast or types in. Server balances and bookings are read before and
 * after to show what was charged and stored.
 */
package com.cydavo.android.b2b.flight.activity

import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import com.cydavo.android.b2b.AppTestRunner
import com.cydavo.android.b2b.R
import com.cydavo.android.b2b.app
import com.cydavo.android.b2b.awaitConfiguration
import com.cydavo.android.b2b.booking.activity.ETicketActivity
import com.cydavo.android.b2b.common.activity.HomeActivity
import com.cydavo.android.b2b.common.activity.SearchActivity
import com.cydavo.android.b2b.common.activity.ThankYouActivity
import com.cydavo.android.b2b.common.payment.PaymentActivity
import com.cydavo.android.b2b.common.utils.EMTUtils
import com.cydavo.android.b2b.common.utils.Kreference
import com.cydavo.android.b2b.flight.activity.listing.FlightOneWayActivity
import com.cydavo.android.b2b.flight.adapter.AdapterOneWay
import com.cydavo.android.b2b.flight.adapter.PaxDetailAdapter
import com.cydavo.android.b2b.flight.beans.RepriceRequest
import com.cydavo.android.b2b.flight.beans.TransactionRequest
import com.cydavo.android.b2b.flight.fragment.searchFlights
import com.cydavo.android.b2b.flight.utils.CreateTransactionRequest
import com.cydavo.android.b2b.idleFor
import com.cydavo.android.b2b.smsIntent
import com.cydavo.android.b2b.idleUntil
import com.cydavo.android.b2b.launch
import com.cydavo.android.b2b.nextIntent
import com.cydavo.android.b2b.screenshot
import com.cydavo.android.b2b.signIn
import com.cydavo.android.b2b.startServer
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import standin.StandInServer
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.time.LocalDate
import java.util.Calendar

/**
 * Jobs 16 and 18-21: a flight picked in the one-way listing is reviewed, its travellers entered,
 * paid with the OTP and ticketed; then the rules those screens rest on.
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class FlightBookingTest {
    /**
     * This is the number of days ahead of today for departure. The seat key in the reprice test
     * relies on the same offset.
     */
    private val days = 10L

    @Before
    fun setUp() = startServer()

    /** Signs in and searches DEL-[to] one way through the search form; answers the listing. */
    private fun search(user: String = "skyline@agents.test", infant: Boolean = false, to: String = "BOM"): FlightOneWayActivity {
        // Configuration and airports must be loaded first, because origin and destination are
        // stored as JSON of airport objects looked up by code.
        awaitConfiguration()
        signIn(user)
        idleUntil { app.airports.isNotEmpty() }
        Kreference.set(app, "origin", EMTUtils.toJson(app.airports.first { it.airportCode == "DEL" }))
        Kreference.set(app, "destination", EMTUtils.toJson(app.airports.first { it.airportCode == to }))
        // With radio_selection set to 0, the search leads to FlightOneWayActivity, as the launch
        // below expects.
        Kreference.set(app, "radio_selection", 0)
        // Departure is days (10) after now, stored as epoch millis.
        Kreference.set(app, "depart_date", Calendar.getInstance().apply { add(Calendar.DATE, days.toInt()) }.timeInMillis)
        val search = launch(SearchActivity::class.java)
        // The infant_one click comes before Search, so the listing and every later screen carry
        // the infant.
        if (infant) search.findViewById<TextView>(R.id.infant_one).performClick()
        search.findViewById<Button>(R.id.button_flight_Search).performClick()
        val listing = launch<FlightOneWayActivity>(nextIntent(search))
        val rv = listing.findViewById<RecyclerView>(R.id.rvFlightOneWay)
        // Results load asynchronously, and an adapter with rows means the search has answered.
        idleUntil { (rv.adapter?.itemCount ?: 0) > 0 }
        return listing
    }

    /** Taps the listing's row of flight [flightNo]; answers the Intent it starts (review). */
    private fun pick(listing: FlightOneWayActivity, flightNo: String): Intent {
        val rv = listing.findViewById<RecyclerView>(R.id.rvFlightOneWay)
        val adapter = rv.adapter as AdapterOneWay
        // Rows are matched on the first leg of the first bond; the !! make a row without bonds or
        // legs fail the test.
        val pos = (0 until adapter.itemCount).first { adapter.getSelectedItem(it)!!.bonds!![0].legs!![0].flightNumber == flightNo }
        // findViewHolderForAdapterPosition returns null for rows not laid out, so the list scrolls
        // to pos first.
        rv.scrollToPosition(pos)
        idleFor(100)
        rv.findViewHolderForAdapterPosition(pos)!!.itemView.findViewById<View>(R.id.top_layout).performClick()
        return nextIntent(listing)
    }

    private fun total(a: android.app.Activity) = a.findViewById<TextView>(R.id.tvGrandTotal).text.toString()

    /**
     * The review counts as loaded once the insurance section shows and the progress overlay is
     * gone.
     */
    private fun loaded(review: FlightReviewActivity) =
        review.findViewById<LinearLayout>(R.id.layoutInsurance).visibility == View.VISIBLE &&
            review.findViewById<View>(R.id.progressBarHolder).visibility != View.VISIBLE

    /**
     * The row must be laid out, or the holder lookup returns null and !! fails.
     */
    private fun row(trav: FlightTravellerActivity, i: Int): View =
        trav.findViewById<RecyclerView>(R.id.rvPaxDetails).findViewHolderForAdapterPosition(i)!!.itemView

    private fun adult(trav: FlightTravellerActivity, first: String = "Ravi", last: String = "Kumar") {
        // Each step looks the row up again, so a rebind between steps still finds the current
        // holder.
        row(trav, 0).findViewById<RadioButton>(R.id.rbMr).performClick()
        row(trav, 0).findViewById<EditText>(R.id.etFirstName).setText(first)
        row(trav, 0).findViewById<EditText>(R.id.etLastName).setText(last)
    }

    /** Picks day [d], month [m] and year at [yearPos] in row [i]'s date of birth, or its passport expiry ([layout]). */
    private fun dob(trav: FlightTravellerActivity, i: Int, d: Int, m: Int, yearPos: Int, layout: Int = R.id.layoutCommonDOB) =
        row(trav, i).findViewById<View>(layout).run {
            // These are spinner positions, not values. The later check finds 15-Jun- for (15, 6)
            // and 1-Jan- for (1, 1), so position 0 of day and month holds no date.
            findViewById<Spinner>(R.id.spinnerDay).setSelection(d)
            findViewById<Spinner>(R.id.spinnerMonth).setSelection(m)
            findViewById<Spinner>(R.id.spinnerYear).setSelection(yearPos)
        }

    /** Review -> travellers (one adult, terms accepted) -> payment. */
    private fun toPayment(user: String): PaymentActivity {
        // Picks flight 2131 for the given user and repeats the full booking test's steps without
        // its checks.
        val review = launch<FlightReviewActivity>(pick(search(user), "2131"))
        idleUntil { loaded(review) }
        review.findViewById<Button>(R.id.btnPaymentBooking).performClick()
        val trav = launch<FlightTravellerActivity>(nextIntent(review))
        adult(trav)
        trav.findViewById<CheckBox>(R.id.accept_term_and_condition).isChecked = true
        trav.findViewById<Button>(R.id.btnPaymentBooking).performClick()
        return launch(nextIntent(trav))
    }

    /**
     * The trace id in the reprice_request extra is the key of the OTP the server issued for this
     * booking.
     */
    private fun traceOf(a: android.app.Activity) =
        EMTUtils.fromJson(a.intent.getStringExtra("reprice_request"), RepriceRequest::class.java).flightAvailabilityRQ.traceId

    private fun enterOtp(dialog: AlertDialog, otp: String) {
        // Each of the six boxes takes one character of otp, which must be at least six long.
        listOf(R.id.etOTP1, R.id.etOTP2, R.id.etOTP3, R.id.etOTP4, R.id.etOTP5, R.id.etOTP6)
            .forEachIndexed { i, id -> dialog.findViewById<EditText>(id).setText(otp[i].toString()) }
        dialog.findViewById<Button>(R.id.buttonConfirm).performClick()
    }

    /** The OTP SMS fills the open dialog's boxes; Confirm, then wait for the screen the booking opens. */
    private fun confirmBySms(pay: PaymentActivity) {
        // sendBroadcast delivers the SMS to the registered receivers, and the idle time lets the
        // dialog's boxes fill before Confirm.
        app.sendBroadcast(smsIntent("Your booking OTP is ${StandInServer.otpFor(traceOf(pay))}"))
        idleFor(100)
        ShadowAlertDialog.getLatestAlertDialog().findViewById<Button>(R.id.buttonConfirm).performClick()
        // peek leaves the started activity queued for the caller's nextIntent.
        idleUntil { shadowOf(pay).peekNextStartedActivity() != null }
    }

    @Test
    fun bookOneWayFromReviewToETicket() {
        // The balance and booking count are read now, to compare with the server after booking.
        val account = StandInServer.state.account("AG1001")!!
        val balance = account.bookingBalance
        val booked = StandInServer.state.bookings.size

        // Review: repriced, insurance plans, email checked
        val review = launch<FlightReviewActivity>(pick(search(), "2131"))
        idleUntil { loaded(review) }
        screenshot(review, "16_flight_review")
        // An unchanged fare shows no fare-change dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        // Totals are compared as displayed text. Insurance starts at Yes, so switching back to Yes
        // must restore the first total.
        val withInsurance = total(review)
        review.findViewById<RadioButton>(R.id.rdbNo).performClick()
        val without = total(review)
        review.findViewById<RadioButton>(R.id.rdbYes).performClick()
        assertTrue(without != withInsurance && total(review) == withInsurance)
        val email = review.findViewById<EditText>(R.id.input_email)
        // An address without a domain is refused with the toast below.
        email.setText("skyline@")
        review.findViewById<Button>(R.id.btnPaymentBooking).performClick()
        assertEquals("Looks like you have entered wrong Email Id.", ShadowToast.getTextOfLatestToast())
        email.setText("skyline@agents.test")
        review.findViewById<Button>(R.id.btnPaymentBooking).performClick()

        // Travellers
        val trav = launch<FlightTravellerActivity>(nextIntent(review))
        idleUntil { shadowOf(review).nextStartedActivity == null }
        // The traveller screen carries the review's total with insurance.
        assertEquals(withInsurance, total(trav))
        adult(trav)
        trav.findViewById<CheckBox>(R.id.accept_term_and_condition).isChecked = true
        screenshot(trav, "18_travellers")
        trav.findViewById<Button>(R.id.btnPaymentBooking).performClick()

        // Payment: OTP from the stand-in's "SMS", booking
        val pay = launch<PaymentActivity>(nextIntent(trav))
        screenshot(pay, "19_payment")
        pay.findViewById<Button>(R.id.btn_paymentBooking).performClick()
        // The OTP dialog appears after the server answers the payment request.
        idleUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        screenshot(pay, "19_payment_otp")
        confirmBySms(pay)
        val booking = StandInServer.state.bookings.last()
        assertEquals(booked + 1, StandInServer.state.bookings.size)
        assertEquals("Ravi Kumar", booking.pax[0].firstName + " " + booking.pax[0].lastName)
        // Only the digits of the displayed total are kept, so a display of "₹ 5,350" gives 5350.
        // The 1.0 tolerance allows for the whole-rupee display.
        assertEquals(withInsurance.filter { it.isDigit() }.toDouble(), booking.amount, 1.0)
        // The server took exactly the booking amount from the booking balance.
        assertEquals(balance - booking.amount, account.bookingBalance, 0.01)

        // Thank you: ticket status, then the e-ticket
        val thanks = launch<ThankYouActivity>(nextIntent(pay))
        screenshot(thanks, "20_thank_you")
        idleUntil { shadowOf(thanks).peekNextStartedActivity() != null }
        // Storage permissions are granted before launching, so the download later can write its
        // file.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        val ticket = launch<ETicketActivity>(nextIntent(thanks))
        val ticketView = shadowOf(ticket.findViewById<WebView>(R.id.mWebViewEticket))
        idleUntil { ticketView.lastLoadDataWithBaseURL != null }
        assertTrue(ticketView.lastLoadDataWithBaseURL.data.contains("Ravi Kumar"))
        assertTrue(ticketView.lastLoadDataWithBaseURL.data.contains(booking.confirmationId))
        screenshot(ticket, "21_eticket")

        ticket.findViewById<LinearLayout>(R.id.layoutInvoicePrint).performClick()
        val invoiceView = shadowOf(ticket.findViewById<WebView>(R.id.mWebViewInvoice))
        idleUntil { invoiceView.lastLoadDataWithBaseURL != null }
        // The invoice HTML contains INV- followed by the booking's transaction id.
        assertTrue(invoiceView.lastLoadDataWithBaseURL.data.contains("INV-${booking.transactionId}"))
        // the invoice's page finishing hides the spinner its tab showed
        val spinner = ticket.findViewById<ProgressBar>(R.id.progressBar)
        assertEquals(View.VISIBLE, spinner.visibility)
        // The shadow WebView never finishes a load by itself, so onPageFinished is called by hand.
        invoiceView.webViewClient.onPageFinished(ticket.findViewById(R.id.mWebViewInvoice), "about:blank")
        assertEquals(View.GONE, spinner.visibility)

        ticket.findViewById<LinearLayout>(R.id.layoutGetEticket).performClick()
        ticket.findViewById<ImageView>(R.id.tvDownload).performClick()
        // The toast is matched on "ownload" so that both Download and download pass.
        idleUntil { (ShadowToast.getTextOfLatestToast() ?: "").contains("ownload") }
        // The path is what follows the toast's prefix. The file is read as ISO-8859-1, so each
        // byte maps to one character and %PDF must head it.
        val file = File(ShadowToast.getTextOfLatestToast().substringAfter("Ticket downloaded to "))
        assertTrue(file.readText(Charsets.ISO_8859_1).startsWith("%PDF"))

        // Home and another ticket each queue one Intent, and these are checked in turn.
        ticket.findViewById<Button>(R.id.btnHome).performClick()
        assertEquals(HomeActivity::class.java.name, nextIntent(ticket).component!!.className)
        ticket.findViewById<Button>(R.id.btnAnotherTicket).performClick()
        assertEquals(SearchActivity::class.java.name, nextIntent(ticket).component!!.className)
    }

    @Test
    fun reviewRepriceFareChangeAndErrors() {
        // The listing is taken before the fare change, so the picked flight carries the old fare.
        val listing = search()
        // The schedule's fare changes after the listing: the review shows the dialog and the new fare
        StandInServer.setFlightFare("6E-2131", 5350)
        val review = launch<FlightReviewActivity>(pick(listing, "2131"))
        idleUntil { ShadowAlertDialog.getLatestAlertDialog() != null }
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Oops! Fare Changed", shadowOf(dialog).title)
        val picked = EMTUtils.fromJson(review.intent.getStringExtra("reprice_request"), RepriceRequest::class.java)
        // The repriced totalFareWithOutMarkUp must be at least 500 above the listed one, since
        // greater than old + 499 means old + 500 or more.
        assertTrue(review.mRepriceModelData.segment!![0].fare!!.totalFareWithOutMarkUp >
            picked.segment!![0].fare!!.totalFareWithOutMarkUp + 499)
        // Accepting the new fare keeps the review open.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertFalse(review.isFinishing)

        // No seats left: the reprice answers Errors and the screen closes with its message
        StandInServer.state.seatsSold["6E-2131|${LocalDate.now().plusDays(days)}"] = 24
        // seatsSold is keyed by flight and departure date, so the date must use the same days
        // offset as the search for the reprice to see it.
        val second = launch<FlightReviewActivity>(pick(listing, "2131"))
        // The screen finishes on its own, and its toast starts with the server's message naming
        // the flight.
        idleUntil { second.isFinishing }
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Not enough seats left on 6E 2131"))
    }

    @Test
    fun insuranceNoStaysOffWhenPlansArriveAfterRestore() {
        // Building through a controller lets recreate run the saved-state path with the same
        // Intent.
        val controller = Robolectric.buildActivity(FlightReviewActivity::class.java, pick(search(), "2131")).setup()
        idleUntil { loaded(controller.get()) }
        controller.get().findViewById<RadioButton>(R.id.rdbNo).performClick()
        val without = total(controller.get())
        // Recreated (e.g. rotated): "No" comes back from the saved state before the plans arrive
        controller.recreate()
        // get() now returns the recreated instance.
        val review = controller.get()
        idleUntil { loaded(review) }
        // The restored No must survive the plans arriving, and the total stays the one without
        // insurance.
        assertTrue(review.findViewById<RadioButton>(R.id.rdbNo).isChecked)
        assertEquals(without, total(review))
        review.findViewById<Button>(R.id.btnPaymentBooking).performClick()
        // The traveller screen also receives the total without insurance.
        assertEquals(without, total(launch<FlightTravellerActivity>(nextIntent(review))))
    }

    @Test
    fun travellerFormRulesAndGst() {
        // Air India asks for the date of birth on domestic trips (getPaxValidation); infants always
        val review = launch<FlightReviewActivity>(pick(search(infant = true), "887"))
        idleUntil { loaded(review) }
        review.findViewById<Button>(R.id.btnPaymentBooking).performClick()
        val trav = launch<FlightTravellerActivity>(nextIntent(review))
        // The wait lasts until the adult row shows its date of birth section, before any message
        // is tested.
        idleUntil { row(trav, 0).findViewById<View>(R.id.layoutDOB).visibility == View.VISIBLE }
        val next = trav.findViewById<Button>(R.id.btnPaymentBooking)
        // Taps Next and checks both the toast and that no screen was queued, so each rule blocks
        // the step.
        fun says(msg: String) {
            next.performClick()
            assertEquals(msg, ShadowToast.getTextOfLatestToast())
            assertNull(shadowOf(trav).peekNextStartedActivity())
        }
        says("Please select Adult passenger title.")
        // A two-letter last name is refused, and three letters is the minimum.
        adult(trav, last = "Ku")
        says("Last Name should have minimum 3 character.")
        adult(trav)
        says("Please select date of birth.")
        dob(trav, 0, 15, 6, 30)
        says("Please select Infant passenger title.")
        row(trav, 1).findViewById<RadioButton>(R.id.rbMiss).performClick()
        row(trav, 1).findViewById<EditText>(R.id.etFirstName).setText("Anya")
        row(trav, 1).findViewById<EditText>(R.id.etLastName).setText("Kumar")
        says("Please select date of birth.")
        dob(trav, 1, 1, 1, 2)
        // A five-digit mobile number is refused, and the ten-digit one passes.
        trav.findViewById<EditText>(R.id.input_mobile).setText("12345")
        says("Please enter valid mobile number.")
        trav.findViewById<EditText>(R.id.input_mobile).setText("9810012345")
        says("Please accept T&C")
        trav.findViewById<CheckBox>(R.id.accept_term_and_condition).isChecked = true

        // GST: number pattern, company, e-mail, address, phone
        trav.findViewById<View>(R.id.layout_gst).performClick()
        // Opening the GST section makes its fields required.
        says("Please enter GST Detail")
        val number = trav.findViewById<EditText>(R.id.input_gst_number)
        // Each bad value breaks one part of the accepted shape 27ABCDE1234F1Z5. They are too
        // short, too long, starting with letters, one short, X inside the four-digit run, digits
        // where letters go, and a 6 in the 12th place where F belongs.
        for (bad in listOf("2", "Z", "ABCDE1234F1Z5AB", "27ABCDE1234F1Z", "27ABCDEX234F1Z5", "2712CDE1234F1Z5", "27ABCDE123461Z5")) {
            number.setText(bad)
            says("GST number is not valid")
        }
        number.setText("27ABCDE1234F1Z5")
        says("Please enter GST company name.")
        trav.findViewById<EditText>(R.id.input_gst_company_name).setText("Skyline Travels")
        trav.findViewById<EditText>(R.id.input_email_gst).setText("accounts@skyline")
        // The expected text has two spaces between GST and Email, as the screen's message does.
        says("Invalid GST  Email")
        trav.findViewById<EditText>(R.id.input_email_gst).setText("accounts@skyline.test")
        says("Please enter GST address.")
        trav.findViewById<EditText>(R.id.input_gst_address).setText("12 Park Street, Mumbai")
        trav.findViewById<EditText>(R.id.input_mobile_gst).setText("98100")
        // Five digits fail the ten-digit check on the GST phone.
        says("Please enter valid 10 digit mobile number")
        trav.findViewById<EditText>(R.id.input_mobile_gst).setText("9810012345")
        next.performClick()
        val pay = nextIntent(trav)
        assertEquals(PaymentActivity::class.java.name, pay.component!!.className)
        // The GST number reaches payment in the gst_detail extra.
        assertTrue(pay.getStringExtra("gst_detail")!!.contains("27ABCDE1234F1Z5"))
        val pax = pay.getStringExtra("pax_detail")!!
        // Dates in pax_detail read as day-month abbreviation-year, with no zero padding, as in
        // 1-Jan-.
        assertTrue(pax.contains("15-Jun-") && pax.contains("1-Jan-"))
    }

    @Test
    fun thankYouLeftBeforeTheStatusStopsPolling() {
        signIn()
        // Only the extras the screen reads are given, and the reprice JSON has an empty
        // FlightAvailabilityRQ.
        val intent = Intent(app, ThankYouActivity::class.java).putExtra("BookingRefNo", "EMT4100101")
            .putExtra("reprice_request", "{\"FlightAvailabilityRQ\":{}}").putExtra("pax_detail", "{}")
        // Counts the calls that go out on the io scheduler; none gets its reply, so the user leaves first
        var calls = 0
        // Each io scheduler request gets a fresh TestScheduler that is never advanced. No call
        // completes, while the count still grows.
        RxJavaPlugins.setIoSchedulerHandler { calls++; TestScheduler() }
        try {
            // The whole lifecycle runs at once, so the screen is destroyed before any reply could
            // arrive.
            Robolectric.buildActivity(ThankYouActivity::class.java, intent).setup().pause().stop().destroy()
            val left = calls
            // 61 seconds of idle time must add no calls, which shows no polling outlives the
            // destroyed screen.
            idleFor(61_000)
            assertEquals(left, calls)
        } finally {
            // Clearing the handler in finally gives later tests the real io scheduler again.
            RxJavaPlugins.setIoSchedulerHandler(null)
        }
    }

    @Test
    fun bookInternationalWithInfantWithoutPassport() {
        // DEL-DXB: the form asks the adult's passport, never the infant's
        val review = launch<FlightReviewActivity>(pick(search(infant = true, to = "DXB"), "1461"))
        idleUntil { loaded(review) }
        review.findViewById<Button>(R.id.btnPaymentBooking).performClick()
        val trav = launch<FlightTravellerActivity>(nextIntent(review))
        // An international trip shows the passport section on the adult's row.
        idleUntil { row(trav, 0).findViewById<View>(R.id.layoutPassportSection).visibility == View.VISIBLE }
        adult(trav)
        dob(trav, 0, 15, 6, 30)
        row(trav, 0).findViewById<EditText>(R.id.etPassportNumber).setText("Z1234567")
        // The same spinner helper fills the passport expiry through layout_expiry.
        dob(trav, 0, 1, 1, 2, R.id.layout_expiry)
        // Scrolling brings the infant row on screen so its holder exists.
        trav.findViewById<RecyclerView>(R.id.rvPaxDetails).scrollBy(0, 2000)
        idleFor(100)
        row(trav, 1).findViewById<RadioButton>(R.id.rbMiss).performClick()
        row(trav, 1).findViewById<EditText>(R.id.etFirstName).setText("Anya")
        row(trav, 1).findViewById<EditText>(R.id.etLastName).setText("Kumar")
        dob(trav, 1, 1, 1, 2)
        trav.findViewById<CheckBox>(R.id.accept_term_and_condition).isChecked = true
        trav.findViewById<Button>(R.id.btnPaymentBooking).performClick()

        val pay = launch<PaymentActivity>(nextIntent(trav))
        pay.findViewById<Button>(R.id.btn_paymentBooking).performClick()
        idleUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        confirmBySms(pay)
        val thanks = launch<ThankYouActivity>(nextIntent(pay))
        idleUntil { shadowOf(thanks).peekNextStartedActivity() != null }
        val ticket = shadowOf(launch<ETicketActivity>(nextIntent(thanks)).findViewById<WebView>(R.id.mWebViewEticket))
        idleUntil { ticket.lastLoadDataWithBaseURL != null }
        // The e-ticket lists the infant's title and name in one cell and the passenger type in the
        // next.
        assertTrue(ticket.lastLoadDataWithBaseURL.data.contains("Miss Anya Kumar</td><td>Infant"))
    }

    @Test
    fun paymentRefusesWrongOtpAndShortBalance() {
        val pay = toPayment("skyline@agents.test")
        pay.findViewById<Button>(R.id.btn_paymentBooking).performClick()
        idleUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        // The issued OTP plus one, wrapped at 1,000,000 and padded to six digits, is always a
        // different six-digit code; 999999 becomes 000000.
        val otp = StandInServer.otpFor(traceOf(pay))!!
        enterOtp(dialog, ((otp.toInt() + 1) % 1_000_000).toString().padStart(6, '0'))
        val response = dialog.findViewById<TextView>(R.id.tvResponse)
        // A wrong code keeps the dialog open with a message starting Invalid and queues no screen.
        idleUntil { response.text.startsWith("Invalid") }
        assertTrue(dialog.isShowing)
        assertNull(shadowOf(pay).peekNextStartedActivity())
        // The count taken after the failed attempt lets the short-balance case show that it adds
        // no booking.
        val booked = StandInServer.state.bookings.size

        // coastal@agents.test has 3,000: the message, no OTP and no booking
        val short = toPayment("coastal@agents.test")
        val balance = StandInServer.state.account("AG1002")!!.bookingBalance
        short.findViewById<Button>(R.id.btn_paymentBooking).performClick()
        // There is no dialog to wait for here, so half a second of idle time lets the payment
        // answer arrive.
        idleFor(500)
        assertEquals(app.b2BConfiguration!!.insufficientBalanceMsg, ShadowToast.getTextOfLatestToast())
        assertEquals("Insufficient account balance!", short.findViewById<TextView>(R.id.tvInfo).text.toString())
        // No OTP was issued for this trace id.
        assertNull(StandInServer.otpFor(traceOf(short)))
        assertEquals(booked, StandInServer.state.bookings.size)
        assertEquals(balance, StandInServer.state.account("AG1002")!!.bookingBalance, 0.0)
    }

    @Test
    fun bookingRequestSerializesWithSegmentsAndTravellers() {
        // Java-serialized as a Bundle or Intent extra would: segments with cabin classes, travellers with dates
        val pay = toPayment("skyline@agents.test")
        // The request is built from the payment screen's repriced data and travellers.
        val request = CreateTransactionRequest(pay).getRequest(pay.mRepriceModelData, pay.mTraveller)
        // Writing the request through ObjectOutputStream throws NotSerializableException if any
        // nested object is not Serializable.
        val bytes = ByteArrayOutputStream().also { ObjectOutputStream(it).writeObject(request) }.toByteArray()
        val copy = ObjectInputStream(bytes.inputStream()).readObject() as TransactionRequest
        assertEquals(request.bookSegment, copy.bookSegment)
        assertEquals("Ravi", copy.traveller.adultTraveller!![0].firstName)
    }

    @Test
    fun travellerRowsRebindWithTheirOwnTitleAndOneCheckEach() {
        // With adults = 2, the traveller screen gets two adult rows.
        val listing = searchFlights<FlightOneWayActivity>("DEL", "BOM", adults = 2)
        idleUntil { listing.mAdapterOneWay.itemCount > 0 }
        idleFor(300)
        val review = launch<FlightReviewActivity>(pick(listing, "2131"))
        idleUntil { loaded(review) }
        review.findViewById<Button>(R.id.btnPaymentBooking).performClick()
        val trav = launch<FlightTravellerActivity>(nextIntent(review))
        val adapter = trav.findViewById<RecyclerView>(R.id.rvPaxDetails).adapter as PaxDetailAdapter
        // Only the first adult gets a title, and the second stays empty.
        adult(trav)
        // tapping the adults' headers rebinds their rows, on holders another row showed before
        for (i in listOf(1, 1, 0, 0, 1)) {
            row(trav, i).findViewById<View>(R.id.tvTitle).performClick()
            idleFor(500)
            for (p in 0..1) assertEquals(adapter.getItem(p).title.isNotEmpty(),
                row(trav, p).findViewById<RadioGroup>(R.id.radioGroupAdultTitle).checkedRadioButtonId != -1)
        }
        // The second adult never had a title, so rebinding did not carry the first adult's title
        // over.
        assertEquals("", adapter.getItem(1).title)
        val views = adapter.paxValidateItems.map { it.etFirstName }
        // Each validation item must point at its own first-name view; a duplicate would mean two
        // rows share one EditText.
        assertEquals(views.distinct(), views)
    }
}
