// Part of the stand-in for the app's backend server: login, agency balances, user type, received
// log uploads and itinerary mails.
package standin

import com.google.gson.JsonObject
import java.time.LocalDateTime

object Accounts {
    private fun agentDetails(state: ServerState, a: AgentRecord): JsonObject {
        val acc = state.account(a.agencyId)
        return obj(
            "BotAgentName" to "", "OtherLocality" to "", "Address" to a.address, "OName" to a.agencyName,
            "SubUserType" to 0, "Flight" to true, "BusinessType" to if (a.userType == "B2B") "Travel Agent" else "Corporate",
            "Latitude" to "", "EncyptionStatus" to false,
            "GST" to a.gst?.let { obj("Address" to it.address, "CompanyName" to it.companyName, "Email" to it.email, "GSTNumber" to it.gstNumber, "Phone" to it.phone) },
            "StatementBalance" to (acc?.balance ?: 0.0).toInt(), "FName" to a.firstName, "Natureofbusiness" to "Travel",
            "Remarks" to "", "FaxNumber" to "", "MName" to "", "Telephoneno" to a.mobile, "EmailId" to a.email,
            "LName" to a.lastName, "Locality" to a.address, "RMName" to "Kiran Joshi", "City" to a.city, "Longitude" to "",
            "PineCode" to a.pinCode, "PanCardHolderName" to "${a.firstName} ${a.lastName}", "MasterCode" to a.agentCode,
            "AgentType" to a.userType, "Car" to false, "State" to a.state, "Country" to "India",
            "AgentLogo" to "${StandInServer.baseUrl}logos/${a.agentCode}.png", "UserType" to a.userType, "Hotel" to true,
            "Trains" to false, "Group" to "", "OEmail" to a.email, "Topup" to true, "AgencyId" to a.agencyId,
            "Website" to "", "ChannelId" to "B2B", "PanCardNo" to "", "RMContactNo" to "9000000001", "Employeedsr" to null,
            "Holidays" to false, "ServiceTex" to "", "Branch" to a.city, "Phone" to a.mobile, "EmployeeId" to "",
            "Dateofbirth" to "", "BookingBalance" to (acc?.bookingBalance ?: 0.0).toInt(), "Password" to "",
            "AgencyName" to a.agencyName, "MobileNo" to a.mobile, "NewPassword" to "", "Bus" to false,
            "Designation" to a.designation, "OContactNo" to a.mobile, "AgencyStatus" to if (a.active) 1 else 0,
            "ConfirmPassword" to "", "BotAgentDetail" to "", "ODepartment" to "", "Type" to a.userType,
            "AgentCode" to a.agentCode, "MasterKey" to a.agentCode, "IpAddress" to "", "AlertTitle" to "", "AlertMessage" to ""
        )
    }

    /** login: user name + password against the agents; answers the agent and balances or the Error fields. */
    fun login(state: ServerState, body: JsonObject): JsonObject {
        val user = body.str("AgencyUserId").trim()
        val password = body.str("AgencyPassword")
        fun fail(code: String, text: String) = obj(
            "AgentDetails" to null, "Error" to obj("Description" to text, "Code" to code),
            "TransactionStatus" to 0, "LoginKey" to "", "isOTPEnabled" to "false"
        )
        if (user.isEmpty() || password.isEmpty()) return fail("E400", "Please enter user name and password.")
        val agent = StandInAgents.all.firstOrNull { it.userName.equals(user, true) }
            ?: return fail("E401", "Invalid user name or password.")
        if (agent.password != password) return fail("E401", "Invalid user name or password.")
        if (!agent.active) return fail("E403", "Your account is inactive. Please contact your relationship manager.")
        return obj(
            "AgentDetails" to agentDetails(state, agent), "Error" to null, "TransactionStatus" to 1,
            "LoginKey" to "LK-${agent.agencyId}-${System.currentTimeMillis()}", "isOTPEnabled" to "false"
        )
    }

    /** getBookingBalance: the agency's current balances (BookingBalance null when the agent is unknown). */
    fun bookingBalance(state: ServerState, body: JsonObject): JsonObject {
        val acc = state.accountFor(body)
        if (acc == null) return obj("BookingBalance" to null, "StatementBalance" to 0, "AgencyStatus" to 0, "Data" to emptyList<Any>())
        val a = acc.agent
        return obj(
            "Address" to a.address, "AgencyId" to a.agencyId, "AgencyName" to a.agencyName, "AgencyStatus" to if (a.active) 1 else 0,
            "AgentCode" to a.agentCode, "AgentLogo" to "", "AgentType" to a.userType, "BookingBalance" to acc.bookingBalance.toInt(),
            "BotAgentDetail" to null, "BotAgentName" to null, "Branch" to a.city, "Bus" to false, "BusinessType" to null,
            "Car" to false, "ChannelId" to "B2B", "City" to a.city, "ConfirmPassword" to null, "Country" to "India",
            "Data" to emptyList<Any>(), "Dateofbirth" to null, "Designation" to a.designation, "EmailId" to a.email,
            "EmployeeId" to null, "Employeedsr" to null, "EncyptionStatus" to false, "FName" to a.firstName, "FaxNumber" to null,
            "Flight" to true, "Group" to null, "GstDetails" to (a.gst?.gstNumber ?: ""), "Holidays" to false, "Hotel" to true,
            "IpAddress" to null, "LName" to a.lastName, "Latitude" to null, "Locality" to a.address, "Longitude" to null,
            "MName" to null, "MasterCode" to a.agentCode, "MasterKey" to a.agentCode, "MobileNo" to a.mobile,
            "Natureofbusiness" to null, "NewPassword" to null, "OContactNo" to null, "ODepartment" to null, "OEmail" to null,
            "OName" to a.agencyName, "OtherLocality" to null, "PanCardHolderName" to null, "PanCardNo" to null, "Password" to null,
            "Phone" to a.mobile, "PineCode" to a.pinCode, "RMContactNo" to null, "RMName" to null, "Remarks" to null,
            "ServiceTex" to null, "State" to a.state, "StatementBalance" to acc.balance.toInt(), "SubMenuAccessDetails" to "",
            "SubUserType" to 0, "Telephoneno" to a.mobile, "Topup" to true, "Trains" to false, "Type" to a.userType,
            "UserType" to a.userType, "Website" to null
        )
    }

    /** getUserType: the user's type from the agents data. */
    fun userType(state: ServerState, body: JsonObject): JsonObject {
        val agent = StandInAgents.find(body.str("UserName"), body.str("AgencyId"))
        if (agent == null || (body.str("Password").isNotEmpty() && body.str("Password") != agent.password))
            return obj("Status" to false, "UserType" to "", "UserTypeId" to 0, "Message" to "User not found")
        return obj(
            "Status" to true, "UserType" to agent.userType, "UserTypeId" to if (agent.userType == "B2B") 1 else 2,
            "SubUserType" to 0, "AgencyId" to agent.agencyId, "AgentCode" to agent.agentCode, "Message" to ""
        )
    }

    /** sendLogData: keeps what it received. */
    fun receiveLog(state: ServerState, body: JsonObject): JsonObject {
        state.logs.add(LogRecord(LocalDateTime.now(), body))
        return obj("Status" to true, "Message" to "Log received", "Count" to state.logs.size)
    }

    private val emailRegex = Regex("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$")

    fun isEmail(s: String) = emailRegex.matches(s.trim())

    /** sendMail: valid addresses and at least one itinerary → kept and answered true; else false. */
    fun sendMail(state: ServerState, body: JsonObject): com.google.gson.JsonElement {
        val to = body.strings("To").map { it.trim() }.filter { it.isNotEmpty() }
        val cc = body.strings("CC").map { it.trim() }.filter { it.isNotEmpty() }
        val bcc = body.strings("BCC").map { it.trim() }.filter { it.isNotEmpty() }
        val sectors = body.objects("Sectors")
        if (to.isEmpty() || (to + cc + bcc).any { !isEmail(it) } || sectors.isEmpty()) return jsonOf(false)
        val text = buildString {
            append("Flight options\n")
            sectors.forEachIndexed { i, s ->
                append("${i + 1}. ${s.str("FlightName")} ${s.str("FlightCode")}-${s.str("FlightNumber")}  ")
                append("${s.str("DeptCity")} (${s.str("DepCityCode")}) ${s.str("DeptDate")} ${s.str("DepTime")} -> ")
                append("${s.str("ArrCity")} (${s.str("ArrCityCode")}) ${s.str("ArrDate")} ${s.str("ArrTime")}  ")
                append("${s.str("Duration")}, ${s.str("Stop")}, Rs ${s.str("TotalPrice")}\n")
            }
        }
        // No mail is sent here: it is only kept in state.mails and written to the server log
        // before true is answered.
        state.mails.add(MailRecord(LocalDateTime.now(), body.str("From"), to, cc, bcc, sectors, text))
        StandInServer.log("mail from ${body.str("From")} to ${to.joinToString()} (${sectors.size} itineraries)")
        return jsonOf(true)
    }
}
