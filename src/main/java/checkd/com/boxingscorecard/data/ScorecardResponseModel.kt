/*
 * Serializable scorecard holding a mutable list of per-round predictions; fightId maps from the
 * "fight_id" JSON key.
 */
package checkd.com.boxingscorecard.data

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ScorecardResponseModel(val id: Int?, val scores: MutableList<ScorecardPredictionModel>?,
                                  @SerializedName("fight_id") val fightId: Int?)
    : Serializable
