package com.cydavo.android.b2b.common.utils

import android.text.TextUtils
import android.util.Log
import android.widget.EditText
import android.widget.TextView
import java.util.ArrayList
import java.util.regex.Pattern

object  Validator {
    /**
     * @param data for validate not null and not empty.
     * @return true if It is Not Null AND Not Empty else returns false
     */
    fun isValid(data: String?): Boolean {

        // This check covers both null and empty before any trimming.
        if (TextUtils.isEmpty(data)){
            return  false
        }
        try {
           // Trimming drops every character at or below space, including control characters.
           val value = data?.trim { it <= ' ' }
            // After trimming, "null", a quoted empty string, and "0", "00" or "000" all count as
            // missing. The comparisons ignore case.
            if (value.equals("null",true))
                return false
            else if (value.equals("\"\"",true))
                return false
            else if (value.equals("0",true))
                return false
            else if (value.equals("00",true))
                return false
            else if (value.equals("000",true))
                return false

        } catch (e: Exception) {
            e.printStackTrace()
        }
        Log.i("String validation", data.orEmpty())
        return true
    }

    /**
     * @param editText for validate not null and not empty.
     * @return true if It is Not Null AND Not Empty else returns false
     */
    fun isValid(editText: EditText?): Boolean {
        if (editText == null) return false
        if (TextUtils.isEmpty(editText.text.toString())) {
            return false
        }
        try {

            val value = editText.text.toString().trim { it <= ' ' }
            // Unlike the String overload, zero strings are accepted here.
            if (value.equals("null",true))
                return false
            else if (value.equals("\"\"",true))
                return false

        } catch (e: Exception) {
            e.printStackTrace()
        }
        Log.i("Edit text validation", editText.text.toString())
        return true
    }

    /**
     * @param textView for validate not null and not empty.
     * @return true if It is Not Null AND Not Empty else returns false
     */
    fun isValid(textView: TextView?): Boolean {
        if (textView == null) return false
        if (TextUtils.isEmpty(textView.text.toString())) {
            return false
        }
        try {

            val value = textView.text.toString().trim { it <= ' ' }
            if (value.equals("null",true))
                return false
            else if (value.equals("\"\"",true))
                return false

        } catch (e: Exception) {
            e.printStackTrace()
        }
        Log.i("Edit text validation", textView.text.toString())
        return true
    }

    /**
     * @param data for validate not null and not negative.
     * @return true if It is Not Null AND Not Negative else returns false
     */
    fun isValid(data: Long?): Boolean {
        // Zero counts as valid. Only null and negative values fail.
        if (data == null || data < 0) return false
        Log.i("long validation", data.toString())
        return true
    }

    /**
     * @param data for validate not null and not negative.
     * @return true if It is Not Null AND Not Negative else returns false
     */
    fun isValid(data: Int?): Boolean {
        if (data == null || data < 0) return false
        Log.i("long validation", data.toString())
        return true
    }

    /**
     * @param data for validate not null and not negative.
     * @return true if It is Not Null AND Not Negative else returns false
     */
    fun isValid(data: Double?): Boolean {
        // NaN compares false with 0, so NaN passes this check.
        if (data == null || data < 0) return false
        Log.i("long validation", data.toString())
        return true
    }

    /**
     * @param data for validate not null and not negative.
     * @return true if It is Not Null AND Not Negative else returns false
     */
    fun isValid(data: Float?): Boolean {
        if (data == null || data < 0) return false
        Log.i("long validation", data.toString())
        return true
    }

    /**
     * @param data for validate not null and not empty.
     * @return true if It is Not Null AND Not Empty else returns false
     */
    fun <T> isValid(data: ArrayList<T>?): Boolean {
        if (data == null) return false
        // An ArrayList argument resolves to this overload rather than the List one. Both apply the
        // same rule.
        if (data.size == 0) return false
        Log.i("List validation", data.toString())
        return true
    }

    /**
     * @param data for validate not null and not empty.
     * @return true if It is Not Null AND Not Empty else returns false
     */
    fun <T> isValid(data: List<T>?): Boolean {
        if (data == null) return false
        if (data.isEmpty()) return false
        Log.i("List validation", data.toString())
        return true
    }

    /**
     * @param data for validate not null and not empty.
     * @return true if It is Not Null AND Not Empty else returns false
     */
    fun <T> isValid(data: Array<T>?): Boolean {
        if (data == null) return false
        if (data.isEmpty()) return false
        Log.i("array validation", data.toString())
        return true
    }

    /*
    check mobile no validation
     */
    /**
     * @param mobileNo Mobile No For validation.
     * Mobile No validaton
     */
    fun isValidMobileNo(mobileNo: String): Boolean {
        // The whole string must be exactly ten ASCII digits, with no country code, plus sign or
        // spaces.
        return (!TextUtils.isEmpty(mobileNo) && mobileNo.matches("[0-9]{10}".toRegex()))
    }

    /**
     * email Validation for (EditText)
     *
     * @param etEmail = Email for check Its syntas
     * @return true/false
     */

    fun isValidEmail(etEmail: EditText): Boolean {
        val EMAIL_PATTERN = Pattern.compile(
            "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@" +
                    "[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$"
        )

        // isValid runs first, so empty text or "null" is rejected before the pattern is tried.
        if (isValid(etEmail)) {
            return EMAIL_PATTERN.matcher(etEmail.text.toString()).matches()
        }
        return false
    }

    /**
     * email Validation for (String)
     *
     * @param etEmail = Email for check Its syntas
     * @return true/false
     */

    fun isValidEmail(etEmail: String): Boolean {
        val EMAIL_PATTERN = Pattern.compile(
            "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@" +
                    "[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$"
        )

        // The String isValid also rejects "0", "00" and "000" before matching.
        if (isValid(etEmail)) {
            return EMAIL_PATTERN.matcher(etEmail).matches()
        }
        return false
    }

    /**
     * Check Name on specific pattern
     * @param name for check
     * @return to matcher true/false
     * @category VALIDATION
     */
    fun isValidName(name: String): Boolean {
        // Name parts are joined by one space, apostrophe or hyphen. For example, "O'Neil" passes
        // and "Ann  Lee", with two spaces, fails.
        val regex =
            Pattern.compile("[a-zA-Z]+([ \'-][a-zA-Z]+)*")
        val matcher = regex.matcher(name)
        return matcher.matches()
    }

    /**
     * Check Name on specific pattern
     * @param name for check
     * @return to matcher true/false
     * @category VALIDATION
     */
    fun isValidLastName(name: String): Boolean {
        val regex =
            Pattern.compile("[a-zA-Z]+([ \'-][a-zA-Z]+)*")
        // Only this name check trims the input. isValidName matches the raw string.
        val matcher = regex.matcher(name.trim { it <= ' ' })
        return matcher.matches()
    }

    /**
     * Check Passport on specific pattern
     * @param pass for check
     * @return to matcher true/false
     * @category VALIDATION
     */
    fun isValidPassport(pass: String): Boolean {
        // The whole string must be two letters then seven digits, for example AB1234567.
        val regex = Pattern.compile("[a-zA-Z]{2}[0-9]{7}")
        val matcher = regex.matcher(pass)
        return matcher.matches()
    }
}
