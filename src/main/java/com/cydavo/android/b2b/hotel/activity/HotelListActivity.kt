/*
 * Shows hotel search results for a request that arrives as an intent extra. The request goes to
 * the cloud API service on an IO thread, and the reply is handled on the main thread. A list
 * adapter is built only when the reply holds hotels, so both the row click handler and the search
 * box depend on that response. Tapping a row opens HotelDetailsActivity with the chosen hotel and
 * the same request, and a search icon shows or hides a filter box.
 */
package com.cydavo.android.b2b.hotel.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.cydavo.android.b2b.R
import com.cydavo.android.b2b.common.activity.BaseActivity
import com.cydavo.android.b2b.common.utils.EMTUtils
import com.cydavo.android.b2b.hotel.adapter.HotelListAdapter
import com.cydavo.android.b2b.hotel.beans.HotelListRequest
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class HotelListActivity : BaseActivity() {

    /**
     * A new adapter is built for each non-empty response, and the row click listener reads it to
     * resolve the tapped item.
     */
    lateinit var mAdapter: HotelListAdapter
    /**
     * Set in setData before getHotelList sends it, and passed on unchanged with every row tap.
     */
    lateinit var searchRequest: HotelListRequest

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "Hotel List"
        setContentView(R.layout.hotel_list_activity)
    }

    override fun initLayout() {
      val  recyclerView: RecyclerView = findViewById(R.id.rvHotelList)
        initRecyclerView(recyclerView)
    }

    override fun setData() {
        // The cast is not nullable, so a missing extra or one of another type throws here.
        searchRequest = intent.getSerializableExtra("hotel_search_request") as HotelListRequest
        getHotelList()
    }

    @SuppressLint("CheckResult")
    private fun getHotelList() {
        mProgressMessage = "Please wait, we are looking best hotels for you."
        showProgress()
        printLog(searchRequest)
        // subscribeOn runs the request on the IO scheduler, and observeOn delivers both callbacks
        // on the main thread, so they may touch views.
        mCompositeDisposable?.add(
            mApplication.cloudApiService.getHotelList(searchRequest)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ response ->
                    printLog(response)
                    hideProgress()
                    // An empty list leaves mAdapter uninitialised and the RecyclerView without an
                    // adapter.
                    if (response.hotellist.isNotEmpty()) {
                        mAdapter = HotelListAdapter(mActivity, response.hotellist)
                        handleItemClick()
                    } else {
                        showNoResultFound()
                    }
                }) { e ->
                    hideProgress()
                    // The elvis operator gives Log.e an empty string when the exception has no
                    // message.
                    Log.e(HotelListActivity::class.java.name, e.message ?: "")
                    EMTUtils.checkInternetWorking(e,this)
                    showNoResultFound()
                })
    }

    private fun handleItemClick() {
        // The adapter is attached here rather than in initLayout because it only exists once
        // results arrive.
        findViewById<RecyclerView>(R.id.rvHotelList).adapter = mAdapter
        mAdapter.setOnItemClickListener(object : HotelListAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                val intent = Intent(mActivity, HotelDetailsActivity::class.java)
                intent.putExtra("selected_hotel", mAdapter.getSelectedItem(position))
                intent.putExtra("hotel_search_request", searchRequest)
                startActivity(intent)
            }
        })
    }

    override fun setClickListener() {
        // Toggles the search bar: VISIBLE becomes GONE, and any other state, GONE or INVISIBLE,
        // becomes VISIBLE.
        imgHotelSearch.setOnClickListener {
            findViewById<RelativeLayout>(R.id.search_layout).visibility =
                if (findViewById<RelativeLayout>(R.id.search_layout).visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
        // Filters on every text change; the before and after callbacks are left empty.
        findViewById<EditText>(R.id.etSearch).addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(value: Editable?) {
            }

            override fun beforeTextChanged(
                value: CharSequence?, start: Int, count: Int, after: Int
            ) {
            }

            override fun onTextChanged(value: CharSequence, start: Int, before: Int, count: Int) {
                // mAdapter is lateinit and is set only after a non-empty response; until then
                // there is nothing to filter.
                if (::mAdapter.isInitialized) mAdapter.filter(value)
            }
        })
    }
}
