// Stand-in for the obfuscated Google Mobile Ads SDK: a publisher ad request and its builder.
// With no ad network here, the test devices change nothing, so they are not kept.
package d.c.b.b.a;

public class d_2 {
    public static class a_2 {
        /** Adds a test device id. */
        public a_2 b(String deviceId) {
            return this;
        }

        /** Builds the request. */
        public d_2 a() {
            return new d_2();
        }
    }
}
