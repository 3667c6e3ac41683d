/*
 * Reads several values from appInfo and one from l.n(context), then passes them with the stored
 * installation and session ids to the SessionMetadata constructor. A new metadata object is made
 * on each build() call.
 */
package answers.session;

import android.content.Context;

import java.util.Map;
import java.util.UUID;

/**
 * Builds {@link SessionMetadata} from app info.
 */
public class SessionInfoBuilder {

    public final Context context;
    public final e.a.a.a.a.b.y appInfo;
    public final String installationId;
    public final String sessionId;

    /**
     * Stores its arguments without any null checks.
     */
    public SessionInfoBuilder(Context context, e.a.a.a.a.b.y appInfo, String installationId, String sessionId){
        this.context = context;
        this.appInfo = appInfo;
        this.installationId = installationId;
        this.sessionId = sessionId;
    }

    public SessionMetadata build(){
        Map<e.a.a.a.a.b.y.a_2, String> appInfoMap = appInfo.f();
        final String appId = appInfo.d();
        final String appVersion = appInfo.e();
        final Boolean limitAdTrackingEnabled = appInfo.l();
        // Map.get returns null when there is no FONT_TOKEN entry, so fontToken may be null.
        final String fontToken = appInfoMap.get(e.a.a.a.a.b.y.a_2.FONT_TOKEN);

        final String androidId = e.a.a.a.a.b.l.n(context);
        final String buildVersion = appInfo.k();
        final String osVersion = appInfo.h();
        // The advertising id is a fresh random UUID, so two build() calls on the same builder give
        // different ids.
        final String advertisingId = UUID.randomUUID().toString();

        return new SessionMetadata(appId, advertisingId, appVersion, limitAdTrackingEnabled, fontToken, androidId, buildVersion, osVersion, installationId, sessionId);
    }
}
