package answers.session;

import java.util.Random;

/**
 * Backoff that scales the delay of a delegate backoff by a random factor
 * between (1.0 - jitterPercent) and (1.0 + jitterPercent).
 */
public class JitteredBackoff implements e.a.a.a.a.c.a.a_2 {

    public final double jitterPercent;
    public final e.a.a.a.a.c.a.a_2 delegate;
    public final Random random;

    /**
     * @param backoff the delegate backoff
     * @param jitterPercent the jitter percent, between 0.0 and 1.0
     */
    public JitteredBackoff(e.a.a.a.a.c.a.a_2 backoff, double jitterPercent) {
        this(backoff, jitterPercent, new Random());
    }

    /**
     * @param backoff the delegate backoff
     * @param jitterPercent the jitter percent, between 0.0 and 1.0
     * @param random the random source
     */
    public JitteredBackoff(e.a.a.a.a.c.a.a_2 backoff, double jitterPercent, Random random) {
        // Limiting jitterPercent to at most 1.0 keeps the factor non-negative, so the jitter never
        // turns a delay negative.
        if (jitterPercent < 0.0 || jitterPercent > 1.0) {
            throw new IllegalArgumentException("jitterPercent must be between 0.0 and 1.0");
        }
        if (backoff == null) {
            throw new NullPointerException("backoff must not be null");
        }
        if (random == null) {
            throw new NullPointerException("random must not be null");
        }

        this.delegate = backoff;
        this.jitterPercent = jitterPercent;
        this.random = random;
    }

    @Override
    public long a(int retriesAttempted) {
        // A fresh factor is drawn on every call, so repeated retries with the same count give
        // different delays.
        double jitterFactor = nextJitterFactor();
        double in = delegate.a(retriesAttempted);
        // The cast truncates toward zero.
        return (long) (jitterFactor * in);
    }

    /**
     * Next jitter factor.
     *
     * @return a random factor between (1.0 - jitterPercent) and (1.0 + jitterPercent)
     */
    public double nextJitterFactor() {
        double minFactor = 1.0 - jitterPercent;
        // nextDouble is in [0, 1), so the factor lies in [1 - p, 1 + p). For example, with p = 0.1
        // and a 1000 delay, the result is from 900 up to just under 1100.
        return minFactor + (jitterPercent + 1.0 - minFactor) * random.nextDouble();
    }
}
