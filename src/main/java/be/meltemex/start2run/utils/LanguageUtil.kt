/*
 * Resolves the app's language and country from the device locale. Only Locale.getDefault() is
 * treated as a user locale; its language is matched against a fixed list of supported codes, and
 * "en" is used when none matches. The country is looked up through several sources before a
 * hard-coded fallback.
 */
package be.meltemex.start2run.utils

import android.os.Build
import be.meltemex.start2run.exceptions.UnknownSettingsException
import java.util.Locale

object LanguageUtil {
	
	private const val DEFAULT_LANGUAGE = "en"
	/**
	 * Entries are compared through Locale(code).language, never as raw strings.
	 */
	private val SUPPORTED_LANGUAGES = arrayOf(DEFAULT_LANGUAGE, "fr", "nl", "de", "it", "pt", "gsw")
	
	val defaultLanguage get() = DEFAULT_LANGUAGE
	val localeLanguage: String get() = getLocaleUsedInApp().language
	
	// Falls back from the default locale to the configuration locale, then the phone's country, then "BE"
	val localeCountry: String
		get() {
			Locale.getDefault().country.takeIf { it.isNotEmpty() }?.let { return it }
			val configuration = ResourceProvider.getResources().configuration
			// On API 24+ the first locale of the configuration list is taken; an empty list gives
			// null and falls through to the phone country.
			val locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				configuration.locales.takeIf { it.size() > 0 }?.get(0)
			} else {
				@Suppress("DEPRECATION")
				configuration.locale
			}
			locale?.country?.takeIf { it.isNotEmpty() }?.let { return it }
			DeviceUtils.phoneCountry?.takeIf { it.isNotEmpty() }?.let { return it }
			LoggingUtils.logError(UnknownSettingsException("Unable to determine the country. Falling back to 'BE'."))
			return "BE"
		}
	
	val userAppLanguage: String
		get() {
			getSupportedUserLocale()?.let { locale ->
				SUPPORTED_LANGUAGES.forEach { language ->
					if (Locale(language).language == locale.language) {
						return language
					}
				}
			}
			
			return DEFAULT_LANGUAGE
		}
	
	/**
	 * Splits on "_" or "-": "pt_BR" gives Locale("pt", "BR"), "nl" gives Locale("nl", ""), and
	 * null gives Locale("en").
	 */
	fun getLocaleByLanguageCode(languageCode: String?): Locale = languageCode?.split("_", "-")?.let { parts ->
		val language = parts.getOrElse(0) { "" }
		val country = parts.getOrElse(1) { "" }
		Locale(language, country)
	} ?: Locale(DEFAULT_LANGUAGE)
	
	fun isLocaleSupported(locale: Locale): Boolean = SUPPORTED_LANGUAGES.any { language ->
		locale.language == Locale(language).language
	}
	
	fun getSupportedUserLocale(): Locale? {
		val supportedLocales = SUPPORTED_LANGUAGES.map { Locale(it) }
		return getUserLocales().firstOrNull { userLocale ->
			supportedLocales.any { supportedLocale ->
				supportedLocale.language == userLocale.language
			}
		}
	}
	
	fun getUserLocales(): List<Locale> = listOf(Locale.getDefault())
	
	fun getLocaleUsedInApp(): Locale {
		return getSupportedUserLocale() ?: Locale(DEFAULT_LANGUAGE)
	}
}
