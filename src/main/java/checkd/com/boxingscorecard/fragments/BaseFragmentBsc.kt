/*
 * Base fragment that, on each resume, asks the hosting BaseActivityBsc to show either the tab
 * footer or the rotate footer, then calls the overridable refreshData hook. The loading-view
 * helpers forward to the same activity, and each cast is wrapped so a host of another type only
 * prints a stack trace.
 */
package checkd.com.boxingscorecard.fragments

import androidx.fragment.app.Fragment

import checkd.com.boxingscorecard.activities.BaseActivityBsc

import com.newrelic.agent.android.api.v2.TraceFieldInterface
import com.newrelic.agent.android.instrumentation.Instrumented
import com.newrelic.agent.android.tracing.Trace

@Instrumented
open class BaseFragmentBsc : Fragment(), TraceFieldInterface {


    var showsProfile: Boolean = false
    var showsTabFooter: Boolean = false
    var showsRotateFooter: Boolean = false

    override fun onResume() {
        super.onResume()
        try {
            // showsTabFooter wins; showsRotateFooter is passed on only when it is false.
            if (showsTabFooter) {
                (activity as BaseActivityBsc).showTabFooter()
            } else {
                (activity as BaseActivityBsc).showRotateFooter(showsRotateFooter)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        // Runs even when the footer call failed.
        refreshData()
    }

    open fun refreshData() {

    }

    fun showLoading() {
        try {
            (activity as BaseActivityBsc).showLoadingView()
        } catch (ex: Exception)  {
            ex.printStackTrace()
        }
    }

    fun dismissLoading() {
        try {
            (activity as BaseActivityBsc).dismissLoadingView()
        } catch (ex: Exception)  {
            ex.printStackTrace()
        }

    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * Assigned through _nr_setTrace.
     */
    lateinit var _nr_trace: Trace

    override fun _nr_setTrace(trace: Trace) {
        _nr_trace = trace
    }
}
