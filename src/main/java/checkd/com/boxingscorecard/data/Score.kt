/*
 * One judge's score list, with judgeID mapped from the "judge_id" key.
 */
package checkd.com.boxingscorecard.data

import com.google.gson.annotations.SerializedName

data class Score(@SerializedName( "judge_id")
                 val judgeID: Int?,
                 val score: List<Int>?)
