/*
 * Builds and drives a corner minimap and a centred map window with world, continent and region
 * views, all on one scene2d Stage. Region maps are put together from grid tiles named by region
 * id, column and row and queued on the Assets loader. A listener on the last queued tile then
 * builds a GameRegionMap and, for the current region, the minimap table. The current region's
 * bounds and block counts and the gameRegionMap and gameContinentMap fields are shared with
 * updatePositionMiniMap, updatePositionGroupMembers and the interest-point request, which places
 * its cursors through calculateCoord. A region must be made current, by loadCurrentRegionAsync or
 * by loadRegion with miniMapToLoad, before the continent and current-region buttons do anything,
 * and updatePositionResize sets every position.
 */
package com.jalsavel.game.client.hmi.components.GameWorldMap;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.net.HttpParametersUtils;
import com.badlogic.gdx.net.HttpRequestBuilder;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.StreamUtils;
import com.soltedor.clientside.interfaceui.UIButton;
import com.soltedor.clientside.interfaceui.UIImage;
import com.soltedor.clientside.interfaceui.UIImageManager;
import com.soltedor.clientside.interfaceui.UILabel;
import com.soltedor.clientside.interfaceui.UIScrollPane;
import com.soltedor.clientside.interfaceui.UITable;
import com.soltedor.clientside.interfaceui.UITextButton;
import com.soltedor.clientside.spriteanim.AnimationCache;
import com.soltedor.clientside.spriteanim.CharacterAnim;
import com.soltedor.shared.noobfuscation.api.interestpoint.InterestPoint;
import com.soltedor.shared.utils.HorodatedTrace;
import com.soltedor.shared.utils.MathExode;
import com.jalsavel.game.client.ClientSessionData;
import com.jalsavel.game.client.config.Configuration;
import com.jalsavel.game.client.lang.LanguageManager;
import com.jalsavel.game.client.resources.AssetManagerFileLoadedListener;
import com.jalsavel.game.client.resources.Assets;
import com.jalsavel.game.client.screen.MapScreen;
import com.jalsavel.game.common.lands.GameLandManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * UI elements for the world map and zone map descriptions, functionality is also embedded in here.
 */

public class GameMiniMap
{
	// minimap (background, buttons)
	private UITable uiMiniMapBackground;
	/**
	 * Holds no value anywhere in this class; only uiMiniMapScrollPane and uiMapScrollPane are
	 * assigned.
	 */
	private UIScrollPane uiScrollPane;
	private UITable uiContainerButton;
	private UIButton uiButton;

	/**
	 * Parent table for the minimap scroll pane; it is cleared and refilled each time the current
	 * region's tiles are drawn.
	 */
	private UITable uiContainerMiniMap;
	/**
	 * Visible size of the minimap viewport in pixels. The halves used for centring come from
	 * integer division: 221 / 2 = 110 and 228 / 2 = 114.
	 */
	private int widthMiniMap;
	private int heightMiniMap;
	/**
	 * Stays null until a current region has been drawn, and updatePositionMiniMap does nothing
	 * while it is null.
	 */
	private UIScrollPane uiMiniMapScrollPane;
	private UIScrollPane uiMapScrollPane;
	/**
	 * Marker for the player on the minimap. It is moved by hand rather than laid out in a table,
	 * so it has to be repositioned whenever the minimap scrolls or the screen resizes.
	 */
	private UIImage uiMiniMapCursorPosition;
	/**
	 * Holds the negative part of the last scroll shift, or 0, so the cursor moves off centre when
	 * the map cannot scroll past its edge.
	 */
	private float offsetXCursor;
	private float offsetYCursor;
	/**
	 * World-coordinate bounds of the current region, copied from GameLandManager whenever a region
	 * becomes current or the current region is redrawn.
	 */
	private float xMin;
	private float yMin;
	private float xMax;
	private float yMax;
	/**
	 * Divisor on the 2048-pixel tile size for minimap tiles: 2048 / 3 gives 682-pixel tiles. It
	 * also divides the scroll range in updatePositionMiniMap.
	 */
	private int dezoomMiniMap;

	/**
	 * Tile grid size of the region drawn last; loadRegion updates it even for a region that is not
	 * current.
	 */
	private int mapNbBlockX = 0;
	private int mapNbBlockY = 0;


	// worldmap (background, buttons)
	private UITable uiMapHeaderBackground;
	private UITable uiMapBackground;
	private UITable uiContainerLoading;
	private UILabel uiLabelLoading;

	private UITable uiContainerCurrentRegionMap;
	private UITable uiCurrentRegionMap;

	private UITable uiContainerWorldMap;
	/**
	 * Set once the world map image has been added, so it is built at most once.
	 */
	private boolean worldMapLoaded;

	private UITable uiContainerContinent;

	private UITable uiContainerClose;
	private UIButton uiButtonClose;

	private UITable uiContainerButtonMap;
	private UITextButton uiButtonWorldMap;
	private UITextButton uiButtonContinentMap;
	private UITextButton uiButtonCurrentRegionMap;

	private Stage stage;

	/**
	 * Only used in the constructor to work out xOffset and yOffset.
	 */
	private int x;
	private int y;

	/**
	 * Distance from the right and top screen edges to the minimap anchor, taken at construction,
	 * so after a resize the minimap keeps the same distance from those edges.
	 */
	private int xOffset;
	private int yOffset;

	/**
	 * 0 means no region is current yet; the continent and current-region buttons do nothing until
	 * this is set.
	 */
	private int idCurrentRegion;

	/**
	 * Region whose tiles were last queued by loadRegionAsync; drawRegionAsync reads it when the
	 * tiles arrive.
	 */
	private int idClickedRegion;

	/**
	 * Scales the minimap and close buttons: 2 on mobile builds, 1 otherwise.
	 */
	private float ratioUI;

	/**
	 * Edge length in pixels of one region-map block, passed to GameRegionMap. With 1024, coeff =
	 * 2048 / 1024 = 2, so the world span is divided by 4 * 2 = 8 in the coordinate formulas.
	 */
	private int sizeMap;
	private int coeff;

	private GameRegionMap gameRegionMap;
	private GameContinentMap gameContinentMap;

	/**
	 * The stage draws actors in the order they are added, so these calls set the stacking: minimap
	 * tiles first, then the minimap frame, the minimap button, the window background with the
	 * cursor, the map containers and buttons, the close button, and finally the loading label on
	 * top. None of these tables is positioned here; updatePositionResize has to be called to place
	 * them.
	 */
	public GameMiniMap(Stage parentStage, int x, int y)
	{
		this.stage = parentStage;
		this.x = x;
		this.y = y;

		this.xOffset = Gdx.graphics.getWidth() - x;
		this.yOffset = Gdx.graphics.getHeight() - y;
		this.widthMiniMap = 221;
		this.heightMiniMap = 228;
		this.dezoomMiniMap = 3;
		this.idCurrentRegion = 0;
		this.idClickedRegion = 0;

		this.sizeMap = 1024;

		coeff = 2048 / sizeMap;

		if (Configuration.isMobile)
		{
			this.ratioUI = 2.0f;
		}
		else
		{
			this.ratioUI = 1.0f;
		}
		this.addMiniMap();
		this.addMinimapBackground();
		this.addMiniMapButton();
		this.addWorldMapBackground();
		this.addWorldMap();
		this.addButtonClose();

		// The loading label starts hidden. loadRegionFromContinent shows it, and the draw methods
		// hide it again once the tiles are on screen.
		uiContainerLoading = new UITable(1);
		uiLabelLoading = new UILabel(LanguageManager.getTranslation("worldmap_hmi_loading"), UILabel.Size.TITLE);
		uiContainerLoading.addElement(uiLabelLoading.getLabel(), Gdx.graphics.getWidth() * .7f, 50);
		uiContainerLoading.getTable().setVisible(false);
		parentStage.addActor(uiContainerLoading.getTable());
	}

	private void setVisibleLoading(boolean visibleLoading)
	{
		uiContainerLoading.getTable().setVisible(visibleLoading);
	}

	private void addMinimapBackground()
	{
		this.uiMiniMapBackground = new UITable(1);
		UIImage mapBackground = new UIImage(UIImageManager.uiTextureMiniMapBackground);
		// The frame is 16 pixels wider and 10 pixels taller than the 221x228 viewport, giving a
		// 237x238 image.
		uiMiniMapBackground.addElement(mapBackground.getImage(), (this.widthMiniMap + 16), (this.heightMiniMap + 10));

		this.stage.addActor(uiMiniMapBackground.getTable());
	}

	private void addMiniMap()
	{
		this.uiContainerMiniMap = new UITable(1);
		this.stage.addActor(uiContainerMiniMap.getTable());
	}

	private void addMiniMapButton()
	{
		this.uiContainerButton = new UITable(1);
		this.uiButton = new UIButton(UIImageManager.uiTextureMiniMapButton, UIImageManager.uiTextureMiniMapButton);
		// 36 pixels on desktop and 72 on mobile; updatePositionResize uses the same 36 * ratioUI
		// to centre it.
		uiContainerButton.addElement(uiButton.getButton(), (this.ratioUI * 36), (this.ratioUI * 36));
		uiButton.getButton().addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				super.clicked(event, x, y);
				// setVisible(true) shows all three map containers at once, so the next two lines
				// hide the world and continent views and leave the current-region view showing.
				GameMiniMap.this.setVisible(true);
				GameMiniMap.this.uiContainerWorldMap.getTable().setVisible(false);
				GameMiniMap.this.uiContainerContinent.getTable().setVisible(false);
				GameMiniMap.this.uiContainerCurrentRegionMap.getTable().setVisible(true);
			}
		});
		this.stage.addActor(this.uiContainerButton.getTable());
	}

	/**
	 * The window is a 3-column, nine-slice style grid whose total width is 70% of the screen. On a
	 * 1920-pixel screen the header middle is 1344 - 462 = 882 pixels, between two 231-pixel
	 * corners. The body middle is 1344 - 48 = 1296 pixels, between two 24-pixel borders.
	 */
	private void addWorldMapBackground()
	{
		this.uiMapHeaderBackground = new UITable(3);
		this.uiMapBackground = new UITable(3);

		UIImage uiBackgroundTileSetMenuTopLeft = new UIImage(
				UIImageManager.uiTextureBackgroundMenuTopLeftModern2);
		UIImage uiBackgroundTileSetMenuTop = new UIImage(
				UIImageManager.uiTextureBackgroundMenuTopModern2);
		UIImage uiBackgroundTileSetMenuTopRight = new UIImage(
				UIImageManager.uiTextureBackgroundMenuTopRightModern2);
		UIImage uiBackgroundTileSetMenuSubTopLeft = new UIImage(
				UIImageManager.uiTextureBackgroundMenuSubTopLeftModern2);
		UIImage uiBackgroundTileSetMenuSubTop = new UIImage(
				UIImageManager.uiTextureBackgroundMenuSubTopModern2);
		UIImage uiBackgroundTileSetMenuSubTopRight = new UIImage(
				UIImageManager.uiTextureBackgroundMenuSubTopRightModern2);
		UIImage uiBackgroundTileSetMenuLeft = new UIImage(
				UIImageManager.uiTextureBackgroundMenuLeftModern2);
		UIImage uiBackgroundTileSetMenuMiddle = new UIImage(
				UIImageManager.uiTextureBackgroundMenuMiddleModern2);
		UIImage uiBackgroundTileSetMenuRight = new UIImage(
				UIImageManager.uiTextureBackgroundMenuRightModern2);
		UIImage uiBackgroundTileSetMenuBottomLeft = new UIImage(
				UIImageManager.uiTextureBackgroundMenuBottomLeftModern2);
		UIImage uiBackgroundTileSetMenuBottom = new UIImage(
				UIImageManager.uiTextureBackgroundMenuBottomModern2);
		UIImage uiBackgroundTileSetMenuBottomRight = new UIImage(
				UIImageManager.uiTextureBackgroundMenuBottomRightModern2);

		this.uiMapHeaderBackground.addElement(uiBackgroundTileSetMenuTopLeft.getImage(), (231), (17 * 4));
		this.uiMapHeaderBackground.addElement(uiBackgroundTileSetMenuTop.getImage(),
				(Gdx.graphics.getWidth() * .7f) - (231 * 2), (17 * 4));
		this.uiMapHeaderBackground.addElement(uiBackgroundTileSetMenuTopRight.getImage(), (231), (17 * 4));

		this.uiMapBackground.addElement(uiBackgroundTileSetMenuSubTopLeft.getImage(), (24), (17 * 3));
		this.uiMapBackground.addElement(uiBackgroundTileSetMenuSubTop.getImage(),
				(Gdx.graphics.getWidth() * .7f) - (24 * 2), (17 * 3));
		this.uiMapBackground.addElement(uiBackgroundTileSetMenuSubTopRight.getImage(), (24), (17 * 3));

		this.uiMapBackground.addElement(uiBackgroundTileSetMenuLeft.getImage(), (24),
				(Gdx.graphics.getHeight() * .7f));
		this.uiMapBackground.addElement(uiBackgroundTileSetMenuMiddle.getImage(),
				(Gdx.graphics.getWidth() * .7f) - (24 * 2), (Gdx.graphics.getHeight() * .7f));
		this.uiMapBackground.addElement(uiBackgroundTileSetMenuRight.getImage(), (24),
				(Gdx.graphics.getHeight() * .7f));

		this.uiMapBackground.addElement(uiBackgroundTileSetMenuBottomLeft.getImage(), (24), (5 * 4));
		this.uiMapBackground.addElement(uiBackgroundTileSetMenuBottom.getImage(),
				(Gdx.graphics.getWidth() * .7f) - (24 * 2), (5 * 4));
		this.uiMapBackground.addElement(uiBackgroundTileSetMenuBottomRight.getImage(), (24), (5 * 4));

		// The minimap cursor is created here rather than in addMiniMap so that it is added to the
		// stage after the minimap frame and drawn over it.
		this.uiMiniMapCursorPosition = new UIImage(UIImageManager.uiTextureMiniMapSelectorActive);
		this.offsetXCursor = 0;
		this.offsetYCursor = 0;

		this.stage.addActor(uiMapHeaderBackground.getTable());
		this.stage.addActor(uiMapBackground.getTable());
		this.stage.addActor(uiMiniMapCursorPosition.getImage());
	}

	private void addWorldMap()
	{
		this.uiContainerWorldMap = new UITable(1);
		this.uiContainerContinent = new UITable(1);
		this.uiContainerCurrentRegionMap = new UITable(1);
		this.uiCurrentRegionMap = null;

		// Three columns, so the world, continent and region buttons sit on one row, 150x45 each.
		this.uiContainerButtonMap = new UITable(3);
		this.uiButtonWorldMap = new UITextButton(LanguageManager.getTranslation("worldmap_hmi_worldmap"), "button2");
		this.uiButtonContinentMap = new UITextButton(LanguageManager.getTranslation("worldmap_hmi_continent"), "button2");
		this.uiButtonCurrentRegionMap = new UITextButton(LanguageManager.getTranslation("worldmap_hmi_current_region"),
				"button2");

		this.uiContainerButtonMap.addElement(uiButtonWorldMap.getButton(), 150, 45);
		this.uiContainerButtonMap.addElement(uiButtonContinentMap.getButton(), 150, 45);
		this.uiContainerButtonMap.addElement(uiButtonCurrentRegionMap.getButton(), 150, 45);

		this.addListenerButton();

		this.stage.addActor(uiContainerCurrentRegionMap.getTable());
		this.stage.addActor(uiContainerWorldMap.getTable());
		this.stage.addActor(uiContainerContinent.getTable());
		this.stage.addActor(uiContainerButtonMap.getTable());
	}

	/**
	 * Each button loads or rebuilds its view and then leaves only that container visible. The
	 * continent and current-region buttons do nothing while no region is current.
	 */
	private void addListenerButton()
	{
		this.uiButtonWorldMap.getButton().addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				super.clicked(event, x, y);
				// loadWorldMap may finish later through an asset listener. The container is shown
				// at once and gets its image once the texture is ready.
				GameMiniMap.this.loadWorldMap();
				GameMiniMap.this.uiContainerCurrentRegionMap.getTable().setVisible(false);
				GameMiniMap.this.uiContainerContinent.getTable().setVisible(false);
				GameMiniMap.this.uiContainerWorldMap.getTable().setVisible(true);
			}
		});
		this.uiButtonContinentMap.getButton().addListener(new ClickListener()
		{
			public void clicked(InputEvent event, float x, float y)
			{
				super.clicked(event, x, y);
				if (GameMiniMap.this.idCurrentRegion != 0)
				{
					// The continent is looked up from the current region, and the whole continent
					// view is rebuilt on every click.
					GameMiniMap.this.loadContinent(
							GameLandManager.getLandByRegionId(GameMiniMap.this.idCurrentRegion).getId(),
							GameMiniMap.this.idCurrentRegion);

					GameMiniMap.this.uiContainerCurrentRegionMap.getTable().setVisible(false);
					GameMiniMap.this.uiContainerWorldMap.getTable().setVisible(false);
					GameMiniMap.this.uiContainerContinent.getTable().setVisible(true);
				}
			}
		});
		this.uiButtonCurrentRegionMap.getButton().addListener(new ClickListener()
		{
			public void clicked(InputEvent event, float x, float y)
			{
				super.clicked(event, x, y);
				if (GameMiniMap.this.idCurrentRegion != 0)
				{
					// Rebuilds the region view from tiles that loadCurrentRegionAsync already
					// loaded, so it must not run before those tiles are in Assets.
					GameMiniMap.this.drawCurrentRegionNoMiniMap();
					GameMiniMap.this.uiContainerContinent.getTable().setVisible(false);
					GameMiniMap.this.uiContainerWorldMap.getTable().setVisible(false);
					GameMiniMap.this.uiContainerCurrentRegionMap.getTable().setVisible(true);
				}
			}
		});
	}

	/**
	 * Meant to be called with a region picked on the continent view; a region id of 0 is ignored.
	 * The current region is redrawn at once from tiles already loaded. Any other region is queued
	 * with loadRegionAsync, and the loading label stays visible until its tiles are drawn.
	 */
	public void loadRegionFromContinent(int idRegion)
	{
		if (idRegion != 0)
		{
			this.uiContainerContinent.getTable().setVisible(false);
			this.uiContainerWorldMap.getTable().setVisible(false);
			this.uiContainerCurrentRegionMap.getTable().setVisible(true);
			setVisibleLoading(true);
			if(idRegion == this.idCurrentRegion)
			{
				drawCurrentRegionNoMiniMap();
			}
			else
			{
				loadRegionAsync(idRegion);
			}
		}
	}

	/**
	 * The close button only hides the window's own parts through setVisible(false); the corner
	 * minimap and its button stay visible.
	 */
	private void addButtonClose()
	{
		this.uiContainerClose = new UITable(1);
		this.uiButtonClose = new UIButton("closemodern1");
		uiContainerClose.addElement(this.uiButtonClose.getButton(),
				(34 * ratioUI), (34 * ratioUI));
		this.uiButtonClose.getButton().addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				super.clicked(event, x, y);
				GameMiniMap.this.setVisible(false);
			}
		});
		this.stage.addActor(uiContainerClose.getTable());
	}

	/**
	 * Takes the player's world position. It scrolls the minimap so the player sits in the middle
	 * of the viewport, moves the cursor image, and moves slot 0, labelled "Me", on the region map.
	 */
	public void updatePositionMiniMap(float x, float y)
	{

		if (uiMiniMapScrollPane != null)
		{

			// Minimap content size in pixels for the current region. Example: a span of 24000
			// gives 24000 / (4 * 2) = 3000 at the region-map scale, then 3000 / 3 = 1000 at the
			// minimap scale.
			float trueWidthMiniMap = ((this.xMax - this.xMin) / (4 * this.coeff)) / this.dezoomMiniMap;
			// Half the viewport (110) is taken off so the player ends up centred. Near the left
			// edge the result is negative, and that negative part is used below.
			float shiftX = MathExode.mapValue(x, this.xMin, this.xMax, 0, trueWidthMiniMap)
					- (this.widthMiniMap / 2);

			float trueHeightMiniMap = ((this.yMax - this.yMin) / (4 * this.coeff)) / this.dezoomMiniMap;
			// Y is measured from the other side of the content, so it is subtracted from the
			// content height before the 114-pixel half viewport is removed.
			float shiftY = (trueHeightMiniMap - MathExode.mapValue(y, this.yMin, this.yMax, 0, trueHeightMiniMap))
					- (this.heightMiniMap / 2);

			uiMiniMapScrollPane.getScrollPane().setScrollX(shiftX);
			uiMiniMapScrollPane.getScrollPane().setScrollY(shiftY);

			// remember the offset to have the cursor follow the map when scrolling
			offsetXCursor = (shiftX < 0) ? shiftX : 0;
			offsetYCursor = (shiftY < 0) ? shiftY : 0;

			// adjust cursor position
			uiMiniMapCursorPosition.getImage().setPosition(
					(Gdx.graphics.getWidth() - this.xOffset + 10) 
					+ (this.widthMiniMap / 2) - 6 
					+ offsetXCursor,
					(Gdx.graphics.getHeight() - this.yOffset - 5) 
					- (this.heightMiniMap / 2) - 6 
					- offsetYCursor);

			// The region map uses a divisor of 2 instead of dezoomMiniMap. This is the same
			// formula as calculateCoord, but it uses the stored current-region bounds.
			float trueWidthMap = ((this.xMax - this.xMin) / (4 * this.coeff)) / 2;
			float trueHeightMap = ((this.yMax - this.yMin) / (4 * this.coeff)) / 2;

			float xInMap = MathExode.mapValue(x, this.xMin, this.xMax, 0, trueWidthMap)
					- (UIImageManager.uiTextureMiniMapSelectorActive.getRegionWidth() / 2);
			// Adds mapNbBlockY * sizeMap - trueHeightMap so the position counts from the top of a
			// grid that is mapNbBlockY * 1024 pixels tall. Example: 2 blocks and a height of 1000
			// give an offset of 1048. Half the selector size is then taken off to centre the
			// marker.
			float yInMap = (MathExode.mapValue(y, this.yMin, this.yMax, 0, trueHeightMap))
					+ ((this.mapNbBlockY * this.sizeMap) - trueHeightMap)
					- (UIImageManager.uiTextureMiniMapSelectorActive.getRegionHeight() / 2);

			if (this.gameRegionMap != null)
			{
				// Slot 0 is for the player; updatePositionGroupMembers starts numbering group
				// members at 1.
				this.gameRegionMap.updatePosition(0, (int) xInMap, (int) yInMap,"Me");
			}
		}
	}


	/**
	 * Shows or hides only the window parts: the three map containers together, the tab buttons,
	 * the close button and the backgrounds. The minimap, its frame, button and cursor, and the
	 * loading label are left alone. Callers that show the window hide two of the three containers
	 * afterwards.
	 */
	public void setVisible(boolean visible)
	{
		this.uiContainerClose.getTable().setVisible(visible);
		this.uiContainerCurrentRegionMap.getTable().setVisible(visible);
		this.uiContainerWorldMap.getTable().setVisible(visible);
		this.uiContainerContinent.getTable().setVisible(visible);
		this.uiContainerButtonMap.getTable().setVisible(visible);
		this.uiMapHeaderBackground.getTable().setVisible(visible);
		this.uiMapBackground.getTable().setVisible(visible);
	}

	/**
	 * Positions every actor from the current screen size. It must run after construction and after
	 * each resize, because no actor is positioned anywhere else. The window is centred and 70% of
	 * the screen in each direction; the header sits 68 pixels above the body.
	 */
	public void updatePositionResize()
	{
		this.uiMiniMapBackground.getTable()
				.setPosition(Gdx.graphics.getWidth() - this.xOffset, Gdx.graphics.getHeight() - this.yOffset);
		// Puts the button 118 pixels right of the minimap anchor, minus half its width, and near
		// the bottom of the frame; the 36 * ratioUI size matches addMiniMapButton.
		this.uiContainerButton.getTable().setPosition((Gdx.graphics.getWidth() - this.xOffset)
				+ (118) - ((36 * ratioUI) / 2),
				(Gdx.graphics.getHeight() - this.yOffset) - 215 + ((36 * ratioUI) / 4));
		// The tile viewport is inset 10 pixels right of and 5 pixels below the frame's anchor; the
		// cursor formula uses the same 10 and 5.
		this.uiContainerMiniMap.getTable().setPosition((Gdx.graphics.getWidth() - this.xOffset) + 10,
				(Gdx.graphics.getHeight() - this.yOffset) - 5);
		this.uiMiniMapCursorPosition.getImage().setPosition(
				(Gdx.graphics.getWidth() - this.xOffset + 10) + (this.widthMiniMap / 2) - 6 + offsetXCursor,
				(Gdx.graphics.getHeight() - this.yOffset - 5) - (this.heightMiniMap / 2) - 6 - offsetYCursor);

		this.uiMapHeaderBackground.getTable()
				.setPosition((Gdx.graphics.getWidth() / 2) - (Gdx.graphics.getWidth() * .7f) / 2,
						(Gdx.graphics.getHeight() / 2) + (Gdx.graphics.getHeight() * .7f) / 2 + (17 * 4));

		this.uiMapBackground.getTable()
				.setPosition((Gdx.graphics.getWidth() / 2) - (Gdx.graphics.getWidth() * .7f) / 2,
						(Gdx.graphics.getHeight() / 2) + (Gdx.graphics.getHeight() * .7f) / 2);

		this.uiContainerLoading.getTable()
						.setPosition(Gdx.graphics.getWidth()/2 - this.uiLabelLoading.getLabel().getPrefWidth()/2,
									Gdx.graphics.getHeight()/2 - this.uiLabelLoading.getLabel().getPrefHeight()/2);

		// The three map containers share one spot. It is inset by half of 25 pixels, matching the
		// 0.7 * width - 25 width given to their scroll panes, and sits 50 pixels below the body's
		// top edge.
		this.uiContainerCurrentRegionMap.getTable()
				.setPosition((Gdx.graphics.getWidth() / 2) - ((Gdx.graphics.getWidth() * .7f) - 25) / 2,
						(Gdx.graphics.getHeight() / 2) + (Gdx.graphics.getHeight() * .7f) / 2 - 50);

		this.uiContainerWorldMap.getTable()
				.setPosition((Gdx.graphics.getWidth() / 2) - ((Gdx.graphics.getWidth() * .7f) - 25) / 2,
						(Gdx.graphics.getHeight() / 2) + (Gdx.graphics.getHeight() * .7f) / 2 - 50);

		this.uiContainerContinent.getTable()
				.setPosition((Gdx.graphics.getWidth() / 2) - ((Gdx.graphics.getWidth() * .7f) - 25) / 2,
						(Gdx.graphics.getHeight() / 2) + (Gdx.graphics.getHeight() * .7f) / 2 - 50);

		// The tab row starts 200 pixels left of the screen centre, at the body's top edge.
		this.uiContainerButtonMap.getTable().setPosition((Gdx.graphics.getWidth() / 2) - 175 - 25,
				(Gdx.graphics.getHeight() / 2) + (Gdx.graphics.getHeight() * .7f) / 2);
		// The close button sits 50 * ratioUI in from the window's right edge and is lifted by half
		// its height within the header.
		this.uiContainerClose.getTable()
				.setPosition((Gdx.graphics.getWidth() / 2) + (Gdx.graphics.getWidth() * .7f) / 2 - (50 * ratioUI),
						(Gdx.graphics.getHeight() / 2) + (Gdx.graphics.getHeight() * .7f) / 2 + (17 * 4) - 37
								+ ((34 * ratioUI) / 2));
	}

	/**
	 * Builds the world map image once. If the texture is not yet in AnimationCache, a listener for
	 * that path finishes the job when Assets reports the file loaded.
	 */
	public void loadWorldMap()
	{
		if (!this.worldMapLoaded)
		{
			final String path = "assets/map/worldmap.png";
			Texture texture = AnimationCache.getTexture(path, AnimationCache.LifeCycleType.ALWAYS);
			if (texture == null)
			{
				Assets.getInstance().addFileLoadedListener(new AssetManagerFileLoadedListener(path)
				{
					@Override
					public void onFileIsLoaded()
					{
						// Each click made before the texture arrives registers another listener,
						// so this check stops a second scroll pane being added when several of
						// them fire.
						if (!GameMiniMap.this.worldMapLoaded)
						{
							finalizeCreation(AnimationCache.getTexture(path, AnimationCache.LifeCycleType.ALWAYS));
						}
					}
				});
			}
			else
			{
				finalizeCreation(texture);
			}
		}
	}

	/**
	 * Scales the image to the window width minus 25 and keeps its aspect ratio. Example: a
	 * 2048x1024 texture on a 1920-pixel screen becomes 1319 x 659.5. A scroll pane the height of
	 * the window body then lets the rest be scrolled.
	 */
	private void finalizeCreation(Texture texture)
	{
		// Linear filtering smooths the texture as it is scaled down to the window width.
		texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		TextureRegion txtWorldMap = new TextureRegion(texture);

		UITable containerImage = new UITable(1);
		UIImage uiImage = new UIImage(txtWorldMap);
		float ratioImage = (float) txtWorldMap.getRegionHeight() / txtWorldMap.getRegionWidth();
		containerImage.addElement(uiImage.getImage(), (Gdx.graphics.getWidth() * .7f) - 25,
				((Gdx.graphics.getWidth() * .7f) - 25) * ratioImage);
		UIScrollPane uiMapScrollPane = new UIScrollPane(this.stage, containerImage.getTable());
		this.uiContainerWorldMap.addElement(uiMapScrollPane.getScrollPane(), (Gdx.graphics.getWidth() * .7f) - 25,
				(Gdx.graphics.getHeight() * .7f));
		this.worldMapLoaded = true;
	}

	/**
	 * Replaces the continent view and the gameContinentMap field on every call. The scroll pane is
	 * only added once GameContinentMap calls onLoaded, so until then the cleared container stays
	 * empty.
	 */
	public void loadContinent(final int idContinent, int idCurrentRegion)
	{
		this.uiContainerContinent.clear();

		final UITable containerImage = new UITable(1);

		this.gameContinentMap = new GameContinentMap(this, idContinent, idCurrentRegion,
				(Gdx.graphics.getWidth() * .7f) - 25, new GameContinentMapCallback()
		{
			@Override
			public void onLoaded(GameContinentMap gameContinentMap)
			{
				containerImage.addElement(gameContinentMap,
						(Gdx.graphics.getWidth() * .7f) - 25,
						((Gdx.graphics.getWidth() * .7f) - 25) * gameContinentMap.getRatio());
				UIScrollPane uiMapScrollPane = new UIScrollPane(GameMiniMap.this.stage, containerImage.getTable());
				GameMiniMap.this.uiContainerContinent.addElement(uiMapScrollPane.getScrollPane(),
						(Gdx.graphics.getWidth() * .7f) - 25,
						(Gdx.graphics.getHeight() * .7f));
			}
		});
	}

	/**
	 * Tile paths queued for a region that is not current; clearLocalCache unloads them before
	 * another region is shown.
	 */
	List<String> pathList = new ArrayList<>();
	/**
	 * Tile paths of the current region, kept apart so that browsing other regions does not unload
	 * the tiles the minimap and drawCurrentRegionNoMiniMap still read.
	 */
	List<String> pathListCurrentRegion = new ArrayList<>();

	private void clearLocalCache()
	{
		for (String path : this.pathList)
		{
			Assets.getInstance().unload(path);
		}
		this.pathList.clear();
	}

	private void clearRegionCache()
	{
		for (String path : this.pathListCurrentRegion)
		{
			Assets.getInstance().unload(path);
		}
		this.pathListCurrentRegion.clear();
	}

	/**
	 * Queues the grid tiles of a region other than the current one and draws them once loaded. If
	 * idRegion equals the current region, no tile is queued, lastImage stays empty and no listener
	 * is registered, so nothing is drawn here; loadRegionFromContinent sends that case to
	 * drawCurrentRegionNoMiniMap instead. A region with no blocks also leaves lastImage empty.
	 */
	public void loadRegionAsync(final int idRegion)
	{
		this.uiContainerCurrentRegionMap.clear();

		// unload the tiles of the previously displayed region
		clearLocalCache();

		// Saved for drawRegionAsync, which runs later from the listener and has no parameter.
		this.idClickedRegion = idRegion;

		int mapNbBlockX = GameLandManager.getRegion(this.idClickedRegion).getMiniMapNbBlockX();
		int mapNbBlockY = GameLandManager.getRegion(this.idClickedRegion).getMiniMapNbBlockY();

		String lastImage = "";

		for (int i = 0; i < mapNbBlockY; i++)
		{
			for (int j = 0; j < mapNbBlockX; j++)
			{
				if (this.idCurrentRegion != idRegion)
				{
					// Tile names are region id, column j, then row i, for example
					// "output/minimap/12-1-0.png" for column 1 of row 0 in region 12.
					final String path = "output/minimap/" + String.valueOf(idRegion) + "-" + j + "-" + i + ".png";
					Assets.getInstance().load(path, Texture.class);
					lastImage = path;
					this.pathList.add(path);
				}
			}
		}


		if (lastImage.length() > 0)
		{
			// Only the last queued path gets a listener. drawRegionAsync then reads every tile
			// with Assets.get, so it relies on the earlier tiles already being loaded by the time
			// the last one is reported.
			Assets.getInstance().addFileLoadedListener(new AssetManagerFileLoadedListener(lastImage)
			{
				@Override
				public void onFileIsLoaded()
				{
					drawRegionAsync();
					loadInterestPointFromAPI(idRegion);
				}
			});
		}

	}

	/**
	 * Builds the region map from the tiles of idClickedRegion, one list per row keyed by row
	 * index, and puts it in the region container. If the clicked region is current, the tiles come
	 * from AnimationCache with the REGION life cycle instead of Assets.
	 */
	public void drawRegionAsync()
	{
		Map<Integer, List<TextureRegion>> map = new HashMap<>();

		int mapNbBlockX = GameLandManager.getRegion(this.idClickedRegion).getMiniMapNbBlockX();
		int mapNbBlockY = GameLandManager.getRegion(this.idClickedRegion).getMiniMapNbBlockY();

		for (int i = 0; i < mapNbBlockY; i++)
		{
			List<TextureRegion> textureRegions = new ArrayList<>();
			for (int j = 0; j < mapNbBlockX; j++)
			{
				TextureRegion txtRegion;

				if (this.idCurrentRegion != this.idClickedRegion)
				{
					txtRegion = new TextureRegion(Assets.getInstance()
							.get("output/minimap/" + String.valueOf(this.idClickedRegion) + "-" + j + "-" + i + ".png",
									Texture.class));
				}
				else
				{
					txtRegion = new TextureRegion(
							AnimationCache.getTexture(
									"output/minimap/" + String.valueOf(this.idCurrentRegion) + "-" + j + "-" + i + ".png",
									AnimationCache.LifeCycleType.REGION));
				}
				textureRegions.add(txtRegion);
			}
			map.put(i, textureRegions);
		}

		// The last argument tells GameRegionMap whether this is the player's own region. The field
		// is replaced, so later position and interest-point updates go to this map.
		gameRegionMap = new GameRegionMap(map,mapNbBlockX,mapNbBlockY,this.sizeMap,this.idCurrentRegion == this.idClickedRegion);
		
		uiMapScrollPane = new UIScrollPane(this.stage, gameRegionMap);
		this.uiContainerCurrentRegionMap.addElement(uiMapScrollPane.getScrollPane(),
				(Gdx.graphics.getWidth()*.7f)-25,Gdx.graphics.getHeight()*.7f);
		
		this.setVisibleLoading(false);
	}

	/**
	 * Makes idRegion the current region: it unloads both tile lists, copies the region's bounds
	 * and block counts into the fields used by updatePositionMiniMap, and queues every tile.
	 * drawCurrentRegionAsync runs once the last one loads. The continent map, if one exists, is
	 * told about the change at once, before the tiles arrive.
	 */
	public void loadCurrentRegionAsync(int idRegion)
	{
		this.uiContainerCurrentRegionMap.clear();

		// unload the tiles of the previously displayed regions
		clearLocalCache();
		clearRegionCache();

		this.idCurrentRegion = idRegion;

		int coeff = 2;

		this.xMin = GameLandManager.getRegion(idRegion).getxMinMiniMap();
		this.yMin = GameLandManager.getRegion(idRegion).getyMinMiniMap();
		this.xMax = GameLandManager.getRegion(idRegion).getxMaxMiniMap();
		this.yMax = GameLandManager.getRegion(idRegion).getyMaxMiniMap();
		this.mapNbBlockX = GameLandManager.getRegion(idRegion).getMiniMapNbBlockX();
		this.mapNbBlockY = GameLandManager.getRegion(idRegion).getMiniMapNbBlockY();

		String lastImage = "";

		for (int i = 0; i < this.mapNbBlockY; i++)
		{
			for (int j = 0; j < this.mapNbBlockX; j++)
			{
				final String path = "output/minimap/" + String.valueOf(idRegion) + "-" + j + "-" + i + ".png";
				Assets.getInstance().load(path, Texture.class);
				lastImage = path;
				// Kept in pathListCurrentRegion so that clearLocalCache, which runs whenever
				// another region is browsed, leaves these tiles loaded.
				this.pathListCurrentRegion.add(path);
			}
		}

		if (lastImage.length() > 0)
		{
			Assets.getInstance().addFileLoadedListener(new AssetManagerFileLoadedListener(lastImage)
			{
				@Override
				public void onFileIsLoaded()
				{
					drawCurrentRegionAsync();
				}
			});
		}

		if(this.gameContinentMap != null)
		{
			this.gameContinentMap.setCurrentRegion(this.idCurrentRegion);
		}
	}
	
	/**
	 * Sends a GET with the session username and token as form content, then turns each returned
	 * InterestPoint into a cursor on the region map. The response is read on the network thread.
	 * Only the finished list is handed to gameRegionMap on the render thread, and it goes to
	 * whichever map is current when that runnable runs.
	 */
	private void loadInterestPointFromAPI(final int idRegion)
	{
		// Create the request
		HttpRequestBuilder builder = new HttpRequestBuilder();
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("username", ClientSessionData.getInstance().getUsername());
		parameters.put("token", ClientSessionData.getInstance().getToken());
		Net.HttpRequest request = builder.newRequest().method("GET").url(Configuration.apiServerAddress + "/interests/region/" + String.valueOf(idRegion))
				.content(HttpParametersUtils.convertHttpParameters(parameters)).build();
		
		// Created per call, so responses from different regions never share a buffer.
		final ByteArrayOutputStream os = new ByteArrayOutputStream();

		// Send the Request
		
		Gdx.net.sendHttpRequest(request, new Net.HttpResponseListener()
		{
			@Override
			public void handleHttpResponse(Net.HttpResponse httpResponse)
			{
				InputStream is = httpResponse.getResultAsStream();
				byte[] bytes = new byte[1024];
				int count = -1;
				try
				{
					// Copies the body in 1024-byte chunks until read returns -1.
					while ((count = is.read(bytes, 0, bytes.length)) != -1)
					{
						os.write(bytes, 0, count);
					}
					is.close();

					// In case of success retrieve the data (JSON Format)
					try
					{
						String result = os.toString("UTF-8");

						// Deserialize from JSON
						Json json = new Json();
						InterestPoint[] interestPoints = json.fromJson(InterestPoint[].class, result);
						
						final List<GameRegionMapCursor> cursors = new LinkedList<>();
						for(InterestPoint point: interestPoints)
						{
							// Points that MapScreen cannot place return null and are skipped. The
							// rest go through calculateCoord for the requested region, not for the
							// current one.
							Vector2 coords = MapScreen.getFalseSingletonInstance().getCoordinatesForInterestPointMinimap(point);
							if(coords!=null)
							{
								Vector2 coordPos = GameMiniMap.this.calculateCoord(idRegion,coords.x,coords.y);
								GameRegionMapCursor cursor = new GameRegionMapCursor();
								cursor.setPosition(coordPos.x,coordPos.y);
								cursor.setVisible(true);
								// The point's comment text is shown as the cursor's label.
								cursor.setCharacterName(point.getComment());
								cursors.add(cursor);
							}
						}
						
						// Cursors are built on the network thread, but they are only attached to
						// the map here on the render thread.
						Gdx.app.postRunnable(new Runnable()
						{
							public void run()
							{
								if(GameMiniMap.this.gameRegionMap!=null)
								{
									gameRegionMap.setInterestPoints(cursors);
								}
							}
						});
					}
					catch (Exception e)
					{
						// Any failure while decoding or placing the points ends here, so no cursor
						// is added for that response.
						HorodatedTrace.print("Failed to deserialize InterestPoints from JSON.");
						e.printStackTrace();
					}
				}
				catch (IOException e)
				{
					HorodatedTrace.print("API call failed");
				}
				finally
				{
					// Runs after the close above as well; closeQuietly only makes sure the stream
					// is closed when reading fails.
					StreamUtils.closeQuietly(is);
				}
			}

			@Override
			public void failed(final Throwable t)
			{
				// Failures are logged on the render thread; cancellation, below, is logged
				// straight from the calling thread.
				Gdx.app.postRunnable(new Runnable()
				{
					public void run()
					{
						HorodatedTrace.print("API call failed" + t.getMessage());
					}
				});
			}

			@Override
			public void cancelled()
			{
				HorodatedTrace.print("API call cancelled");
			}
		});
	}


	/**
	 * Runs when the current region's last tile is loaded. It builds both the large region map and
	 * the minimap from the same TextureRegions, then requests interest points and hides the
	 * loading label. Each minimap tile is 2048 / 3 = 682 pixels square, and the minimap table has
	 * mapNbBlockX columns, so each row's tiles wrap into one row of the grid.
	 */
	public void drawCurrentRegionAsync()
	{
		int tilesetMiniMapSize = 2048;
		this.mapNbBlockX = GameLandManager.getRegion(this.idCurrentRegion).getMiniMapNbBlockX();
		this.mapNbBlockY = GameLandManager.getRegion(this.idCurrentRegion).getMiniMapNbBlockY();

		Map<Integer, List<TextureRegion>> map = new HashMap<>();

		for (int i = 0; i < this.mapNbBlockY; i++)
		{
			List<TextureRegion> textureRegions = new ArrayList<>();
			for (int j = 0; j < this.mapNbBlockX; j++)
			{
				TextureRegion txtRegion = new TextureRegion(Assets.getInstance()
						.get("output/minimap/" + String.valueOf(this.idCurrentRegion) + "-" + j + "-" + i + ".png",
								Texture.class));
				textureRegions.add(txtRegion);
			}
			map.put(i, textureRegions);
		}
		UITable uiMiniMap = new UITable(this.mapNbBlockX);
		this.uiContainerMiniMap.clear();

		for (Map.Entry<Integer, List<TextureRegion>> entry : map.entrySet())
		{
			for (TextureRegion textureRegion : entry.getValue())
			{
				// Sets linear filtering on the shared Texture, which also affects the large region
				// map that draws the same textures.
				textureRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

				UIImage miniMapImage = new UIImage(textureRegion);
				uiMiniMap.addElement(miniMapImage.getImage(), tilesetMiniMapSize / this.dezoomMiniMap,
						tilesetMiniMapSize / this.dezoomMiniMap);
			}
		}
		
		// Passing true marks this as the player's own region.
		gameRegionMap = new GameRegionMap(map,mapNbBlockX,mapNbBlockY,this.sizeMap,true);

		this.uiMapScrollPane = new UIScrollPane(this.stage, gameRegionMap);
		this.uiContainerCurrentRegionMap.addElement(uiMapScrollPane.getScrollPane(), 
				(Gdx.graphics.getWidth()*.7f)-25,Gdx.graphics.getHeight()*.7f);

		// From here on uiMiniMapScrollPane is non-null, so updatePositionMiniMap starts scrolling
		// the minimap.
		this.uiMiniMapScrollPane = new UIScrollPane(this.stage, uiMiniMap.getTable());
		this.uiContainerMiniMap.addElement(this.uiMiniMapScrollPane.getScrollPane(), this.widthMiniMap,
				this.heightMiniMap);
		this.loadInterestPointFromAPI(idCurrentRegion);
		this.setVisibleLoading(false);
	}

	/**
	 * Rebuilds only the large region map for the current region, reading its tiles with
	 * Assets.get. It therefore expects loadCurrentRegionAsync to have loaded them and leaves the
	 * minimap as it is. The bounds are copied again because nothing between the two calls restores
	 * them.
	 */
	public void drawCurrentRegionNoMiniMap()
	{
		this.uiContainerCurrentRegionMap.clear();
		
		this.xMin = GameLandManager.getRegion(this.idCurrentRegion).getxMinMiniMap();
		this.yMin = GameLandManager.getRegion(this.idCurrentRegion).getyMinMiniMap();
		this.xMax = GameLandManager.getRegion(this.idCurrentRegion).getxMaxMiniMap();
		this.yMax = GameLandManager.getRegion(this.idCurrentRegion).getyMaxMiniMap();
		this.mapNbBlockX = GameLandManager.getRegion(this.idCurrentRegion).getMiniMapNbBlockX();
		this.mapNbBlockY = GameLandManager.getRegion(this.idCurrentRegion).getMiniMapNbBlockY();

		Map<Integer, List<TextureRegion>> map = new HashMap<>();

		for (int i = 0; i < this.mapNbBlockY; i++)
		{
			List<TextureRegion> textureRegions = new ArrayList<>();

			for (int j = 0; j < this.mapNbBlockX; j++)
			{
				TextureRegion txtRegion = new TextureRegion(Assets.getInstance()
						.get("output/minimap/" + String.valueOf(this.idCurrentRegion) + "-" + j + "-" + i + ".png",
								Texture.class));
				textureRegions.add(txtRegion);
			}
			map.put(i, textureRegions);
		}

		gameRegionMap = new GameRegionMap(map, mapNbBlockX, mapNbBlockY, this.sizeMap, true);

		this.uiMapScrollPane = new UIScrollPane(this.stage, gameRegionMap);
		this.uiContainerCurrentRegionMap.addElement(uiMapScrollPane.getScrollPane(),
				(Gdx.graphics.getWidth() * .7f) - 25, Gdx.graphics.getHeight() * .7f);

		this.loadInterestPointFromAPI(this.idCurrentRegion);
		this.setVisibleLoading(false);
	}
	
	/**
	 * Synchronous variant that reads every tile at once, so the tiles must already be loaded. With
	 * miniMapToLoad the region becomes current, its bounds are stored and the minimap is rebuilt.
	 * Without it only the large map changes, and the bounds and current id stay as they were.
	 */
	public void loadRegion(int idRegion, boolean miniMapToLoad)
	{
		this.uiContainerCurrentRegionMap.clear();

		// unload the tiles of the previously displayed region
		clearLocalCache();

		int tilesetMiniMapSize = 2048;

		if (miniMapToLoad)
		{
			this.idCurrentRegion = idRegion;
			this.xMin = GameLandManager.getRegion(idRegion).getxMinMiniMap();
			this.yMin = GameLandManager.getRegion(idRegion).getyMinMiniMap();
			this.xMax = GameLandManager.getRegion(idRegion).getxMaxMiniMap();
			this.yMax = GameLandManager.getRegion(idRegion).getyMaxMiniMap();
		}
		this.mapNbBlockX = GameLandManager.getRegion(idRegion).getMiniMapNbBlockX();
		this.mapNbBlockY = GameLandManager.getRegion(idRegion).getMiniMapNbBlockY();

		Map<Integer, List<TextureRegion>> map = new HashMap<>();

		for (int i = 0; i < this.mapNbBlockY; i++)
		{
			List<TextureRegion> textureRegions = new ArrayList<>();

			for (int j = 0; j < this.mapNbBlockX; j++)
			{

				TextureRegion txtRegion;
				// Tiles of the current region come from AnimationCache with the REGION life cycle;
				// any other region's tiles come from Assets.
				if (this.idCurrentRegion != idRegion)
				{
					txtRegion = new TextureRegion(Assets.getInstance()
							.get("output/minimap/" + String.valueOf(idRegion) + "-" + j + "-" + i + ".png",
									Texture.class));
				}
				else
				{
					txtRegion = new TextureRegion(
							AnimationCache.getTexture(
									"output/minimap/" + String.valueOf(idRegion) + "-" + j + "-" + i + ".png",
									AnimationCache.LifeCycleType.REGION));
				}

				textureRegions.add(txtRegion);
			}
			map.put(i, textureRegions);
		}

		UITable uiMiniMap = new UITable(this.mapNbBlockX);
		if (miniMapToLoad)
		{
			this.uiContainerMiniMap.clear();
		}
		// Unlike the async paths this uses a plain table of images, not a GameRegionMap, so
		// gameRegionMap is left as it was.
		this.uiCurrentRegionMap = new UITable(this.mapNbBlockX);

		for (Map.Entry<Integer, List<TextureRegion>> entry : map.entrySet())
		{
			for (TextureRegion textureRegion : entry.getValue())
			{
				// flip changes the shared TextureRegion, so the large map and minimap images made
				// from it below are both flipped vertically.
				textureRegion.flip(false, true);
				UIImage mapImage = new UIImage(textureRegion);
				// Large-map tiles are 512 pixels square here, compared with the 682-pixel minimap
				// tiles.
				this.uiCurrentRegionMap.addElement(mapImage.getImage(), 512, 512);

				if (miniMapToLoad)
				{
					UIImage miniMapImage = new UIImage(textureRegion);
					uiMiniMap.addElement(miniMapImage.getImage(), tilesetMiniMapSize / this.dezoomMiniMap,
							tilesetMiniMapSize / this.dezoomMiniMap);
				}
			}
		}

		this.uiMapScrollPane = new UIScrollPane(this.stage, this.uiCurrentRegionMap.getTable());
		this.uiContainerCurrentRegionMap.addElement(this.uiMapScrollPane.getScrollPane(),
				(Gdx.graphics.getWidth() * .7f) - 25, Gdx.graphics.getHeight() * .7f);

		if (miniMapToLoad)
		{
			this.uiMiniMapScrollPane = new UIScrollPane(this.stage, uiMiniMap.getTable());
			this.uiContainerMiniMap.addElement(this.uiMiniMapScrollPane.getScrollPane(), this.widthMiniMap,
					this.heightMiniMap);
		}
	}
	
	/**
	 * Slot 0 belongs to the player, so members take slots 1, 2 and so on in the map's key order.
	 * Afterwards the slots from the next free one up to 6 are cleared on both maps. Example: two
	 * members fill slots 1 and 2 and clear 3 to 6. With more than six members the higher slots are
	 * updated but never cleared.
	 */
	public void updatePositionGroupMembers(Map<Integer,CharacterAnim> groupMembers)
	{		
		int i = 1;
		for(Integer id : groupMembers.keySet())
		{
			CharacterAnim c = groupMembers.get(id);
			
			// update position on continent map
			if(this.gameContinentMap != null)
			{
				// The continent map is updated by region id even when the member's position is not
				// correct; only the region map checks isPositionCorrect.
				this.gameContinentMap.updatePosition(i,c.getRegionId(),c.getCharacterName());
			}
			// Update position on region map
			if(this.gameRegionMap != null && c.isPositionCorrect())
			{
				Vector2 coords = MapScreen.getFalseSingletonInstance().getCoordinateForMrMeuMinimap(c);
				if(coords!=null)
				{
					// Converted with the current region's bounds, so a member standing in another
					// region gets a position worked out against this region's bounds.
					Vector2 coordPos = this.calculateCoord(idCurrentRegion,coords.x,coords.y);
					this.gameRegionMap.updatePosition(i,coordPos.x,coordPos.y,c.getCharacterName());
				}
			}
			
			i++;
		}
		
		for(int j = i;j<7;j++)
		{
			// hide position on region map and continent map
			if(this.gameRegionMap != null)
			{
				this.gameRegionMap.clearPosition(j);
			}
			if(this.gameContinentMap != null)
			{
				this.gameContinentMap.clearPosition(j);
			}
		}
	}
	
	
	/**
	 * Converts a position in the given region into pixel coordinates on the region map.
	 */
	public Vector2 calculateCoord(int regionId, float xPos, float yPos)
	{
		// Reads this region's own bounds rather than the stored fields, so it works for regions
		// that are not current. Example: a span of 16000 gives 16000 / 8 / 2 = 1000 pixels of
		// width; with 2 blocks and a height of 1000, y is lifted by 2048 - 1000 = 1048. Half the
		// selector size is then taken off both values so the marker centres on the point.
		float xMin = GameLandManager.getRegion(regionId).getxMinMiniMap();
		float yMin = GameLandManager.getRegion(regionId).getyMinMiniMap();
		float xMax = GameLandManager.getRegion(regionId).getxMaxMiniMap();
		float yMax = GameLandManager.getRegion(regionId).getyMaxMiniMap();
		float mapNbBlockY = GameLandManager.getRegion(regionId).getMiniMapNbBlockY();
		
		float trueWidthMap = ((xMax - xMin) / (4 * this.coeff)) / 2;
		float trueHeightMap = ((yMax - yMin) / (4 * this.coeff)) / 2;

		float xInMap = MathExode.mapValue(xPos, xMin, xMax, 0, trueWidthMap)
				- (UIImageManager.uiTextureMiniMapSelectorActive.getRegionWidth() / 2);
		float yInMap = (MathExode.mapValue(yPos, yMin, yMax, 0, trueHeightMap))
				+ ((mapNbBlockY * this.sizeMap) - trueHeightMap)
				- (UIImageManager.uiTextureMiniMapSelectorActive.getRegionHeight() / 2);

		Vector2 coordPos = new Vector2(xInMap, yInMap);
		return coordPos;
	}
}
