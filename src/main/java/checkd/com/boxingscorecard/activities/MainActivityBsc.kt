/*
 * Hosts the main screen, showing EFightNightFragment on creation and returning the fragment back
 * stack to its root whenever the auth listener reports an empty userid. A pop requested while the
 * activity is paused is deferred: mVisible and shouldPopToRoot carry it to the next onResume.
 */
package checkd.com.boxingscorecard.activities

import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import checkd.com.boxingscorecard.R
import checkd.com.boxingscorecard.config.AuthManagerBsc

class MainActivityBsc : BaseActivityBsc() {

    private var mVisible: Boolean = false
    private var shouldPopToRoot = false

    private var alertView: View? = null


    private fun popToRoot() {
        try {
            // Flag 1 is POP_BACK_STACK_INCLUSIVE, so with a null name every back-stack entry is
            // popped.
            supportFragmentManager.popBackStack(null, 1)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun removeAlertView() {
        if (alertView != null) {
            val parent = alertView!!.parent as ViewGroup
            parent.removeView(alertView)
            // Clearing the field lets the next back press fall through to the default handling.
            alertView = null
        }
    }

    override fun onBackPressed() {
        if (alertView != null) {
            removeAlertView()

        } else {
            super.onBackPressed()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_bsc)
        setFragWithExtras(BaseActivityBsc.Fragments.EFightNightFragment, null)
        AuthManagerBsc.addListener(this) { org ->
            // Logged out: pop to root now, or on the next resume if not visible
            if (org.userid.isEmpty()) {
                if (mVisible)
                    popToRoot()
                else
                    shouldPopToRoot = true
            }
        }
    }

    override fun onDestroy() {
        // Unregistering here keeps the auth listener from acting on a destroyed activity.
        AuthManagerBsc.removeListener(this)
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        mVisible = false
    }

    override fun onResume() {
        super.onResume()
        mVisible = true

        if (shouldPopToRoot) {
            // Reset before popping so one logout causes only one deferred pop.
            shouldPopToRoot = false
            popToRoot()
        }

    }


}
