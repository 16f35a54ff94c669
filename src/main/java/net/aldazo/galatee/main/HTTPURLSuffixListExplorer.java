package net.aldazo.galatee.main;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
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

/**
 * class to test Galatee. Not to be used in other projects.
 * 
 * 
 * special class to handle a list of image urls from a web server.
 * the list should be of the form
 * 
 * <relatife_url of image>,<0|1>,<status>,<num1>,<num2>
 * 
 */
public class HTTPURLSuffixListExplorer {

  private String host_prefix;
  private String path;

  /**
   * create the test form.
   * @param host_prefix the prefix put before each relative url of the list.
   * @param path the path to the file containing the list of relative urls.
   */
  public HTTPURLSuffixListExplorer(String host_prefix, String path) {
    this.host_prefix = host_prefix;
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




    System.out.println("*** HTTPURLSuffixListExplorer with Galatee main test ***");
    System.out.println("initializing...");
    
    // n is printed as the column count and passed as the last argument to the Galatee constructor.
    int n = 3;

    System.out.println("path=[" + path + "]");
    System.out.println("display in " + n + " columns");

    // read the list of relative image urls
    // and put the content in v_uri and v_object.
    // v_uri: images to display (of which we know the url)
    // v_object: list of additional columns for a given image

    Vector<URI> v_uri = new Vector<URI>();
    Vector<Vector<Object>> v_object = new Vector<Vector<Object>>();

    
    try (FileReader fr = new FileReader(path);
        BufferedReader br = new BufferedReader(fr)) {
      String line;
        
      while ((line = br.readLine()) != null) {
        // Only the first comma field is used as the relative url; the other fields are ignored. A
        // line with no comma is taken whole.
        String relative_uri_value = line.split(",")[0];
        // A "/" is always inserted, so a host_prefix ending in "/" yields "//". A line that is not
        // a valid URI throws URISyntaxException, which ends the whole loop.
        URI uri = new URI(host_prefix + "/" + relative_uri_value);
        
        v_uri.add(uri);
        
        Vector<Object> v = new Vector<Object>();
        // The label is the file name: the relative url after its last "/". Example:
        // "a/b.jpg,1,ok,2,3" gives "b.jpg".
        String image_filename = relative_uri_value.substring(relative_uri_value.lastIndexOf("/") + 1);
        v.add(image_filename);
        v_object.add(v);
      }
      
    } catch (FileNotFoundException e1) {
      e1.printStackTrace();
    } catch (IOException e1) {
      e1.printStackTrace();
    } catch (URISyntaxException e1) {
      e1.printStackTrace();
    }




    // This is reached even when reading failed. The window then shows whatever lines were parsed
    // before the error, possibly none.
    JFrame f = new JFrame("*** Galatee main test ***");
    JPanel p = new JPanel();
    p.setLayout(new BorderLayout());
    p.setBorder(new EmptyBorder(3, 3, 3, 3));

    f.getContentPane().add(p);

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

    
    g.enableSearchFunctionality();
    
    System.out.println("intialization ended.");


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
   * run the test on a fixed url list.
   * @param args unused.
   */
  public static void main(String[] args) {
    // args are ignored. The prefix and list file are fixed, and a missing list file only prints a
    // stack trace.
    String host_prefix = "http://images.example/~user/trecvid2005/data2005/devel";
    String url_suffix_list = "/home/user/LSCOM/LSCOM_Annotation_v1.0/LSCOM_Annotation_v1.0/instance/000_Parade.txt";
    
    new HTTPURLSuffixListExplorer(host_prefix, url_suffix_list);
  }

}
