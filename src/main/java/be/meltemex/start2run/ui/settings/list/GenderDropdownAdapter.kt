/*
 * Builds the rows of a gender dropdown on top of BaseDropDownAdapter. onCreate makes a holder
 * wired to the shared callback, and onBind casts the holder and gives it a gender. The holder
 * stores that gender, shows its string resource, and passes it to the callback when the row is
 * tapped.
 */
package be.meltemex.start2run.ui.settings.list

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import be.meltemex.start2run.databinding.DropdownItemBinding
import be.meltemex.start2run.model.IUser
import be.meltemex.start2run.ui.base.BaseDropDownAdapter

class GenderDropdownAdapter(context: Context, private val callback: (IUser.Gender) -> Unit) :
    BaseDropDownAdapter<IUser.Gender>(context) {

    class GenderViewHolder(
        private val binding: DropdownItemBinding,
        callback: (IUser.Gender) -> Unit
    ) : BaseDropDownAdapter.BaseViewHolder(binding.root) {

        /**
         * It stays null until the first bind, so a tap on a row that was never bound does nothing.
         */
        private var gender: IUser.Gender? = null

        companion object {

            fun create(parent: ViewGroup, callback: (IUser.Gender) -> Unit): GenderViewHolder {
                val binding = DropdownItemBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                return GenderViewHolder(binding, callback)
            }
        }

        init {
            binding.root.setOnClickListener {
                gender?.let {
                    callback.invoke(it)
                }
            }
        }

        fun bind(gender: IUser.Gender) {
            this.gender = gender
            binding.textName.text = view.context.getString(gender.genderRes)
        }
    }

    override fun onCreate(parent: ViewGroup) = GenderViewHolder.create(parent, callback)

    /**
     * The holder arrives untyped and must be one made by onCreate, or the cast throws
     * ClassCastException.
     */
    override fun onBind(viewHolder: Any, item: IUser.Gender) {
        (viewHolder as GenderViewHolder).bind(item)
    }
}
