package be.ixvofen.core.util;

import android.text.SpannableString;
import android.text.Spanned;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.text.HtmlCompat;

/**
 * Turns HTML text (as the policy server sends it) into styled text for a TextView.
 */
public final class HtmlUtil {

    private HtmlUtil() {
    }

    @NonNull
    public static Spanned fromHtml(@Nullable String html) {
        if (html == null || html.isEmpty()) {
            return new SpannableString("");
        }
        return HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY);
    }
}
