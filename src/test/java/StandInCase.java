import org.junit.After;
import org.junit.Before;

/** A test run against the controller stand-in: it runs, with its data emptied, before each test. */
public abstract class StandInCase {
  @Before
  public void server() throws Exception {
    AppletHarness.startServer();
  }

  @After
  public void close() throws Exception {
    AppletHarness.closeAll();
  }
}
