/**
 * Shows the first 39 characters of the area's check in eventPrintoutName with the caret after
 * them; check needs at least 39 characters.
 */
class ShowPrintoutNameTask implements Runnable {
  private final Sched.DispArea area;

  ShowPrintoutNameTask(Sched.DispArea area) {
    this.area = area;
  }

  public void run() {
      area.sched.eventPrintoutName.setText(area.check.substring(0,39));
      area.sched.eventPrintoutName.setCaretPosition(39);
  }
}
