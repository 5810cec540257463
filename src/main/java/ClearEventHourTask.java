/**
 * Runnable that empties the given display area's eventHour text.
 */
class ClearEventHourTask implements Runnable {
  private final Sched.DispArea area;

  ClearEventHourTask(Sched.DispArea area) {
    this.area = area;
  }

  public void run() {
    area.eventHour.setText("");
  }
}
