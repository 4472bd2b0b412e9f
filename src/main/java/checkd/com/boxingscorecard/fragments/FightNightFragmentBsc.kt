/*
 * Lists fight nights and opens the fight card for the one the user picks. refreshData or a
 * pull-to-refresh calls getCalendar, which replaces the contents of fightnights, the list shared
 * with the adapter, with whatever the server returns. fightNightSelected then searches that same
 * list for the chosen id to build a date and venue line. It passes the id and that line, under the
 * companion's keys, to the fight card screen. A request must not start before onViewCreated,
 * because its reply uses the lateinit refreshView and fightNightAdapter.
 */
package checkd.com.boxingscorecard.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import checkd.com.boxingscorecard.R
import checkd.com.boxingscorecard.activities.BaseActivityBsc
import checkd.com.boxingscorecard.activities.MainActivityBsc
import checkd.com.boxingscorecard.adapters.FightNightAdapterBsc
import checkd.com.boxingscorecard.config.inSdf
import checkd.com.boxingscorecard.data.FightnightModel
import checkd.com.boxingscorecard.data.FightnightResponseModel
import checkd.com.boxingscorecard.data.RequestManagerBsc

import com.google.gson.Gson

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale

class FightNightFragmentBsc : BaseFragmentBsc() {

    lateinit private var recyclerView: androidx.recyclerview.widget.RecyclerView
    /**
     * Owned here and handed to the adapter, so clearing and refilling it in place is what the
     * adapter shows after notifyDataSetChanged.
     */
    private val fightnights = ArrayList<FightnightModel>()
    lateinit private var fightNightAdapter: FightNightAdapterBsc
    lateinit private var refreshView : androidx.swiperefreshlayout.widget.SwipeRefreshLayout

    private fun getCalendar(showProgress: Boolean) {
        if (showProgress) showLoading()
        val url = RequestManagerBsc.Endpoints.EFightnightsEndpoint.url
        // The reply handler is moved onto the main thread before touching views; nothing runs if
        // the activity is gone.
        RequestManagerBsc.INSTANCE.getRequest(url) { res: Boolean, message: String, _: Int, resData: Any? ->
            getActivity()?.runOnUiThread {
                if (showProgress) dismissLoading()
                // Stops the pull-to-refresh spinner for either kind of load.
                if (refreshView.isRefreshing) refreshView.isRefreshing = false
                if (res) {
                    // Cleared before parsing, so a reply that is empty, has no fightnights or
                    // fails to parse leaves an empty list rather than the old one.
                    fightnights.clear()
                    try {
                        Gson().fromJson(resData as? String, FightnightResponseModel::class.java)?.let { fightObj ->
                            if (fightObj.fightnights != null) {
                                fightnights.addAll(fightObj.fightnights)
                            }
                        }
                        fightNightAdapter.notifyDataSetChanged()
                    } catch (e: Exception){
                        e.printStackTrace()
                        fightNightAdapter.notifyDataSetChanged()
                    }
                } else {
                    // On failure the previous list is kept and the request's message is shown as a
                    // long toast.
                    getActivity()?.let {
                        try {
                            it.runOnUiThread {
                                val toast = Toast.makeText(it, message, Toast.LENGTH_LONG)
                                toast.show()
                            }
                        } catch (e: Error) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }
    }

    fun fightNightSelected(fightnightId: Int) {
        // An id of -1 pushes no screen at all.
        if (fightnightId != -1) {
            val args = Bundle().apply {
                putInt(FightNightFragmentBsc.fightnightIdKey, fightnightId)
                // Only the first fight night with a matching id supplies the date line
                for (fightnight in fightnights) {
                    if (fightnight.id != null && fightnight.id == fightnightId) {
                        // The stored date is parsed with the shared inSdf format and rewritten as
                        // an upper-cased month and day in the device locale, so a 5 March date in
                        // an English locale gives "MAR 05 | " followed by the venue. If no fight
                        // night matches, only the id is put and the date key is absent.
                        val date = inSdf.parse(fightnight.date)
                        val dateStr = SimpleDateFormat("MMM dd", Locale.getDefault()).format(date).uppercase(Locale.getDefault())
                        putString(FightNightFragmentBsc.fightnightDateKey, String.format(Locale.getDefault(), "%s | %s", dateStr, fightnight.venue))
                        break
                    }
                }
            }
            (activity as? MainActivityBsc)?.pushFragWithExtras(BaseActivityBsc.Fragments.EFightCardFragment, args)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showsProfile = true
        showsTabFooter = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_fight_night_bsc, container, false)
    }

    /**
     * The logo is re-shown on every resume, not only when the fragment is first created.
     */
    override fun onResume() {
        super.onResume()
        (activity as BaseActivityBsc).showLogo(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fightNightAdapter = FightNightAdapterBsc(fightnights, this)
        recyclerView = view.findViewById(R.id.recyclerView)
        recyclerView.adapter = fightNightAdapter
        refreshView = view.findViewById(R.id.fightnightRefreshLayout)
        // A swipe reloads without showLoading, since the refresh layout shows its own spinner.
        refreshView.setOnRefreshListener() {
            getCalendar(false)
        }
    }

    override fun refreshData() {
        super.refreshData()
        // Reload with the loading indicator, unlike the swipe path.
        getCalendar(true)
    }

    companion object {
        /**
         * FightCardFragmentBsc reads its fight night id under this same string.
         */
        const val fightnightIdKey = "FIGHTNIGHTID"
        /**
         * Carries the "MMM dd | venue" line built in fightNightSelected.
         */
        const val fightnightDateKey = "FIGHTNIGHTDATE"

        @JvmStatic
        fun newInstance() = FightNightFragmentBsc().apply {}
    }
}
