/*
 * Shows one expandable form row per passenger in a RecyclerView and writes every edit straight
 * back into the matching TravellerItem in paxList. Binding copies an item's values into the row's
 * text fields, title radio groups and date spinners. The listeners attached once in the ViewHolder
 * then push user changes back and rebuild the row's heading. Text and radio listeners find their
 * item through adapterPosition, while spinner listeners use the row position stored in each
 * spinner's tag during bind. Each bind also refreshes paxValidateItems with this row's title group
 * and name fields, and two required flags decide which date and passport sections a rebind shows.
 */
package com.cydavo.android.b2b.flight.adapter

import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cydavo.android.b2b.R
import com.cydavo.android.b2b.common.activity.BaseActivity
import com.cydavo.android.b2b.common.utils.EMTUtils
import com.cydavo.android.b2b.flight.beans.Bean
import com.cydavo.android.b2b.flight.beans.TravellerItem
import com.cydavo.android.b2b.flight.beans.TravellerValidate
import com.cydavo.android.b2b.flight.utils.FlightSearchUtils

import net.cachapa.expandablelayout.ExpandableLayout

/**
 * paxList may be null, which shows no rows. paxValidateItems is changed in place, so whoever
 * passed it in sees the entries added and removed during binding.
 */
class PaxDetailAdapter(
    val activity: BaseActivity,
    var paxList: MutableList<TravellerItem>?,
    var paxValidateItems: ArrayList<TravellerValidate>
) : RecyclerView.Adapter<PaxDetailAdapter.ViewHolder>() {

    /**
     * Both flags are read only while a row binds, so setting them directly changes nothing on
     * screen until rows rebind; updateRequriedField sets both and triggers that rebind.
     */
    var isPassportRequired: Boolean = false
    var isDObRequired: Boolean = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView adds the row view itself.
        return ViewHolder(activity, LayoutInflater.from(parent.context)
            .inflate(R.layout.traveller_item, parent, false))
    }

    override fun getItemCount(): Int {
        // A null list counts as empty, so no rows are created.
        return paxList?.size ?: 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        paxList?.let {
            holder.bind(it[position])
        }
    }

    /**
     * Returns the item at pos, or a new TravellerItem that belongs to no list when paxList is null
     * or pos is at or past its end; writes to that fresh object are not kept anywhere.
     */
    fun getItem(pos: Int): TravellerItem {
        return if (paxList != null && pos < paxList!!.size) {
            paxList!![pos]
        } else TravellerItem()
    }

    /**
     * Rows read the flags only in setViewTitle, so the whole list is rebound to apply them.
     */
    fun updateRequriedField(isPassport: Boolean, isDOB: Boolean) {
        this.isPassportRequired = isPassport
        this.isDObRequired = isDOB
        notifyDataSetChanged()
    }

    /**
     * Inner class so it can reach paxList, getItem and the adapter's notify methods. Listeners are
     * attached once in init and stay through recycling, which is why they look up their item when
     * an event fires instead of holding one.
     */
    inner class ViewHolder(
        val activity: BaseActivity,
        val view: View
    ) :
        RecyclerView.ViewHolder(view), View.OnClickListener {

        private val tvTitle: TextView = view.findViewById(R.id.tvTitle)

        private val expandableLayout = view.findViewById<ExpandableLayout>(R.id.expandableLayout)
        private val expandableLayoutFrequent =
            view.findViewById<ExpandableLayout>(R.id.expandable_layout_frequent)
        val tvFrequentFlyer: TextView = view.findViewById(R.id.tvFrequentFlyer)
        private val expandableLayoutPassport =
            view.findViewById<ExpandableLayout>(R.id.expandable_layout_passport)
        val tvPassportInfo: TextView = view.findViewById(R.id.tvPassportInfo)

        val etFirstName: EditText = view.findViewById(R.id.etFirstName)
        val etLastName: EditText = view.findViewById(R.id.etLastName)

        val radioGroupAdultTitle: RadioGroup = view.findViewById(R.id.radioGroupAdultTitle)
        val radioGroupChildTitle: RadioGroup = view.findViewById(R.id.radioGroupChildTitle)
        val radioGroupInfantTitle: RadioGroup = view.findViewById(R.id.radioGroupInfantTitle)

        val etPassportNumber: EditText = view.findViewById(R.id.etPassportNumber)

        private val layoutPassportDOB = view.findViewById<LinearLayout>(R.id.layout_expiry)
        private val layoutDOB = view.findViewById<LinearLayout>(R.id.layoutDOB)
        private val layoutSelectDOB = view.findViewById<LinearLayout>(R.id.layoutCommonDOB)
        private val layoutPassportSection =
            view.findViewById<LinearLayout>(R.id.layoutPassportSection)

        /**
         * Both date groups reuse the ids spinnerYear, spinnerMonth and spinnerDay, so each spinner
         * is searched inside its own container; a search of the whole row would find only the
         * first match.
         */
        private val passportSpinnerYear = layoutPassportDOB.findViewById<Spinner>(R.id.spinnerYear)
        private val passportSpinnerMonth = layoutPassportDOB.findViewById<Spinner>(R.id.spinnerMonth)
        private val passportSpinnerDay = layoutPassportDOB.findViewById<Spinner>(R.id.spinnerDay)

        private val dobSpinnerYear = layoutSelectDOB.findViewById<Spinner>(R.id.spinnerYear)
        private val dobSpinnerMonth = layoutSelectDOB.findViewById<Spinner>(R.id.spinnerMonth)
        private val dobSpinnerDay = layoutSelectDOB.findViewById<Spinner>(R.id.spinnerDay)

        init {
            tvTitle.setOnClickListener(this)
            tvFrequentFlyer.setOnClickListener(this)
            tvPassportInfo.setOnClickListener(this)

            // Each watcher keeps its EditText so afterTextChanged can tell which field changed.
            etFirstName.addTextChangedListener(EditTextWatcher(etFirstName))
            etLastName.addTextChangedListener(EditTextWatcher(etLastName))
            etPassportNumber.addTextChangedListener(EditTextWatcher(etPassportNumber))

            radioGroupAdultTitle.setOnCheckedChangeListener(RadioGroupCheckedChange())
            radioGroupChildTitle.setOnCheckedChangeListener(RadioGroupCheckedChange())
            radioGroupInfantTitle.setOnCheckedChangeListener(RadioGroupCheckedChange())

            // The day, month and year ids are shared by both groups, so the action string marks
            // which date a listener writes to.
            dobSpinnerYear.onItemSelectedListener = SpinnerSelection(dobSpinnerYear, "dob")
            dobSpinnerMonth.onItemSelectedListener = SpinnerSelection(dobSpinnerMonth, "dob")
            dobSpinnerDay.onItemSelectedListener = SpinnerSelection(dobSpinnerDay, "dob")

            passportSpinnerYear.onItemSelectedListener =
                SpinnerSelection(passportSpinnerYear, "passport")
            passportSpinnerMonth.onItemSelectedListener =
                SpinnerSelection(passportSpinnerMonth, "passport")
            passportSpinnerDay.onItemSelectedListener =
                SpinnerSelection(passportSpinnerDay, "passport")

        }

        fun bind(item: TravellerItem) {
            //  Handle title-related logic
            tvTitle.text = item.heading

            expandableLayout.isExpanded = item.isExpanded
            // setViewTitle runs before the selections below because it replaces the year spinner
            // adapters; restoring positions first would apply them to the old lists.
            setViewTitle(item, view)
            if (item.isExpanded) {
                tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.arrowtop, 0);
            } else {
                tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.arrowdown, 0);
            }
            // The click handler reads this tag to learn which row was tapped.
            tvTitle.tag = adapterPosition

            // SpinnerSelection finds its item from these tags, so they must hold the new position
            // before any selection change is reported.
            dobSpinnerDay.tag = adapterPosition
            dobSpinnerMonth.tag = adapterPosition
            dobSpinnerYear.tag = adapterPosition
            passportSpinnerDay.tag = adapterPosition
            passportSpinnerMonth.tag = adapterPosition
            passportSpinnerYear.tag = adapterPosition

            // Populate fields
            etPassportNumber.setText(item.passportNo)

            // Positions saved by SpinnerSelection are restored here; a stored day Bean with
            // position 4 selects the fifth entry.
            dobSpinnerDay.setSelection(item.d_O_B.day.position)

            dobSpinnerMonth.setSelection(item.d_O_B.month.position)

            dobSpinnerYear.setSelection(item.d_O_B.year.position)

            passportSpinnerDay.setSelection(item.passportExpiryBean.day.position)

            passportSpinnerMonth.setSelection(item.passportExpiryBean.month.position)

            passportSpinnerYear.setSelection(item.passportExpiryBean.year.position)

            etFirstName.setText(item.firstName)
            etLastName.setText(item.lastName)
        }

        /**
         * An empty title clears a checked group, so a recycled row shows no earlier passenger's title.
         * Other titles that don't match the listed values leave the group's checked state as it is.
         */
        private fun setTitle(item: TravellerItem, type: String) {
            when (type) {
                "adult" -> {
                    // check() fires RadioGroupCheckedChange, which stores the button's label as
                    // the title and rewrites the heading.
                    when {
                        item.title == "Mr" -> {
                            radioGroupAdultTitle.check(R.id.rbMr)
                        }

                        item.title == "Ms" -> {
                            radioGroupAdultTitle.check(R.id.rbMs)
                        }

                        item.title == "Mrs" -> {
                            radioGroupAdultTitle.check(R.id.rbMrs)
                        }

                        // Without the checked-id test, clearCheck on a group with nothing checked
                        // would still report a change to RadioGroupCheckedChange.
                        item.title.isEmpty() && radioGroupAdultTitle.checkedRadioButtonId != -1 -> radioGroupAdultTitle.clearCheck()

                    }
                }

                "child" -> {
                    when {
                        item.title == "Miss" -> {
                            radioGroupChildTitle.check(R.id.rb_miss_child)
                        }

                        item.title == "Mstr" -> {
                            radioGroupChildTitle.check(R.id.rb_master_child)
                        }

                        item.title.isEmpty() && radioGroupChildTitle.checkedRadioButtonId != -1 -> radioGroupChildTitle.clearCheck()

                    }

                }

                "infant" -> {
                    when {
                        item.title == "Miss" -> {
                            radioGroupInfantTitle.check(R.id.rbMiss)
                        }

                        item.title == "Mstr" -> {
                            radioGroupInfantTitle.check(R.id.rbMaster)
                        }

                        item.title.isEmpty() && radioGroupInfantTitle.checkedRadioButtonId != -1 -> radioGroupInfantTitle.clearCheck()

                    }
                }

            }
        }

        /**
         * Heading keywords "Adult", "Child" and "Infant" pick the layout, title group and
         * validation entry. Each bind replaces this row's TravellerValidate in paxValidateItems.
         */
        private fun setViewTitle(item: TravellerItem, view: View) {
            // Entries are matched by identity with this holder's first-name field, so a recycled
            // holder replaces its own earlier entry instead of adding a second. A heading with
            // none of the three keywords leaves the holder with no entry.
            paxValidateItems.removeAll { it.etFirstName === etFirstName }

            if (item.heading.contains("Adult")) {
                view.findViewById<LinearLayout>(R.id.layoutAdult).visibility = View.VISIBLE
                view.findViewById<LinearLayout>(R.id.layoutChild).visibility = View.GONE;
                view.findViewById<LinearLayout>(R.id.layoutInfant).visibility = View.GONE;
                setTitle(item, "adult")
                // The DOB section is hidden first and shown again only when isDObRequired, so a
                // recycled row does not keep the state of the passenger it showed before.
                layoutDOB.visibility = View.GONE
                // Passport expiry years are loaded only for international trips; otherwise the
                // expiry year spinner keeps whatever adapter it already had.
                if (FlightSearchUtils(activity).isInternationalTrip) {
                    setExpiryData()
                }
                // Each passenger type passes a different argument to EMTUtils.getYearsDOB, so the
                // year list changes with the type and is reset on every bind.
                dobSpinnerYear.adapter = ArrayAdapter(
                    activity,
                    android.R.layout.simple_spinner_item,
                    EMTUtils.getYearsDOB(120)
                )

                if (isDObRequired)
                    layoutDOB.visibility = View.VISIBLE
                // expand() opens the passport panel on every bind while the section is required,
                // even if the user closed it earlier.
                if (isPassportRequired) {
                    layoutPassportSection.visibility = View.VISIBLE
                    expandableLayoutPassport.expand()
                } else
                    layoutPassportSection.visibility = View.GONE
                paxValidateItems.add(
                    TravellerValidate(
                        radioGroupAdultTitle,
                        etFirstName,
                        etLastName,
                        item.heading
                    )
                )

            }
            // Tested separately from the Adult case rather than with else, so a heading containing
            // more than one keyword runs several branches in order.
            if (item.heading.contains("Child")) {
                view.findViewById<LinearLayout>(R.id.layoutAdult).visibility = View.GONE
                view.findViewById<LinearLayout>(R.id.layoutChild).visibility = View.VISIBLE
                view.findViewById<LinearLayout>(R.id.layoutInfant).visibility = View.GONE
                setTitle(item, "child")
                layoutDOB.visibility = View.GONE
                if (FlightSearchUtils(activity).isInternationalTrip) {
                    setExpiryData()
                }

                dobSpinnerYear.adapter = ArrayAdapter(
                    activity,
                    android.R.layout.simple_spinner_item,
                    EMTUtils.getYearsDOB(12)
                )

                if (isDObRequired)
                    layoutDOB.visibility = View.VISIBLE
                if (isPassportRequired) {
                    layoutPassportSection.visibility = View.VISIBLE
                    expandableLayoutPassport.expand()
                } else
                    layoutPassportSection.visibility = View.GONE
                paxValidateItems.add(
                    TravellerValidate(
                        radioGroupChildTitle,
                        etFirstName,
                        etLastName,
                        item.heading
                    )
                )
            }
            // Infants always show the DOB section and never the passport section, whatever the two
            // required flags say.
            if (item.heading.contains("Infant")) {
                view.findViewById<LinearLayout>(R.id.layoutAdult).visibility = View.GONE;
                view.findViewById<LinearLayout>(R.id.layoutChild).visibility = View.GONE;
                view.findViewById<LinearLayout>(R.id.layoutInfant).visibility = View.VISIBLE;
                view.findViewById<LinearLayout>(R.id.layoutDOB).visibility = View.VISIBLE;
                view.findViewById<TextView>(R.id.tvPassportInfo).visibility = View.GONE;
                setTitle(item, "infant")
                layoutPassportSection.visibility = View.GONE
                paxValidateItems.add(
                    TravellerValidate(
                        radioGroupInfantTitle,
                        etFirstName,
                        etLastName,
                        item.heading
                    )
                )
                dobSpinnerYear.adapter = ArrayAdapter(
                    activity,
                    android.R.layout.simple_spinner_item,
                    EMTUtils.getYearsDOB(3)
                )
            }
        }


        override fun onClick(view: View?) {
            when (view?.id) {
                R.id.tvTitle -> {
                    // Collapse the currently expanded item and expand the clicked one
                    val clickedPosition = view.tag.toString().toInt()

                    // With nothing expanded, getExpandedPos returns 0, so row 0 is set collapsed
                    // and the tapped row opens.
                    val pos = getExpandedPos()

                    // Collapsing before expanding matters when both are the same row: tapping the
                    // open row writes false then true, so it stays open.
                    paxList!![pos].isExpanded =
                        false

                    paxList!![clickedPosition].isExpanded =
                        true

                    // Both rows rebind so their layouts and arrow icons follow the new flags.
                    notifyItemChanged(clickedPosition)
                    notifyItemChanged(pos)
                }

                R.id.tvFrequentFlyer -> {
                    // The frequent-flyer panel's open state lives only in the view and is not
                    // written to TravellerItem.
                    expandableLayoutFrequent.setExpanded(
                        !expandableLayoutFrequent.isExpanded
                    )
                    val tv = view as TextView
                    // The label is chosen after the toggle, so the sign shows the new state: (-)
                    // when open, (+) when closed.
                    tv.text =
                        if (expandableLayoutFrequent.isExpanded) "(-) Frequent Flyer number and Meal preference (optional)" else
                            "(+) Frequent Flyer number and Meal preference (optional)"
                }

                R.id.tvPassportInfo -> {
                    expandableLayoutPassport.setExpanded(
                        !expandableLayoutPassport.isExpanded
                    )
                    val tv = view as TextView
                    tv.text =
                        if (expandableLayoutPassport.isExpanded) "(-) Passport Information" else
                            "(+) Passport Information"
                }
            }
        }

        /**
         * Returns the first expanded index, scanning from 0; with none expanded, or an empty list,
         * it returns 0.
         */
        private fun getExpandedPos(): Int {
            var pos = 0
            if (paxList!!.size > 0) {
                for (i in paxList!!.indices) {
                    if (paxList!![i].isExpanded
                    ) {
                        return i
                    }
                }
            }
            return pos
        }

        inner class EditTextWatcher(private val editText: EditText
        ) : TextWatcher {

            /**
             * Only afterTextChanged updates data; this method and onTextChanged just log.
             */
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                Log.d("Pax info", "text changed")
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                Log.d("Pax info", "text changed")
            }

            /**
             * Each edit, including the setText calls in bind, writes into the item at
             * adapterPosition and then rebuilds the heading.
             */
            override fun afterTextChanged(s: Editable?) {
                when (editText.id) {

                    R.id.etFirstName -> {
                        // First name and passport number are trimmed before storing; the last name
                        // is stored as typed.
                        getItem(adapterPosition).firstName = s.toString().trim()
                    }

                    R.id.etLastName -> {
                        getItem(adapterPosition).lastName = s.toString()
                    }

                    R.id.etPassportNumber -> {
                        getItem(adapterPosition).passportNo = s.toString().trim()
                    }
                }
                updateText()
            }
        }

        /**
         * Rebuilds the heading from its keyword, the 1-based row number, the title and the names.
         * At position 1 with title "Mr", first name "Sam" and last name "Roe", an adult heading
         * becomes "Adult 2: Mr Sam Roe"; an empty title leaves two spaces after the colon. The
         * keyword stays at the start, so later calls match the same branch.
         */
        private fun updateText() {
            if (getItem(adapterPosition).heading.contains("Adult")) {
                getItem(adapterPosition).heading =
                    "Adult ${adapterPosition + 1}: ${getItem(adapterPosition).title}" +
                            " ${getItem(adapterPosition).firstName}" +
                            " ${getItem(adapterPosition).lastName}"
            }
            if (getItem(adapterPosition).heading.contains("Child")) {
                getItem(adapterPosition).heading =
                    "Child ${adapterPosition + 1}: ${getItem(adapterPosition).title}" +
                            " ${getItem(adapterPosition).firstName}" +
                            " ${getItem(adapterPosition).lastName}"
            }
            if (getItem(adapterPosition).heading.contains("Infant")) {
                getItem(adapterPosition).heading =
                    "Infant ${adapterPosition + 1}: ${getItem(adapterPosition).title}" +
                            " ${getItem(adapterPosition).firstName}" +
                            " ${getItem(adapterPosition).lastName}"
            }
            // The label is set directly, so the row updates while typing without notifying the
            // adapter.
            tvTitle.text = getItem(adapterPosition).heading
        }

        /**
         * The row comes from spinner.tag rather than adapterPosition, and the action string picks
         * passport expiry or date of birth as the target.
         */
        inner class SpinnerSelection(
            val spinner: Spinner,
            private val action: String
        ) : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Store the selected value in the passport expiry or date of birth of the tagged item
                val selectedItem = spinner.selectedItem;
                val rowPosition = spinner.tag.toString().toInt();
                val travellerItem = getItem(rowPosition);
                // A null or empty selection leaves the stored date unchanged.
                if (selectedItem != null && selectedItem.toString().isNotEmpty()) {
                    // The id tells day, month and year apart; the group is told apart by action.
                    when (spinner.id) {
                        R.id.spinnerDay -> {
                            if (action == "passport") {
                                // Storing the list position with the text lets bind restore the
                                // same entry later; choosing index 2 stores Bean(label, 2).
                                travellerItem.passportExpiryBean.day =
                                    Bean(selectedItem.toString(), position);
                            } else {
                                travellerItem.d_O_B.day =
                                    Bean(selectedItem.toString(), position);
                            }
                        }

                        R.id.spinnerMonth -> {
                            if (action == "passport") {
                                travellerItem.passportExpiryBean.month =
                                    Bean(selectedItem.toString(), position);
                            } else {
                                travellerItem.d_O_B.month =
                                    Bean(selectedItem.toString(), position);
                            }
                        }

                        R.id.spinnerYear -> {
                            if (action == "passport") {
                                travellerItem.passportExpiryBean.year =
                                    Bean(selectedItem.toString(), position);
                            } else {
                                travellerItem.d_O_B.year =
                                    Bean(selectedItem.toString(), position);
                            }
                        }
                    }
                }
            }

            /**
             * Nothing is cleared when the selection goes away, so the last stored value stays.
             */
            override fun onNothingSelected(parent: AdapterView<*>?) {}

        }

        /**
         * Only the passport year spinner gets its list here, from EMTUtils.getYearsExpiry; the
         * lookup finds the same view as passportSpinnerYear.
         */
        private fun setExpiryData() {
            layoutPassportDOB.findViewById<Spinner>(R.id.spinnerYear).adapter = ArrayAdapter(
                activity, android.R.layout.simple_spinner_item,
                EMTUtils.getYearsExpiry()
            )
        }

        /**
         * One instance is made per group, but it holds no state, because the group passed to
         * onCheckedChanged supplies the checked button.
         */
        inner class RadioGroupCheckedChange() : RadioGroup.OnCheckedChangeListener {

            override fun onCheckedChanged(rdbGroup: RadioGroup?, checkedId: Int) {
                // The item comes from adapterPosition at the time of the change, and updateText
                // then copies the new title into the heading.
                val travellerItem = getItem(adapterPosition);
                // The title stored is the label text of the checked button, which setTitle later
                // matches against "Mr", "Ms", "Mrs", "Miss" or "Mstr"; a cleared group stores "".
                travellerItem.title =
                    rdbGroup?.findViewById<RadioButton>(rdbGroup.checkedRadioButtonId)?.text?.toString() ?: "";
                updateText()
            }

        }
    }
}
