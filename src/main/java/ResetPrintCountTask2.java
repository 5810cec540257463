/**
 * A Runnable that sets the area's printing count field back to "1".
 */
class ResetPrintCountTask2 implements Runnable {
  private final Sched.DispArea area;

  ResetPrintCountTask2(Sched.DispArea area) {
    this.area = area;
  }

  public void run() {
    area.sched.printingHowMany.setText("1");
  }
}
