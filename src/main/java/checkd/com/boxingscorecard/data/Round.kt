/*
 * Gson-mapped round record: round number, per-judge scores, and fan view read from "fans_view".
 */
package checkd.com.boxingscorecard.data

import com.google.gson.annotations.SerializedName

data class Round(
        val round: Int?,
        val scores: List<Score>?,
        @SerializedName("fans_view") var fansView: List<Int>?
)
