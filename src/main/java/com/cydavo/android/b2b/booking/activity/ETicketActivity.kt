/*
 * Shows a booking's e-ticket and invoice as HTML in two WebViews behind a tab header, and lets the
 * user download a ticket file. setData drives startup: it reads the booking reference, configures
 * both WebViews, shows the progress dialog and requests the e-ticket, while the invoice is fetched
 * only when its tab is tapped. Each response is wrapped by getHtml and loaded into its WebView,
 * where ETicketWebViewClient shows and hides an inline progress bar around page loads.
 * mBookingReference is shared by the request builder, the invoice path and the download URL, and
 * the download first passes through a storage-permission check.
 */
package com.cydavo.android.b2b.booking.activity

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.webkit.SslErrorHandler
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.app.ActivityCompat

import com.cydavo.android.b2b.R
import com.cydavo.android.b2b.booking.model.EticketRequest
import com.cydavo.android.b2b.common.activity.BaseActivity
import com.cydavo.android.b2b.common.activity.HomeActivity
import com.cydavo.android.b2b.common.activity.SearchActivity
import com.cydavo.android.b2b.common.utils.DownloadFile
import com.cydavo.android.b2b.common.utils.EMTUtils
import com.cydavo.android.b2b.flight.utils.FlightSearchUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * A Screen to display the E-Ticket from the server
 */
class ETicketActivity : BaseActivity(), View.OnClickListener {
    private var selectticket = "eprintticket"
    /**
     * Booking reference without its leading "EMT", set in setData and trimmed again by download;
     * stays empty if the intent has no "BookingRefNo" extra.
     */
    private var mBookingReference = ""
    private var picWidth = 0// for e-ticket image show full screen width


    private val scale: Int
        get() {
            val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val width = wm.defaultDisplay.width
            // Integer division of the screen width by picWidth, so it must only be read after
            // callWebView has set picWidth; at its initial 0 this throws. Since both widths come
            // from the same display, 1080 / 1080 gives 1 and a scale of 100 percent.
            return width / picWidth * 100
        }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "E-Ticket"
        setContentView(R.layout.f_activity_e_ticket)
    }

    /**
     * Applies the same settings to each of the two WebViews; the forced unwrap throws if the
     * layout lacks the view.
     */
    private fun callWebView(mWebView: WebView?) {
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        // Assigned before setInitialScale below reads scale within this same call.
        picWidth = displayMetrics.widthPixels
        mWebView!!.clearCache(true)
        mWebView.clearHistory()
        // Routes page loads of this view through the inline progress bar and the SSL dialog of
        // ETicketWebViewClient.
        mWebView.webViewClient = ETicketWebViewClient()
        mWebView.settings.javaScriptEnabled = true
        mWebView.settings.builtInZoomControls = true
        mWebView.settings.setSupportZoom(true)
        mWebView.settings.domStorageEnabled = true
        mWebView.settings.useWideViewPort = true
        mWebView.setPadding(10, 10, 10, 10)
        mWebView.setInitialScale(scale)
    }

    override fun initLayout() {

    }

    override fun setClickListener() {
        findViewById<LinearLayout>(R.id.layoutGetEticket)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.layoutInvoicePrint)?.setOnClickListener(this)
        findViewById<Button>(R.id.btnAnotherTicket)?.setOnClickListener(this)
        findViewById<Button>(R.id.btnHome)?.setOnClickListener(this)
    }

    /**
     * Entry point for the screen's data, called by the base class and not by this file.
     */
    override fun setData() {
        mBookingReference = intent.getStringExtra("BookingRefNo") ?: ""
        // Only a leading "EMT" is removed, so "EMT12345" becomes "12345" and "12345" stays
        // unchanged.
        mBookingReference = mBookingReference.removePrefix("EMT")
        findViewById<ImageView>(R.id.tvDownload)?.setOnClickListener {
            isStoragePermissionGranted()
        }
        // The home and search buttons appear only when the caller passes "thank_you" as true.
        if (intent.getBooleanExtra("thank_you", false)) {
            findViewById<LinearLayout>(R.id.layout_home).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.layout_home).visibility = View.GONE
        }
        // The tab highlight is set before the WebViews are configured, and the spinner stays up
        // until the e-ticket request succeeds or fails.
        showETicketTab()
        callWebView(findViewById(R.id.mWebViewEticket))
        callWebView(findViewById(R.id.mWebViewInvoice))
        mProgressMessage = "Please wait..."
        showProgress()
        getEticketAPI()
    }

    /**
     * Shows the progress dialog and starts DownloadFile with a URL built from the trimmed booking
     * reference.
     */
    private fun download() {
        mProgressMessage = "Please wait..."
        showProgress()
        // Drops everything up to and including the last "EMT": "ABCEMT123" turns into "EMT123" and
        // then "123", and a value without "EMT" is kept as is. The result is stored back into the
        // field.
        mBookingReference = mBookingReference.replaceBeforeLast("EMT", "").removePrefix("EMT")
        DownloadFile(mActivity).execute(getString(R.string.ticket_download_url, mBookingReference), mBookingReference)
    }

    /**
     * Returns true only when the download started at once. On API levels below 23 the condition is
     * false, so the request branch runs and the outcome arrives in onRequestPermissionsResult.
     */
    private fun isStoragePermissionGranted(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            download()
            true
        } else {
            ActivityCompat.requestPermissions(
                this, arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE), 1
            )
            false
        }

    }

    /**
     * Handles every request code. Only the first result is checked, and an empty result array
     * throws on indexing, so the catch path starts the download too.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: kotlin.Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        try {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                download()
                //resume tasks needing this permission
            }
        } catch (e: Exception) {
            e.printStackTrace()
            download()
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btnAnotherTicket -> goToSearch()
            R.id.btnHome -> goToHome()
            // Switching back to the e-ticket tab only toggles visibility and does not fetch the
            // ticket again.
            R.id.layoutGetEticket -> {
                selectticket = "eprintticket"
                showETicketTab()
            }
            // Every tap on the invoice tab shows the inline progress bar and sends a new invoice
            // request.
            R.id.layoutInvoicePrint -> {
                progressVisible()
                selectticket = "invoiceprintticket"
                showInvoiceTab()
                getInvoice()
            }

        }

    }

    private fun progressVisible() {
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
        findViewById<TextView>(R.id.pro).visibility = View.VISIBLE
    }

    private fun progressHide() {
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
        findViewById<TextView>(R.id.pro).visibility = View.GONE
    }

    /**
     * Highlights the first tab, shows the e-ticket view and hides the invoice view.
     */
    private fun showETicketTab() {
        findViewById<LinearLayout>(R.id.layoutGetEticket).setBackgroundColor(Color.parseColor("#cc005c87"))
        findViewById<LinearLayout>(R.id.layoutInvoicePrint).setBackgroundColor(Color.parseColor("#ffffff"))
        findViewById<LinearLayout>(R.id.layoutCancellation).setBackgroundColor(Color.parseColor("#ffffff"))
        findViewById<TextView>(R.id.tvGetEticket).setTextColor(Color.parseColor("#ffffff"))
        findViewById<TextView>(R.id.tvInvoicePrint).setTextColor(Color.parseColor("#848282"))
        findViewById<TextView>(R.id.tvCancellation).setTextColor(Color.parseColor("#848282"))
        findViewById<WebView>(R.id.mWebViewEticket).visibility = View.VISIBLE
        val ticketStatus = intent.getStringExtra("ticket_status")
        // Without a "ticket_status" extra the download icon keeps its current visibility, so after
        // showInvoiceTab has hidden it, it stays hidden.
        if (ticketStatus != null) {
            // Case-insensitive match, so "CNF" and "Confirmed" both show the icon.
            if (ticketStatus.contains("cnf", true) || ticketStatus.contains("confirmed", true)) {
                findViewById<ImageView>(R.id.tvDownload).visibility = View.VISIBLE
            } else {
                findViewById<ImageView>(R.id.tvDownload).visibility = View.GONE

            }
        }
        findViewById<WebView>(R.id.mWebViewInvoice).visibility = View.GONE


    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow follows the same path as the another-ticket button, and the item is still
        // passed to the base class.
        if (item.itemId == android.R.id.home) {
            goToSearch()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun showInvoiceTab() {
        findViewById<LinearLayout>(R.id.layoutGetEticket).setBackgroundColor(Color.parseColor("#ffffff"))
        findViewById<LinearLayout>(R.id.layoutInvoicePrint).setBackgroundColor(Color.parseColor("#cc005c87"))
        findViewById<LinearLayout>(R.id.layoutCancellation).setBackgroundColor(Color.parseColor("#ffffff"))
        findViewById<TextView>(R.id.tvGetEticket).setTextColor(Color.parseColor("#848282"))
        findViewById<TextView>(R.id.tvInvoicePrint).setTextColor(Color.parseColor("#ffffff"))
        findViewById<TextView>(R.id.tvCancellation).setTextColor(Color.parseColor("#848282"))
        findViewById<WebView>(R.id.mWebViewEticket).visibility = View.GONE
        findViewById<ImageView>(R.id.tvDownload).visibility = View.GONE
        findViewById<WebView>(R.id.mWebViewInvoice).visibility = View.VISIBLE

    }


    /**
     * Builds the e-ticket request body from the stored booking reference and the logged-in agent's
     * email.
     */
    private fun getEticketReq(): EticketRequest {
        return EticketRequest().apply {
            this.authentication = EticketRequest.Authentication("android", "android")
            this.emailId = FlightSearchUtils(this@ETicketActivity).getLoginDetail().agentDetails.emailId
            this.bid = ""
            this.processType = "0"
            this.transctionId = mBookingReference.removePrefix("EMT")
            // Adds "EMT" back, so reference "12345" gives a transaction id of "12345" and a screen
            // id of "EMT12345".
            this.transctionScreenId = "EMT$mBookingReference"
        }
    }

    private fun getEticketAPI() {
        // If mCompositeDisposable is null, the safe call skips the argument, so no request is made
        // at all.
        mCompositeDisposable?.add(
            mApplication.getCloudApiService().getEticket("/emtapp.svc/GetETicket", getEticketReq(), FlightSearchUtils(this).getLoginDetail().agentDetails.emailId).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).subscribe({
                    // Closes the dialog opened in setData on success, before the HTML is loaded.
                    hideProgress()
                Log.e(ETicketActivity::class.java.name, it.toString())
                    // Loading the body fires onPageStarted and onPageFinished in
                    // ETicketWebViewClient, which toggle the inline progress bar.
                    if (it.toString().isNotEmpty()) {
                        val mWebViewEticket = findViewById<WebView>(R.id.mWebViewEticket)
                        mWebViewEticket.loadDataWithBaseURL(null, getHtml(it.toString()), "text/html", "utf-8", "about:blank")
                    }
                }, {
                    hideProgress()
                    Log.e(ETicketActivity::class.java.name, it.message ?: "")
                    EMTUtils.checkInternetWorking(it, mActivity)
                    // A failed e-ticket fetch hides the download icon even for a confirmed ticket.
                    findViewById<ImageView>(R.id.tvDownload).visibility = View.GONE
                })
        )
    }

    /**
     * Requests the invoice with the booking reference placed in the URL path and loads the result
     * into the invoice view.
     */
    private fun getInvoice() {
        mCompositeDisposable?.add(
            mApplication.getCloudApiService().getInvoice("EMTService/dboperation.svc/GetInvoicePrint/$mBookingReference/android/android/1").observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).subscribe({
                Log.e(ETicketActivity::class.java.name, it.toString())
                    if (it.toString().isNotEmpty()) {
                        val mWebViewInvoice = findViewById<WebView>(R.id.mWebViewInvoice)
                        mWebViewInvoice.loadDataWithBaseURL(null, getHtml(it.toString()), "text/html", "utf-8", "about:blank")
                    }
                }, {
                    // On failure nothing here hides the inline progress bar shown by onClick.
                    Log.e(ETicketActivity::class.java.name, it.message ?: "")
                    EMTUtils.checkInternetWorking(it, mActivity)
                })
        )
    }

    /**
     * Places the response text inside the body as raw markup, so any HTML it contains is rendered.
     */
    private fun getHtml(response: String): String {
        return "<!DOCTYPE html>\n" +
                "<html>\n" +
                "\t<head>\n" +
                "\t\t<meta charset=\"UTF-8\">\n" +
                "\t\t\t<title></title>\n" +
                "\t\t</head>\n" +
                "\t\t<body>$response" +
                "\t\t</body>\n" +
                "\t</html>"
    }

    /**
     * Inner class so it can reach the activity's views, progress helpers and finish.
     */
    inner class ETicketWebViewClient : WebViewClient() {
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            progressVisible()
        }

        /**
         * Returning true keeps every link inside this WebView; a null URL is loaded as an empty
         * string.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
            findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
            findViewById<TextView>(R.id.pro).visibility = View.VISIBLE
            view.loadUrl(url ?: "")
            return true
        }


        /**
         * Cancels the load for every SSL error, so the page never continues past a certificate
         * problem, and then explains the cause in a dialog.
         */
        override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
            try {
                handler.cancel()
                val builder = AlertDialog.Builder(this@ETicketActivity)
                val message = when (error.primaryError) {
                    SslError.SSL_NOTYETVALID -> "The certificate is not yet valid."
                    SslError.SSL_EXPIRED -> "The certificate has expired."
                    SslError.SSL_IDMISMATCH -> "The certificate Hostname mismatch."
                    SslError.SSL_UNTRUSTED -> "The certificate authority is not trusted."
                    else -> "SSL Certificate error."
                }
                val title = "SSL Certificate Error"
                builder.setTitle(title)
                builder.setMessage(message)
                builder.setNegativeButton("cancel") { dialog, which -> dialog.dismiss() }
                val dialog = builder.create()
                dialog.show()
            } catch (e: Exception) {
                showToast("The certificate authority is not trusted. Please try later.")
                handler.cancel()
                finish()
            }
        }

        /**
         * Ends the inline progress started in onPageStarted or shouldOverrideUrlLoading.
         */
        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            progressHide()
            view.visibility = View.VISIBLE
        }
    }


    /**
     * After a booking ("thank_you" true), opens the search screen and clears activities above it.
     * Otherwise it only closes this screen, returning to whatever opened it.
     */
    private fun goToSearch() {
        if (intent.getBooleanExtra("thank_you", false)) {
            Intent(this, SearchActivity::class.java).apply {
                this.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                this.putExtra("login_detail", mLoginResponse)
                startActivity(this)
            }
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right)
        } else {
            finish()
        }
    }

    /**
     * NEW_TASK together with CLEAR_TASK removes the whole back stack, so Back from home cannot
     * return here.
     */
    private fun goToHome() {
        Intent(this, HomeActivity::class.java).apply {
            this.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            this.putExtra("login_detail", mLoginResponse)
            this.putExtra("is_drawer_left", true)
            startActivity(this)
        }
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right)
    }
}
