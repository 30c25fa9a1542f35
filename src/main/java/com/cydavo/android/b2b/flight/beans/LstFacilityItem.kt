package com.cydavo.android.b2b.flight.beans

/**
 * A facility entry of a seat column in the seat map ("lstFacility"); the app reads none of its
 * values.
 */
class LstFacilityItem
