/*
 * Drives the calendar window with synthetic mouse events and popup-menu clicks, then checks both
 * the calendar's day-kind tables and the colours actually painted on screen. Each test writes a
 * saved schedule with three day kinds and opens the calendar on a chosen month and year. The tests
 * work in cell coordinates: column 0 is Sunday, row 0 holds the weekday captions, and dates start
 * on row 1. The helpers turn a date into a cell, a cell into pixels, and a date into a
 * nonperiodics key. After every change painted() waits for the repaint, because screen colours are
 * only current after it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Robot;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.MenuSelectionManager;
import org.junit.Test;

public class CalendarTest extends StandInCase {
  private Sched s;
  private Cal cal;
  private int year;
  private int month;
  /**
   * Indexes of the Holiday and Special records written by start(); these are the dayRef values a
   * cell gets when that kind is chosen.
   */
  private final int hol = 1;
  private final int spe = 2;

  @Test
  public void weekdayColumnAndDraggedDatesGetDayKindsInEveryMonthShown() throws Exception {
    start();
    // February (month index 1) of the second year in the list; year holds that year's number once
    // select() has read it.
    openCal(1, 1);
    int mon = firstMonday();

    // Row 0, column 1 is the Monday caption, so this gives every Monday the Holiday kind through
    // periodics[1].
    click(1, 0, MouseEvent.BUTTON1);
    item("Holiday");
    assertEquals(hol, cal.periodics[1].dayRef);
    assertTrue(s.has_changed);
    assertEquals(Color.red, shown(mon + 14));
    // right of Saturday's column there is no weekday to give a kind
    mouseAt(MouseEvent.MOUSE_PRESSED, 308, 27, MouseEvent.BUTTON1);
    mouseAt(MouseEvent.MOUSE_RELEASED, 308, 27, MouseEvent.BUTTON1);
    for (Window w : Window.getWindows())
      assertTrue(AppletHarness.find(w, JMenuItem.class, x -> x.isShowing() && "Holiday".equals(x.getText())).isEmpty());

    // Saturday to Monday of the next week: the range runs on over the row's end
    drag(mon + 5, mon + 7);
    // Special is not yearly, so each of the three dates gets a key carrying this year.
    item("Special");
    drag(mon + 15, mon + 16);
    // Holiday is yearly, so these two dates are keyed with year 0000 and apply in every year.
    item("Holiday");
    for (int d = mon + 5; d <= mon + 7; d++) {
      assertEquals(spe, ref(key(d, year)));
      assertEquals(Color.blue, shown(d));
    }
    assertEquals(hol, ref(key(mon + 15, 0)));
    assertEquals(hol, ref(key(mon + 16, 0)));
    // Three one-time keys plus two yearly keys; the Monday caption adds none, since it lives in
    // periodics.
    assertEquals(5, cal.nonperiodics.size());
    // mon + 4 is the Friday before the range, which keeps the plain cell colour.
    assertEquals(Color.lightGray, shown(mon + 4));

    // another month shows none of February's dates; another year only the yearly ones
    select(2, 1);
    assertFalse(Color.blue.equals(shown(mon + 6)));
    select(1, 2);
    // In another February the yearly Holiday on mon + 15 still shows red, while the one-time
    // Special on mon + 6 does not.
    assertEquals(Color.red, shown(mon + 15));
    assertFalse(Color.blue.equals(shown(mon + 6)));
    select(1, 1);
    assertEquals(Color.blue, shown(mon + 6));
  }

  @Test
  public void aOneTimeDateWinsOverAYearlyOneAndABackwardDragChangesNothing() throws Exception {
    start();
    openCal(1, 1);
    // firstMonday() + 2 is the first Wednesday, a date the weekday captions leave without a kind.
    int d = firstMonday() + 2;

    drag(d, d);
    item("Holiday");
    // The same date now has a yearly key and a one-time key side by side; the blue cell shows that
    // the one-time key takes precedence.
    drag(d, d);
    item("Special");
    assertEquals(hol, ref(key(d, 0)));
    assertEquals(spe, ref(key(d, year)));
    assertEquals(Color.blue, shown(d));
    // a yearly kind given again drops this year's one-time entry
    drag(d, d);
    item("Holiday");
    assertNull(cal.nonperiodics.get(key(d, year)));
    assertEquals(Color.red, shown(d));

    // The drag runs from a later cell back to an earlier one: the popup still opens, but the
    // choice adds no key, so only the yearly Holiday entry remains.
    drag(d + 2, d + 1);
    item("Special");
    assertEquals(1, cal.nonperiodics.size());
    assertEquals(Color.lightGray, shown(d + 1));
  }

  @Test
  public void legendButtonAndRightClickOnADateShowTheDayKind() throws Exception {
    start();
    openCal(1, 1);
    int d = firstMonday() + 3;
    drag(d, d);
    item("Special");

    AppletHarness.press(cal, s.langStrings[202]);
    Window leg = cal.legendaWin;
    AppletHarness.waitFor(leg::isShowing, 5000);
    assertEquals(s.langStrings[201], cal.legendaWin.getTitle());
    // The legend sits against the calendar's right edge, and its height is 37 plus 14 for each of
    // the three day kinds.
    assertEquals(cal.getX() + cal.getWidth(), leg.getX());
    assertEquals(37 + 3 * 14, leg.getHeight());
    AppletHarness.press(cal, s.langStrings[202]);
    assertFalse(leg.isShowing());

    // A right-click on a date that has a kind offers that kind; choosing it switches the day
    // window to it, so both giornateCurrent and the window title follow.
    click(cellX(d), cellY(d), MouseEvent.BUTTON3);
    item("Special");
    assertEquals(spe, s.giornateCurrent);
    assertEquals(s.langStrings[0] + " Special", s.dispAreas[0].getTitle());
  }

  /** Starts on a saved schedule with the day kinds Holiday (yearly, red) and Special (blue). */
  private void start() throws Exception {
    // Each GIORN record is index, description, colour code and yearly flag, the layout
    // SaveScheduleThread writes; flag 1 makes Holiday yearly and flag 0 leaves Special one-time.
    Files.writeString(AppletHarness.data.resolve("schedule.txt"),
        "GIORN|0|Weekday|8|1\nGIORN|1|Holiday|3|1\nGIORN|2|Special|1|0\n");
    s = AppletHarness.start("sched.jnlp");
  }

  /** Opens the calendar on the given month and year (index in the year list, 0 = this year). */
  private void openCal(int month, int yearIndex) throws Exception {
    AppletHarness.actLater(s.dispAreas[0], "calOpen");
    cal = (Cal) AppletHarness.window("Calendar");
    select(month, yearIndex);
  }

  private void select(int month, int yearIndex) throws Exception {
    // In layout order, the first combo is the month list and the second is the year list.
    List<JComboBox> lists = AppletHarness.find(cal, JComboBox.class, x -> true);
    EventQueue.invokeAndWait(() -> {
      lists.get(0).setSelectedIndex(month);
      lists.get(1).setSelectedIndex(yearIndex);
    });
    this.month = month;
    year = Integer.parseInt((String) lists.get(1).getSelectedItem());
    painted();
  }

  /** Day of the month of the first Monday shown. */
  private int firstMonday() {
    GregorianCalendar c = new GregorianCalendar(year, month, 1);
    // Example: if the 1st is a Wednesday, DAY_OF_WEEK is 4 and (2 - 4 + 7) % 7 = 5, so the first
    // Monday is the 6th.
    return 1 + (Calendar.MONDAY - c.get(Calendar.DAY_OF_WEEK) + 7) % 7;
  }

  private int cellX(int date) {
    // The 1st sits in column DAY_OF_WEEK - 1. Example: with the 1st on a Wednesday, date 6 gives
    // (3 + 5) % 7 = 1, the Monday column.
    return (new GregorianCalendar(year, month, 1).get(Calendar.DAY_OF_WEEK) - 1 + date - 1) % 7;
  }

  private int cellY(int date) {
    // Same example: date 6 gives row 1 + 8 / 7 = 2, one below the caption row.
    return 1 + (new GregorianCalendar(year, month, 1).get(Calendar.DAY_OF_WEEK) - 1 + date - 1) / 7;
  }

  /** The nonperiodics key of a date of the month shown; year 0 for a yearly entry. */
  private String key(int date, int y) {
    // Example: date 6 of February with y = 0 gives " 06/02/0000"; the month is zero-based, hence
    // the + 1.
    return String.format(" %02d/%02d/%04d", date, month + 1, y);
  }

  private int ref(String key) {
    CalDay c = (CalDay) cal.nonperiodics.get(key);
    // -1 marks a date with no entry, a value neither hol nor spe can match.
    return c == null ? -1 : c.dayRef;
  }

  /** The colour of a date's cell on the screen. */
  private Color shown(int date) throws Exception {
    java.awt.Point p = cal.myDrawArea.getLocationOnScreen();
    // Reads real screen pixels, so the calendar must be visible and uncovered; it samples the
    // horizontal middle and upper quarter of a 43 by 48 cell in a grid that starts at (4, 3).
    return new Robot().getPixelColor(p.x + 4 + 43 * cellX(date) + 21, p.y + 3 + 48 * cellY(date) + 12);
  }

  private void mouse(int id, int col, int row, int button) throws Exception {
    mouseAt(id, 4 + 43 * col + 21, 3 + 48 * row + 24, button);
  }

  private void mouseAt(int id, int x, int y, int button) throws Exception {
    Component a = cal.myDrawArea;
    // Pressed and dragged events carry the button's down mask; released and clicked events carry
    // none, since the button is up by then.
    int mods = id == MouseEvent.MOUSE_RELEASED || id == MouseEvent.MOUSE_CLICKED ? 0
        : button == MouseEvent.BUTTON1 ? InputEvent.BUTTON1_DOWN_MASK : InputEvent.BUTTON3_DOWN_MASK;
    // The popup flag is set on every right-button event, and dragged events report no button.
    MouseEvent e = new MouseEvent(a, id, System.currentTimeMillis(), mods, x,
        y, 1, button == MouseEvent.BUTTON3, id == MouseEvent.MOUSE_DRAGGED ? 0 : button);
    EventQueue.invokeAndWait(() -> a.dispatchEvent(e));
  }

  private void click(int col, int row, int button) throws Exception {
    mouse(MouseEvent.MOUSE_PRESSED, col, row, button);
    mouse(MouseEvent.MOUSE_RELEASED, col, row, button);
    // All three events are sent, so a listener on any one of them reacts.
    mouse(MouseEvent.MOUSE_CLICKED, col, row, button);
  }

  private void drag(int from, int to) throws Exception {
    mouse(MouseEvent.MOUSE_PRESSED, cellX(from), cellY(from), MouseEvent.BUTTON1);
    // A single drag event jumps straight to the target cell; the release and click land there too,
    // ending the range.
    mouse(MouseEvent.MOUSE_DRAGGED, cellX(to), cellY(to), MouseEvent.BUTTON1);
    mouse(MouseEvent.MOUSE_RELEASED, cellX(to), cellY(to), MouseEvent.BUTTON1);
    mouse(MouseEvent.MOUSE_CLICKED, cellX(to), cellY(to), MouseEvent.BUTTON1);
  }

  /** Clicks the item of the popup menu the calendar shows. */
  private void item(String text) throws Exception {
    JMenuItem[] it = new JMenuItem[1];
    AppletHarness.waitFor(() -> {
      for (Window w : Window.getWindows())
        for (JMenuItem m : AppletHarness.find(w, JMenuItem.class, x -> x.isShowing() && text.equals(x.getText())))
          it[0] = m;
      return it[0] != null;
    }, 5000);
    EventQueue.invokeAndWait(() -> {
      it[0].doClick();
      // Clearing the selected path closes the popup, so the next item() call cannot find this menu
      // still showing.
      MenuSelectionManager.defaultManager().clearSelectedPath();
    });
    painted();
  }

  /** Waits until the calendar has been painted again (cell positions are set while painting). */
  private void painted() throws Exception {
    AppletHarness.idle();
    // The sleep gives a repaint queued after the first drain time to run before the second drain.
    Thread.sleep(300);
    AppletHarness.idle();
  }
}
