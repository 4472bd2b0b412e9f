/*
 * Wraps a card reply's fight list, which stays null when absent.
 */
package checkd.com.boxingscorecard.data

data class CardResponseModel(val fights: List<FightModel>? = null)
