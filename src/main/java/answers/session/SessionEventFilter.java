package answers.session;

import java.util.Set;

/**
 * Matches lifecycle events without a token whose id hash falls outside bucket 0.
 */
public class SessionEventFilter implements EventFilter {

    /** The Constant allowedTypes. */
    public static final Set<SessionEvent.SessionEventType> allowedTypes = new LifecycleEventSet();

    /** The bucket count. */
    public final int bucketCount;

    /**
     * Instantiates a new session event filter.
     *
     * @param bucketCount the bucket count
     */
    public SessionEventFilter(int bucketCount) {
        this.bucketCount = bucketCount;
    }

    @Override
    public boolean matches(SessionEvent sessionEvent) {
        // Only lifecycle types qualify, and only when the event has no token.
        final boolean isAllowedType = allowedTypes.contains(sessionEvent.type) && (sessionEvent.metadata.token == null);
        // Taking abs after the modulo gives 0 to bucketCount-1, and a bucketCount of 0 throws.
        // With 10 buckets, ids whose hash leaves remainder 0 are excluded.
        final boolean inBucket = Math.abs(sessionEvent.metadata.id.hashCode() % bucketCount) != 0;

        return isAllowedType && inBucket;
    }
}
