package net.aldazo.galatee;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * Table model in which every cell is editable; setColumn fills one whole column from a vector and
 * adds rows as needed.
 */
public class _TableModel extends DefaultTableModel {

  @Override
  public boolean isCellEditable(int r, int c) {
    return true;
  }
  
  /** set all elements of v in column c, one per row, adding rows when v is longer than the table. */
  public void setColumn(int c, Vector<GItem> v) {
    // setValueAt cannot be used on non-existing rows, so the data vector is accessed directly
    // and fireTableDataChanged is called here.
    // DefaultTableModel uses Vector<Vector<Object>> dataVector. 

    Vector<Vector<GItem>> data = getDataVector();
    
    int nbr = data.size();
    
    int i;
    
    // Existing rows are overwritten in place, up to the shorter of the two lengths. If v is
    // shorter, rows beyond v.size() keep their old value in column c.
    for (i = 0; (i < nbr) && (i < v.size()); i++) {
      data.get(i).set(c, v.get(i));
    }
    
    if (nbr < v.size()) {
      for (; i < v.size(); i++) {
        // create a new row...
        Vector<GItem> r = new Vector<GItem>();
        // A new row is padded with one null per column so that set(c, ...) is in range. c must be
        // below getColumnCount().
        for (int j = 0; j < this.getColumnCount(); j++) {
          r.add(null);
        }
        // ... and add it to the table.
        r.set(c, v.get(i));
        data.add(r);
      }
    }
    
    this.fireTableDataChanged();
  }
  
}
