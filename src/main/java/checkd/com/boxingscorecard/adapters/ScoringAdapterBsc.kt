/*
 * Shows one scrolling row per scheduled round of a fight and lets the user score each round for
 * both fighters. For each row the adapter turns the position into a round number and looks for a
 * submitted score for that round. If one exists, the row shows the saved score, the fans split and
 * an edit button; if not, it shows up/down editors seeded from the stub score at that position.
 * Score changes, lock-ins and edit taps are passed to the owning ScoringFragmentBsc together with
 * the holder's current round. Both fighters' totals are recomputed from all submitted scores on
 * every bind.
 */
package checkd.com.boxingscorecard.adapters

import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import checkd.com.boxingscorecard.R
import checkd.com.boxingscorecard.config.inflate
import checkd.com.boxingscorecard.data.FightResponseModel
import checkd.com.boxingscorecard.data.Round
import checkd.com.boxingscorecard.data.ScorecardPredictionModel
import checkd.com.boxingscorecard.data.ScorecardResponseModel
import checkd.com.boxingscorecard.fragments.ScoringFragmentBsc
import checkd.com.boxingscorecard.views.FansViewBsc

import java.util.Locale

/**
 * stubScores is indexed by row position, so it must hold at least roundsScheduled entries or
 * binding a not-entered row throws.
 */
class ScoringAdapterBsc(private val fightData: FightResponseModel,
                        private val stubScores: ArrayList<ScorecardPredictionModel>,
                        private val submittedScores: ScorecardResponseModel,
                        private val scoringFragment: ScoringFragmentBsc) : RecyclerView.Adapter<ScoringAdapterBsc.ScoringHolder>() {
    /**
     * Each last name is upper-cased in the default locale, and a null last name becomes an empty
     * string; the "%s" format passes the value through unchanged.
     */
    private fun getFighterNames(): MutableList<String?> {
        val f1Str: String = String.format(Locale.getDefault(), "%s", fightData.fighter1.lastname?.uppercase(Locale.getDefault()) ?: "")
        val f2Str: String = String.format(Locale.getDefault(), "%s", fightData.fighter2.lastname?.uppercase(Locale.getDefault()) ?: "")
        return mutableListOf(f1Str, f2Str)
    }

    /**
     * Adapter-wide and never reset, so the rotate prompt shows at most once per adapter instance,
     * even if rows are rebound.
     */
    private var rotateTipShown: Boolean = false

    /**
     * Linear scan that returns the first submission whose round matches; a null score list or no
     * match gives null.
     */
    private fun getRoundSubmission(currRound: Int): ScorecardPredictionModel? {
        submittedScores.scores.orEmpty().forEach {
            if (it.round == currRound)
                return it
        }
        return null
    }

    /**
     * Adds the first and last value of each submitted score to the two fighters' totals, with a
     * missing value counting as 0. For example, [10, 9] and [9, 10] give [19, 19]; a one-element
     * list adds its value to both totals.
     */
    private fun getTotalSubmittedScores(): MutableList<Int> {
        var totalFirstFighter = 0
        var totalSecondFighter = 0

        submittedScores.scores.orEmpty().forEach {
            totalFirstFighter += it.score?.firstOrNull() ?: 0
            totalSecondFighter += it.score?.lastOrNull() ?: 0
        }
        return mutableListOf(totalFirstFighter, totalSecondFighter) }

    /**
     * onBindViewHolder passes the round number here, not the position, so the prompt is tied to
     * round 6, and only when that round already has a score.
     */
    private fun shouldShowRotateTip(position: Int): Boolean {
        if (position == 6 && !rotateTipShown) {
            rotateTipShown = true
            return true
        }
        return false
    }

    /**
     * Returns null when fightData.rounds has no entry for this round number.
     */
    fun findEnteredDataForRound(roundNum: Int): Round? { return fightData.rounds.firstOrNull { it.round == roundNum } }

    /**
     * A null roundsScheduled yields an empty list.
     */
    override fun getItemCount(): Int { return fightData.roundsScheduled ?: 0 }

    override fun onBindViewHolder(holder: ScoringHolder, position: Int) {
        // Rounds are 1-based, so position 0 is round 1.
        val currRoundNum = position + 1
        val scoreEnteredData = getRoundSubmission(currRoundNum)// Get the score that was saved

        if (scoreEnteredData != null)// If we have an entered score
            holder.bindFightNightEntered(position, getTotalSubmittedScores(), scoreEnteredData, findEnteredDataForRound(currRoundNum), shouldShowRotateTip(currRoundNum))
        else// No entered score
            holder.bindFightNightNotEntered(position, getFighterNames(), getTotalSubmittedScores(), stubScores[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): ScoringHolder { return ScoringHolder(parent.inflate(R.layout.item_scorecard_bsc, false), scoringFragment) }

    /**
     * The holder stores the round of its latest bind, and its click listeners read that field when
     * clicked. A recycled holder therefore always reports the round it currently shows.
     */
    class ScoringHolder(v: View, private var owner: ScoringFragmentBsc) : RecyclerView.ViewHolder(v) {
        private var view: View = v
        /**
         * Stays -1 until the first bind.
         */
        private var round: Int = -1

        /**
         * Totals always comes from getTotalSubmittedScores, so it has exactly two entries.
         */
        private fun genericBind(totals: MutableList<Int>) {
            view.findViewById<TextView>(R.id.fighterAScoreTotalLbl).text = String.format(Locale.getDefault(), "%d", totals.firstOrNull())
            view.findViewById<TextView>(R.id.fighterBScoreTotalLbl).text = String.format(Locale.getDefault(), "%d", totals.lastOrNull())
        }

        fun bindFightNightEntered(position: Int, totals: MutableList<Int>, scoreEnteredData: ScorecardPredictionModel, details: Round?, shouldShowRotateTip: Boolean) {
            genericBind(totals)
            round = position + 1

            // Exactly one of the two sub-views is visible; bindFightNightNotEntered sets the
            // opposite pair.
            scoreNotEnteredView?.visibility = View.GONE
            scoreEnteredView?.visibility = View.VISIBLE
            editScoreBtn?.setOnClickListener { owner.editScoreForRound(round) }

            scoreCardfansView?.setPercentages(details?.fansView?.firstOrNull() ?: 0, details?.fansView?.lastOrNull() ?: 0, true, false)
            yourRoundsScoreLbl?.text = String.format(Locale.getDefault(), owner.getString(R.string.yourroundscore_format), this.round)
            yourScoreLbl?.text = String.format(Locale.getDefault(),"%d - %d", scoreEnteredData.score?.firstOrNull(), scoreEnteredData.score?.lastOrNull())

            if (shouldShowRotateTip)
                showRotatePrompt(scoreEnteredData, details)
            else
                hideRotatePrompt(scoreEnteredData, details)
        }

        /**
         * These lookups run once when the holder is built. Property initializers run in order, so
         * view (set earlier) is ready before scoreEnteredView uses it.
         */
        private var scoreNotEnteredView: View? = v.findViewById(R.id.scoreView)
        private var whoWonRoundLbl: TextView? = scoreNotEnteredView?.findViewById(R.id.whoWonRoundLbl)
        private var fighterAScoreLbl: TextView? = scoreNotEnteredView?.findViewById(R.id.fighterAScoreLbl)
        private var fighterBScoreLbl: TextView? = scoreNotEnteredView?.findViewById(R.id.fighterBScoreLbl)
        private var scoreFighterANameLbl: TextView? = scoreNotEnteredView?.findViewById(R.id.scoreFighterANameLbl)
        private var fighterABtnUp: ImageButton? = scoreNotEnteredView?.findViewById(R.id.fighterABtnUp)
        private var fighterABtnDown: ImageButton? = scoreNotEnteredView?.findViewById(R.id.fighterABtnDown)
        private var scoreFighterBNameLbl: TextView? = scoreNotEnteredView?.findViewById(R.id.scoreFighterBNameLbl)
        private var fighterBBtnUp: ImageButton? = scoreNotEnteredView?.findViewById(R.id.fighterBBtnUp)
        private var fighterBBtnDown: ImageButton? = scoreNotEnteredView?.findViewById(R.id.fighterBBtnDown)
        private var enterBtn: Button? = scoreNotEnteredView?.findViewById(R.id.enterBtn)

        private var scoreEnteredView: View? = view.findViewById(R.id.judgesView)
        private var editScoreBtn: Button? = scoreEnteredView?.findViewById(R.id.editScoreBtn)
        private var yourRoundsScoreLbl: TextView? = scoreEnteredView?.findViewById(R.id.yourRoundsScoreLbl)
        private var yourScoreLbl: TextView? = scoreEnteredView?.findViewById(R.id.yourScoreLbl)
        private var scoreCardfansView: FansViewBsc? = scoreEnteredView?.findViewById(R.id.scoreCardfansView)

        private var shareScorecardPrompt: LinearLayout? = scoreEnteredView?.findViewById(R.id.shareScorecardPrompt)

        //region SCORECARDS NOT ENTERED
        private fun setFighterPtsScoreBtnStatus(label: TextView?, pts: Int, btnUp: ImageButton?, btnDown: ImageButton?) {
            // The step is added to the value currently shown, and a blank or non-numeric label
            // counts as 10. The result is not clamped here. Instead, up stays enabled only below
            // 10 and down only above 0. Example: "9" with +1 gives 10, which disables up and keeps
            // down enabled.
            val fighterPoints = ((label?.text.toString().toIntOrNull() ?: 10) + pts)

            label?.text = String.format(Locale.getDefault(), "%d", fighterPoints)

            btnUp?.isFocusable = fighterPoints < 10
            btnUp?.isClickable = fighterPoints < 10
            btnUp?.isEnabled = fighterPoints < 10

            btnDown?.isFocusable = fighterPoints > 0
            btnDown?.isClickable = fighterPoints > 0
            btnDown?.isEnabled = fighterPoints > 0
        }

        /**
         * Reads back what the labels show, falling back to 10 for each fighter, so the owner
         * receives the displayed points.
         */
        private fun notifyOwnerOfScores() {
            val fighterAPts = fighterAScoreLbl?.text.toString().toIntOrNull() ?: 10
            val fighterBPts = fighterBScoreLbl?.text.toString().toIntOrNull() ?: 10

            owner.updateScoreForRound(round, fighterAPts, fighterBPts)
        }

        private fun showRotatePrompt(scoreEnteredData: ScorecardPredictionModel, details: Round?) {
            // The edit button is hidden while the prompt is up and comes back in hideRotatePrompt.
            editScoreBtn?.visibility = View.INVISIBLE
            shareScorecardPrompt?.visibility = View.VISIBLE

            shareScorecardPrompt?.setOnClickListener { hideRotatePrompt(scoreEnteredData, details) }

            // The round is captured so that, if the holder is rebound to another round within the
            // 5 seconds, the delayed hide does nothing to the new row.
            val promptRound = round
            // The no-argument Handler posts to the looper of the thread that calls this, which is
            // the bind thread.
            Handler().postDelayed({ if (round == promptRound) hideRotatePrompt(scoreEnteredData, details) }, 5000)// Auto-hide after 5 seconds
        }

        private fun hideRotatePrompt(scoreEnteredData: ScorecardPredictionModel, details: Round?) {
            // Rewrites the same fans view and labels that bindFightNightEntered sets, then swaps
            // the prompt back for the edit button.
            scoreCardfansView?.setPercentages(details?.fansView?.firstOrNull() ?: 0, details?.fansView?.lastOrNull() ?: 0, true, false)
            yourRoundsScoreLbl?.text = String.format(Locale.getDefault(), owner.getString(R.string.yourroundscore_format), this.round)
            yourScoreLbl?.text = String.format(Locale.getDefault(),"%d - %d", scoreEnteredData.score?.firstOrNull(), scoreEnteredData.score?.lastOrNull())

            shareScorecardPrompt?.visibility = View.INVISIBLE
            editScoreBtn?.visibility = View.VISIBLE
        }

        fun bindFightNightNotEntered(position: Int, displayNames: MutableList<String?>, totals: MutableList<Int>, defaultData: ScorecardPredictionModel) {
            genericBind(totals)
            round = position + 1

            scoreNotEnteredView?.visibility = View.VISIBLE
            scoreEnteredView?.visibility = View.GONE
            enterBtn?.setOnClickListener { owner.lockinScoreForRound(round) }

            // Formats the round number into a localized string resource.
            whoWonRoundLbl?.text = String.format(Locale.getDefault(), owner.getString(R.string.whowonround_format), position + 1)

            scoreFighterANameLbl?.text = displayNames.firstOrNull()
            scoreFighterBNameLbl?.text = displayNames.lastOrNull()

            // A missing stub score shows 10 for that fighter.
            fighterAScoreLbl?.text = String.format(Locale.getDefault(),"%d", defaultData.score?.firstOrNull() ?: 10)
            fighterBScoreLbl?.text = String.format(Locale.getDefault(),"%d", defaultData.score?.lastOrNull() ?: 10)

            // A step of 0 only sets the buttons' enabled state from the seeded values.
            setFighterPtsScoreBtnStatus(fighterAScoreLbl, 0, fighterABtnUp, fighterABtnDown)
            setFighterPtsScoreBtnStatus(fighterBScoreLbl, 0, fighterBBtnUp, fighterBBtnDown)

            // Each arrow button's tag must be a String holding its step (such as a positive or
            // negative number). A non-numeric tag gives a step of 0, and a tag that is not a
            // String makes the cast throw.
            fighterABtnUp?.setOnClickListener { btn ->
                setFighterPtsScoreBtnStatus(fighterAScoreLbl, (btn.tag as String).toIntOrNull() ?: 0, fighterABtnUp, fighterABtnDown)
                notifyOwnerOfScores()
            }
            fighterABtnDown?.setOnClickListener { btn ->
                setFighterPtsScoreBtnStatus(fighterAScoreLbl, (btn.tag as String).toIntOrNull() ?: 0, fighterABtnUp, fighterABtnDown)
                notifyOwnerOfScores()
            }

            // Same handling for fighter B; every change is sent to the owner immediately, not only
            // when the score is locked in.
            fighterBBtnUp?.setOnClickListener { btn ->
                setFighterPtsScoreBtnStatus(fighterBScoreLbl, (btn.tag as String).toIntOrNull() ?: 0, fighterBBtnUp, fighterBBtnDown)
                notifyOwnerOfScores()
            }
            fighterBBtnDown?.setOnClickListener { btn ->
                setFighterPtsScoreBtnStatus(fighterBScoreLbl, (btn.tag as String).toIntOrNull() ?: 0, fighterBBtnUp, fighterBBtnDown)
                notifyOwnerOfScores()
            }
        }
        //endregion
    }
}
