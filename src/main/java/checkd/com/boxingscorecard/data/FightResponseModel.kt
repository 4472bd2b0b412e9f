/*
 * Holds one fight as parsed from JSON: its status, decision, round and judge lists, both fighters,
 * and scheduling fields. Gson's SerializedName maps the snake_case JSON keys to the camelCase
 * properties.
 */
package checkd.com.boxingscorecard.data

import com.google.gson.annotations.SerializedName

data class FightResponseModel(
        val id: Int?,
        val status: String?,
        val decision: String?,
        val rounds: List<Round>,
        val judges: List<Judge>,
        val fighter1: Fighter,
        val fighter2: Fighter,
        @SerializedName("fight_date") val fightDate: String?,
        @SerializedName("weight_class") val weightClass: String?,
        @SerializedName("rounds_scheduled") val roundsScheduled: Int?,
        @SerializedName("current_round") val currentRound: Int?,
        @SerializedName("rounds_fought") val roundsFought: Int?,
        @SerializedName("winner_id") val winnerID: Int?
)
