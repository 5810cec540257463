/**
 * A Runnable that empties the area's event minute field when run.
 */
class ClearEventMinTask2 implements Runnable {
  private final Sched.DispArea area;

  ClearEventMinTask2(Sched.DispArea area) {
    this.area = area;
  }

  public void run() {
    area.eventMin.setText("");
  }
}
