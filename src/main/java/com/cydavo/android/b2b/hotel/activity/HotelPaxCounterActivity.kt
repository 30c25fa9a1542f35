/*
 * Lets the user edit rooms and guests for a hotel booking, one expandable card per room. It reads
 * a serialized RoomDetailsModel from the "room_details" extra and builds the cards into
 * mainContainer. The counters and radio buttons on each card write straight into that model's Room
 * and Child objects. The same model goes back as the RESULT_OK extra under the same key. Card i in
 * mainContainer always stands for roomList[i], so every add or remove changes both at the same
 * index. initLayout must run before setData, which uses mainContainer.
 */
package com.cydavo.android.b2b.hotel.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import com.cydavo.android.b2b.R
import com.cydavo.android.b2b.common.activity.BaseActivity
import com.cydavo.android.b2b.hotel.beans.RoomDetailsModel

import net.cachapa.expandablelayout.ExpandableLayout

class HotelPaxCounterActivity : BaseActivity(), View.OnClickListener {

    private lateinit var mainContainer: LinearLayout
    private lateinit var btnContinue: Button
    private lateinit var roomDetailsModel: RoomDetailsModel
    /**
     * Holds a value only inside an adult click handler, where it is first reloaded from that
     * card's room.
     */
    private var adultCount= 1

    /**
     * Each read builds a new Child flagged as infant, so a newly added child starts with the
     * infant radio checked.
     */
    private val defaultChild: RoomDetailsModel.Room.Child
        get() {
            val child = RoomDetailsModel.Room.Child()
            child.isInfant = true
            return child
        }

    /**
     * Each read creates a one-adult room and appends it to roomList, so reading it is what adds
     * the model entry for a new card.
     */
    private val defaultRoom: RoomDetailsModel.Room
        get() {
            val room = RoomDetailsModel.Room()
            room.adultCount = 1

            roomDetailsModel.roomList.add(room)
            return room
        }
    internal lateinit var scrollView: ScrollView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "Room and Guest"
        setContentView(R.layout.holiday_room_details)
    }

    override fun initLayout() {
        mainContainer = findViewById(R.id.main_container)
        scrollView = findViewById(R.id.scrollView)
        btnContinue = findViewById(R.id.btnContinue)
    }

    override fun setClickListener() {
        btnContinue.setOnClickListener {
            setRoomResult()
        }
    }

    private fun setRoomResult() {
        setFinalResult()
        finish()
    }

    private fun setFinalResult() {
        val intent = Intent()
        intent.putExtra("room_details", roomDetailsModel)
        setResult(Activity.RESULT_OK, intent)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Any options item, such as the up arrow, also stores the result before the default
        // handling runs.
        setFinalResult()
        return super.onOptionsItemSelected(item)
    }

    @Suppress("DEPRECATION")
    override fun setData() {
        // Throws if the extra is missing or is not a RoomDetailsModel.
        roomDetailsModel = intent.getSerializableExtra("room_details") as RoomDetailsModel
        for (room in roomDetailsModel.roomList) {
            mainContainer.addView(getView(room))
            // Runs after each card is added so that every card after the first gets its close
            // icon, tagged with its index at that moment.
            setRemoveLayout()
        }

        // Once all cards exist, only the last card stays expanded and shows Add Room.
        showAndHideRooms()
    }

    @SuppressLint("SetTextI18n")
    private fun getView(room: RoomDetailsModel.Room): View? {
        try {
            val view = LayoutInflater.from(this)
                .inflate(R.layout.holiday_room_item_layout, null)
            val expandButton = view.findViewById<RelativeLayout>(R.id.expandButton)
            val expandableLayout = view.findViewById<ExpandableLayout>(R.id.expandableLayout)
            val roomTitle = view.findViewById<TextView>(R.id.room_title)
            val tvAdultCounter = view.findViewById<TextView>(R.id.tvAdultCounter)

            val tvChildCounter = view.findViewById<TextView>(R.id.tvChildCounter)
            tvAdultCounter.text = "${room.adultCount}"
            tvChildCounter.text = room.childList.size.toString()
            // The count is read before this view is added, so with two cards already present the
            // new title reads "Room 3".
            roomTitle.text = "Room " + (mainContainer.childCount + 1)

            val addRoomButton = view.findViewById<Button>(R.id.btnAddRoom)
            val childContainer = view.findViewById<LinearLayout>(R.id.childContainer)
            for (child in room.childList) {
                childContainer.addView(getChildView(child, childContainer))
            }

            view.findViewById<TextView>(R.id.tvDecreaseChild).setOnClickListener {
                // Children are only ever removed from the end, and from both childList and
                // childContainer, which keeps the two the same size and at matching positions.
                if (childContainer.childCount >= 1) {
                        room.childList.removeAt(childContainer.childCount - 1)
                    childContainer.removeViewAt(childContainer.childCount - 1)
                    tvChildCounter.text = room.childList.size.toString()
                }
            }
            view.findViewById<TextView>(R.id.tvIncreaseChild).setOnClickListener {
                val child = defaultChild
                room.childList.add(child)
                childContainer.addView(getChildView(child, childContainer))
                tvChildCounter.text = childContainer.childCount.toString()
            }

            view.findViewById<TextView>(R.id.tvDecreaseAdult).setOnClickListener {
                // Counter is shared by all rooms, so start from this room's own count
                adultCount = room.adultCount
                if (adultCount > 1) {
                    adultCount--
                    room.adultCount = adultCount
                }
                tvAdultCounter.text = "$adultCount"
            }
            view.findViewById<TextView>(R.id.tvIncreaseAdult).setOnClickListener {
                adultCount = room.adultCount
                adultCount++
                tvAdultCounter.text="$adultCount"
                room.adultCount=adultCount
            }

            addRoomButton.setOnClickListener {
                // The cap is checked against the number of cards. With 4 present the toast shows
                // and defaultRoom is never read, so no model entry is added.
                if (mainContainer.childCount == 4) {
                    Toast.makeText(
                        applicationContext,
                        "Maximum 4 room can be added.",
                        Toast.LENGTH_SHORT
                    ).show()
                    return@setOnClickListener
                }
                // Reading defaultRoom appends the model entry before its card is added, which
                // keeps the indexes aligned.
                mainContainer.addView(getView(defaultRoom))
                showAndHideRooms()
                setRemoveLayout()
                // Scrolls to the new card, which is now the last child.
                focusOnView()
            }
            expandButton.setOnClickListener {
                if (expandableLayout.isExpanded) {
                    expandableLayout.collapse()
                } else {
                    expandableLayout.expand()
                }
            }
            return view
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    @SuppressLint("SetTextI18n")
    private fun getChildView(child: RoomDetailsModel.Room.Child, childContainer: LinearLayout): View {
        val view = LayoutInflater.from(this)
            .inflate(R.layout.holiday_room_child_layout, null)
        val tvChildTitle = view.findViewById<TextView>(R.id.tvChildTitle)
        val rdbInfant = view.findViewById<RadioButton>(R.id.rdbInfant)
        val rdbChild = view.findViewById<RadioButton>(R.id.rdbChild)
        if (child.isChild) {
            rdbChild.isChecked = true
            rdbInfant.isChecked = false
        } else if (child.isInfant) {
            rdbChild.isChecked = false
            rdbInfant.isChecked = true
        }
        // Numbered from the container size before this view is added, so while getView adds saved
        // children one by one they become Child 1, Child 2, and so on.
        tvChildTitle.text ="Child ${(childContainer.childCount+1)}"

        // Together these listeners keep the two radios exclusive and mirror the choice in isChild
        // and isInfant. The call fired for the radio being unchecked has isChecked false and is
        // ignored.
        rdbChild.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                rdbInfant.isChecked = false
                rdbChild.isChecked = true
                child.isChild = true
                child.isInfant = false
            }
        }
        rdbInfant.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                rdbInfant.isChecked = true
                rdbChild.isChecked = false
                child.isInfant = true
                child.isChild = false
            }
        }
        return view
    }

    @SuppressLint("SuspiciousIndexOf")
    private fun showAndHideRooms() {
        try {
            // Every card except the last is collapsed with Add Room hidden, and the last card is
            // expanded with Add Room shown. The close icon is made visible from the second card on
            // and is never hidden here.
            val roomCount = mainContainer.childCount
            if (roomCount > 0) {
                var i = 0
                while (i <= roomCount - 1) {
                    val view = mainContainer.getChildAt(i)
                    val btnAddRoom = view.findViewById<Button>(R.id.btnAddRoom)
                    val imgClose = view.findViewById<ImageView>(R.id.imgClose)
                    val expandableLayout = view.findViewById<ExpandableLayout>(R.id.expandableLayout)
                    if (i + 1 != mainContainer.childCount) {
                        btnAddRoom.visibility = View.GONE
                        expandableLayout.collapse()
                    } else {
                        expandableLayout.expand()
                        btnAddRoom.visibility = View.VISIBLE
                    }
                    if (i > 0) {
                        imgClose.visibility = View.VISIBLE
                    }
                    i++
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun focusOnView() {
        // Posting waits until the newly added card has been laid out, so its bottom is measured
        // before the scroll.
        scrollView.post {
            scrollView.scrollTo(
                0,
                mainContainer.getChildAt(mainContainer.childCount - 1).bottom
            )
        }
    }

    private fun setRemoveLayout() {
        try {
            // A lone card gets no close icon, so at least one room always remains.
            if (mainContainer.childCount > 1) {
                val position = mainContainer.childCount - 1
                val lastRoomView: View = mainContainer.getChildAt(position)
                val imgClose = lastRoomView.findViewById<ImageView>(R.id.imgClose)
                imgClose.visibility = View.VISIBLE
                // The index is stored on the view and read when clicked, which is why updateTags
                // must renumber the tags after any removal.
                imgClose.tag = position
                imgClose.setOnClickListener { v ->
                    val pos = v.tag as Int
                    // Removes the card and the model entry at the same index.
                    mainContainer.removeViewAt(pos)
                    roomDetailsModel.roomList.removeAt(pos)
                    showAndHideRooms()
                    updateTags()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @SuppressLint("SuspiciousIndexOf")
    private fun updateTags() {
        try {
            // Rewrites every card's title and close-icon tag from its current position. For
            // example, after removing the second of three cards, the old third card becomes index
            // 1, tag 1, "Room 2".
            var i = 0
            val roomCount = mainContainer.childCount
            // Guards the do-while so that an empty container never reads child 0.
            if (i <= roomCount - 1) {
                do {
                    // i is incremented here, so the title uses the 1-based i and the tag uses i -
                    // 1.
                    val view = mainContainer.getChildAt(i++)
                    val imgClose = view.findViewById<ImageView>(R.id.imgClose)
                    val tv = view.findViewById<TextView>(R.id.room_title)
                    tv.text = "Room $i"
                    imgClose.tag = i - 1
                } while (i <= roomCount - 1)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onClick(view: View) {

    }
}
