/*
 * Builds the rows of a speech-interval dropdown on top of BaseDropDownAdapter. onCreate makes a
 * holder that shares the adapter's callback, and onBind casts that holder and hands it an
 * interval. The holder keeps the interval, shows a label for its numeric value, and returns the
 * interval through the callback when the row is tapped.
 */
package be.meltemex.start2run.ui.settings.list

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import be.meltemex.start2run.databinding.DropdownItemBinding
import be.meltemex.start2run.model.SpeechInterval
import be.meltemex.start2run.ui.base.BaseDropDownAdapter
import be.meltemex.start2run.utils.ResourceProvider

class SpeechIntervalDropdownAdapter(
    context: Context,
    private val callback: (SpeechInterval) -> Unit
) : BaseDropDownAdapter<SpeechInterval>(context) {

    class SpeechIntervalViewHolder(
        private val binding: DropdownItemBinding,
        callback: (SpeechInterval) -> Unit
    ) : BaseDropDownAdapter.BaseViewHolder(binding.root) {

        /**
         * It holds the last bound interval. It is null before the first bind, so taps on an
         * unbound row are ignored.
         */
        private var speechInterval: SpeechInterval? = null

        companion object {

            fun create(
                parent: ViewGroup,
                callback: (SpeechInterval) -> Unit
            ): SpeechIntervalViewHolder {
                val binding = DropdownItemBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                return SpeechIntervalViewHolder(binding, callback)
            }
        }

        init {
            binding.root.setOnClickListener {
                // The callback receives whichever interval was bound most recently, so a reused
                // row reports its current item.
                speechInterval?.let(callback)
            }
        }

        fun bind(speechInterval: SpeechInterval) {
            this.speechInterval = speechInterval
            // The label is built by ResourceProvider from the numeric interval value, not read
            // from a resource held on the model.
            binding.textName.text =
                ResourceProvider.getSpeechIntervalString(speechInterval.interval)
        }
    }

    override fun onCreate(parent: ViewGroup) = SpeechIntervalViewHolder.create(parent, callback)

    /**
     * The holder arrives untyped and must come from onCreate, or the cast throws
     * ClassCastException.
     */
    override fun onBind(viewHolder: Any, item: SpeechInterval) {
        (viewHolder as SpeechIntervalViewHolder).bind(item)
    }
}
