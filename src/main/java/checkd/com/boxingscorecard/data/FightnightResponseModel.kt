/*
 * Wraps the fightnights JSON array, and the list itself may be null.
 */
package checkd.com.boxingscorecard.data

data class FightnightResponseModel(
        val fightnights: List<FightnightModel>?
)
