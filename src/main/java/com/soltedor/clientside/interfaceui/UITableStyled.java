package com.soltedor.clientside.interfaceui;

import com.badlogic.gdx.scenes.scene2d.Stage;

import java.util.List;

/**
 * Table with a fixed 40-pixel header band above a body. Each body row is a nested UITable of nbCol
 * cells, appended to the body once all its cells are filled.
 */
public class UITableStyled {
    private Stage stage;
    private int nbCol;
    private int width;
    private int height;
    private int sizeCol;
    private int heightRow;
    private List<String> headers;
    private boolean hasScrollPane;

    private UITable uiTableBackground;
    private UITable uiContainer;
    private UITable uiContainerHeaders;
    private UIScrollPane uiScrollPane;
    private UITable uiContainerRows;

    /**
     * Number of cells already placed in the current row, always 0 to nbCol-1 between calls.
     */
    private int i;
    private UITable currentTableRow;

    /**
     *  Constructor to create a styled table.
     *  The number of columns is the number of headers.
     *  The different elements composing a table are :
     *  A background table  => which contains the background of the headers. You should not have access to it
     *  A headers table     => which contains the text headers.
     *  A scroll pane (or not) with a table to add the different elements you want in rows and columns
     *  So the minimum table for a table will be :
     *  Row 1   => Header 1 / Header 2 / Header 3
     *  Row 2+  => The different elements in column like an image, a text...
     *  You will have to add all the elements in the row. At the end of a row the class will insert the row for you.
     *  If the number of elements you add in the table for the rows is not the same as the number of columns, you will obtain a crappy table
     *
     * @param stage                  stage to put the mouse wheel focus on it
     * @param width                     width of the table
     * @param height                    height of the table
     * @param heightRow                 height of the rows
     * @param headers                   the headers of the table
     * @param hasScrollPane             if the rows are put in a scroll pane
     * @param style                     the style of the table
     */
    public UITableStyled(Stage stage, int width, int height, int heightRow, List<String> headers, boolean hasScrollPane, String style) {
        this.stage = stage;
        this.width = width;
        this.height = height;
        // An empty header list makes width / nbCol throw ArithmeticException.
        this.nbCol = headers.size();
        this.heightRow = heightRow;
        // Integer division: width 500 with 3 headers gives 166 per column and leaves 2 pixels
        // unused.
        this.sizeCol = width / nbCol;
        this.hasScrollPane = hasScrollPane;
        i = 0;
        this.headers = headers;

        uiTableBackground = new UITable(nbCol);
        // One-column tables stack each added element on its own row: headers above body, and body
        // rows one under another.
        uiContainer = new UITable(1);
        uiContainerHeaders = new UITable(nbCol);
        uiContainerRows = new UITable(1);

        if (hasScrollPane) {
            uiScrollPane = new UIScrollPane(stage, uiContainerRows.getTable());
        }

        uiContainer.addElement(uiContainerHeaders.getTable(), width, 40);
        if (hasScrollPane) {
            // The header band takes 40 pixels, so height 300 leaves 260 for the scroll pane.
            uiContainer.addElement(uiScrollPane.getScrollPane(), width, height - 40);
        } else {
            uiContainer.addElement(uiContainerRows.getTable());
        }
        buildHeaders();
    }

    /**
     * Removes the header band and body from the container but keeps their contents, so
     * rebuildContainer can put them back.
     */
    public void clearContainer() {
        uiContainer.clear();
    }

    /**
     * Wraps the same rows table in a new scroll pane. The headers are not rebuilt, because
     * uiContainerHeaders still holds them.
     */
    public void rebuildContainer() {
        if (hasScrollPane) {
            uiScrollPane = new UIScrollPane(stage, uiContainerRows.getTable());
        }

        uiContainer.addElement(uiContainerHeaders.getTable(), width, 40);
        if (hasScrollPane) {
            uiContainer.addElement(uiScrollPane.getScrollPane(), width, height - 40);
        } else {
            uiContainer.addElement(uiContainerRows.getTable());
        }
    }

    /**
     * Method that builds the background of the table
     *
     */
    private void buildBackground() {
        for (int i = 0; i < nbCol; i++) {
            UIImage uiBackgroundCell = new UIImage(UIImageManager.uiTextureBackgroundTableStyled);
            uiTableBackground.addElement(uiBackgroundCell.getImage(), sizeCol, 40);
        }
    }

    /**
     * Method that builds the headers for the table
     *  
     */
    private void buildHeaders() {
        for (int i = 0; i < nbCol; i++) {
            UITableStyledHeader uiTableStyledHeader = new UITableStyledHeader(headers.get(i));
            uiContainerHeaders.addElement(uiTableStyledHeader, sizeCol, 40);
        }
    }

    /**
     * A row table is created only at the first cell, so every cell added until the row is full
     * lands in the same table.
     */
    private void checkIfBeginningRow() {
        if (i == 0) {
            currentTableRow = new UITable(nbCol);
        }
    }

    /**
     * A row becomes visible only when its nbCol-th cell is added. It is then appended at full
     * width and heightRow, and the counter restarts.
     */
    private void checkIfEndingRow() {
        i++;
        if (i == nbCol) {
            uiContainerRows.addElement(currentTableRow.getTable(), width, heightRow);
            i = 0;
        }
    }

    /**
     * Method that adds a string for the table
     *
     * @param value                 the value to display
     */
    public void addElementCol(String value) {
        checkIfBeginningRow();

        UILabel uiLabelValue = new UILabel(value);
        uiLabelValue.setAlignCenter();
        uiLabelValue.getLabel().setWrap(true);
        currentTableRow.addElement(uiLabelValue.getLabel(), sizeCol, heightRow);

        checkIfEndingRow();
    }

    // TODO  => add automatic size when we use this method
    /**
     * Method that adds a large string for the table (example a description)
     *
     * @param value                the large text to display
     */
    public void addElementLongTextCol(String value) {
        checkIfBeginningRow();

        UILabel uiLabelValue = new UILabel(value);
        uiLabelValue.setAlignCenter();
        uiLabelValue.getLabel().setWrap(true);
        // Long text gets its own scroll pane so text taller than the cell can scroll. Hovering it
        // takes the stage's scroll focus.
        UIScrollPane uiScrollPane = new UIScrollPane(stage, uiLabelValue.getLabel());
        currentTableRow.addElement(uiScrollPane.getScrollPane(), sizeCol, heightRow);

        checkIfEndingRow();
    }

    /**
     * Method that adds an image for the table
     *
     * @param path                the path of image to load
     * @param width                 the width of the image
     * @param height                the height of the image
     */
    public void addElementImageCol(String path, int width, int height) {
        checkIfBeginningRow();

        try {
            UIImage uiImage = UIImage.loadImageNoAssets(path);
            // The image is centred by padding each side with (sizeCol - width) / 2. With sizeCol
            // 166 and width 64, that is 51 on each side.
            currentTableRow.addElement(uiImage.getImage(), width, height, 0, 0, (sizeCol - width) / 2, (sizeCol - width) / 2);
        } catch (Exception e) {
            UILabel uiLabelMsg = new UILabel("Path not found : " + path);
            uiLabelMsg.setAlignCenter();
            uiLabelMsg.getLabel().setWrap(true);
            currentTableRow.addElement(uiLabelMsg.getLabel(), sizeCol, heightRow);
        }

        checkIfEndingRow();
    }

    /**
     * Method that adds a table for the main table
     *
     * @param uiTable the table to insert in the class UITable
     */
    public void addElementTableCol(UITable uiTable) {
        checkIfBeginningRow();
        uiTable.setAlignAllCenter();
        currentTableRow.addElement(uiTable.getTable(), sizeCol, heightRow);
        checkIfEndingRow();
    }

    /**
     * Appends directly as a full-width body row, bypassing the cell counter. A row being filled is
     * appended later, below this one.
     */
    public void addElementTableRow(UITable uiTable) {
        uiContainerRows.addElement(uiTable.getTable());
    }

    public void addSeparator(int heightSeparator) {
        UIImage uiBackgroundCell = new UIImage(UIImageManager.uiTextureBackgroundTableStyled);
        uiContainerRows.addElement(uiBackgroundCell.getImage(), width, heightSeparator);
    }

    /**
     * Removes only the body rows. A partly filled current row is kept and is appended once
     * completed.
     */
    public void clear() {
        uiContainerRows.clear();
    }

    public UITable getBackgroundTable() {
        return uiTableBackground;
    }

    public UITable getContainerTable() {
        return uiContainer;
    }
}
