/*
 * Builds styled CharSequences from resource strings and text views. applySpans swaps numbered or
 * bare %s placeholders for given text and attaches given spans at those spots. handleLinks makes
 * each "link" Annotation range grey and clickable, and resolves two fixed values to resource URLs.
 * handleAnnotations turns "size", "style", "font" and "case" annotations into size, style,
 * typeface or case changes, and can then replace one placeholder. The annotation methods read span
 * positions from the unmodified Spanned and write onto a copy, so each helper works from the
 * original offsets.
 */
package be.meltemex.start2run.utils

import android.content.Context
import android.graphics.Typeface
import android.text.Annotation
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.MetricAffectingSpan
import android.text.style.StyleSpan
import android.text.style.TypefaceSpan
import android.view.View
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import be.meltemex.start2run.R

import java.util.Locale

import kotlin.Pair

object SpanUtils {
    /**
     * Annotation values that onClick maps to the terms and privacy URL resources; any other value
     * goes to the callback unchanged.
     */
    private const val LINK_PLACEHOLDER_TERMS = "terms"
    private const val LINK_PLACEHOLDER_PRIVACY = "privacy"

    /**
     * Replace the string placeholders (%1\$s, %2$s, ...) with plain text.
     * Apply custom spans on the placeholders.
     * This way you can position text anywhere you want and use special symbols (%).
     */
    fun applySpans(
        unspannedText: CharSequence,
        replacementsWithSpans: List<Pair<String, List<Any>>>
    ): CharSequence {
        return SpannableStringBuilder(unspannedText).apply {
            // Each pass searches the current builder, so text inserted by earlier passes shifts
            // later placeholders without extra offset bookkeeping.
            replacementsWithSpans.forEachIndexed { index, replacementsWithSpan ->
                val iNumbered = index + 1
                // The list index picks the numbered placeholder; if it is absent, the first
                // remaining bare %s is used, so with bare placeholders list order is left-to-right
                // order. For example, "Run %1$s in %2$s" with ("5 km", …) and ("30 min", …): pass
                // 1 finds %1$s at 4..8 and gives "Run 5 km in %2$s", then pass 2 finds %2$s at 12.
                val pattern =
                    if (contains("%$iNumbered\$s")) "%$iNumbered\$s" else "%s"

                val start = indexOf(pattern)
                val end = start + pattern.length
                for (span in replacementsWithSpan.second) {
                    // Spans go onto the placeholder's range before the replace below swaps the
                    // text at that same range.
                    setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }

                replace(start, end, replacementsWithSpan.first)
            }
        }
    }

    /**
     * Colours the text of every "link" annotation in the string resource and makes it clickable.
     * @param linkClickCallback Receives the URL for the "terms" and "privacy" values, or the annotation value otherwise
     */
    fun handleLinks(
        context: Context,
        @StringRes textRes: Int,
        linkClickCallback: (url: String) -> Unit
    ): CharSequence {
        // Context.getText keeps the styled resource text, including annotation spans, which
        // getString would drop.
        val unspannedText = context.getText(textRes)
        return handleLinks(context, unspannedText, linkClickCallback)
    }

    /**
     * Colours the text of every "link" annotation in the text view and makes it clickable.
     * @param linkClickCallback Receives the URL for the "terms" and "privacy" values, or the annotation value otherwise
     */
    fun handleLinks(textView: TextView, linkClickCallback: (url: String) -> Unit) {
        val unspannedText = textView.text
        val context = textView.context

        // The result replaces the view's text, so the link spans take effect in place.
        textView.text = handleLinks(context, unspannedText, linkClickCallback)
    }

    /**
     * Colours the text of every "link" annotation and makes it clickable.
     * Text without spans is returned unchanged.
     */
    private fun handleLinks(
        context: Context,
        unspannedText: CharSequence,
        linkClickCallback: (url: String) -> Unit
    ): CharSequence {
        // Plain text cannot carry annotations, so there is nothing to mark.
        if (unspannedText !is Spanned) return unspannedText

        // The copy keeps the original spans; new spans are added to it while positions are read
        // from the source.
        val string = SpannableString(unspannedText)

        unspannedText.getSpans(0, unspannedText.length, Annotation::class.java).forEach { annotation ->
            if (annotation.key == "link") {
                val start = unspannedText.getSpanStart(annotation)
                val end = unspannedText.getSpanEnd(annotation)

                val clickSpan = object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        // The value is read on each click. "terms" and "privacy" resolve through
                        // the clicked view's context; any other value is passed on as written.
                        when (annotation.value) {
                            LINK_PLACEHOLDER_TERMS -> linkClickCallback(widget.context.getString(R.string.general_link_terms))
                            LINK_PLACEHOLDER_PRIVACY -> linkClickCallback(widget.context.getString(R.string.general_link_privacy))
                            else -> linkClickCallback(annotation.value)
                        }
                    }
                }

                // Every link range also gets the text_gray colour, resolved from the context
                // passed in rather than from the clicked view's context.
                val colorSpan = ForegroundColorSpan(ContextCompat.getColor(context, R.color.text_gray))
                string.setSpan(clickSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                string.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }

        return string
    }

    /**
     * Applies the supported annotations from a string resource, then replaces the first occurrence
     * of placeholderPattern with replacement if both are non-null. Annotation keys other than the
     * four below are ignored.
     */
    fun handleAnnotations(
        context: Context,
        @StringRes textRes: Int,
        placeholderPattern: String? = null,
        replacement: String? = null
    ): CharSequence {
        val unspannedText = context.getText(textRes)

        // Without spans the resource text is returned as read, with no placeholder replacement.
        if (unspannedText !is Spanned) return context.getText(textRes)

        val handledAnnotations = SpannableStringBuilder(unspannedText)

        unspannedText.getSpans(0, unspannedText.length, Annotation::class.java).forEach { annotation ->
            when (annotation.key) {
                "size" -> {
                    applyTextSizeSpan(context, unspannedText, handledAnnotations, annotation)
                }

                "style" -> {
                    applyTextStyleSpan(unspannedText, handledAnnotations, annotation)
                }

                "font" -> {
                    applyTextFont(context, unspannedText, handledAnnotations, annotation)
                }

                "case" -> {
                    applyTextCase(unspannedText, handledAnnotations, annotation)
                }

                else -> {
                    // Do nothing
                }
            }
        }

        if (placeholderPattern != null && replacement != null) {
            // Runs after the annotations so their offsets, taken from the source, still matched
            // the builder; only the first match is replaced.
            val start = handledAnnotations.indexOf(placeholderPattern)
            val end = start + placeholderPattern.length
            handledAnnotations.replace(start, end, replacement)
        }

        return handledAnnotations
    }

    private fun applyTextSizeSpan(
        context: Context,
        originalString: Spanned,
        spannableString: SpannableStringBuilder,
        annotation: Annotation
    ) {
        // Only "small" gives the xsmall size; any other value falls back to regular. The dimension
        // is converted to whole pixels, which is the unit AbsoluteSizeSpan takes here.
        val textSize = when (annotation.value) {
            "small" -> context.resources.getDimensionPixelSize(R.dimen.textSize_xsmall)
            else -> context.resources.getDimensionPixelSize(R.dimen.textSize_regular)
        }

        val start = originalString.getSpanStart(annotation)
        val end = originalString.getSpanEnd(annotation)
        spannableString.setSpan(AbsoluteSizeSpan(textSize), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    private fun applyTextStyleSpan(
        originalString: Spanned,
        spannableString: SpannableStringBuilder,
        annotation: Annotation
    ) {
        // Only "bold" is recognised; anything else applies a NORMAL StyleSpan.
        val style = when (annotation.value) {
            "bold" -> Typeface.BOLD
            else -> Typeface.NORMAL
        }

        val start = originalString.getSpanStart(annotation)
        val end = originalString.getSpanEnd(annotation)
        spannableString.setSpan(StyleSpan(style), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    private fun applyTextFont(
        context: Context,
        originalString: Spanned,
        spannableString: SpannableStringBuilder,
        annotation: Annotation
    ) {
        val start = originalString.getSpanStart(annotation)
        val end = originalString.getSpanEnd(annotation)

        // "robotoBold" loads the bundled font into a FontSpan; any other value sets the sans-serif
        // family through TypefaceSpan.
        when (annotation.value) {
            "robotoBold" -> {
                val robotoBold = ResourcesCompat.getFont(context, R.font.roboto_bold)
                spannableString.setSpan(FontSpan(robotoBold), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            else -> spannableString.setSpan(
                TypefaceSpan("sans-serif"),
                start,
                end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    private fun applyTextCase(
        originalString: Spanned,
        spannableString: SpannableStringBuilder,
        annotation: Annotation
    ) {
        val start = originalString.getSpanStart(annotation)
        val end = originalString.getSpanEnd(annotation)
        val oldValue = originalString.subSequence(start, end).toString()

        // "upper" upper-cases the range with the default locale; any other value lower-cases it.
        // For example, "run" under case="upper" becomes "RUN".
        val newValue = when (annotation.value) {
            "upper" -> oldValue.uppercase(Locale.getDefault())
            else -> oldValue.lowercase(Locale.getDefault())
        }

        // The text is replaced rather than spanned, at offsets taken from the original string.
        spannableString.replace(start, start + oldValue.length, newValue)
    }

    /**
     * Applies a fixed Typeface in both measuring and drawing, so layout width and rendered glyphs
     * use the same font.
     */
    class FontSpan(private val font: Typeface?) : MetricAffectingSpan() {
        override fun updateMeasureState(textPaint: TextPaint) = updateTypeface(textPaint)
        override fun updateDrawState(textPaint: TextPaint) = updateTypeface(textPaint)

        private fun updateTypeface(textPaint: TextPaint) {
            textPaint.typeface = font
        }
    }
}
