/*
 * Serializable pairing of a round number with its score list; score is reassignable.
 */
package checkd.com.boxingscorecard.data

import java.io.Serializable

data class ScorecardPredictionModel(val round: Int?, var score: List<Int>?)
    : Serializable
