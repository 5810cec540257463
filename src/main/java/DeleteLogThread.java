/*
 * Sends a request to a CGI script on the code base's host, then hides the owner's log window. For
 * model 500 it posts ACTION=4 to the shared utils script. Other models post an empty body to their
 * own dellog script.
 */
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;

class DeleteLogThread extends Thread {
  private final Sched owner;

  DeleteLogThread(Sched owner) {
    this.owner = owner;
  }

  public void run() {
    String line;
    BufferedReader ls;
    URL url;
    URLConnection link;
    PrintWriter sockout;

    try {
      if (owner.xweb_model==500)
        url = new URL("http://"+ owner.getCodeBase().getHost() +"/cgi-bin/sched_utils.cgi");
      else
        url = new URL("http://"+ owner.getCodeBase().getHost() +"/cgi-bin/sched_dellog.cgi");
      link = url.openConnection();
      link.setDoOutput(true);
      sockout = new PrintWriter(link.getOutputStream());
      if (owner.xweb_model==500)
        sockout.println("ACTION=4");
      sockout.close();
      ls = new BufferedReader(new InputStreamReader(link.getInputStream()));
      // Reading the reply to its end lets the request complete; the reply text is discarded.
      while ((line = ls.readLine()) != null) {}
      ls.close();
    }
      catch (Exception myerr) {
      System.err.println("error deleting log");
    }
    // Reached after success or failure alike.
    owner.logWindowStuff.setVisible(false);
  }

}
