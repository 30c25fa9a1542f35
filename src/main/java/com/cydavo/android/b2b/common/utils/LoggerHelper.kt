/*
 * Builds a flight analysis log request from the state the given activity holds at call time and
 * posts it through the application's logger service. sendData passes its arguments to getRequest.
 * getRequest groups the log type, then either sends the caller's data unchanged or sends an XML
 * string built by getComData, and adds agent, device and trace fields. getComData fills the
 * #token# placeholders in loggerXML. It reads fare, leg and return-flight details from
 * mRepriceModelData only for the AirPricing and AirTransaction request types. The upload runs on
 * the io scheduler, and its result and any error are both ignored.
 */
package com.cydavo.android.b2b.common.utils

import android.provider.Settings
import android.util.Log

import com.cydavo.android.b2b.common.activity.BaseActivity
import com.cydavo.android.b2b.common.beans.LoggerRequestBean
import com.cydavo.android.b2b.flight.utils.FlightSearchUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

class LoggerHelper(val activity: BaseActivity) {
    /**
     * The subscribe call gets two empty callbacks, so a failed upload leaves no trace. Log.d
     * prints the toString of the Disposable that subscribe returns, not the server response.
     */
    fun sendData(requestType: String, logType: Int, reqTime: Long, resTime: Long, data: String) {
        Log.d(
            "logger api",
            activity.mApplication.loggerService.sendLogData(getRequest(requestType, logType, reqTime, resTime, data))
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe({ }, { }).toString()
        )
    }

    // Analysis template; the #...# tokens are filled in by getComData
    private var loggerXML = "<?xml version=\"1.0\" encoding=\"utf-16\"?><FlightAnalysis xmlns:xsi=\"http://www.w3" +
            ".org/2001/XMLSchema-instance\" " +
            "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" ReqTime=\"#reqTime#\" ResTime=\"#resTime#\" TotalResTime=\"#totalResTime#\" Origin=\"#origin#\"" +
            " Destination=\"#destination#\" Adults=\"#adults#\" Childs=\"#childs#\" Infants=\"#infants#\" " +
            "Cabin=\"#cabin#\" TripType=\"#tripType#\" ReqType=\"#reqType#\" IsCache=\"#isCache#\" UserName=\"#userName#\" " +
            "IsDomestic=\"#isDomestic#\" SaveSessionStatus=\"#saveSessionStatus#\" SegmentsCount=\"#segmentsCount#\" " +
            "IPAdress=\"#IPAdress#\" DepDate=\"#depDate#\" ArrDate=\"#arrDate#\" AppVersion=\"#appVersion#\" DeviceId=\"#deviceId#\" " +
            "MobileNo=\"#mobileNo#\" EmailId=\"#emailId#\" ReqFare=\"#reqFare#\" ResFare=\"#resFare#\" LowestFare=\"#lowestFare#\""+
            " TransactionId=\"#TransactionId#\" Mode=\"#mode#\"  TraceId=\"#TraceId#\" AirpricePosition=\"#AirpricePosition#\" vid=\"#vid#\" " +
            "IsOneWay=\"#IsOneWay#\" UserID=\"#UserID#\" URL=\"#URL#\" Browser=\"#Browser#\" AirlineCode=\"#airlineCode#\" AgentCode=\"#agentCode#\" " +
            "ReturnDepartureDate=\"#returnDepartureDate#\" ReturnArrivalDate=\"#returnArrivalDate#\" ReturnAirlineCode=\"#returnAirlineCode#\" " +
            "ReturnFlightNumber=\"#returnFlightNumber#\" ReturnDepTime=\"#returnDepTime#\" ReturnArrTime=\"#returnArrTime#\" " +
            "DepTime=\"#depTime#\" ArrTime=\"#arrTime#\"/>"

    /**
     * Every read runs inside one try, including the call to getComData with its many !!
     * dereferences. Any exception, such as a null field or an index out of range, is caught. In
     * that case an empty LoggerRequestBean is returned, and sendData still posts it.
     */
    private fun getRequest(requestType: String, logType: Int, reqTime: Long, resTime: Long, data: String): LoggerRequestBean {
        return try {
            val bean = LoggerRequestBean()

            // Incoming log types are grouped in pairs: 8 or 9 becomes 10, 2 or 3 becomes 4, and 5
            // or 6 becomes 7. Any other value leaves bean.logType as LoggerRequestBean sets it.
            // getComData still receives the original logType. For example, a logType of 3 is sent
            // as 4, but it still triggers the segment count in the XML.
            if (logType == 8 || logType == 9) {
                bean.logType = 10
            }

            if (logType == 2 || logType == 3) {
                bean.logType = 4
            }
            if (logType == 5 || logType == 6) {
                bean.logType = 7
            }
            // Only log type 1 forwards the caller's data. Every other type ignores data and sends
            // the generated analysis XML instead.
            if (logType == 1) bean.data = data
            else bean.data = getComData(requestType, logType, reqTime, resTime)

            bean.airpricePosition =
                if (requestType == "AirPricing") activity.mSearchRequest.airpricePosition.toString() else ""
            // transactionId is assigned only for AirTransaction requests whose transaction
            // response carries an id. In all other cases the bean keeps its own value.
            if (requestType == "AirTransaction" && activity.mFlightTransactionResponse != null &&
                activity.mFlightTransactionResponse?.transactionId != null
            )
                bean.transactionId = activity.mFlightTransactionResponse?.transactionId!!
            bean.browser = "Android B2B"
            bean.customerId = FlightSearchUtils(activity).loginDetail.agentDetails.emailId
            // ANDROID_ID is the per-device identifier taken from Settings.Secure. The same value
            // is written again into the XML as DeviceId.
            bean.deviceId = Settings.Secure.getString(activity.contentResolver, Settings.Secure.ANDROID_ID)
            bean.exceptionType = 0
            bean.IPAddress = EMTUtils.getIPAddress()
            bean.mobileNumber = FlightSearchUtils(activity).loginDetail.agentDetails.mobileNo
            bean.password = "<LOGGER_PASSWORD>"
            bean.productType = 1
            // reqResName reads "origin - destination - beginDate - traceId", using the first
            // search detail. If that first entry is null, the safe calls yield null, and
            // StringBuilder appends the text "null" in its place. If flightSearchDetail itself is
            // null, the !! throws and the empty-bean fallback applies.
            bean.reqResName = StringBuilder().append(FlightSearchUtils(activity).flightSearchDetail!![0]?.origin)
                .append(" - ")
                .append(FlightSearchUtils(activity).flightSearchDetail!![0]?.destination).append(" - ")
                .append(FlightSearchUtils(activity).flightSearchDetail!![0]?.beginDate).append(" - ")
                .append(activity.mSearchRequest.traceId).toString()
            bean.userName = "B2BAndroid"
            // userType is 2 when the agent's user type equals "B2B", and 3 for any other value,
            // including null.
            bean.userType =
                if (FlightSearchUtils(activity).loginDetail.agentDetails.userType.equals("B2B")) 2 else 3
            bean.version = "1.1.4 - 15"
            bean.traceId = activity.mSearchRequest.traceId
            bean
        } catch (e: Exception) {
            LoggerRequestBean()
        }
    }

    /**
     * Produces the analysis XML by chained replacements on loggerXML. This method has no catch of
     * its own, so a missing search, reprice or login field throws back into getRequest.
     */
    private fun getComData(requestType: String, logType: Int, reqTime: Long, resTime: Long): String {

        val tripType = if (FlightSearchUtils(activity).isRoundTrip) "RoundTrip" else "Oneway"
        // The return-flight fields stay empty unless the search is a round trip and the request
        // type is AirPricing or AirTransaction. In that case they are filled from
        // mRepriceModelData just below.
        var returnDepartureDate = ""
        var returnArrivalDate = ""
        var returnAirlineCode = ""
        var returnFlightNumber = ""
        var returnDepTime = ""
        var returnArrTime = ""

        if ((requestType == "AirPricing" || requestType == "AirTransaction")
            && FlightSearchUtils(activity).isRoundTrip
        ) {
            // The two branches locate the return leg differently. For international round trips,
            // the return is bond 1 of segment 0. For domestic round trips, the return is bond 0 of
            // segment 1. In both, departure values come from leg 0 and arrival values from the
            // last leg. For example, a bond with 3 legs takes its arrival date and time from index
            // 2.
            if (FlightSearchUtils(activity).isInternationalTrip) {
                returnDepartureDate = activity.mRepriceModelData.segment!![0]!!.bonds!![1]!!.legs!![0]!!.departureDate!!
                returnArrivalDate = activity.mRepriceModelData.segment!![0]!!.bonds!![1]!!.legs!![activity.mRepriceModelData.segment!![0].bonds!![1]!!.legs!!.size -1]!!.arrivalDate!!
                returnAirlineCode = activity.mRepriceModelData.segment!![0]!!.bonds!![1]!!.legs!![0]!!.airlineName!!
                returnFlightNumber = activity.mRepriceModelData.segment!![0]!!.bonds!![1]!!.legs!![0]!!.flightNumber!!
                returnDepTime = activity.mRepriceModelData.segment!![0]!!.bonds!![1]!!.legs!![0]!!.departureTime!!
                returnArrTime = activity.mRepriceModelData.segment!![0]!!.bonds!![1]!!.legs!![activity.mRepriceModelData.segment!![0].bonds!![1]!!.legs!!.size -1]!!.arrivalTime!!
            } else {
                returnDepartureDate = activity.mRepriceModelData.segment!![1]!!.bonds!![0]!!.legs!![0]!!.departureDate!!
                returnArrivalDate = activity.mRepriceModelData.segment!![1]!!.bonds!![0]!!.legs!![activity.mRepriceModelData.segment!![1].bonds!![0]!!.legs!!.size -1]!!.arrivalDate!!
                returnAirlineCode = activity.mRepriceModelData.segment!![1]!!.bonds!![0]!!.legs!![0]!!.airlineName!!
                returnFlightNumber = activity.mRepriceModelData.segment!![1]!!.bonds!![0]!!.legs!![0]!!.flightNumber!!
                returnDepTime = activity.mRepriceModelData.segment!![1]!!.bonds!![0]!!.legs!![0]!!.departureTime!!
                returnArrTime = activity.mRepriceModelData.segment!![1]!!.bonds!![0]!!.legs!![activity.mRepriceModelData.segment!![1].bonds!![0]!!.legs!!.size -1]!!.arrivalTime!!
            }
        }
        // Each replace substitutes every occurrence of its token. reqTime is formatted as
        // "yyyy-MM-dd HH:mm:ss". When resTime is 0 or less, ResTime and TotalResTime are both "0".
        // Otherwise TotalResTime is resTime minus reqTime in milliseconds, because converting
        // milliseconds to milliseconds leaves the value unchanged. For example, reqTime 1000 and
        // resTime 3500 give 2500. SegmentsCount is non-zero only for logType 3 when the first
        // journey of mFlightResponse has segments. ReqFare and ResFare both receive the same
        // getFlightTotalAmount value.
        val analysisXml = loggerXML
            .replace(
                "#reqTime#", EMTUtils.parseMilisecondsInDateTime(
                "yyyy-MM-dd HH:mm:ss", reqTime
            )
            )
            .replace(
                "#resTime#",
                (if (resTime > 0) EMTUtils.parseMilisecondsInDateTime(
                    "yyyy-MM-dd HH:mm:ss",
                    resTime
                ) else 0).toString()
            )
            .replace(
                "#totalResTime#",
                (if (resTime > 0) TimeUnit.MILLISECONDS.toMillis(resTime - reqTime) else 0).toString()
            )
            .replace("#origin#", activity.mSearchRequest.flightSearchDetails!![0]!!.origin!!)
            .replace("#destination#", activity.mSearchRequest.flightSearchDetails!![0]!!.destination!!)
            .replace("#adults#", activity.mSearchRequest.adults.toString())
            .replace("#childs#", activity.mSearchRequest.childs.toString())
            .replace("#infants#", activity.mSearchRequest.infants.toString())
            .replace("#cabin#", activity.mSearchRequest.cabin.toString())
            .replace("#tripType#", tripType)
            .replace("#reqType#", requestType)
            .replace("#isCache#", "true")
            .replace("#userName#", "B2BAndroid")
            .replace("#isDomestic#", (!activity.isInternational).toString())
            .replace("#saveSessionStatus#", "false")
            .replace("#segmentsCount#",
                (if (logType == 3 && activity.mFlightResponse != null && activity.mFlightResponse?.journeys != null && activity.mFlightResponse?.journeys?.size!! > 0 &&
                    activity.mFlightResponse?.journeys?.get(0)!!.segments != null
                ) activity.mFlightResponse?.journeys?.get(0)?.segments?.size else 0).toString())
            .replace("#IPAdress#", EMTUtils.getIPAddress())
            .replace("#depDate#", activity.mSearchRequest.flightSearchDetails!![0]!!.beginDate!!)
            .replace("#arrDate#",
                if (requestType == "AirPricing" || requestType == "AirTransaction") activity.mRepriceModelData.segment!![0]!!.bonds!![0]!!.legs!![activity.mRepriceModelData.segment!![0]!!.bonds!![0]!!.legs!!.size -1]!!.arrivalDate!!
                else "")
            .replace("#appVersion#", "1.1.4")
            .replace("#deviceId#", Settings.Secure.getString(activity.contentResolver, Settings.Secure.ANDROID_ID))
            .replace("#mobileNo#", FlightSearchUtils(activity).loginDetail.agentDetails.mobileNo)
            .replace("#emailId#", FlightSearchUtils(activity).loginDetail.agentDetails.emailId)
            .replace("#reqFare#",
                if (requestType == "AirPricing" || requestType == "AirTransaction") activity.getFlightTotalAmount(
                    activity.mRepriceModelData
                ).toString() else "")
            .replace("#resFare#",
                if (requestType == "AirPricing" || requestType == "AirTransaction") activity.getFlightTotalAmount(
                    activity.mRepriceModelData
                ).toString() else "")
            .replace("#lowestFare#", "")
            .replace("#AirpricePosition#",
                if (requestType == "AirPricing") activity.mSearchRequest.airpricePosition
                    .toString() else "")
            .replace("#mode#", "")
            .replace("#TraceId#", activity.mSearchRequest.traceId)
            .replace("#vid#", "")
            .replace("#TransactionId#",
                (if (requestType == "AirTransaction" && activity.mFlightTransactionResponse != null && activity.mFlightTransactionResponse?.transactionId != null) activity.mFlightTransactionResponse?.transactionId else "").toString())
            .replace("#IsOneWay#", (!FlightSearchUtils(activity).isRoundTrip).toString())
            .replace("#UserID#", FlightSearchUtils(activity).loginDetail.agentDetails.emailId)
            .replace("#URL#", "")
            .replace("#Browser#", "Android B2B")
            .replace("#airlineCode#",
                if (requestType == "AirPricing" || requestType == "AirTransaction") activity.mRepriceModelData.segment!![0]!!.bonds!![0]!!.legs!![0]!!.airlineName!!
                else "")
            .replace("#agentCode#", FlightSearchUtils(activity).loginDetail.agentDetails.agencyId!!)
            .replace("#returnDepartureDate#", returnDepartureDate)
            .replace("#returnArrivalDate#", returnArrivalDate)
            .replace("#returnAirlineCode#", returnAirlineCode)
            .replace("#returnFlightNumber#", returnFlightNumber)
            .replace("#returnDepTime#", returnDepTime)
            .replace("#returnArrTime#", returnArrTime)
            .replace("#depTime#",
                if (requestType == "AirPricing" || requestType == "AirTransaction") activity.mRepriceModelData.segment!![0]!!.bonds!![0]!!.legs!![0]!!.departureTime!!
                else "")
            .replace("#arrTime#",
                if (requestType == "AirPricing" || requestType == "AirTransaction") activity.mRepriceModelData.segment!![0]!!.bonds!![0]!!.legs!![activity.mRepriceModelData.segment!![0].bonds!![0]!!.legs!!.size -1]!!.arrivalTime!!
                else "")
        // Every backslash is removed from the finished XML, including any that came in through
        // substituted values such as names or dates.
        return analysisXml.replace("\\", "")
    }

}
