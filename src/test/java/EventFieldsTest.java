import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.EventQueue;
import java.awt.Window;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.text.JTextComponent;
import org.junit.Before;
import org.junit.Test;

/** The day window's checks of the event time, copy count and printout name fields. */
public class EventFieldsTest extends StandInCase {
  private static final String NAME45 = "Report of the pumps for the night shift A-123";

  private Sched s;
  private Sched.DispArea a;

  @Before
  public void start() throws Exception {
    s = AppletHarness.start("sched.jnlp");
    a = s.dispAreas[0];
    AppletHarness.newClass(s, "Pump", "Pumps", "Pump A", "Pump B");
    AppletHarness.act(a, "addPrintingEvent");
    // choosing the class rebuilds the dialog with the class's devices, as it does for a user
    EventQueue.invokeAndWait(() -> a.eventClass.setSelectedIndex(1));
    AppletHarness.idle();
  }

  @Test
  public void wrongValuesAreReportedOnceAndCorrected() throws Exception {
    type(a.eventHour, "25");
    dismiss("Error", JOptionPane.ERROR_MESSAGE);
    assertEquals("", a.eventHour.getText());

    type(a.eventMin, "x");
    dismiss("Error", JOptionPane.ERROR_MESSAGE);
    assertEquals("", a.eventMin.getText());

    type(s.printingHowMany, "0");
    dismiss("Error", JOptionPane.ERROR_MESSAGE);
    assertEquals("1", s.printingHowMany.getText());

    type(s.eventPrintoutName, NAME45);
    dismiss("Error", JOptionPane.ERROR_MESSAGE);
    assertEquals(NAME45.substring(0, 39), s.eventPrintoutName.getText());

    type(s.eventPrintoutName, "ab|c");
    dismiss("Warning", JOptionPane.WARNING_MESSAGE);
    assertEquals("abc", s.eventPrintoutName.getText());
  }

  @Test
  public void valuesAtTheLimitsAreKept() throws Exception {
    type(a.eventHour, "23");
    type(a.eventMin, "59");
    type(s.printingHowMany, "50");
    String name40 = NAME45.substring(0, 40);
    type(s.eventPrintoutName, name40);
    assertEquals(name40, s.eventPrintoutName.getText());
    assertFalse(AppletHarness.showing("Error") || AppletHarness.showing("Warning"));
    assertEquals("23", a.eventHour.getText());
    assertEquals("59", a.eventMin.getText());
    assertEquals("50", s.printingHowMany.getText());
  }

  /** Types the text into the field as a whole, as a paste does, and lets the checks run. */
  private static void type(JTextComponent field, String text) throws Exception {
    EventQueue.invokeAndWait(() -> field.setText(text));
    AppletHarness.idle();
  }

  /** Closes the message with its button; no second message may stay behind. */
  private static void dismiss(String title, int kind) throws Exception {
    Window w = AppletHarness.window(title);
    assertEquals(kind, AppletHarness.find(w, JOptionPane.class, p -> true).get(0).getMessageType());
    AppletHarness.press(w, AppletHarness.find(w, JButton.class, b -> true).get(0).getText());
    assertFalse(title + " shown twice", AppletHarness.showing(title));
  }
}
