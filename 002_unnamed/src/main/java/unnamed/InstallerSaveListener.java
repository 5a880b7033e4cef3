package unnamed;

/** Told how saving the project before a build goes (InstallerBuilder.addActionDescriptor). */
public interface InstallerSaveListener {

    void installerSaveUpdate(String message);

    void saveFailed(String message);
}
