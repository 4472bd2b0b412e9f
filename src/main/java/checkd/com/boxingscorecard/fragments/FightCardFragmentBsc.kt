/*
 * Shows the fights of one fight night and opens scoring for a chosen fight. onCreate reads the
 * fight night id from the arguments, then refreshData or a pull-to-refresh requests the card for
 * that id. The reply is parsed with Gson and sorted into fightData, the same object the adapter
 * was given in onViewCreated. When a fight's option is pressed, the user is signed in anonymously
 * if needed and the fight id is passed on to the score screen. A request must not start before the
 * view exists, since its reply touches the lateinit refreshView and adapter.
 */
package checkd.com.boxingscorecard.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import checkd.com.boxingscorecard.R
import checkd.com.boxingscorecard.activities.BaseActivityBsc
import checkd.com.boxingscorecard.activities.MainActivityBsc
import checkd.com.boxingscorecard.adapters.FightCardAdapterBsc
import checkd.com.boxingscorecard.config.AuthManagerBsc
import checkd.com.boxingscorecard.data.CardResponseModel
import checkd.com.boxingscorecard.data.FightCardStructure
import checkd.com.boxingscorecard.data.FightModel
import checkd.com.boxingscorecard.data.RequestManagerBsc

import com.google.gson.Gson

import java.util.Locale

class FightCardFragmentBsc : BaseFragmentBsc() {

    lateinit private var linearLayoutManager: LinearLayoutManager
    lateinit private var refreshView: SwipeRefreshLayout
    /**
     * Starts as three empty lists and, being a val, is never replaced, so the adapter built from
     * it keeps seeing whatever sortFightData leaves in it.
     */
    private val fightData: FightCardStructure = FightCardStructure(ArrayList(), ArrayList(), ArrayList())

    /**
     * Stays -1 when the fragment has no arguments, and the request URL is then formatted with -1.
     */
    var fightnightId = -1

    companion object {
        /**
         * Bundle key under which startFightFragment passes the chosen fight id to the score
         * screen.
         */
        const val fightIdKey = "FIGHTID"
        @JvmStatic
        fun newInstance() = FightCardFragmentBsc().apply {}
    }

    lateinit private var adapter: FightCardAdapterBsc

    private fun getFightNightData(showProgress: Boolean) {
        if (showProgress) showLoading()
        // Locale.ENGLISH keeps the id's digits in ASCII, so a device locale with other numerals
        // cannot change the URL.
        val url = String.format(Locale.ENGLISH, RequestManagerBsc.Endpoints.EFightCardEndpoint.url, fightnightId)
        RequestManagerBsc.INSTANCE.getRequest(url) { res: Boolean, message: String, _: Int, resData: Any? ->
            activity?.runOnUiThread {
                if (showProgress) dismissLoading()
                // Clears the pull-to-refresh spinner whether the load came from a swipe or from
                // refreshData.
                if (refreshView.isRefreshing) refreshView.isRefreshing = false
                if (res) {
                    // A missing or empty response still resets the card with an empty list
                    val fightcards: List<FightModel> = Gson().fromJson(resData as? String, CardResponseModel::class.java)?.fights ?: emptyList()
                    this.fightData.sortFightData(fightcards)
                    adapter.notifyDataSetChanged()
                } else {
                    // On failure the card keeps its previous contents and the request's message is
                    // shown as a long toast.
                    activity?.let {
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

    private fun startFightFragment(fightId: Int) {
        val args = Bundle()
        args.putInt(fightIdKey, fightId)
        (activity as? MainActivityBsc)?.pushFragWithExtras(BaseActivityBsc.Fragments.EScoreFightFragment, args)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showsProfile = true
        arguments?.let {
            // Same string as FightNightFragmentBsc.fightnightIdKey, which is how the selected
            // fight night's id arrives.
            fightnightId = it.getInt("FIGHTNIGHTID", -1)
            (activity as BaseActivityBsc).showLogo(true)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_fight_card_bsc, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        linearLayoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.fightcardRecyclerView).layoutManager = linearLayoutManager
        adapter = FightCardAdapterBsc(fightData, this)
        requireView().findViewById<RecyclerView>(R.id.fightcardRecyclerView).adapter = adapter
        refreshView = view.findViewById(R.id.fightcardRefreshLayout)
        // A swipe reloads without showLoading, since the refresh layout's own spinner is already
        // visible.
        refreshView.setOnRefreshListener() {
            getFightNightData(false)
        }
    }

    fun optionBtnPressed(fightId: Int) {
        // Scoring needs an authenticated user; without one an anonymous login is tried first, and
        // the score screen opens only if it succeeds, so a failed login does nothing visible here.
        if (AuthManagerBsc.userHasAuth()) {
            startFightFragment(fightId)
        } else {
            (activity as? BaseActivityBsc)?.let {
                AuthManagerBsc.doAnonymousLogin(it) { res: Boolean ->
                    if (res) {
                        startFightFragment(fightId)
                    }
                }
            }
        }

    }

    override fun refreshData() {
        super.refreshData()
        // Unlike the swipe path, this reload shows the loading indicator.
        getFightNightData(true)
    }

}
