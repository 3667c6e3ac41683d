/*
 * Declares callbacks for session start, each session event, errors with the settings and a
 * message, and session end.
 */
package answers.session;

public interface SessionListener extends e.a.a.a.a.d.f {
    void onSessionStart();

    void onSessionEvent(SessionEvent.SessionEventCallback event);

    void onSessionError(e.a.a.a.a.g.b_2 settings, String message);

    void onSessionEnd();
}
