/*
 * Builds and submits a flight search from a form. The form has cabin and airline spinners, airport
 * and date fields, a trip-type radio group and a passenger counter panel. Airport and date picks
 * come back through onActivityResult under request codes 10 to 13. Each pick is stored with
 * Kreference and the fields are redrawn through FlightSearchUtils. Passenger counts and the cabin
 * code live in fragment fields that tap handlers update. On search, those fields and the trip
 * details from FlightSearchUtils are packed into a FlightSearchRequest, logged as an analytics
 * event and handed to one of three listing activities. onViewCreated must run before any handler,
 * because every path uses the lateinit mActivity.
 */
package com.cydavo.android.b2b.flight.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.cydavo.android.b2b.R
import com.cydavo.android.b2b.common.activity.BaseActivity
import com.cydavo.android.b2b.common.activity.SearchActivity
import com.cydavo.android.b2b.common.database.entities.AirportEntity
import com.cydavo.android.b2b.common.utils.EMTUtils
import com.cydavo.android.b2b.common.utils.Kreference
import com.cydavo.android.b2b.customview.OpenSansSemiboldTextView
import com.cydavo.android.b2b.flight.activity.SearchAirportActivity
import com.cydavo.android.b2b.flight.activity.listing.FlightOneWayActivity
import com.cydavo.android.b2b.flight.activity.listing.FlightRoundTripActivity
import com.cydavo.android.b2b.flight.activity.listing.RoundTripInternational
import com.cydavo.android.b2b.flight.beans.FlightSearchRequest
import com.cydavo.android.b2b.flight.utils.FlightPaxSelectionHandling
import com.cydavo.android.b2b.flight.utils.FlightSearchUtils

import java.io.Serializable

/**
 * Keeps only the passenger counts, the cabin code and the last built request as fields. Airports,
 * dates and trip type are written to Kreference and read back through FlightSearchUtils, so they
 * survive leaving this screen while the counts do not.
 */
class FlightSearchFragment : Fragment() {

    /**
     * Assigned only in buildSearchRequest, just before moveToListing reads it. Reading it earlier
     * throws UninitializedPropertyAccessException because it is lateinit.
     */
    private lateinit var mFlightSearchRequest: FlightSearchRequest
    /**
     * Cabin code sent in the request and in the analytics event. It starts at 0 and is changed
     * only by the cabin spinner listener, which maps spinner positions to the codes 0, 4, 2 and 1.
     */
    private var typeOfClass = 0
    /**
     * Host activity cast once in onViewCreated. Every FlightSearchUtils instance and Kreference
     * write in this class is built from it.
     */
    private lateinit var mActivity: BaseActivity
    /**
     * Defaults before any tap: one adult, no children, no infants. This combination passes
     * validateTraveller, so a search works without opening the counter panel.
     */
    private var adultCount: Int = 1
    private var childCount: Int = 0
    private var infantCount: Int = 0

    /**
     * Scratch list shared by all passenger tap handlers. Each handler clears it first, so it holds
     * only the views of the row just tapped when it reaches FlightPaxSelectionHandling.
     */
    private val paxViewsList = ArrayList<FlightPaxSelectionHandling.PaxView>()

    /**
     * attachToRoot is false because the fragment manager attaches the returned view itself;
     * passing true would add it to the container twice.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.flight_search_fragment, container, false)
    }

    /**
     * Runs once the view exists, which matters because setData and setClickListener look
     * everything up through requireView().
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws ClassCastException if the host is not a BaseActivity. Later listeners also cast
        // the host to SearchActivity, so in practice the host must satisfy both.
        mActivity = (requireActivity() as BaseActivity)
        // Fields and spinners are filled before listeners are attached. Setting the cabin adapter
        // therefore happens before any user tap can reach the listeners.
        setData()
        setClickListener()
    }

    /**
     * Draws the initial state of the form from configuration and stored values; nothing here reads
     * the passenger fields.
     */
    private fun setData() {
        // The cabin list is chosen from isInternationalTrip at this moment only. It is not rebuilt
        // here if the airports change later, so the international or domestic list reflects the
        // airports present when the view was created.
        initCabin()
        // Fills the airline spinner, which buildSearchRequest later reads by its selected text.
        initAirlines()

        // A new FlightSearchUtils is built for each call here and throughout the class, so any
        // field of one instance never carries over to the next call.
        FlightSearchUtils(mActivity).setDefaultDate(
            requireView().findViewById(R.id.tvDepartureDate),
            requireView().findViewById(R.id.tvReturnDate)
        )

        // Fills the origin and destination text views. onActivityResult repeats this same call
        // after each airport pick.
        FlightSearchUtils(mActivity).setAirportsToUI(
            requireView().findViewById(R.id.tvOrigin),
            requireView().findViewById(R.id.tvDestination)
        )


    }

    /**
     * Called only from the search button, after the network check and validate() have both passed.
     * The constructor arguments are positional. Child, trace id, adult and infant are interleaved,
     * and the counts are all Int, so swapping two of them still compiles and silently sends wrong
     * counts.
     */
    private fun buildSearchRequest() {
        // The local name shadows the field, which is why the field is assigned through
        // this@FlightSearchFragment below.
        val mFlightSearchRequest = FlightSearchRequest(
            !FlightSearchUtils(mActivity).isInternationalTrip(),
            FlightSearchUtils(mActivity).getEngineId(requireView().findViewById<Spinner>(R.id.airline_spinner).selectedItem.toString()),//engine
            typeOfClass,//cabin
            FlightSearchUtils(mActivity).auth,//AuthCode
            if (FlightSearchUtils(mActivity).isRoundTrip()) 1 else 0,//RoundTrip 1 else 0
            FlightSearchUtils(mActivity).getFareIndicator(),
            childCount,//ChildCount
            EMTUtils.getTraceID(16),//traceId
            adultCount,//AdultCount
            infantCount,
            FlightSearchUtils(mActivity).getLoginDetail().agentDetails!!.emailId,
            FlightSearchUtils(mActivity).flightSearchDetail,//flight search details

            requireView().findViewById<Spinner>(R.id.airline_spinner).selectedItem.toString()//Airlines name
        )

        // moveToListing reads the field, not the local, so this assignment must stay before that
        // call.
        this@FlightSearchFragment.mFlightSearchRequest = mFlightSearchRequest

        // Logged before navigation. The logging indexes flightSearchDetails at 0, and at 1 for
        // round trips, so the details list built by FlightSearchUtils must have those entries or
        // this call throws before the listing opens.
        sendEventToFirebase(mFlightSearchRequest, "flight_search")
        // Starts the listing screen with the request just stored in the field.
        moveToListing()

    }

    /**
     * Picks the listing screen from two flags. A domestic round trip goes to
     * FlightRoundTripActivity and an international round trip goes to RoundTripInternational.
     * Every one-way search goes to FlightOneWayActivity, whichever the region.
     */
    private fun moveToListing() {
        // isInternationalTrip and isRoundTrip are each asked again here rather than taken from the
        // request. They read the same state buildSearchRequest used a moment earlier.
        val intent = if (!FlightSearchUtils(mActivity).isInternationalTrip()
            && FlightSearchUtils(mActivity).isRoundTrip()
        ) {
            // Domestic round trip, the case where isInternationalTrip is false and isRoundTrip is
            // true.
            Intent(requireActivity(), FlightRoundTripActivity::class.java)

        } else if (FlightSearchUtils(mActivity).isInternationalTrip()
            && FlightSearchUtils(mActivity).isRoundTrip()
        ) {

            // International round trip, reached only when both flags are true.
            Intent(requireActivity(), RoundTripInternational::class.java)
        } else {
            // Catches every case where isRoundTrip is false.
            Intent(requireActivity(), FlightOneWayActivity::class.java)
        }

        // The cast throws ClassCastException at runtime unless FlightSearchRequest implements
        // Serializable. The receiving screens must read the extra under this same key.
        intent.putExtra("flight_search_request", mFlightSearchRequest as Serializable)
        // Started on the host activity, so this fragment stays in the back stack under the
        // listing.
        requireActivity().startActivity(intent)

    }

    /**
     * Handles results for the four request codes this form uses. Codes 10 and 11 come from the
     * airport pickers launched below; codes 12 and 13 carry a date under "date". Cancelled or
     * failed results leave all stored values untouched.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Anything other than RESULT_OK, including a user backing out of a picker, is ignored.
        if (resultCode == Activity.RESULT_OK) {

            // Read for every code, but only the airport branches use it. For the date codes it is
            // normally absent and is simply unused.
            val result = data?.getParcelableExtra<AirportEntity>("result_name")
            when (requestCode) {
                // Origin pick, launched from layout_origin with code 10. A null airport leaves the
                // stored origin as it was.
                10 ->


                    if (result != null) {
                        // The airport is stored as JSON under "origin". Both text views are then
                        // redrawn from storage rather than set directly from the result.
                        Kreference.set(mActivity, "origin", EMTUtils.toJson(result))
                        FlightSearchUtils(mActivity).setAirportsToUI(
                            requireView().findViewById(R.id.tvOrigin),
                            requireView().findViewById(R.id.tvDestination)
                        )
                    }


                // Destination pick, launched from layout_destination with code 11; same flow as
                // origin but stored under "destination".
                11 ->
                    if (result != null) {
                        // Written under a separate key, so swapping or re-picking one side never
                        // touches the other.
                        Kreference.set(mActivity, "destination", EMTUtils.toJson(result))
                        FlightSearchUtils(mActivity).setAirportsToUI(
                            requireView().findViewById(R.id.tvOrigin),
                            requireView().findViewById(R.id.tvDestination)
                        )
                    }
                // Departure date result, stored under "depart_date" before both date fields are
                // redrawn.
                12 -> {
                    // Yields null when data is null and 0 when the extra is missing. A missing
                    // extra therefore stores 0 rather than keeping the old date.
                    val mTimeDate = data?.getLongExtra("date", 0)
                    // Dates are written with the application context, while airports and trip type
                    // are written with mActivity.
                    Kreference.set(requireActivity().applicationContext, "depart_date", mTimeDate)
                    FlightSearchUtils(mActivity).setDefaultDate(
                        requireView().findViewById(R.id.tvDepartureDate),
                        requireView().findViewById(R.id.tvReturnDate)
                    )
                }
                // Return date result, stored under "return_date" and followed by the same redraw
                // of both date fields.
                13 -> {
                    val mTimeDate = data?.getLongExtra("date", 0)
                    // Only the return key changes here; the departure value already in storage is
                    // left as it is.
                    Kreference.set(requireActivity().applicationContext, "return_date", mTimeDate)

                    FlightSearchUtils(mActivity).setDefaultDate(
                        requireView().findViewById(R.id.tvDepartureDate),
                        requireView().findViewById(R.id.tvReturnDate)
                    )

                }


            }

        }
    }

    /**
     * Attaches every listener on the form. The final two calls add the passenger buttons and
     * restore the trip-type radio.
     */
    private fun setClickListener() {
        requireView().findViewById<LinearLayout>(R.id.layout_search_flight_departure_date)
            .setOnClickListener {
                // The false argument is used for the departure field and true for the return field
                // in the next listener.
                FlightSearchUtils(mActivity).callCalendar(false)
            }

        requireView().findViewById<RelativeLayout>(R.id.returnDateLayout)
            .setOnClickListener {
                // Reachable only while returnDateLayout is visible, which initRadioButtons limits
                // to round trip.
                FlightSearchUtils(mActivity).callCalendar(true)

            }

        // Search runs in this order: network check, then validate(), then buildSearchRequest.
        requireView().findViewById<Button>(R.id.button_flight_Search)
            .setOnClickListener {
                // When isNetworkConnected returns false, this handler does nothing further.
                if (EMTUtils.isNetworkConnected(mActivity.applicationContext)) {
                    // Only airport presence and difference are checked here. Passenger limits are
                    // enforced by the Done button on the counter panel, not at search time.
                    if (validate()) {
                        buildSearchRequest()
                    }
                }
            }

        // Tapping the traveller summary passes the counter panel to EMTUtils.slideUpDown. The Done
        // button below passes the same panel to the same call.
        requireView().findViewById<LinearLayout>(R.id.traveller_layout)
            .setOnClickListener {
                EMTUtils.slideUpDown(
                    requireView().findViewById<View>(R.id.layout_traveller_counter),
                    requireActivity()
                )
            }

        // Closes the panel and refreshes the summary only when the counts pass validateTraveller.
        // On failure, validateTraveller shows a toast and the panel stays as it is.
        requireView().findViewById<TextView>(R.id.tvDone).setOnClickListener {
            if (validateTraveller()) {
                EMTUtils.slideUpDown(
                    requireView().findViewById<View>(R.id.layout_traveller_counter),
                    requireActivity()
                )

                // Sets the cabin spinner clickable again each time valid counts are confirmed.
                requireView().findViewById<Spinner>(R.id.cabin_spinner).isClickable = true

                // pax_count is formatted with adults, children and infants in that order. For
                // example, 2 adults, 1 child and 0 infants fill its three placeholders with 2, 1
                // and 0.
                requireView().findViewById<OpenSansSemiboldTextView>(R.id.textViewPaxCount).text =
                    requireActivity().resources
                        .getString(R.string.pax_count, adultCount, childCount, infantCount)

                // Screen readers get the same formatted string as the visible text.
                requireView().findViewById<OpenSansSemiboldTextView>(R.id.textViewPaxCount).contentDescription =
                    requireActivity().resources
                        .getString(R.string.pax_count, adultCount, childCount, infantCount)
            }
        }

        // Code 10 is matched in onActivityResult as the origin. The cast throws if the host is not
        // a SearchActivity.
        requireView().findViewById<RelativeLayout>(R.id.layout_origin).setOnClickListener {
            (requireActivity() as SearchActivity).startActivityForResult(
                SearchAirportActivity::class.java,
                10
            )
        }


        // Code 11 is matched as the destination. It opens the same SearchAirportActivity, so only
        // the code tells the two picks apart.
        requireView().findViewById<RelativeLayout>(R.id.layout_destination)
            .setOnClickListener {
                (requireActivity() as SearchActivity).startActivityForResult(
                    SearchAirportActivity::class.java,
                    11
                )
            }

        // Swap control for the origin and destination fields.
        requireView().findViewById<ImageView>(R.id.imgSwapAirports)

            .setOnClickListener {
                // The image view is passed along with both text views, so FlightSearchUtils
                // receives the tapped control as well as the two fields.
                FlightSearchUtils(mActivity).swapAirports(
                    requireView().findViewById(R.id.imgSwapAirports),
                    requireView().findViewById(R.id.tvOrigin),
                    requireView().findViewById(R.id.tvDestination)
                )
            }

        // Passenger buttons are wired before the radio state is restored.
        setPaxSelectionClicks()
        // Attaches the trip-type listener and then checks the stored button, so a restored
        // selection can run the same visibility code as a tap.
        initRadioButtons()
    }

    /**
     * Returns true only when both airports have non-empty codes that differ. The first failing
     * rule is shown as a toast and the method returns false.
     */
    private fun validate(): Boolean {
        // A null airport code is treated like an empty one, so it produces the same "select
        // origin" message.
        val strOrigin = FlightSearchUtils(mActivity).getFlightOrigin().airportCode ?: ""
        val strDestination = FlightSearchUtils(mActivity).getFlightDestination().airportCode ?: ""

        var error = ""

        // Both-empty is tested first so that a blank form gets one combined message instead of
        // only the origin one.
        if (strOrigin.isEmpty() && strDestination.isEmpty()) {
            error = "Please select origin and destination."

        } else if (strOrigin.isEmpty()) {
            error = "Please select origin."

        } else if (strDestination.isEmpty()) {
            error = "Please select destination."

        } else if (strOrigin == strDestination) {
            error = "Origin and destination can not be same."

        }
        // Exactly one error string survives the chain above, so at most one toast is shown per
        // tap.
        if (error.isNotEmpty()) {


            Toast.makeText(requireActivity(), error, Toast.LENGTH_SHORT).show()
            return false
        }
        return true
    }

    /**
     * Links the radio group to the visibility of the return date and to the stored
     * "radio_selection" value.
     */
    private fun initRadioButtons() {
        requireView().findViewById<RadioGroup>(R.id.rdbGroup)
            .setOnCheckedChangeListener { _, checkedId ->

                when (checkedId) {
                    // One-way hides the return date block and stores 0 as the trip-type selection.
                    R.id.rdbOneway -> {
                        // INVISIBLE keeps the block's space in the layout, so the form does not
                        // shift when switching trip type, unlike GONE.
                        requireView().findViewById<RelativeLayout>(R.id.returnDateLayout).visibility =
                            View.INVISIBLE
                        Kreference.set(mActivity, "radio_selection", 0)
                    }

                    // Round trip shows the return date block again and stores 1.
                    R.id.rdbRoundtrip -> {
                        requireView().findViewById<RelativeLayout>(R.id.returnDateLayout).visibility =
                            View.VISIBLE
                        Kreference.set(mActivity, "radio_selection", 1)


                    }

                }

            }

        // The stored 0 or 1 is used as a child index of rdbGroup. For the restore to match,
        // rdbOneway must be child 0 and rdbRoundtrip child 1, and the stored value defaults to 0
        // when nothing was saved.
        val radioButton =
            requireView().findViewById<RadioGroup>(R.id.rdbGroup)
                .getChildAt((Kreference.get(mActivity, "radio_selection", 0) as Number).toInt()) as RadioButton

        // Checking the button fires the listener above only if the checked state actually changes.
        // If the layout already checks this button, visibility comes from the layout alone.
        radioButton.isChecked = true
    }

    /**
     * The two cabin lists differ between international and domestic trips, but both feed the same
     * position-to-code mapping below.
     */
    private fun initCabin() {
        val cabinAdapter =
            if (FlightSearchUtils(mActivity).isInternationalTrip()) {
                ArrayAdapter.createFromResource(
                    requireActivity(), R.array.cabin_array_international,
                    R.layout.cabin_spinner_item
                )
            } else {
                ArrayAdapter.createFromResource(
                    requireActivity(), R.array.cabin_array,
                    R.layout.cabin_spinner_item
                )
            }


        // The closed spinner uses cabin_spinner_item, while the open list uses the platform
        // dropdown row.
        cabinAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        requireView().findViewById<Spinner>(R.id.cabin_spinner).adapter = cabinAdapter

        // Stores the chosen cabin as a numeric code in typeOfClass for the request and for
        // analytics.
        requireView().findViewById<Spinner>(R.id.cabin_spinner).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>, view: View?,
                    position: Int, id: Long
                ) {
                    // Maps position to code: 0 gives 0, 1 gives 4, 2 gives 2 and 3 gives 1.
                    // Picking the second entry therefore sends 4. Any position above 3 leaves the
                    // previous code in place.
                    when (position) {
                        0 -> typeOfClass = 0

                        1 -> typeOfClass = 4

                        2 -> typeOfClass = 2

                        3 -> typeOfClass = 1


                    }
                }

                // Left empty, so typeOfClass keeps its last value when the selection is cleared.
                override fun onNothingSelected(parent: AdapterView<*>) {

                }
            }

    }

    /**
     * Fills the airline spinner from the configuration string on the application. When that string
     * is null the spinner gets no adapter at all, while buildSearchRequest still reads its
     * selected item.
     */
    private fun initAirlines() {
        if ((requireActivity() as BaseActivity).mApplication.b2BConfiguration?.airlinesName != null
        ) {
            // Split on bare commas with no trimming. "A,B" gives two entries, "A, B" gives "A" and
            // " B", and an empty string gives one blank entry.
            val airlineList =
                (requireActivity() as BaseActivity).mApplication.b2BConfiguration?.airlinesName!!.split(
                    ","
                )

            // The spinner text is later passed both to getEngineId and as the airline name, so
            // each entry must be exactly what getEngineId expects.
            val airlineAdapter =
                ArrayAdapter(
                    requireActivity(),
                    android.R.layout.simple_spinner_dropdown_item, airlineList
                )

            // The same platform layout is used for the closed view and the dropdown rows.
            airlineAdapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item
            )
            requireView().findViewById<Spinner>(R.id.airline_spinner).adapter = airlineAdapter
        }

    }

    /**
     * Applies three limits in order and shows only the first one broken. The limits are adults
     * plus children at most 9, all passengers at most 9, and infants no more than adults.
     */
    private fun validateTraveller(): Boolean {

        var error = ""
        //// Adult + Child Limit ///////////
        if (adultCount + childCount > 9) {
            error = "Maximum 9 passengers allowed."
        }
        // //////////// Adult + Child + Infant///////////////
        else if (adultCount + childCount + infantCount > 9) {
            error = "Maximum 9 passengers allowed."

        } else if (infantCount > adultCount) {
            error = "No. of infants can not exceed the no. of adults."

        }


        // Returning false keeps the panel open and the summary unchanged in the Done handler.
        if (error.isNotEmpty()) {

            Toast.makeText(requireActivity(), error, Toast.LENGTH_SHORT).show()
            return false

        }
        return true
    }


    /**
     * Every passenger button follows one pattern: clear the shared list, set the count, and add
     * one PaxView per button in that row with true only on the tapped one. The list then goes to
     * FlightPaxSelectionHandling. Adults range from one to nine, children from zero to eight and
     * infants from zero to four.
     */
    private fun setPaxSelectionClicks() {
        //////////////////////// Adult///////////////////////
        requireView().findViewById<TextView>(R.id.adult_one).setOnClickListener {
            // Clearing first keeps views from a previously tapped row out of the list passed
            // below.
            paxViewsList.clear()
            // Counts change at once, but the summary text changes only when Done passes
            // validateTraveller.
            adultCount = 1
            // The tapped view is the single entry flagged true in this row.
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.adult_one),
                    true
                )

            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.adult_two),
                    false
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.adult_three),
                    false
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.adult_four),
                    false
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.adult_five),
                    false
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.adult_six),
                    false
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.adult_seven),
                    false
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.adult_eight),
                    false
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.adult_nine),
                    false
                )
            )
            // A handler is built per tap with the list and the application context and is not kept
            // afterwards.
            val handling = FlightPaxSelectionHandling(
                paxViewsList,
                requireActivity().applicationContext
            )
            // Applies the selected or unselected state to the listed views.
            handling.setViewsSelection()
        }
        // Two adults. The row list always holds all nine adult buttons, so the rest of the row is
        // reset to unselected on each tap.
        requireView().findViewById<TextView>(R.id.adult_two).setOnClickListener {
            paxViewsList.clear()
            // With 2 adults, up to 2 infants pass the infant-to-adult rule on Done.
            adultCount = 2
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.adult_one),
                    false
                )

            )
            // Only adult_two is marked selected in this list.
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.adult_two),
                    true
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.adult_three),
                    false
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.adult_four),
                    false
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.adult_five),
                    false
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.adult_six),
                    false
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.adult_seven),
                    false
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.adult_eight),
                    false
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.adult_nine),
                    false
                )
            )
            val handling = FlightPaxSelectionHandling(
                paxViewsList,
                requireActivity().applicationContext
            )
            handling.setViewsSelection()
        }

        // Three adults, same pattern with the third entry flagged true.
        requireView().findViewById<TextView>(R.id.adult_three).setOnClickListener {
            paxViewsList.clear()
            // With 3 adults, at most 6 children and infants together still pass the total limit of
            // 9.
            adultCount = 3
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.adult_one),
                    false
                )

            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.adult_two),
                    false
                )
            )
            // The flagged entry moves with the tapped button; every other entry stays false.
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.adult_three),
                    true
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.adult_four),
                    false
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.adult_five),
                    false
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.adult_six),
                    false
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.adult_seven),
                    false
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.adult_eight),
                    false
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.adult_nine),
                    false
                )
            )
            val handling = FlightPaxSelectionHandling(
                paxViewsList,
                requireActivity().applicationContext
            )
            handling.setViewsSelection()
        }
        // Four adults.
        requireView().findViewById<TextView>(R.id.adult_four).setOnClickListener {
            paxViewsList.clear()
            // For example, 4 adults, 4 children and 1 infant make 9 and pass, while a second
            // infant makes 10 and fails.
            adultCount = 4
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.adult_one),
                    false
                )

            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.adult_two),
                    false
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.adult_three),
                    false
                )
            )
            // adult_four is the only view marked true in this rebuild.
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.adult_four),
                    true
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.adult_five),
                    false
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.adult_six),
                    false
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.adult_seven),
                    false
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.adult_eight),
                    false
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.adult_nine),
                    false
                )
            )
            val handling = FlightPaxSelectionHandling(
                paxViewsList,
                requireActivity().applicationContext
            )
            handling.setViewsSelection()
        }
        // Five adults.
        requireView().findViewById<TextView>(R.id.adult_five).setOnClickListener {
            paxViewsList.clear()
            // With 5 adults, children plus infants may total at most 4.
            adultCount = 5
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.adult_one),
                    false
                )

            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.adult_two),
                    false
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.adult_three),
                    false
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.adult_four),
                    false
                )
            )
            // Selection flag for the fifth adult button.
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.adult_five),
                    true
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.adult_six),
                    false
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.adult_seven),
                    false
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.adult_eight),
                    false
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.adult_nine),
                    false
                )
            )
            val handling = FlightPaxSelectionHandling(
                paxViewsList,
                requireActivity().applicationContext
            )
            handling.setViewsSelection()
        }
        // Six adults.
        requireView().findViewById<TextView>(R.id.adult_six).setOnClickListener {
            paxViewsList.clear()
            // With 6 adults, 4 children already fail the adult-plus-child check, since 6 plus 4 is
            // 10.
            adultCount = 6
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.adult_one),
                    false
                )

            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.adult_two),
                    false
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.adult_three),
                    false
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.adult_four),
                    false
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.adult_five),
                    false
                )
            )
            // Selection flag for the sixth adult button.
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.adult_six),
                    true
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.adult_seven),
                    false
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.adult_eight),
                    false
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.adult_nine),
                    false
                )
            )
            val handling = FlightPaxSelectionHandling(
                paxViewsList,
                requireActivity().applicationContext
            )
            handling.setViewsSelection()
        }
        // Seven adults.
        requireView().findViewById<TextView>(R.id.adult_seven).setOnClickListener {
            paxViewsList.clear()
            // With 7 adults, at most 2 children and infants in total can be confirmed.
            adultCount = 7
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.adult_one),
                    false
                )

            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.adult_two),
                    false
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.adult_three),
                    false
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.adult_four),
                    false
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.adult_five),
                    false
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.adult_six),
                    false
                )
            )
            // Selection flag for the seventh adult button.
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.adult_seven),
                    true
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.adult_eight),
                    false
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.adult_nine),
                    false
                )
            )
            val handling = FlightPaxSelectionHandling(
                paxViewsList,
                requireActivity().applicationContext
            )
            handling.setViewsSelection()
        }
        // Eight adults.
        requireView().findViewById<TextView>(R.id.adult_eight).setOnClickListener {
            paxViewsList.clear()
            // With 8 adults, one child or one infant still passes, but any two extra passengers
            // fail.
            adultCount = 8
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.adult_one),
                    false
                )

            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.adult_two),
                    false
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.adult_three),
                    false
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.adult_four),
                    false
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.adult_five),
                    false
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.adult_six),
                    false
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.adult_seven),
                    false
                )
            )
            // Selection flag for the eighth adult button.
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.adult_eight),
                    true
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.adult_nine),
                    false
                )
            )
            val handling = FlightPaxSelectionHandling(
                paxViewsList,
                requireActivity().applicationContext
            )
            handling.setViewsSelection()
        }
        // Nine adults, the largest adult button.
        requireView().findViewById<TextView>(R.id.adult_nine).setOnClickListener {
            paxViewsList.clear()
            // With 9 adults, any child or infant pushes a total past 9, so Done passes only with
            // both at zero.
            adultCount = 9
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.adult_one),
                    false
                )

            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.adult_two),
                    false
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.adult_three),
                    false
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.adult_four),
                    false
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.adult_five),
                    false
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.adult_six),
                    false
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.adult_seven),
                    false
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.adult_eight),
                    false
                )
            )
            // Selection flag for the ninth adult button.
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.adult_nine),
                    true
                )
            )
            // Same handler construction as the other rows; only the list contents differ.
            val handling = FlightPaxSelectionHandling(
                paxViewsList,
                requireActivity().applicationContext
            )
            handling.setViewsSelection()
        }

        ///////////////// Child ////////////////////

        requireView().findViewById<TextView>(R.id.child_zero).setOnClickListener {
            // The child row starts at zero, so its list has nine entries, from child_zero to
            // child_eight.
            paxViewsList.clear()
            // Zero children is also the starting value of the field.
            childCount = 0
            // child_zero is flagged true, and the eight other child buttons follow as false.
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.child_zero),
                    true
                )

            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.child_one),
                    false
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.child_two),
                    false
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.child_three),
                    false
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.child_four),
                    false
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.child_five),
                    false
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.child_six),
                    false
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.child_seven),
                    false
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.child_eight),
                    false
                )
            )
            // Only child views are in this list, so the adult and infant highlights are not passed
            // to this handler.
            val handling = FlightPaxSelectionHandling(
                paxViewsList,
                requireActivity().applicationContext
            )
            handling.setViewsSelection()
        }

        // One child.
        requireView().findViewById<TextView>(R.id.child_one).setOnClickListener {
            paxViewsList.clear()
            // With the default single adult, one child gives a total of 2, well inside the limits.
            childCount = 1
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.child_zero),
                    false
                )

            )
            // Selection flag for the one-child button.
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.child_one),
                    true
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.child_two),
                    false
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.child_three),
                    false
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.child_four),
                    false
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.child_five),
                    false
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.child_six),
                    false
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.child_seven),
                    false
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.child_eight),
                    false
                )
            )
            val handling = FlightPaxSelectionHandling(
                paxViewsList,
                requireActivity().applicationContext
            )
            handling.setViewsSelection()
        }

        // Two children.
        requireView().findViewById<TextView>(R.id.child_two).setOnClickListener {
            paxViewsList.clear()
            // Sets the count used by both totals in validateTraveller and by the request.
            childCount = 2
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.child_zero),
                    false
                )

            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.child_one),
                    false
                )
            )
            // Selection flag for the two-child button.
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.child_two),
                    true
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.child_three),
                    false
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.child_four),
                    false
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.child_five),
                    false
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.child_six),
                    false
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.child_seven),
                    false
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.child_eight),
                    false
                )
            )
            val handling = FlightPaxSelectionHandling(
                paxViewsList,
                requireActivity().applicationContext
            )
            handling.setViewsSelection()
        }
        // Three children.
        requireView().findViewById<TextView>(R.id.child_three).setOnClickListener {
            paxViewsList.clear()

            // For example, 3 children with 7 adults make 10 and fail the first check on Done.
            childCount = 3
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.child_zero),
                    false
                )

            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.child_one),
                    false
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.child_two),
                    false
                )
            )
            // Selection flag for the three-child button.
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.child_three),
                    true
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.child_four),
                    false
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.child_five),
                    false
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.child_six),
                    false
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.child_seven),
                    false
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.child_eight),
                    false
                )
            )
            val handling = FlightPaxSelectionHandling(
                paxViewsList,
                requireActivity().applicationContext
            )
            handling.setViewsSelection()
        }

        // Four children.
        requireView().findViewById<TextView>(R.id.child_four).setOnClickListener {
            paxViewsList.clear()
            // Four children leave room for at most 5 adults and infants together.
            childCount = 4
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.child_zero),
                    false
                )

            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.child_one),
                    false
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.child_two),
                    false
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.child_three),
                    false
                )
            )
            // Selection flag for the four-child button.
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.child_four),
                    true
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.child_five),
                    false
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.child_six),
                    false
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.child_seven),
                    false
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.child_eight),
                    false
                )
            )
            val handling = FlightPaxSelectionHandling(
                paxViewsList,
                requireActivity().applicationContext
            )
            handling.setViewsSelection()

        }

        // Five children.
        requireView().findViewById<TextView>(R.id.child_five).setOnClickListener {
            paxViewsList.clear()
            // With 5 children, at most 4 adults can be confirmed, and infants reduce that room
            // further.
            childCount = 5
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.child_zero),
                    false
                )

            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.child_one),
                    false
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.child_two),
                    false
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.child_three),
                    false
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.child_four),
                    false
                )
            )
            // Selection flag for the five-child button.
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.child_five),
                    true
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.child_six),
                    false
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.child_seven),
                    false
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.child_eight),
                    false
                )
            )
            val handling = FlightPaxSelectionHandling(
                paxViewsList,
                requireActivity().applicationContext
            )
            handling.setViewsSelection()
        }

        // Six children.
        requireView().findViewById<TextView>(R.id.child_six).setOnClickListener {
            paxViewsList.clear()
            // With 6 children, the combined adult-and-infant room is 3; for example, 2 adults and
            // 1 infant.
            childCount = 6
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.child_zero),
                    false
                )

            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.child_one),
                    false
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.child_two),
                    false
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.child_three),
                    false
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.child_four),
                    false
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.child_five),
                    false
                )
            )
            // Selection flag for the six-child button.
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.child_six),
                    true
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.child_seven),
                    false
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.child_eight),
                    false
                )
            )
            val handling = FlightPaxSelectionHandling(
                paxViewsList,
                requireActivity().applicationContext
            )
            handling.setViewsSelection()
        }

        // Seven children.
        requireView().findViewById<TextView>(R.id.child_seven).setOnClickListener {
            paxViewsList.clear()
            // With 7 children, only 2 adults with no infant, or 1 adult with 1 infant, pass.
            childCount = 7
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.child_zero),
                    false
                )

            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.child_one),
                    false
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.child_two),
                    false
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.child_three),
                    false
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.child_four),
                    false
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.child_five),
                    false
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.child_six),
                    false
                )
            )
            // Selection flag for the seven-child button.
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.child_seven),
                    true
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.child_eight),
                    false
                )
            )
            val handling = FlightPaxSelectionHandling(
                paxViewsList,
                requireActivity().applicationContext
            )
            handling.setViewsSelection()
        }

        // Eight children, the largest child button.
        requireView().findViewById<TextView>(R.id.child_eight).setOnClickListener {
            paxViewsList.clear()
            // With 8 children, only a single adult and no infants pass, giving exactly 9.
            childCount = 8
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.child_zero),
                    false
                )

            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.child_one),
                    false
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.child_two),
                    false
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.child_three),
                    false
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.child_four),
                    false
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.child_five),
                    false
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.child_six),
                    false
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.child_seven),
                    false
                )
            )
            // Selection flag for the eight-child button.
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.child_eight),
                    true
                )
            )
            val handling = FlightPaxSelectionHandling(
                paxViewsList,
                requireActivity().applicationContext
            )
            handling.setViewsSelection()
        }

        ///////////////// Infant ////////////////////

        requireView().findViewById<TextView>(R.id.infant_zero).setOnClickListener {
            // The infant row has five buttons, from zero to four, so its list is shorter than the
            // other rows.
            paxViewsList.clear()
            // Zero infants is the starting value and always passes the infant-to-adult rule.
            infantCount = 0
            // infant_zero is flagged true, and the four other infant buttons follow as false.
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.infant_zero),
                    true
                )

            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.infant_one),
                    false
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.infant_two),
                    false
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.infant_three),
                    false
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.infant_four),
                    false
                )
            )

            // Five-entry list, handled the same way as the longer rows.
            val handling = FlightPaxSelectionHandling(
                paxViewsList,
                requireActivity().applicationContext
            )
            handling.setViewsSelection()
        }

        // One infant.
        requireView().findViewById<TextView>(R.id.infant_one).setOnClickListener {
            paxViewsList.clear()
            // One infant passes with the default single adult, since infants must not exceed
            // adults.
            infantCount = 1
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.infant_zero),
                    false
                )

            )
            // Selection flag for the one-infant button.
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.infant_one),
                    true
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.infant_two),
                    false
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.infant_three),
                    false
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.infant_four),
                    false
                )
            )
            val handling = FlightPaxSelectionHandling(
                paxViewsList,
                requireActivity().applicationContext
            )
            handling.setViewsSelection()
        }

        // Two infants.
        requireView().findViewById<TextView>(R.id.infant_two).setOnClickListener {
            paxViewsList.clear()
            // Two infants need at least 2 adults for Done to pass.
            infantCount = 2
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.infant_zero),
                    false
                )

            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.infant_one),
                    false
                )
            )
            // Selection flag for the two-infant button.
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.infant_two),
                    true
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.infant_three),
                    false
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.infant_four),
                    false
                )
            )
            val handling = FlightPaxSelectionHandling(
                paxViewsList,
                requireActivity().applicationContext
            )
            handling.setViewsSelection()

        }
        // Three infants.
        requireView().findViewById<TextView>(R.id.infant_three).setOnClickListener {
            paxViewsList.clear()
            // Three infants need at least 3 adults, which leaves room for at most 3 children.
            infantCount = 3
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.infant_zero),
                    false
                )

            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.infant_one),
                    false
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.infant_two),
                    false
                )
            )
            // Selection flag for the three-infant button.
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.infant_three),
                    true
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.infant_four),
                    false
                )
            )
            val handling = FlightPaxSelectionHandling(
                paxViewsList,
                requireActivity().applicationContext
            )
            handling.setViewsSelection()
        }

        // Four infants, the largest infant button.
        requireView().findViewById<TextView>(R.id.infant_four).setOnClickListener {
            paxViewsList.clear()
            // Four infants need at least 4 adults, so the total is already 8 and at most one child
            // fits.
            infantCount = 4
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.infant_zero),
                    false
                )

            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.infant_one),
                    false
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.infant_two),
                    false
                )
            )
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.infant_three),
                    false
                )
            )
            // Selection flag for the four-infant button.
            paxViewsList.add(
                FlightPaxSelectionHandling.PaxView(
                    requireView().findViewById(R.id.infant_four),
                    true
                )
            )

            // Last row handler; like the others, it is built fresh and discarded after the call.
            val handling = FlightPaxSelectionHandling(
                paxViewsList,
                requireActivity().applicationContext
            )
            handling.setViewsSelection()

        }
    }

    /**
     * Sends one analytics event named by status, which buildSearchRequest passes as
     * "flight_search". Its parameters describe the route, dates, passenger total and cabin code of
     * the request just built.
     */
    private fun sendEventToFirebase(searchRequest: FlightSearchRequest, status: String) {
        // Parameters go into a plain Bundle as the analytics logEvent call expects.
        val bundle = Bundle()
        // Fixed strings for the app version and currency, not read from the request.
        bundle.putString("appVersion", "1.1.415")
        bundle.putString("currency", "INR")
        // Throws if flightSearchDetails is null, and takes the departure date from the first leg.
        bundle.putString("start_date", searchRequest.flightSearchDetails!![0]?.beginDate)

        // Round trip is asked of FlightSearchUtils again; when true, a second leg must exist or
        // indexing at 1 throws.
        if (FlightSearchUtils(mActivity).isRoundTrip()) {
            // The return date is taken from the second leg's beginDate and sent only for round
            // trips.
            bundle.putString("end_date", searchRequest.flightSearchDetails!![1]?.beginDate)
        }

        // Origin and destination both come from the first leg only, even on a round trip.
        bundle.putString("origin", searchRequest.flightSearchDetails!![0]?.origin)
        bundle.putString("destination", searchRequest.flightSearchDetails!![0]?.destination)
        // Sends the sum of the three counts. For example, 2 adults, 1 child and 1 infant send 4.
        bundle.putInt("number_of_passengers", adultCount + childCount + infantCount)
        // Sends the numeric cabin code, not the spinner text.
        bundle.putInt("travel_class", typeOfClass)

        // mFirebaseAnalytics comes from the host BaseActivity; the event name is the status
        // argument.
        mActivity.mFirebaseAnalytics.logEvent(status, bundle)
    }
}
