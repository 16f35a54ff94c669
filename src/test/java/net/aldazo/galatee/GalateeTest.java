/*
 * Runs each program or a Galatee on small generated image sets, then inspects the JTable inside
 * the Galatee. Cells are read through the table's own renderer on the event thread, and selection
 * and double-clicks are driven by synthetic mouse events. Console output is captured before each
 * test so that lines printed by listeners can be matched. Every frame is disposed afterwards, so
 * shownTable sees only the frame the current test opened. The expected grids follow Galatee's
 * layout, with item i at row i / columns and column i % columns.
 */
package net.aldazo.galatee;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import net.aldazo.galatee.main.CommandLineMain;
import net.aldazo.galatee.main.DirectoryExplorer;
import net.aldazo.galatee.main.HTTPURLSuffixListExplorer;
import net.aldazo.galatee.main.ImageNetPopulatedSynset;

import com.sun.net.httpserver.HttpServer;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** tests of Galatee through the programs that show it; they need a display (xvfb-run). */
public class GalateeTest {

  /**
   * TemporaryFolder gives each test a fresh folder and deletes it after the test.
   */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * The real console stream, kept so disposeFrames can put it back.
   */
  private PrintStream stdout = System.out;
  private ByteArrayOutputStream out = new ByteArrayOutputStream();

  @Before
  public void captureOutput() {
    // Autoflush pushes each printed line into the buffer at once, so assertions made right after a
    // click can see it.
    System.setOut(new PrintStream(out, true));
  }

  @After
  public void disposeFrames() {
    System.setOut(stdout);
    // Frame.getFrames also lists frames from earlier tests, so all of them are disposed to keep a
    // leftover visible frame from being found first.
    for (Frame f : Frame.getFrames()) {
      f.dispose();
    }
  }

  /** write an image file whose format is given by the name's extension. */
  static File image(File dir, String name) throws Exception {
    File f = new File(dir, name);
    f.getParentFile().mkdirs();
    // The format is the lowercased extension, so "n0_1.JPEG" is written with the "jpeg" writer.
    String format = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
    if (format.equals("ppm")) {
      // PPM and SVG are written as text because ImageIO has no standard writers for them; this PPM
      // is a 2x1 plain-text image.
      Files.write(f.toPath(), "P3\n2 1\n255\n255 0 0 0 0 255\n".getBytes());
    } else if (format.equals("svg")) {
      Files.write(f.toPath(), ("<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"20\" height=\"10\">"
          + "<rect width=\"20\" height=\"10\" fill=\"red\"/></svg>").getBytes());
    } else {
      // Every other image is 20x10; fitted into 16x16 the scale is min(16/20, 16/10) = 0.8, giving
      // a 16x8 thumbnail.
      ImageIO.write(new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB), format, f);
    }
    return f;
  }

  /** the first component of that type in c, searched depth first. */
  static <T> T find(Container c, Class<T> type) {
    // Each child is tested before the search descends into it, so a match higher in the tree wins.
    for (Component k : c.getComponents()) {
      if (type.isInstance(k)) {
        return type.cast(k);
      }
      T t = k instanceof Container ? find((Container) k, type) : null;
      if (t != null) {
        return t;
      }
    }
    return null;
  }

  /** the table of the Galatee that the program shows. */
  static JTable shownTable() {
    for (Frame f : Frame.getFrames()) {
      if (f.isVisible()) {
        // The Galatee is found first, so a JTable elsewhere in the frame is not picked up.
        return find(find(f, Galatee.class), JTable.class);
      }
    }
    return null;
  }

  /** the caption and thumbnail that cell (r, c) shows, read on the event thread that paints too. */
  static JLabel cell(final JTable t, final int r, final int c) throws Exception {
    final JLabel[] cell = new JLabel[1];
    SwingUtilities.invokeAndWait(() -> {
      // prepareRenderer calls the renderer as painting would, which loads the thumbnail. The
      // renderer hands back one shared label for every cell, so its text and icon are copied
      // before another cell overwrites them.
      JLabel l = (JLabel) t.prepareRenderer(t.getCellRenderer(r, c), r, c);
      cell[0] = new JLabel(l.getText(), l.getIcon(), JLabel.CENTER);
    });
    return cell[0];
  }

  /** press, release and click the left button count times in cell (r, c). */
  static void click(final JTable t, int r, int c, final int count) throws Exception {
    // Events land 5 pixels inside the cell's top-left corner, so rowAtPoint and columnAtPoint
    // resolve to (r, c).
    final Rectangle b = t.getCellRect(r, c, false);
    SwingUtilities.invokeAndWait(() -> {
      // Press and release let the table's UI change the selection, and the click reaches Galatee's
      // MouseAdapter; a count of 2 makes it a double-click.
      for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED}) {
        t.dispatchEvent(new MouseEvent(t, id, 0, InputEvent.BUTTON1_DOWN_MASK, b.x + 5, b.y + 5, count, false,
            MouseEvent.BUTTON1));
      }
    });
  }

  @Test
  public void commandLineMainShowsSelectsAndOpensTheImagesOfADirectory() throws Exception {
    File dir = tmp.newFolder();
    // There is one name per extension, already in case-insensitive order; 7 items in 3 columns
    // need 3 rows, which leaves cell (2, 2) empty.
    String[] names = {"A.jpg", "b.png", "c.gif", "D.bmp", "e.ppm", "f.svg", "g.jpeg"};
    for (String name : names) {
      image(dir, name);
    }
    // Without an image extension this file must not become an item.
    Files.write(new File(dir, "notes.txt").toPath(), "no image".getBytes());

    new CommandLineMain(dir.getPath());
    JTable t = shownTable();

    assertEquals(3, t.getColumnCount());
    assertEquals(3, t.getRowCount());
    for (int i = 0; i < names.length; i++) {
      assertEquals(names[i], cell(t, i / 3, i % 3).getText());
      assertNotNull(names[i], cell(t, i / 3, i % 3).getIcon());
    }
    // An empty cell renders a null value, which the default renderer shows as empty text with no
    // icon.
    assertEquals("", cell(t, 2, 2).getText());
    assertNull(cell(t, 2, 2).getIcon());

    click(t, 0, 1, 1);
    assertTrue(out.toString().contains("changing selection for [" + new File(dir, "b.png").getPath() + "]"));
    click(t, 1, 0, 2);
    assertTrue(out.toString().contains("item doubleclicked [" + new File(dir, "D.bmp").getPath() + "]"));
    // No editor opens on a double-click, because Galatee removes the default editor.
    assertFalse(t.isEditing());
    assertNotNull(cell(t, 1, 0).getIcon());
  }

  @Test
  public void unreadableImageShowsItsCaptionAloneInTheGrid() throws Exception {
    File dir = tmp.newFolder();
    File bad = new File(dir, "bad.png");
    Files.write(bad.toPath(), "no image".getBytes());
    Vector<URI> uris = new Vector<URI>();
    Vector<Vector<Object>> objects = new Vector<Vector<Object>>();
    // bad.png has an image extension but unreadable content, so ImageIO.read returns null and the
    // cell keeps its caption without a thumbnail.
    for (File f : new File[] {image(dir, "a.png"), bad, image(dir, "c.png")}) {
      uris.add(f.toURI());
      Vector<Object> v = new Vector<Object>();
      v.add(f.getName());
      objects.add(v);
    }

    JTable t = find(new Galatee(uris, objects, new Dimension(16, 16), 0, 2), JTable.class);

    // 3 items in 2 columns make 2 rows, and cell (1, 1) stays empty.
    assertEquals(2, t.getRowCount());
    assertNotNull(cell(t, 0, 0).getIcon());
    assertEquals("bad.png", cell(t, 0, 1).getText());
    assertNull(cell(t, 0, 1).getIcon());
    assertEquals("c.png", cell(t, 1, 0).getText());
    assertEquals(16, cell(t, 1, 0).getIcon().getIconWidth());
    assertEquals(8, cell(t, 1, 0).getIcon().getIconHeight());
    assertNull(cell(t, 1, 1).getIcon());
  }

  @Test
  public void directoryExplorerShowsTheImagesOfAFolderWithASearchField() throws Exception {
    File dir = tmp.newFolder();
    image(dir, "b.png");
    // The upper-case suffix checks that extensions match ignoring case.
    image(dir, "A.PNG");
    image(dir, "sub/c.png");
    Files.write(new File(dir, "notes.txt").toPath(), "no image".getBytes());

    new DirectoryExplorer(dir.getPath());
    JTable t = shownTable();

    // The test expects a single row, with the third cell empty, so the image in sub is not
    // expected to be shown.
    assertEquals(1, t.getRowCount());
    // Sorting ignores case, so A.PNG comes before b.png.
    assertEquals("A.PNG", cell(t, 0, 0).getText());
    assertEquals("b.png", cell(t, 0, 1).getText());
    assertNotNull(cell(t, 0, 1).getIcon());
    assertNull(cell(t, 0, 2).getIcon());
    assertNotNull(find(SwingUtilities.getAncestorOfClass(Galatee.class, t), JTextField.class));
  }

  @Test
  public void imageNetPopulatedSynsetShowsTheImagesOfATarArchive() throws Exception {
    File dir = tmp.newFolder();
    File jpeg = image(dir, "n0/n0_1.JPEG");
    File tar = new File(dir, "n0.tar");
    // The archive holds one JPEG and one text entry; only the JPEG should be shown.
    TarArchiveOutputStream tarOut = new TarArchiveOutputStream(new FileOutputStream(tar));
    tarOut.putArchiveEntry(new TarArchiveEntry(jpeg, "n0/n0_1.JPEG"));
    Files.copy(jpeg.toPath(), tarOut);
    tarOut.closeArchiveEntry();
    TarArchiveEntry text = new TarArchiveEntry("n0/info.txt");
    // The size is set by hand because this entry has no backing file, and the tar header records
    // the size before the data.
    text.setSize(2);
    tarOut.putArchiveEntry(text);
    tarOut.write("hi".getBytes());
    tarOut.closeArchiveEntry();
    tarOut.close();

    new ImageNetPopulatedSynset(tar.getPath());
    JTable t = shownTable();

    assertEquals(1, t.getRowCount());
    assertEquals("n0_1.JPEG", cell(t, 0, 0).getText());
    assertNotNull(cell(t, 0, 0).getIcon());
    assertEquals("", cell(t, 0, 1).getText());
    // A byte-for-byte match checks that the extracted copy equals the archived image.
    String path = ((GItem) t.getValueAt(0, 0)).getLocalFilepath();
    assertArrayEquals(Files.readAllBytes(jpeg.toPath()), Files.readAllBytes(new File(path).toPath()));
  }

  @Test
  public void searchKeepsTheMatchingItemsInOrderAndReportsTheShownOne() throws Exception {
    File dir = tmp.newFolder();
    // Loaded order is Blue, bluish, green, red; "RE" is lowercased to "re", which only green and
    // red contain, so they keep that order.
    for (String name : new String[] {"red.png", "Blue.png", "green.png", "bluish.png"}) {
      image(dir, name);
    }
    Galatee g = GalateeFactory.loadDatasetFromDirectory(dir.getPath(), false);
    g.enableSearchFunctionality();
    final Vector<GItem> selected = new Vector<GItem>();
    g.addGalateeListener(new GListener() {
      @Override
      public void itemDoubleClicked(GEvent e) {
      }

      @Override
      public void selectionChanged(GEvent e) {
        selected.add(e.getSelectedItem());
      }
    });
    JTable t = find(g, JTable.class);
    JTextField search = find(g, JTextField.class);

    SwingUtilities.invokeAndWait(() -> search.setText("RE"));
    assertEquals(1, t.getRowCount());
    assertEquals("green.png", cell(t, 0, 0).getText());
    assertEquals("red.png", cell(t, 0, 1).getText());
    assertEquals("", cell(t, 0, 2).getText());
    click(t, 0, 0, 1);
    // The listener got the newly selected item, green.png at (0, 0).
    assertEquals("green.png", selected.lastElement().getColumns().get(0));

    SwingUtilities.invokeAndWait(() -> search.setText("xyz"));
    // No column contains "xyz", so the table is emptied to zero rows.
    assertEquals(0, t.getRowCount());
    SwingUtilities.invokeAndWait(() -> search.setText(""));
    // An empty string is contained in every caption, so all four return: Blue, bluish and green in
    // row 0, red in row 1.
    assertEquals(2, t.getRowCount());
    assertEquals("Blue.png", cell(t, 0, 0).getText());
    assertEquals("red.png", cell(t, 1, 0).getText());
  }

  @Test
  public void httpUrlSuffixListExplorerShowsTheImagesFetchedFromAServer() throws Exception {
    final File dir = tmp.newFolder();
    File one = image(dir, "prefix/a/one.png");
    image(dir, "prefix/two.png");
    File list = new File(dir, "list.txt");
    // The test expects each line's first field to be a path below the prefix, captioned by its
    // file name; b/missing.png exists nowhere.
    Files.write(list.toPath(), "a/one.png,1,ok,2,3\nb/missing.png,0,no,4,5\ntwo.png,1,ok,6,7\n".getBytes());
    // Port 0 lets the system pick a free port, which is read back from getAddress.
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange -> {
      File f = new File(dir, exchange.getRequestURI().getPath());
      // A length of -1 sends a 404 with no body; a served file sends its exact length.
      exchange.sendResponseHeaders(f.isFile() ? 200 : 404, f.isFile() ? f.length() : -1);
      if (f.isFile()) {
        Files.copy(f.toPath(), exchange.getResponseBody());
      }
      exchange.close();
    });
    server.start();
    try {
      new HTTPURLSuffixListExplorer("http://127.0.0.1:" + server.getAddress().getPort() + "/prefix", list.getPath());
      JTable t = shownTable();

      assertEquals("one.png", cell(t, 0, 0).getText());
      assertNotNull(cell(t, 0, 0).getIcon());
      assertEquals("missing.png", cell(t, 0, 1).getText());
      assertNull(cell(t, 0, 1).getIcon());
      assertEquals("two.png", cell(t, 0, 2).getText());
      assertNotNull(cell(t, 0, 2).getIcon());
      String path = ((GItem) t.getValueAt(0, 0)).getLocalFilepath();
      assertArrayEquals(Files.readAllBytes(one.toPath()), Files.readAllBytes(new File(path).toPath()));
    } finally {
      // Stopping in finally frees the port even when an assertion fails.
      server.stop(0);
    }
  }

}
