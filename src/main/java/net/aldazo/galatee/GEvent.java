package net.aldazo.galatee;

import java.util.EventObject;

/** event sent by a Galatee to its GListeners, about one item. */
public class GEvent extends EventObject {

  private GItem item;

  /**
   * create the event.
   * @param source the Galatee that sends it.
   * @param item the item concerned.
   */
  public GEvent(Object source, GItem item) {
    super(source);
    this.item = item;
  }

  /** the item concerned by the event. */
  public GItem getSelectedItem() {
    return item;
  }

}
