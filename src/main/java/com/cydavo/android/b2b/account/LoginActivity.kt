/*
 * Checks that the user name and password are filled in, then sends one login request built from
 * them through the application's apiService. The call runs on the io scheduler and its reply is
 * handled on the main thread. While it is in flight the progress bar shows and the button is
 * disabled, so further taps send nothing. Success needs an empty or missing error description and
 * a non-null agentDetails; any other reply, or a failed call, ends in a toast. The subscription is
 * kept in a CompositeDisposable that onDestroy clears, so a reply arriving after the screen is
 * gone is dropped.
 */
package com.cydavo.android.b2b.account

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.cydavo.android.b2b.EMTApplication
import com.cydavo.android.b2b.R
import com.cydavo.android.b2b.account.beans.LoginRequest
import com.cydavo.android.b2b.account.beans.LoginResponse
import com.cydavo.android.b2b.common.activity.HomeActivity
import com.cydavo.android.b2b.common.utils.EMTUtils
import com.cydavo.android.b2b.common.utils.Kreference
import com.cydavo.android.b2b.flight.beans.Authentication
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Agent login. A good reply is stored as "login_detail" with "logged_in" set, and Home opens with
 * it; a reply carrying an error shows that error's description.
 */
class LoginActivity : AppCompatActivity() {

    private lateinit var etUserName: EditText
    private lateinit var etPassword: EditText
    private lateinit var btnLogin: Button
    private lateinit var progressLogin: ProgressBar

    /**
     * Holds the login subscription so onDestroy can dispose of it.
     */
    private val mCompositeDisposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        etUserName = findViewById(R.id.etUserName)
        etPassword = findViewById(R.id.etPassword)
        btnLogin = findViewById(R.id.btnLogin)
        progressLogin = findViewById(R.id.progressLogin)

        btnLogin.setOnClickListener {
            if (validate()) {
                // The user name is trimmed but the password is sent exactly as typed, so spaces at
                // either end of a password count.
                login(etUserName.text.toString().trim(), etPassword.text.toString())
            }
        }
    }

    /**
     * Both fields are required; the first empty one gets the error.
     */
    private fun validate(): Boolean {
        // A user name of only spaces counts as empty; the password check is not trimmed, so a
        // password of spaces passes.
        if (etUserName.text.toString().trim().isEmpty()) {
            etUserName.error = "Please enter user name."
            etUserName.requestFocus()
            return false
        }
        // Clears any error left by an earlier attempt once the field is filled.
        etUserName.error = null
        if (etPassword.text.toString().isEmpty()) {
            etPassword.error = "Please enter password."
            etPassword.requestFocus()
            return false
        }
        etPassword.error = null
        return true
    }

    private fun login(userName: String, password: String) {
        // The same credentials go in twice: as the agency fields and inside the Authentication
        // object.
        val request = LoginRequest(
            AgencyPassword = password,
            AgencyUserId = userName,
            authentication = Authentication(userName = userName, password = password)
        )
        showProgress(true)
        mCompositeDisposable.add(
            (application as EMTApplication).apiService.login(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    showProgress(false)
                    // Gson leaves Error null when the reply has none, despite its non-null type.
                    val error: com.cydavo.android.b2b.flight.beans.Error? = it.error
                    // For example, an error with description "" plus agentDetails logs in, while a
                    // null error with null agentDetails shows "Login failed, please try again.".
                    if ((error == null || error.description.isEmpty()) && it.agentDetails != null) {
                        // Both values are written before Home opens, so they are already stored
                        // when the next screen starts.
                        Kreference.set(applicationContext, "login_detail", EMTUtils.toJson(it))
                        Kreference.set(applicationContext, "logged_in", true)
                        moveToHomePage(it)
                    } else {
                        showToast(
                            if (error != null && error.description.isNotEmpty()) error.description
                            else "Login failed, please try again."
                        )
                    }
                }, {
                    // Network or parsing failure: hiding the progress also re-enables the button,
                    // so the user can try again.
                    it.printStackTrace()
                    showProgress(false)
                    showToast("Unable to login, please check your connection and try again.")
                })
        )
    }

    private fun moveToHomePage(loginResponse: LoginResponse) {
        val intent = Intent(applicationContext, HomeActivity::class.java)
        intent.putExtra("is_drawer_left", true)
        // The whole response travels as an extra, so LoginResponse must be Parcelable or
        // Serializable for putExtra to accept it.
        intent.putExtra("login_detail", loginResponse)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
        // Finishing removes the login screen from the back stack, so Back from Home does not
        // return here.
        finish()
    }

    private fun showProgress(show: Boolean) {
        progressLogin.visibility = if (show) View.VISIBLE else View.GONE
        btnLogin.isEnabled = !show
    }

    private fun showToast(message: String) {
        Toast.makeText(applicationContext, message, Toast.LENGTH_SHORT).show()
    }

    override fun onDestroy() {
        // Disposes the pending login call so its callbacks never touch this destroyed activity's
        // views.
        mCompositeDisposable.clear()
        super.onDestroy()
    }
}
