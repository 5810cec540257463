/**
 * Runnable that puts the area's newstr back into eventPrintoutName and restores caretpos.
 */
class RestorePrintoutNameTask implements Runnable {
  private final Sched.DispArea area;

  RestorePrintoutNameTask(Sched.DispArea area) {
    this.area = area;
  }

  public void run() {
    area.sched.eventPrintoutName.setText(area.newstr);
    // Any exception from placing the caret is ignored, and the text stays set.
    try {
      area.sched.eventPrintoutName.setCaretPosition(area.caretpos);
    }
    catch (Exception e) {}
  }
}
