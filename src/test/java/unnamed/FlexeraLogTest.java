package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.jupiter.api.Test;

class FlexeraLogTest {

    @Test
    void levelDecidesWhatPrints() {
        PrintStream err = System.err;
        int level = FlexeraLog.debugLevel;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setErr(new PrintStream(buf, true));
        try {
            FlexeraLog.debugLevel = 1;
            FlexeraLog.errorOut("e");
            FlexeraLog.warningOut("w");
            FlexeraLog.infoOut("i");
            FlexeraLog.debugOut("d");
        } finally {
            System.setErr(err);
            FlexeraLog.debugLevel = level;
        }
        assertEquals("e\nw\n", buf.toString().replace("\r", ""));
    }
}
