/*
 * Groups fights by status into live, upcoming and finished lists, then rebuilds allFights in that
 * order. sortFightData resets all four lists before regrouping, so repeated calls don't pile up
 * duplicates.
 */
package checkd.com.boxingscorecard.data

data class FightCardStructure(
    var allFights: ArrayList<FightModel> = arrayListOf(),
    val liveFights: ArrayList<FightModel> = arrayListOf(),
    val upcomingFights: ArrayList<FightModel> = arrayListOf(),
    val finishedFights: ArrayList<FightModel> = arrayListOf()
) {
    private fun clearAll() {
        allFights.clear()
        liveFights.clear()
        upcomingFights.clear()
        finishedFights.clear()
    }

    /**
     * Any status other than finished or upcoming, null included, falls through to live. For
     * example, statuses finished, null, upcoming give allFights as null-status, upcoming,
     * finished.
     */
    fun sortFightData(fights: List<FightModel>) {
        clearAll()
        for (fight in fights) {
            //sort finished bouts
            if (fight.status ?: "" == "finished") {
                finishedFights.add(fight)
                continue
            }
            //sort upcoming bouts
            if (fight.status ?: "" == "upcoming") {
                upcomingFights.add(fight)
                continue
            }
            //sort live bouts
            liveFights.add(fight)
        }
        //now add back to the array in correct order
        allFights.addAll(liveFights)
        allFights.addAll(upcomingFights)
        allFights.addAll(finishedFights)
    }
}
