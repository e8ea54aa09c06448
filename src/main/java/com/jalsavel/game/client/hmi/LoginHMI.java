/*
 * Builds the login screen's stage (background, two logos and a one-column form) and turns the
 * form's input into a login attempt. Clicking the connect button, or pressing Enter with both
 * fields filled, calls connexion. connexion posts the username and password as JSON to the API's
 * /authenticate endpoint. On a successful token reply it switches to the render thread, starts the
 * login-server handshake, sends the encrypted credentials over the resulting TCP client and starts
 * receiving login messages. The volatile flag handleClickOnConnectButton is shared by the UI, HTTP
 * and handshake callbacks: it is cleared when an attempt starts and set back in each failure
 * branch, so attempts never overlap. updateCoord places the actors for the current window size.
 */
package com.jalsavel.game.client.hmi;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.net.HttpRequestBuilder;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.soltedor.clientside.interfaceui.UIImage;
import com.soltedor.clientside.interfaceui.UIImageManager;
import com.soltedor.clientside.interfaceui.UILabel;
import com.soltedor.clientside.interfaceui.UITable;
import com.soltedor.clientside.interfaceui.UITextButton;
import com.soltedor.clientside.interfaceui.UITextField;
import com.soltedor.clientside.interfaceui.UIWindow;
import com.soltedor.shared.noobfuscation.api.authentication.AuthenticationModel;
import com.soltedor.shared.noobfuscation.api.authentication.TokenModel;
import com.soltedor.shared.utils.HorodatedTrace;
import com.soltedor.shared.utils.Trace;
import com.soltedor.shared.utils.cipher.CipherHelper;
import com.soltedor.shared.utils.network.TcpClient;
import com.jalsavel.game.client.ClientSessionData;
import com.jalsavel.game.client.config.Configuration;
import com.jalsavel.game.client.lang.LanguageManager;
import com.jalsavel.game.client.network.LinkToServer;
import com.jalsavel.game.client.network.LinkToServerHandshakeCallback;
import com.jalsavel.game.client.network.LoginHelper;
import com.jalsavel.game.client.network.LoginMessageReceiver;
import com.jalsavel.game.client.resources.Assets;
import com.jalsavel.game.client.screen.LoginScreen;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * @class LoginHMI
 * @brief Cette classe pont entre le l'écran de connexion et l'interface ui. Elle permet de gérer les entrées utilisateurs
 * et de le lier à la logique interne du jeu.
 */

public class LoginHMI {
	/**
	 * Holds every actor of this screen; the constructor makes it the global input processor so its
	 * widgets receive key and touch events.
	 */
	private Stage stage;
    private LoginScreen loginScreen;
    
    UITable loginForm;
    UIImage logo;
    UIImage decoLogo;
    UIImage background;
    UIWindow uiWindow;
    
    final int WINDOW_WIDTH = 375;
    final int WINDOW_HEIGHT = 350;

    private UITextField usernameInput;
    private UITextField passwordInput;

    /**
     * Lock for the login flow: connexion does anything only while this is true. It is volatile
     * because it is written from HTTP callback threads as well as the render thread.
     */
    private volatile boolean handleClickOnConnectButton = true;
    
    /**
     * Queues the three textures used by addLoginForm on the shared asset manager;
     * AssetManager.load only schedules them, and they become available once the manager has
     * finished loading.
     */
    public static void injectAssetsNeeded() {
    	AssetManager assetManager = Assets.getInstance();
    	assetManager.load(Configuration.titleImage, Texture.class);
    	assetManager.load(Configuration.decoLogo, Texture.class);
    	assetManager.load(Configuration.backgroundImage, Texture.class);
    }

    /**
     * Constructeur de la classe LoginHMI
     *
     * @param loginScreen Objet contenant l'écran de connexion
     */
    public LoginHMI(LoginScreen loginScreen) {
        
        // A ScreenViewport maps one world unit to one pixel, which is why updateCoord can position
        // actors straight from the Gdx.graphics width and height.
        stage = new Stage(new ScreenViewport());
        UIImageManager.load();
        // Replaces whatever input processor was active, so from now on input reaches only this
        // stage until another screen installs its own.
        Gdx.input.setInputProcessor(stage);
        
        this.loginScreen = loginScreen;
        
        addLoginForm();     
    }

    /**
     * Fonction de génération du formulaire de connexion
     */
    private void addLoginForm() {
    	// Images/Background
        logo = new UIImage(Configuration.titleImage);
        decoLogo = new UIImage(Configuration.decoLogo);
        background = new UIImage(Configuration.backgroundImage);
        
        
        // Intitule champs login
        loginForm = new UITable(1);
        UILabel usernameLabel = new UILabel(LanguageManager.getTranslationFor("Username"));
        // Champs login
        usernameInput = new UITextField("", "textfield2");
        usernameInput.setAlignmentCenter();
        // Intitule champs mot de passe
        UILabel passwordLabel = new UILabel(LanguageManager.getTranslationFor("Password"));
        // Champs mot de passe
        passwordInput = new UITextField("", "textfield2");
        passwordInput.setAlignmentCenter();
        passwordInput.setPasswordMode(true);

        // Bouton de connexion
        UITextButton connectButton = new UITextButton(LanguageManager.getTranslationFor("Connect"), "button2");
        
        // Ligne vide
        UILabel emptyLine = new UILabel("");

        // Intitule lien inscription
        UILabel subscribeLabel = new UILabel(LanguageManager.getTranslationFor("NoAccountYet"));
        subscribeLabel.setAlignCenter();

        // Bouton d'inscription
        UITextButton subscribeLink = new UITextButton(LanguageManager.getTranslationFor("Subscribe"), "button2");

        // Ajout des éléments au formulaire : LABEL & CHAMPS

        loginForm.addElement(usernameLabel.getLabel(), 400,50);
        // Each addElement appends one row of the given width and height; both text fields take
        // their height from usernameInput's ratio at width 400, so they always match.
        loginForm.addElement(usernameInput.getTextField(), 400,usernameInput.getHeightByRatio(400));
        loginForm.addElement(passwordLabel.getLabel(), 400, 50);
        loginForm.addElement(passwordInput.getTextField(), 400,usernameInput.getHeightByRatio(400));
        loginForm.addElement(connectButton.getButton(), 229.99998F, 78.33333F);
        // The empty label only serves as a 30-pixel spacer between the connect button and the
        // subscription text.
        loginForm.addElement(emptyLine.getLabel(), 400, 30);
        loginForm.addElement(subscribeLabel.getLabel(), 400, 20);
        loginForm.addElement(subscribeLink.getButton(), 229.99998F, 53.333332F);


        // -- INPUTS -- //

        // Entrée pour login
        addListenerInput(usernameInput);
        // Entrée pour mot de passe
        addListenerInput(passwordInput);

        // -- BUTTON -- //

        // Appuie sur le bouton connecté
        connectButton.getButton().addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
            	// No check happens here; a click during a running attempt is ignored inside
            	// connexion.
            	connexion();
            }
        });

        // Appuie sur le bouton d'inscription
        subscribeLink.getButton().addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
            	subscribe();
            }
        });

        // Clique sur l'arrière plan
        background.getImage().addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Clicking anywhere on the background drops focus from both fields and hides the
                // on-screen keyboard.
                stage.unfocusAll();
                Gdx.input.setOnscreenKeyboardVisible(false);
            }
        });

        // Ajout des élements à la scène
        stage.addActor(background.getImage());
        // Actors draw in the order they are added, so the background added just above lies beneath
        // everything and the form, added last, is drawn over the logos.
        stage.addActor(decoLogo.getImage());
        stage.addActor(logo.getImage());
        stage.addActor(loginForm.getTable());
    }

    /**
     * Fonction de redirection vers l'inscription
     */
    private void subscribe() {
        // Opens the subscription page through the platform's Net backend; nothing on this screen
        // changes.
        Gdx.net.openURI("https://subscribe.example");
    }

    /**
     * Fonction de gestion des entrées clavier pour les champs passés en paramètre
     * @param uiTextField L'élément texte sur lequel le listener est guetté
     */
    public void addListenerInput(UITextField uiTextField) {
        // Both fields get this same listener, so Enter in either one checks both fields, not just
        // the one being typed in.
        uiTextField.getTextField().addListener(new InputListener() {
            @Override
            public boolean keyUp(InputEvent event, int keycode) {
            	// Acts on key release. With both fields filled it hides the keyboard and submits;
            	// otherwise it hides the keyboard and clears focus. For example, a filled username
            	// with an empty password sends no request.
            	if(keycode == Keys.ENTER) {
	            	if (!usernameInput.getText().isEmpty() && !passwordInput.getText().isEmpty()) {
	                Gdx.input.setOnscreenKeyboardVisible(false);
	                connexion();
	            	} else {
	                Gdx.input.setOnscreenKeyboardVisible(false);
	                stage.unfocusAll();
	            	}
            	}
            	// Returns the base InputListener result, so the event is not reported as handled
            	// here.
            	return super.keyUp(event, keycode);
            }
        });
    }

    /**
     * Fonction de gestion de la connexion de l'utilisateur
     */
    private void connexion() {
    	// Values are read once and captured by every nested callback, so edits made while the
    	// request is in flight do not change what gets sent.
    	String username = usernameInput.getText();
        String password = passwordInput.getText();

        // While an attempt is already running the call does nothing at all: no request and no
        // feedback.
        if (handleClickOnConnectButton) {
            try {
                // Cleared before the request is built, so a second click or Enter during the round
                // trip is ignored.
                setHandleClickOnConnectButton(false);
                
                // Envoi des données au serveur//
                
                // Création du JSON
                Json json = new Json(JsonWriter.OutputType.json);
                AuthenticationModel model = new AuthenticationModel(username, password);
                // OutputType.json produces standard quoted JSON rather than libGDX's relaxed
                // format, for the Content-Type declared below.
                String jsonAuthStr = json.toJson(model, AuthenticationModel.class);

                // Création de la requête d'auth
                HttpRequestBuilder builder = new HttpRequestBuilder();
    	        Net.HttpRequest request = builder.newRequest().method("POST")
    	        	.url( Configuration.apiServerAddress + "/authenticate")
    	        	.header("Content-Type", "application/json")
    	        	.content(jsonAuthStr).build();
    	        
    	        // Envoi de la requête d'auth et gestion des retours
    	        ByteArrayOutputStream os = new ByteArrayOutputStream();
    	        // sendHttpRequest returns at once; the listener is called later on a libGDX
    	        // network thread and writes the body into os, which is created outside it.
    	        Gdx.net.sendHttpRequest(request, new Net.HttpResponseListener() {
    	        	@Override
    	        	public void handleHttpResponse(Net.HttpResponse httpResponse) {
    	        		InputStream is = httpResponse.getResultAsStream();
    	                byte[] bytes = new byte[1024];
    	                int count = -1;
    	                try {
    						// Copies the body in chunks of at most 1024 bytes until read returns
    						// -1. For example, a 2500-byte body arrives as 1024, 1024 and 452.
    						while ((count = is.read(bytes, 0, bytes.length)) != -1) {
    						    os.write(bytes, 0, count);
    						}
    						is.close();
    						try {
	    						final String result = os.toString("UTF-8");
	    	    		        
    	    		        	Json json = new Json();
    	    		        	// A body that does not parse as a TokenModel throws and lands in
    	    		        	// the catch below, which unlocks the button.
    	    		        	final TokenModel token = json.fromJson(TokenModel.class, result);

    	    		        	// Only a reply with success true continues; otherwise the lock is
    	    		        	// released so the user can retry, with no message shown.
    	    		        	if (token.getSuccess()) {
    	    		        		// The handshake is started from the render thread through
    	    		        		// postRunnable instead of from this network callback.
    	    		        		Gdx.app.postRunnable(new Runnable() {
    	    		        		    @Override
    	    		        		    public void run() {
    	    				        	try {
    	    		        				// Connexion au serveur de login
    	    	    		        		LinkToServer.proceedLoginServerHandshake(new LinkToServerHandshakeCallback() {
    	    				                    @Override
    	    				                    public void onHandshakeDone(TcpClient client) {
    	    				                    	// The credential sending is posted to the render
    	    				                    	// thread again rather than run inside the handshake
    	    				                    	// callback.
    	    				                    	Gdx.app.postRunnable(new Runnable() {
    	    				                    		@Override
    	    	    		        		    		public void run() {
	    	    				                        try {
	    	    				                            // Joins the two values with a '|' before encryption;
	    	    				                            // user "a" with password "b" gives "a|b".
	    	    				                            String toEncrypt = username + '|' + password;
	    	    				                            // Stores the credentials and the API token in the
	    	    				                            // session singleton before anything is sent, so they
	    	    				                            // are set even if the send then fails.
	    	    				                            ClientSessionData.getInstance().setUsernamePassword(username, password, token.getToken());
	    	    				                            byte[] encrypted = CipherHelper.cipher(LoginHelper.getLoginServerPublicKey(), toEncrypt);
	    	    				                            String base64EncryptedLoginPwd = CipherHelper.encodeAsBase64String(encrypted);
	    	    				                            // The Base64 text of the bytes encrypted with the
	    	    				                            // login server's public key is sent after the prefix
	    	    				                            // "HL". On success the lock stays off, and message
	    	    				                            // reading starts.
	    	    				                            client.send("HL" + base64EncryptedLoginPwd);
	    	    				                            // Verrou
	    	    				                            setHandleClickOnConnectButton(false);

	    	    				                            // Lancement peridoque de la lecture des messages.
	    	    				                            LoginMessageReceiver.startReceivingData();

	    	    				                        } catch (Exception e) {
	    	    				                            Trace.print(e.getMessage());
	    	    				                            e.printStackTrace();
	    	    				                            // A failure in encryption, sending or starting the
	    	    				                            // receiver releases the lock so a new attempt can
	    	    				                            // start.
	    	    				                            setHandleClickOnConnectButton(true);
	    	    				                        }
	    	    	    		        		    	}
    	    				                    	});
    	    				                    }
    			                        });
    				                
    	    		        		    // Si une exception est déclenché lors du hankshake, on le notifie
    				                } catch (Exception e) {
    				                    e.printStackTrace();
    				                    
    				                    // A handshake that cannot be started also releases the
    				                    // lock; only the stack trace is printed.
    				                    setHandleClickOnConnectButton(true);
    				                }
    	    		        		    }
    	    		        		});
    	    		        		} else {
    	    		        			setHandleClickOnConnectButton(true);
    	    		        		}
					        } catch (Exception e) {
    					        HorodatedTrace.print("Failed to deserialize InterestPoints from JSON.");
    					        e.printStackTrace();
    					        
    					        // Reached when decoding or parsing the body fails.
    					        setHandleClickOnConnectButton(true);
    					    }
    					} catch (IOException e) {
    						HorodatedTrace.print("API call failed");

    						// Reached when reading the body fails; the stream is closed in
    						// finally, with close errors ignored.
    						setHandleClickOnConnectButton(true);
    					} finally {
    						try {
    							is.close();
    						} catch (IOException ignored) {
    						}
    					}
    	        		            	            	
    	        	}
    		           
    			   @Override
    		       public void failed(Throwable t) {
    			   // The failure is logged and the lock released on the render thread, whereas
    			   // cancelled below sets the flag directly from the callback thread.
    			   Gdx.app.postRunnable(new Runnable() {
	   		        		    @Override
	   		        		    public void run() {
	   		        		    	HorodatedTrace.print("API call failed" + t.getMessage());
	   
			    				    setHandleClickOnConnectButton(true);
	   		        		    }
	   		        		});
    		       }
    	        		   
    		       @Override
    		       public void cancelled() {
    		          HorodatedTrace.print("API call cancelled");
    		          
    		          setHandleClickOnConnectButton(true);
    		       }
    	        		
    	        });               
            } catch (Exception e) {
                // Catches errors raised while building or submitting the request itself, before
                // any callback runs, and releases the lock at once.
                setHandleClickOnConnectButton(true);

                Trace.print(e.getMessage());
            }
        }
    }
    
    /**
     * Every change of the lock in this class goes through this setter.
     */
    public void setHandleClickOnConnectButton(boolean handleClickOnConnectButton) {
        this.handleClickOnConnectButton = handleClickOnConnectButton;
    }

	public void updateCoord() {
		// Puts the form's origin 200 pixels left of the horizontal centre (half its 400-pixel row
		// width) and 130 above the vertical centre; on an 800x600 window that is (200, 430).
		loginForm.getTable().setPosition(Gdx.graphics.getWidth() / 2 - 200, Gdx.graphics.getHeight() / 2 + 130);
		// Centres each logo horizontally. The title's top sits 100 pixels below the window's top
		// edge, so a 200-pixel-high title on a 600-pixel window goes to y=300. decoLogo's top is
		// placed 80 pixels above the top edge.
		logo.getImage().setPosition(Gdx.graphics.getWidth() / 2 - logo.getImage().getWidth() / 2,
								Gdx.graphics.getHeight() - logo.getImage().getHeight() - 100);
		decoLogo.getImage().setPosition(Gdx.graphics.getWidth() / 2 - decoLogo.getImage().getWidth() / 2,
				Gdx.graphics.getHeight() - decoLogo.getImage().getHeight() + 80);
		// The background is stretched to the full window on each call, so it also serves as the
		// click area for dropping focus.
		background.getImage().setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
	}
	
	public Stage getStage() {
		return stage;
	}
}
