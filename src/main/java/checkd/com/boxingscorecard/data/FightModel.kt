/*
 * Describes one fight as parsed from JSON. Gson's SerializedName maps the snake_case keys to
 * Kotlin properties. FightCardStructure sorts these objects by their status value.
 */
package checkd.com.boxingscorecard.data

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable because Gson fills fields by reflection and leaves any key absent
 * from the JSON as null. Properties without an annotation, such as id, status and venue, match
 * keys of their own name.
 */
data class FightModel(
    val id: Int?,
    val decision: String?,
    val status: String?,
    val venue: String?,
    @SerializedName("fightnight_id") val fightnightId: Int?,
    @SerializedName("fighter2_firstname") val fighter2Firstname: String?,
    @SerializedName("fighter2_lost") val fighter2Lost: Int?,
    @SerializedName("rounds_fought") val roundsFought: Int?,
    @SerializedName("fighter2_id") val fighter2Id: Int?,
    @SerializedName("winner_id") val winnerId: Int?,
    @SerializedName("fighter1_id") val fighter1Id: Int?,
    @SerializedName("fight_date") val fightDate: String?,
    @SerializedName("fighter2_won") val fighter2Won: Int?,
    @SerializedName("fighter1_drawn") val fighter1Drawn: Int?,
    @SerializedName("weight_class") val weightClass: String?,
    @SerializedName("fighter2_drawn") val fighter2Drawn: Int?,
    @SerializedName("fighter2_lastname") val fighter2Lastname: String?,
    @SerializedName("fans_view") val fansView: List<Int>?,
    @SerializedName("fighter1_lost") val fighter1Lost: Int?,
    @SerializedName("rounds_scheduled") val roundsScheduled: Int?,
    @SerializedName("fighter1_firstname") val fighter1Firstname: String?,
    @SerializedName("fighter1_lastname") val fighter1Lastname: String?,
    @SerializedName("fighter1_won") val fighter1Won: Int?
)
