/**
 * One calendar cell or weekday: its caption, the day kind it refers to, and where it was painted.
 */
class CalDay {
  String caption;
  int dayRef;
  int x;
  int y;

  CalDay(String caption, int dayRef) {
    this.caption = caption;
    this.dayRef = dayRef;
  }
}
