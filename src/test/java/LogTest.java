import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.Test;

public class LogTest extends StandInCase {

  /** Window > log, the whole of the given year up to 23:59 today's date, one class; the lines shown. */
  private static String[] log(Sched s, String cls, String year) throws Exception {
    AppletHarness.actLater(s.dispAreas[0], "logOpen");
    Window w = AppletHarness.window(s.langStrings[102]);
    // The form fields are set on the event thread before the query button is pressed. An end time
    // of 23:59 keeps lines stamped earlier today inside the range.
    EventQueue.invokeAndWait(() -> {
      s.from_year.setText(year);
      s.to_year.setText(year);
      s.to_hour.setText("23");
      s.to_min.setText("59");
      s.classesList_2.setSelectedItem(cls);
    });
    AppletHarness.press(w, s.langStrings[105]);
    AppletHarness.waitFor(() -> s.logWindowStuff.isShowing(), 20000);
    String text = s.logWindowTA.getText().trim();
    // "".split("\n") gives one empty string, so an empty result is returned as zero lines instead.
    return text.isEmpty() ? new String[0] : text.split("\n");
  }

  @Test
  public void logShowsSavedClassesByDateAndClassAndIsDeleted() throws Exception {
    Path log = AppletHarness.data.resolve("log.txt");
    Files.writeString(AppletHarness.data.resolve("schedule.txt"),
        "CLASS|0|Boilers|0|0|1\nCLASS|1|Pumps|0|2|3\nGIORN|0|Workday|5|0\n");
    Sched s = AppletHarness.start("sched.jnlp");
    // The year is taken from the form's own default, so the query covers the year in which the
    // save below is logged.
    String year = s.from_year.getText();
    AppletHarness.act(s.dispAreas[0], "saveAll");
    AppletHarness.waitFor(() -> log.toFile().length() > 0, 20000);

    String[] all = log(s, "All", year);
    assertEquals(2, all.length);
    // The lines come in the order of the CLASS records that were saved, Boilers before Pumps.
    assertTrue(all[0].endsWith("|Boilers|saved"));
    assertTrue(all[1].endsWith("|Pumps|saved"));
    // langStrings[108] closes the result window without touching the log. langStrings[109] below
    // deletes the log and closes the window.
    AppletHarness.press(s.logWindowStuff, s.langStrings[108]);
    assertFalse(s.logWindowStuff.isShowing());

    String[] pumps = log(s, "Pumps", year);
    assertEquals(1, pumps.length);
    assertTrue(pumps[0].endsWith("|Pumps|saved"));
    AppletHarness.press(s.logWindowStuff, s.langStrings[108]);

    AppletHarness.press(s.logWindowStuff, s.langStrings[109]);
    AppletHarness.waitFor(() -> !s.logWindowStuff.isShowing(), 20000);
    assertEquals(0, log(s, "All", year).length);
  }
}
