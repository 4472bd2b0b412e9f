/*
 * Vote payload for one round; Gson writes fightId as "fight_id" beside round and prediction.
 */
package checkd.com.boxingscorecard.data

import com.google.gson.annotations.SerializedName

data class VoteRequestModel(
        @SerializedName("fight_id")val fightId: Int?,
        val round: Int?,
        val prediction: List<Int>?
)
