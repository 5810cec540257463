/**
 * Runnable that sets the area's sched printingHowMany text to 1.
 */
class ResetPrintCountTask implements Runnable {
  private final Sched.DispArea area;

  ResetPrintCountTask(Sched.DispArea area) {
    this.area = area;
  }

  public void run() {
    area.sched.printingHowMany.setText("1");
  }
}
