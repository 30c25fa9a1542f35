package com.cydavo.android.b2b.common.utils

import android.os.AsyncTask
import android.os.Environment
import com.cydavo.android.b2b.common.activity.BaseActivity
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * Downloads a ticket off the main thread. execute(url, name) saves the file as "<name>.pdf" in the
 * app's external Downloads folder, then hides the activity's progress overlay and says where the
 * ticket went, or that it could not be downloaded.
 */
class DownloadFile(private val activity: BaseActivity) : AsyncTask<String, Void, File?>() {

    override fun doInBackground(vararg params: String): File? {
        val fileUrl = params[0]
        val fileName = params[1]
        var connection: HttpURLConnection? = null
        return try {
            val folder = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) ?: activity.filesDir
            folder.mkdirs()
            val file = File(folder, "$fileName.pdf")
            connection = URL(fileUrl).openConnection() as HttpURLConnection
            connection.connect()
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                return null
            }
            connection.inputStream.use { input ->
                FileOutputStream(file).use { output -> input.copyTo(output) }
            }
            file
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } finally {
            connection?.disconnect()
        }
    }

    override fun onPostExecute(file: File?) {
        activity.hideProgress()
        if (file != null) {
            activity.showToast("Ticket downloaded to " + file.absolutePath)
        } else {
            activity.showToast("Unable to download the ticket. Please try again.")
        }
    }
}
