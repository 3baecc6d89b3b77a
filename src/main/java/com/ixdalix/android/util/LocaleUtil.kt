/*
 * Builds a context whose resources use a chosen language, choosing the API-specific way to read
 * and write the configuration locale. wrap reads the current locale, and only when a non-empty,
 * different language is requested sets a Locale with country ID as the default and in the
 * configuration. It then applies the configuration and returns the result wrapped in LocaleUtil.
 */
package com.ixdalix.android.util

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import android.os.Build
import androidx.annotation.RequiresApi
import java.util.Locale

class LocaleUtil(base: Context?): ContextWrapper(base) {
    companion object {

        fun wrap(context: Context, language: String): ContextWrapper {
            var ctx = context
            val config = ctx.resources.configuration
            // Configuration.locales exists from API 24 (N); older versions read the single
            // deprecated locale field.
            val sysLocale = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                getSystemLocale(config)
            else
                getSystemLocaleLegacy(config)

            // Example: requesting "en" while the system language is "in" switches the locale; ""
            // or the same language leaves it unchanged.
            if(language != "" && sysLocale.language != language) {
                val locale = Locale(language, "ID")
                Locale.setDefault(locale)

                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    setSystemLocale(config, locale)
                else {
                    setSystemLocaleLegacy(config, locale)
                }
            }
            // From API 17 a new context carrying the configuration is created; before that the
            // existing resources are updated in place.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                ctx = ctx.createConfigurationContext(config)
            else {
                ctx.resources.updateConfiguration(config, ctx.resources.displayMetrics)
            }
            return LocaleUtil(ctx)
        }

        fun getSystemLocaleLegacy(config: Configuration): Locale {
            return config.locale
        }

        @RequiresApi(Build.VERSION_CODES.N)
        fun getSystemLocale(config: Configuration): Locale {
            // Takes the first, highest-priority locale in the list.
            return config.locales[0]
        }

        fun setSystemLocaleLegacy(config: Configuration, locale: Locale) {
            config.locale = locale
        }

        @RequiresApi(Build.VERSION_CODES.N)
        fun setSystemLocale(config: Configuration, locale: Locale) {
            config.setLocale(locale)
        }
    }
}
