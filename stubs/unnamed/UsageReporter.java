/*
 * Stand-in: the reporter that sends the features a build used to the maker. No such service is
 * rebuilt here: reports are dropped.
 */
package unnamed;

public class UsageReporter {

    public static void report(String category, String name, String className) {
    }

    public static void flush() {
    }
}
