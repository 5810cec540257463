import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import javax.swing.JMenuItem;
import org.junit.Before;
import org.junit.Test;

/** The day graph: hovering, clicking and dragging events and class rows, event kinds, legend. */
public class DayGraphTest extends StandInCase {
  // The graph's margins and row count, as DispArea and DrawArea lay them out.
  private static final int X_DISP = 30, Y_DISP = 70, ROWS = 20;

  // Boilers on row 2, Pumps on row 5; day 0 has an ON at 08:00 (circle, red) for Boilers, a START
  // at 12:30 (square, green) for Pumps and a system event; the Holiday has the same ON at 08:00.
  private static final String SCHEDULE = String.join("\n",
      "CLASS|0|Boilers|0|0|1",
      "CLASS|1|Pumps|0|2|3",
      "CLPOS|2|5",
      "GIORN|0|Default Day|8|1",
      "EVENT|0|0|8|0|0|3",
      "EVENT|1|2|12|30|1|5",
      "SYSEVENT|799|18|0|0|0",
      "GIORN|1|Holiday|3|0",
      "EVENT|0|0|8|0|0|3",
      "EVENT|1|3|6|0|2|1", "");

  private Sched s;
  private Sched.DispArea area;

  @Before
  public void start() throws Exception {
    Files.writeString(AppletHarness.data.resolve("schedule.txt"), SCHEDULE);
    s = AppletHarness.start("sched.jnlp");
    area = s.dispAreas[0];
    AppletHarness.waitFor(() -> area.cl_ypos[Sched.SYS_CLASS] != -3636, 5000);
  }

  @Test
  public void hoverAndClickAnEventListItThenEditOpensItsDialog() throws Exception {
    Point p = at(8, 0, 2);
    mouse(MouseEvent.MOUSE_MOVED, p);
    mouse(MouseEvent.MOUSE_CLICKED, p);
    assertEquals(1, area.infomenu.getComponentCount());
    JMenuItem item = (JMenuItem) area.infomenu.getComponent(0);
    assertEquals("08:00 - Switch on", item.getText());
    assertEquals("EX-0", item.getActionCommand());
    assertEquals(-1, area.infomenuWhich);

    // A class and another command picked in the add dialog, then the printing dialog opened and
    // cancelled, must not take the edited event's command.
    AppletHarness.act(area, "addEvent");
    EventQueue.invokeAndWait(() -> area.eventClass.setSelectedItem("Boilers"));
    EventQueue.invokeAndWait(() -> area.eventCmd.setSelectedIndex("Switch on".equals(area.eventCmd.getItemAt(0)) ? 1 : 0));
    AppletHarness.act(area, "closeEvent");
    AppletHarness.act(area, "addPrintingEvent");
    AppletHarness.act(area, "closeEvent");
    AppletHarness.act(area, "EX-0");
    assertEquals(0, area.eventOnOper);
    AppletHarness.act(area, "editEvent");
    Window dialog = AppletHarness.window(s.langStrings[64]);
    assertEquals("Boilers", area.eventClass.getSelectedItem());
    assertEquals("Switch on", area.eventCmd.getSelectedItem());
    assertEquals("08", area.eventHour.getText());
    assertEquals("00", area.eventMin.getText());
    assertEquals(s.langStrings[70], s.eventAllDay.getText());
    EventQueue.invokeAndWait(() -> area.eventHour.setText("09"));
    AppletHarness.press(dialog, s.langStrings[72]);
    assertEquals(9, area.myEvents[0].hourStart);
    assertEquals(3, area.myEventsNr);
  }

  @Test
  public void deleteAnEventFromThisDayOrFromAllDays() throws Exception {
    AppletHarness.act(area, "EX-1");
    AppletHarness.actLater(area, "delEventJCheckBox");
    AppletHarness.press(AppletHarness.window(s.langStrings[84]), s.langStrings[87]);
    assertNull(area.myEvents[1]);
    assertNotNull(area.myEvents[0]);

    AppletHarness.act(area, "EX-0");
    AppletHarness.actLater(area, "delEventJCheckBox");
    AppletHarness.press(AppletHarness.window(s.langStrings[84]), s.langStrings[86]);
    assertNull(area.myEvents[0]);
    assertNull(s.giornate[1].myEvents[0]);
    assertNotNull(s.giornate[1].myEvents[1]);

    // On another day the event goes at once, without asking.
    AppletHarness.act(area, "GIO-1");
    AppletHarness.act(area, "EX-1");
    AppletHarness.act(area, "delEventJCheckBox");
    assertNull(area.myEvents[1]);
    assertFalse(AppletHarness.showing(s.langStrings[84]));
  }

  @Test
  public void dragAnEventToANewTime() throws Exception {
    mouse(MouseEvent.MOUSE_MOVED, at(12, 30, 5));
    mouse(MouseEvent.MOUSE_PRESSED, at(12, 30, 5));
    int w = area.myDrawArea.getWidth();
    int x = X_DISP + (w - 2 * X_DISP) * 3 / 4; // three quarters of the day: about 18:00
    mouse(MouseEvent.MOUSE_DRAGGED, new Point(x, at(12, 30, 5).y));
    double a = (double) (x - X_DISP) / (w - 2 * X_DISP);
    int hour = (int) (a * 24);
    int min = (int) ((a - hour / 24.0) * 24 * 60);
    assertEquals(hour, area.myEvents[1].hourStart);
    assertEquals(min, area.myEvents[1].minStart);
    assertTrue(area.getTitle().endsWith(s.langStrings[1] + " " + hour + ":" + (min < 10 ? "0" : "") + min));
    assertTrue(s.has_changed);
    mouse(MouseEvent.MOUSE_RELEASED, new Point(x, at(12, 30, 5).y));
    assertEquals(s.langStrings[0] + " Default Day", area.getTitle());
    assertEquals(2, area.cl_ypos[0]);
    assertEquals(5, area.cl_ypos[1]);
  }

  @Test
  public void dragAClassRowOntoAFreeRowOnly() throws Exception {
    // Along the Pumps line, away from its event, coming from the event itself.
    mouse(MouseEvent.MOUSE_MOVED, at(12, 30, 5));
    Point line = at(14, 0, 5);
    mouse(MouseEvent.MOUSE_MOVED, line);
    assertEquals(1, area.classWhich);
    mouse(MouseEvent.MOUSE_PRESSED, line);
    mouse(MouseEvent.MOUSE_DRAGGED, between(line.x, 2)); // Boilers' row
    assertEquals(5, area.cl_ypos[1]);
    Point sys = at(14, 0, area.cl_ypos[Sched.SYS_CLASS]); // the system row, -1: just above its line
    mouse(MouseEvent.MOUSE_DRAGGED, new Point(sys.x, sys.y - 3));
    assertEquals(5, area.cl_ypos[1]);
    mouse(MouseEvent.MOUSE_DRAGGED, between(line.x, 9));
    assertEquals(9, area.cl_ypos[1]);
    mouse(MouseEvent.MOUSE_RELEASED, between(line.x, 9));
    assertEquals(2, area.cl_ypos[0]);
    // The event under the cursor a moment before keeps its time.
    assertEquals(12, area.myEvents[1].hourStart);
    assertEquals(30, area.myEvents[1].minStart);
    assertTrue(s.has_changed);
  }

  @Test
  public void theWindowsMenuHidesAndShowsCommandEvents() throws Exception {
    Point p = at(8, 0, 2);
    assertEquals(Color.red.getRGB(), pixel(p));
    EventQueue.invokeAndWait(area.showNormalEvents::doClick);
    assertFalse(area.showNormalEvents.getState());
    assertNotEquals(Color.red.getRGB(), pixel(p));
    assertNotEquals(Color.green.getRGB(), pixel(at(12, 30, 5)));
    EventQueue.invokeAndWait(area.showNormalEvents::doClick);
    assertEquals(Color.red.getRGB(), pixel(p));
  }

  @Test
  public void theLegendListsEachMarkOnceAndFollowsDeletions() throws Exception {
    EventQueue.invokeAndWait(() -> area.legendaWin.setVisible(false));
    AppletHarness.act(area, "showLeg");
    assertTrue(area.legendaWin.isShowing());
    assertEquals(s.langStrings[51], area.legendaWin.getTitle());
    assertEquals(37 + 2 * 14, area.legendaWin.getHeight());
    AppletHarness.act(area, "EX-1");
    AppletHarness.actLater(area, "delEventJCheckBox");
    AppletHarness.press(AppletHarness.window(s.langStrings[84]), s.langStrings[87]);
    assertEquals(37 + 14, area.legendaWin.getHeight());
  }

  // --- helpers ---

  /** Where DrawArea puts an event at h:m on the given row. */
  private Point at(int h, int m, int row) {
    Dimension d = area.myDrawArea.getSize();
    int x = (int) Math.round((double) (d.width - 2 * X_DISP) * (h + m / 60.0) / 24 + X_DISP);
    return new Point(x, 2 * Y_DISP + (d.height - 3 * Y_DISP) * row / ROWS);
  }

  /** A point a little below the given row's line, which a drag maps back to that row. */
  private Point between(int x, int row) {
    Dimension d = area.myDrawArea.getSize();
    return new Point(x, 2 * Y_DISP + (d.height - 3 * Y_DISP) * row / ROWS + 3);
  }

  private void mouse(int id, Point p) throws Exception {
    Component c = area.myDrawArea;
    int mods = id == MouseEvent.MOUSE_DRAGGED || id == MouseEvent.MOUSE_PRESSED ? InputEvent.BUTTON1_DOWN_MASK : 0;
    EventQueue.invokeAndWait(() -> c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), mods,
        p.x, p.y, id == MouseEvent.MOUSE_CLICKED ? 1 : 0, false, MouseEvent.BUTTON1)));
    AppletHarness.idle();
  }

  /** The colour the day graph paints at p. */
  private int pixel(Point p) throws Exception {
    Dimension d = area.myDrawArea.getSize();
    BufferedImage img = new BufferedImage(d.width, d.height, BufferedImage.TYPE_INT_RGB);
    EventQueue.invokeAndWait(() -> area.myDrawArea.paint(img.getGraphics()));
    return img.getRGB(p.x, p.y);
  }
}
