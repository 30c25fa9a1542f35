package com.cydavo.android.b2b.common.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cydavo.android.b2b.R
import com.cydavo.android.b2b.common.beans.LeftDrawerItem
import com.cydavo.android.b2b.common.listener.ClickListener
import com.cydavo.android.b2b.common.listener.FragmentDrawerListener
import com.cydavo.android.b2b.common.listener.RecyclerTouchListener

/**
 * The start drawer of the home screen: a list of the things an agent can open. The row position
 * is what the host's FragmentDrawerListener.onDrawerItemSelected receives, so the order of
 * drawerItems must match the host's positions.
 */
class LeftDrawerFragment : Fragment() {
    private var containerView: View? = null
    private var mDrawerLayout: DrawerLayout? = null
    private var drawerListener: FragmentDrawerListener? = null

    /**
     * Positions 0 to 6 as HomeActivity handles them: flight search, bookings, statement, three
     * services that are not open yet, and the portal page.
     */
    private val drawerItems = listOf(
        LeftDrawerItem("Flight Search", android.R.drawable.ic_menu_search),
        LeftDrawerItem("My Bookings", android.R.drawable.ic_menu_agenda),
        LeftDrawerItem("Agency Statement", android.R.drawable.ic_menu_recent_history),
        LeftDrawerItem("Hotel", android.R.drawable.ic_menu_myplaces),
        LeftDrawerItem("Bus", android.R.drawable.ic_menu_directions),
        LeftDrawerItem("Holidays", android.R.drawable.ic_menu_gallery),
        LeftDrawerItem("Portal", android.R.drawable.ic_menu_view)
    )

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.layout_left_drawer, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recyclerView = view.findViewById<RecyclerView>(R.id.rvLeftDrawer)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = LeftDrawerAdapter(drawerItems)
        recyclerView.addOnItemTouchListener(
            RecyclerTouchListener(requireActivity(), recyclerView, object : ClickListener {
                override fun onClick(view: View, position: Int) {
                    if (position == RecyclerView.NO_POSITION) return
                    drawerListener?.onDrawerItemSelected(view, position)
                    mDrawerLayout?.closeDrawer(GravityCompat.START)
                }

                override fun onLongClick(view: View?, position: Int) {
                }
            })
        )
    }

    /**
     * The host must implement FragmentDrawerListener to receive the item taps. Must be called
     * after onViewCreated, since the container is looked up in the activity's laid-out views.
     */
    fun init(fragmentId: Int, drawerLayout: DrawerLayout, toolbar: Toolbar) {
        this.containerView = requireActivity().findViewById(fragmentId)
        this.mDrawerLayout = drawerLayout
        this.drawerListener = activity as? FragmentDrawerListener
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

                override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                    super.onDrawerSlide(drawerView, slideOffset)
                    // Fade the toolbar to half opacity as the drawer opens
                    toolbar.alpha = 1 - slideOffset / 2
                }
            }
        // The toolbar shows the drawer icon, and tapping it opens this drawer. The tap is handed on
        // in the posted block, after the right drawer's toggle has taken the toolbar's button.
        mDrawerLayout?.addDrawerListener(drawerToggle)
        mDrawerLayout?.post {
            drawerToggle.syncState()
            toolbar.setNavigationOnClickListener { mDrawerLayout?.openDrawer(GravityCompat.START) }
        }
    }

    private class LeftDrawerAdapter(val items: List<LeftDrawerItem>) :
        RecyclerView.Adapter<LeftDrawerAdapter.ViewHolder>() {

        class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val imgIcon: ImageView = itemView.findViewById(R.id.imgDrawerIcon)
            val tvTitle: TextView = itemView.findViewById(R.id.tvDrawerTitle)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.left_drawer_item, parent, false)
            )
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.tvTitle.text = items[position].title
            holder.imgIcon.setImageResource(items[position].icon)
        }

        override fun getItemCount(): Int = items.size
    }
}
