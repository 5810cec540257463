/*
 * Builds a schedule through the applet's own dialogs: a class, a normal, a printing and a system
 * event, a second day kind, calendar picks and a moved class row. It saves the schedule, restarts
 * the applet and compares a text dump of the whole model. Other tests check the warning when
 * closing with unsaved changes, and a load whose file names a device and a command the plant no
 * longer has. Fields are set on the event thread through edt. Actions that open a blocking window
 * are fired with actLater, and the window is then found by its title.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.FutureTask;
import javax.swing.JComboBox;
import org.junit.Test;

public class SaveLoadTest extends StandInCase {

  /**
   * Runs r on the event dispatch thread and waits, so a later step sees every field the earlier
   * one set.
   */
  private static void edt(Runnable r) throws Exception {
    EventQueue.invokeAndWait(r);
  }

  private static Path saved() {
    return AppletHarness.data.resolve("schedule.txt");
  }

  /** Makes a class in the device window: device type by its combo index, every listed device. */
  private static void newClass(Sched s, String name, int type) throws Exception {
    AppletHarness.actLater(s.dispAreas[0], "newClass");
    Window first = AppletHarness.window(s.langStrings[123]);
    // The device-type combo is told apart from the others by "All" as its second item, not by its
    // position.
    JComboBox<?> types = AppletHarness.find(first, JComboBox.class,
        c -> c.getItemCount() > 1 && "All".equals(c.getItemAt(1))).get(0);
    // The selection is posted without waiting, and the wait below holds until devicesWin is a
    // window other than the first one and is showing.
    EventQueue.invokeLater(() -> types.setSelectedIndex(type));
    AppletHarness.waitFor(() -> s.devicesWin != first && s.devicesWin.isShowing(), 20000);
    Window w = s.devicesWin;
    edt(() -> s.windowName.setText(name));
    AppletHarness.press(w, s.langStrings[126]);
    AppletHarness.press(w, s.langStrings[129]);
  }

  /** Presses on a calendar cell, as a click on it does, and picks day kind k in its menu. */
  private static void calendarPick(Sched s, int x, int y, int k) throws Exception {
    Cal c = s.calendario;
    // The press and the release are dispatched straight to the draw area as button 1 at (x, y).
    // The SD-k command is then fired on the calendar to pick from its menu.
    for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED})
      edt(() -> c.myDrawArea.dispatchEvent(new MouseEvent(c.myDrawArea, id, System.currentTimeMillis(),
          InputEvent.BUTTON1_MASK, x, y, 1, false, MouseEvent.BUTTON1)));
    AppletHarness.act(c, "SD-" + k);
  }

  private static void saveAndWait(Sched s) throws Exception {
    AppletHarness.act(s.dispAreas[0], "saveAll");
    AppletHarness.waitFor(() -> !s.has_changed && Files.exists(saved()), 20000);
  }

  /** The schedule as text: classes, day kinds with every event field, calendar, class 0 row. */
  private static String dump(Sched s) {
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < s.classesnr; i++) {
      Sched.DispClass c = s.devClasses[i];
      // Class slots may be null, and those are skipped.
      if (c == null) continue;
      b.append("class ").append(i).append(' ').append(c.className).append(':');
      for (int j = 0; j < c.dispNr; j++) b.append(' ').append(c.dispositivi[j]);
      b.append('\n');
    }
    // giornateNr is the highest day index, not a count, hence the <=. Empty slots are null.
    for (int d = 0; d <= s.giornateNr; d++) {
      Sched.Giornata g = s.giornate[d];
      if (g == null) continue;
      b.append("day ").append(d).append(' ').append(g.desc).append(' ').append(s.encodeColor(g.myColor))
          .append(' ').append(g.isYearly).append('\n');
      for (int i = 0; i < g.myEventsNr; i++) {
        Sched.Event e = g.myEvents[i];
        b.append("  ").append(e.eventType).append('|').append(e.whichClass).append('|').append(e.whichCmd)
            .append('|').append(e.hourStart).append(':').append(e.minStart).append('|').append(e.whichShape)
            .append('|').append(e.whichColor);
        // Only printing events (type 1) carry labels, recipients and print settings.
        if (e.eventType == 1) {
          b.append('|').append(e.anal_selected).append('|').append(e.inputs_selected).append('|')
              .append(e.outputs_selected).append('|').append(e.states_selected).append('|').append(e.printoutName)
              .append("|mail ").append(e.has_email).append(" fax ").append(e.has_fax).append(" to");
          for (int j = 0; j < e.dest_fax_nr; j++) b.append(" f").append(e.dest_fax[j]);
          for (int j = 0; j < e.dest_email_nr; j++) b.append(" e").append(e.dest_email[j]);
          b.append("|print ").append(e.has_print).append(' ').append(e.print_nr);
        }
        b.append('\n');
      }
    }
    for (int i = 0; i < 7; i++) b.append("weekday ").append(i).append(' ').append(s.calendario.periodics[i].dayRef).append('\n');
    // A TreeMap sorts the dates, so two dumps of the same calendar match whatever order
    // nonperiodics yields its keys in.
    Map<String, Integer> dates = new TreeMap<>();
    for (Object k : s.calendario.nonperiodics.keySet())
      dates.put((String) k, ((CalDay) s.calendario.nonperiodics.get(k)).dayRef);
    b.append("dates ").append(dates).append('\n');
    // Only class 0's row position is dumped; the test moves only that row.
    b.append("row ").append(s.dispAreas[0].cl_ypos[0]).append('\n');
    return b.toString();
  }

  @Test
  public void savedScheduleIsLoadedBackByTheNextStart() throws Exception {
    Sched s = AppletHarness.start("sched.jnlp");
    Sched.DispArea a = s.dispAreas[0];
    newClass(s, "Boilers", 2);

    // a normal event: Boilers, "Switch off", 06:30, shape 2, colour 5
    AppletHarness.act(a, "addEvent");
    edt(() -> a.eventClass.setSelectedIndex(1));
    edt(() -> {
      a.eventCmd.setSelectedIndex(1);
      a.eventHour.setText("06");
      a.eventMin.setText("30");
      s.eventShape.setSelectedIndex(2);
      s.eventColor.setSelectedIndex(5);
    });
    AppletHarness.press(a.eventDialog, s.langStrings[72]);

    // a printing event with labels, printout name, copies, fax and e-mail recipients
    AppletHarness.act(a, "addPrintingEvent");
    edt(() -> a.eventClass.setSelectedIndex(1));
    edt(() -> {
      // These two label choices are what p.anal_selected records after the reload.
      s.devData[0].labels_orig[1].setSelected(true);
      s.devData[1].labels_orig[0].setSelected(true);
      a.eventHour.setText("07");
      a.eventMin.setText("15");
      s.eventPrintingColor.setSelectedIndex(2);
      s.eventPrintoutName.setText("Daily");
      s.eventPrintLabels.setSelected(true);
      s.printingType.setSelected(true);
      s.printingHowMany.setText("2");
      s.faxingType.setSelected(true);
      s.emailingType.setSelected(true);
    });
    AppletHarness.actLater(a, "addReceivers");
    Window rcv = AppletHarness.window(s.langStrings[206]);
    edt(() -> {
      // Recipient 1 gets the fax and both recipients get e-mail. After the reload this gives one
      // fax destination (uid 9) and two e-mail destinations.
      s.destinatari[1].fax_cb.setSelected(true);
      s.destinatari[0].email_cb.setSelected(true);
      s.destinatari[1].email_cb.setSelected(true);
    });
    AppletHarness.press(rcv, s.langStrings[210]);
    AppletHarness.press(a.eventDialog, s.langStrings[72]);

    // a second day kind (it starts with day 0's events), then a system event on it
    AppletHarness.actLater(a, "newGiorno");
    Window day = AppletHarness.window(s.langStrings[35]);
    edt(() -> {
      AppletHarness.find(day, javax.swing.JTextField.class, t -> true).get(0).setText("Holiday");
      AppletHarness.find(day, JComboBox.class, t -> true).get(0).setSelectedIndex(3);
    });
    AppletHarness.press(day, s.langStrings[49]);
    // The new day kind is the current one after creation, so its index is taken from
    // giornateCurrent.
    int k = s.giornateCurrent;
    AppletHarness.act(a, "addSystemEvent");
    edt(() -> {
      a.eventHour.setText("08");
      a.eventMin.setText("05");
      s.eventSysColor.setSelectedIndex(3);
    });
    AppletHarness.press(a.eventDialog, s.langStrings[72]);

    // calendar: Monday's column and one date of the second week get the new day kind
    AppletHarness.actLater(a, "calOpen");
    AppletHarness.waitFor(() -> s.calendario.isShowing(), 20000);
    Cal c = s.calendario;
    // The pixel positions picked below depend on where the calendar draws its cells, so the area
    // is painted once before the clicks.
    edt(() -> c.myDrawArea.paintImmediately(0, 0, c.myDrawArea.getWidth(), c.myDrawArea.getHeight()));
    calendarPick(s, 67, 25, k);
    calendarPick(s, 153, 120, k);
    // The calendar is closed the way the window manager would close it, by a WINDOW_CLOSING event.
    edt(() -> s.calendario.dispatchEvent(new WindowEvent(s.calendario, WindowEvent.WINDOW_CLOSING)));

    // the class row moved, as dragging it does
    edt(() -> {
      // Writing cl_ypos directly bypasses the drag handling, so has_changed is set by hand;
      // otherwise the change would not count as unsaved.
      a.cl_ypos[0] = 7;
      s.has_changed = true;
    });

    saveAndWait(s);
    // The dump is taken before closeAll and compared with one taken from a fresh start that reads
    // the saved file.
    String before = dump(s);
    AppletHarness.closeAll();

    Sched t = AppletHarness.start("sched.jnlp");
    assertEquals(before, dump(t));
    assertEquals("Boilers", t.devClasses[0].className);
    assertEquals(2, t.devClasses[0].dispNr);
    assertEquals(k, t.giornateNr);
    assertEquals("Holiday", t.giornate[k].desc);
    assertEquals(2, t.giornate[0].myEventsNr);
    // Holiday holds 3 events: the 2 copied from day 0 and the system event, which is the third, at
    // index 2.
    assertEquals(3, t.giornate[k].myEventsNr);
    Sched.Event n = t.giornate[0].myEvents[0], p = t.giornate[0].myEvents[1], y = t.giornate[k].myEvents[2];
    assertEquals("0|1|6|30|2|5", n.whichClass + "|" + n.whichCmd + "|" + n.hourStart + "|" + n.minStart
        + "|" + n.whichShape + "|" + n.whichColor);
    assertEquals("Daily", p.printoutName);
    assertEquals("1  A0  A", p.anal_selected);
    assertEquals(1, p.dest_fax_nr);
    assertEquals(9, p.dest_fax[0]);
    assertEquals(2, p.dest_email_nr);
    assertTrue(p.has_fax && p.has_email && p.has_print);
    assertEquals(2, p.print_nr);
    assertEquals(2, y.eventType);
    assertEquals(Sched.SYS_CLASS, y.whichClass);
    // 08:05 is compared as 485 minutes from midnight.
    assertEquals(8 * 60 + 5, y.hourStart * 60 + y.minStart);
    // Index 1 of periodics is the Monday column that was picked.
    assertEquals(k, t.calendario.periodics[1].dayRef);
    assertEquals(1, t.calendario.nonperiodics.size());
    assertEquals(7, t.dispAreas[0].cl_ypos[0]);
    assertFalse(t.has_changed);
  }

  @Test
  public void closingWithUnsavedChangesWarnsAndSavesOrNot() throws Exception {
    // The same steps run twice, first discarding and then saving. Each run uses a new host, so
    // host.shown starts null.
    for (boolean save : new boolean[] {false, true}) {
      AppletHarness host = new AppletHarness("sched.jnlp");
      Sched s = AppletHarness.start(host);
      Sched.DispArea a = s.dispAreas[0];
      AppletHarness.actLater(a, "newGiorno");
      Window day = AppletHarness.window(s.langStrings[35]);
      edt(() -> AppletHarness.find(day, javax.swing.JTextField.class, t -> true).get(0).setText("Weekend"));
      AppletHarness.press(day, s.langStrings[49]);
      assertTrue(s.has_changed);

      AppletHarness.actLater(a, "exitAll");
      Window warn = AppletHarness.window(s.langStrings[88]);
      // langStrings[90] saves before leaving and langStrings[91] leaves without saving.
      AppletHarness.press(warn, s.langStrings[save ? 90 : 91]);
      AppletHarness.waitFor(() -> host.shown != null, 20000);
      assertEquals("http://localhost/closew.html", host.shown.toString());
      assertFalse(a.isShowing());
      assertFalse(warn.isShowing());
      // The data folder is emptied before each test and the first run does not save, so the file
      // exists only after a run that saves.
      assertEquals(save, Files.exists(saved()));
      if (save) {
        assertFalse(s.has_changed);
        assertTrue(Files.readString(saved()).contains("|Weekend|"));
      }
      AppletHarness.closeAll();
    }
  }

  /** The text of a key of the stand-in's language file. */
  private static String text(String key) throws Exception {
    for (String l : Files.readAllLines(Paths.get("stubs/server/lang/en.txt"), StandardCharsets.UTF_8))
      if (l.startsWith(key + "=")) return l.substring(key.length() + 1);
    throw new AssertionError(key);
  }

  @Test
  public void loadWarnsOfGoneDevicesAndCommandsAndGoesOn() throws Exception {
    // Saved position 0 is a device the plant no longer has, position 1 is Boiler 1 as saved.
    // Saved command 0 is RESET (now index 4), saved command 1 no longer exists.
    Files.writeString(saved(), "DEVS|009 Gone|999|9|1|0|001 Boiler 1|101|1|3|410\n"
        + "CLASS|0|Boilers|0|0|1\n"
        + "CMDMAP|RESET|3|1|GONE|9|9\n"
        + "GIORN|0|Workday|5|0\n"
        + "EVENT|0|0|6|0|0|3\n"
        + "EVENT|0|1|7|0|1|3\n"
        + "GIORN|1|Holiday|3|0\n");
    // start blocks until both load warnings are answered, so it runs on its own thread while this
    // thread presses the warnings in order: devices first, then commands.
    FutureTask<Sched> start = new FutureTask<>(() -> AppletHarness.start("sched.jnlp"));
    new Thread(start).start();
    AppletHarness.press(AppletHarness.window(text("CONFCHA1")), text("CONFCHA4"));
    AppletHarness.press(AppletHarness.window(text("CMDCHA1")), text("CMDCHA5"));
    Sched s = start.get();

    assertTrue(s.dispAreas[0].isShowing());
    assertEquals("Boilers", s.devClasses[0].className);
    // The gone device is dropped, and Boiler 1 takes position 0.
    assertEquals(1, s.devClasses[0].dispNr);
    assertEquals(0, s.devClasses[0].dispositivi[0]);
    assertEquals("Workday", s.giornate[0].desc);
    assertEquals(2, s.giornate[0].myEventsNr);
    assertEquals(4, s.giornate[0].myEvents[0].whichCmd);
    // A saved command that no longer exists is kept as -1, and the event keeps its time.
    assertEquals(-1, s.giornate[0].myEvents[1].whichCmd);
    assertEquals(7, s.giornate[0].myEvents[1].hourStart);

    // reloading a schedule of day 0 alone while day 1 is shown: day 1 goes, day 0 is shown
    Sched.DispArea old = s.dispAreas[0];
    AppletHarness.act(old, "GIO-1");
    Files.writeString(saved(), "GIORN|0|Workday|5|0\n");
    AppletHarness.act(old, "loadAll");
    // Loading replaces the day window, so the wait is for a new dispAreas[0] that is showing.
    AppletHarness.waitFor(() -> s.dispAreas[0] != old && s.dispAreas[0] != null && s.dispAreas[0].isShowing(), 20000);
    assertNull(s.giornate[1]);
    assertEquals(0, s.giornateCurrent);
  }
}
