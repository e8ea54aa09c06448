/*
 * Assembles a tiled window from separate scene2d tables that are positioned and added to a Stage
 * side by side rather than nested. These are a background table of image tiles, a title-label
 * table and, for the Epic, Dialog and Transparent styles, a 36-pixel close-button table. The
 * constructor stores the position and size, creates the title label, then lets one style loader
 * build the tiles; four of the five loaders size the centre column and row as the requested size
 * minus fixed border tiles. setCloseButton must come before addToStage for the close table to be
 * added.
 */
package com.soltedor.clientside.interfaceui;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

public class UIWindow {

  private UITable uiTable;
  private int widthPos;
  private int heightPos;
  private int width;
  private int height;
  private UITable uiTableLabel;
  private UILabel uiLabel;
  /**
   * Only decides whether addToStage and setVisible touch the close-button table; the style loader
   * builds the table itself.
   */
  private boolean hasCloseButton;
  private UITable uiContainerClose;
  private UIButton uiCloseButton;
  /**
   * Horizontal distance from the window's x position to the close button: width - 35 from the
   * loaders, or width / 2 - 35 after setAlignCenter. setPosition reads it.
   */
  private int offsetCloseButton;

  /**
   * Dialog is built by loadModalEpicStyle and Transparent by loadModalTransparentStyle; the other
   * three use the loader of the same name.
   */
  public enum WindowStyle {Epic, Medieval, Dialog, Transparent, ModernEpic};

  /**
   * widthPos and heightPos are the stage coordinates where the tables start; width and height are
   * the window size that the tile sizes are derived from.
   */
  public UIWindow(int widthPos, int heightPos, int width, int height, WindowStyle windowStyle, String name) {
    this.widthPos = widthPos;
    this.heightPos = heightPos;
    this.width = width;
    this.height = height;

    // create and center window title
    uiLabel = new UILabel(name);
    uiLabel.setAlignCenter();

    // 3x3 grid of background tiles
    uiTable = new UITable(3, this.widthPos, this.heightPos);

    switch (windowStyle){
      case Epic:
        loadEpicStyle();
        break;
      case Medieval:
        loadMedievalStyle();
        break;
      case Dialog:
        loadModalEpicStyle();
        break;
      case Transparent:
        loadModalTransparentStyle();
        break;
      case ModernEpic:
        loadModernEpicStyle();
        break;
      default:
        loadEpicStyle();
        break;

    }
  }

  /**
   * Here the given width and height go to the centre tiles unchanged, and the border tiles are
   * added outside them. For width 300 and height 200 the header, body and footer rows are 330, 364
   * and 330 pixels wide, and the window is 64 + 200 + 32 = 296 tall. This style builds no close
   * button.
   */
  private void loadModernEpicStyle() {

    // header, body and footer are stacked as separate tables
    uiTable = new UITable(1, widthPos, heightPos);

    // load tiles images
    UIImage uiBackgroundTileSetMenuTopLeft = new UIImage(UIImageManager.uiTextureBackgroundMenuTopLeftModern);
    UIImage uiBackgroundTileSetMenuTop = new UIImage(UIImageManager.uiTextureBackgroundMenuTopModern);
    UIImage uiBackgroundTileSetMenuTopRight = new UIImage(UIImageManager.uiTextureBackgroundMenuTopRightModern);
    UIImage uiBackgroundTileSetMenuLeft = new UIImage(UIImageManager.uiTextureBackgroundMenuLeftModern);
    UIImage uiBackgroundTileSetMenuMiddle = new UIImage(UIImageManager.uiTextureBackgroundMenuMiddleModern);
    UIImage uiBackgroundTileSetMenuRight = new UIImage(UIImageManager.uiTextureBackgroundMenuRightModern);
    UIImage uiBackgroundTileSetMenuBottomLeft = new UIImage(UIImageManager.uiTextureBackgroundMenuBottomLeftModern);
    UIImage uiBackgroundTileSetMenuBottom = new UIImage(UIImageManager.uiTextureBackgroundMenuBottomModern);
    UIImage uiBackgroundTileSetMenuBottomRight = new UIImage(UIImageManager.uiTextureBackgroundMenuBottomRightModern);


    // UI Window

    // add header
    UITable uiTableHeader = new UITable(3);
    uiTableHeader.addElement(uiBackgroundTileSetMenuTopLeft.getImage(), 15, 64);
    uiTableHeader.addElement(uiBackgroundTileSetMenuTop.getImage(), width, 64);
    uiTableHeader.addElement(uiBackgroundTileSetMenuTopRight.getImage(), 15, 64);
    // Each row is its own three-cell table, added as one cell of the single-column uiTable that
    // replaces the table made in the constructor.
    uiTable.addElement(uiTableHeader.getTable());

    // add body
    UITable uiTableBody = new UITable(3);
    uiTableBody.addElement(uiBackgroundTileSetMenuLeft.getImage(), 32, height);
    uiTableBody.addElement(uiBackgroundTileSetMenuMiddle.getImage(), width, height);
    uiTableBody.addElement(uiBackgroundTileSetMenuRight.getImage(), 32, height);
    uiTable.addElement(uiTableBody.getTable());

    // add footer
    UITable uiTableFooter = new UITable(3);
    uiTableFooter.addElement(uiBackgroundTileSetMenuBottomLeft.getImage(), 15, 32);
    uiTableFooter.addElement(uiBackgroundTileSetMenuBottom.getImage(), width, 32);
    uiTableFooter.addElement(uiBackgroundTileSetMenuBottomRight.getImage(), 15, 32);
    uiTable.addElement(uiTableFooter.getTable());

   // UI Label
    uiTableLabel = new UITable(1, widthPos, heightPos);

    uiTableLabel.addElement(uiLabel.getLabel(), width+21, 56);
  }

  /**
   * Borders are 59 px left, 49 px right, 61 px top and 44 px bottom, which is why 108 and 105 are
   * subtracted below. With width 300 and height 200 the centre cells are 192 x 95 and the tiles
   * total exactly 300 x 200. This style builds no close button.
   */
  public void loadMedievalStyle() {

    // load tiles images
    UIImage uiBackgroundTileSetMenuTopLeft = new UIImage(UIImageManager.uiTextureBackgroundMenuTopLeftMedieval);
    UIImage uiBackgroundTileSetMenuTop = new UIImage(UIImageManager.uiTextureBackgroundMenuTopMedieval, 210, 61);
    UIImage uiBackgroundTileSetMenuTopRight = new UIImage(UIImageManager.uiTextureBackgroundMenuTopRightMedieval);
    UIImage uiBackgroundTileSetMenuLeft = new UIImage(UIImageManager.uiTextureBackgroundMenuLeftMedieval);
    UIImage uiBackgroundTileSetMenuMiddle = new UIImage(UIImageManager.uiTextureBackgroundMenuMiddleMedieval);
    UIImage uiBackgroundTileSetMenuRight = new UIImage(UIImageManager.uiTextureBackgroundMenuRightMedieval);;
    UIImage uiBackgroundTileSetMenuBottomLeft = new UIImage(UIImageManager.uiTextureBackgroundMenuBottomLeftMedieval);;
    UIImage uiBackgroundTileSetMenuBottom = new UIImage(UIImageManager.uiTextureBackgroundMenuBottomMedieval);;
    UIImage uiBackgroundTileSetMenuBottomRight = new UIImage(UIImageManager.uiTextureBackgroundMenuBottomRightMedieval);

    // center column and row take the size left by the border tiles
    int widthColumnCenter = width - 108;
    // Because the value is clamped to zero, a requested width under 108 still draws the full
    // border, so the window ends up wider than asked.
    if (widthColumnCenter < 0) {
      widthColumnCenter = 0;
    }
    int heightRowCenter = height - 105;
    if (heightRowCenter < 0) {
      heightRowCenter = 0;
    }

    // UI Window
    uiTable.addElement(uiBackgroundTileSetMenuTopLeft.getImage(), 59, 61);
    uiTable.addElement(uiBackgroundTileSetMenuTop.getImage(), widthColumnCenter, 61);
    uiTable.addElement(uiBackgroundTileSetMenuTopRight.getImage(), 49, 61);
    uiTable.addElement(uiBackgroundTileSetMenuLeft.getImage(), 59, heightRowCenter);
    uiTable.addElement(uiBackgroundTileSetMenuMiddle.getImage(), widthColumnCenter, heightRowCenter);
    uiTable.addElement(uiBackgroundTileSetMenuRight.getImage(), 49, heightRowCenter);
    uiTable.addElement(uiBackgroundTileSetMenuBottomLeft.getImage(), 59, 44);
    uiTable.addElement(uiBackgroundTileSetMenuBottom.getImage(), widthColumnCenter, 44);
    uiTable.addElement(uiBackgroundTileSetMenuBottomRight.getImage(), 49, 44);

   // UI Label
    uiTableLabel = new UITable(1, widthPos, heightPos);

    uiTableLabel.addElement(uiLabel.getLabel(), width, 61);
  }

  /**
   * Left and right borders are 118 and 116 px, top and bottom 91 and 54 px; the differences
   * written in the cell sizes evaluate to these, summing to the 234 and 145 subtracted below. For
   * width 400 and height 300 the centre cells are 166 x 155.
   */
  public void loadEpicStyle() {
    // load tiles images
    UIImage uiBackgroundTileSetMenuTopLeft = new UIImage(UIImageManager.uiTextureBackgroundMenuTopLeftRpg);
    UIImage uiBackgroundTileSetMenuTop = new UIImage(UIImageManager.uiTextureBackgroundMenuTopRpg);
    UIImage uiBackgroundTileSetMenuTopRight = new UIImage(UIImageManager.uiTextureBackgroundMenuTopRightRpg);
    UIImage uiBackgroundTileSetMenuLeft = new UIImage(UIImageManager.uiTextureBackgroundMenuLeftRpg);
    UIImage uiBackgroundTileSetMenuMiddle = new UIImage(UIImageManager.uiTextureBackgroundMenuMiddleRpg);
    UIImage uiBackgroundTileSetMenuRight = new UIImage(UIImageManager.uiTextureBackgroundMenuRightRpg);
    UIImage uiBackgroundTileSetMenuBottomLeft = new UIImage(UIImageManager.uiTextureBackgroundMenuBottomLeftRpg);
    UIImage uiBackgroundTileSetMenuBottom = new UIImage(UIImageManager.uiTextureBackgroundMenuBottomRpg);
    UIImage uiBackgroundTileSetMenuBottomRight = new UIImage(UIImageManager.uiTextureBackgroundMenuBottomRightRpg);

    // center column and row take the size left by the border tiles
    int widthColumnCenter = width - 234;
    // A width under 234 clamps the centre column to 0, so for example width 200 draws a window 234
    // pixels wide.
    if (widthColumnCenter < 0) {
      widthColumnCenter = 0;
    }
    int heightRowCenter = height - 145;
    if (heightRowCenter < 0) {
      heightRowCenter = 0;
    }

    // UI Window
    uiTable.addElement(uiBackgroundTileSetMenuTopLeft.getImage(), 236-118, 143-52);
    uiTable.addElement(uiBackgroundTileSetMenuTop.getImage(), widthColumnCenter, 143-52);
    uiTable.addElement(uiBackgroundTileSetMenuTopRight.getImage(), 231-115, 143-52);
    uiTable.addElement(uiBackgroundTileSetMenuLeft.getImage(), 236-118, heightRowCenter);
    uiTable.addElement(uiBackgroundTileSetMenuMiddle.getImage(), widthColumnCenter, heightRowCenter);
    uiTable.addElement(uiBackgroundTileSetMenuRight.getImage(), 231-115, heightRowCenter);
    uiTable.addElement(uiBackgroundTileSetMenuBottomLeft.getImage(), 236-118, 108-54);
    uiTable.addElement(uiBackgroundTileSetMenuBottom.getImage(), widthColumnCenter, 108-54);
    uiTable.addElement(uiBackgroundTileSetMenuBottomRight.getImage(), 231-115, 108-54);

    // UI Label
    uiTableLabel = new UITable(1, widthPos, heightPos-10);

    // The label table sits 10 px below heightPos, the same offset that setPosition applies later,
    // and spans the full window width.
    uiTableLabel.addElement(uiLabel.getLabel(), width, 35);

    // close button
    offsetCloseButton = width - 35;
    // The 36 x 36 button starts 35 px before widthPos + width and shares the label's 10 px
    // vertical offset; for width 400 it sits at widthPos + 365.
    uiContainerClose = new UITable(1, widthPos + offsetCloseButton, heightPos - 10);

    uiCloseButton = new UIButton("close");

    uiContainerClose.addElement(uiCloseButton.getButton(), 36, 36);
  }

  /**
   * Borders are 85 px left, 84 px right, 84 px top and 83 px bottom, giving the 169 and 167
   * subtracted below. For width 400 and height 300 the centre cells are 231 x 133.
   */
  public void loadModalEpicStyle() {

    // load tiles images
    UIImage uiBackgroundModalTopLeft = new UIImage(UIImageManager.uiTextureBackgroundModalTopLeftEpic);
    UIImage uiBackgroundModalTop = new UIImage(UIImageManager.uiTextureBackgroundModalTopEpic);
    UIImage uiBackgroundModalTopRight = new UIImage(UIImageManager.uiTextureBackgroundModalTopRightEpic);
    UIImage uiBackgroundModalLeft = new UIImage(UIImageManager.uiTextureBackgroundModalLeftEpic);
    UIImage uiBackgroundModalMiddle = new UIImage(UIImageManager.uiTextureBackgroundModalMiddleEpic);
    UIImage uiBackgroundModalRight = new UIImage(UIImageManager.uiTextureBackgroundModalRightEpic);
    UIImage uiBackgroundModalBottomLeft = new UIImage(UIImageManager.uiTextureBackgroundModalBottomLeftEpic);
    UIImage uiBackgroundModalBottom = new UIImage(UIImageManager.uiTextureBackgroundModalBottomEpic);
    UIImage uiBackgroundModalBottomRight = new UIImage(UIImageManager.uiTextureBackgroundModalBottomRightEpic);

    // center column and row take the size left by the border tiles
    int widthColumnCenter = width - 169;
    if (widthColumnCenter < 0) {
      widthColumnCenter = 0;
    }
    int heightRowCenter = height - 167;
    if (heightRowCenter < 0) {
      heightRowCenter = 0;
    }

    // UI Window
    uiTable.addElement(uiBackgroundModalTopLeft.getImage(), 255-170, 168-84);
    uiTable.addElement(uiBackgroundModalTop.getImage(), widthColumnCenter, 168-84);
    uiTable.addElement(uiBackgroundModalTopRight.getImage(), 168-84, 168-84);
    uiTable.addElement(uiBackgroundModalLeft.getImage(), 255-170, heightRowCenter);
    uiTable.addElement(uiBackgroundModalMiddle.getImage(), widthColumnCenter, heightRowCenter);
    uiTable.addElement(uiBackgroundModalRight.getImage(), 168-84, heightRowCenter);
    uiTable.addElement(uiBackgroundModalBottomLeft.getImage(), 255-170, 166-83);
    uiTable.addElement(uiBackgroundModalBottom.getImage(), widthColumnCenter, 166-83);
    uiTable.addElement(uiBackgroundModalBottomRight.getImage(), 168-84, 166-83);

    // UI Label
    uiTableLabel = new UITable(1);

    // close button
    offsetCloseButton = width - 35;
    // The label table here is created without a position or any cell; the close button uses the
    // same width - 35 offset as the Epic style.
    uiContainerClose = new UITable(1, widthPos + offsetCloseButton, heightPos - 10);

    uiCloseButton = new UIButton("close");

    uiContainerClose.addElement(uiCloseButton.getButton(), 36, 36);
  }

  /**
   * Borders are 34 px left, 161 px right, 89 px top and 24 px bottom, giving the 195 and 113
   * subtracted below. For width 400 and height 300 the centre cells are 205 x 187.
   */
  public void loadModalTransparentStyle() {

    // load tiles images
    UIImage uiBackgroundTopLeft = new UIImage(UIImageManager.uiTextureBackgroundMenuTopLeftTransparent);
    UIImage uiBackgroundTop = new UIImage(UIImageManager.uiTextureBackgroundMenuTopTransparent);
    UIImage uiBackgroundTopRight = new UIImage(UIImageManager.uiTextureBackgroundMenuTopRightTransparent);
    UIImage uiBackgroundLeft = new UIImage(UIImageManager.uiTextureBackgroundMenuLeftTransparent);
    UIImage uiBackgroundMiddle = new UIImage(UIImageManager.uiTextureBackgroundMenuMiddleTransparent);
    UIImage uiBackgroundRight = new UIImage(UIImageManager.uiTextureBackgroundMenuRightTransparent);
    UIImage uiBackgroundBottomLeft = new UIImage(UIImageManager.uiTextureBackgroundMenuBottomLeftTransparent);
    UIImage uiBackgroundBottom = new UIImage(UIImageManager.uiTextureBackgroundMenuBottomTransparent);
    UIImage uiBackgroundBottomRight = new UIImage(UIImageManager.uiTextureBackgroundMenuBottomRightTransparent);

    // center column and row take the size left by the border tiles
    int widthColumnCenter = width - 195;
    if (widthColumnCenter < 0) {
      widthColumnCenter = 0;
    }
    int heightRowCenter = height - 113;
    if (heightRowCenter < 0) {
      heightRowCenter = 0;
    }

    // UI Window
    uiTable.addElement(uiBackgroundTopLeft.getImage(), 228-194, 202-113);
    uiTable.addElement(uiBackgroundTop.getImage(), widthColumnCenter, 202-113);
    uiTable.addElement(uiBackgroundTopRight.getImage(), 356-195, 202-113);
    uiTable.addElement(uiBackgroundLeft.getImage(), 228-194, heightRowCenter);
    uiTable.addElement(uiBackgroundMiddle.getImage(), widthColumnCenter, heightRowCenter);
    uiTable.addElement(uiBackgroundRight.getImage(), 356-195, heightRowCenter);
    uiTable.addElement(uiBackgroundBottomLeft.getImage(), 228-194, 137-113);
    uiTable.addElement(uiBackgroundBottom.getImage(), widthColumnCenter, 137-113);
    uiTable.addElement(uiBackgroundBottomRight.getImage(), 356-195, 137-113);

    // UI Label
    uiTableLabel = new UITable(1);

    // close button
    offsetCloseButton = width - 35;
    uiContainerClose = new UITable(1, widthPos + offsetCloseButton, heightPos - 10);

    uiCloseButton = new UIButton("close");

    uiContainerClose.addElement(uiCloseButton.getButton(), 36, 36);
  }

  // need call it before addToStage
  public void setCloseButton() {
    // Only sets the flag. addToStage reads it when called, so setting it afterwards does not add
    // the button, though setVisible will then toggle it.
    hasCloseButton = true;
  }

  public void setVisible(boolean visible) {
    if(hasCloseButton) {
      uiContainerClose.getTable().setVisible(visible);
    }

    uiTableLabel.getTable().setVisible(visible);
    uiTable.getTable().setVisible(visible);
    // The label actor is also toggled on its own, which covers styles whose label table holds no
    // label.
    uiLabel.getLabel().setVisible(visible);
  }

  public void addToStage(Stage stage) {
    // Actors added later draw on top, so the background goes first, then the title, then the close
    // button.
    stage.addActor(uiTable.getTable());
    stage.addActor(uiTableLabel.getTable());

    if(hasCloseButton) {
      stage.addActor(uiContainerClose.getTable());
    }
  }

  public void setAlignCenter() {
    uiTable.setAlignCenter();
    uiTableLabel.setAlignCenter();
    if(uiContainerClose != null) {
      uiContainerClose.setAlignCenter();
    }
    // Only the stored offset changes, and an already placed close table moves on the next
    // setPosition call; for width 400 the offset becomes 165 instead of 365.
    offsetCloseButton = (width / 2) - 35;
  }

  public void setPosition(int wPos, int hPos) {
    // The label and close tables go 10 px below hPos and the background at hPos; the close table
    // is moved whenever it exists, whatever hasCloseButton says.
    uiTableLabel.getTable().setPosition(wPos, hPos-10);
    uiTable.getTable().setPosition(wPos, hPos);
    if(uiContainerClose != null) {
      uiContainerClose.getTable().setPosition(wPos + offsetCloseButton, hPos - 10);
    }
  }

  public UILabel getUiLabel() {
    return uiLabel;
  }

  public Table getTable() {
    return uiTable.getTable();
  }

  public Table getTableLabel() { return uiTableLabel.getTable(); }

  /**
   * Null for the Medieval and ModernEpic styles, which build no close button.
   */
  public UIButton getUiCloseButton() {
    return uiCloseButton;
  }
}
