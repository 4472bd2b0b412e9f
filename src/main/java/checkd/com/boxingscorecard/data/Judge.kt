/*
 * Names a judge by a nullable id and a nullable display name.
 */
package checkd.com.boxingscorecard.data

data class Judge(
        val id: Int?,
        val name: String?
)
