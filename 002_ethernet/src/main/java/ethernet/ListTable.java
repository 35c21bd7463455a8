/*
 * Single-selection JTable over a ListTableModel whose fixed pool of rows holds data in the first
 * getLastRow() rows, with blank rows after them. Column 0 shows a 1-based row number. RemoveRow
 * and MoveRows shift or swap only columns 1 and up, so the numbers stay in place and run 1..n.
 * Every method casts getModel() to ListTableModel, so the table must be built with one.
 */
package ethernet;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

//-------------------------------------------------------------------------------
public class ListTable extends JTable 
{
    public ListTable(TableModel dm)
    {
        super(dm);
        // Избавляемся от возможности выделения несколькиз строк, потому что наша
        // таблица не для этого. 
        // В методе MoveRows мы не учли случая обработки нескольких выделенных строк.
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        
        // Избавимся от перетаскивания колонок
        getTableHeader().setReorderingAllowed(false);
        
        // Избавимся от Зебры с помощью установки нового ___рендерера___
        TableColumn tc = getColumnModel().getColumn(0);
        // Column 0 holds the row number, so it gets a header-coloured renderer, the smallest
        // preferred width and no resizing.
        tc.setCellRenderer(new ColorTableRenderer(getTableHeader().getBackground()));
        tc.setPreferredWidth(1);                                                                                                          
        tc.setResizable(false);
    }
    
    //-------------------------------------------------------------------------------
    public void NewRow(Object[] obj)
    {
        ListTableModel tblModel = (ListTableModel)getModel();
        int lastRow = tblModel.getLastRow();
        // The model's row count is fixed, so once all rows hold data the new row is silently
        // dropped.
        if(lastRow == tblModel.getRowCount()) 
        return;

        // obj needs a non-null value for each column, and its column 0 value is then replaced by
        // the row number. Example: with 2 filled rows, the data goes to index 2, is numbered "3",
        // and the filled count becomes 3.
        tblModel.setRowValues(obj,lastRow);

        tblModel.setValueAt(String.valueOf(lastRow + 1), lastRow, 0);
        tblModel.setLastRow(lastRow + 1);

        int totalRows = lastRow + 1 ;
        tblModel.fireTableRowsUpdated(0, totalRows);
    }

    //-------------------------------------------------------------------------------
    public void RemoveSelectedRow()
    {
        // getSelectedRow gives -1 when nothing is selected, and RemoveRow's range check rejects
        // that.
        RemoveRow(getSelectedRow());
    }

    //-------------------------------------------------------------------------------
    public void RemoveRow(int rowIndex)
    {
        ListTableModel tblModel = (ListTableModel)getModel();
        int lastRow = tblModel.getLastRow();
        if(lastRow == 0) 
        return;

        if ((rowIndex < 0) || (rowIndex > lastRow - 1)) 
        return;

        // Later rows are pulled up by one in columns 1 and up, and then the last filled row is
        // blanked. Example: with 3 filled rows, removing index 0 copies row 1 to 0 and row 2 to 1,
        // clears row 2 and leaves 2 filled rows.
        for (int i = rowIndex; i < (lastRow - 1); i++) 
        {
            for (int j = 1; j < tblModel.getColumnCount(); j++) 
            {
                tblModel.setValueAt(tblModel.getValueAt(i + 1, j), i, j);
            }
        }

        for (int j = 0; j < tblModel.getColumnCount(); j++) 
        {
            tblModel.setValueAt("", lastRow - 1, j);
        }

        // Selection goes to the row above the removed one, or to row 0 if the first row was
        // removed.
        removeRowSelectionInterval(0, getRowCount()-1);
        if(rowIndex >= 1) 
            addRowSelectionInterval(rowIndex - 1, rowIndex - 1);
        else 
            addRowSelectionInterval(0, 0);

        tblModel.setLastRow(lastRow - 1);
        tblModel.fireTableRowsUpdated(0, lastRow);
    }

    //-------------------------------------------------------------------------------
    public void RemoveAllRows()
    {
        ListTableModel tblModel = (ListTableModel)getModel();
        // Going from the last filled row downward, each RemoveRow call removes the current last
        // row, so nothing is shifted, and the selection ends on row 0.
        for (int i = tblModel.getLastRow() - 1; i >= 0; i--) 
        {
            RemoveRow(i);
        }
    }

    //-------------------------------------------------------------------------------
    public void MoveRows(boolean bDirectionUp)
    {
        ListTableModel tblModel = (ListTableModel)getModel();
        int selectedRow= getSelectedRow(); 
        // This is an index, not a count, so moving down is refused on the final data row.
        int lastRow = tblModel.getLastRow() - 1;
        Object obj = "";
        int vectorDirection = (bDirectionUp)?-1:1;
        if ((selectedRow < 0) || (selectedRow > lastRow)) 
        return;
        if (bDirectionUp) 
        {
            if (selectedRow <= 0) 
                return;
            for (int j = 1; j < tblModel.getColumnCount(); j++) 
            {
                obj = tblModel.getValueAt(selectedRow, j);
                tblModel.setValueAt(tblModel.getValueAt(selectedRow - 1, j), selectedRow, j);
                tblModel.setValueAt(obj, selectedRow - 1, j);
            }
        } 
        else
        {
            if (selectedRow >= lastRow) 
                return;
            for (int j = 1; j < tblModel.getColumnCount(); j++) 
            {
                obj = tblModel.getValueAt(selectedRow, j);
                tblModel.setValueAt(tblModel.getValueAt(selectedRow + 1, j), selectedRow, j);
                tblModel.setValueAt(obj, selectedRow + 1, j);
            }
        }

        // The selection follows the moved data one row up or down, and the table scrolls to it.
        removeRowSelectionInterval(0, getRowCount()-1);
        addRowSelectionInterval(selectedRow + vectorDirection, selectedRow + vectorDirection);

        tblModel.fireTableRowsUpdated(0, tblModel.getLastRow() - 1);
        scrollRectToVisible(getCellRect((bDirectionUp)?selectedRow - 1:selectedRow + 1,
                                         0, true) ); 
    }
}
//-------------------------------------------------------------------------------
