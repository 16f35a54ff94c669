package net.aldazo.galatee.main;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.File;
import java.net.URI;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.EmptyBorder;

import net.aldazo.galatee.GEvent;
import net.aldazo.galatee.GListener;
import net.aldazo.galatee.Galatee;
import net.aldazo.tinker.SystemCommandHandler2;

import org.apache.commons.io.comparator.NameFileComparator;

/**
 * class to test Galatee. Not to be used in other projects.
 *
 */
public class CommandLineMain {

  private String path;

  /**
   * create the test form.
   * @param path the path to the image directory.
   */
  public CommandLineMain(String path) {
    this.path = path;

    // The window is built and shown as soon as the object is constructed.
    init();
  }

  /**
   * initialize the test form.
   */
  private void init() {
    try {
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    } catch (InstantiationException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    } catch (UnsupportedLookAndFeelException e) {
      e.printStackTrace();
    }


    System.out.println("*** DirectoryExplorer with Galatee main test ***");
    System.out.println("initializing...");
    
    int n = 3;

    System.out.println("path=[" + path + "]");
    System.out.println("display in " + n + " columns");

    // read the directory containing the images
    // and put the content in v_uri and v_object.
    // v_uri: images to display (of which we know the path)
    // v_object: list of additional columns for a given image

    File[] files = new File(path).listFiles();
    // listFiles returns null when the path cannot be listed. main checks isDirectory first; this
    // constructor does not. Sorting by name, ignoring case, gives a fixed display order.
    Arrays.sort(files, NameFileComparator.NAME_INSENSITIVE_COMPARATOR);

    Vector<URI> v_uri = new Vector<URI>();
    Vector<Vector<Object>> v_object = new Vector<Vector<Object>>();

    for (int i = 0; i < files.length; i++) {
      // add only image files here.
      if (files[i].getName().endsWith(".png") ||
          files[i].getName().endsWith(".jpg") ||
          files[i].getName().endsWith(".gif") ||
          files[i].getName().endsWith(".jpeg") ||
          files[i].getName().endsWith(".svg") ||
          files[i].getName().endsWith(".bmp") ||
          files[i].getName().endsWith(".ppm") 
          ) {
        // The extension test is case-sensitive, so "photo.JPG" is skipped. v_uri and v_object grow
        // together, so index i in both refers to the same image.
        v_uri.add(files[i].toURI());
        Vector<Object> v = new Vector<Object>();
        v.add(files[i].getName());
        v_object.add(v);
      }
    }

    JFrame f = new JFrame("*** Galatee main test ***");
    JPanel p = new JPanel();
    p.setLayout(new BorderLayout());
    p.setBorder(new EmptyBorder(3, 3, 3, 3));

    f.getContentPane().add(p);

    // The thumbnails are 128x128 and n is the last argument. The image list and its extra-column
    // list must have the same length and order.
    Galatee g = new Galatee(v_uri, v_object, new Dimension(128, 128),
        0, n);

    p.add(g);
    
    GListener listener = new GListener() {
      
      // Runs the viewer command on its own thread, so the listener returns without waiting for it.
      class SystemCommandThread extends Thread {
        private SystemCommandHandler2 sch2 = new SystemCommandHandler2();
        private String command;
        
        public SystemCommandThread(String command) {
          this.command = command;
        }
        
        public void run() {
          String[] commands = new String[1];
          commands[0] = command;
          
          sch2.exec( commands );
        }
      }
      
      @Override
      public void itemDoubleClicked(GEvent e) {
        System.out.println("item doubleclicked [" + e.getSelectedItem().getLocalFilepath() + "]");

        // The path is quoted so that spaces or shell characters in a file name stay inside one
        // argument to display.
        SystemCommandThread sct = new SystemCommandThread("display " + shellQuote(e.getSelectedItem().getLocalFilepath()));
        sct.start();
      }
      
      @Override
      public void selectionChanged(GEvent e) {
        System.out.println("changing selection for [" + e.getSelectedItem().getLocalFilepath() + "]");        
      }
    };
    
    g.addGalateeListener(listener);

    System.out.println("intialization ended.");


    // Closing the window ends the whole JVM, including any viewer threads still running.
    f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    f.setSize(512, 512);
    
    f.setLocationRelativeTo(null);
    
    f.setVisible(true);
  }

  /**
   * quote a string as a single shell word.
   * @param s the string to quote.
   * @return the quoted string.
   */
  private static String shellQuote(String s) {
    // Each ' becomes '\'' (close the quote, add an escaped quote, reopen). Example: a'b becomes
    // 'a'\''b'.
    return "'" + s.replace("'", "'\\''") + "'";
  }

  /**
   * run the test.
   * @param args the path to the directory containing the images.
   */
  public static void main(String[] args) {
    // path
    boolean args_ok = false;
    // The only accepted input is exactly one argument that names an existing directory. Anything
    // else prints the usage and exits with status 1.
    if (args.length == 1) {
      File f = new File(args[0]);
      if (f.isDirectory()) {
        args_ok = true;
      }
    }

    if (!args_ok) {
      System.out.println("usage: java -jar Galatee.jar path");
      System.out.println();
      System.out.println("please indicate a path to a directory containing some images.");
      System.exit(1);
    }

    
    new CommandLineMain(args[0]);
  }

}
