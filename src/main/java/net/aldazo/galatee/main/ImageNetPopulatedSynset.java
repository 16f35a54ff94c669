/*
 * Opens a Swing window that shows the images read from a tar archive in a Galatee view built by
 * GalateeFactory.loadDatasetFromTAR. init sets the look and feel, builds the view and frame,
 * attaches a listener, enables search and finally shows the window. A double-click starts a thread
 * running display on the item's shell-quoted local file path, and a selection change only prints
 * that path. The archive path must be stored before init runs, because init reads it.
 */
package net.aldazo.galatee.main;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.EmptyBorder;

import net.aldazo.galatee.GEvent;
import net.aldazo.galatee.GListener;
import net.aldazo.galatee.Galatee;
import net.aldazo.galatee.GalateeFactory;
import net.aldazo.tinker.SystemCommandHandler2;

/**
 * class to test Galatee. Not to be used in other projects.
 *
 */
public class ImageNetPopulatedSynset {

  private String path;

  /**
   * create the test form.
   * @param path the path to the tar archive containing the images.
   */
  public ImageNetPopulatedSynset(String path) {
    this.path = path;

    // Construction blocks until the whole frame is built, so the archive is loaded during the
    // constructor call.
    init();
  }

  /**
   * initialize the test form.
   */
  private void init() {
    try {
      // The look and feel is applied before any component exists so that the components below pick
      // it up. A failure is only printed and the default look and feel is kept.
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


    Galatee g = GalateeFactory.loadDatasetFromTAR(path);

    JFrame f = new JFrame("*** Galatee main test ***");
    JPanel p = new JPanel();
    p.setLayout(new BorderLayout());
    p.setBorder(new EmptyBorder(3, 3, 3, 3));

    f.getContentPane().add(p);

    p.add(g);
    
    GListener listener = new GListener() {
      
      // The command runs off the event thread so that the window keeps responding while the
      // external program runs.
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

        SystemCommandThread sct = new SystemCommandThread("display " + shellQuote(e.getSelectedItem().getLocalFilepath()));
        sct.start();
      }
      
      @Override
      public void selectionChanged(GEvent e) {
        System.out.println("changing selection for [" + e.getSelectedItem().getLocalFilepath() + "]");        
      }
    };
    
    g.addGalateeListener(listener);
    
    g.enableSearchFunctionality();
    
    System.out.println("initialization ended.");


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
    // Every single quote in s becomes '\'' inside an outer pair of quotes, for example a'b becomes
    // 'a'\''b'.
    return "'" + s.replace("'", "'\\''") + "'";
  }

  /**
   * run the test on a fixed tar archive.
   * @param args unused.
   */
  public static void main(String[] args) {
    String archive_path = "/media/tambourine/ILSVRC2010/n01491361.tar";
    
    new ImageNetPopulatedSynset(archive_path);
  }

}
