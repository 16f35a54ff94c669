package net.aldazo.galatee;

import java.util.EventListener;

/** interface for listeners to Galatee Events.
 *
 * TODO define the behavior of the event (left-click, right-click, etc.).
 *
 */
public interface GListener extends EventListener {

  /** called when the item is double-clicked. */
  public void itemDoubleClicked(GEvent e);
  
  /** called when a new item is selected in the table (either newly selected, or newly unselected). */
  public void selectionChanged(GEvent e);
  
}
