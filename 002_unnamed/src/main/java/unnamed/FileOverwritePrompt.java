package unnamed;

/**
 * The answer to the "file already exists" question of the Download File action: 0 (no answer
 * yet) and 4 download and keep asking, 1 yes to all, 2 no to all, 3 no for this file. Without a
 * prompt (console and silent installs) it stays 0, so files are fetched again.
 */
public class FileOverwritePrompt {
    public static int userChoice = 0;
}
