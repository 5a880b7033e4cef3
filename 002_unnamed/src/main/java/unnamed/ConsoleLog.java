package unnamed;

import com.zerog.util.ZGSys;

/** Messages of console and silent runs: debug lines go to the debug log, the rest to the console. */
public class ConsoleLog {
    public static void debug(String msg) {
        FlexeraLog.debug(msg);
    }

    public static void print(String msg) {
        ZGSys.out.println(msg);
    }
}
