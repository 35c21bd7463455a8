/*
 * Renders table cells over the one background color given at construction.
 */
package ethernet;

import java.awt.Color;

import javax.swing.table.DefaultTableCellRenderer;

class ColorTableRenderer extends DefaultTableCellRenderer {
    public ColorTableRenderer(Color color) {
        setBackground(color);
    }
}
