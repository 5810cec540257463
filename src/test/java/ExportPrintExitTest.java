import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.Test;

public class ExportPrintExitTest extends StandInCase {
  /** A saved schedule: Pumps shown above Boilers, two days, events of each type. */
  private static final String SCHEDULE = String.join("\n",
      "CLASS|0|Boilers|0|0|1",
      "CLASS|1|Pumps|0|2|3",
      "CLPOS|1|0",
      "GIORN|0|Weekday|8|1",
      "EVENT|0|0|7|5|0|3",
      "EVENT|0|0|12|0|0|3",
      "EVENT|0|1|18|30|1|1",
      "EVENT|1|2|8|0|0|5",
      "PRINTEVENT|0|6|0|0|2|an|in|out|st|Report|1|1|1|1|9|7|1|2",
      "PRINTEVENT|0|20|0|0|2|an|in|out|st|Night|0|0|0|0|1|1",
      "SYSEVENT|799|6|15|0|0",
      "GIORN|1|Holiday|3|1",
      "EVENT|1|3|9|15|0|1", "");

  @Test
  public void exportWritesEveryDayOfTheScheduleToTheChosenFile() throws Exception {
    Files.writeString(AppletHarness.data.resolve("schedule.txt"), SCHEDULE);
    Sched s = AppletHarness.start("sched.jnlp");
    Path out = Files.createTempDirectory("export").resolve("schedule.txt");
    // Export opens a file dialog that blocks, so the action is fired with actLater. xdotool then
    // finds that dialog by its exact title (the regex is anchored at both ends), types the target
    // path into it and confirms with Return.
    AppletHarness.actLater(s.dispAreas[0], "exportAll");
    xdotool("search", "--sync", "--onlyvisible", "--name", "^" + s.langStrings[94] + "$",
        "windowfocus", "--sync", "%1", "type", "--delay", "20", out.toString());
    xdotool("key", "Return");
    // The window titled langStrings[21] must be dismissed with its langStrings[83] button before
    // the file is read.
    AppletHarness.press(AppletHarness.window(s.langStrings[21]), s.langStrings[83]);

    String[] l = s.langStrings;
    String bar = "|---------------------\n";
    String pumps = "|  " + l[59] + ": Pumps\n|    " + l[60] + ": 3 - 4\n";
    String boilers = "|  " + l[59] + ": Boilers\n|    " + l[60] + ": 1 - 2\n";
    String sys = "|  " + l[59] + ":" + l[122] + "\n";
    String printing = "|        " + l[62] + " 3 : ";
    // Worked example of the expected text: device indexes in a CLASS record show one-based, so
    // Boilers (0 and 1) reads "1 - 2". Boilers' two "Switch on" events share one line as "07:05 -
    // 12:00". Printing events are listed under the system entry, and the second one is indented to
    // line up with the first. Holiday has no printing or system events, so its system entry has no
    // event lines.
    assertEquals(bar + "| Weekday\n" + bar
        + pumps + "|        " + l[61] + " 1 : Start pump - 08:00\n"
        + boilers + "|        " + l[61] + " 1 : Switch on - 07:05 - 12:00\n"
        + "|        " + l[61] + " 2 : Switch off - 18:30\n"
        + printing + "Report 06:00 (" + l[212] + " E: Operator F: Manager)\n"
        + "|" + " ".repeat(printing.length() - 1) + "Night 20:00 (" + l[212] + ")\n"
        + sys + "|        " + l[63] + " 0 : 06:15\n|\n"
        + bar + "| Holiday\n" + bar
        + pumps + "|        " + l[61] + " 1 : Stop pump - 09:15\n" + boilers + sys + "|\n",
        Files.readString(out, StandardCharsets.UTF_8));
  }

  @Test
  public void printSendsTheShownDayToThePrinter() throws Exception {
    Files.writeString(AppletHarness.data.resolve("schedule.txt"), SCHEDULE);
    Sched s = AppletHarness.start("sched.jnlp");
    // The start time is moved back one second so that a PDF whose modification time is kept to the
    // whole second is not missed.
    long before = System.currentTimeMillis() - 1000;
    AppletHarness.actLater(s.dispAreas[0], "printAll");
    // the JDK's print dialog, on the default printer (a cups-pdf queue)
    AppletHarness.press(AppletHarness.window("Print"), "Print");
    File[] pdf = new File[1];
    AppletHarness.waitFor(() -> {
      // Both folders are scanned for a file named after the shown day. listFiles gives null for a
      // folder that does not exist, which the empty array covers.
      for (String dir : new String[] {System.getProperty("user.home") + "/PDF", "/var/spool/cups-pdf/ANONYMOUS"}) {
        File[] files = new File(dir).listFiles();
        for (File f : files == null ? new File[0] : files)
          if (f.getName().startsWith("Weekday") && f.lastModified() >= before && f.length() > 0) pdf[0] = f;
      }
      return pdf[0] != null;
    }, 60000);
    // A non-empty file may still be growing, so this pause gives the writer time before the header
    // is checked.
    Thread.sleep(500);
    assertTrue(Files.readString(pdf[0].toPath(), StandardCharsets.ISO_8859_1).startsWith("%PDF"));
    // Printing leaves the day window open.
    assertTrue(s.dispAreas[0].isShowing());
  }

  @Test
  public void exitWithNothingUnsavedLeavesForTheClosingPage() throws Exception {
    // With unsaved changes the exit warning comes first: SaveLoadTest presses both its buttons.
    AppletHarness host = new AppletHarness("sched.jnlp");
    Sched s = AppletHarness.start(host);
    // With nothing unsaved no dialog appears, so the action can be run with act, which waits.
    // host.shown records the page the applet asked its host to show.
    AppletHarness.act(s.dispAreas[0], "exitAll");
    assertFalse(s.dispAreas[0].isShowing());
    assertEquals(new URL("http://localhost/closew.html"), host.shown);
  }

  /**
   * Runs xdotool with the given arguments, sharing the test's output streams, and fails the test
   * on any non-zero exit. In the export test, "%1" names the window that the search matched.
   */
  private static void xdotool(String... args) throws Exception {
    String[] cmd = new String[args.length + 1];
    cmd[0] = "xdotool";
    System.arraycopy(args, 0, cmd, 1, args.length);
    assertEquals(0, new ProcessBuilder(cmd).inheritIO().start().waitFor());
  }
}
