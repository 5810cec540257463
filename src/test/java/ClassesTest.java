/*
 * Each test starts a fresh Sched and works the class windows only through buttons, combos and
 * check boxes, found by their langStrings captions. It then checks devClasses, the two class
 * combos, the day window's events and the class rows. The helpers follow a user's path: open the
 * device window, pick a device type (which rebuilds the window), tick devices, type a name and
 * press a button; addEvent fills the event dialog the same way. Device boxes read as a three-digit
 * number and a name, and that number minus one is the index stored in dispositivi.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.awt.Window;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import org.junit.Test;

/** Device classes: the device window, the classes list window and the class combos. */
public class ClassesTest extends StandInCase {

  @Test
  public void newClassFiltersByTypeSelectsAllAndWarnsOnAnEmptyName() throws Exception {
    Sched s = AppletHarness.start("sched.jnlp");
    // Choosing Pump leaves only the two pump devices in the window.
    Window w = chooseType(s, openNewClass(s), "Pump");
    assertEquals(Arrays.asList("003 Pump A", "004 Pump B"), boxes(w));
    // langStrings[126] ticks every box and [127] clears them all; the final [126] leaves both
    // ticked for the create below.
    AppletHarness.press(w, s.langStrings[126]);
    assertTrue(AppletHarness.find(w, JCheckBox.class, b -> true).stream().allMatch(JCheckBox::isSelected));
    AppletHarness.press(w, s.langStrings[127]);
    assertTrue(AppletHarness.find(w, JCheckBox.class, b -> true).stream().noneMatch(JCheckBox::isSelected));
    AppletHarness.press(w, s.langStrings[126]);

    AppletHarness.press(w, s.langStrings[129]); // Create with no name
    Window warn = AppletHarness.window(s.langStrings[138]);
    assertEquals(s.langStrings[139], AppletHarness.find(warn, JLabel.class, l -> true).get(0).getText());
    AppletHarness.press(warn, s.langStrings[140]);
    assertFalse(warn.isShowing());
    // Dismissing the warning leaves the device window open and creates no class.
    assertTrue(w.isShowing());
    assertEquals(0, s.classesnr);

    EventQueue.invokeAndWait(() -> s.windowName.setText("Pumps"));
    AppletHarness.press(w, s.langStrings[129]);
    assertFalse(w.isShowing());
    assertEquals(1, s.classesnr);
    assertEquals("Pumps", s.devClasses[0].className);
    assertEquals(2, s.devClasses[0].dispNr);
    // Devices 003 and 004 are stored as zero-based indexes 2 and 3.
    assertEquals(2, s.devClasses[0].dispositivi[0]);
    assertEquals(3, s.devClasses[0].dispositivi[1]);
    assertEquals("Pumps", s.classesList.getItemAt(0));
    // classesList_2 begins with an All entry, so class 0 is its item 1.
    assertEquals("Pumps", s.classesList_2.getItemAt(1));
    assertTrue(s.has_changed);
  }

  @Test
  public void createAndAddEventThenEditWarnsWhenAKeptDeviceLacksTheEventsCommand() throws Exception {
    Sched s = AppletHarness.start("sched.jnlp");
    Sched.DispArea area = s.dispAreas[0];
    Window w = chooseType(s, openNewClass(s), "Pump");
    check(w, "003 Pump A", true);
    EventQueue.invokeAndWait(() -> s.windowName.setText("Pump A only"));
    AppletHarness.press(w, s.langStrings[131]); // save and add event
    assertFalse(w.isShowing());
    assertEquals("Pump A only", s.devClasses[0].className);
    Window ev = AppletHarness.window(s.langStrings[64]);
    // The event dialog opens with the new class already selected and lists only its device's
    // commands.
    assertEquals("Pump A only", area.eventClass.getSelectedItem());
    assertEquals(Arrays.asList("Start pump", "Stop pump", "Reset alarms"), items(area.eventCmd));
    EventQueue.invokeAndWait(() -> {
      area.eventCmd.setSelectedItem("Reset alarms");
      area.eventHour.setText("08");
      area.eventMin.setText("30");
    });
    AppletHarness.press(ev, s.langStrings[72]);
    AppletHarness.press(ev, s.langStrings[76]);
    assertEquals(1, area.myEventsNr);
    assertEquals(0, area.myEvents[0].whichClass);
    // whichCmd is the command's index across all commands, 4 for Reset alarms here, not its
    // position 2 in this combo.
    assertEquals(4, area.myEvents[0].whichCmd);

    // Edit: Pump B has no RESET, so keeping only Pump B is refused with a warning.
    AppletHarness.act(area, "editClass");
    Window list = AppletHarness.window(s.langStrings[117]);
    EventQueue.invokeAndWait(() -> s.classesList.setSelectedIndex(0));
    AppletHarness.press(list, s.langStrings[118]);
    Window ed = editWindow(s);
    assertEquals("Pump A only", s.windowName.getText());
    // Editing lists every device rather than one type, with the class's own devices ticked.
    assertEquals(Arrays.asList("001 Boiler 1", "002 Boiler 2", "003 Pump A", "004 Pump B"), boxes(ed));
    assertTrue(box(ed, "003 Pump A").isSelected());
    check(ed, "003 Pump A", false);
    check(ed, "004 Pump B", true);
    AppletHarness.press(ed, s.langStrings[131]);
    Window warn = AppletHarness.window(s.langStrings[141]);
    // [144] closes the warning without saving: the editor stays open and slot 0 still holds only
    // Pump A, index 2.
    AppletHarness.press(warn, s.langStrings[144]);
    assertTrue(ed.isShowing());
    assertEquals(1, s.devClasses[0].dispNr);
    assertEquals(2, s.devClasses[0].dispositivi[0]);

    // Boiler 1 and Pump A both have RESET: the class is rewritten in its slot, its event kept.
    check(ed, "004 Pump B", false);
    check(ed, "001 Boiler 1", true);
    check(ed, "003 Pump A", true);
    EventQueue.invokeAndWait(() -> s.windowName.setText("Mixed"));
    // This button saves and closes the editor; the new name and devices replace slot 0's in place.
    AppletHarness.press(ed, s.langStrings[128]);
    assertFalse(ed.isShowing());
    assertFalse(AppletHarness.showing(s.langStrings[64])); // the refused save-and-add left no event to add
    assertEquals("Mixed", s.devClasses[0].className);
    assertEquals(2, s.devClasses[0].dispNr);
    assertEquals(0, s.devClasses[0].dispositivi[0]);
    assertEquals(2, s.devClasses[0].dispositivi[1]);
    assertEquals(1, s.classesList.getItemCount());
    assertEquals("Mixed", s.classesList.getItemAt(0));
    assertEquals("Mixed", s.classesList_2.getItemAt(1));
    // The existing event still points at slot 0.
    assertEquals(0, area.myEvents[0].whichClass);
  }

  @Test
  public void deleteClassRemovesItsEventsAndTheCombosStillMapToTheRightSlots() throws Exception {
    Sched s = AppletHarness.start("sched.jnlp");
    Sched.DispArea area = s.dispAreas[0];
    // Slots 0, 1 and 2 hold A (Boiler 1), B (Pump A) and C (Pump B).
    createClass(s, "Boiler", "A", "001 Boiler 1");
    createClass(s, "Pump", "B", "003 Pump A");
    createClass(s, "Pump", "C", "004 Pump B");
    // Items 1 and 2 of the event dialog's class list are A and B here, as the whichClass checks
    // below confirm.
    addEvent(s, 1, "Switch on", "06", "00", 0);
    addEvent(s, 2, "Start pump", "07", "00", 1);
    assertEquals(0, area.myEvents[0].whichClass);
    assertEquals(1, area.myEvents[1].whichClass);
    AppletHarness.actLater(area, "newGiorno"); // a second day, made from the events shown
    Window day = AppletHarness.window(s.langStrings[35]);
    // The day's name goes in the dialog's first text field; [49] creates the day and makes it
    // current.
    EventQueue.invokeAndWait(() -> AppletHarness.find(day, JTextField.class, f -> true).get(0).setText("Copy"));
    AppletHarness.press(day, s.langStrings[49]);
    int copy = s.giornateCurrent;
    // GIO-n switches the day window to day kind n.
    AppletHarness.act(area, "GIO-0");

    AppletHarness.act(area, "editClass");
    Window list = AppletHarness.window(s.langStrings[117]);
    EventQueue.invokeAndWait(() -> s.classesList.setSelectedIndex(0));
    // [119] deletes the selected class once [136] confirms it.
    AppletHarness.press(list, s.langStrings[119]);
    Window ask = AppletHarness.window(s.langStrings[134]);
    AppletHarness.press(ask, s.langStrings[136]);
    assertFalse(ask.isShowing());
    assertNull(s.devClasses[0]);
    // The slot's row is reset to -3636, the same value aNewClassGetsARowNoOtherClassHolds waits to
    // see replaced.
    assertEquals(-3636, area.cl_ypos[0]);
    // A's event is cleared in place; the other events keep their indexes and slots, so B's stays
    // whichClass 1.
    assertNull(area.myEvents[0]);
    assertEquals(1, area.myEvents[1].whichClass);
    // Both combos drop A, so list positions no longer line up with slot numbers.
    assertEquals(Arrays.asList("B", "C"), items(s.classesList));
    assertEquals(Arrays.asList("All", "B", "C"), items(s.classesList_2));
    AppletHarness.act(area, "GIO-" + copy); // A's events went from the other day too
    assertNull(area.myEvents[0]);
    assertEquals(1, area.myEvents[1].whichClass);
    assertEquals(37 + 14, area.legendaWin.getHeight()); // the legend lists only B's mark
    AppletHarness.act(area, "GIO-0");

    // The list's second item is C, in slot 2: editing it shows C and its device.
    EventQueue.invokeAndWait(() -> s.classesList.setSelectedIndex(1));
    AppletHarness.press(list, s.langStrings[118]);
    Window ed = editWindow(s);
    assertEquals("C", s.windowName.getText());
    assertTrue(box(ed, "004 Pump B").isSelected());
    assertFalse(box(ed, "003 Pump A").isSelected());
    // [130] closes the editor.
    AppletHarness.press(ed, s.langStrings[130]);
    assertFalse(ed.isShowing());

    // The event dialog's second class is C: its commands are Pump B's, and the event goes to slot 2.
    addEvent(s, 2, "Stop pump", "09", "15", 2);
    // Stop pump's index across all commands is 3.
    assertEquals(2, area.myEvents[2].whichClass);
    assertEquals(3, area.myEvents[2].whichCmd);

    // A class made with "save and add event" is preselected, in the normal and printing dialogs.
    Window w = chooseType(s, openNewClass(s), "Boiler");
    check(w, "002 Boiler 2", true);
    EventQueue.invokeAndWait(() -> s.windowName.setText("D"));
    AppletHarness.press(w, s.langStrings[131]);
    AppletHarness.window(s.langStrings[64]);
    assertEquals("D", area.eventClass.getSelectedItem());
    assertEquals(Arrays.asList("Switch on", "Switch off", "Reset alarms"), items(area.eventCmd));
    // closeEvent shuts the dialog without adding an event.
    AppletHarness.act(area, "closeEvent");

    // Editing B (slot 1, not the last) and going on to a printing event: B and its devices are shown.
    AppletHarness.act(area, "editClass");
    EventQueue.invokeAndWait(() -> s.classesList.setSelectedIndex(0));
    // The list window found after the first editClass is pressed again, so editClass is expected
    // to show that same window.
    AppletHarness.press(list, s.langStrings[118]);
    ed = editWindow(s);
    assertEquals("B", s.windowName.getText());
    // Index 1 of the event type list picks a printing event, so save-and-add opens the printing
    // part of the dialog.
    EventQueue.invokeAndWait(() -> s.eventTypeJComboBox.setSelectedIndex(1));
    AppletHarness.press(ed, s.langStrings[131]);
    AppletHarness.window(s.langStrings[64]);
    assertEquals("B", area.eventClass.getSelectedItem());
    // The printing panel lists only B's device, Pump A.
    assertEquals(Arrays.asList("003 Pump A"), AppletHarness.find(area.printPanel, JLabel.class, l -> true).stream()
        .map(JLabel::getText).collect(Collectors.toList()));
    EventQueue.invokeAndWait(() -> s.template_choice.setSelectedIndex(2)); // all labels
    // devData[2] is Pump A, which is in B, and devData[3] is Pump B, which is not; choosing all
    // labels ticks only the shown device's labels.
    assertTrue(s.devData[2].labels_orig[0].isSelected());
    assertFalse(s.devData[3].labels_orig[0].isSelected());
  }

  @Test
  public void aNewClassGetsARowNoOtherClassHolds() throws Exception {
    Sched s = AppletHarness.start("sched.jnlp");
    Sched.DispArea area = s.dispAreas[0];
    // The system class row is read only after it has left -3636.
    AppletHarness.waitFor(() -> area.cl_ypos[Sched.SYS_CLASS] != -3636, 5000);
    int sys = area.cl_ypos[Sched.SYS_CLASS];
    createClass(s, "Boiler", "A", "001 Boiler 1");
    createClass(s, "Pump", "B", "003 Pump A");
    AppletHarness.waitFor(() -> area.cl_ypos[1] != -3636, 5000);
    // The system class holds row -1, apart from the rows 0 and 1 given to classes in creation
    // order.
    assertEquals(-1, sys);
    assertEquals(0, area.cl_ypos[0]);
    assertEquals(1, area.cl_ypos[1]);

    // A's row is free again once A is deleted, and the next class takes the lowest free row.
    AppletHarness.act(area, "editClass");
    Window list = AppletHarness.window(s.langStrings[117]);
    EventQueue.invokeAndWait(() -> s.classesList.setSelectedIndex(0));
    AppletHarness.press(list, s.langStrings[119]);
    // Deletes A, confirming with [136].
    AppletHarness.press(AppletHarness.window(s.langStrings[134]), s.langStrings[136]);
    createClass(s, "Pump", "C", "004 Pump B");
    AppletHarness.waitFor(() -> area.cl_ypos[2] != -3636, 5000);
    // C goes to slot 2 but takes row 0, which A's deletion freed.
    assertEquals(0, area.cl_ypos[2]);
  }

  // --- helpers: drive the windows as a user does ---

  private static Window openNewClass(Sched s) throws Exception {
    // actLater returns at once, so the device window can then be found by its title.
    AppletHarness.actLater(s.dispAreas[0], "newClass");
    return AppletHarness.window(s.langStrings[123]);
  }

  /** Chooses a device type; the device window is rebuilt, so the new window is returned. */
  private static Window chooseType(Sched s, Window old, String type) throws Exception {
    // The type combo is the one whose items include All.
    JComboBox<?> types = AppletHarness.find(old, JComboBox.class, c -> items(c).contains("All")).get(0);
    // Sent with invokeLater, so this thread can go on looking for the rebuilt window while the
    // event thread handles the change.
    EventQueue.invokeLater(() -> types.setSelectedItem(type));
    Window[] found = new Window[1];
    AppletHarness.waitFor(() -> {
      for (Window x : Window.getWindows())
        if (x != old && x.isShowing() && s.langStrings[123].equals(AppletHarness.title(x))) found[0] = x;
      return found[0] != null;
    }, 20000);
    // Drains the event queue so the rebuilt window's boxes are in place before they are used.
    AppletHarness.idle();
    return found[0];
  }

  /** The device window opened by the classes list's Edit button. */
  private static Window editWindow(Sched s) throws Exception {
    Window w = AppletHarness.window(s.langStrings[123]);
    // The drain lets the editor finish filling its name and boxes before the caller reads them.
    AppletHarness.idle();
    return w;
  }

  private static void createClass(Sched s, String type, String name, String device) throws Exception {
    Window w = chooseType(s, openNewClass(s), type);
    check(w, device, true);
    EventQueue.invokeAndWait(() -> s.windowName.setText(name));
    AppletHarness.press(w, s.langStrings[129]);
    // Creation counts as finished once the device window has closed.
    AppletHarness.waitFor(() -> !w.isShowing(), 5000);
  }

  /**
   * classItem is a position in the event dialog's class list, not a slot number.
   */
  private static void addEvent(Sched s, int classItem, String cmd, String h, String m, int shape)
      throws Exception {
    Sched.DispArea area = s.dispAreas[0];
    AppletHarness.act(area, "addEvent");
    Window ev = AppletHarness.window(s.langStrings[64]);
    EventQueue.invokeAndWait(() -> {
      area.eventClass.setSelectedIndex(classItem);
      s.eventShape.setSelectedIndex(shape); // a new mark, so no conflict warning
      area.eventCmd.setSelectedItem(cmd);
      area.eventHour.setText(h);
      area.eventMin.setText(m);
    });
    // [72] and then [76] store the event; callers read it back as the next entry of myEvents.
    AppletHarness.press(ev, s.langStrings[72]);
    AppletHarness.press(ev, s.langStrings[76]);
  }

  private static JCheckBox box(Window w, String text) {
    // Returns the first box whose caption matches exactly.
    return AppletHarness.find(w, JCheckBox.class, b -> text.equals(b.getText())).get(0);
  }

  private static void check(Window w, String text, boolean on) throws Exception {
    EventQueue.invokeAndWait(() -> box(w, text).setSelected(on));
  }

  private static List<String> boxes(Window w) {
    return AppletHarness.find(w, JCheckBox.class, b -> true).stream().map(JCheckBox::getText)
        .collect(Collectors.toList());
  }

  private static List<String> items(JComboBox<?> c) {
    String[] out = new String[c.getItemCount()];
    // String.valueOf turns any item into text, including a null item.
    for (int i = 0; i < out.length; i++) out[i] = String.valueOf(c.getItemAt(i));
    return Arrays.asList(out);
  }
}
