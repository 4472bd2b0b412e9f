/*
 * Shared UI helpers: a UTC parser for API timestamps, a shortcut for inflating a layout from a
 * ViewGroup, and two fragment transactions. pushFragment replaces the container's fragment with
 * slide animations and records the change on the back stack. setFragment adds a fragment with no
 * animation or back stack entry. Both transactions tag the fragment with its class's canonical
 * name.
 */
package checkd.com.boxingscorecard.config

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import checkd.com.boxingscorecard.R

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * Parses a fight night's "date" as the API sends it, in UTC (e.g. "2018-03-07T19:00:00").
 */
val inSdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH).apply { timeZone = TimeZone.getTimeZone("UTC") }

fun ViewGroup.inflate(layoutRes: Int, attachToRoot: Boolean = false): View {
    return LayoutInflater.from(context).inflate(layoutRes, this, attachToRoot)
}

/**
 * Push Fragment
 */
fun AppCompatActivity.pushFragment(fragment: Fragment, containerId : Int){
    val transaction = supportFragmentManager.beginTransaction()

    // The first pair animates forward navigation (enter, exit), and the second pair plays when the
    // back stack is popped.
    transaction.setCustomAnimations(
            R.anim.slidein_fromright_bsc, R.anim.slideout_toleft_bsc,
            R.anim.slidein_fromleft_bsc, R.anim.slideout_toright_bsc
    )
    transaction.replace(containerId, fragment, fragment.javaClass.canonicalName)
    // Adding the transaction to the back stack lets Back undo the replace, and the pop animations
    // then run.
    transaction.addToBackStack(null)
    transaction.commit()
}

//Add Fragment
fun AppCompatActivity.setFragment(fragment: Fragment, containerId: Int) {
    val transaction = supportFragmentManager.beginTransaction()
    // This is an add, not a replace, and it is not on the back stack, so Back does not remove the
    // fragment.
    transaction.add(containerId, fragment, fragment.javaClass.canonicalName)
    transaction.commit()
}
