/*
 * Starts the app before each test without writing a schedule, then adds classes through the
 * harness and drives the day window's add dialogs for normal, printing and system events. Fields
 * are set on the event thread, buttons are pressed by their `langStrings` labels, and the tests
 * then check the `Sched.Event` fields stored in the window's `myEvents`. Where the all-days box is
 * set, they also check the copy stored in another day kind. `newDay` creates that second day, and
 * `pickClass`, `template`, `fill` and `items` set or read the dialog's controls.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import org.junit.Before;
import org.junit.Test;

/** Normal, printing and system events added through the day window's dialogs. */
public class EventsTest extends StandInCase {
  private Sched s;
  private Sched.DispArea a;

  @Before
  public void start() throws Exception {
    s = AppletHarness.start("sched.jnlp");
    a = s.dispAreas[0];
  }

  @Test
  public void normalEventOffersTheClassesCommonCommandsAndHoldsTheChoice() throws Exception {
    // Each class has two devices. The test comment below says Pump B lacks a reset command, which
    // is how the shared command list is narrowed.
    AppletHarness.newClass(s, "Pump", "Pumps", "Pump A", "Pump B");
    AppletHarness.newClass(s, "Boiler", "Boilers", "Boiler 1", "Boiler 2");
    AppletHarness.act(a, "addEvent");
    // Index 0 of the class combo is not a class; the classes follow from index 1 in the order they
    // were made.
    assertEquals(Arrays.asList("Pumps", "Boilers"), items(a.eventClass).subList(1, 3));
    // OK with no class chosen adds nothing
    fill(0, "6", "30", 2, 5);
    AppletHarness.act(a, "checkEvent");
    assertEquals(0, a.myEventsNr);
    // Index 2 is Boilers, whose two devices share all three commands.
    pickClass(2);
    assertEquals(Arrays.asList("Switch on", "Switch off", "Reset alarms"), items(a.eventCmd));
    // Pump B lacks Reset, so the pumps share only Start and Stop
    pickClass(1);
    assertEquals(Arrays.asList("Start pump", "Stop pump"), items(a.eventCmd));

    // Command index 1 of the Pumps list, "Stop pump", is stored as `whichCmd` 3, which is not its
    // position in the list. Combo index 1 becomes `whichClass` 0, because the combo's first entry
    // is not a class.
    fill(1, "6", "30", 2, 5);
    AppletHarness.press(a.eventDialog, s.langStrings[72]);
    assertEquals(1, a.myEventsNr);
    Sched.Event e = a.myEvents[0];
    assertEquals(0, e.eventType);
    assertEquals(0, e.whichClass);
    assertEquals(3, e.whichCmd);
    assertEquals(6, e.hourStart);
    assertEquals(30, e.minStart);
    assertEquals(2, e.whichShape);
    assertEquals(5, e.whichColor);
    assertTrue(s.has_changed);
  }

  @Test
  public void normalEventRejectsABadTimeWarnsOfAMarkInUseAndAddsToAllDays() throws Exception {
    AppletHarness.newClass(s, "Pump", "Pumps", "Pump A", "Pump B");
    // The second day's index is kept so the test can check what all-days events copy into it.
    int other = newDay();

    AppletHarness.act(a, "addEvent");
    pickClass(1);
    // An empty minute field is refused with a warning, and dismissing that warning adds nothing.
    fill(0, "7", "", 1, 1);
    AppletHarness.press(a.eventDialog, s.langStrings[72]);
    AppletHarness.press(AppletHarness.window(s.langStrings[99]), s.langStrings[101]);
    assertEquals(0, a.myEventsNr);

    fill(0, "7", "00", 1, 1);
    // With the all-days box set, the 07:00 "Start pump" event also goes to the other day, stored
    // there as `whichCmd` 2.
    EventQueue.invokeAndWait(() -> s.eventAllDay.setSelected(true));
    AppletHarness.press(a.eventDialog, s.langStrings[72]);
    assertEquals(1, a.myEventsNr);
    assertEquals(1, s.giornate[other].myEventsNr);
    Sched.Event copy = s.giornate[other].myEvents[0];
    assertEquals(2, copy.whichCmd);
    assertEquals(7, copy.hourStart);
    assertEquals(1, copy.whichColor);

    // the same mark with another command: Back keeps the day as it is, Continue adds
    EventQueue.invokeAndWait(() -> s.eventAllDay.setSelected(false));
    // Shape 1 and colour 1 are the same mark as the first event, but with another command, so a
    // warning appears first. The all-days box was cleared, so the other day stays at one event.
    fill(1, "8", "00", 1, 1);
    AppletHarness.press(a.eventDialog, s.langStrings[72]);
    Window warn = AppletHarness.window(s.langStrings[78]);
    AppletHarness.press(warn, s.langStrings[82]);
    assertEquals(1, a.myEventsNr);
    AppletHarness.press(a.eventDialog, s.langStrings[72]);
    AppletHarness.press(AppletHarness.window(s.langStrings[78]), s.langStrings[83]);
    assertEquals(2, a.myEventsNr);
    assertEquals(3, a.myEvents[1].whichCmd);
    assertEquals(1, s.giornate[other].myEventsNr);
  }

  @Test
  public void printingEventHoldsLabelsTemplateColourNameCopiesAndRecipients() throws Exception {
    AppletHarness.newClass(s, "Boiler", "Boilers", "Boiler 1", "Boiler 2");
    int other = newDay();
    AppletHarness.act(a, "addPrintingEvent");
    EventQueue.invokeAndWait(() -> {
      a.eventHour.setText("08");
      a.eventMin.setText("15");
    });
    // The printing dialog's OK with no class chosen adds nothing, just as for normal events.
    AppletHarness.act(a, "okPrintingEvent"); // no class chosen: nothing is added
    assertEquals(0, a.myEventsNr);
    pickClass(1);
    // The label boxes shown are the two devices' label boxes, in device order and then label
    // order.
    Sched.DispData b1 = s.devData[0], b2 = s.devData[1];
    List<JCheckBox> shown = AppletHarness.find(a.printPanel, JCheckBox.class, c -> true);
    assertEquals(Arrays.asList(b1.labels_orig[0], b1.labels_orig[1], b2.labels_orig[0], b2.labels_orig[1]), shown);

    // Each template index selects its own set of label boxes, and picking a new template replaces
    // the previous selection.
    template(2);
    assertTrue(b1.labels_orig[1].isSelected() && b2.labels_orig[0].isSelected());
    template(3);
    assertFalse(b1.labels_orig[0].isSelected() || b2.labels_orig[1].isSelected());
    template(1);
    assertTrue(b1.labels_orig[0].isSelected() && b2.labels_orig[0].isSelected());
    assertFalse(b1.labels_orig[1].isSelected() || b2.labels_orig[1].isSelected());

    EventQueue.invokeAndWait(() -> {
      // One more label is ticked by hand on top of template 1. The resulting selection is stored
      // as the `anal_selected` string asserted below.
      b2.labels_orig[1].setSelected(true);
      s.eventPrintLabels.setSelected(true);
      a.eventHour.setText("08");
      a.eventMin.setText("15");
      s.eventPrintingColor.setSelectedIndex(2);
      s.eventPrintoutName.setText("Boiler report");
      s.printingType.setSelected(true);
      s.printingHowMany.setText("3");
      s.faxingType.setSelected(true);
      s.emailingType.setSelected(true);
      s.eventAllDay.setSelected(true);
    });
    // This button opens the recipients window. A recipient that has no fax number gets no fax box
    // there.
    AppletHarness.press(a.eventDialog, s.langStrings[213]);
    Window rcv = AppletHarness.window(s.langStrings[206]);
    // Operator has no fax: only its e-mail box is offered
    List<JCheckBox> boxes = AppletHarness.find(rcv, JCheckBox.class, c -> true);
    assertEquals(Arrays.asList(s.destinatari[0].email_cb, s.destinatari[1].fax_cb,
        s.destinatari[1].email_cb), boxes);
    EventQueue.invokeAndWait(() -> {
      // The first box is recipient 0's e-mail and the second is recipient 1's fax. They are stored
      // as the numbers asserted below, not as the positions of the boxes.
      boxes.get(0).setSelected(true);
      boxes.get(1).setSelected(true);
    });
    AppletHarness.press(rcv, s.langStrings[210]);
    AppletHarness.press(a.eventDialog, s.langStrings[72]);

    assertEquals(1, a.myEventsNr);
    assertEquals(1, s.giornate[other].myEventsNr);
    // The event in this window and its all-days copy on the other day must match field for field.
    for (Sched.Event e : new Sched.Event[] {a.myEvents[0], s.giornate[other].myEvents[0]}) {
      assertEquals(1, e.eventType);
      assertEquals(0, e.whichClass);
      assertEquals(8, e.hourStart);
      assertEquals(15, e.minStart);
      assertEquals(1, e.whichShape);
      assertEquals(2, e.whichColor);
      assertEquals("0  A0 1  A", e.anal_selected);
      assertEquals("Boiler report", e.printoutName);
      assertTrue(e.has_print && e.has_fax && e.has_email);
      assertEquals(3, e.print_nr);
      assertEquals(1, e.dest_email_nr);
      assertEquals(7, e.dest_email[0]);
      assertEquals(1, e.dest_fax_nr);
      assertEquals(9, e.dest_fax[0]);
    }
  }

  @Test
  public void systemEventGoesToTheSystemRow() throws Exception {
    // The system event dialog has no class choice; the event is always placed on `SYS_CLASS` with
    // `eventType` 2.
    AppletHarness.act(a, "addSystemEvent");
    assertEquals(s.langStrings[77], a.eventDialog.getTitle());
    EventQueue.invokeAndWait(() -> {
      a.eventHour.setText("22");
      a.eventMin.setText("05");
      s.eventSysColor.setSelectedIndex(4);
    });
    AppletHarness.press(a.eventDialog, s.langStrings[72]);
    assertEquals(1, a.myEventsNr);
    Sched.Event e = a.myEvents[0];
    assertEquals(2, e.eventType);
    assertEquals(Sched.SYS_CLASS, e.whichClass);
    assertEquals(22, e.hourStart);
    assertEquals(5, e.minStart);
    assertEquals(4, e.whichColor);
  }

  /** Makes a second day kind through the Days menu, goes back to day 0 and gives the new day. */
  private int newDay() throws Exception {
    // The new day becomes current, so its index is read from `giornateCurrent` before going back
    // to day 0.
    AppletHarness.actLater(a, "newGiorno");
    Window day = AppletHarness.window(s.langStrings[35]);
    EventQueue.invokeAndWait(() ->
        AppletHarness.find(day, JTextField.class, f -> true).get(0).setText("Holiday"));
    AppletHarness.press(day, s.langStrings[49]);
    int other = s.giornateCurrent;
    assertTrue(other > 0);
    AppletHarness.act(a, "GIO-0");
    return other;
  }

  private void pickClass(int index) throws Exception {
    EventQueue.invokeAndWait(() -> a.eventClass.setSelectedIndex(index));
    // Waiting for idle lets the dialog finish rebuilding its command list for the class before the
    // test reads or sets it.
    AppletHarness.idle();
  }

  private void template(int index) throws Exception {
    // Unlike `pickClass`, this does not wait for idle; the label boxes are read straight after.
    EventQueue.invokeAndWait(() -> s.template_choice.setSelectedIndex(index));
  }

  /** Command, time, shape and colour of the normal event dialog. */
  private void fill(int cmd, String hour, String min, int shape, int colour) throws Exception {
    EventQueue.invokeAndWait(() -> {
      a.eventCmd.setSelectedIndex(cmd);
      a.eventHour.setText(hour);
      a.eventMin.setText(min);
      s.eventShape.setSelectedIndex(shape);
      s.eventColor.setSelectedIndex(colour);
    });
    AppletHarness.idle();
  }

  private static List<String> items(JComboBox<?> c) {
    List<String> out = new ArrayList<>();
    // `String.valueOf` is used so that any item, even a null one, can be compared as text.
    for (int i = 0; i < c.getItemCount(); i++) out.add(String.valueOf(c.getItemAt(i)));
    return out;
  }
}
