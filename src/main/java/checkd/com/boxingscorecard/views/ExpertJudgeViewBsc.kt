/*
 * Shows one judge's photo and score line. loadJudgeScore loads the photo by judge id and shows the
 * two scores as "first-second", with the higher side colored white. The constructor inflates the
 * layout and fills the label and image fields, so it has run before any load call can use them.
 */
package checkd.com.boxingscorecard.views

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import checkd.com.boxingscorecard.R
import checkd.com.boxingscorecard.data.RequestManagerBsc
import com.squareup.picasso.Picasso
import java.util.Locale

class ExpertJudgeViewBsc : RelativeLayout {

    lateinit private var root : View
    lateinit private var scoreLbl : TextView
    lateinit private var profilePic : ImageView
    /**
     * Holds the id from the last loadJudgeScore call, and stays -1 until one is made.
     */
    var judgeId = -1

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs){
        root = LayoutInflater.from(context).inflate(R.layout.judge_view_bsc, this)
        scoreLbl = root.findViewById(R.id.judgeScoreLbl)
        profilePic = root.findViewById(R.id.judgePic)
    }

    fun loadJudgeScore(firstScore: Int, secondScore: Int, judgeId: Int){
        this.judgeId = judgeId
        // The URL is formatted with Locale.ENGLISH so the id always becomes ASCII digits, whatever
        // the device locale is.
        Picasso.get()
                .load(String.format(Locale.ENGLISH, RequestManagerBsc.ResourceUrl.EJudgeImgagesUri.getUrl(), judgeId))
                .fit().centerCrop().into(profilePic)
        // A first score of -1 means there is no score yet: the photo still loads, but the label
        // shows only a dash.
        if(firstScore == -1){
            scoreLbl.text = "-"
            return
        }

        // When the scores are equal, both sides match max and both get colored. For 10 and 9 the
        // text is "10-9", and only characters 0 to 2 turn white.
        val max = Math.max(firstScore, secondScore)
        val judge1WinnerString = String.format(Locale.getDefault(), "%d", firstScore)
        val judge2WinnerString = String.format(Locale.getDefault(), "%d", secondScore)

        val fullScore = String.format(Locale.getDefault(), "%s-%s", judge1WinnerString, judge2WinnerString)
        val toSpan = SpannableStringBuilder()

        toSpan.append(judge1WinnerString)

        if(firstScore == max)
            // SPAN_EXCLUSIVE_EXCLUSIVE stops this span from growing over the dash and second score
            // that are appended after it.
            toSpan.setSpan(ForegroundColorSpan(Color.WHITE), 0, fullScore.indexOf(judge1WinnerString) + judge1WinnerString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        toSpan.append("-")
        toSpan.append(judge2WinnerString)
        if(secondScore == max)
            toSpan.setSpan(ForegroundColorSpan(Color.WHITE), fullScore.indexOf("-") + 1, fullScore.indexOf("-") + 1 + judge2WinnerString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        scoreLbl.setText(toSpan, TextView.BufferType.SPANNABLE)
    }
}
