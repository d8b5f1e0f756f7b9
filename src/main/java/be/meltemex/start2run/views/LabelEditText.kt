/*
 * A labelled text field that wraps an EditText and adds a label, an optional suffix text and an
 * optional action icon button. The constructor reads styleable attributes by index and configures
 * the children, and setters later replace the label, hint, input type and suffix from resources. A
 * TouchDelegate, whose rectangle is resized in onLayout, sends touches anywhere on the view to the
 * input, and setOnClickListener is redirected to the input as well. Text access and change
 * listeners all go to the inner EditText.
 */
package be.meltemex.start2run.views

import android.content.Context
import android.graphics.Rect
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.TouchDelegate
import android.view.View
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import be.meltemex.start2run.R
import be.meltemex.start2run.databinding.ViewLabelEdittextBinding
import com.jakewharton.rxbinding3.InitialValueObservable
import com.jakewharton.rxbinding3.widget.textChanges

class LabelEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding = ViewLabelEdittextBinding.inflate(LayoutInflater.from(context), this)
    /**
     * A single reused Rect in this view's local coordinates; it stays empty until the first layout
     * sets it.
     */
    private val clickableArea = Rect()

    init {
        attrs?.let {
            val theme = context.theme
            val typedArray = theme.obtainStyledAttributes(attrs, R.styleable.LabelEditText, defStyleAttr, 0)

            val label = typedArray.getString(0)
            val hint = typedArray.getString(3)
            // Without the attribute the input type falls back to TYPE_NULL, and the gravity two
            // lines below falls back to START.
            val inputType = typedArray.getInt(4, InputType.TYPE_NULL)
            // Focusable defaults to true, and false blocks focus both from keys and in touch mode.
            val focusable = typedArray.getBoolean(1, true)
            val gravity = typedArray.getInt(2, Gravity.START)
            val suffix = typedArray.getString(6)
            val icon = typedArray.getDrawable(5)

            // Every attribute is read into a local before recycling, because the TypedArray cannot
            // be used afterwards.
            typedArray.recycle()

            binding.textViewLabel.text = label
            binding.editTextInput.hint = hint
            binding.editTextInput.inputType = inputType
            binding.editTextInput.isFocusable = focusable
            binding.editTextInput.isFocusableInTouchMode = focusable
            binding.editTextInput.gravity = gravity
            binding.textSuffix.text = suffix
            // The suffix is shown only when it is non-null and non-empty, and the action button
            // below only when an icon is given.
            binding.textSuffix.isVisible = suffix?.isNotEmpty() == true

            binding.buttonExtraAction.setImageDrawable(icon)
            binding.buttonExtraAction.isVisible = icon != null
        }

        // Forward touches anywhere in this view to the input field
        touchDelegate = TouchDelegate(clickableArea, binding.editTextInput)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        if (changed) {
            // The bounds are relative to the parent, so subtracting gives local coordinates from
            // 0; for example, left 16 and right 336 give a width of 320. The delegate is rebuilt
            // only when the bounds change.
            clickableArea.set(0, 0, right - left, bottom - top)
            touchDelegate = TouchDelegate(clickableArea, binding.editTextInput)
        }
    }

    /**
     * Clicks are registered on the input rather than on this container, so taps that the delegate
     * forwards reach the listener.
     */
    override fun setOnClickListener(listener: View.OnClickListener?) {
        binding.editTextInput.setOnClickListener(listener)
    }

    val text: Editable get() = binding.editTextInput.text

    fun setText(text: CharSequence?) {
        binding.editTextInput.setText(text)
    }

    fun setSelectionToEnd() {
        // Puts the caret after the last character; for "abc" the selection index is 3.
        binding.editTextInput.setSelection(binding.editTextInput.text.length)
    }

    fun addOnTextChangedListener(textWatcher: TextWatcher) {
        binding.editTextInput.addTextChangedListener(textWatcher)
    }

    /**
     * The observable emits the current text as soon as it is subscribed to, then emits again on
     * each change.
     */
    fun createTextChangedListener(): InitialValueObservable<CharSequence> = binding.editTextInput.textChanges()

    fun setOnActionClickListener(listener: () -> Unit) {
        binding.buttonExtraAction.setOnClickListener { listener() }
    }

    fun addFilter(filter: InputFilter) {
        // The new filter is appended to the existing array, so filters pile up with each call and
        // keep their order.
        binding.editTextInput.filters = binding.editTextInput.filters.plus(filter)
    }

    fun setLabel(@StringRes labelRes: Int) {
        binding.textViewLabel.text = context.getString(labelRes)
    }

    fun setHint(@StringRes hintRes: Int) {
        binding.editTextInput.hint = context.getString(hintRes)
    }

    fun setInputType(inputType: Int) {
        binding.editTextInput.inputType = inputType
    }

    fun setSuffix(@StringRes suffixRes: Int) {
        // A resource id of 0 clears the suffix and hides it.
        val suffix = if (suffixRes != 0) context.getString(suffixRes) else null
        binding.textSuffix.text = suffix
        binding.textSuffix.isVisible = suffix?.isNotEmpty() == true
    }
}
