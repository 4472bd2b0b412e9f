/*
 * Shows a fight card as a list. Row 0 is a header with the fight night image, and each later row
 * shows one entry of allFights, shifted down by one. onBindViewHolder picks the fight for each row
 * and works out its section title. FightCardHolder then fills in names, records and photos, and
 * switches the row between the live, upcoming and finished layouts. Clicks go back to the
 * fragment's optionBtnPressed with the fight id, or -1 if there is none. Holders are recycled, so
 * each branch sets the visibility and listeners that an earlier bind may have changed.
 */
package checkd.com.boxingscorecard.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import checkd.com.boxingscorecard.R
import checkd.com.boxingscorecard.config.inflate
import checkd.com.boxingscorecard.data.FightCardStructure
import checkd.com.boxingscorecard.data.FightModel
import checkd.com.boxingscorecard.data.RequestManagerBsc
import checkd.com.boxingscorecard.fragments.FightCardFragmentBsc
import checkd.com.boxingscorecard.views.FansViewBsc
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * When fightdata or its allFights list is null, the list has a single row: the header.
 */
class FightCardAdapterBsc(private val fightdata: FightCardStructure?,
                          private val fragment: FightCardFragmentBsc
): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * For example, 5 fights give 6 rows, and a null list gives 1.
     */
    override fun getItemCount(): Int = (fightdata?.allFights?.size ?: 0) + 1 // +1 for header view

    override fun getItemViewType(position: Int): Int {
        return if(isPositionHeader(position)) TypeHeader else TypeItem
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TypeItem)
            FightCardHolder(parent.inflate(R.layout.item_fightcard_bsc, false), fragment)
        else
            FightCardHeaderHolder(parent.inflate(R.layout.header_fightcard_bsc, false), fragment)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is FightCardHolder) {
            // The header takes position 0, so positions are shifted by one: position 1 reads index
            // 0, position 6 reads index 5.
            val fight = fightdata?.allFights?.get(position - 1)
            holder.bindFightCard(fight, getHeaderTitleForFight(fight))
        } else {
            (holder as FightCardHeaderHolder).bindFightCardHeader()
        }
    }

    /**
     * Only the first upcoming fight and the first finished fight get a title, and live fights
     * never get one. Matching uses equality against the first element of each list. With
     * upcomingFights = [F3, F4], F3 is titled "upcoming" and F4 gets "", which hides its header.
     */
    private fun getHeaderTitleForFight(model: FightModel?): String {
        return when {
            model == null -> ""
            model.status == "live" -> ""
            fightdata?.upcomingFights?.firstOrNull() == model -> fragment.getString(R.string.upcoming)
            fightdata?.finishedFights?.firstOrNull() == model -> fragment.getString(R.string.finished)
            else -> ""
        }
    }

    companion object {
        // region == VARIABLES ==
        private const val TypeHeader = 0
        /**
         * The view type values returned by getItemViewType and checked in onCreateViewHolder.
         */
        private const val TypeItem = 1
        // endregion
    }

    /**
     * Looks up its child views once per holder. Views inside a container are searched only within
     * that container, so if the container is missing its children are null and every later ?.
     * write on them does nothing.
     */
    class FightCardHolder(v: View, owner: FightCardFragmentBsc)
        :RecyclerView.ViewHolder(v) {
        // == Variables ==
        private var view: View = v
        private val outSdf = SimpleDateFormat("HH:mm", Locale.getDefault()).apply { timeZone = TimeZone.getDefault() }
        private var ownerFightcard: FightCardFragmentBsc = owner
        private var fight: FightModel? = null
        // All other elements
        private var sectionHeaderView: View? = view.findViewById(R.id.sectionHeaderView)
        private var sectionHeaderTitle: TextView? = sectionHeaderView?.findViewById(R.id.sectionHeaderTitle)
        private var fighterView: View? = view.findViewById(R.id.fighterView)
        private var boxerAName: TextView? = fighterView?.findViewById(R.id.fighterANameLbl)
        private var boxerARecord: TextView? = fighterView?.findViewById(R.id.fighterARecordLbl)
        private var boxerAPhoto: ImageView? = fighterView?.findViewById(R.id.fighterAImg)
        private var boxerAWinImg: ImageView? = fighterView?.findViewById(R.id.boxerAWinImg)

        private var boxerBName: TextView? = fighterView?.findViewById(R.id.fighterBNameLbl)
        private var boxerBRecord: TextView? = fighterView?.findViewById(R.id.fighterBRecordLbl)
        private var boxerBPhoto: ImageView? = fighterView?.findViewById(R.id.fighterBImg)
        private var boxerBWinImg: ImageView? = fighterView?.findViewById(R.id.boxerBWinImg)

        private var liveIcon: ImageView? = view.findViewById(R.id.liveIcon)
        private var drawIcon: ImageView? = view.findViewById(R.id.drawIcon)

        private var scoreFightBtn: Button? = view.findViewById(R.id.scoreFightBtn)
        // Upcoming Stuff
        private var upcomingView: View? = view.findViewById(R.id.upcoming_view)
        private var weightLbl: TextView? = upcomingView?.findViewById(R.id.weightLbl)
        private var roundsLbl: TextView? = upcomingView?.findViewById(R.id.roundsLbl)

        // Finished Stuff
        private var finishedView: View? = view.findViewById(R.id.finished_view)
        private var roundLbl: TextView? = finishedView?.findViewById(R.id.roundLbl)
        private var methodLbl: TextView? = finishedView?.findViewById(R.id.methodLbl)
        private var fansView: FansViewBsc? = finishedView?.findViewById(R.id.fansView)

        // region == LOCAL FUNCTIONS ==
        private fun setFansView(value : List<Int>?) {
            // Passes the first and last values of the list as the two percentages. For example,
            // [70, 30] gives 70 and 30, [55] gives 55 and 55, and null or empty gives 0 and 0.
            fansView?.setPercentages(
                    value?.firstOrNull() ?: 0,
                    value?.lastOrNull() ?: 0,
                    true,
                    animate = false
            )
        }

        /**
         * An empty title sets the header to GONE, so it takes no space in the row.
         */
        private fun setHeader(text: String) {
            sectionHeaderTitle?.text = text
            sectionHeaderView?.visibility = if (text.isNotEmpty()) View.VISIBLE else View.GONE
        }

        /**
         * The branch depends on status: "live" and "upcoming" have their own layouts, and any
         * other value, null included, is drawn as a finished fight.
         */
        fun bindFightCard(fight: FightModel?, headerTitle: String) {
            this.fight = fight

            // Sets the header text or hides it
            setHeader(headerTitle)

            boxerAName?.text = String.format(Locale.getDefault(), "%s %s" ,fight?.fighter1Firstname, fight?.fighter1Lastname)
            boxerBName?.text = String.format(Locale.getDefault(), "%s %s" ,fight?.fighter2Firstname, fight?.fighter2Lastname)
            boxerARecord?.text = String.format(Locale.getDefault(), "%d - %d - %d", fight?.fighter1Won, fight?.fighter1Drawn, fight?.fighter1Lost)
            boxerBRecord?.text = String.format(Locale.getDefault(), "%d - %d - %d", fight?.fighter2Won, fight?.fighter2Drawn, fight?.fighter2Lost)
            // Winner marks and photo alpha are reset first, because the finished branch changes
            // them only when the winner id matches a fighter. A recycled row would otherwise keep
            // the marks from its earlier fight.
            boxerAWinImg?.visibility = View.GONE
            boxerBWinImg?.visibility = View.GONE
            boxerAPhoto?.alpha = 1f
            boxerBPhoto?.alpha = 1f
            // The fighter id fills the image URL template with the English locale, so the digits
            // stay ASCII. Picasso then loads the image into the photo view.
            fight?.fighter1Id?.let {
                val urlToUse = String.format(Locale.ENGLISH, RequestManagerBsc.ResourceUrl.EFighterImagesUri.url, it)
                Picasso.get().load(urlToUse).into(boxerAPhoto)
            }
            fight?.fighter2Id?.let {
                val urlToUse = String.format(Locale.ENGLISH, RequestManagerBsc.ResourceUrl.EFighterImagesUri.url, it)
                Picasso.get().load(urlToUse).into(boxerBPhoto)
            }

            // A live row is not clickable itself; only the score button reaches the fragment.
            // Setting the row listener to null clears one left over from a finished fight.
            if (fight?.status == "live") {
                view.setOnClickListener(null)
                drawIcon?.visibility = View.INVISIBLE
                liveIcon?.visibility = View.VISIBLE
                scoreFightBtn?.visibility = View.VISIBLE
                scoreFightBtn?.setOnClickListener{
                    ownerFightcard.optionBtnPressed(fight?.id ?: -1)
                }

                finishedView?.visibility = View.GONE
                upcomingView?.visibility = View.GONE

            }  else {
                // An upcoming row shows scheduled rounds (0 if unknown) and the weight class with
                // its first letter in title case, so "heavyweight" becomes "Heavyweight", and null
                // shows "-".
                if (fight?.status == "upcoming") {
                    view.setOnClickListener(null)
                    roundsLbl?.text = String.format(Locale.getDefault(), "%d", fight?.roundsScheduled ?: 0)
                    weightLbl?.text = fight?.weightClass?.replaceFirstChar { it.titlecase(Locale.getDefault()) } ?: "-"
                    drawIcon?.visibility = View.INVISIBLE
                    liveIcon?.visibility = View.INVISIBLE
                    scoreFightBtn?.visibility = View.VISIBLE
                    scoreFightBtn?.setOnClickListener{ ownerFightcard.optionBtnPressed(fight?.id ?: -1)}
                    finishedView?.visibility = View.GONE
                    upcomingView?.visibility = View.VISIBLE
                } else {
                    // The different defaults (-1 against 0) mean a missing winner id never matches
                    // a missing fighter id. If neither fighter matches, both winner marks stay
                    // GONE and both photos stay at full alpha from the reset.
                    if ((fight?.winnerId ?: -1) == (fight?.fighter1Id ?: 0)) {
                        boxerAWinImg?.visibility = View.VISIBLE
                        boxerBWinImg?.visibility = View.GONE
                        boxerAPhoto?.alpha = 1f
                        boxerBPhoto?.alpha = 0.6f
                    } else if ((fight?.winnerId ?: -1) == (fight?.fighter2Id ?: 0)) {
                        boxerAWinImg?.visibility = View.GONE
                        boxerBWinImg?.visibility = View.VISIBLE
                        boxerAPhoto?.alpha = 0.6f
                        boxerBPhoto?.alpha = 1f
                    }
                    // The check ignores case, so "Draw" or "DRAW" also shows the draw icon. A null
                    // decision does not match.
                    if (fight?.decision.equals("draw", true)) {
                        drawIcon?.visibility = View.VISIBLE
                    } else {
                        drawIcon?.visibility = View.INVISIBLE
                    }
                    liveIcon?.visibility = View.INVISIBLE
                    scoreFightBtn?.visibility = View.GONE

                    finishedView?.visibility = View.VISIBLE
                    upcomingView?.visibility = View.GONE
                    // Shows rounds fought (0 if unknown) and the decision in upper case, so "ko"
                    // becomes "KO", or "-" when there is no decision.
                    roundLbl?.text = String.format(Locale.getDefault(), "%d", fight?.roundsFought ?: 0)
                    methodLbl?.text = fight?.decision?.uppercase(Locale.getDefault()) ?: "-"
                    setFansView(fight?.fansView)

                    // Only finished rows make the whole row clickable. The other branches set this
                    // listener to null so a recycled row does not keep it.
                    view.setOnClickListener{ ownerFightcard.optionBtnPressed(fight?.id ?: -1) }
                }
            }
        }
        // endregion
    }

    /**
     * The holder for row 0. It only loads the fight night image.
     */
    class FightCardHeaderHolder(v: View,
                                private var owner: FightCardFragmentBsc)
            : RecyclerView.ViewHolder(v) {
        private var view: View = v
        private var imgView: ImageView = view.findViewById(R.id.headerImg)

        fun bindFightCardHeader() {
            // The fragment's fightnightId fills the image URL template.
            val urlToUse = String.format(Locale.ENGLISH, RequestManagerBsc.ResourceUrl.EFightnightImgagesUri.url, owner.fightnightId)
            // The image shows only after a successful load, and a failed load sets it to GONE so
            // the header takes no space.
            Picasso.get().load(urlToUse).into(imgView, object : Callback {
                override fun onSuccess() {
                    println("success")
                    imgView.visibility = View.VISIBLE
                }

                override fun onError(e: Exception?) {
                    println("failure")
                    imgView.visibility = View.GONE
                }
            })
        }
    }

    /**
     * Only position 0 is the header, which matches the +1 in getItemCount and the -1 in
     * onBindViewHolder.
     */
    private fun isPositionHeader(position: Int): Boolean {
        return position == 0
    }
}
