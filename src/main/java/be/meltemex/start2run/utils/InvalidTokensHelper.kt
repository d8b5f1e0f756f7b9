package be.meltemex.start2run.utils

import android.content.Context
import be.meltemex.start2run.R
import be.meltemex.start2run.views.Dialog

/** 
 * Helper that shows a dialog to inform the user that their tokens are invalid.
 * 
 * This class holds a Singleton-like approach to guarantee only one dialog can be shown at the time.
 */

class InvalidTokensHelper private constructor() {
    companion object {
        private var instance: InvalidTokensHelper? = null
        
        fun getInstance(): InvalidTokensHelper {
            if (instance == null) {
                instance = InvalidTokensHelper()
            }
            return instance!!
        }
    }
    
    private var invalidTokensDialog: Dialog? = null
    
    fun showInvalidTokensDialog(context: Context, onUnderstoodClicked: () -> Unit) {
        // `!= true` also covers a null dialog, so a dialog that has never been created or has been
        // dismissed is rebuilt with the new context.
        if (invalidTokensDialog?.isShowing != true) {
            invalidTokensDialog = Dialog(context)
                    .setMessage(R.string.general_error_invalidTokens)
                    .setPositiveButton(R.string.general_button_ok) {
                        onUnderstoodClicked()
                    }.setCancelable(false)
            invalidTokensDialog?.show()
        }
    }
}
