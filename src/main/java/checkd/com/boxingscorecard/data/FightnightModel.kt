/*
 * Describes one fight night by its date, venue, TV channel and id.
 */
package checkd.com.boxingscorecard.data

data class FightnightModel(
        val date: String?,
        val venue: String?,
        val tv_channel: String?,
        val id: Int?
)
