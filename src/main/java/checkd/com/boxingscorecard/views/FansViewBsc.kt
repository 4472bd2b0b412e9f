/*
 * Draws a fan-vote bar split into three weighted fills: one for each fighter and one for a draw,
 * with optional percentage labels. setPercentages turns the two integer percentages into
 * LinearLayout weights on the fills inside fansViewFillHolder. The draw fill takes the share that
 * is left over. Animation is switched on or off before the weights change, so the holder's layout
 * transition either animates the resize or skips it.
 */
package checkd.com.boxingscorecard.views

import android.animation.LayoutTransition
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import checkd.com.boxingscorecard.R
import java.util.Locale

class FansViewBsc : RelativeLayout {

    private var root : View
    private var fightAPercLbl : TextView
    private var fightBPercLbl : TextView
    private var fightAPercFill : ImageView
    private var fightDrawPercFill : ImageView
    private var fightBPercFill : ImageView
    private var fansViewFillHolder : LinearLayout

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        root = LayoutInflater.from(context).inflate(R.layout.fansview_bsc, this)
        fightAPercLbl = root.findViewById(R.id.fighterALbl)
        fightBPercLbl = root.findViewById(R.id.fighterBLbl)
        fightAPercFill = root.findViewById(R.id.fighterAFill)
        fightDrawPercFill = root.findViewById(R.id.drawFill)
        fightBPercFill = root.findViewById(R.id.fighterBFill)
        fansViewFillHolder = root.findViewById(R.id.fansViewFillHolder)
    }

    /**
     * A LayoutTransition with CHANGING enabled animates bounds changes of the holder's children.
     * Setting it to null makes later weight changes apply at once.
     */
    private fun enableAnimation(enabled: Boolean){
        if(enabled){
            val transition = LayoutTransition()
            transition.enableTransitionType(LayoutTransition.CHANGING)
            fansViewFillHolder.layoutTransition = transition
        }else{
            fansViewFillHolder.layoutTransition = null
        }
    }

    fun setPercentages(firstPercentage: Int, secondPercentage: Int, showLabels: Boolean, animate: Boolean){
        // This runs before the layout params are replaced, so the chosen transition setting
        // already applies to this resize.
        enableAnimation(animate)
        val firstPerc = firstPercentage.toFloat()/100.0
        val secondPerc = secondPercentage.toFloat()/100.0
        // A width of 0 with a weight makes the holder share its width by weight. For 40 and 35,
        // the weights are 0.4, 0.35 and 0.25, the last going to the draw fill.
        fightAPercFill.layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, firstPerc.toFloat())
        fightBPercFill.layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, secondPerc.toFloat())
        fightDrawPercFill.layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, (1.0 - firstPerc - secondPerc).toFloat())


        if(showLabels) {
            fightAPercLbl.text = String.format(Locale.getDefault(), "%d%%", firstPercentage)
            fightBPercLbl.text = String.format(Locale.getDefault(), "%d%%", secondPercentage)
        }else{
            // Blank text removes any percentages left over from an earlier call that showed
            // labels.
            fightAPercLbl.text = ""
            fightBPercLbl.text = ""
        }
    }
}
