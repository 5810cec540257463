import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;

/**
 * Asks the server for the log between the dates and times of the log dialog, for the selected
 * class, and shows the reply in the log window.
 */
class LoadLogThread extends Thread {
  private final Sched owner;

  LoadLogThread(Sched owner) {
    this.owner = owner;
  }

  public void run() {
    String line;
    BufferedReader ls;
    URL url;
    URLConnection link;
    PrintWriter sockout;
    StringBuffer text = new StringBuffer();

    owner.showSaveLoadDialog(157);

    try {
      // Model 500 uses the shared script with ACTION=3. Other models use a dedicated script.
      if (owner.xweb_model==500)
        url = new URL("http://"+ owner.getCodeBase().getHost() +"/cgi-bin/sched_utils.cgi");
      else
        url = new URL("http://"+ owner.getCodeBase().getHost() +"/cgi-bin/sched_log.cgi");
      link = url.openConnection();
      link.setDoOutput(true);
      sockout = new PrintWriter(link.getOutputStream());
      if (owner.xweb_model==500)
        sockout.println("ACTION=3");
      // The fields are sent as typed, as dd/mm/yyyy hh:mm.
      sockout.println("FROM="+ owner.from_day.getText() +"/"+ owner.from_month.getText() +"/"+ owner.from_year.getText()
                      +" "+ owner.from_hour.getText() +":"+ owner.from_min.getText());
      sockout.println("TO="+ owner.to_day.getText() +"/"+ owner.to_month.getText() +"/"+ owner.to_year.getText()
                      +" "+ owner.to_hour.getText() +":"+ owner.to_min.getText());
      sockout.println("CLASS="+ owner.classesList_2.getSelectedItem());
      sockout.close();
      ls = new BufferedReader(new InputStreamReader(link.getInputStream()));
      while ((line = ls.readLine()) != null)
        text.append(line).append("\n");
      ls.close();
      owner.logWindowTA.setText(text.toString());
      owner.saveLoadDialog.dispose();
      owner.logWindowStuff.setVisible(true);
    }
    catch (Exception e) {
      System.err.println("error in log: " + e);
      owner.saveLoadDialog.dispose();
    }
  }
}
