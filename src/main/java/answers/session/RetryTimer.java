package answers.session;

/**
 * Helper class to determine if a retry is allowed or not, using a given state.
 */
public class RetryTimer {

	/** The retry state. */
	public e.a.a.a.a.c.a.e_2 retryState;

	/** The last attempt time. */
	public long lastAttemptTime;

	/**
	 * Instantiates a new retry timer.
	 *
	 * @param retryState the retry state
	 */
	public RetryTimer(e.a.a.a.a.c.a.e_2 retryState) {
		if(retryState == null) {
			throw new NullPointerException("retryState must not be null");
		}
		this.retryState = retryState;
	}

	/**
	 * Checks if the retry interval has elapsed since the last attempt.
	 *
	 * @param currentTimeNanos the current time nanos
	 * @return true, if the interval elapsed
	 */
	public boolean isIntervalElapsed(long currentTimeNanos) {
		// Multiplying by 1,000,000 turns milliseconds into nanoseconds. For example, 2000 ms gives
		// 2,000,000,000 ns.
		final long intervalNanos = retryState.a() * (1000 * 1000);
		// Before any attempt lastAttemptTime is 0, so this compares the raw current time against
		// the interval.
		return currentTimeNanos - lastAttemptTime >= intervalNanos;
	}

	/**
	 * Records an attempt.
	 *
	 * @param currentTimeNanos the current time nanos
	 */
	public void recordAttempt(long currentTimeNanos) {
		this.lastAttemptTime = currentTimeNanos;
		this.retryState = retryState.c();
	}

	/**
	 * Resets the timer and retry state.
	 */
	public void reset() {
		// Zero marks that there has been no attempt since the reset.
		this.lastAttemptTime = 0;
		this.retryState = retryState.b();
	}

}
