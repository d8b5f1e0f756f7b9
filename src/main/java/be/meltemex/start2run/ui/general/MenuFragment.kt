/*
 * Shows a list of buttons built either from a menu resource or from a list of MenuItem objects,
 * then reports the tapped item's id and dismisses itself. One of the two newInstance factories
 * fills the arguments that onViewCreated reads. The listener is looked up in onAttach, parent
 * fragment first and then the host context, and is cleared in onDetach.
 */
package be.meltemex.start2run.ui.general

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.annotation.MenuRes
import androidx.appcompat.view.SupportMenuInflater
import androidx.appcompat.view.menu.MenuBuilder
import be.meltemex.start2run.databinding.FragmentMenuBinding
import be.meltemex.start2run.ui.base.BaseBottomSheetFragment
import be.meltemex.start2run.ui.general.model.MenuItem
import com.google.android.material.button.MaterialButton

class MenuFragment : BaseBottomSheetFragment<FragmentMenuBinding>(FragmentMenuBinding::class) {

    interface MenuClickListener {
        fun onMenuItemClicked(menuItemId: Int)
    }

    private var menuClickListener: MenuClickListener? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Zero means no resource was given: the list factory never stores this key, so getInt
        // falls back to 0.
        val menuRes = arguments?.getInt(EXTRA_MENU_RES) ?: 0
        val menuItems =
            arguments?.getParcelableArrayList<MenuItem>(EXTRA_MENU_ITEMS) ?: emptyList()
        // A nonzero menu resource takes precedence over any parcelled list.
        val items = if (menuRes != 0) {
            // MenuBuilder only holds the inflated items; visibleItems skips hidden entries, so a
            // menu of 4 items with 1 hidden yields 3 buttons.
            val menu = MenuBuilder(view.context)
            SupportMenuInflater(view.context).inflate(menuRes, menu)
            menu.visibleItems.map {
                MenuItem(it.itemId, it.title.toString())
            }
        } else {
            menuItems
        }

        items.forEach { menuItem ->
            val button = MaterialButton(view.context)
            button.text = menuItem.text
            // If no listener was found in onAttach, a tap only dismisses the sheet.
            button.setOnClickListener {
                menuClickListener?.onMenuItemClicked(menuItem.id)
                dismiss()
            }
            binding.root.addView(button)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Parent fragment is checked before the context, so a fragment that implements the
        // interface gets clicks ahead of its activity.
        menuClickListener = parentFragment as? MenuClickListener
            ?: context as? MenuClickListener
    }

    override fun onDetach() {
        super.onDetach()

        // Cleared so the sheet holds no reference to a host it has left.
        menuClickListener = null
    }

    companion object {
        private const val EXTRA_MENU_RES = "menuRes"
        private const val EXTRA_MENU_ITEMS = "menuItems"

        fun newInstance(@MenuRes menuRes: Int) = MenuFragment().apply {
            arguments = Bundle().apply {
                putInt(EXTRA_MENU_RES, menuRes)
            }
        }

        fun newInstance(items: List<MenuItem>) = MenuFragment().apply {
            arguments = Bundle().apply {
                // Copied into an ArrayList because the Bundle call takes only that type.
                putParcelableArrayList(EXTRA_MENU_ITEMS, ArrayList(items))
            }
        }
    }
}
