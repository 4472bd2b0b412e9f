/*
 * Receives an article ID, an up or down vote, and a further ID.
 */
package com.jd.jdsports.ui.faq;

public interface OnVotePostListener {
    void postVote(String id, String voteValue, String articleId);
}
