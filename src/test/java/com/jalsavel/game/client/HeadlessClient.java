package com.jalsavel.game.client;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.GL30;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.net.HttpRequestBuilder;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;
import com.jalsavel.game.client.lang.LanguageManager;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

/**
 * Runs the client's own GameState on libGDX's headless backend, with a GL that accepts every call
 * (shaders compile, frame buffers are complete), so the screens run their code on any machine.
 */
public final class HeadlessClient {

	private static Application application;

	private static class Application extends HeadlessApplication {
		Application(Game game, HeadlessApplicationConfiguration configuration) {
			super(game, configuration);
		}

		boolean running() {
			return mainLoopThread.isAlive();
		}

		void join(long millis) throws InterruptedException {
			mainLoopThread.join(millis);
		}

		float deltaTime() {
			return graphics.getDeltaTime();
		}
	}

	private HeadlessClient() {
	}

	/** Starts the client's GameState. */
	public static Game start() {
		return start(new GameState() {
			@Override
			public void create() {
				// Keeps the input processor that the screens set, as a desktop input does.
				Gdx.input = new MockInput() {
					private InputProcessor processor;

					@Override
					public void setInputProcessor(InputProcessor processor) {
						this.processor = processor;
					}

					@Override
					public InputProcessor getInputProcessor() {
						return processor;
					}
				};
				// Hands out the GL, as a desktop graphics does.
				Gdx.graphics = new MockGraphics() {
					@Override
					public GL20 getGL20() {
						return Gdx.gl20;
					}

					/** The time the backend's loop measures between frames, so the game's time passes. */
					@Override
					public float getDeltaTime() {
						return application == null ? 0 : application.deltaTime();
					}

					@Override
					public BufferFormat getBufferFormat() {
						return new BufferFormat(8, 8, 8, 8, 16, 0, 0, false);
					}
				};
				super.create();
			}
		});
	}

	/** Runs a game of the client on the headless backend. */
	public static Game start(Game game) {
		GL20 gl = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] { GL30.class }, (proxy, method, args) -> {
			switch (method.getName()) {
			case "glGetShaderiv":
			case "glGetProgramiv":
				((IntBuffer) args[2]).put(0, (Integer) args[1] == GL20.GL_ACTIVE_UNIFORMS || (Integer) args[1] == GL20.GL_ACTIVE_ATTRIBUTES ? 0 : 1);
				return null;
			case "glGetIntegerv":
				((IntBuffer) args[1]).put(0, (Integer) args[0] == GL20.GL_MAX_TEXTURE_SIZE ? 4096 : 16);
				return null;
			case "glCheckFramebufferStatus":
				return GL20.GL_FRAMEBUFFER_COMPLETE;
			case "glGetError":
				return GL20.GL_NO_ERROR;
			case "glGetShaderInfoLog":
			case "glGetProgramInfoLog":
			case "glGetString":
				return "";
			}
			Class<?> type = method.getReturnType();
			// Handles and locations: any non-zero one is valid.
			return type == int.class ? 1 : type == boolean.class ? false : type == float.class ? 0f : null;
		});
		Gdx.gl = Gdx.gl20 = gl;
		Gdx.gl30 = (GL30) gl;
		// The API's answer may take longer than the default second on a busy machine.
		HttpRequestBuilder.defaultTimeout = 10000;
		HeadlessApplicationConfiguration configuration = new HeadlessApplicationConfiguration();
		configuration.updatesPerSecond = 0;
		application = new Application(game, configuration);
		return game;
	}

	/** Runs on the render thread and waits for the result. */
	public static <T> T onRenderThread(Supplier<T> work) throws Exception {
		CompletableFuture<T> result = new CompletableFuture<>();
		Gdx.app.postRunnable(() -> {
			try {
				result.complete(work.get());
			} catch (Throwable t) {
				result.completeExceptionally(t);
			}
		});
		return result.get(30, TimeUnit.SECONDS);
	}

	/** The actors of a type on the stages that get the input now, in drawing order. */
	public static <T extends Actor> List<T> actors(Class<T> type) {
		List<T> found = new ArrayList<>();
		InputProcessor processor = Gdx.input.getInputProcessor();
		for (InputProcessor stage : processor instanceof InputMultiplexer ? ((InputMultiplexer) processor).getProcessors() : Array.with(processor)) {
			if (stage instanceof Stage) {
				collect(((Stage) stage).getRoot(), type, found);
			}
		}
		return found;
	}

	private static <T extends Actor> void collect(Actor actor, Class<T> type, List<T> found) {
		if (type.isInstance(actor)) {
			found.add(type.cast(actor));
		}
		if (actor instanceof Group) {
			for (Actor child : ((Group) actor).getChildren()) {
				collect(child, type, found);
			}
		}
	}

	/** The buttons that show the text of this key of the interface's language file. */
	public static List<TextButton> buttons(String key) {
		String text = LanguageManager.getTranslationFor(key);
		List<TextButton> found = new ArrayList<>();
		for (TextButton button : actors(TextButton.class)) {
			if (button.getText().toString().equals(text)) {
				found.add(button);
			}
		}
		return found;
	}

	/** Presses and releases the left button on the actor's middle, as a mouse click does. */
	public static void click(Actor actor) {
		Vector2 middle = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
		for (InputEvent.Type type : new InputEvent.Type[] { InputEvent.Type.touchDown, InputEvent.Type.touchUp }) {
			InputEvent event = new InputEvent();
			event.setType(type);
			event.setStage(actor.getStage());
			event.setStageX(middle.x);
			event.setStageY(middle.y);
			event.setButton(Input.Buttons.LEFT);
			actor.fire(event);
		}
	}

	/** The textures that the actor draws, children included, in the order it draws them; call it on the render thread. */
	public static List<Texture> drawn(Actor actor) {
		List<Texture> textures = new ArrayList<>();
		SpriteBatch batch = new SpriteBatch() {
			@Override
			public void draw(Texture texture, float[] spriteVertices, int offset, int count) {
				textures.add(texture);
			}

			@Override
			public void draw(TextureRegion region, float x, float y, float width, float height) {
				textures.add(region.getTexture());
			}

			@Override
			public void draw(TextureRegion region, float x, float y, float originX, float originY, float width, float height,
					float scaleX, float scaleY, float rotation) {
				textures.add(region.getTexture());
			}
		};
		batch.begin();
		actor.draw(batch, 1);
		batch.end();
		batch.dispose();
		return textures;
	}

	/** Waits until the condition, checked on the render thread, holds; fails with the message when it does not in time. */
	public static void waitFor(BooleanSupplier condition, int seconds, String failure) throws Exception {
		for (int i = 0; i < seconds * 10; i++) {
			if (onRenderThread(condition::getAsBoolean)) {
				return;
			}
			Thread.sleep(100);
		}
		throw new AssertionError(failure);
	}

	/** Waits until the game has ended. */
	public static boolean stopped(long seconds) throws InterruptedException {
		application.join(seconds * 1000);
		return !application.running();
	}

	/** Waits until the game shows a screen of this type. */
	public static <T extends Screen> T waitForScreen(Game game, Class<T> type, long seconds) throws Exception {
		long end = System.currentTimeMillis() + seconds * 1000;
		while (System.currentTimeMillis() < end && application.running()) {
			Screen screen = game.getScreen();
			if (type.isInstance(screen)) {
				return type.cast(screen);
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no " + type.getSimpleName() + " after " + seconds + " s; screen is " + game.getScreen());
	}
}
