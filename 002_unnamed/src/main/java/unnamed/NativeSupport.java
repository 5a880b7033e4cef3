package unnamed;

/** Gives the native library loader for this run. */
public class NativeSupport {
    private static final NativeLoader provider = new NativeLoader();

    public static NativeLoader getProvider() {
        return provider;
    }
}
