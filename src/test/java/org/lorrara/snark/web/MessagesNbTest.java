/*
 * Checks the Norwegian Bokmål message catalog three ways: direct ResourceBundle lookups, plural
 * choice through GettextResource.ngettext, and a dump back to PO text by the external msgunfmt
 * tool.
 */
package org.lorrara.snark.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import gnu.gettext.GettextResource;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import org.junit.Test;

public class MessagesNbTest {
  private static ResourceBundle bundle() {
    return ResourceBundle.getBundle("org.lorrara.snark.web.messages", new Locale("nb"));
  }

  @Test
  public void getStringTranslates() {
    ResourceBundle b = bundle();
    assertEquals("Stoppet", b.getString("Stopped"));
    assertEquals("Åpne fil", b.getString("Open file"));
    assertEquals("1 tilkoblet peer", b.getString("1 connected peer"));
    try {
      // getString throws MissingResourceException for a key found in no bundle of the lookup
      // chain, so reaching fail means some bundle supplied a value.
      b.getString("No such message");
      fail("unknown msgid gave a translation");
    } catch (MissingResourceException expected) {
    }
  }

  @Test
  public void ngettextPicksPluralForm() {
    ResourceBundle b = bundle();
    assertEquals("1 tilkoblet peer", GettextResource.ngettext(b, "1 connected peer", "{0} connected peers", 1));
    // With n = 0 the catalog's plural rule must pick the plural entry, not the singular one.
    assertEquals("{0} tilkoblet peers", GettextResource.ngettext(b, "1 connected peer", "{0} connected peers", 0));
    assertEquals("{0} seeds", GettextResource.ngettext(b, "1 seed", "{0} seeds", 5));
  }

  @Test
  public void msgunfmtDumpsPoFile() throws Exception {
    ProcessBuilder pb = new ProcessBuilder("msgunfmt", "--java", "-r", "org.lorrara.snark.web.messages", "-l", "nb");
    // The relative path means the test only finds the compiled catalog when run from the project
    // root.
    pb.environment().put("CLASSPATH", "target/classes");
    pb.environment().put("GETTEXTJAR", "/usr/share/java/gettext.jar");
    pb.redirectErrorStream(true);
    Process p = pb.start();
    String po;
    // All output is read before waitFor, so the child never stalls on a full pipe.
    try (InputStream in = p.getInputStream()) {
      po = new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
    // Passing the output as the message shows msgunfmt's errors on failure, since stderr was
    // merged.
    assertEquals(po, 0, p.waitFor());
    assertTrue(po, po.contains("\"Language: nb\\n\""));
    assertTrue(po, po.contains("msgid \"1 hop\"\nmsgid_plural \"{0} hops\"\nmsgstr[0] \"1 hopp\"\nmsgstr[1] \"{0} hopp\"\n"));
  }
}
