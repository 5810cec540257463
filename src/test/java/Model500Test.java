import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.awt.Window;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.Test;

public class Model500Test extends StandInCase {

  @Test
  public void model500ParametersAndRequestsSaveLoadViewAndDeleteTheLog() throws Exception {
    Path schedule = AppletHarness.data.resolve("schedule.txt");
    Path log = AppletHarness.data.resolve("log.txt");
    // saved when the controller listed only STOP and ON, in that order
    Files.writeString(schedule, String.join("\n", "CLASS|0|Boilers|0|0|1", "CLASS|1|Pumps|0|2|3",
        "CMDMAP|STOP|22|ON|11", "GIORN|0|Weekday|8|1", "EVENT|1|0|9|15|0|1", "EVENT|0|1|7|0|0|3", ""));
    Sched s = AppletHarness.start("sched500.jnlp");

    // CMD-n is cmd|desc|id_500; inputs come as name|extra pairs
    assertEquals(5, s.allCommandsNR);
    assertEquals("START", s.allCommands[2].cmd);
    assertEquals("Start pump", s.allCommands[2].desc);
    assertEquals("21", s.allCommands[2].id_500);
    assertNull(s.allCommands[2].rx);
    assertEquals(2, s.devData[0].inputNR);
    assertEquals("Door", s.devData[0].inputs_orig[1].getText());
    assertEquals(1, s.devData[3].inputNR);
    assertEquals(2, s.devData[0].digiNR);
    // the saved command numbers are mapped through cmd and id_500 to today's list
    assertEquals(3, s.giornate[0].myEvents[0].whichCmd);
    assertEquals(0, s.giornate[0].myEvents[1].whichCmd);

    AppletHarness.act(s.dispAreas[0], "saveAll");
    // The rewritten map lists all five current commands in order, each followed by its id_500.
    AppletHarness.waitFor(() -> read(schedule).contains("CMDMAP|ON|11|OFF|12|START|21|STOP|22|RESET|31"), 20000);
    AppletHarness.waitFor(() -> read(log).contains("|Pumps|saved"), 20000);
    AppletHarness.closeAll();

    // A second start reads the file just saved, so the remapped indexes must hold without any
    // CMDMAP change.
    Sched t = AppletHarness.start("sched500.jnlp");
    assertEquals("Pumps", t.devClasses[1].className);
    assertEquals(2, t.giornate[0].myEventsNr);
    assertEquals(3, t.giornate[0].myEvents[0].whichCmd);
    assertEquals(9, t.giornate[0].myEvents[0].hourStart);
    assertEquals(0, t.giornate[0].myEvents[1].whichCmd);

    AppletHarness.actLater(t.dispAreas[0], "logOpen");
    Window w = AppletHarness.window(t.langStrings[102]);
    // Only the end time is set; the start of the range and both years keep their defaults.
    EventQueue.invokeAndWait(() -> {
      t.to_hour.setText("23");
      t.to_min.setText("59");
    });
    AppletHarness.press(w, t.langStrings[105]);
    AppletHarness.waitFor(() -> t.logWindowStuff.isShowing(), 20000);
    assertTrue(t.logWindowTA.getText().contains("|Boilers|saved"));
    assertTrue(t.logWindowTA.getText().contains("|Pumps|saved"));

    AppletHarness.press(t.logWindowStuff, t.langStrings[109]);
    AppletHarness.waitFor(() -> !t.logWindowStuff.isShowing(), 20000);
    assertEquals("", read(log));
  }

  /**
   * A file that is missing or cannot be read gives "", so the waitFor polls above simply try
   * again.
   */
  private static String read(Path p) {
    try {
      return Files.exists(p) ? Files.readString(p, StandardCharsets.UTF_8) : "";
    } catch (Exception e) {
      return "";
    }
  }
}
