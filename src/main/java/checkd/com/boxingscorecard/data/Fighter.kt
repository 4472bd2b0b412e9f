/*
 * Holds one boxer's name, age, win/draw/loss and round counts, height and reach. Only wonByKo
 * needs SerializedName, because its JSON key is won_by_ko.
 */
package checkd.com.boxingscorecard.data

import com.google.gson.annotations.SerializedName

data class Fighter(
        val id: Int?,
        val firstname: String?,
        val lastname: String?,
        val age: Int?,
        val won: Int?,
        val drawn: Int?,
        val lost: Int?,
        val rounds: Int?,
        val height: Int?,
        val reach: Int?,
        @SerializedName("won_by_ko") val wonByKo: Int?
)
