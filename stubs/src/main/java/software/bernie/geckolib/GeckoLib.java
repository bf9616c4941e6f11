// Stand-in for GeckoLib's entry point: one-time library setup.
package software.bernie.geckolib;

public final class GeckoLib {
    public static volatile boolean hasInitialized;

    private GeckoLib() {}

    public static synchronized void initialize() {
        // The animation engine itself is client-side and has no stand-in; only the once-only state is kept.
        hasInitialized = true;
    }
}
