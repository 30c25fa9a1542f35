/*
 * Pairs a service tax name with an amount, both nullable and mutable.
 */
package com.cydavo.android.b2b.flight.beans

class ReviewServiceTaxesModel(var stName:String?,var stAmount:Double?)
