// Part of the stand-in for the app's backend server: the agents it knows (user names, passwords,
// agency details, credit limits) and their seed ledger entries.
package standin

data class AgentGst(val gstNumber: String, val companyName: String, val email: String, val phone: String, val address: String)

data class AgentRecord(
    val userName: String,
    val password: String,
    val agencyId: String,
    val agentCode: String,
    val agencyName: String,
    val firstName: String,
    val lastName: String,
    val email: String,
    val mobile: String,
    val address: String,
    val city: String,
    val state: String,
    val pinCode: String,
    /** "B2B" for travel agents, "Corporate" for corporate users (the app compares these exactly). */
    val userType: String,
    val designation: String,
    /** Added to the ledger balance to give the booking balance. */
    val creditLimit: Int,
    val gst: AgentGst?,
    val active: Boolean = true,
    /** Seed ledger: (days before today, type, amount, remarks). Amounts are credits to the account. */
    val seedDeposits: List<Triple<Int, String, Int>> = emptyList()
)

object StandInAgents {
    /** Shared password of the shipped agents. */
    const val PASSWORD = "Agent@123"

    val all: List<AgentRecord> = listOf(
        AgentRecord(
            userName = "skyline@agents.test", password = PASSWORD, agencyId = "AG1001", agentCode = "SKY001",
            agencyName = "Skyline Travels", firstName = "Rohan", lastName = "Mehta", email = "skyline@agents.test",
            mobile = "9810012345", address = "14 Connaught Place", city = "New Delhi", state = "Delhi", pinCode = "110001",
            userType = "B2B", designation = "Owner", creditLimit = 25000,
            gst = AgentGst("07AAACS1234F1Z5", "Skyline Travels Pvt Ltd", "accounts@skyline.test", "01123456789", "14 Connaught Place, New Delhi"),
            seedDeposits = listOf(Triple(60, "Deposit", 150000), Triple(35, "Deposit", 50000), Triple(12, "Credit", 5000))
        ),
        AgentRecord(
            userName = "coastal@agents.test", password = PASSWORD, agencyId = "AG1002", agentCode = "CST002",
            agencyName = "Coastal Holidays", firstName = "Anita", lastName = "Fernandes", email = "coastal@agents.test",
            mobile = "9822098220", address = "Panjim Market Road", city = "Goa", state = "Goa", pinCode = "403001",
            userType = "B2B", designation = "Manager", creditLimit = 0, gst = null,
            // A small balance: enough to look around, not enough for most bookings
            seedDeposits = listOf(Triple(20, "Deposit", 3000))
        ),
        AgentRecord(
            userName = "travel.desk@corp.test", password = PASSWORD, agencyId = "CP2001", agentCode = "CORP2001",
            agencyName = "Acme Industries Travel Desk", firstName = "Vikram", lastName = "Rao", email = "travel.desk@corp.test",
            mobile = "9900099000", address = "Whitefield Main Road", city = "Bengaluru", state = "Karnataka", pinCode = "560066",
            userType = "Corporate", designation = "Travel Coordinator", creditLimit = 100000,
            gst = AgentGst("29AABCA9876K1Z2", "Acme Industries Ltd", "finance@corp.test", "08040404040", "Whitefield, Bengaluru"),
            seedDeposits = listOf(Triple(45, "Deposit", 200000))
        ),
        AgentRecord(
            userName = "suspended@agents.test", password = PASSWORD, agencyId = "AG1003", agentCode = "SUS003",
            agencyName = "Dormant Tours", firstName = "Sunil", lastName = "Kapoor", email = "suspended@agents.test",
            mobile = "9811111111", address = "Karol Bagh", city = "New Delhi", state = "Delhi", pinCode = "110005",
            userType = "B2B", designation = "Owner", creditLimit = 0, gst = null, active = false,
            seedDeposits = listOf(Triple(90, "Deposit", 10000))
        )
    )

    /** Finds the agent a request's authentication names: agency id, agent code, user name or e-mail. */
    fun find(vararg keys: String): AgentRecord? {
        for (k in keys) {
            if (k.isBlank()) continue
            all.firstOrNull {
                it.agencyId.equals(k, true) || it.agentCode.equals(k, true) ||
                    it.userName.equals(k, true) || it.email.equals(k, true)
            }?.let { return it }
        }
        return null
    }
}
