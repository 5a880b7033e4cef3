package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Which class files of IAClasses.zip a built installer keeps. */
class ActionOptimizerTest {

    @Test
    void keepsBuiltInActionsAndEverythingOutsideTheOptimizedPackages() {
        ActionOptimizer optimizer = ActionOptimizer.getInstance();
        optimizer.reset();

        assertTrue(optimizer.isClassResource("com/zerog/ia/installer/Installer.class"));
        assertTrue(optimizer.isClassResource("com/zerog/ia/installer/actions/Exec.class"));
        // nested classes of a kept class are kept with it
        assertTrue(optimizer.isClassResource("com/zerog/ia/installer/actions/Exec$StreamCollector.class"));
        assertFalse(optimizer.isClassResource("com/zerog/ia/installer/actions/NoSuchAction.class"));
        assertFalse(optimizer.isClassResource("com/zerog/util/expanders/NoSuchExpander.class"));
    }
}
