/*
 * Wraps a libGDX Table that breaks rows by itself: each add method places one cell and, when a
 * column count is set, calls checkRow, which starts a new row after every nbCol cells. The counter
 * i is shared by all add methods, is reset only by clear, and is not reset by addRow.
 */
package com.soltedor.clientside.interfaceui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

public class UITable {
    private Table table;
    /**
     * Zero turns off the automatic row breaks, so rows must then be started by hand with addRow.
     */
    private int nbCol;
    /**
     * Number of cells added since creation or the last clear; only checkRow reads it.
     */
    private int i;

    public UITable() {
        this.table = new Table();
        this.i = 0;
        this.nbCol = 0;
        this.table.align(Align.top | Align.left);
    }

    public UITable(int col) {
        this.table = new Table();
        this.i = 0;
        this.nbCol = col;
        this.table.align(Align.top | Align.left);
    }

    public UITable(int col, int widthPos, int heightPos) {
        this.table = new Table();
        this.table.setPosition(widthPos, heightPos);
        this.i = 0;
        this.nbCol = col;
        this.table.align(Align.top | Align.left);
    }

    public void addElementAlignTop(Actor actor, float width) {
        table.add(actor).width(width).fillY().align(Align.top);
        if (nbCol != 0) {
            checkRow();
        }
    }

    public void addElementAlignTop(Actor actor, float width, int top, int bottom, int left, int right) {
        // Cell.pad takes top, left, bottom, right, so the arguments are reordered from this
        // method's top, bottom, left, right order.
        table.add(actor).width(width).fillY().align(Align.top).pad(top, left, bottom, right);
        if (nbCol != 0) {
            checkRow();
        }
    }

    public void addElementOnlyHeight(Actor actor, float height) {
        table.add(actor).height(height);
        if (nbCol != 0) {
            checkRow();
        }
    }

    public void addElement(Actor actor, float width, float height) {
        table.add(actor).size(width, height);
        if (nbCol != 0) {
            checkRow();
        }
    }

    public void addElement(Actor actor) {
        table.add(actor);
        if (nbCol != 0) {
            checkRow();
        }
    }

    public void addElement(Actor actor, float width, float height, int top, int bottom, int left, int right) {
        table.add(actor).size(width, height).pad(top, left, bottom, right);
        if (nbCol != 0) {
            checkRow();
        }
    }

    /**
     * Counts the cell just added and ends the row at each multiple of nbCol; with nbCol 3, rows
     * break after the 3rd, 6th and 9th cells.
     */
    private void checkRow() {
        i++;
        if (i % nbCol == 0) {
            table.row();
        }
    }

    public void addRow() {
        table.row();
    }

    public void setWidth(float width) {
        table.setWidth(width);
    }

    public void setHeight(float height) {
        table.setHeight(height);
    }

    /**
     * Method that configure table for being align to the top center
     *
     */
    public void setAlignCenter() {
        this.table.align(Align.top | Align.center);
    }

    public void setAlignAllCenter() {
        this.table.align(Align.center);
    }

    public void setAlignLeft() {
        this.table.align(Align.left);
    }

    public void setAlignRight() {
        this.table.align(Align.right);
    }

    public void setAlignTop() {
        this.table.align(Align.top);
    }

    /**
     * Clear the table
     *
     */
    public void clear() {
        // i goes back to zero so the next cell added is counted as the first column again.
        table.clearChildren();
        i = 0;
    }

    public Table getTable() {
        return table;
    }
}
