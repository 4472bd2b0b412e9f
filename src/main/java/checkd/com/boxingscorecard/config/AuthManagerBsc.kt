package checkd.com.boxingscorecard.config

import android.widget.Toast

import checkd.com.boxingscorecard.CheckdBoxingScorecard
import checkd.com.boxingscorecard.activities.BaseActivityBsc
import checkd.com.boxingscorecard.data.AnonymousLoginModel
import checkd.com.boxingscorecard.data.LoginModel
import checkd.com.boxingscorecard.data.RequestManagerBsc

import com.google.gson.Gson
import com.google.gson.JsonObject

import java.util.UUID

/**
 * The user's scorecard login: the token and user id kept in PrefsBsc, the anonymous login of a
 * user who has none, and the listeners told of each change (an empty userid means logged out).
 */
object AuthManagerBsc {

    private val listeners = LinkedHashMap<Any, (PrefsBsc.AuthObj) -> Unit>()

    val authToken: String
        get() = CheckdBoxingScorecard.INSTANCE.prefs.jwt

    val userId: String
        get() = CheckdBoxingScorecard.INSTANCE.prefs.userId

    fun addListener(owner: Any, listener: (PrefsBsc.AuthObj) -> Unit) {
        listeners[owner] = listener
    }

    fun removeListener(owner: Any) {
        listeners.remove(owner)
    }

    fun userHasAuth(): Boolean = authToken.isNotEmpty() && userId.isNotEmpty()

    /**
     * Logs in with this device's id (made once and kept). On success the token and user id are
     * saved and the listeners told; on failure the server's message is shown. The callback runs
     * on the UI thread.
     */
    fun doAnonymousLogin(activity: BaseActivityBsc, callback: (Boolean) -> Unit) {
        val prefs = CheckdBoxingScorecard.INSTANCE.prefs
        if (prefs.deviceId.isEmpty()) {
            prefs.deviceId = UUID.randomUUID().toString()
        }
        val payload = Gson().toJsonTree(LoginModel(prefs.deviceId)) as JsonObject
        RequestManagerBsc.INSTANCE.postRequest(RequestManagerBsc.Endpoints.EAnonymousLoginEndpoint.url, payload)
        { isSuccessful, message, response ->
            val login = try {
                Gson().fromJson(response as? String, AnonymousLoginModel::class.java)
            } catch (e: Exception) {
                null
            }
            activity.runOnUiThread {
                val token = login?.token
                val userId = login?.userId
                if (isSuccessful && token != null && userId != null) {
                    setAuth(PrefsBsc.AuthObj(token, userId.toString(), ""))
                    callback(true)
                } else {
                    Toast.makeText(activity, login?.message ?: message, Toast.LENGTH_LONG).show()
                    callback(false)
                }
            }
        }
    }

    private fun setAuth(auth: PrefsBsc.AuthObj) {
        CheckdBoxingScorecard.INSTANCE.prefs.authDetails = auth
        for (listener in listeners.values.toList()) {
            listener(auth)
        }
    }
}
