/*
 * Fills a RecyclerView with fight nights. Each row shows the event date as an uppercase month and
 * day, the venue, an event image and a TV channel logo, with both images loaded by Picasso from
 * URL templates. Tapping a row passes that event's integer id to the owning fragment. Each holder
 * remembers the last model bound to it, so a click reports the item the row currently shows even
 * after the row is recycled.
 */
package checkd.com.boxingscorecard.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import checkd.com.boxingscorecard.R
import checkd.com.boxingscorecard.config.inSdf
import checkd.com.boxingscorecard.config.inflate
import checkd.com.boxingscorecard.data.FightnightModel
import checkd.com.boxingscorecard.data.RequestManagerBsc
import checkd.com.boxingscorecard.fragments.FightNightFragmentBsc

import com.squareup.picasso.Picasso

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale
import java.util.TimeZone

class FightNightAdapterBsc(private val fightNights: ArrayList<FightnightModel>, private val fragment: FightNightFragmentBsc): RecyclerView.Adapter<FightNightAdapterBsc.FightNightHolder>() {

    override fun getItemCount(): Int {
        return fightNights.size
    }

    override fun onBindViewHolder(holder: FightNightHolder, position: Int) {
        holder.bindFightNight(fightnight = fightNights[position])
    }

    override fun onCreateViewHolder(viewgroup: ViewGroup, viewType: Int): FightNightHolder {
        // The row is inflated against the parent so its layout params apply, but it is not
        // attached, because RecyclerView adds the view itself.
        val itemView = viewgroup.inflate(R.layout.item_fightnight_bsc, false)
        return FightNightHolder(itemView, fragment)
    }

    //ViewHolder
    class FightNightHolder(v: View, private val owner: FightNightFragmentBsc) : RecyclerView.ViewHolder(v), View.OnClickListener {
        private val view = v
        private var fightnight: FightnightModel? = null
        /**
         * Each holder has its own formatter in the device's locale and time zone. For example,
         * "2018-03-07T19:00:00" is parsed as UTC and becomes "MAR 07" at UTC-5, but "MAR 08" at
         * UTC+10.
         */
        private val outSdf = SimpleDateFormat("MMM dd", Locale.getDefault())
        init {
            outSdf.timeZone = TimeZone.getDefault()
            // The whole row is the click target, and the listener is set once when the holder is
            // created, not on each bind.
            v.setOnClickListener(this)
        }

        fun bindFightNight(fightnight: FightnightModel){
            // Keeping the model here lets onClick read the id of whichever item was bound last.
            this.fightnight = fightnight
            // Events Date
            val fightNightDate = inSdf.parse(fightnight.date)
            // inSdf.parse throws ParseException if the date does not match its pattern.
            this.view.findViewById<TextView>(R.id.fightNightDate).text = outSdf.format(fightNightDate).uppercase(Locale.getDefault())
            // Events Venue
            this.view.findViewById<TextView>(R.id.fightNightVenue).text = fightnight.venue
            // Fight Night Image
            fightnight.id?.toInt()?.let {
                // Locale.ENGLISH keeps the substituted id in ASCII digits whatever the device
                // locale is.
                Picasso.get().load(String
                        .format(Locale.ENGLISH, RequestManagerBsc.ResourceUrl.EFightnightImgagesUri.url, it))
                        .into(this.view.findViewById<ImageView>(R.id.fightNightImg))
            }
            // TV Channel Image
            fightnight.tv_channel?.let { channel->
                if(channel.isNotEmpty()){
                    // A logo is requested only when the channel string is non-empty, and that
                    // string is inserted into the URL template as it is.
                    Picasso.get().load(String
                            .format(Locale.ENGLISH, RequestManagerBsc.ResourceUrl.ETVChannelImagesUri.url, channel))
                            .into(this.view.findViewById<ImageView>(R.id.fightNightChannelImg))
                }
            }
        }

        override fun onClick(v: View) {
            // If no model has been bound or its id is null, the fragment receives -1.
            val fightNightId = fightnight?.id?.toInt()?:-1
            owner.fightNightSelected(fightNightId)
        }
    }
}
