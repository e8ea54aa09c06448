/*
 * Builds a settings window on a scene2d stage. The window has a framed background, a column of
 * section buttons (graphics, sound, main menu, quit), a close button and two sub menus of setting
 * items. Sound callbacks change volume and mute live through the audio managers and are written to
 * preferences only when the sound save item is pressed. Graphic callbacks write and flush
 * preferences on every change, and some also update Configuration. Both sub menus must exist
 * before buildMenuContainer places them on the stage, and callers show or hide the window with
 * setVisible and center it with updatePosition.
 */
package com.jalsavel.game.client.hmi.components.GameSettings;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.soltedor.clientside.interfaceui.UIButton;
import com.soltedor.clientside.interfaceui.UIImage;
import com.soltedor.clientside.interfaceui.UIImageManager;
import com.soltedor.clientside.interfaceui.UITable;
import com.soltedor.clientside.interfaceui.UITextButton;
import com.soltedor.clientside.sound.MusicManager;
import com.soltedor.clientside.sound.SoundEffectManager;
import com.soltedor.shared.utils.HorodatedTrace;
import com.jalsavel.game.client.config.Configuration;
import com.jalsavel.game.client.lang.LanguageManager;
import com.jalsavel.game.client.network.LinkToServer;
import com.jalsavel.game.client.screen.LoadingScreen;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class GameSettingMenu
{
	private UITable uiBackgroundPanel;
	private UITable uiBackgroundHeaderPanel;
	private UITable uiContainerClose;
	private UIButton uiButtonClose;
	
	private UITable uiContainerMenu;
	
	private UITable uiContainerSound;
	private UITable uiContainerGraphic;
	
	private UITextButton uiTextButtonSound;
	private UITextButton uiTextButtonGraphic;
	private UITextButton uiTextButtonReturnMenu;
	private UITextButton uiTextButtonQuit;

	
	/**
	 * Receives every table built here as an actor; scene2d draws actors in the order they were
	 * added, so later tables render on top.
	 */
	private Stage stage;
	
	private int width;
	private int height;
	private int x;
	private int y;
	
	private Map<String,UITextButton> uiTextButtonMap;

	/**
	 * Holds the last value passed to setVisible and starts false.
	 */
	private boolean isVisible;
	
	private List<GameSettingItem> gameSettingItemsSound;
	private List<GameSettingItem> gameSettingItemsGraphic;
	
	private GameSettingSubMenu gameSettingSubMenuSound;
	private GameSettingSubMenu gameSettingSubMenuGraphic;

	public GameSettingMenu(Stage stage,int width, int height) 
	{
		this.stage = stage;
		this.width = width;
		this.height = height;
		x=0;
		y=0;
		uiTextButtonMap = new HashMap<String, UITextButton>();
		isVisible = false;
		// The background goes on the stage first so that the menu, sub menus and close button
		// added later draw over it.
		addBackground();

		// Both sub menus must be built before buildMenuContainer, which wraps
		// gameSettingSubMenuSound and gameSettingSubMenuGraphic in tables; swapping these calls
		// would hand it null fields.
		buildSettingsSoundContent();
		buildSettingsGraphicContent();
		
		buildMenuContainer();
		// The close button is added last, so it sits above every other table of this window.
		addButtonClose();
		
	}
	
	public void addBackground()
	{
		uiBackgroundPanel = new UITable(3, width, height);
		uiBackgroundHeaderPanel = new UITable(3, width, height);
		
		UIImage uiBackgroundMenuTopLeft = new UIImage(UIImageManager.uiTextureBackgroundMenuTopLeftModern2);
		UIImage uiBackgroundMenuTop = new UIImage(UIImageManager.uiTextureBackgroundMenuTopModern2);
		UIImage uiBackgroundMenuTopRight = new UIImage(UIImageManager.uiTextureBackgroundMenuTopRightModern2);
		
		UIImage uiBackgroundMenuLeft = new UIImage(UIImageManager.uiTextureBackgroundMenuLeftModern2);
		UIImage uiBackgroundMenuMiddle = new UIImage(UIImageManager.uiTextureBackgroundMenuMiddleModern2);
		UIImage uiBackgroundMenuRight = new UIImage(UIImageManager.uiTextureBackgroundMenuRightModern2);
		
		UIImage uiBackgroundMenuBottomLeft = new UIImage(UIImageManager.uiTextureBackgroundMenuBottomLeftModern2);
		UIImage uiBackgroundMenuBottom = new UIImage(UIImageManager.uiTextureBackgroundMenuBottomModern2);
		UIImage uiBackgroundMenuBottomRight = new UIImage(UIImageManager.uiTextureBackgroundMenuBottomRightModern2);
		
		// The header widths add up to 231+width+231 and the body widths to 24+(width+414)+24, so
		// both rows are width+462 wide; with width 400 that is 862.
		uiBackgroundHeaderPanel.addElement(uiBackgroundMenuTopLeft.getImage(), 231, 68);
		uiBackgroundHeaderPanel.addElement(uiBackgroundMenuTop.getImage(), width, 68);
		uiBackgroundHeaderPanel.addElement(uiBackgroundMenuTopRight.getImage(), 231, 68);
		
		uiBackgroundPanel.addElement(uiBackgroundMenuLeft.getImage(), 24, height);
		uiBackgroundPanel.addElement(uiBackgroundMenuMiddle.getImage(), width+414, height);
		uiBackgroundPanel.addElement(uiBackgroundMenuRight.getImage(), 24, height);
		
		uiBackgroundPanel.addElement(uiBackgroundMenuBottomLeft.getImage(), 24, 20);
		uiBackgroundPanel.addElement(uiBackgroundMenuBottom.getImage(), width+414, 20);
		uiBackgroundPanel.addElement(uiBackgroundMenuBottomRight.getImage(), 24, 20);
		
		// The header is added before the body, so where the two overlap the body draws on top.
		stage.addActor(uiBackgroundHeaderPanel.getTable());
		stage.addActor(uiBackgroundPanel.getTable());
	}
	public void buildSettingsGraphicContent()
	{
		gameSettingItemsGraphic = new LinkedList<GameSettingItem>();
		// One Preferences instance is captured by every graphic callback below, and each of them
		// flushes right after writing.
		final Preferences prefs = Gdx.app.getPreferences("exodepreferences");
		
		
		IGameSettingItemCheckbox iGameSettingItemCheckboxColoration = new IGameSettingItemCheckbox() {
			
			@Override
			public void onChange(boolean value) 
			{
				// The key stores the opposite of the checkbox: checking the box (true) writes
				// noColorisation=false.
				prefs.putBoolean("noColorisation", !value);
				prefs.flush();
			}
		};
		
		
		IGameSettingItemCheckbox iGameSettingItemCheckboxLowResCharacters = new IGameSettingItemCheckbox() {
			
			@Override
			public void onChange(boolean value) 
			{
				// This key is stored inverted like the colorisation one, so a checked box writes
				// lowResolutionCharacters=false.
				prefs.putBoolean("lowResolutionCharacters", !value);
				prefs.flush();
			}
		};

		IGameSettingItemCheckbox iGameSettingItemCheckboxOneMobPerGroup = new IGameSettingItemCheckbox() {
			
			@Override
			public void onChange(boolean value) 
			{
				prefs.putBoolean("displayOneMobPerGroup", value);
				prefs.flush();
				// Configuration is updated as well as the preference, so the new value is seen
				// without a reload.
				Configuration.showOneMobPerGroup = value;
			}
		};
		
		IGameSettingItemCheckbox iGameSettingItemCheckboxAnimateWater = new IGameSettingItemCheckbox() {
			
			@Override
			public void onChange(boolean value) 
			{
				prefs.putBoolean("animateWater", value);
				prefs.flush();
				Configuration.animateWater = value;
			}
		};
		
		IGameSettingItemSlider iGameSettingItemSliderCreatureModeLimit = new IGameSettingItemSlider() {
			
			@Override
			public void onChange(float value) {
				// The float from the slider is cast to int, which truncates toward zero, so 49.0
				// becomes 49.
				int fvalue = (int)value;
				prefs.putInteger("miniatureLimit", fvalue);
				prefs.flush();
				Configuration.miniatureLimit = fvalue;
			}
		};
		
		

		// The initial state is inverted to match the stored key; libGDX getBoolean returns false
		// for a missing key, so this box starts checked.
		final GameSettingItemCheckbox gameSettingItemCheckboxColoration = new GameSettingItemCheckbox(LanguageManager.getTranslation("settings_hmi_character_colorisation"),!prefs.getBoolean("noColorisation"),iGameSettingItemCheckboxColoration);
		final GameSettingItemCheckbox gameSettingItemCheckboxLowResCharacters = new GameSettingItemCheckbox(LanguageManager.getTranslation("settings_hmi_low_res_characters"),!prefs.getBoolean("lowResolutionCharacters"),iGameSettingItemCheckboxLowResCharacters);
		final GameSettingItemCheckbox gameSettingItemCheckboxOneMobPerGroup = new GameSettingItemCheckbox(LanguageManager.getTranslation("settings_hmi_one_mob_per_group"),prefs.getBoolean("displayOneMobPerGroup"),iGameSettingItemCheckboxOneMobPerGroup);
		final GameSettingItemCheckbox gameSettingItemCheckboxAnimateWater = new GameSettingItemCheckbox(LanguageManager.getTranslation("settings_hmi_animate_water"),prefs.getBoolean("animateWater"),iGameSettingItemCheckboxAnimateWater);
		// The slider runs from -1 to 200 in steps of 1 and starts at the stored limit, or at 50
		// when the key is absent.
		final GameSettingItemSlider gameSettingItemSliderMiniatureLimit = new GameSettingItemSlider(LanguageManager.getTranslation("settings_hmi_miniature_limit"),prefs.getInteger("miniatureLimit",50), -1, 200,1,iGameSettingItemSliderCreatureModeLimit);
		
		gameSettingItemsGraphic.add(gameSettingItemCheckboxColoration);
		gameSettingItemsGraphic.add(gameSettingItemCheckboxLowResCharacters);
		gameSettingItemsGraphic.add(gameSettingItemCheckboxOneMobPerGroup);
		gameSettingItemsGraphic.add(gameSettingItemCheckboxAnimateWater);
		gameSettingItemsGraphic.add(gameSettingItemSliderMiniatureLimit);
		
		IGameSettingItemSave iGameSettingItemApply = new IGameSettingItemSave() {
			
			@Override
			public void save() 
			{
				try 
				{
					// Apply disconnects from the game server, then replaces the current screen
					// with a new LoadingScreen; if the disconnect throws, the error is only logged
					// and the screen switch still happens.
					LinkToServer.disconnectFromGameServer();
				} catch (Exception e) {
					HorodatedTrace.print(e.getMessage());
					e.printStackTrace();
				}
				((Game)Gdx.app.getApplicationListener()).setScreen(new LoadingScreen());
				
				
			}
		};
		// The apply item is appended last, so it follows the five graphic settings in the sub
		// menu.
		final GameSettingItemSave gameSettingItemApply = new GameSettingItemSave(LanguageManager.getTranslation("settings_hmi_apply"),iGameSettingItemApply);
		gameSettingItemsGraphic.add(gameSettingItemApply);

		// The sub menu is width+462-16 wide, which is 16 less than the framed background.
		gameSettingSubMenuGraphic = new GameSettingSubMenu(gameSettingItemsGraphic,width+462-16,height);
		
	}
	public void buildSettingsSoundContent()
	{
		gameSettingItemsSound = new LinkedList<GameSettingItem>();
		IGameSettingItemSlider iGameSettingItemSliderMusic = new IGameSettingItemSlider() {
			
			@Override
			public void onChange(float value) 
			{
				// The slider works in 1..100 and the manager takes a fraction, so a slider value
				// of 75 sets a volume of 0.75.
				MusicManager.getInstance().setMusicVolume(value/100.0f);
			}
		};
		
		IGameSettingItemSlider iGameSettingItemSliderSound = new IGameSettingItemSlider() {
			
			@Override
			public void onChange(float value) {
				SoundEffectManager.getInstance().setMusicVolume(value/100.0f);
			}
		};
		
		IGameSettingItemCheckbox iGameSettingItemCheckboxMusic = new IGameSettingItemCheckbox() {
			
			@Override
			public void onChange(boolean value) 
			{
				// Passing true mutes the music, so a checked box means muted.
				MusicManager.getInstance().setMute(value);
			}
		};
		
		IGameSettingItemCheckbox iGameSettingItemCheckboxSound = new IGameSettingItemCheckbox() {
			
			@Override
			public void onChange(boolean value) {
				SoundEffectManager.getInstance().setMute(value);
			}
		};
		
		// The volume fraction is scaled up to slider units, so a stored volume of 0.5 starts the
		// slider at 50; both audio sliders run from 1 to 100 in steps of 1.
		final GameSettingItemSlider gameSettingItemSliderMusic = new GameSettingItemSlider(LanguageManager.getTranslation("settings_hmi_music"),MusicManager.getInstance().getMusicVolume()*100.0f, 1, 100,1,iGameSettingItemSliderMusic);
		final GameSettingItemSlider gameSettingItemSliderSound = new GameSettingItemSlider(LanguageManager.getTranslation("settings_hmi_sound_effects"),SoundEffectManager.getInstance().getMusicVolume()*100.0f, 1, 100,1,iGameSettingItemSliderSound);
		final GameSettingItemCheckbox gameSettingItemCheckboxMusic = new GameSettingItemCheckbox(LanguageManager.getTranslation("settings_hmi_mute_music"),MusicManager.getInstance().isMuted(),iGameSettingItemCheckboxMusic);
		final GameSettingItemCheckbox gameSettingItemCheckboxSound = new GameSettingItemCheckbox(LanguageManager.getTranslation("settings_hmi_mute_sound_effects"),SoundEffectManager.getInstance().isMuted(),iGameSettingItemCheckboxSound);
		
		gameSettingItemsSound.add(gameSettingItemSliderMusic);
		gameSettingItemsSound.add(gameSettingItemCheckboxMusic);
		gameSettingItemsSound.add(gameSettingItemSliderSound);
		gameSettingItemsSound.add(gameSettingItemCheckboxSound);
		
		IGameSettingItemSave iGameSettingItemSave = new IGameSettingItemSave() {
			
			
			
			@Override
			public void save() {
				
				// Slider and mute changes above only affect playback; this save item writes the
				// current slider values back as fractions (for example 80 becomes 0.8) together
				// with both mute flags, then flushes.
				Preferences preferences = Gdx.app.getPreferences("exodepreferences");
				preferences.putFloat("musicVolume", gameSettingItemSliderMusic.getValue()/100.0f);
				preferences.putFloat("soundEffectVolume", gameSettingItemSliderSound.getValue()/100.0f);
				preferences.putBoolean("musicMuted", gameSettingItemCheckboxMusic.getValue());
				preferences.putBoolean("soundEffectMuted", gameSettingItemCheckboxSound.getValue());
				preferences.flush();
				
			}
		};
		
		GameSettingItemSave gameSettingItemSave = new GameSettingItemSave(LanguageManager.getTranslation("settings_hmi_save"),iGameSettingItemSave);
		gameSettingItemsSound.add(gameSettingItemSave);
		
		gameSettingSubMenuSound = new GameSettingSubMenu(gameSettingItemsSound, width+462-16, height);
	}


	public void buildMenuContainer()
	{
		// The menu table gets four buttons, each width+462-200 wide and 75 high.
		uiContainerMenu = new UITable(1);
		
		uiTextButtonGraphic = new UITextButton(LanguageManager.getTranslation("settings_hmi_graphics"),"button2");
		uiTextButtonSound = new UITextButton(LanguageManager.getTranslation("settings_hmi_sound"),"button2");
		uiTextButtonReturnMenu = new UITextButton(LanguageManager.getTranslation("settings_hmi_main_menu"),"button2");
		uiTextButtonQuit = new UITextButton(LanguageManager.getTranslation("settings_hmi_quit"),"button2");
		
		uiContainerMenu.addElement(uiTextButtonGraphic.getButton(),width+462-200,75);
		uiContainerMenu.addElement(uiTextButtonSound.getButton(),width+462-200,75);
		uiContainerMenu.addElement(uiTextButtonReturnMenu.getButton(),width+462-200,75);
		uiContainerMenu.addElement(uiTextButtonQuit.getButton(),width+462-200,75);
		
		// Listeners are attached before the container table is added to the stage.
		addListenerButton();
		
		stage.addActor(uiContainerMenu.getTable());
		
		
		// The sub menu tables are added after the menu table, so they draw above the section
		// buttons.
		uiContainerSound = new UITable(1);
		uiContainerSound.addElement(gameSettingSubMenuSound,width+462-16,height);
		
		uiContainerGraphic = new UITable(1);
		uiContainerGraphic.addElement(gameSettingSubMenuGraphic,width+462-16,height);
		
		stage.addActor(uiContainerSound.getTable());
		stage.addActor(uiContainerGraphic.getTable());
		
	}
	private void addListenerButton()
	{
		// The graphics and sound buttons each show their own sub menu and hide the other, so at
		// most one sub menu is shown at a time.
		uiTextButtonGraphic.getButton().addListener(new ClickListener()
		{
            @Override
            public void clicked(InputEvent event, float x, float y) 
            {
            	super.clicked(event, x, y);
            	gameSettingSubMenuSound.setVisible(false);
            	gameSettingSubMenuGraphic.setVisible(true);
            }
		});

		uiTextButtonSound.getButton().addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				super.clicked(event, x, y);
				gameSettingSubMenuGraphic.setVisible(false);
				gameSettingSubMenuSound.setVisible(true);
			}
		});


		uiTextButtonReturnMenu.getButton().addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				super.clicked(event, x, y);
				// Return to the main menu only disconnects from the game server here; a failure is
				// logged and printed and does not propagate.
				try
				{
					LinkToServer.disconnectFromGameServer();
				}
				catch (Exception e)
				{
					HorodatedTrace.print(e.getMessage());
					e.printStackTrace();
				}
			}
		});

		uiTextButtonQuit.getButton().addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				super.clicked(event, x, y);
				// Quit asks the libGDX application to exit.
				Gdx.app.exit();
			}
		});
		
		
	}
	private void addButtonClose()
	{
		uiContainerClose = new UITable(1);
		uiButtonClose = new UIButton("closemodern1");
		uiContainerClose.addElement(uiButtonClose.getButton(),34,34);
		uiButtonClose.getButton().addListener(new ClickListener()
		{
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // ClickListener has no setVisible, so this call goes to the enclosing menu's
                // setVisible and hides the whole window, sub menus included.
                setVisible(false);
            }
		});
		stage.addActor(uiContainerClose.getTable());
	}
	
	public boolean isVisible() {
		return isVisible;
	}
	public void setVisible(boolean visible) 
	{
		// Showing the window does not show a sub menu, which stays hidden until a section button
		// is clicked; hiding the window always forces both sub menus hidden.
		isVisible = visible;
		uiBackgroundHeaderPanel.getTable().setVisible(visible);
		uiBackgroundPanel.getTable().setVisible(visible);
		uiContainerClose.getTable().setVisible(visible);
		uiContainerMenu.getTable().setVisible(visible);
		if (!isVisible)
		{
			gameSettingSubMenuSound.setVisible(false);
			gameSettingSubMenuGraphic.setVisible(false);
		}
	}
	public void updatePosition()
	{	
		// Positions use integer arithmetic, centering the frame horizontally on the screen width
		// and vertically on the back buffer height. For a 1280x720 screen with width 400 and
		// height 300, x is 640-431=209, the header y is 360+194=554, and the body sits 68 (the
		// header height) lower, at 486.
		uiBackgroundHeaderPanel.getTable().setPosition(Gdx.graphics.getWidth()/2-(width+462)/2, Gdx.graphics.getBackBufferHeight()/2+(height+88)/2);
		uiBackgroundPanel.getTable().setPosition(Gdx.graphics.getWidth()/2-(width+462)/2, Gdx.graphics.getBackBufferHeight()/2+(height+88)/2-(68));
		uiContainerClose.getTable().setPosition(Gdx.graphics.getWidth()/2+(width+462)/2-50, Gdx.graphics.getBackBufferHeight()/2-20+(height+88)/2);
		uiContainerMenu.getTable().setPosition(Gdx.graphics.getWidth()/2-(width+462)/2+100,Gdx.graphics.getBackBufferHeight()/2+(height+88)/2-85);
		uiContainerSound.getTable().setPosition(Gdx.graphics.getWidth()/2-(width+462)/2+8,Gdx.graphics.getBackBufferHeight()/2+(height+88)/2-68);
		uiContainerGraphic.getTable().setPosition(Gdx.graphics.getWidth()/2-(width+462)/2+8,Gdx.graphics.getBackBufferHeight()/2+(height+88)/2-68);
		
		
	}
	
	public void updatePositionResize()
	{
		// Moves only the body panel, placing it at the center of the current graphics size.
		uiBackgroundPanel.getTable().setPosition(Gdx.graphics.getWidth()/2, Gdx.graphics.getHeight()/2);
	}


}
