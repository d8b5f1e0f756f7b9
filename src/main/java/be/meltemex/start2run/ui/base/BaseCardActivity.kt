package be.meltemex.start2run.ui.base

import android.os.Bundle
import androidx.viewbinding.ViewBinding
import be.meltemex.start2run.R
import kotlin.reflect.KClass

/**
 * A screen that opens as a card over the screen that started it: it slides up over it and slides down again when
 * it closes.
 */
abstract class BaseCardActivity<BindingClass : ViewBinding>(
    bindingClassType: KClass<BindingClass>
) : BaseActivity<BindingClass>(bindingClassType) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        @Suppress("DEPRECATION")
        overridePendingTransition(R.anim.card_slide_in_bottom, R.anim.card_hold)
    }

    override fun finish() {
        super.finish()
        @Suppress("DEPRECATION")
        overridePendingTransition(R.anim.card_hold, R.anim.card_slide_out_bottom)
    }
}
