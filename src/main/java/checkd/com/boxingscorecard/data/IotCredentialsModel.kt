/*
 * Carries the IoT access key, secret key, endpoint and numeric region, read from JSON keys
 * prefixed iot. Only endpoint can be reassigned.
 */
package checkd.com.boxingscorecard.data

import com.google.gson.annotations.SerializedName

data class IotCredentialsModel(
        @SerializedName("iotaccesskey") val accessKey: String?,
        @SerializedName("iotsecretkey") val secretKey: String?,
        @SerializedName("iotendpoint") var endpoint: String?,
        @SerializedName("iotregion") val region: Int?
)
