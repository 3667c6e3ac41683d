// Stand-in for the obfuscated Firebase Remote Config SDK: the config settings and their builder.
package d.c.c.j;

public class h {
    private final boolean developerMode;

    h(boolean developerMode) {
        this.developerMode = developerMode;
    }

    /** Whether developer mode is on. */
    public boolean c() {
        return developerMode;
    }

    public static class a_2 {
        private boolean developerMode;

        /** Sets developer mode. */
        public a_2 a(boolean developerMode) {
            this.developerMode = developerMode;
            return this;
        }

        /** Builds the settings. */
        public h a() {
            return new h(developerMode);
        }
    }
}
