import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import org.junit.Test;

public class StartTest extends StandInCase {

  @Test
  public void initFetchesTextsReadsParametersAndShowsTheDayWindow() throws Exception {
    Sched s = AppletHarness.start("sched.jnlp");
    List<String> en = Files.readAllLines(Paths.get("stubs/server/lang/en.txt"), StandardCharsets.UTF_8);
    assertEquals("DAY_TIT=" + s.langStrings[0], en.get(1));
    assertEquals("PRINTCOPIES=" + s.langStrings[214], en.get(en.size() - 1));
    assertEquals(4, s.devDatanr);
    assertEquals("001 Boiler 1", s.devData[0].nomeDisp_orig);
    assertEquals(2, s.devData[3].cmds_nr);
    assertEquals(2, s.devData[0].analNR);
    assertEquals(5, s.allCommandsNR);
    assertEquals("Switch on", s.allCommands[0].desc);
    assertEquals(2, s.destinatari_nr);
    assertEquals(9, s.destinatari[1].uid);
    assertTrue(s.canEditEvents && s.canEditMostly);
    assertTrue(s.dispAreas[0].isShowing());
    assertEquals(s.langStrings[13], s.dispAreas[0].getJMenuBar().getMenu(0).getText());
    assertTrue(s.dispAreas[0].legendaWin.isShowing());
  }
}
