package net.aldazo.galatee;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URI;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * a panel that shows a set of images as a table of thumbnails, each captioned with one of its
 * additional columns.
 */
public class Galatee extends JPanel {

  private Vector<GItem> items = new Vector<GItem>();
  private Dimension thumbnailSize;
  private int captionColumn;
  private int nbColumns;
  private _TableModel model = new _TableModel();
  private JTable table;
  private GItem selected;
  private Vector<GListener> listeners = new Vector<GListener>();

  /**
   * create the table of thumbnails.
   * @param uris the images to show, in order, left to right then down.
   * @param objects the additional columns of each image, at the same index as its uri.
   * @param thumbnailSize the size each thumbnail fits in.
   * @param captionColumn the additional column shown under each thumbnail.
   * @param nbColumns the number of columns of the table.
   */
  public Galatee(Vector<URI> uris, Vector<Vector<Object>> objects, Dimension thumbnailSize,
      int captionColumn, int nbColumns) {
    super(new BorderLayout());
    this.thumbnailSize = thumbnailSize;
    this.captionColumn = captionColumn;
    this.nbColumns = nbColumns;

    for (int i = 0; i < uris.size(); i++) {
      items.add(new GItem(uris.get(i), objects.get(i)));
    }

    table = new JTable(model) {
      @Override
      public void changeSelection(int r, int c, boolean toggle, boolean extend) {
        super.changeSelection(r, c, toggle, extend);
        GItem item = isCellSelected(r, c) ? (GItem) getValueAt(r, c) : null;
        if (item != selected) {
          // a newly unselected item is reported too
          GEvent e = new GEvent(Galatee.this, item != null ? item : selected);
          selected = item;
          for (GListener l : listeners) {
            l.selectionChanged(e);
          }
        }
      }
    };
    model.setColumnCount(nbColumns);
    table.setTableHeader(null);
    table.setCellSelectionEnabled(true);
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // the cells stay editable in the model, but no editor opens over a thumbnail
    table.setDefaultEditor(Object.class, null);
    table.setDefaultRenderer(Object.class, new DefaultTableCellRenderer() {
      {
        setHorizontalAlignment(CENTER);
        setHorizontalTextPosition(CENTER);
        setVerticalTextPosition(BOTTOM);
      }

      @Override
      public Component getTableCellRendererComponent(JTable t, Object value, boolean isSelected,
          boolean hasFocus, int r, int c) {
        GItem item = (GItem) value;
        super.getTableCellRendererComponent(t, item == null ? null : item.getColumns().get(captionColumn),
            isSelected, hasFocus, r, c);
        setIcon(item == null ? null : item.getThumbnail(thumbnailSize));
        return this;
      }
    });
    table.setRowHeight(thumbnailSize.height + table.getFontMetrics(table.getFont()).getHeight() + 8);
    table.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent me) {
        GItem item = (GItem) table.getValueAt(table.rowAtPoint(me.getPoint()), table.columnAtPoint(me.getPoint()));
        if (me.getClickCount() == 2 && item != null) {
          GEvent e = new GEvent(Galatee.this, item);
          for (GListener l : listeners) {
            l.itemDoubleClicked(e);
          }
        }
      }
    });
    add(new JScrollPane(table), BorderLayout.CENTER);

    fill(items);
  }

  /** register a listener to the selection changes and double-clicks. */
  public void addGalateeListener(GListener l) {
    listeners.add(l);
  }

  /**
   * put a search field above the table: only the items of which one additional column contains
   * its text, ignoring case, are shown.
   */
  public void enableSearchFunctionality() {
    final JTextField search = new JTextField();
    search.getDocument().addDocumentListener(new DocumentListener() {
      @Override
      public void insertUpdate(DocumentEvent e) {
        changedUpdate(e);
      }

      @Override
      public void removeUpdate(DocumentEvent e) {
        changedUpdate(e);
      }

      @Override
      public void changedUpdate(DocumentEvent e) {
        String text = search.getText().toLowerCase();
        Vector<GItem> v = new Vector<GItem>();
        for (GItem item : items) {
          for (Object o : item.getColumns()) {
            if (String.valueOf(o).toLowerCase().contains(text)) {
              v.add(item);
              break;
            }
          }
        }
        fill(v);
      }
    });
    add(search, BorderLayout.NORTH);
    revalidate();
  }

  /** fill the table with v: item i at row i / nbColumns, column i % nbColumns. */
  private void fill(Vector<GItem> v) {
    // setColumn keeps the rows past the end of a shorter vector
    model.setRowCount(0);
    selected = null;
    for (int c = 0; c < nbColumns; c++) {
      Vector<GItem> column = new Vector<GItem>();
      for (int i = c; i < v.size(); i += nbColumns) {
        column.add(v.get(i));
      }
      model.setColumn(c, column);
    }
  }

}
