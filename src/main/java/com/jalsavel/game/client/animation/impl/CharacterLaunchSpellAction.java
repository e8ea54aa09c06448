/*
 * Plays one spell cast as a timed battle animation. Construction loads the sprite atlases and
 * sound files and records each element's start and duration, and each update advances a shared
 * clock and fires whatever that clock has reached. The first update applies the spell on the
 * screen and keeps the returned targets and the caster-to-target vector, which later updates read.
 * Sprites are redrawn every frame inside their window, while sounds, caster animations and target
 * reactions each fire once, tracked by boolean maps. The action finishes only after the clock
 * passes totalDuration and every caster animation has reported its end; with battle animations off
 * it finishes on the first update.
 */
package com.jalsavel.game.client.animation.impl;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector3;
import com.soltedor.clientside.render.ClickedCell;
import com.soltedor.clientside.sound.SoundEffectManager;
import com.soltedor.clientside.spriteanim.AnimationCache;
import com.soltedor.clientside.spriteanim.CharacterAnim;
import com.soltedor.shared.noobfuscation.spell.ModelSpellUnit;
import com.soltedor.shared.noobfuscation.spell.anim.ModelSpellUnitAnim;
import com.soltedor.shared.noobfuscation.spell.anim.ModelSpellUnitAnimSound;
import com.soltedor.shared.noobfuscation.spell.anim.ModelSpellUnitAnimSource;
import com.soltedor.shared.noobfuscation.spell.anim.ModelSpellUnitAnimTarget;
import com.jalsavel.game.client.animation.BattleActionToAnimate;
import com.jalsavel.game.client.animation.IAnimationDisplay;
import com.jalsavel.game.client.resources.Assets;
import com.jalsavel.game.common.GlobalParameters;
import com.jalsavel.game.common.battle.condition.ISpellLauncher;
import com.jalsavel.game.common.spell.GameSpellManager;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CharacterLaunchSpellAction extends BattleActionToAnimate
{
	//Game state
	IAnimationDisplay screen;
	/**
	 * persoId is the caster on the screen; x, y and elevation are the targeted cell.
	 */
	int persoId;
	int x;
	int y;
	int elevation;

	//Animation data
	int spellId;
	/**
	 * Latest start plus duration among sprite and sound entries, filled in by initialize; stays 0
	 * when the spell has neither.
	 */
	float totalDuration;
	boolean isFirstUpdate;

	List<ModelSpellUnitAnim> anims;
	List<ModelSpellUnitAnimSound> sounds;
	/**
	 * One libGDX Animation per sprite entry, built in initialize; update iterates these keys, so
	 * drawing order follows HashMap order, not list order.
	 */
	Map<ModelSpellUnitAnim,Animation<TextureRegion>> spellAnimToAnim = new HashMap<>();
	Map<ModelSpellUnitAnimSound,Sound> animSoundToSound = new HashMap<>();
	/**
	 * Per-sound flag set true once that sound has been started, so each sound plays at most once.
	 */
	Map<ModelSpellUnitAnimSound,Boolean> animSoundState = new HashMap<>();

	List<ModelSpellUnitAnimSource> sourceAnims;
	/**
	 * sourceAnimState marks caster animations already started; sourceAnimEndState is flipped by
	 * AnimSourceEventListener when one ends and gates completion in update.
	 */
	Map<ModelSpellUnitAnimSource,Boolean> sourceAnimState = new HashMap<>();
	Map<ModelSpellUnitAnimSource,Boolean> sourceAnimEndState = new HashMap<>();

	List<ModelSpellUnitAnimTarget> targetAnims;
	/**
	 * Per-reaction flag so each target reaction is triggered only once, across all targets at the
	 * same time.
	 */
	Map<ModelSpellUnitAnimTarget,Boolean> targetAnimState = new HashMap<>();

	/**
	 * allTargeted and vector are filled on the first update; vector is the target cell minus the
	 * caster's world position and is used to slide thrown sprites.
	 */
	Collection<ISpellLauncher> allTargeted;
	Vector3 vector;

	/**
	 * Callback handed to the caster's attack animation; when that animation ends it marks its
	 * entry done in sourceAnimEndState, which the completion check in update waits on.
	 */
	public class AnimSourceEventListener
	{
		public ModelSpellUnitAnimSource animSource;

		public AnimSourceEventListener(ModelSpellUnitAnimSource animSource)
		{
			this.animSource = animSource;
		}

		public void onAnimationEnd()
		{
			sourceAnimEndState.put(animSource, true);
		}
	}

	/**
	 * Copies the cast parameters and precomputes playback data. For totalDuration, a sprite
	 * starting at 100 with duration 400 ends at 500 and a sound starting at 0 with duration 800
	 * ends at 800, so totalDuration becomes 800.
	 */
	private void initialize(IAnimationDisplay screen, int persoId, int x, int y, int elevation, ModelSpellUnit spell)
	{
		this.screen = screen;
		this.persoId = persoId;
		this.x = x;
		this.y = y;
		this.elevation = elevation;
		this.spellId = spell.getId();
		this.isFirstUpdate = true;

		anims = spell.getListSpellUnitAnim();
		sounds = spell.getListSpellUnitAnimSound();

		float maxTime = 0;

		if (anims != null)
		{
			for (ModelSpellUnitAnim anim : anims) {
				TextureAtlas atlas = AnimationCache.getTextureAtlas("assets/spell/anim/" + anim.getAnim() + ".txt", AnimationCache.LifeCycleType.BATTLE);
				// Frame duration is 1000 divided by frame count times speed, so one pass over all
				// frames lasts 1000/speed: 10 regions at speed 2 give 50 per frame and a cycle of
				// 500.
				Animation<TextureRegion> spellAnim = new Animation<>(1000 / (atlas.getRegions().size * anim.getSpeed()), atlas.getRegions());
				// Speeds above 1 repeat the frames for the whole window; otherwise the frames play
				// once and the last frame is held.
				if (anim.getSpeed() > 1) {
					spellAnim.setPlayMode(Animation.PlayMode.LOOP);
				} else {
					spellAnim.setPlayMode(Animation.PlayMode.NORMAL);
				}
				spellAnimToAnim.put(anim, spellAnim);
				float terminationTime = anim.getStarttime() + anim.getDuration();
				if (terminationTime > maxTime) {
					maxTime = terminationTime;
				}
			}

			this.totalDuration = maxTime;
		}

		if (sounds != null)
		{
			for (ModelSpellUnitAnimSound sound : sounds) {
				Sound s = Gdx.audio.newSound(Assets.getFileHandle("assets/spell/sound/" + sound.getSound()));
				animSoundToSound.put(sound, s);
				// Every flag starts false so update can detect the first time the clock passes the
				// start.
				animSoundState.put(sound, false);
				float terminationTime = sound.getStarttime() + sound.getDuration();
				if (terminationTime > maxTime) {
					maxTime = terminationTime;
				}
			}

			this.totalDuration = maxTime;
		}

		sourceAnims = spell.getListSpellUnitAnimSource();
		if (sourceAnims != null)
		{
			for (ModelSpellUnitAnimSource sa : sourceAnims)
			{
				sourceAnimState.put(sa, false);
				sourceAnimEndState.put(sa, false);
				float terminationTime = sa.getStarttime() + sa.getDuration();
				if (terminationTime > maxTime) {
					maxTime = terminationTime;
				}

			}
		}

		targetAnims = spell.getListSpellUnitAnimTarget();
		if (targetAnims != null)
		{
			for (ModelSpellUnitAnimTarget ta : targetAnims)
			{
				targetAnimState.put(ta, false);
				float terminationTime = ta.getStarttime() + ta.getDuration();
				if (terminationTime > maxTime) {
					maxTime = terminationTime;
				}
			}
		}
	}
	
	/**
	 * Resolves the spell by id through GameSpellManager, then delegates to the model-based
	 * initialize.
	 */
	private void initialize(IAnimationDisplay screen, int persoId, int x, int y, int elevation, int spellId)
	{
		ModelSpellUnit spell = GameSpellManager.getSpellUnit(spellId);
		initialize(screen, persoId, x, y, elevation, spell);
	}
	
	public CharacterLaunchSpellAction(IAnimationDisplay screen, int persoId, int x, int y, int elevation, ModelSpellUnit spell)
	{
		initialize(screen, persoId, x, y, elevation, spell);
	}
	
	public CharacterLaunchSpellAction(IAnimationDisplay screen, int persoId, int x, int y, int elevation, int spellId)
	{
		initialize(screen, persoId, x, y, elevation, spellId);
	}

	@Override
	public void update(float deltatime) 
	{
		//Apply the spell
		if (isFirstUpdate)
		{
			// Runs once, before any drawing, because the steps below read allTargeted and vector.
			allTargeted = screen.applyCharacterLaunchSpell(persoId, x, y, elevation, spellId);
			CharacterAnim c = screen.getCharacter(persoId);
			c.setOrientationToLookAt(new ClickedCell(x,y, elevation));

			Vector3 source = new Vector3(c.getWorldX(), c.getWorldY(), c.getElevation());
			Vector3 destination = new Vector3(x, y, elevation);
			// Vector3.sub changes destination in place and returns it; the caster position used is
			// the one at the time of the first update.
			vector = destination.sub(source);

			isFirstUpdate = false;
		}

		// Full playback needs battle animations enabled and a non-null sprite list; otherwise the
		// else branch finishes at once.
		if (GlobalParameters.playAnimationInBattle && anims != null)
		{
			//Handling the animation of the battle
			ellapseTime(deltatime);
			float ellapsedTime = getEllapsedTime();
			// Window checks use the elapsed time truncated to an int, while the key frame lookup
			// uses the exact value.
			int iEllapsed = (int)ellapsedTime;

			//Handling the projected spell animation

			for (ModelSpellUnitAnim anim : spellAnimToAnim.keySet())
			{
				// A sprite is shown while the truncated time is in (start, start+duration]: start
				// 100 and duration 400 show it from 101 through 500.
				if (iEllapsed > anim.getStarttime() && iEllapsed <= anim.getStarttime()+anim.getDuration())
				{
					TextureRegion frame = spellAnimToAnim.get(anim).getKeyFrame(getEllapsedTime() - anim.getStarttime());

					//Display
					float percent = ((float)iEllapsed - (anim.getStarttime()))/(anim.getDuration());
					if(percent <= 0)
					{
						percent = 0;
					}
					else if (percent >= 1)
					{
						percent = 1;
					}
					Vector3 offset = new Vector3(0,0,0);
					// Thrown sprites are shifted by -(1-percent) times vector: at 0 a
					// target-anchored sprite sits on the caster, at 0.5 halfway, at 1 on the
					// target.
					if(anim.isIsthrown())
					{
						//Du cote x, src et target auront le meme signe donc soit + soit -, dans les 2 cas il suffit de multiplier par -1 et soustraire ce qu'il faut pour que ca marche
						offset.x = -vector.x + (vector.x * percent);
						offset.y = -vector.y + (vector.y * percent);
						offset.z = -vector.z + (vector.z * percent);
					}

					// isonwho picks the anchor: every living character, every target returned by
					// the cast, the target cell, the caster, or both of the last two.
					if(anim.getIsonwho() == ModelSpellUnitAnim.Who.everyone)
					{
						List<CharacterAnim> characters = screen.getAliveCharacters();
						for(CharacterAnim c : characters)
						{
							screen.addAnimationToDisplay(frame, c.getWorldX() + offset.x, c.getWorldY() + offset.y, c.getElevation() + offset.z, anim.getOffsetX(), anim.getOffsetY(), anim.getScale());
						}
					}
					else if (anim.getIsonwho() == ModelSpellUnitAnim.Who.alltargeted)
					{
						for(ISpellLauncher l : allTargeted)
						{
							CharacterAnim c = (CharacterAnim) l;
							screen.addAnimationToDisplay(frame, c.getWorldX() + offset.x, c.getWorldY() + offset.y, c.getElevation() + offset.z, anim.getOffsetX(), anim.getOffsetY(), anim.getScale());
						}
					}
					else
					{
						if(anim.getIsonwho() == ModelSpellUnitAnim.Who.target || anim.getIsonwho() == ModelSpellUnitAnim.Who.targetandsource)
						{
							screen.addAnimationToDisplay(frame, x + offset.x, y + offset.y, elevation + offset.z, anim.getOffsetX(), anim.getOffsetY(), anim.getScale());
						}

						if (anim.getIsonwho() == ModelSpellUnitAnim.Who.source || anim.getIsonwho() == ModelSpellUnitAnim.Who.targetandsource)
						{
							CharacterAnim source = screen.getCharacter(persoId);
							screen.addAnimationToDisplay(frame, source.getWorldX() + offset.x, source.getWorldY() + offset.y, source.getElevation() + offset.z, anim.getOffsetX(), anim.getOffsetY(), anim.getScale());
						}
					}
				}
			}
			// While muted no sound is started and its flag stays false.
			if (!SoundEffectManager.getInstance().isMuted())
			{
				//Handle the sounds
				for (ModelSpellUnitAnimSound s : animSoundToSound.keySet())
				{
					if (iEllapsed > s.getStarttime() && !animSoundState.get(s))
					{
						animSoundState.put(s, true);
						Sound sound = animSoundToSound.get(s);
						// Played at the music volume taken from SoundEffectManager.
						sound.play(SoundEffectManager.getInstance().getMusicVolume());
					}
				}
			}

			for(ModelSpellUnitAnimSource sa : sourceAnimState.keySet())
			{
				// Each caster animation starts once, when the clock passes its start; its duration
				// is divided by 1000 before being handed over (500 becomes 0.5), together with a
				// listener that reports its end.
				if (iEllapsed > sa.getStarttime() && !sourceAnimState.get(sa))
				{
					sourceAnimState.put(sa, true);
					CharacterAnim source = screen.getCharacter(persoId);
					float duration = sa.getDuration()/(float)1000;
					if (sa.getAnim() == ModelSpellUnitAnimSource.Anim.physicalattack)
					{
						source.playPhysicalAttackAnimation(duration, new AnimSourceEventListener(sa));
					}
					else if (sa.getAnim() == ModelSpellUnitAnimSource.Anim.magicalattack)
					{
						source.playMagicalAttackAnimation(duration, new AnimSourceEventListener(sa));
					}
				}
			}

			for (ModelSpellUnitAnimTarget ta : targetAnimState.keySet())
			{
				// Applies to every target that is a CharacterAnim; only takedamage has a visual
				// effect here.
				if (iEllapsed > ta.getStarttime() && !targetAnimState.get(ta))
				{
					targetAnimState.put(ta, true);
					float duration = ta.getDuration()/(float)1000;
					for (ISpellLauncher t : allTargeted)
					{
						if (t instanceof CharacterAnim)
						{
							CharacterAnim tc = (CharacterAnim) t;
							if(ta.getAnim() == ModelSpellUnitAnimTarget.Anim.takedamage)
							{
								tc.playTakeDamageAnimation(duration);
							}
						}
					}
				}
			}

			// Once totalDuration is reached, every sound is stopped and released.
			if (ellapsedTime >= totalDuration)
			{
				//Stop and kill sounds
				for (Sound sound : animSoundToSound.values())
				{
					sound.stop();
					sound.dispose();
				}

				// The value handed on is deltatime minus the overshoot past totalDuration, floored
				// at 0: with totalDuration 1000, elapsed 960 before and deltatime 60, elapsed
				// becomes 1020 and 40 is passed.
				float remainingTime = deltatime - (getEllapsedTime() - totalDuration);

				boolean reallyFinished = true;

				// Completion also waits for every caster animation to report its end; until then
				// each update returns here without finishing.
				for (ModelSpellUnitAnimSource animSource : sourceAnimEndState.keySet())
				{
					if (!sourceAnimEndState.get(animSource))
					{
						reallyFinished = false;
						break;
					}
				}

				if (reallyFinished)
				{
					notifyAnimationFinished(remainingTime > 0 ? remainingTime : 0);
				}
				return;
			}
		}
		else
		{
			//Fast handling, notify that execution is finished immediatly. The sounds never play here,
			// so they are released at once.
			for (Sound sound : animSoundToSound.values())
			{
				sound.dispose();
			}
			notifyAnimationFinished(deltatime);
		}
	}
}
