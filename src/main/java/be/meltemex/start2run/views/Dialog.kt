package be.meltemex.start2run.views

import android.content.Context
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.widget.Button
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import be.meltemex.start2run.databinding.ViewDialogBinding
import com.jakewharton.rxbinding3.InitialValueObservable
import com.jakewharton.rxbinding3.widget.textChanges
import io.noties.markwon.Markwon

/**
 * The app's dialog, set up builder-style: `Dialog(context).setMessage(...).setPositiveButton(...) { }.show()`.
 *
 * Each button runs its listener and then dismisses the dialog, unless the button was set with
 * `dismissOnClick = false` or the dialog with [noAutoDismiss].
 */
class Dialog(private val context: Context) {

    private val binding = ViewDialogBinding.inflate(LayoutInflater.from(context))
    private val alertDialog: AlertDialog = AlertDialog.Builder(context)
        .setView(binding.root)
        .create()
    private var autoDismiss = true

    val isShowing: Boolean
        get() = alertDialog.isShowing

    /**
     * Sets the title from a string resource or a text; a text can be read as Markdown.
     */
    fun setTitle(
        @StringRes stringRes: Int? = null,
        message: CharSequence? = null,
        interpretMarkdown: Boolean = false
    ): Dialog {
        val text = stringRes?.let { context.getText(it) } ?: message
        binding.textViewTitle.text = if (interpretMarkdown && text != null) {
            Markwon.create(context).toMarkdown(text.toString())
        } else {
            text
        }
        binding.textViewTitle.isVisible = !text.isNullOrEmpty()
        return this
    }

    /**
     * Sets the message from a string resource or a text (which may hold spans, such as links).
     */
    fun setMessage(@StringRes stringRes: Int? = null, message: CharSequence? = null): Dialog {
        val text = stringRes?.let { context.getText(it) } ?: message
        binding.textViewMessage.text = text
        binding.textViewMessage.isVisible = !text.isNullOrEmpty()
        return this
    }

    /**
     * Makes the clickable spans of the message react to taps.
     */
    fun enableLinksInMessage(): Dialog {
        binding.textViewMessage.movementMethod = LinkMovementMethod.getInstance()
        return this
    }

    /**
     * Shows an input field with a label, a hint and a suffix, holding the given text at first.
     */
    fun setInput(
        @StringRes labelRes: Int,
        @StringRes hintRes: Int,
        @StringRes suffixRes: Int,
        text: String?,
        inputType: Int
    ): Dialog {
        binding.layoutInput.hint = context.getString(labelRes)
        binding.layoutInput.placeholderText = context.getString(hintRes)
        binding.layoutInput.suffixText = context.getString(suffixRes)
        binding.editTextInput.inputType = inputType
        binding.editTextInput.setText(text)
        binding.editTextInput.setSelection(binding.editTextInput.length())
        binding.layoutInput.isVisible = true
        binding.editTextInput.requestFocus()
        return this
    }

    /**
     * The text of the input field, at first and on every change.
     */
    fun getInputChangedListener(): InitialValueObservable<CharSequence> = binding.editTextInput.textChanges()

    /**
     * Shows a line of feedback under the input field; null hides it.
     */
    fun setInputFeedback(feedback: String?): Dialog {
        binding.layoutInput.helperText = feedback
        return this
    }

    fun setPositiveButton(
        @StringRes stringRes: Int,
        @DrawableRes iconRes: Int? = null,
        dismissOnClick: Boolean = true,
        onClickListener: (() -> Unit)? = null
    ): Dialog {
        binding.buttonPositive.setCompoundDrawablesRelativeWithIntrinsicBounds(iconRes ?: 0, 0, 0, 0)
        setUpButton(binding.buttonPositive, stringRes, dismissOnClick, onClickListener)
        return this
    }

    /**
     * A second positive button, under the first one.
     */
    fun setPositiveButton2(@StringRes stringRes: Int, onClickListener: (() -> Unit)? = null): Dialog {
        setUpButton(binding.buttonPositive2, stringRes, true, onClickListener)
        return this
    }

    /**
     * A positive button that is an image (such as a partner's own button).
     */
    fun setPositiveImage(@DrawableRes drawableRes: Int, @StringRes descriptionRes: Int, onClickListener: (() -> Unit)? = null): Dialog {
        binding.buttonPositiveImage.setImageResource(drawableRes)
        binding.buttonPositiveImage.contentDescription = context.getString(descriptionRes)
        binding.buttonPositiveImage.isVisible = true
        binding.buttonPositiveImage.setOnClickListener { onButtonClicked(true, onClickListener) }
        return this
    }

    fun setNeutralButton(@StringRes stringRes: Int, onClickListener: (() -> Unit)? = null): Dialog {
        setUpButton(binding.buttonNeutral, stringRes, true, onClickListener)
        return this
    }

    fun setNegativeButton(@StringRes stringRes: Int, onClickListener: (() -> Unit)? = null): Dialog {
        setUpButton(binding.buttonNegative, stringRes, true, onClickListener)
        return this
    }

    fun setCancelable(cancelable: Boolean): Dialog {
        alertDialog.setCancelable(cancelable)
        return this
    }

    /**
     * Runs when the user cancels the dialog (back, or a tap outside it).
     */
    fun setCancelListener(listener: () -> Unit): Dialog {
        alertDialog.setOnCancelListener { listener() }
        return this
    }

    /**
     * Runs whenever the dialog goes away.
     */
    fun setDismissListener(listener: () -> Unit): Dialog {
        alertDialog.setOnDismissListener { listener() }
        return this
    }

    /**
     * Keeps the dialog open when a button is clicked: only [dismiss] closes it.
     */
    fun noAutoDismiss(): Dialog {
        autoDismiss = false
        return this
    }

    /**
     * Shows a progress indicator and disables the buttons while loading.
     */
    fun setLoading(loading: Boolean): Dialog {
        binding.progressBarLoading.isVisible = loading
        listOf(
            binding.buttonPositive,
            binding.buttonPositive2,
            binding.buttonNeutral,
            binding.buttonNegative,
            binding.buttonPositiveImage
        ).forEach { it.isEnabled = !loading }
        return this
    }

    fun show() {
        alertDialog.show()
    }

    fun dismiss() {
        alertDialog.dismiss()
    }

    private fun setUpButton(
        button: Button,
        @StringRes stringRes: Int,
        dismissOnClick: Boolean,
        onClickListener: (() -> Unit)?
    ) {
        button.setText(stringRes)
        button.isVisible = true
        button.setOnClickListener { onButtonClicked(dismissOnClick, onClickListener) }
    }

    private fun onButtonClicked(dismissOnClick: Boolean, onClickListener: (() -> Unit)?) {
        onClickListener?.invoke()
        if (dismissOnClick && autoDismiss) {
            alertDialog.dismiss()
        }
    }
}
