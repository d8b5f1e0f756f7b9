/*
 * Keeps one shared locked-account dialog across screens through a lazily created singleton. The
 * dialog cannot be cancelled or auto-dismissed, so it stays until dismissDialog is called, and
 * setLoading and dismissDialog act on whichever dialog was created last.
 */
package be.meltemex.start2run.utils

import android.content.Context
import be.meltemex.start2run.R
import be.meltemex.start2run.views.Dialog

class LockedAccountHelper private constructor() {
	private var lockedAccountDialog: Dialog? = null
	
	fun showLockedAccountDialog(context: Context, errorMessage: String, onLogOutClicked: () -> Unit) {
		// A second call while the dialog is showing is ignored, so the first message and callback
		// remain.
		if (lockedAccountDialog?.isShowing != true) {
			lockedAccountDialog = Dialog(context)
				.setMessage(message = errorMessage)
				.setPositiveButton(R.string.general_button_ok) {
					onLogOutClicked()
				}
				.setCancelable(false)
				.noAutoDismiss()
			
			lockedAccountDialog?.show()
		}
	}
	
	fun setLoading(isLoading: Boolean) {
		lockedAccountDialog?.setLoading(isLoading)
	}
	
	fun dismissDialog() {
		lockedAccountDialog?.dismiss()
	}
	
	companion object {
		private var instance: LockedAccountHelper? = null
		
		fun getInstance(): LockedAccountHelper {
			var localInstance = instance
			if (localInstance == null) {
				localInstance = LockedAccountHelper()
				instance = localInstance
			}
			return localInstance
		}
	}
}
