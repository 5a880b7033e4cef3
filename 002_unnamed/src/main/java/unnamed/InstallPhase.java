package unnamed;

/**
 * The phase the running installer is in, as its action managers announce it: 1 pre-install
 * begins, 3 the console manager is set up, 4 pre-install is done and the install runs, 6 the
 * post-install is reached, 2 its actions run, 5 it is done.
 */
public class InstallPhase
{
    public static final InstallPhase current = new InstallPhase();

    private volatile int phase = 0;

    public void setPhase( int phase )
    {
        this.phase = phase;
    }
}
