/*
 * Stand-in for SystemCommandHandler2 of the maker's separate tinker library, which can't be had
 * here: it runs command lines through /bin/sh, with their output on the console.
 */
package net.aldazo.tinker;

import java.io.IOException;

import org.apache.commons.io.IOUtils;

/**
 * runs system commands.
 */
public class SystemCommandHandler2 {

  /**
   * run each command line through /bin/sh -c, one after the other, copy its output to the console
   * and wait for it.
   * @param commands the command lines.
   */
  public void exec(String[] commands) {
    for (String command : commands) {
      try {
        Process p = new ProcessBuilder("/bin/sh", "-c", command).redirectErrorStream(true).start();
        IOUtils.copy(p.getInputStream(), System.out);
        p.waitFor();
      } catch (IOException e) {
        e.printStackTrace();
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
  }

}
