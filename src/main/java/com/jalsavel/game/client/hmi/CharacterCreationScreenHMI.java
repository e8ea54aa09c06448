/*
 * Builds the character-creation menu as a scene2d Stage: background and logos, an animated
 * character preview, a name field with a create button, a left panel to pick class and gender, and
 * a right panel to pick which part (hair, skin, stuff) to recolor plus a color picker. The
 * constructor builds the widgets in a fixed order, and the choices live in fields that the click
 * listeners share: classId, sexe, typeAppearanceSelected and the three colors. Class or gender
 * clicks rebuild the preview through changePreview, while color picks only recolor the current
 * preview. Widgets get no position when built; updateCoord places them from the current window
 * size. The create button sends a comma-separated request over the game-server TCP link, and the
 * previous button switches back to the selection screen.
 */
package com.jalsavel.game.client.hmi;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.soltedor.clientside.interfaceui.UIButton;
import com.soltedor.clientside.interfaceui.UIImage;
import com.soltedor.clientside.interfaceui.UIImageManager;
import com.soltedor.clientside.interfaceui.UILabel;
import com.soltedor.clientside.interfaceui.UISlider;
import com.soltedor.clientside.interfaceui.UITable;
import com.soltedor.clientside.interfaceui.UITextButton;
import com.soltedor.clientside.interfaceui.UITextField;
import com.soltedor.clientside.spriteanim.CharacterAnim;
import com.soltedor.shared.mapblock.ModelMapBlock;
import com.soltedor.shared.mapblock.worldManagement.WorldManager;
import com.soltedor.shared.utils.HorodatedTrace;
import com.soltedor.shared.utils.network.TcpClient;
import com.jalsavel.game.client.config.Configuration;
import com.jalsavel.game.client.hmi.components.CharacterCreation.GameMenuCharacterAppearanceItem;
import com.jalsavel.game.client.hmi.components.CharacterCreation.GameMenuCharacterCreationCaseItem;
import com.jalsavel.game.client.hmi.components.CharacterCreation.GameMenuCharacterCreationColor;
import com.jalsavel.game.client.hmi.components.CharacterCreation.GameMenuCharacterCreationGray;
import com.jalsavel.game.client.hmi.components.CharacterCreation.GameMenuCharacterPreview;
import com.jalsavel.game.client.lang.LanguageManager;
import com.jalsavel.game.client.network.LinkToServer;
import com.jalsavel.game.client.screen.CharacterCreationScreen;
import com.jalsavel.game.client.screen.CharacterSelectionScreen;
import com.jalsavel.game.common.GlobalParameters;

import java.util.HashMap;
import java.util.Map;

public class CharacterCreationScreenHMI {
    /**
     * Every actor built below ends up on this stage; with a ScreenViewport one world unit is one
     * screen pixel, which the fixed pixel offsets in updateCoord rely on.
     */
    private Stage stage;

    private CharacterCreationScreen parent;
	
	UIImage logo;

	UIImage decoLogo;

	UIImage background;

	UIImage uiBackgroundGlow;

	UITextButton uiCreateButton;

	UITable uiContainerCharacterName;

	UILabel uiCharacterNameLabel;
	UITextField uiCharacterNameInput;

	UITable uiContainerLeftBackground;

	UITable uiContainerLeftContent;

	UITable uiContainerRightBackground;

	UITable uiContainerRightContent;

	GameMenuCharacterAppearanceItem typeHair;

	GameMenuCharacterAppearanceItem typeSkin;

	GameMenuCharacterAppearanceItem typeStuff;

	/**
	 * Chooses which color field the picker writes into. The gray-panel click listener treats any
	 * value other than 0 or 1 as stuff.
	 */
	int typeAppearanceSelected = 0; // 0 = Hair, 1= Skin , 2= Stuff

	UITable colorTable;

	GameMenuCharacterCreationColor gameMenuCharacterCreationColor;

	int classId = 1; // 1 = Warrick, 2 = Wizard
	int sexe = 1; // 1 man, 2 woman

	/**
	 * The three color fields start as copies made in the constructor. A pick replaces them with a
	 * new Color rather than changing them in place.
	 */
	Color colorHair;

	Color colorSkin;

	Color colorStuff;

	GameMenuCharacterPreview gameMenuCharacterPreview;

	UIButton uiPreviousButton;


	/**
	 * Kept only so the previous button can hand the same list back to CharacterSelectionScreen.
	 */
	String characterList;

	
	/**
	 * The animation currently shown; changePreview disposes it before replacing it.
	 */
	CharacterAnim preview;
	
	/**
	 * Order matters here. UIImageManager.load must run before any UI texture is read.
	 * addCharacterPreview must create gameMenuCharacterPreview before changePreview hands it an
	 * animation. Actors added earlier are drawn beneath later ones.
	 */
	public CharacterCreationScreenHMI(CharacterCreationScreen parent, String characterList) {
		this.characterList=characterList;
		stage = new Stage(new ScreenViewport());
		UIImageManager.load();

		this.parent = parent;
		// Copying the library constants keeps the shared Color.WHITE, SALMON and BROWN instances
		// from being touched through these fields.
		colorHair=new Color(Color.WHITE);
		colorSkin=new Color(Color.SALMON);
		colorStuff=new Color(Color.BROWN);
		addLogo();
		addCharacterPreview();
		addCreateButton();
		addLeftPanelBackground();
		addLeftPanelContent();
		addRightPanelBackground();
		addRightPanelContent();
		addPreviousButton();
		changePreview();
	}

	/**
	 * Builds a fresh CharacterAnim at the origin from the current classId, sexe and colors, with
	 * an empty WorldManager (id 0, no blocks). Note the argument order is hair, stuff, skin. The
	 * old animation is disposed first, so only one is held at a time.
	 */
	private void changePreview(){
		if(preview!=null){
			preview.dispose();
		}
		preview=new CharacterAnim(0, 0, 0,0, classId, sexe, colorHair, colorStuff, colorSkin,new WorldManager(0, new HashMap<Integer, Map<Integer, ModelMapBlock>>()));
		gameMenuCharacterPreview.setCharacterToPreview(preview);
	}

	/**
	 * The background is added first so that it is drawn under both logos and every later actor.
	 */
	private void addLogo() {
		logo = new UIImage(Configuration.titleImage);
		decoLogo = new UIImage(Configuration.decoLogo);
		background = new UIImage(Configuration.backgroundImage);

		stage.addActor(background.getImage());
		stage.addActor(decoLogo.getImage());
		stage.addActor(logo.getImage());
	}

	/**
	 * Three identical section images, each 370x231, are stacked in a one-column table. They sit
	 * behind the left content table, which is added to the stage separately and placed by
	 * updateCoord.
	 */
	private void addLeftPanelBackground() {
		uiContainerLeftBackground = new UITable(1);

		UIImage raceBackgroundTitle = new UIImage(UIImageManager.uiTextureCharacterCreationSection);
		UIImage classBackgroundTitle = new UIImage(UIImageManager.uiTextureCharacterCreationSection);
		UIImage genderBackgroundTitle = new UIImage(UIImageManager.uiTextureCharacterCreationSection);

		uiContainerLeftBackground.addElement(raceBackgroundTitle.getImage(), 370, 231);
		uiContainerLeftBackground.addElement(classBackgroundTitle.getImage(), 370, 231);
		uiContainerLeftBackground.addElement(genderBackgroundTitle.getImage(), 370, 231);

		stage.addActor(uiContainerLeftBackground.getTable());
	}

	/**
	 * Each selector pair works the same way: a click sets the shared field, marks its own item
	 * active and the other one inactive, then rebuilds the preview. Clicking an item that is
	 * already active still rebuilds the preview.
	 */
	private void addLeftPanelContent() {
		uiContainerLeftContent = new UITable(1);

		UILabel raceLabelTitle = new UILabel(LanguageManager.getTranslationFor("Nation"));
		raceLabelTitle.setAlignCenter();

		// Maybe delete it
		UITable raceTable = new UITable(4);

		// Only one nation item exists; it starts active and its click only sets it active again,
		// so the request never carries a nation.
		GameMenuCharacterCreationCaseItem iceterItem = new GameMenuCharacterCreationCaseItem();
		iceterItem.setIconObject(UIImageManager.uiTextureCharacterCreationIconIceter);
		iceterItem.setActive(true);
		iceterItem.addListener(new ClickListener(){
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				iceterItem.setActive(true);
			};
		});

		raceTable.addElement(iceterItem, 76, 76);

		UILabel classLabelTitle = new UILabel(LanguageManager.getTranslationFor("Class"));
		classLabelTitle.setAlignCenter();

		UITable classTable = new UITable(4);

		GameMenuCharacterCreationCaseItem iceterWarrickItem = new GameMenuCharacterCreationCaseItem();
		iceterWarrickItem.setIconObject(UIImageManager.uiTextureCharacterCreationIconIceterWarrick);
		iceterWarrickItem.setActive(true);

		GameMenuCharacterCreationCaseItem iceterWizardItem = new GameMenuCharacterCreationCaseItem();
		iceterWizardItem.setIconObject(UIImageManager.uiTextureCharacterCreationIconIceterWizard);

		// Class 1 and class 2 map to the classId sent in the create request and passed to
		// CharacterAnim.
		iceterWarrickItem.addListener(new ClickListener(){
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				classId=1;
				iceterWarrickItem.setActive(true);
				iceterWizardItem.setActive(false);
				changePreview();
			};
		});

		iceterWizardItem.addListener(new ClickListener(){
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				classId=2;
				iceterWizardItem.setActive(true);
				iceterWarrickItem.setActive(false);
				changePreview();
			};
		});

		classTable.addElement(iceterWarrickItem, 76, 76);
		classTable.addElement(iceterWizardItem, 76, 76);

		UILabel genderLabelTitle = new UILabel(LanguageManager.getTranslationFor("Gender"));
		genderLabelTitle.setAlignCenter();

		UITable genderTable = new UITable(2);

		final GameMenuCharacterCreationCaseItem genderMaleItem = new GameMenuCharacterCreationCaseItem();
		genderMaleItem.setIconObject(UIImageManager.uiTextureCharacterCreationIconMale);
		genderMaleItem.setActive(true);

		final GameMenuCharacterCreationCaseItem genderFemaleItem = new GameMenuCharacterCreationCaseItem();
		genderFemaleItem.setIconObject(UIImageManager.uiTextureCharacterCreationIconFemale);

		// Gender 1 and gender 2 set sexe, which feeds the preview and the request in the same way
		// as classId.
		genderMaleItem.addListener(new ClickListener(){
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				sexe = 1;
				genderMaleItem.setActive(true);
				genderFemaleItem.setActive(false);
				changePreview();
			};
		});

		genderFemaleItem.addListener(new ClickListener(){
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				sexe = 2;
				genderFemaleItem.setActive(true);
				genderMaleItem.setActive(false);
				changePreview();
			};
		});

		genderTable.addElement(genderMaleItem, 76, 76);
		genderTable.addElement(genderFemaleItem, 76, 76);

		uiContainerLeftContent.addElement(raceLabelTitle.getLabel(), 370, 40);
		uiContainerLeftContent.addElement(raceTable.getTable(), 370, 165, 25, 0, 0, 0);

		uiContainerLeftContent.addElement(classLabelTitle.getLabel(), 370, 40);
		uiContainerLeftContent.addElement(classTable.getTable(), 370, 165, 25, 0, 0, 0);  

		uiContainerLeftContent.addElement(genderLabelTitle.getLabel(), 370, 40);
		uiContainerLeftContent.addElement(genderTable.getTable(), 370, 120, 25, 0, 0, 0);  

		stage.addActor(uiContainerLeftContent.getTable());

	}

	/**
	 * The 370x325 section image lies behind the appearance list, and the 91-pixel title image lies
	 * beneath the color area.
	 */
	private void addRightPanelBackground() {
		uiContainerRightBackground = new UITable(1);

		UIImage appearanceBackgroundTitle = new UIImage(UIImageManager.uiTextureCharacterCreationSection);
		UIImage skinBackgroundTitle = new UIImage(UIImageManager.uiTextureCharacterCreationSkinTitle);

		uiContainerRightBackground.addElement(appearanceBackgroundTitle.getImage(), 370, 325);
		uiContainerRightBackground.addElement(skinBackgroundTitle.getImage(), 370, 91);

		stage.addActor(uiContainerRightBackground.getTable());
	}

	
	
	/**
	 * addColor must run before colorTable is added below, because it is what creates colorTable
	 * and the color swatch. The swatch is added straight to the stage rather than to a table, so
	 * updateCoord places it on its own.
	 */
	private void addRightPanelContent() {
		uiContainerRightContent = new UITable(1);

		// Appearance Panel
		UILabel appearanceLabelTitle = new UILabel(LanguageManager.getTranslationFor("Appearance"));
		appearanceLabelTitle.setAlignCenter();

		UITable appearanceTable = new UITable(1);

		// Hair starts active to match typeAppearanceSelected's initial value of 0.
		typeHair   = new GameMenuCharacterAppearanceItem(LanguageManager.getTranslationFor("Hair"), 370,51);
		typeHair.setActive(true);
		appearanceTable.addElement(typeHair, 370, 51, 15, 0, 0, 0); 


		typeSkin = new GameMenuCharacterAppearanceItem(LanguageManager.getTranslationFor("Skin"), 370,51);
		appearanceTable.addElement(typeSkin, 370, 51, 15, 0, 0, 0); 

		typeStuff =new GameMenuCharacterAppearanceItem(LanguageManager.getTranslationFor("Stuff"), 370,51);
		appearanceTable.addElement(typeStuff, 370, 51, 15, 0, 0, 0); 

		addListenerAppearance();

		// Color Panel
		UILabel colorLabelTitle = new UILabel(LanguageManager.getTranslationFor("Color"));
		colorLabelTitle.setAlignCenter();
		addColor();

		uiContainerRightContent.addElement(appearanceLabelTitle.getLabel(), 370, 40);
		uiContainerRightContent.addElement(appearanceTable.getTable(), 370, 225, 25, 20, 0, 0); 

		uiContainerRightContent.addElement(colorLabelTitle.getLabel(), 370, 40);
		uiContainerRightContent.addElement(colorTable.getTable(), 370, 210, 25, 0, 0, 0);

		stage.addActor(uiContainerRightContent.getTable());
		stage.addActor(gameMenuCharacterCreationColor);
	}


	
	
	
	/**
	 * A click on the type already selected does nothing. Otherwise the listener switches the
	 * selection, updates the three active flags and shows that part's stored color in the swatch.
	 * The swatch starts as that part's color when the picker is reopened.
	 */
	private void addListenerAppearance(){
		typeHair.addListener(new ClickListener(){
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				if(typeAppearanceSelected!=0){
					typeAppearanceSelected = 0;
					typeHair.setActive(true);
					typeSkin.setActive(false);
					typeStuff.setActive(false);
					if(colorHair!=null){
						gameMenuCharacterCreationColor.changeColor(colorHair);
					}
				}
			};
		});

		typeSkin.addListener(new ClickListener(){
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				if(typeAppearanceSelected!=1){
					typeAppearanceSelected = 1;
					typeSkin.setActive(true);
					typeHair.setActive(false);
					typeStuff.setActive(false);
					if(colorSkin!=null){
						gameMenuCharacterCreationColor.changeColor(colorSkin);
					}
				}
			};
		});

		typeStuff.addListener(new ClickListener(){
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				if(typeAppearanceSelected!=2){
					typeAppearanceSelected =2;
					typeStuff.setActive(true);
					typeSkin.setActive(false);
					typeHair.setActive(false);
					if(colorStuff!=null){
						gameMenuCharacterCreationColor.changeColor(colorStuff);
					}
				}
			};
		});
	}

	/**
	 * Builds the picker from two parts. A vertical slider picks a base color from one pixel column
	 * of the RGB strip texture, and the gray panel shows variations of that base color. A click on
	 * the panel stores the color under the chosen part. The pixmap is prepared if needed and read
	 * once here; it is disposed only when the texture data says the caller owns it.
	 */
	private void addColor(){
		gameMenuCharacterCreationColor= new GameMenuCharacterCreationColor(20,20);
		colorTable = new UITable(2);
		TextureData textureData = UIImageManager.uiTextureCharacterCreationRGB.getTexture().getTextureData();
		if (!textureData.isPrepared()){
			textureData.prepare();
		}

		final   Pixmap pixmap = textureData.consumePixmap();
		// Holds 193 entries, rows 0 to 192 at x = 1, so the texture must be at least 193 pixels
		// tall. The index range matches the slider mapping below.
		final int[] columnPixels = new int[193];
		for (int row = 0; row < columnPixels.length; row++){
			columnPixels[row] = pixmap.getPixel(1, row);
		}
		if (textureData.disposePixmap()){
			pixmap.dispose();
		}


		// Vertical slider from 0 to 1 in 0.01 steps.
		final UISlider uiSlider = new UISlider("test", 0, 1, 0.01f, true);
		final GameMenuCharacterCreationGray gameMenuCharacterCreationGray = new GameMenuCharacterCreationGray();
		gameMenuCharacterCreationGray.setSize(199, 210);
		
		uiSlider.getSlider().addListener(new ChangeListener(){
			public void changed(ChangeEvent event, Actor actor) {
				System.out.println("Slide "+uiSlider.getSlider().getValue());
				// Maps the slider value to a row, flipped so that the top of the slider reads the
				// top pixel row. For example, 0 gives row 192, 1 gives row 0, 0.5 gives row 96,
				// and 0.01 gives 190.08, which truncates to 190.
				int pixel =columnPixels[(int) (192-uiSlider.getSlider().getValue()*192)];
				gameMenuCharacterCreationGray.changeColor(new Color(pixel));
			}
		});
		
		
		
		//Detect Click get Color 
		
		gameMenuCharacterCreationGray.addListener(new ClickListener(){
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);

				// The click coordinates are local to the gray panel. A pixel value of 0 is
				// ignored, so nothing changes for such a click.
				int color = gameMenuCharacterCreationGray.getColorXY((int)x,(int) y);
				if(color!=0){
					gameMenuCharacterCreationColor.changeColor(new Color(color));
					
					// The new color goes to the part chosen in the appearance list; then
					// updateCharacterPreview recolors the existing animation without rebuilding
					// it.
					if(typeAppearanceSelected==0){
						colorHair = new Color(color);
					}else if(typeAppearanceSelected==1){
						colorSkin = new Color(color);
					}else{
						colorStuff = new Color(color);
					}

					updateCharacterPreview();
				}
			};
		});


		// The gray panel (199x210) and the slider (20x210) sit side by side in the two-column
		// table.
		colorTable.addElement(gameMenuCharacterCreationGray, 199, 210);
		colorTable.addElement(uiSlider.getSlider(), 20, 210,  0, 0, 20, 131); 

	}

	/**
	 * At this point in the constructor, preview is still null, so updateCharacterPreview does
	 * nothing. The first animation comes from changePreview at the end of the constructor.
	 */
	private void addCharacterPreview() {
		gameMenuCharacterPreview = new GameMenuCharacterPreview();
		updateCharacterPreview();
		stage.addActor(gameMenuCharacterPreview);
	}

	/**
	 * Passes the colors in hair, stuff, skin order, matching the CharacterAnim constructor.
	 */
	private void updateCharacterPreview(){
		if(preview!=null){
			preview.setCharacterColors(colorHair, colorStuff, colorSkin);
		}
	}

	
	
	
	/**
	 * The cast assumes the application listener is a libGDX Game. The stored character list is
	 * passed back so the selection screen can be rebuilt without the server.
	 */
	private void addPreviousButton() {

		uiPreviousButton=new UIButton("previous1");
		uiPreviousButton.getButton().addListener(new ClickListener(){
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				((Game)Gdx.app.getApplicationListener()).setScreen(new CharacterSelectionScreen(characterList));
			};
		});

		stage.addActor(uiPreviousButton.getButton());
	}

	private void addCreateButton() {

		uiCreateButton = new UITextButton(LanguageManager.getTranslationFor("Create"), "button2");
		uiCreateButton.getButton().addListener(new ClickListener(){
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);

				// Names must have at least 4 characters and at most
				// GlobalParameters.maxLengthForCharacterName. Shorter or longer names make the
				// click do nothing, and no message is shown.
				if(uiCharacterNameInput.getText().length()>3 && uiCharacterNameInput.getText().length()<=GlobalParameters.maxLengthForCharacterName){
					try{
						String name =  uiCharacterNameInput.getText();
						// Each channel in the range 0 to 1 is scaled to 0 to 255 and truncated;
						// for example, 0.5 becomes 127 and 1.0 becomes 255.
						int color1R = (int)(colorHair.r*255);
						int color1G = (int)(colorHair.g*255);
						int color1B = (int)(colorHair.b*255);

						int color2R = (int)(colorStuff.r*255);
						int color2G = (int)(colorStuff.g*255);
						int color2B = (int)(colorStuff.b*255);

						int color3R = (int)(colorSkin.r*255);
						int color3G = (int)(colorSkin.g*255);
						int color3B = (int)(colorSkin.b*255);

						// Layout is "CD" followed by name, classId, sexe, hair R,G,B, stuff R,G,B
						// and skin R,G,B, giving 12 comma-separated values. For example, "Arwen"
						// as class 1, gender 1 with white hair gives "CDArwen,1,1,255,255,255,"
						// followed by the stuff and skin values.
						String request = "CD"+name+','+String.valueOf(classId)+','+String.valueOf(sexe)+','+String.valueOf(color1R)+','+String.valueOf(color1G)+','+String.valueOf(color1B)+','+String.valueOf(color2R)+','+String.valueOf(color2G)+','+String.valueOf(color2B)+','+String.valueOf(color3R)+','+String.valueOf(color3G)+','+String.valueOf(color3B);
						TcpClient client = LinkToServer.getLinkToGameServer();
						client.send(request);
					}catch(Exception e){
						HorodatedTrace.print(e.getMessage());
					}
				}
			};
		});


		uiBackgroundGlow = new UIImage(UIImageManager.uiTextureCharacterCreationGlow);
		uiContainerCharacterName= new UITable(1);
		uiCharacterNameLabel= new UILabel(LanguageManager.getTranslationFor("Character Name"));
		uiCharacterNameInput= new UITextField("", "textfield2");



		// Filters typed characters one at a time: any character not found in
		// validCharForCharacterName is rejected.
		uiCharacterNameInput.getTextField().setTextFieldFilter(new TextField.TextFieldFilter(){
			@Override
			public boolean acceptChar(TextField textField, char c) {
				return GlobalParameters.validCharForCharacterName.contains(String.valueOf(c));
			}
		});;

		uiCharacterNameInput.setAlignmentCenter();
		uiContainerCharacterName.addElement(uiCharacterNameLabel.getLabel(), 400, 50);
		// The field's height is derived from its 400-pixel width through the field's own ratio.
		uiContainerCharacterName.addElement(uiCharacterNameInput.getTextField(), 400,uiCharacterNameInput.getHeightByRatio(400));
		// The glow is added before the name table and the create button, so it is drawn beneath
		// them.
		stage.addActor(uiBackgroundGlow.getImage());
		stage.addActor(uiContainerCharacterName.getTable());
		stage.addActor(uiCreateButton.getButton());
	}

	/**
	 * All positions come from the current window size, so it can be called again to re-place
	 * everything. Both panels are anchored to the horizontal center. For example, in a 1920x1080
	 * window the left panels sit at x = 335, the right panels at x = 1185 and the swatch at (1225,
	 * 540). Each background table sits higher than its content: 25 pixels on the left and 50 on
	 * the right.
	 */
	public void updateCoord(){

		// The logo is centered horizontally and flush with the top edge; the deco logo is centered
		// the same way but raised 180 pixels above that.
		logo.getImage().setPosition(Gdx.graphics.getWidth()/2 - logo.getImage().getWidth()/2,Gdx.graphics.getHeight() - logo.getImage().getHeight());
		decoLogo.getImage().setPosition(Gdx.graphics.getWidth()/2 - decoLogo.getImage().getWidth()/2,Gdx.graphics.getHeight() - decoLogo.getImage().getHeight()+180);
		background.getImage().setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

		uiContainerLeftBackground.getTable().setPosition(Gdx.graphics.getWidth()/2 - 625, Gdx.graphics.getHeight() - 175);
		uiContainerLeftContent.getTable().setPosition(Gdx.graphics.getWidth()/2 - 625, Gdx.graphics.getHeight() - 200);   

		uiContainerRightBackground.getTable().setPosition(Gdx.graphics.getWidth()/2 + 225, Gdx.graphics.getHeight() - 150);
		uiContainerRightContent.getTable().setPosition(Gdx.graphics.getWidth()/2 + 225, Gdx.graphics.getHeight() - 200);

		gameMenuCharacterCreationColor.setPosition(Gdx.graphics.getWidth()/2 + 265, Gdx.graphics.getHeight() - 540);
		uiBackgroundGlow.getImage().setPosition(Gdx.graphics.getWidth()/2 - uiBackgroundGlow.getImage().getWidth()/2, 50);
		uiContainerCharacterName.getTable().setPosition(Gdx.graphics.getWidth()/2 -200, 225);
		uiCreateButton.getButton().setPosition(Gdx.graphics.getWidth()/2 - uiCreateButton.getButton().getWidth()/2, 10);

		// This line reads the preview's appearance, so it needs changePreview to have run, which
		// the constructor does. The preview is pushed left of center by 2.2 times its width and
		// lowered by its full height from mid-screen.
		gameMenuCharacterPreview.setPosition((Gdx.graphics.getWidth()/2)- gameMenuCharacterPreview.getToPreview().getAppearance().getWidth()*2.2f,
				Gdx.graphics.getHeight()/2- gameMenuCharacterPreview.getToPreview().getAppearance().getHeight());

		uiPreviousButton.getButton().setPosition(15, 0);
	}


	/**
	 * Exposes the stage that holds every actor built in the constructor.
	 */
	public Stage getStage() {
        return stage;
    }


}
