package be.ixvofen.core.util;

import androidx.annotation.Nullable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats and parses dates with a pattern, in the given locale or the default one. ICU's "ZZZZZ" (an ISO 8601
 * offset such as "+01:00", or "Z") is read as "XXX", which means the same on Android and on the JVM.
 */
public final class DateUtil {

    private DateUtil() {
    }

    private static String pattern(String format) {
        return format.replace("ZZZZZ", "XXX");
    }

    @Nullable
    public static Date stringToDate(@Nullable String value, String format, @Nullable Locale locale) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern(format), locale != null ? locale : Locale.getDefault()).parse(value);
        } catch (ParseException e) {
            return null;
        }
    }

    @Nullable
    public static String dateToString(@Nullable Date date, String format, @Nullable Locale locale) {
        if (date == null) {
            return null;
        }
        return new SimpleDateFormat(pattern(format), locale != null ? locale : Locale.getDefault()).format(date);
    }
}
