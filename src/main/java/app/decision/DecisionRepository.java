/*
 * Single shared wrapper around another DecisionProvider. Calls that are inactive or have no source
 * end at once with a null success. Otherwise it appends a decision-request event to the event
 * list, delegates to the wrapped provider and passes its result on unchanged.
 */
package app.decision;

import app.callback.ResultCallback;
import app.tracking.TrackingAction;
import app.tracking.TrackingEvent;

import java.util.ArrayList;
import java.util.List;

public class DecisionRepository implements DecisionProvider {

    /**
     * Created once; getInstance ignores the provider argument on every later call.
     */
    private static DecisionRepository instance;
    private DecisionProvider provider;

    private DecisionRepository(DecisionProvider provider) {
        this.provider = provider;
    }

    private void addDecisionRequest(List<TrackingEvent> events, String source) {
        TrackingEvent req = new TrackingEvent();
        req.setEventType("rendavo:decision:DecisionRequest");
        req.setRequestId(source);
        req.setIncludeReporting(true);
        events.add(req);
    }

    public static DecisionRepository getInstance(DecisionProvider provider) {
        if (instance == null){
            instance = new DecisionRepository(provider);
        }
        return instance;
    }

    @Override
    public void fetchDecisions(boolean active, final ResultCallback<List<TrackingAction>> callback, List<TrackingEvent> events, String source) {

        // Callers must accept null data: an inactive call, a null source or an empty source all
        // succeed with null, and the wrapped provider is not called.
        if (!active || source == null || source.equals("")) {
            callback.onSuccess(null);
            return;
        }

        if (events == null) {
            events = new ArrayList<>();
        }

        // When the caller passed a list, that list is changed in place, so reusing it across calls
        // adds one more request event per call.
        addDecisionRequest(events, "0001");

        provider.fetchDecisions(active, new ResultCallback<List<TrackingAction>>() {
            @Override
            public void onError(int errCode) {
                callback.onError(errCode);
            }

            @Override
            public void onSuccess(List<TrackingAction> data) {
                callback.onSuccess(data);
            }
        }, events, source);
    }
}
