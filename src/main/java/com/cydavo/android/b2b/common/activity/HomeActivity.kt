/*
 * Home screen that hosts a left and a right navigation drawer, opens other screens from drawer
 * choices, shows app update dialogs and refreshes the agent's balances whenever it resumes. The
 * login data arrives once in onCreate under "login_detail" and is the one object handed to the
 * right drawer and forwarded to every screen it opens. A balance refresh writes the new figures
 * into that same object, saves it as JSON and pushes it back to the right drawer. Setup order
 * matters because both drawers use the toolbar and app bar found by initToolbar. Balance requests
 * are held in a CompositeDisposable that is disposed in onDestroy.
 */
package com.cydavo.android.b2b.common.activity

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout

import com.cydavo.android.b2b.EMTApplication
import com.cydavo.android.b2b.R
import com.cydavo.android.b2b.account.beans.LoginResponse
import com.cydavo.android.b2b.booking.activity.FlightBookingList
import com.cydavo.android.b2b.booking.statement.AgencyStatementActivity
import com.cydavo.android.b2b.common.fragment.LeftDrawerFragment
import com.cydavo.android.b2b.common.fragment.RightDrawerFragment
import com.cydavo.android.b2b.common.listener.FragmentDrawerListener
import com.cydavo.android.b2b.common.utils.AppUpdate
import com.cydavo.android.b2b.common.utils.AppUpdateChecker
import com.cydavo.android.b2b.common.utils.EMTUtils
import com.cydavo.android.b2b.common.utils.Kreference
import com.cydavo.android.b2b.flight.utils.FlightSearchUtils
import com.google.android.material.appbar.AppBarLayout

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Acts both as the drawer item listener for the fragments and as the receiver of the update check
 * result.
 */
class HomeActivity : AppCompatActivity(), FragmentDrawerListener,
    AppUpdateChecker.OnUpdateNeededListener {
    private lateinit var mLeftDrawer: LeftDrawerFragment
    private lateinit var mRightDrawer: RightDrawerFragment
    private lateinit var mToolbar: Toolbar
    private lateinit var mAppBarLayout: AppBarLayout
    private lateinit var mAdminInfo: ImageView

    /**
     * Assigned in onCreate and mutated in place by refreshBalance, so the drawer and later
     * launches see the latest balances.
     */
    private lateinit var mLoginResponse: LoginResponse
    /**
     * Taken from the "url" extra and used only by drawer position 6; it stays empty when the
     * intent carries no extras.
     */
    var myUrl = ""

    /**
     * Collects balance subscriptions so that onDestroy can stop them before their callbacks touch
     * a destroyed screen.
     */
    private val mCompositeDisposable = CompositeDisposable()

    /**
     * The three checks are independent and none returns early, so a single call can stack several
     * dialogs; e.g. force and recommend both set with a version mismatch shows two.
     */
    override fun onUpdateNeeded(appUpdateData: AppUpdate) {

        if (appUpdateData.isForceUpdate) {
            // Exact string comparison of version names, so any difference, older or newer,
            // triggers the dialog.
            if (!TextUtils.equals(
                    appUpdateData.currentVersion,
                    EMTUtils.getAppVersion(applicationContext)
                )
            ) {
                // show dialog here

                AlertDialog.Builder(this)
                    .setTitle("New version available")
                    .setMessage("Please, update app to new version to continue.")
                    .setCancelable(false)
                    .setPositiveButton("Update") { _: DialogInterface, _: Int ->
                        redirectStore(appUpdateData.updateUrl)
                    }
                    .setNegativeButton(
                        "No, thanks"
                    ) { _: DialogInterface?, _: Int -> finish() }.create().show()
            }
        }

        // Same mismatch test as above, but declining only dismisses the dialog and the screen
        // stays usable.
        if (appUpdateData.isUpdateRecommend) {
            if (!TextUtils.equals(
                    appUpdateData.currentVersion,
                    EMTUtils.getAppVersion(applicationContext)
                )
            ) {
                // show dialog here
                AlertDialog.Builder(this)
                    .setTitle("New version available")
                    .setMessage("Please, update app to new version to get new feature benefits.")
                    .setCancelable(false)
                    .setPositiveButton("Update") { _: DialogInterface, _: Int ->
                        redirectStore(appUpdateData.updateUrl)
                    }
                    .setNegativeButton(
                        "No, thanks"
                    ) { dialog: DialogInterface, _: Int -> dialog.dismiss() }.create()
                    .show()
            }
        }


        // forced update only for installed version codes strictly inside the given range
        if (appUpdateData.isForceUpdateRange) {
            // Worked example: with from 10 and to 15, installed codes 11 to 14 get the dialog,
            // while 10 and 15 do not.
            if (EMTUtils.getAppVersionCode(applicationContext) > appUpdateData.updateVersionFrom &&
                EMTUtils.getAppVersionCode(applicationContext) < appUpdateData.updateVersionTo
            ) {
                // show dialog here
                AlertDialog.Builder(this)
                    .setTitle("New version available")
                    .setMessage("Please, update app to new version to continue.")
                    .setCancelable(false)
                    .setPositiveButton("Update") { _: DialogInterface, _: Int ->
                        redirectStore(appUpdateData.updateUrl)
                    }
                    .setNegativeButton(
                        "No, thanks"
                    ) { _: DialogInterface?, _: Int -> finish() }.create().show()
            }
        }
    }

    /**
     * Opens the update address in whatever app handles ACTION_VIEW for that URI.
     */
    private fun redirectStore(updateUrl: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)

        // The launcher must supply this extra; if it is absent, the non-null cast throws and the
        // screen fails to start.
        mLoginResponse = intent.getSerializableExtra("login_detail") as LoginResponse

        // The toolbar must be set up first, because both drawer inits pass mToolbar and the right
        // drawer reads mAppBarLayout.
        initToolbar()
        initLeftDrawer()
        initRightDrawer()

        // Falls back to an empty string both when there are no extras and when "url" is missing.
        myUrl = if (intent.extras != null) {
            intent.extras!!.getString("url") ?: ""
        } else {
            ""
        }
        // Starts the check; any result comes back through onUpdateNeeded.
        AppUpdateChecker.with()
            .onUpdateNeeded(this)
            .check()
    }

    private fun initRightDrawer() {
        // The layout must contain this fragment; otherwise the !! throws.
        mRightDrawer = supportFragmentManager.findFragmentById(R.id.rightDrawer)!!
            .let { it as RightDrawerFragment }
        // Only the right drawer receives the login data, which it later redraws via
        // setAccountDetail.
        mRightDrawer.init(R.id.rightDrawer, findViewById(R.id.drawer_layout), mToolbar, mLoginResponse)

        // Tapping the admin image opens the END-side drawer.
        mAdminInfo = mAppBarLayout.findViewById(R.id.img_admin)
        mAdminInfo.setOnClickListener {
            findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.END)
        }
    }

    private fun initLeftDrawer() {
        mLeftDrawer = supportFragmentManager.findFragmentById(R.id.leftDrawer)!!
            .let { it as LeftDrawerFragment }
        mLeftDrawer.init(R.id.leftDrawer, findViewById(R.id.drawer_layout), mToolbar)
    }

    /**
     * Positions 0 to 2 each open a screen with the login data, reset the "transaction_created"
     * preference to false first, and slide in from the right. Positions 3 to 5 and any unknown
     * position only show a toast.
     */
    override fun onDrawerItemSelected(view: View, position: Int) {
        println("My Position == $position")
        when (position) {
            0 -> {
                val intent = Intent(this, SearchActivity::class.java)
                intent.putExtra("login_detail", mLoginResponse)
                Kreference.set(this, "transaction_created", false)
                startActivity(intent)
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
            }

            1 -> {
                val intent = Intent(this, FlightBookingList::class.java)
                intent.putExtra("login_detail", mLoginResponse)
                Kreference.set(this, "transaction_created", false)
                startActivity(intent)
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
            }

            2 -> {
                val intent = Intent(this, AgencyStatementActivity::class.java)
                intent.putExtra("login_detail", mLoginResponse)
                Kreference.set(this, "transaction_created", false)
                startActivity(intent)
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
            }

            3 -> Toast.makeText(applicationContext, "Coming soon.", Toast.LENGTH_SHORT).show()
            4 -> Toast.makeText(applicationContext, "Coming soon.", Toast.LENGTH_SHORT).show()
            5 -> Toast.makeText(applicationContext, "Coming soon.", Toast.LENGTH_SHORT).show()
            6 -> {
                val intent = Intent(this, WebViewActivity::class.java)
                // A "url" extra equal to "2" picks the address titled for B2B users; any other
                // value, including empty, picks the vendor one.
                if (myUrl == "2") {
                    intent.putExtra("url", "https://www.travel-portal.example/corporate")
                    intent.putExtra("web_title", "Welcome B2B User")
                } else {
                    intent.putExtra("url", "https://www.travel-portal.example/agents")
                    intent.putExtra("web_title", "Welcome Vendor User")
                }

                // Unlike positions 0 to 2, this launch passes no login data and uses the default
                // transition.
                startActivity(intent)
            }

            else -> Toast.makeText(applicationContext, "Coming soon.", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Set by the first back press and cleared two seconds later by a posted callback.
     */
    private var doubleBackToExitPressedOnce = false
    override fun onBackPressed() {
        // An open drawer, at START or END, is closed first. Otherwise back falls through to the
        // double-press exit.
        if (findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(GravityCompat.START)) {
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
        } else if (findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(GravityCompat.END)) {
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.END)
        } else {
            // A second press within that window falls through to the normal back behaviour and
            // leaves the screen.
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed()
                return
            }
            doubleBackToExitPressedOnce = true
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show()
            // The delay is 2000 ms; after it, a press counts as a first press again.
            Handler().postDelayed({ doubleBackToExitPressedOnce = false }, 2000)
        }
    }

    private fun initToolbar() {
        mAppBarLayout = findViewById(R.id.appbarLayout)
        mToolbar = mAppBarLayout.findViewById(R.id.toolbar)
        setSupportActionBar(mToolbar)
    }

    /**
     * Also runs on first display, so balances are fetched at start and again each time the user
     * returns from a launched screen.
     */
    override fun onResume() {
        super.onResume()

        // refresh balance
        refreshBalance()
    }

    /**
     * Fetches balances on the io scheduler and handles the result on the main thread, so the UI
     * updates in the callback are made on the main thread.
     */
    private fun refreshBalance() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.add(
                (application as EMTApplication).apiService.getBookingBalance(
                    FlightSearchUtils(this).auth
                ).observeOn(
                    AndroidSchedulers.mainThread()
                ).subscribeOn(
                    Schedulers.io()
                ).subscribe(
                    {
                        // A field is overwritten only when the response carries it; agentDetails
                        // is assumed to be non-null.
                        if (it?.bookingBalance != null)
                            mLoginResponse.agentDetails!!.bookingBalance = it.bookingBalance

                        if (it?.statementBalance != null)
                            mLoginResponse.agentDetails!!.statementBalance = it.statementBalance

                        // Saves the updated login data as JSON under "login_detail", so the stored
                        // copy matches the in-memory one.
                        Kreference.set(
                            this,
                            "login_detail",
                            EMTUtils.toJson(mLoginResponse)
                        )
                        // Redraws the right drawer's account section with the new balances.
                        mRightDrawer.setAccountDetail(mLoginResponse)
                        printLog("balance refreshed.")
                    },
                    {
                        // On failure the stack trace is printed and the previous balances stay as
                        // they were.
                        it.printStackTrace()
                    })
            )
        }
    }

    /**
     * Case-sensitive exact match on "Corporate"; it throws if agentDetails is null.
     */
    fun isCorporateUser(): Boolean {
        return mLoginResponse.agentDetails!!.userType == "Corporate"
    }

    private fun printLog(message: String) {

    }

    /**
     * Disposing cancels any balance request still in flight so its callback does not run.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (mCompositeDisposable != null)
            mCompositeDisposable.dispose()
    }
}
