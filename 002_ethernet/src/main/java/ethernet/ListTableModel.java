/*
 * Fixed-size table model backed by a rows-by-cols array, plus a counter of filled rows that
 * ListTable raises and lowers as it adds and removes rows. Every stored value goes through
 * toString, so a null value throws NullPointerException, and unset cells read back as empty
 * strings. No cell is editable by the user.
 */
package ethernet;

import javax.swing.table.AbstractTableModel;

class ListTableModel extends AbstractTableModel 
{
    private int rows;      //Кол-во строк
    private int cols;      //Кол-во столбцов
    /**
     * ListTable keeps the filled rows as the prefix 0..LastRow-1, and the setter does no range
     * check.
     */
    private int LastRow;   //Кол-во строк с данными
    
    private String[] Heading; //Имя каждого столбца
    private Object[][] data;

    //-------------------------------------------------------------------------------
    public ListTableModel(String[] names,int rowCount, int lastRow) 
    {
        super();
        Heading = names;
        rows = rowCount;
        cols  = names.length;
        LastRow = lastRow;
        data = new Object [rows][cols];
    }

    //-------------------------------------------------------------------------------
    public String getColumnName(int column) 
    {
        return Heading[column];
    }

    //-------------------------------------------------------------------------------
    public void setValueAt(Object aValue, int row, int column)
    {
        String str = aValue.toString();
        data[row][column] = str;
        fireTableDataChanged();
    }

    /**
     * Unlike setValueAt, this fires no change event, so the caller has to fire one afterwards.
     * aValue needs at least cols non-null entries.
     */
    public void setRowValues(Object[] aValue, int row)
    {
        for (int i = 0; i < cols; i++) 
        {
            data[row][i] = aValue[i].toString();
        }
    }
    //-------------------------------------------------------------------------------
    public boolean isCellEditable(int row, int col) 
    {
        return false;
    }

    //-------------------------------------------------------------------------------
    public Object getValueAt(int row, int col) 
    {
        if(data[row][col]==null) 
            return "";
        return data[row][col];
    }

    //-------------------------------------------------------------------------------
    public int getRowCount()    { return rows; }

    public int getLastRow() { return LastRow; }

    public void setLastRow(int lastRow) { LastRow = lastRow; }

    public int getColumnCount() { return cols; }

}
