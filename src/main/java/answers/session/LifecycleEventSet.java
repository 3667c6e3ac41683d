package answers.session;

import java.util.HashSet;

/**
 * The lifecycle event types: start, resume, pause and stop.
 */
public final class LifecycleEventSet extends HashSet<SessionEvent.SessionEventType> {
    /**
     * The four types are added once, but the set stays mutable and is shared as a static in
     * SessionEventFilter.
     */
    public LifecycleEventSet() {
        super();
        add(SessionEvent.SessionEventType.START);
        add(SessionEvent.SessionEventType.RESUME);
        add(SessionEvent.SessionEventType.PAUSE);
        add(SessionEvent.SessionEventType.STOP);
    }
}
