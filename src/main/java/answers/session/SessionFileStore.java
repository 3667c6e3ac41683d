/*
 * Stores session events in files named with an sa_ prefix, a random UUID, the value of c.a() and a
 * .tap suffix. Until setSettings supplies a settings object, e() and f() return the superclass
 * values; after that they return the settings' c and e fields.
 */
package answers.session;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

/**
 * File store for session events; the limits come from the settings once they are set.
 */
public class SessionFileStore extends e.a.a.a.a.d.c_2<SessionEvent> {

    public e.a.a.a.a.g.b_2 settings;

    public SessionFileStore(Context context, SessionFiles files,
                            e.a.a.a.a.b.n idManager, e.a.a.a.a.d.d_2 fileMoveStrategy) throws IOException {
        super(context, files, idManager, fileMoveStrategy, 100);
    }

    public void setSettings (e.a.a.a.a.g.b_2 settings) {
        this.settings = settings;
    }

    @Override
    public String c() {
        // The random UUID makes each name distinct, for example sa_<uuid>_<c.a()>.tap.
        return "sa_" + UUID.randomUUID().toString() + "_" +
                c.a() +
                ".tap";
    }

    @Override
    public int e() {
        if (settings == null) {
            return super.e();
        } else {
            return settings.c;
        }
    }

    @Override
    public int f() {
        if (settings == null) {
            return super.f();
        } else {
            return settings.e;
        }
    }
}
