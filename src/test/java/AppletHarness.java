import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.InputStream;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import javax.swing.AbstractButton;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Hosts Sched as the controller's page does: the parameters of the stand-in's JNLP page, code base
 * http://localhost/, and the stand-in itself running on port 80 with its data in a fresh folder.
 */
class AppletHarness implements AppletStub, AppletContext {
  static Path data;
  private static Process server;
  final Map<String, String> params = new HashMap<>();
  URL shown;

  AppletHarness(String page) throws Exception {
    NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder()
        .parse(new File("stubs/server/www/" + page)).getElementsByTagName("param");
    for (int i = 0; i < list.getLength(); i++) {
      Element e = (Element) list.item(i);
      params.put(e.getAttribute("name"), e.getAttribute("value"));
    }
  }

  /** Starts the stand-in once for the test run, and empties its saved schedule and log. */
  static synchronized void startServer() throws Exception {
    if (server == null) {
      data = Files.createTempDirectory("sched-stub");
      server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
          "stubs/server/ControllerStub.java", data.toString(), "80").inheritIO().start();
      Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
      waitFor(() -> {
        try (Socket s = new Socket("localhost", 80)) {
          return true;
        } catch (Exception e) {
          return false;
        }
      }, 60000);
    }
    Files.deleteIfExists(data.resolve("schedule.txt"));
    Files.deleteIfExists(data.resolve("log.txt"));
  }

  /** A new Sched on the given page, initialised on the event thread, with its day window shown. */
  static Sched start(String page) throws Exception {
    return start(new AppletHarness(page));
  }

  static Sched start(AppletHarness host) throws Exception {
    Sched s = new Sched();
    s.setStub(host);
    EventQueue.invokeAndWait(s::init);
    waitFor(() -> s.dispAreas[0] != null && s.dispAreas[0].isShowing(), 30000);
    idle();
    return s;
  }

  /** Closes every window left by a test. */
  static void closeAll() throws Exception {
    EventQueue.invokeAndWait(() -> {
      for (Window w : Window.getWindows()) w.dispose();
    });
  }

  static void waitFor(BooleanSupplier cond, long millis) throws Exception {
    long end = System.currentTimeMillis() + millis;
    while (!cond.getAsBoolean()) {
      if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
      Thread.sleep(50);
    }
  }

  /** Lets the event thread finish what is queued. */
  static void idle() throws Exception {
    EventQueue.invokeAndWait(() -> { });
  }

  /** Sends an action command to a listener on the event thread, as a menu item or button does. */
  static void act(java.awt.event.ActionListener l, String cmd) throws Exception {
    EventQueue.invokeAndWait(() -> l.actionPerformed(new ActionEvent(l, ActionEvent.ACTION_PERFORMED, cmd)));
  }

  /** Sends an action command that opens a modal dialog; returns at once. */
  static void actLater(java.awt.event.ActionListener l, String cmd) {
    EventQueue.invokeLater(() -> l.actionPerformed(new ActionEvent(l, ActionEvent.ACTION_PERFORMED, cmd)));
  }

  /** The showing window whose title is the given text, waiting for it to appear. */
  static Window window(String title) throws Exception {
    Window[] found = new Window[1];
    waitFor(() -> {
      for (Window w : Window.getWindows())
        if (w.isShowing() && title.equals(title(w))) found[0] = w;
      return found[0] != null;
    }, 20000);
    return found[0];
  }

  static boolean showing(String title) {
    for (Window w : Window.getWindows())
      if (w.isShowing() && title.equals(title(w))) return true;
    return false;
  }

  static String title(Window w) {
    return w instanceof java.awt.Dialog ? ((java.awt.Dialog) w).getTitle()
        : w instanceof java.awt.Frame ? ((java.awt.Frame) w).getTitle() : null;
  }

  /** Every component under c that the test accepts, in layout order. */
  static <T extends Component> List<T> find(Container c, Class<T> type, Predicate<T> test) {
    List<T> out = new ArrayList<>();
    for (Component k : c.getComponents()) {
      if (type.isInstance(k) && test.test(type.cast(k))) out.add(type.cast(k));
      if (k instanceof Container) out.addAll(find((Container) k, type, test));
    }
    return out;
  }

  /** Clicks the button with the given text in the window, on the event thread. */
  static void press(Window w, String text) throws Exception {
    AbstractButton b = find(w, AbstractButton.class, x -> text.equals(x.getText())).get(0);
    EventQueue.invokeLater(b::doClick);
    idle();
  }

  // AppletStub
  public boolean isActive() { return true; }
  public URL getDocumentBase() { return getCodeBase(); }
  public URL getCodeBase() {
    try {
      return new URL("http://localhost/");
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }
  public String getParameter(String name) { return params.get(name); }
  public AppletContext getAppletContext() { return this; }
  public void appletResize(int width, int height) { }

  // AppletContext
  public AudioClip getAudioClip(URL url) { return null; }
  public Image getImage(URL url) { return Toolkit.getDefaultToolkit().createImage(url); }
  public Applet getApplet(String name) { return null; }
  public Enumeration<Applet> getApplets() { return null; }
  public void showDocument(URL url) { shown = url; }
  public void showDocument(URL url, String target) { shown = url; }
  public void showStatus(String status) { }
  public void setStream(String key, InputStream stream) { }
  public InputStream getStream(String key) { return null; }
  public Iterator<String> getStreamKeys() { return null; }

  /**
   * Makes a device class through the program: Classes > create ("newClass"), the device type
   * chosen in the device window, the name typed, the named devices ticked, then its create button.
   */
  static void newClass(Sched s, String type, String name, String... devices) throws Exception {
    actLater(s.dispAreas[0], "newClass");
    Window w = window(s.langStrings[123]);
    javax.swing.JComboBox<?> types = find(w, javax.swing.JComboBox.class,
        c -> ((javax.swing.DefaultComboBoxModel<?>) c.getModel()).getIndexOf("All") >= 0).get(0);
    EventQueue.invokeLater(() -> types.setSelectedItem(type));
    waitFor(() -> s.devicesWin != w && s.devicesWin.isShowing(), 20000);
    EventQueue.invokeAndWait(() -> {
      s.windowName.setText(name);
      for (int i = 0; i < s.totalIndexes; i++)
        for (String d : devices)
          if (s.windowCBS[i].getText().endsWith(" " + d)) s.windowCBS[i].setSelected(true);
    });
    press(s.devicesWin, s.langStrings[129]);
  }
}
