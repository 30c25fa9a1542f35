// Stand-in for com.fstyle.library.helper.AssetSQLiteOpenHelperFactory (not served here): opens the
// database through the framework helper, first copying assets/databases/<name> when that asset is
// present and the database file does not exist yet.
package com.fstyle.library.helper

import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import java.io.IOException

class AssetSQLiteOpenHelperFactory : SupportSQLiteOpenHelper.Factory {
    override fun create(configuration: SupportSQLiteOpenHelper.Configuration): SupportSQLiteOpenHelper {
        val name = configuration.name
        if (name != null) {
            val file = configuration.context.getDatabasePath(name)
            if (!file.exists()) {
                try {
                    configuration.context.assets.open("databases/$name").use { input ->
                        file.parentFile?.mkdirs()
                        file.outputStream().use { input.copyTo(it) }
                    }
                } catch (e: IOException) {
                    // no such asset: the framework helper creates the database
                }
            }
        }
        return FrameworkSQLiteOpenHelperFactory().create(configuration)
    }
}
