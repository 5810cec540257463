/*
 * Writes a schedule with two day kinds and a calendar that points at both, starts the app on it,
 * and drives the first day window through its menu commands and dialogs. Each test begins with
 * `start`, so every test sees the same loaded days. The tests check creating and modifying a day
 * kind, deleting one along with the calendar entries that refer to it, and switching the day
 * shown. The `fill` and `daysMenu` helpers read and set the day dialog and the Days menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Window;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import org.junit.Before;
import org.junit.Test;

/** Day kinds: create, modify, delete and switch the day shown. */
public class DayKindsTest extends StandInCase {
  // Two day kinds; Sundays, Saturdays and every 25 December are Holidays, 1 May 2026 a Default Day.
  private static final String SCHEDULE = String.join("\n",
      "CLASS|0|Boilers|0|0|1",
      "CLASS|1|Pumps|0|2|3",
      "CLPOS|2|5",
      "GIORN|0|Default Day|8|1",
      "EVENT|0|0|8|0|0|3",
      "GIORN|1|Holiday|3|0",
      "EVENT|0|1|17|0|1|5",
      "CALPER|0|1",
      "CALPER|6|1",
      "CALNPE| 25/12/0000|1",
      "CALNPE| 01/05/2026|0", "");

  /**
   * The running app the harness returns; `area` is its first day window, where every action
   * command is fired.
   */
  private Sched s;
  private Sched.DispArea area;

  @Before
  public void start() throws Exception {
    // The file must be written before `start`, so that the app loads this schedule and not the one
    // from an earlier test.
    Files.writeString(AppletHarness.data.resolve("schedule.txt"), SCHEDULE);
    s = AppletHarness.start("sched.jnlp");
    area = s.dispAreas[0];
  }

  @Test
  public void newDayWithNameColourAndYearlyThenModifyIt() throws Exception {
    // Commands that open a window are fired with `actLater`, and the test then looks that window
    // up by its title.
    AppletHarness.actLater(area, "newGiorno");
    Window w = AppletHarness.window(s.langStrings[35]);
    // Colour index 2 is checked below as `Color.yellow`.
    fill(w, "Half day", 2, true);
    AppletHarness.press(w, s.langStrings[49]);
    assertFalse(w.isShowing());
    assertEquals(2, s.giornateNr);
    // The new day takes index 2, after the two loaded ones, and becomes the current day.
    assertEquals(2, s.giornateCurrent);
    Sched.Giornata day = s.giornate[2];
    assertEquals("Half day", day.desc);
    assertSame(Color.yellow, day.myColor);
    assertTrue(day.isYearly);
    // The new day starts with a copy of the events on screen: Default Day's single event at 08:00.
    assertEquals(1, day.myEventsNr); // made from the events shown
    assertEquals(8, day.myEvents[0].hourStart);
    assertEquals(s.langStrings[0] + " Half day", area.getTitle());
    assertEquals(Arrays.asList("Default Day|GIO-0", "Holiday|GIO-1", "Half day|GIO-2"), daysMenu());

    AppletHarness.actLater(area, "modGiorno");
    w = AppletHarness.window(s.langStrings[35]);
    assertEquals("Half day", AppletHarness.find(w, JTextField.class, f -> true).get(0).getText());
    assertEquals(2, AppletHarness.find(w, JComboBox.class, c -> true).get(0).getSelectedIndex());
    JCheckBox yearly = AppletHarness.find(w, JCheckBox.class, c -> true).get(0);
    assertTrue(yearly.isSelected());
    // When a day is modified, its yearly box is shown but disabled, so `fill` leaves it alone.
    assertFalse(yearly.isEnabled());
    fill(w, "Short day", 5, true);
    // The modify dialog confirms with a different button from the create dialog. The day keeps
    // index 2, and the count stays at 2.
    AppletHarness.press(w, s.langStrings[52]);
    assertEquals("Short day", s.giornate[2].desc);
    assertSame(Color.green, s.giornate[2].myColor);
    assertEquals(2, s.giornateNr);
    assertEquals(s.langStrings[0] + " Short day", area.getTitle());
    assertEquals(Arrays.asList("Default Day|GIO-0", "Holiday|GIO-1", "Short day|GIO-2"), daysMenu());
    assertTrue(s.has_changed);
  }

  @Test
  public void deleteDayRefusesDayZeroAndClearsTheCalendarsReferences() throws Exception {
    // Day 0 cannot be deleted, so this brings up a plain warning and nothing is removed.
    AppletHarness.actLater(area, "delDay");
    Window warn = AppletHarness.window("Warning");
    assertEquals(s.langStrings[53], AppletHarness.find(warn, JLabel.class, l -> true).get(0).getText());
    AppletHarness.press(warn, s.langStrings[50]);
    assertFalse(warn.isShowing());
    assertNotNull(s.giornate[0]);

    // Day 1 is made current first, because `delDay` acts on the current day.
    AppletHarness.act(area, "GIO-1");
    AppletHarness.actLater(area, "delDay");
    warn = AppletHarness.window(s.langStrings[54]);
    assertEquals(s.langStrings[55] + " Holiday " + s.langStrings[56],
        AppletHarness.find(warn, JLabel.class, l -> true).get(0).getText());
    // The Holiday is confirmed for deletion, and the window falls back to day 0.
    AppletHarness.press(warn, s.langStrings[58]);
    assertFalse(warn.isShowing());
    assertNull(s.giornate[1]);
    assertEquals(0, s.giornateCurrent);
    // Sundays and Saturdays pointed at day 1 and now point at day 0. The 25 December entry pointed
    // at day 1, so it is dropped, while 1 May pointed at day 0 and is kept.
    assertEquals(0, s.calendario.periodics[0].dayRef);
    assertEquals(0, s.calendario.periodics[6].dayRef);
    assertEquals(0, s.calendario.periodics[1].dayRef);
    assertFalse(s.calendario.nonperiodics.containsKey(" 25/12/0000"));
    assertTrue(s.calendario.nonperiodics.containsKey(" 01/05/2026"));
    assertEquals(Arrays.asList("Default Day|GIO-0"), daysMenu());
    assertEquals(s.langStrings[0] + " Default Day", area.getTitle());
    assertEquals(8, area.myEvents[0].hourStart);
  }

  @Test
  public void switchingDayShowsItsEventsAndStoresTheCurrentOnes() throws Exception {
    // Adds an event on day 0. Combo index 2 is Pumps and "Stop pump" is one of its commands; these
    // are checked later as `whichClass` 1 and `whichCmd` 3.
    AppletHarness.act(area, "addEvent");
    Window ev = AppletHarness.window(s.langStrings[64]);
    EventQueue.invokeAndWait(() -> {
      area.eventClass.setSelectedIndex(2);
      area.eventCmd.setSelectedItem("Stop pump");
      s.eventShape.setSelectedIndex(4);
      area.eventHour.setText("10");
      area.eventMin.setText("45");
    });
    AppletHarness.press(ev, s.langStrings[72]);
    AppletHarness.press(ev, s.langStrings[76]);
    assertEquals(2, area.myEventsNr);

    AppletHarness.act(area, "GIO-1");
    assertEquals(1, s.giornateCurrent);
    assertEquals(s.langStrings[0] + " Holiday", area.getTitle());
    assertEquals(1, area.myEventsNr);
    assertEquals(17, area.myEvents[0].hourStart);
    assertNull(area.myEvents[1]);
    // Switching days writes the shown events back to the day being left. Day 0 therefore now holds
    // its own event plus the one just added at 10:45.
    assertEquals(2, s.giornate[0].myEventsNr);
    assertEquals(10, s.giornate[0].myEvents[1].hourStart);
    assertEquals(45, s.giornate[0].myEvents[1].minStart);

    AppletHarness.act(area, "GIO-0");
    assertEquals(0, s.giornateCurrent);
    assertEquals(2, area.myEventsNr);
    assertEquals(8, area.myEvents[0].hourStart);
    assertEquals(1, area.myEvents[1].whichClass);
    assertEquals(3, area.myEvents[1].whichCmd);
    assertEquals(1, s.giornate[1].myEventsNr);
  }

  /** Fills the day dialog: name, colour index and yearly box. */
  private static void fill(Window w, String name, int colour, boolean yearly) throws Exception {
    // All field changes run together on the event thread, so the dialog never sees a half-filled
    // state.
    EventQueue.invokeAndWait(() -> {
      AppletHarness.find(w, JTextField.class, f -> true).get(0).setText(name);
      AppletHarness.find(w, JComboBox.class, c -> true).get(0).setSelectedIndex(colour);
      JCheckBox box = AppletHarness.find(w, JCheckBox.class, c -> true).get(0);
      // The box is disabled in the modify dialog; setting it there is skipped.
      if (box.isEnabled()) box.setSelected(yearly);
    });
  }

  /** The Days menu's items as "text|command". */
  private List<String> daysMenu() {
    // The Days menu is the sixth menu of the bar. Each of its items carries a `GIO-n` command that
    // selects day n.
    JMenu days = area.getJMenuBar().getMenu(5);
    List<String> out = new ArrayList<>();
    for (int i = 0; i < days.getItemCount(); i++) {
      JMenuItem item = days.getItem(i);
      out.add(item.getText() + "|" + item.getActionCommand());
    }
    return out;
  }
}
