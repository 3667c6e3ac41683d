/*
 * Implements the init provider's check by calling o.a(context) and returning b() on its result.
 */
package answers.crashlytics;

import android.content.Context;

import com.crashlytics.android.CrashlyticsInitProvider;

import e.a.a.a.a.b.o;

public class CrashlyticsInitCheck implements CrashlyticsInitProvider.a_2{
    @Override
    public boolean a(Context context) {
        return o.a(context).b();
    }
}
