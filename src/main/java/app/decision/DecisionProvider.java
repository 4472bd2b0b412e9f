/*
 * Contract for fetching tracking actions asynchronously for a list of events and reporting them
 * through a ResultCallback.
 */
package app.decision;

import app.callback.ResultCallback;
import app.tracking.TrackingAction;
import app.tracking.TrackingEvent;

import java.util.List;

public interface DecisionProvider {
    void fetchDecisions(boolean enabled, ResultCallback<List<TrackingAction>> callback, List<TrackingEvent> events, String source);
}
