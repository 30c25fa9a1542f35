// Part of the stand-in for the app's backend server: the app configuration (GET /configuration)
// and the small portal pages it points at (agent and corporate portals, terms, privacy, insurance).
package standin

import com.google.gson.JsonObject

/** Settings the stand-in answers in /configuration and also obeys itself (e.g. the OTP rule). */
object StandInConfig {
    @Volatile
    var transactionOtp: Boolean = true

    @Volatile
    var insufficientBalanceMsg: String = "Insufficient balance in your account. Please top up your deposit to complete this booking."

    const val OTP_ALERT = "Enter the 6 digit OTP sent to your registered mobile number"
    const val AIRLINES = "All Airlines,IndiGo,Air India,SpiceJet,Vistara"
    const val APP_VERSION = "1.1.4"
}

object Portal {
    fun configuration(): JsonObject {
        val base = StandInServer.baseUrl
        return obj(
            "OTPAlertMsg" to StandInConfig.OTP_ALERT,
            "PolicyURL" to "${base}portal/privacy",
            "TermCondition" to "${base}portal/terms",
            "isPaymentReprice" to true,
            "isReviewReprice" to true,
            "Error" to obj("ErrorMessage" to obj("Code" to "", "Text" to "")),
            "appAlert" to "",
            "IntInsuranceUrl" to "${base}portal/insurance-international",
            "IsIntInsurance" to true,
            "AppVersion" to StandInConfig.APP_VERSION,
            "isTransactionOTP" to StandInConfig.transactionOtp,
            "InsufficientBalanceMsg" to StandInConfig.insufficientBalanceMsg,
            "isTravellerReprice" to true,
            "isAppError" to false,
            "AirlinesName" to StandInConfig.AIRLINES,
            "IsForceUpdate" to false,
            "LoginAlertMessage" to "",
            "LoginAlertTitle" to "",
            "InsuranceUrl" to "${base}portal/insurance",
            "isInsuranceEnabled" to true,
            "agentUrl" to "${base}portal/agents",
            "corporateUrl" to "${base}portal/corporate"
        )
    }

    private fun page(title: String, body: String) = Reply.html(
        "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">" +
            "<title>$title</title><style>body{font-family:sans-serif;margin:16px;color:#222}h1{color:#005c87;font-size:22px}" +
            "a.btn{display:inline-block;background:#005c87;color:#fff;padding:10px 16px;border-radius:4px;text-decoration:none;margin:4px 0}" +
            "li{margin:4px 0}</style></head><body><h1>$title</h1>$body</body></html>"
    )

    fun page(path: String): Reply {
        val base = StandInServer.baseUrl
        return when (path.lowercase().trimEnd('/')) {
            "agents" -> page(
                "Travel Agent Portal",
                "<p>Book flights and hotels for your customers at agent fares, track bookings and manage your deposit.</p>" +
                    "<ul><li>Instant ticketing on IndiGo, Air India, SpiceJet and Vistara</li><li>Hotels across India and abroad</li>" +
                    "<li>Agency statement and invoices</li></ul>" +
                    "<p><a class=\"btn\" href=\"${base}portal/signup?type=agent\">Register your agency</a></p>" +
                    "<p>Already registered? Sign in from the app with your agency user id.</p>"
            )
            "corporate" -> page(
                "Corporate Travel Portal",
                "<p>One travel desk for your company: policy-compliant booking, consolidated invoices and GST credit.</p>" +
                    "<ul><li>Corporate fares with free changes</li><li>Monthly credit billing</li><li>Traveller approvals</li></ul>" +
                    "<p><a class=\"btn\" href=\"${base}portal/signup?type=corporate\">Register your company</a></p>"
            )
            "signup" -> page(
                "Sign Up",
                "<form><p>Agency or company name<br><input name=\"name\"></p><p>E-mail<br><input name=\"email\" type=\"email\"></p>" +
                    "<p>Mobile<br><input name=\"mobile\" type=\"tel\"></p><p><button type=\"button\">Submit</button></p></form>"
            )
            "terms" -> page(
                "Terms and Conditions",
                "<ol><li>Fares are confirmed only after ticketing.</li><li>Airline cancellation and change fees apply as per the fare rules, plus the agency fee.</li>" +
                    "<li>Names must match the travellers' photo identity (passport for international travel).</li>" +
                    "<li>The booking amount is debited from the agency deposit at the time of booking.</li></ol>"
            )
            "privacy" -> page(
                "Privacy Policy",
                "<p>Traveller details are used only to make and service bookings, and are shared only with the airline or hotel concerned.</p>"
            )
            "insurance" -> page(
                "Travel Insurance (Domestic)",
                "<p>Rs ${StandInInsurance.perDay(false)} per passenger per day. Covers trip delay and cancellation, baggage loss and accidental medical expenses.</p>"
            )
            "insurance-international" -> page(
                "Travel Insurance (International)",
                "<p>Rs ${StandInInsurance.perDay(true)} per passenger per day. Covers overseas medical emergencies, passport loss, baggage delay and trip cancellation.</p>"
            )
            "" -> page(
                "Travel Portal",
                "<ul><li><a href=\"${base}portal/agents\">Travel agents</a></li><li><a href=\"${base}portal/corporate\">Corporates</a></li>" +
                    "<li><a href=\"${base}portal/terms\">Terms and conditions</a></li><li><a href=\"${base}portal/privacy\">Privacy policy</a></li></ul>"
            )
            else -> Reply.html("<html><body><h1>Not found</h1></body></html>", 404)
        }
    }
}
