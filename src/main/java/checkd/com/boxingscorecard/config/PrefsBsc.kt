/*
 * Keeps the signed-in user's token, user id and image, the device id, and a rotate-alert flag in
 * one private SharedPreferences file. Each property reads straight from the preferences on every
 * get and writes through an editor on every set. authDetails uses the same keys as jwt and userId,
 * so a write through either one is seen by the other. Values that were never stored read back as
 * an empty string or false.
 */
package checkd.com.boxingscorecard.config

import android.content.Context

class PrefsBsc(context: Context){
    /* Preferences file */
    private val kPrefsFilename = "dazn.com.boxingscorecard"
    /**
     * MODE_PRIVATE restricts the file to this app.
     */
    private val kPrefs = context.getSharedPreferences(kPrefsFilename, Context.MODE_PRIVATE)

    /* Auth Object */
    data class AuthObj(val token: String, val userid: String, val image: String)

    /**
     * The setter puts all three fields into a single editor, so they are applied together.
     */
    var authDetails: AuthObj
        get() {
            // The image is read back from the value saved under "commonsAuthImageKey".
            return AuthObj(
                token = kPrefs.getString("boxingscorecardjwt", ""),
                userid = kPrefs.getString("boxingscorecarduserid", ""),
                image = kPrefs.getString("commonsAuthImageKey", ""))
        }
        set(value) {
            val editor = kPrefs.edit()
            editor.putString("boxingscorecardjwt", value.token)
            editor.putString("boxingscorecarduserid", value.userid)
            editor.putString("commonsAuthImageKey", value.image)
            // apply updates the in-memory values at once and writes to disk in the background.
            editor.apply()
        }

    //JWT TOKEN
    var jwt:String
        get(){
            // This is the same key as authDetails.token.
            return kPrefs.getString("boxingscorecardjwt", "")
        }
        set(value) {
            val editor = kPrefs.edit()
            editor.putString("boxingscorecardjwt", value)
            editor.apply()
        }

    //UserId
    var userId:String
        get(){
            return kPrefs.getString("boxingscorecarduserid", "")
        }set(value) {
            val editor = kPrefs.edit()
            editor.putString("boxingscorecarduserid", value)
            editor.apply()
        }

    // Device Id
    var deviceId:String
        get(){
            // The device id is stored only under this key and is not part of AuthObj.
            return kPrefs.getString("boxingscorecarddeviceid", "")
        }set(value) {
            val editor = kPrefs.edit()
            editor.putString("boxingscorecarddeviceid", value)
            editor.apply()
        }

    // Seen Rotate Alert
    var hasSeenRotateAlert:Boolean
        get(){
            // The flag is false until it has been set to true.
            return kPrefs.getBoolean("seenrotatealert", false)
        }
        set(value) {
            val editor = kPrefs.edit()
            editor.putBoolean("seenrotatealert", value)
            editor.apply()
        }
}
