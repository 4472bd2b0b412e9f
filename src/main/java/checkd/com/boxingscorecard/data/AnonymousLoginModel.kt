/*
 * Holds the fields read from an anonymous login reply.
 */
package checkd.com.boxingscorecard.data

data class AnonymousLoginModel(
    val message: String?,
    val token: String?,
    val userId: Int?
)
