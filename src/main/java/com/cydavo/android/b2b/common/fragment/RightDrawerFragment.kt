/*
 * Hosts the right-side drawer panel that shows the agent's balances, help line and agency details,
 * and offers close and logout actions. onCreateView inflates the layout, and onViewCreated binds
 * the text views and click handlers. The host activity must then call init with the drawer,
 * toolbar and login data, because init stores the DrawerLayout those handlers use and fills the
 * views bound earlier. setAccountDetail can be called again later to refresh the balances. Logout
 * asks for confirmation, clears stored login preferences and restarts the task at the login
 * screen.
 */
package com.cydavo.android.b2b.common.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import com.cydavo.android.b2b.R
import com.cydavo.android.b2b.account.LoginActivity
import com.cydavo.android.b2b.account.beans.LoginResponse
import com.cydavo.android.b2b.common.utils.EMTUtils
import com.cydavo.android.b2b.common.utils.Kreference
import com.cydavo.android.b2b.flight.utils.FlightSearchUtils

class RightDrawerFragment : Fragment() {
    private var containerView: View? = null
    private var mDrawerLayout: DrawerLayout? = null
    var tvHelpLineNo: TextView? = null
    var tvAgentDetail: TextView? = null
    var tvAccountBalance: TextView? = null
    var tvStatementBalance: TextView? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.layout_right_drawer, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tvHelpLineNo = view.findViewById(R.id.tvHelpLineNo)
        tvAgentDetail = view.findViewById(R.id.tvAgentDetail)
        tvAccountBalance = view.findViewById(R.id.tvAccountBalance)
        tvStatementBalance = view.findViewById(R.id.tvStatementBalance)

        // Both handlers act through mDrawerLayout, which stays null until init runs, so taps
        // before then do nothing.
        requireView().findViewById<RelativeLayout>(R.id.imgCloseDrawer)
            .setOnClickListener {
                mDrawerLayout?.closeDrawer(GravityCompat.END)
            }
        requireView().findViewById<LinearLayout>(R.id.layoutLogout).setOnClickListener {
            // The drawer is closed before the confirmation dialog appears.
            mDrawerLayout?.closeDrawer(Gravity.END)
            showLogoutDialog()

        }
    }

    fun init(fragmentId: Int, drawerLayout: DrawerLayout, toolbar: Toolbar, loginResponse: LoginResponse) {
        // The id is looked up in the activity's view hierarchy, not in this fragment's view.
        this.containerView = requireActivity().findViewById(fragmentId)
        this.mDrawerLayout = drawerLayout
        val drawerToggle: ActionBarDrawerToggle =
            object : ActionBarDrawerToggle(activity, mDrawerLayout, toolbar,
                R.string.drawer_open,
                R.string.drawer_close
            ) {
                override fun onDrawerOpened(drawerView: View) {
                    super.onDrawerOpened(drawerView)
                    activity!!.invalidateOptionsMenu()
                }

                override fun onDrawerClosed(drawerView: View) {
                    super.onDrawerClosed(drawerView)
                    activity!!.invalidateOptionsMenu()
                }

                // slideOffset runs from 0 when closed to 1 when open, so alpha moves from 1 to
                // 0.5; halfway open, 0.5 gives 0.75.
                override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                    super.onDrawerSlide(drawerView, slideOffset)
                    // Fade the toolbar to half opacity as the drawer opens
                    toolbar.alpha = 1 - slideOffset / 2
                }
            }
        // With the hamburger indicator off, the toggle still receives drawer events for the
        // callbacks above.
        drawerToggle.isDrawerIndicatorEnabled = false
        mDrawerLayout?.addDrawerListener(drawerToggle)
        // syncState is posted so it runs after layout, once the drawer's open or closed state is
        // known.
        mDrawerLayout?.post { drawerToggle.syncState() }

        setAccountDetail(loginResponse)
        // The user type comes from the login detail read through FlightSearchUtils, not from the
        // loginResponse argument. "B2B" users get a different help line and have the designation
        // appended to the agency details.
        if (FlightSearchUtils(activity as Activity).loginDetail.agentDetails.userType=="B2B")
        {
            tvHelpLineNo!!.text = "Call us: 000-55501001"
            tvAgentDetail!!.text = "${loginResponse.agentDetails.agencyName} [${loginResponse.agentDetails.agentCode}] [${loginResponse.agentDetails.agencyId}] [${loginResponse.agentDetails.designation}]"
        }
        else{
            tvHelpLineNo!!.text = "Call us: 000-55501002"
            tvAgentDetail!!.text = "${loginResponse.agentDetails.agencyName} [${loginResponse.agentDetails.agentCode}] [${loginResponse.agentDetails.agencyId}]"
        }
    }

    fun setAccountDetail(loginResponse: LoginResponse) {
        tvAccountBalance!!.text = requireActivity().getString(
            R.string.amount,
            EMTUtils.formatAmount(loginResponse.agentDetails.bookingBalance.toDouble())
        )
        tvStatementBalance!!.text = requireActivity().getString(
            R.string.amount,
            EMTUtils.formatAmount(loginResponse.agentDetails.statementBalance.toDouble())
        )
    }

    private fun clearRememberMe() {
        // Clearing is skipped when the fragment is detached. Otherwise it resets the logged-in
        // flag and empties the stored login detail.
        if (activity != null) {
            Kreference.set(requireActivity().applicationContext, "logged_in", false)
            Kreference.set(requireActivity().applicationContext, "login_detail", "")
        }
    }

    private fun showLogoutDialog() {

        val alertDialog = AlertDialog.Builder(activity as AppCompatActivity)
        alertDialog.setTitle("Logout Confirmation")
        alertDialog.setMessage("Are you sure you want to logout?")
        // Back and outside taps cannot dismiss the dialog, so only the two buttons close it.
        alertDialog.setCancelable(false)
        alertDialog.setPositiveButton("YES") { dialog, _ ->
            dialog.dismiss()
            clearRememberMe()
            val intent = Intent(activity, LoginActivity::class.java)
            // CLEAR_TASK together with NEW_TASK removes the existing activities, so Back cannot
            // return to the signed-in screens.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            (activity as AppCompatActivity).startActivity(intent)
            (activity as AppCompatActivity).overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right)

        }
        alertDialog.setNegativeButton("No") { dialog, _ -> dialog.dismiss() }
        alertDialog.create().show()

    }

}
