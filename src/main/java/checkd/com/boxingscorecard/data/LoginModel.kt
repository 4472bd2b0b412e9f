/*
 * Identifies a device for login, and platform defaults to "Android" when no value is given.
 */
package checkd.com.boxingscorecard.data

data class LoginModel(
        val deviceid: String?,
        val platform: String = "Android"
)
