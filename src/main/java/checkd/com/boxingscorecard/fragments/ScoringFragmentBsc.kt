/*
 * Shows one fight's scorecard: a horizontal, snapping pager of per-round score cards and a
 * vertical stats list, kept current through a socket topic for the fight. refreshData loads the
 * fight, then updateForFightData loads the user's scorecard and builds the pager, and then the
 * socket subscription and observer are added. Each round's working score lives in stubScores (one
 * entry per scheduled round, default 10-10). lockinScoreForRound posts that score and moves it
 * into submittedScores, and editScoreForRound moves it back. Turning the device to landscape opens
 * a share screen; onPause drops the observer and topic, which only refreshData adds again.
 */
package checkd.com.boxingscorecard.fragments

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.OrientationEventListener
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.PagerSnapHelper
import checkd.com.boxingscorecard.R
import checkd.com.boxingscorecard.CheckdBoxingScorecard
import checkd.com.boxingscorecard.activities.BaseActivityBsc
import checkd.com.boxingscorecard.activities.ShareActivityBcs
import checkd.com.boxingscorecard.adapters.ScoringAdapterBsc
import checkd.com.boxingscorecard.adapters.StatsAdapterBsc
import checkd.com.boxingscorecard.config.PrefsBsc
import checkd.com.boxingscorecard.data.FightResponseModel
import checkd.com.boxingscorecard.data.RequestManagerBsc
import checkd.com.boxingscorecard.data.ScorecardPredictionModel
import checkd.com.boxingscorecard.data.ScorecardResponseModel
import checkd.com.boxingscorecard.data.SocketManagerBsc
import checkd.com.boxingscorecard.data.VoteRequestModel
import checkd.com.boxingscorecard.views.FansViewBsc
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.newrelic.agent.android.instrumentation.GsonInstrumentation
import com.squareup.picasso.Picasso
import java.io.Serializable
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

class ScoringFragmentBsc : BaseFragmentBsc() {
    private lateinit var boxerAImg: ImageView
    private lateinit var boxerBImg: ImageView
    private lateinit var votingSpace: View
    private lateinit var statsSpace: View
    private lateinit var statsRecyclerView: RecyclerView
    private lateinit var statsLayoutManager: LinearLayoutManager
    private lateinit var votingBtn: Button
    private lateinit var statsBtn: Button
    private lateinit var liveView: View
    private lateinit var roundLbl: TextView

    /**
     * Stays -1 until the "FIGHTID" argument is read in onCreate; it is formatted into every
     * endpoint URL and the socket topic.
     */
    var fightId : Int = -1
    /**
     * Working scores indexed by round - 1, so round 1 is at index 0; updateForFightData refills it
     * whenever fight data arrives.
     */
    var stubScores = ArrayList<ScorecardPredictionModel>()
    /**
     * Socket topic of the form "/<endpoint raw>/fights/<id>", built in onCreate; incoming messages
     * for any other topic are ignored.
     */
    var fightTopic : String = (-1).toString()

    lateinit var scoringAdapter: ScoringAdapterBsc
    /**
     * Scores already locked in. It is null until the scorecard request answers or a lock-in
     * creates an empty card with id -1.
     */
    var submittedScores : ScorecardResponseModel? = null
    var fightData : FightResponseModel? = null
    lateinit var scoringRecyclerView : RecyclerView
    private  lateinit var linearLayoutManager : LinearLayoutManager
    private lateinit var statsAdapter : StatsAdapterBsc
    /**
     * Set to this in onCreate and handed to ScoringAdapterBsc, which takes a non-null fragment.
     */
    var mThis : ScoringFragmentBsc? = null

    /**
     * Created once in onCreate; showRotatePrompt fills and shows it, and loadSharing closes it
     * before leaving for the share screen.
     */
    private lateinit var rotatePrompt: Dialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        rotatePrompt = Dialog(activity, android.R.style.Theme_Black_NoTitleBar)
        // The sensor reports degrees in the range 0 to 359, or -1 when the device lies flat; -1
        // falls in the under-35 band. The bands leave gaps of about 20 degrees (35-55, 125-145,
        // 215-235, 305-325), where nothing changes, so jitter near a border does not flip the
        // state. Because rotation records the last band, sharing opens only on entering a
        // landscape band. For example, a reading of 90 gives ROTATION_270 and opens sharing once,
        // and further readings of 80 or 100 do nothing.
        orientationEventListener = object : OrientationEventListener(activity) {
            val ROTATION_O = 1
            val ROTATION_90 = 2
            val ROTATION_180 = 3
            val ROTATION_270 = 4

            override fun onOrientationChanged(orientation: Int) {
                // This band wraps around 0 degrees, covering 325 through 359 and 0 through 34.
                if (orientation < 35 || orientation > 325) {
                    if (rotation != ROTATION_O) {
                        rotation = ROTATION_O
                        return
                    }
                }
                if (146 <= orientation && 214 >= orientation) {
                    if (rotation != ROTATION_180) {
                        rotation = ROTATION_180
                        return
                    }
                }
                // Only the two landscape bands start sharing; the two portrait bands merely record
                // the state so that the next landscape turn counts as a change.
                if (56 <= orientation && 124 >= orientation) {
                    if (rotation != ROTATION_270) {
                        rotation = ROTATION_270
                        loadSharing()
                        return
                    }
                }
                if (236 <= orientation && 304 >= orientation) {
                    if (rotation != ROTATION_90) {
                        rotation = ROTATION_90
                        loadSharing()
                        return
                    }
                }
            }
        }

        mThis = this
        showsRotateFooter = true

        // Without arguments, fightId stays -1 and fightTopic keeps its "-1" default.
        val args = arguments
        if (args != null) {
            fightId = args.getInt("FIGHTID", -1)
            fightTopic = String.format(Locale.ENGLISH,
                "/%s/fights/%d", CheckdBoxingScorecard.INSTANCE.endpoint.raw, fightId)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_scoring_bsc, container, false)
    }

    override fun onPause() {
        super.onPause()
        // Mirrors the subscription and observer that refreshData adds after a successful load.
        SocketManagerBsc.INSTANCE.removeObserver(this)
        SocketManagerBsc.INSTANCE.unsubscribeFromTopic(fightTopic)
    }

    override fun onResume() {
        super.onResume()
        // Once the flag is set, the prompt never appears again on this device's preferences.
        if (!PrefsBsc(activity!!).hasSeenRotateAlert) {
            showRotatePrompt()
        }
    }

    private var orientationEventListener: OrientationEventListener? = null
    private var rotation = 0

    private fun showRotatePrompt() {
        try {
            rotatePrompt.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val layout = activity!!.layoutInflater.inflate(R.layout.dialog_rotateprompt_bsc, null)
            val button = layout.findViewById<Button>(R.id.rotatePromptOkBtn)
            button.setOnClickListener { rotatePrompt.dismiss() }
            rotatePrompt.setContentView(layout)
            rotatePrompt.show()
        } catch (exception: Exception) {
            exception.printStackTrace()
        } finally {
            // Done in finally so that a prompt that failed to show is still marked as seen and is
            // not retried on every resume.
            PrefsBsc(activity!!).hasSeenRotateAlert = true
        }
    }

    override fun onStart() {
        // Orientation is watched only between onStart and onStop, so a backgrounded fragment never
        // launches sharing.
        orientationEventListener?.enable()
        super.onStart()
    }

    override fun onStop() {
        orientationEventListener?.disable()
        super.onStop()
    }

    /**
     * Works even before fight data arrives: it falls back to 0 rounds, empty names and id 0 in the
     * image URL, and passes scores only when a scorecard exists.
     */
    private fun loadSharing() {
        if (rotatePrompt.isShowing) {
            rotatePrompt.dismiss()
        }
        val intent = Intent(activity as BaseActivityBsc, ShareActivityBcs::class.java)
        intent.putExtra("scheduledRounds", fightData?.roundsScheduled ?: 0)
        intent.putExtra("fighters", arrayListOf(fightData?.fighter1?.lastname ?: "",
            fightData?.fighter2?.lastname ?: ""))
        intent.putExtra("fightImgUrl", String.format(Locale.ENGLISH,
            RequestManagerBsc.ResourceUrl.EFightSharingImgagesUri.url, fightData?.id ?: 0))
        intent.putExtra("scores",
            if (submittedScores != null) submittedScores?.scores as Serializable else null)
        (activity as BaseActivityBsc).startActivity(intent)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        boxerAImg = view.findViewById(R.id.fighterAImg)
        boxerBImg = view.findViewById(R.id.fighterBImg)
        votingSpace = view.findViewById(R.id.votingSpace)
        statsSpace = view.findViewById(R.id.statsSpace)
        votingBtn = view.findViewById(R.id.votingBtn)
        statsBtn = view.findViewById(R.id.statsBtn)
        // The two buttons act as tabs, and the tab on screen is the disabled one. Voting is shown
        // first, so pressing stats disables stats, enables voting and swaps which space and list
        // are visible.
        votingBtn.isEnabled = false
        votingBtn.setOnClickListener {
            votingBtn.isEnabled = !votingBtn.isEnabled; statsBtn.isEnabled = !votingBtn.isEnabled
            statsSpace.visibility = View.GONE
            votingSpace.visibility = View.VISIBLE
            statsRecyclerView.visibility = View.GONE
            scoringRecyclerView.visibility = View.VISIBLE
        }
        statsBtn.setOnClickListener {
            statsBtn.isEnabled = !statsBtn.isEnabled; votingBtn.isEnabled = !statsBtn.isEnabled
            statsSpace.visibility = View.VISIBLE
            votingSpace.visibility = View.GONE
            statsRecyclerView.visibility = View.VISIBLE
            scoringRecyclerView.visibility = View.GONE
        }

        liveView = view.findViewById(R.id.liveView)
        roundLbl = view.findViewById(R.id.roundLbl)

        scoringRecyclerView = view.findViewById(R.id.scoringRecyclerView)
        // With PagerSnapHelper the horizontal list settles on one card at a time, which
        // updateFansViewForRound relies on when it checks the first and last visible positions.
        linearLayoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        scoringRecyclerView.layoutManager = linearLayoutManager
        val roller = PagerSnapHelper()
        roller.attachToRecyclerView(scoringRecyclerView)

        statsRecyclerView = view.findViewById(R.id.statsRecyclerView)
        statsLayoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        statsRecyclerView.layoutManager = statsLayoutManager
    }

    /**
     * Sets off the load chain: fight details, then the header, scorecard and stats. Since the
     * callbacks touch views, this has to run after onViewCreated.
     */
    override fun refreshData() {
        super.refreshData()
        showLoading()
        RequestManagerBsc.INSTANCE.getRequest(String.format(Locale.ENGLISH,
                RequestManagerBsc.Endpoints.EFightEndpoint.url, fightId))
        { isSuccessful, message, _, content ->
            activity?.runOnUiThread {
                dismissLoading()
                if (isSuccessful) {
                    val gson = Gson()
                    fightData = GsonInstrumentation.fromJson(
                        gson, content as? String, FightResponseModel::class.java)

                    // The fight counts as live only when status is exactly "live"; a missing
                    // status counts as not live.
                    val curStatus = fightData?.status == "live"

                    setLiveStatus(curStatus, fightData?.currentRound ?: 0,
                            fightData?.roundsScheduled ?: 0)
                    updateForFightData()
                    updateForStatsData()

                    // Subscribe to topic now
                    SocketManagerBsc.INSTANCE.subscribeTopic(fightTopic, activity!! as
                            BaseActivityBsc)

                    addSocketObserver()
                } else {
                    // On failure, only a toast with the request's message is shown, and no
                    // subscription is made.
                    activity?.let {
                        try {
                            it.runOnUiThread {
                                Toast.makeText(it, message, Toast.LENGTH_LONG).show()
                            }
                        } catch (error: Error) {
                            error.printStackTrace()
                        }
                    }
                }
            }
        }
    }

    /**
     * The observer is registered under this fragment, which is how onPause removes it. Each
     * message must carry a "type" string and a "data" object; a null message is ignored.
     */
    internal fun addSocketObserver() {
        SocketManagerBsc.INSTANCE.addObserver(this) { topic, message ->
            if (topic == fightTopic) {
                // Is topic
                if (message == null) {
                    return@addObserver
                }

                // Message passed, lets check what waas updated.
                val data = message.get("data").asJsonObject
                val type = message.get("type").asString

                if (type == SocketManagerBsc.UpdateTypes.ERoundStarted.raw) {
                    // Round started
                    val round = data.get("round").asInt
                    // Starting and ending a round both pass the round number, but the label
                    // changes only when the round starts.
                    setLiveStatus(true, round, fightData?.roundsScheduled ?: 0)
                } else if (type == SocketManagerBsc.UpdateTypes.ERoundEnded.raw) {
                    // Round ended
                    val round = data.get("round").asInt
                    setLiveStatus(false, round, fightData?.roundsScheduled ?: 0)
                } else if (type == SocketManagerBsc.UpdateTypes.EScoreEntered.raw) {
                    // Score entered, nothing to update here.
                } else if (type == SocketManagerBsc.UpdateTypes.EFightFinished.raw) {
                    // Fight finished, update it.
                    setLiveStatus(false, -1, -1)
                } else if (type == SocketManagerBsc.UpdateTypes.EFansviewChanged.raw) {
                    val round = data.get("round").asInt
                    // The Gson array is converted through its JSON text into an org.json
                    // JSONArray, the type that updateFansViewForRound reads.
                    val fansView = data.get("fans_view").asJsonArray.toString()
                    val jsonArray: JSONArray = JSONArray(fansView)
                    try {
                        updateFansViewForRound(round, jsonArray)
                    } catch (exception: Exception) {
                        exception.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * When the fight is not live, the label keeps its last text. INVISIBLE rather than GONE keeps
     * the marker's space in the layout.
     */
    internal fun setLiveStatus(isLive: Boolean, round: Int, roundsScheduled: Int) {
        // Update live status
        if (isLive) {
            roundLbl.text = String.format(Locale.getDefault(),
                getString(R.string.roundof_format), round, roundsScheduled)
        }

        liveView.visibility = if (isLive) View.VISIBLE else View.INVISIBLE
    }

    internal fun updateForFightData() {
        // Update fighter A
        if (fightData?.fighter1?.id != null) {
            val fighter1Url = String.format(Locale.ENGLISH,
                RequestManagerBsc.ResourceUrl.EFighterImagesUri.url, fightData?.fighter1?.id)
            Picasso.get().load(fighter1Url).into(boxerAImg)
        }

        // Update fighter B
        if (fightData?.fighter2?.id != null) {
            val fighter2Url = String.format(Locale.ENGLISH,
                RequestManagerBsc.ResourceUrl.EFighterImagesUri.url, fightData?.fighter2?.id)
            Picasso.get().load(fighter2Url).into(boxerBImg)
        }

        // Add a list of score items for all rounds.
        stubScores.clear()
        // The list is cleared first, so a refresh does not add duplicates. With roundsScheduled =
        // 12 the list holds rounds 1 to 12, each [10, 10]; a missing value gives an empty list.
        while (stubScores.size < (fightData?.roundsScheduled ?: 0)) {
            stubScores.add(ScorecardPredictionModel(
                    (stubScores.size + 1), listOf(10, 10)))
        }

        // Add scores to adapter.
        showLoading()
        // scoringAdapter is assigned only here, on success or on a 404. Any other failure leaves
        // the pager without an adapter.
        RequestManagerBsc.INSTANCE.getRequest(String.format(Locale.ENGLISH,
                RequestManagerBsc.Endpoints.EFightScorecardEndpoint.url, fightId))
        { isSuccessful, _, responseCode, content ->
            activity?.runOnUiThread {
                dismissLoading()
                if (isSuccessful) {
                    val gson = Gson()
                    submittedScores = GsonInstrumentation.fromJson(
                        gson, content as? String, ScorecardResponseModel::class.java)
                    scoringAdapter = ScoringAdapterBsc(fightData!!, stubScores,
                        submittedScores!!, mThis!!)
                    scoringRecyclerView.adapter = scoringAdapter
                    return@runOnUiThread
                }
                // A 404 means the user has no scorecard yet, so an empty one with id -1 is used
                // and every round stays editable.
                if (responseCode == 404) {
                    submittedScores = ScorecardResponseModel(
                            -1, ArrayList(), fightId)
                    scoringAdapter = ScoringAdapterBsc(fightData!!, stubScores,
                            submittedScores!!, mThis!!)
                    scoringRecyclerView.adapter = scoringAdapter
                    return@runOnUiThread
                }
            }
        }
    }

    internal fun updateForStatsData() {
        // Either fighter may be null if the fight data did not parse or lacks a fighter.
        statsAdapter = StatsAdapterBsc(
                fightData?.fighter1,
                fightData?.fighter2,
                this)
        statsRecyclerView.adapter = statsAdapter
    }

    /**
     * Only rounds the adapter reports as entered are updated. The values are stored on that entry
     * so that a later rebind shows them.
     */
    internal fun updateFansViewForRound(round: Int, fansView: JSONArray?) {
        if (fansView == null) {
            return
        }

        // Update the contents of the UI.
        val enteredData = scoringAdapter.findEnteredDataForRound(round)
        if (enteredData != null) {
            val intArray: MutableList<Int> = ArrayList()
            for (i in 0 until fansView.length()) {
                // Elements that are not Ints are skipped, so a list read as [55, "x", 45] keeps
                // [55, 45].
                val element: Int? = fansView.get(i) as? Int
                if (element != null) {
                    intArray.add(element as Int)
                }
            }

            enteredData.fansView = intArray

            // Found entered data for round, let's compare.
            val position = round - 1

            // If the round's card is on screen, it is animated in place with the first and last
            // values as the two fighters' shares. Otherwise a rebind is requested for that
            // position, using the fansView just stored.
            val first: Int = linearLayoutManager.findFirstVisibleItemPosition()
            val last: Int = linearLayoutManager.findLastVisibleItemPosition()

            if (position == first || position == last) {
                val existingView = linearLayoutManager.findViewByPosition(position)
                existingView?.findViewById<FansViewBsc>(R.id.scoreCardfansView)
                        ?.setPercentages(intArray.first(), intArray.last(),
                                true, true)
            } else {
                scoringAdapter.notifyItemChanged(position)
            }
        }
    }

    /**
     * round is 1-based and must lie between 1 and roundsScheduled. This replaces only the working
     * score, not any locked-in entry.
     */
    fun updateScoreForRound(round : Int, scoreA : Int, scoreB : Int) {
        stubScores[round - 1].score = arrayListOf(scoreA, scoreB)
    }

    /**
     * An empty scorecard is created first so that the success path always has a list to add to.
     * Missing score values are sent as 10.
     */
    fun lockinScoreForRound(round : Int) {
        if (submittedScores == null) {
            submittedScores = ScorecardResponseModel(-1, ArrayList(), fightId)
        }

        showLoading()
        val gson = Gson()
        val requestModel = VoteRequestModel(fightId, round, arrayListOf(stubScores[round - 1].score?.first() ?: 10,
                stubScores[round - 1].score?.last() ?: 10))
        val requestJson: JsonObject? = gson.toJsonTree(requestModel,
                VoteRequestModel::class.java) as? JsonObject
        RequestManagerBsc.INSTANCE.postRequest(
                String.format(Locale.ENGLISH, RequestManagerBsc.Endpoints.EFightVoteEndpoint.url, fightId),
                requestJson)
        { isSuccessful, message, response ->
            activity?.runOnUiThread {
                dismissLoading()
                if (isSuccessful) {
                    // The loop breaks right after the removal, so the list is never iterated after
                    // it has been changed.
                    val existingObj = submittedScores?.scores ?: ArrayList()
                    for (sc in existingObj) {
                        if (sc.round != null && sc.round == round) {
                            submittedScores?.scores?.remove(sc)
                            break
                        }
                    }

                    // The same ScorecardPredictionModel object is now in both stubScores and
                    // submittedScores. editScoreForRound puts a fresh copy into stubScores before
                    // unlocking the round.
                    submittedScores?.scores?.add(stubScores[round - 1])
                    scoringAdapter.notifyDataSetChanged()

                    // Update fans view, if possible.
                    try {
                        val responseJ = response as? String
                        if (responseJ != null) {
                            val responseJsonObj = JSONObject(responseJ)
                            // An absent "fans_view" gives null, which updateFansViewForRound
                            // ignores.
                            val fansView: JSONArray? = responseJsonObj.optJSONArray("fans_view")
                            updateFansViewForRound(round, fansView)
                        }
                    } catch (exception: Exception) {
                        exception.printStackTrace()
                    }
                    return@runOnUiThread
                }

                // Failed to submit results, alert user.
                try {
                    // Error text comes from the callback's message when it is non-empty. Otherwise
                    // it is the "message" field of the response body, which is treated as "{}"
                    // when it is not a String.
                    if (message != null && message.isNotEmpty()) {
                        activity?.let {
                            try {
                                it.runOnUiThread {
                                    Toast.makeText(it,
                                        message, Toast.LENGTH_LONG).show()
                                }
                            } catch (error: Error) {
                                error.printStackTrace()
                            }
                        }
                        return@runOnUiThread
                    }

                    // Failed to submit results, alert user.
                    val json = JSONObject(response as? String ?: "{}")
                    activity?.let {
                        try {
                            it.runOnUiThread {
                                Toast.makeText(it, json.optString("message"),
                                    Toast.LENGTH_LONG).show()
                            }
                        } catch (error: Error) {
                            error.printStackTrace()
                        }
                    }
                } catch (error: Throwable) {
                    error.printStackTrace()
                }
            }
        }
    }

    /**
     * Unlocks a locked-in round: a copy of its score goes back into the working list, and its
     * entry leaves submittedScores. Nothing happens if the round was never locked in.
     */
    fun editScoreForRound(round : Int) {
        val existingObj = submittedScores?.scores ?: ArrayList()
        for (sc in existingObj) {
            if (sc.round != null && sc.round == round) {
                val newScore = ScorecardPredictionModel(sc.round, sc.score)
                stubScores[round - 1] = newScore
                submittedScores?.scores?.remove(sc)
                scoringAdapter.notifyDataSetChanged()
                break
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(): ScoringFragmentBsc {
            return ScoringFragmentBsc()
        }
    }
}
