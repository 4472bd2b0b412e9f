/*
 * Binds a fixed list of eight statistics to rows. Each is a string resource paired with a getter
 * that is applied to both fighters. The row order is the list order, and adding a statistic only
 * needs a new pair.
 */
package checkd.com.boxingscorecard.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import checkd.com.boxingscorecard.R
import checkd.com.boxingscorecard.config.inflate
import checkd.com.boxingscorecard.data.Fighter
import checkd.com.boxingscorecard.fragments.ScoringFragmentBsc

/**
 * The Stats tab: one row per fighter statistic, fighter A's value, its name, fighter B's value
 * ("-" where the fight data has none).
 */
class StatsAdapterBsc(private val fighter1: Fighter?,
                      private val fighter2: Fighter?,
                      private val fragment: ScoringFragmentBsc) : RecyclerView.Adapter<StatsAdapterBsc.StatHolder>() {

    private val stats: List<Pair<Int, (Fighter) -> Int?>> = listOf(
            R.string.bsc_stat_age to { f -> f.age },
            R.string.bsc_stat_won to { f -> f.won },
            R.string.bsc_stat_drawn to { f -> f.drawn },
            R.string.bsc_stat_lost to { f -> f.lost },
            R.string.bsc_stat_won_by_ko to { f -> f.wonByKo },
            R.string.bsc_stat_rounds to { f -> f.rounds },
            R.string.bsc_stat_height to { f -> f.height },
            R.string.bsc_stat_reach to { f -> f.reach })

    /**
     * The count stays eight even when a fighter is null; those rows show "-" on that side.
     */
    override fun getItemCount(): Int = stats.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StatHolder {
        return StatHolder(parent.inflate(R.layout.item_stat_bsc, false))
    }

    override fun onBindViewHolder(holder: StatHolder, position: Int) {
        val (name, value) = stats[position]
        // The label is fetched through the fragment, so binding needs the fragment attached. For
        // example, fighter A with age 28 and no fighter B shows "28" and "-" in the age row.
        holder.bind(fragment.getString(name),
                fighter1?.let(value)?.toString() ?: "-",
                fighter2?.let(value)?.toString() ?: "-")
    }

    /**
     * The three labels are looked up once per holder and reused each time it is rebound.
     */
    class StatHolder(v: View) : RecyclerView.ViewHolder(v) {
        private val fighterALbl: TextView = v.findViewById(R.id.statFighterALbl)
        private val nameLbl: TextView = v.findViewById(R.id.statNameLbl)
        private val fighterBLbl: TextView = v.findViewById(R.id.statFighterBLbl)

        fun bind(name: String, fighterA: String, fighterB: String) {
            fighterALbl.text = fighterA
            nameLbl.text = name
            fighterBLbl.text = fighterB
        }
    }
}
