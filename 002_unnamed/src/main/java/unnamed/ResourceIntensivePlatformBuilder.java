package unnamed;

/**
 * Marks a platform builder that needs much memory: before it runs, the other targets release
 * what they hold (InstallerBuilder.releaseTargets).
 */
public interface ResourceIntensivePlatformBuilder {
}
