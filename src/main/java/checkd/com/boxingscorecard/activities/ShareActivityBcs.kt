/*
 * Fills the share card from the launching Intent's extras: the fighter names, the per-round scores
 * and the scheduled round count. onCreate builds one column per round and sums each fighter's
 * total as it goes. onResume starts the orientation listener and loads the fight image, and
 * onPause stops the listener, so rotation is only watched while the screen is in front.
 */
package checkd.com.boxingscorecard.activities

import android.os.Bundle
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import checkd.com.boxingscorecard.R
import checkd.com.boxingscorecard.data.ScorecardPredictionModel

import com.squareup.picasso.Picasso

import java.util.Locale

/**
 * The landscape share card ScoringFragmentBsc opens when the phone is turned: the fight's share
 * image, both fighters, the user's score for each scheduled round ("-" where none) and the totals.
 * Turning the phone back to portrait (or upside down) closes it (ShareActivityOrientationListener).
 */
class ShareActivityBcs : AppCompatActivity() {

    /** The last rotation band seen, 1 to 4 (ShareActivityOrientationListener's values). */
    @JvmField
    var rotation = 0

    private lateinit var orientationListener: ShareActivityOrientationListener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share_bcs)
        orientationListener = ShareActivityOrientationListener(this, this)

        // A list with one name shows that name for both fighters. A missing list leaves both
        // labels empty.
        val fighters = intent.getStringArrayListExtra("fighters")
        findViewById<TextView>(R.id.shareFighterALbl).text = fighters?.firstOrNull() ?: ""
        findViewById<TextView>(R.id.shareFighterBLbl).text = fighters?.lastOrNull() ?: ""

        @Suppress("UNCHECKED_CAST")
        val scores = intent.getSerializableExtra("scores") as? List<ScorecardPredictionModel>
        val roundsHolder = findViewById<LinearLayout>(R.id.shareRoundsHolder)
        var totalA = 0
        var totalB = 0
        // Example: 3 scheduled rounds with scores [10, 9] for round 1 and [9, 10] for round 3.
        // Round 2 shows "-" twice and adds 0, so both totals are 19. A count of 0, or no extra,
        // adds no columns.
        for (round in 1..intent.getIntExtra("scheduledRounds", 0)) {
            val score = scores?.firstOrNull { it.round == round }?.score
            totalA += score?.firstOrNull() ?: 0
            totalB += score?.lastOrNull() ?: 0
            val column = TextView(this)
            column.gravity = Gravity.CENTER
            column.setTextColor(getColor(R.color.bsc_text))
            column.text = String.format(Locale.getDefault(), "%s\n%s\n%s",
                    String.format(Locale.getDefault(), getString(R.string.bsc_share_round), round),
                    score?.firstOrNull()?.toString() ?: "-", score?.lastOrNull()?.toString() ?: "-")
            // A width of 0 with weight 1 gives every round column an equal share of the row.
            roundsHolder.addView(column, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        }
        findViewById<TextView>(R.id.shareTotalALbl).text = String.format(Locale.getDefault(), "%d", totalA)
        findViewById<TextView>(R.id.shareTotalBLbl).text = String.format(Locale.getDefault(), "%d", totalB)
    }

    override fun onResume() {
        super.onResume()
        orientationListener.enable()
        Picasso.get().load(intent.getStringExtra("fightImgUrl"))
                .into(findViewById<ImageView>(R.id.shareFightImg), ShareActivityResumeCallback())
    }

    override fun onPause() {
        orientationListener.disable()
        super.onPause()
    }
}
