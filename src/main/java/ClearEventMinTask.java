/**
 * Runnable that empties the given display area's eventMin text.
 */
class ClearEventMinTask implements Runnable {
  private final Sched.DispArea area;

  ClearEventMinTask(Sched.DispArea area) {
    this.area = area;
  }

  public void run() {
    area.eventMin.setText("");
  }
}
