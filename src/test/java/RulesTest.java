/*
 * Checks Sched's parsers and helpers directly on an applet that is started before each test. It
 * covers how DispData splits its pipe-separated parameters into commands, analog labels, inputs,
 * outputs and states, and how Comando fills its fields. It also checks the colour index round trip
 * and the myIHF fold.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Color;
import org.junit.Before;
import org.junit.Test;

public class RulesTest extends StandInCase {
  private Sched s;

  @Before
  public void start() throws Exception {
    s = AppletHarness.start("sched.jnlp");
  }

  @Test
  public void deviceParametersAreSplitIntoCommandsLabelsInputsOutputsAndStates() throws Exception {
    // Worked example: the number 7 is zero-padded to three digits, giving "007 Valve". "0|12|3"
    // gives three commands. The label string is read in kind|index|label|unit groups.
    Sched.DispData d = s.new DispData(7, "Valve", "Valve", "0|12|3", 307,
        "P|0|Temp|C|X|1|Hidden|u|P|2|Level", "A|B|C", "Motor|1|Fan|2", "Run|1|Alarm|2|Door|3");
    assertEquals("007 Valve", d.nomeDisp_orig);
    assertEquals(307, d.realuid);
    assertEquals(3, d.cmds_nr);
    assertEquals(12, d.commands[1]);
    // only kind P takes a slot; the X group is overwritten by the next one; the last lacks a unit
    assertEquals(2, d.analNR);
    // The second label kept is the one whose index field is 2.
    assertEquals(2, d.labels_idx[1]);
    assertEquals("Level", d.labels_orig[1].getText());
    assertEquals(3, d.inputNR);
    assertEquals("C", d.inputs_orig[2].getText());
    assertEquals(2, d.digiNR);
    assertEquals("Fan", d.digioCB_name[1].getText());
    assertEquals(3, d.statusNR);
    assertEquals("Door", d.status_name[2].getText());
    // Null parameter strings are accepted, and a number of three digits keeps its width ("100
    // Big").
    assertEquals("042 Pump", s.new DispData(42, "Pump", null, null, 1, null, null, null, null).nomeDisp_orig);
    assertEquals("100 Big", s.new DispData(100, "Big", null, null, 1, null, null, null, null).nomeDisp_orig);
  }

  @Test
  public void model3000CommandsTakeFiveFieldsAndKeepMissingOnesNull() throws Exception {
    // The fields are read in the order cmd|rx|dv|desc|label, and the id is the constructor's
    // second argument. The shorter string below shows that missing trailing fields stay null
    // rather than empty.
    Sched.Comando c = s.new Comando("ON|3|2|Switch on|On", 6);
    assertEquals("ON", c.cmd);
    assertEquals("3", c.rx);
    assertEquals("2", c.dv);
    assertEquals("Switch on", c.desc);
    assertEquals("On", c.label);
    assertEquals(6, c.id);
    c = s.new Comando("OFF|4", 2);
    assertEquals("4", c.rx);
    assertNull(c.dv);
    assertNull(c.desc);
    assertNull(c.label);
    assertEquals(2, c.id);
  }

  @Test
  public void coloursRoundTripAndCommandListsFoldIntoOneNumber() throws Exception {
    // Indexes 0 to 11 are the only ones that map to a colour. Index 12 decodes to null, and a
    // colour outside that table, such as white, encodes as 12.
    for (int i = 0; i < 12; i++) assertEquals(i, s.encodeColor(s.decodeColor(i)));
    assertEquals(Color.orange, s.decodeColor(0));
    assertEquals(Color.black, s.decodeColor(11));
    assertNull(s.decodeColor(12));
    assertEquals(12, s.encodeColor(Color.white));

    assertEquals(123, s.myIHF(new int[] {3, 2, 1, 9}));
    assertEquals(0, s.myIHF(new int[] {5}));
  }
}
