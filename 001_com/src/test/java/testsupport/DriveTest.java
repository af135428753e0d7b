package testsupport;

import org.junit.After;
import org.junit.BeforeClass;

/** What each drive test class shares: the stand-in's drive listener trusted, the drive account forgotten after each test. */
public abstract class DriveTest {

    /** Before the App makes its https queue, so that it trusts the stand-in's drive listener. */
    @BeforeClass
    public static void trustStandIn() throws Exception {
        StandIn.server().trustSelf();
    }

    @After
    public void reset() {
        DriveScreens.reset();
    }
}
