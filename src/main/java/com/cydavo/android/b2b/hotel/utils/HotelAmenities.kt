/*
 * Switches a set of amenity icons between selected and plain images according to which amenities a
 * hotel offers. setAmenitiesAvailable turns the whole amenity list into one string. For each
 * ImageView it picks a branch by the view's id and checks that string, ignoring case, for one or
 * two keywords from the companion object. A match sets the *_sel image and no match sets the plain
 * one, while views whose id has no branch are left untouched. The only state is amenitiesStr,
 * which is rewritten on each call that gets a non-empty list.
 */
package com.cydavo.android.b2b.hotel.utils

import android.widget.ImageView
import com.cydavo.android.b2b.R

class HotelAmenities {
    /**
     * Holds the text of the last non-empty amenity list; it is lateinit, but it is only read after
     * being assigned in the same call.
     */
    private lateinit var amenitiesStr: String
    private var amenitiesList: List<String>? = ArrayList()

    fun setAmenitiesAvailable(imgAmenitiesList: List<ImageView>, amenities: List<com.cydavo.android.b2b.hotel.beans.HotelAmenities>) {
        // amenitiesList starts as a non-null ArrayList and is never reassigned here, so this block
        // always runs; because apply is inline, the return below exits setAmenitiesAvailable
        // itself.
        amenitiesList?.apply {
            // An empty list changes no image, so the icons keep whatever they showed before
            // instead of being reset to the plain images.
            if (amenities.isEmpty()) {
                return;
            }
            // Matching uses the list's toString, which includes each element's toString, so a
            // keyword counts wherever it appears as a substring; for example, "pool" matches any
            // text containing "Pool".
            amenitiesStr = amenities.toString()
            for (item: ImageView in imgAmenitiesList) {
                when (item.id) {
                    R.id.img_bar ->                                           //bar/lounge
                        if (amenitiesStr.contains(BAR_LOUNGE, true)) {
                            item.setImageResource(R.mipmap.h_ic_bar_sel)
                        } else {
                            item.setImageResource(R.mipmap.h_ic_bar)
                        }
                    R.id.img_coffee ->                                                         //coffee
                        if (amenitiesStr.contains(COFFEE_SERVICE, true)) {
                            item.setImageResource(R.mipmap.h_ic_coffee_sel)
                        } else {
                            item.setImageResource(R.mipmap.h_ic_coffee)
                        }
                    R.id.img_gym -> if (amenitiesStr.contains(HEALTH_FITNESS, true)) {
                        item.setImageResource(R.mipmap.h_ic_gym_sel)
                    } else {
                        item.setImageResource(R.mipmap.h_ic_gym)
                    }
                    R.id.img_pool ->
                        if (amenitiesStr.contains(POOL_SERVICE, true)) {
                            item.setImageResource(R.mipmap.h_ic_pool_sel)
                        } else {
                            item.setImageResource(R.mipmap.h_ic_pool)
                        }
                    R.id.img_room_service ->
                        if (amenitiesStr.contains(ROOM_SERVICE, true)) {
                            item.setImageResource(R.mipmap.h_ic_room_service_sel)
                        } else {
                            item.setImageResource(R.mipmap.h_ic_room_service)
                        }
                    // Meals count as available when either the restaurant keyword or the breakfast
                    // keyword appears.
                    R.id.img_meals -> if (amenitiesStr.contains(MEAL_SERVICE, true) || amenitiesStr.contains(BREAKFAST_SERVICE, true)) {
                        item.setImageResource(R.mipmap.h_ic_meal_sel)
                    } else {
                        item.setImageResource(R.mipmap.h_ic_meal)
                    }
                    R.id.img_ac ->
                        if (amenitiesStr.contains(AC, true)) {
                            item.setImageResource(R.mipmap.h_ic_ac_sel)
                        } else {
                            item.setImageResource(R.mipmap.h_ic_ac)
                        }
                    // This is the same test as the img_wifi branch, so the internet icon and the
                    // wifi icon are always selected together.
                    R.id.img_internet -> if (amenitiesStr.contains(WIFI, true) || amenitiesStr.contains(INTERNET_SERVICE, true)) {
                        item.setImageResource(R.mipmap.h_ic_internet_sel)
                    } else {
                        item.setImageResource(R.mipmap.h_ic_internet)
                    }
                    // Either the front desk phrase or the security phrase selects this icon; they
                    // differ in spacing and hyphenation, so each must appear exactly as written
                    // apart from case.
                    R.id.img_front_desk_24_hours -> if (amenitiesStr.contains(FRONT_DESK_24_HOUR, true) || amenitiesStr.contains(SECURITY_24_HOUR, true)) {
                        item.setImageResource(R.mipmap.h_ic_24hour_sel)
                    } else {
                        item.setImageResource(R.mipmap.h_ic_24hour)
                    }
                    R.id.img_wifi -> if (amenitiesStr.contains(WIFI, true) || amenitiesStr.contains(INTERNET_SERVICE, true)) {
                        item.setImageResource(R.mipmap.h_ic_wifi_sel)
                    } else {
                        item.setImageResource(R.mipmap.h_ic_wifi)
                    }
                }
            }
        }
    }

    /**
     * Every keyword is compared with ignoreCase set to true, so the capital C in COFFEE_SERVICE
     * makes no difference.
     */
    companion object {
        const val FRONT_DESK_24_HOUR = "24 hour front desk"
        const val SECURITY_24_HOUR = "24-hour security"
        const val WIFI = "wifi"
        const val INTERNET_SERVICE = "internet"
        const val ROOM_SERVICE = "room service"
        const val MEAL_SERVICE = "restaurant"
        const val BREAKFAST_SERVICE = "breakfast services"
        const val HEALTH_FITNESS = "fitness"
        const val BAR_LOUNGE = "bar/lounge"
        const val AC = "air conditioning"
        const val COFFEE_SERVICE = "Coffee"
        const val POOL_SERVICE = "pool"
    }
}
