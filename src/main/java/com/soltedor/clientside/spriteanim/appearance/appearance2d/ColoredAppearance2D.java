/*
 * Draws a character as a 2D frame animation in one of two ways: a plain TextureRegion frame, or a
 * grayscale frame tinted through SpriteSetManager.colorationShader using a mask texture and the
 * parent's three colors. Only right-facing and straight up or down animations are stored. A
 * left-facing request is mapped by the static tables to its right-facing key with flip set to -1,
 * which mirrors the draw through a negative X scale, and getPositionAnim maps it back. Animations
 * are loaded lazily: the first render, or any play*Animation call, runs finalizeCreation, which
 * fills spriteAnimationMap from the sprite set and sizes the actor. act advances stateTime and
 * picks the current frame, render draws it, and the play*Animation methods queue scene2d actions
 * that switch to an action pose for a set duration and then return to the matching static pose.
 */
package com.soltedor.clientside.spriteanim.appearance.appearance2d;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g3d.Environment;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.soltedor.clientside.spriteanim.CharacterAnim;
import com.soltedor.clientside.spriteanim.SpriteAnimation;
import com.soltedor.clientside.spriteanim.SpriteSetManager;
import com.soltedor.clientside.spriteanim.appearance.Appearance;
import com.soltedor.clientside.spriteanim.appearance.IAppearanceEventListener;
import com.soltedor.clientside.spriteanim.appearance.PositionAnim;
import com.soltedor.shared.utils.HorodatedTrace;
import com.soltedor.shared.utils.Pair;
import com.soltedor.shared.utils.Point2D;
import com.jalsavel.game.client.animation.impl.CharacterLaunchSpellAction;
import com.jalsavel.game.client.config.Configuration;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ColoredAppearance2D extends Appearance {

    /**
     * Packs a grayscale animation and its mask animation into a new ColorisationParts, the pair
     * that the coloration branch of render binds to texture units 0 and 1.
     */
    private static ColorisationParts getColorisationTexturesFor(SpriteAnimation baseAnim, SpriteAnimation maskAnim) {
        ColorisationParts parts = new ColorisationParts();

        parts.grayscaleAnim = baseAnim ;
        parts.maskAnimation = maskAnim ;

        return parts ;
    }

    /**
     * Frame for the plain-sprite path, picked by act from spriteAnimationMap on each tick. render
     * draws it when non-null and otherwise takes the coloration path, and needFinalization treats
     * null as not yet loaded.
     */
    private TextureRegion reg ;
    /**
     * Grayscale and mask pair for the current pose, set by act from colorisationPartsMap. render
     * dereferences it whenever reg is null after finalization, so it must be set by then.
     */
    private ColorisationParts part ;
    /**
     * Seconds since the current animation started: act adds each delta, resetAnimation zeroes it,
     * and it is the time handed to getKeyFrame.
     */
    protected float stateTime ;
    /**
     * Looping argument handed to getKeyFrame in act and render; set to true at construction.
     */
    protected boolean repeat ;
    /**
     * Horizontal mirror factor, 1 or -1, multiplied into the parent's X scale when drawing. For
     * example, a RUN_LEFT request stores RUN_RIGHT with flip -1, so the right-facing frames are
     * shown mirrored.
     */
    protected int flip ;

    /**
     * True for each left-facing key and false for every other listed key. setPositionAnim unboxes
     * this lookup, so only keys listed here may be passed to it.
     */
    protected static Map<PositionAnim, Boolean> positionAnimToFlipState;

    /**
     * Maps each key to the key actually stored in the animation maps: a left-facing key goes to
     * its right-facing twin, and right-facing, BOTTOM and TOP keys go to themselves.
     */
    protected static Map<PositionAnim, PositionAnim> positionAnimToFlippedEquivalent;

    /**
     * Maps each right-facing key back to its left-facing twin. It has no entry for BOTTOM, TOP or
     * any left key, so it is only looked up while flip is -1.
     */
    protected static Map<PositionAnim, PositionAnim> positionAnimToUnFlippedEquivalent ;


    /**
     * Set once finalizeCreation has filled the animation map. Until then, render only triggers
     * loading, setPositionAnim skips resizing and getPivotY returns 0.
     */
    protected boolean isFinalized = false ;

    /**
     * Starts with empty maps and an unflipped, looping animation at time zero; finalizeCreation
     * fills the maps later, not the constructor.
     */
    public ColoredAppearance2D(CharacterAnim character, float percentScaleCharacter, IAppearanceEventListener listener) {
        super(character, percentScaleCharacter, listener);

        spriteAnimationMap = new HashMap<PositionAnim, SpriteAnimation>();
        colorisationPartsMap = new HashMap<>();
        repeat = true ;
        stateTime = 0 ;
        // Stored as given, without the left-to-right mapping. finalizeCreation later passes it
        // through setPositionAnim, which turns a left key such as RUN_LEFT into RUN_RIGHT with
        // flip -1.
        positionAnim = character.getPositionAnim() ;
        flip = 1 ;
        // Replaces the scale handed to the superclass: 1.20 when
        // Configuration.lowResolutionCharacters is set, otherwise 0.60. Every width, height and
        // pivot is multiplied by it.
        this.percentScaleCharacter = Configuration.lowResolutionCharacters?1.20f:0.60f;
    }
    /**
     * Scratch color reused by resetColorCopy so that render allocates no Color per frame. Each
     * call overwrites it, so a returned value is only good until the next call.
     */
    Color copy = new Color() ;

    /**
     * Copies the parent's four color channels into the scratch instance and returns it, giving
     * render a fresh base to multiply without altering the parent's own Color object.
     */
    private Color resetColorCopy() {
        Color color = this.parent.getColor() ;

        copy.r = color.r ;
        copy.g = color.g;
        copy.b = color.b ;
        copy.a = color.a ;

        return copy ;
    }

    /**
     * Until finalized, a call only loads the animations and draws nothing. After that it draws the
     * frame that act picked, or else tints the grayscale frame of part through the coloration
     * shader. In both cases the draw is scaled and rotated about its center, mirrored by flip, and
     * uses the parent's position, Y scale and rotation.
     */
    @Override
    public void render(Camera camera, SpriteBatch batch, ModelBatch modelBatch, Environment environment, float currentOpacity, float parentAlpha) {
        if (this.isFinalized) {
            if (this.reg != null) {
                batch.draw(reg,  parent.getX(), parent.getY(),
                        getWidth() / 2.0f, getHeight() / 2.0f,
                        getWidth(),getHeight(),
                        this.flip*parent.getScaleX(),parent.getScaleY(),parent.getRotation());
            }
            else {

                // Kept so the batch's shader can be restored after the tinted draw; swapping
                // shaders on a SpriteBatch flushes whatever was queued under the old one.
                ShaderProgram previousShader = batch.getShader() ;
                batch.setShader(SpriteSetManager.colorationShader);

                // Each uniform gets a fresh copy of the parent color with its alpha scaled by
                // currentOpacity times parentAlpha. For example, alpha 1 with currentOpacity 0.5
                // and parentAlpha 0.8 gives 0.4.
                Color couleur = resetColorCopy();
                couleur.a *= currentOpacity * parentAlpha ;

                SpriteSetManager.colorationShader.setUniformf("u_opacity", couleur);

                // Each tint is the parent color multiplied channel by channel with getColor1,
                // getColor2 or getColor3, then faded the same way. With a white parent color, the
                // tint equals the part color with scaled alpha.
                couleur = resetColorCopy().mul(parent.getColor1()) ;
                couleur.a *= currentOpacity * parentAlpha ;

                SpriteSetManager.colorationShader.setUniformf("u_color1", couleur);

                couleur = resetColorCopy().mul(parent.getColor2()) ;
                couleur.a *= currentOpacity * parentAlpha ;

                SpriteSetManager.colorationShader.setUniformf("u_color2", couleur);

                couleur = resetColorCopy().mul(parent.getColor3()) ;
                couleur.a *= currentOpacity * parentAlpha ;

                SpriteSetManager.colorationShader.setUniformf("u_color3", couleur);

                // bind mask
                part.maskAnimation.getTexture().bind(1);
                // The mask goes on texture unit 1, and u_mask is pointed at that unit. Uniform
                // calls apply to the program in use, which setShader just bound while the batch is
                // drawing.
                SpriteSetManager.colorationShader.setUniformi("u_mask", 1);

                // The grayscale texture goes on unit 0 and is bound second, which leaves unit 0 as
                // the active texture unit for the batch's own binding.
                part.grayscaleAnim.getTexture().bind(0);
                SpriteSetManager.colorationShader.setUniformi("u_texture", 0);

                // Draw the grayscale frame through the coloration shader with the mask texture.
                batch.draw(
                        part.grayscaleAnim.getWalkAnimation().getKeyFrame(stateTime,repeat),
                        parent.getX(), parent.getY(),
                        getWidth() / 2.0f, getHeight() / 2.0f,
                        getWidth(),getHeight(),
                        this.flip*parent.getScaleX(),parent.getScaleY(),parent.getRotation());
                // Restoring the previous shader flushes the queued tinted draw while the
                // coloration shader and its uniforms are still bound, so the draw must come before
                // this line.
                batch.setShader(previousShader);
            }
        } else {
            // First render before loading: the animations are loaded now, and nothing is drawn
            // this frame.
            if (this.needFinalization()) {
                this.finalizeCreation();
            }
        }
    }


    static {
        // populate positionAnimToFlipState;
        positionAnimToFlipState = new HashMap<PositionAnim, Boolean>();
        // Left-facing poses, including top-left and bottom-left, are flagged true; straight BOTTOM
        // and TOP poses are never mirrored.
        positionAnimToFlipState.put(PositionAnim.STATIC_BOTTOMLEFT, true);
        positionAnimToFlipState.put(PositionAnim.STATIC_BOTTOMRIGHT,false);
        positionAnimToFlipState.put(PositionAnim.STATIC_BOTTOM,false);
        positionAnimToFlipState.put(PositionAnim.STATIC_TOP,false);
        positionAnimToFlipState.put(PositionAnim.STATIC_LEFT,true);
        positionAnimToFlipState.put(PositionAnim.STATIC_RIGHT,false);
        positionAnimToFlipState.put(PositionAnim.STATIC_TOPLEFT,true);
        positionAnimToFlipState.put(PositionAnim.STATIC_TOPRIGHT,false);
        positionAnimToFlipState.put(PositionAnim.RUN_BOTTOMLEFT,true);
        positionAnimToFlipState.put(PositionAnim.RUN_BOTTOMRIGHT,false);
        positionAnimToFlipState.put(PositionAnim.RUN_BOTTOM,false);
        positionAnimToFlipState.put(PositionAnim.RUN_TOP,false);
        positionAnimToFlipState.put(PositionAnim.RUN_LEFT,true);
        positionAnimToFlipState.put(PositionAnim.RUN_RIGHT,false);
        positionAnimToFlipState.put(PositionAnim.RUN_TOPLEFT,true);
        positionAnimToFlipState.put(PositionAnim.RUN_TOPRIGHT,false);
        positionAnimToFlipState.put(PositionAnim.PHYSICALATTACK_BOTTOMLEFT,true);
        positionAnimToFlipState.put(PositionAnim.PHYSICALATTACK_BOTTOMRIGHT,false);
        positionAnimToFlipState.put(PositionAnim.PHYSICALATTACK_TOPLEFT,true);
        positionAnimToFlipState.put(PositionAnim.PHYSICALATTACK_TOPRIGHT,false);
        positionAnimToFlipState.put(PositionAnim.MAGICALATTACK_BOTTOMLEFT,true);
        positionAnimToFlipState.put(PositionAnim.MAGICALATTACK_BOTTOMRIGHT,false);
        positionAnimToFlipState.put(PositionAnim.MAGICALATTACK_TOPLEFT,true);
        positionAnimToFlipState.put(PositionAnim.MAGICALATTACK_TOPRIGHT,false);
        positionAnimToFlipState.put(PositionAnim.TAKEDAMAGE_BOTTOMLEFT,true);
        positionAnimToFlipState.put(PositionAnim.TAKEDAMAGE_BOTTOMRIGHT,false);
        positionAnimToFlipState.put(PositionAnim.TAKEDAMAGE_TOPLEFT,true);
        positionAnimToFlipState.put(PositionAnim.TAKEDAMAGE_TOPRIGHT,false);
        positionAnimToFlipState.put(PositionAnim.DIE_BOTTOMLEFT,true);
        positionAnimToFlipState.put(PositionAnim.DIE_BOTTOMRIGHT,false);
        positionAnimToFlipState.put(PositionAnim.DIE_TOPLEFT,true);
        positionAnimToFlipState.put(PositionAnim.DIE_TOPRIGHT,false);


        // populate positionAnimToFlippedEquivalent
        positionAnimToFlippedEquivalent = new HashMap<PositionAnim, PositionAnim>() ;
        // Right-facing and straight keys map to themselves, so looking up a key that is already
        // stored returns it unchanged. Attack, damage and die poses have no straight up or down
        // variant.
        positionAnimToFlippedEquivalent.put(PositionAnim.STATIC_BOTTOMLEFT,PositionAnim.STATIC_BOTTOMRIGHT);
        positionAnimToFlippedEquivalent.put(PositionAnim.STATIC_BOTTOMRIGHT,PositionAnim.STATIC_BOTTOMRIGHT);
        positionAnimToFlippedEquivalent.put(PositionAnim.STATIC_BOTTOM,PositionAnim.STATIC_BOTTOM);
        positionAnimToFlippedEquivalent.put(PositionAnim.STATIC_TOP,PositionAnim.STATIC_TOP);
        positionAnimToFlippedEquivalent.put(PositionAnim.STATIC_LEFT,PositionAnim.STATIC_RIGHT);
        positionAnimToFlippedEquivalent.put(PositionAnim.STATIC_RIGHT,PositionAnim.STATIC_RIGHT);
        positionAnimToFlippedEquivalent.put(PositionAnim.STATIC_TOPLEFT,PositionAnim.STATIC_TOPRIGHT);
        positionAnimToFlippedEquivalent.put(PositionAnim.STATIC_TOPRIGHT,PositionAnim.STATIC_TOPRIGHT);

        positionAnimToFlippedEquivalent.put(PositionAnim.RUN_BOTTOMLEFT,PositionAnim.RUN_BOTTOMRIGHT);
        positionAnimToFlippedEquivalent.put(PositionAnim.RUN_BOTTOMRIGHT,PositionAnim.RUN_BOTTOMRIGHT);
        positionAnimToFlippedEquivalent.put(PositionAnim.RUN_BOTTOM,PositionAnim.RUN_BOTTOM);
        positionAnimToFlippedEquivalent.put(PositionAnim.RUN_TOP,PositionAnim.RUN_TOP);
        positionAnimToFlippedEquivalent.put(PositionAnim.RUN_LEFT,PositionAnim.RUN_RIGHT);
        positionAnimToFlippedEquivalent.put(PositionAnim.RUN_RIGHT,PositionAnim.RUN_RIGHT);
        positionAnimToFlippedEquivalent.put(PositionAnim.RUN_TOPLEFT,PositionAnim.RUN_TOPRIGHT);
        positionAnimToFlippedEquivalent.put(PositionAnim.RUN_TOPRIGHT,PositionAnim.RUN_TOPRIGHT);

        positionAnimToFlippedEquivalent.put(PositionAnim.PHYSICALATTACK_BOTTOMLEFT,PositionAnim.PHYSICALATTACK_BOTTOMRIGHT);
        positionAnimToFlippedEquivalent.put(PositionAnim.PHYSICALATTACK_BOTTOMRIGHT,PositionAnim.PHYSICALATTACK_BOTTOMRIGHT);
        positionAnimToFlippedEquivalent.put(PositionAnim.PHYSICALATTACK_TOPLEFT,PositionAnim.PHYSICALATTACK_TOPRIGHT);
        positionAnimToFlippedEquivalent.put(PositionAnim.PHYSICALATTACK_TOPRIGHT,PositionAnim.PHYSICALATTACK_TOPRIGHT);

        positionAnimToFlippedEquivalent.put(PositionAnim.MAGICALATTACK_BOTTOMLEFT,PositionAnim.MAGICALATTACK_BOTTOMRIGHT);
        positionAnimToFlippedEquivalent.put(PositionAnim.MAGICALATTACK_BOTTOMRIGHT,PositionAnim.MAGICALATTACK_BOTTOMRIGHT);
        positionAnimToFlippedEquivalent.put(PositionAnim.MAGICALATTACK_TOPLEFT,PositionAnim.MAGICALATTACK_TOPRIGHT);
        positionAnimToFlippedEquivalent.put(PositionAnim.MAGICALATTACK_TOPRIGHT,PositionAnim.MAGICALATTACK_TOPRIGHT);

        positionAnimToFlippedEquivalent.put(PositionAnim.TAKEDAMAGE_BOTTOMLEFT,PositionAnim.TAKEDAMAGE_BOTTOMRIGHT);
        positionAnimToFlippedEquivalent.put(PositionAnim.TAKEDAMAGE_BOTTOMRIGHT,PositionAnim.TAKEDAMAGE_BOTTOMRIGHT);
        positionAnimToFlippedEquivalent.put(PositionAnim.TAKEDAMAGE_TOPLEFT,PositionAnim.TAKEDAMAGE_TOPRIGHT);
        positionAnimToFlippedEquivalent.put(PositionAnim.TAKEDAMAGE_TOPRIGHT,PositionAnim.TAKEDAMAGE_TOPRIGHT);

        positionAnimToFlippedEquivalent.put(PositionAnim.DIE_BOTTOMLEFT,PositionAnim.DIE_BOTTOMRIGHT);
        positionAnimToFlippedEquivalent.put(PositionAnim.DIE_BOTTOMRIGHT,PositionAnim.DIE_BOTTOMRIGHT);
        positionAnimToFlippedEquivalent.put(PositionAnim.DIE_TOPLEFT,PositionAnim.DIE_TOPRIGHT);
        positionAnimToFlippedEquivalent.put(PositionAnim.DIE_TOPRIGHT,PositionAnim.DIE_TOPRIGHT);

        // Only entries whose key and value differ are reversed, so STATIC_BOTTOMLEFT to
        // STATIC_BOTTOMRIGHT becomes STATIC_BOTTOMRIGHT to STATIC_BOTTOMLEFT. Self-mapped keys are
        // skipped, so they cannot overwrite a mirrored pair.
        positionAnimToUnFlippedEquivalent = new HashMap<PositionAnim, PositionAnim>() ;
        for (Map.Entry<PositionAnim, PositionAnim> entry : positionAnimToFlippedEquivalent.entrySet()) {
            if (entry.getKey() != entry.getValue()) {
                positionAnimToUnFlippedEquivalent.put(entry.getValue(), entry.getKey()) ;
            }
        }

        pixmapCache = new HashMap<SpriteAnimation, Pixmap>() ;
        pixelOfInterestCache = new HashMap<SpriteAnimation, List<Point2D>>() ;
    }

    /**
     * Switches pose while keeping the current facing: when mirrored, the right-facing key is first
     * turned into its left twin so that setPositionAnim sets flip to -1 again. For example, with
     * flip -1, PHYSICALATTACK_BOTTOMRIGHT becomes PHYSICALATTACK_BOTTOMLEFT, which setPositionAnim
     * stores as PHYSICALATTACK_BOTTOMRIGHT with flip -1.
     */
    private void internalSetPositionAnim(PositionAnim newPositionAnim) {
        PositionAnim toApply = newPositionAnim ;
        if (this.flip < 0) {
            toApply = ColoredAppearance2D.positionAnimToUnFlippedEquivalent.get(toApply);
        }

        this.setPositionAnim(toApply);
    }

    /**
     * Takes a logical key, left or right, stores its right-facing equivalent and sets flip from
     * the left flag. After finalization it resizes the actor to one frame of the stored animation
     * times percentScaleCharacter, so that animation must be in the map. When both maps hold
     * entries, the coloration sizes are applied last and win.
     */
    @Override
    public void setPositionAnim(PositionAnim newPositionAnim) {
        this.positionAnim = ColoredAppearance2D.positionAnimToFlippedEquivalent.get(newPositionAnim) ;

        this.flip = ColoredAppearance2D.positionAnimToFlipState.get(newPositionAnim)?-1:1;

        if (this.isFinalized) {
            if (spriteAnimationMap.size()>0) {
                float newWidth = spriteAnimationMap.get(positionAnim).getInitialWidthPerImage() * percentScaleCharacter;
                float newHeight = spriteAnimationMap.get(positionAnim).getInitialHeighPerImage() * percentScaleCharacter;
                width = newWidth ;
                height = newHeight ;
            }
            if (colorisationPartsMap.size()>0) {
                float newWidth = colorisationPartsMap.get(positionAnim).grayscaleAnim.getInitialWidthPerImage() * percentScaleCharacter;
                float newHeight = colorisationPartsMap.get(positionAnim).grayscaleAnim.getInitialHeighPerImage() * percentScaleCharacter;
                width = newWidth ;
                height = newHeight ;
            }
        }

    }

    /**
     * Advances the clock and selects what render will draw: either the stored animation's frame at
     * stateTime or the coloration pair for the current pose. Before finalization both maps are
     * empty, so only the clock moves.
     */
    @Override
    public void act(float deltatime) {
        super.act(deltatime);

        this.stateTime += deltatime ;
        if (spriteAnimationMap.size()>0) {
            this.reg = spriteAnimationMap.get(positionAnim).getWalkAnimation().getKeyFrame(stateTime, repeat);
        } else if (colorisationPartsMap.size()>0) {
            part = colorisationPartsMap.get(positionAnim);
        }
    }

    /**
     * Actor size, which stays zero until setPositionAnim runs after finalization. For example, a
     * 64 by 96 frame at scale 0.60 gives 38.4 by 57.6.
     */
    float width = 0f ;
    float height = 0f ;


    @Override
    public float getWidth() {
        return width ;
    }

    @Override
    public float getHeight() {
        return height ;
    }

    /**
     * Makes the current pose's animation span duration seconds by setting each frame's time to
     * duration divided by the frame count; for example, 0.8 s over 8 frames gives 0.1 s each. The
     * animation object changed here is the one finalizeCreation took from
     * SpriteSetManager.spriteSet, not a copy made by this class.
     */
    @Override
    public void startAnim(float duration) {
        if (spriteAnimationMap.size()>0) {
            SpriteAnimation anim = spriteAnimationMap.get(positionAnim);

            anim.getWalkAnimation().setPlayMode(Animation.PlayMode.NORMAL);
            anim.getWalkAnimation().setFrameDuration(duration / anim.getRegions().size());
        } else {
            // The coloration path hands the same play mode and per-frame timing to its
            // ColorisationParts.
            ColorisationParts anim = colorisationPartsMap.get(positionAnim);

            anim.setPlayMode(Animation.PlayMode.NORMAL);
            anim.setFrameDuration(duration / anim.getNbFrame());
        }
    }

    /**
     * Restarting at time zero makes the next getKeyFrame return the first frame; the play methods
     * call this right after startAnim.
     */
    @Override
    public void resetAnimation() {
        stateTime = 0 ;
    }

    /**
     * True only before loading: reg stays null until act runs on a filled sprite map, and
     * isFinalized covers the coloration path, where reg never gets a value.
     */
    public boolean needFinalization() {
        return (this.reg == null) && (!this.isFinalized) ;
    }

    /**
     * Loads this character's animations from the sprite set, then marks the appearance finalized
     * and sizes it. The set is chosen by the parent's class id, taking the first element of the
     * pair when getSexe() is 1 and the second otherwise. Which poses are loaded depends on the
     * loading type, and only right-facing and straight keys are stored.
     */
    protected void finalizeCreation() {
        HorodatedTrace.print("Start finalization");

        // The class id must be present in spriteSet; otherwise the lookup yields null and the next
        // line dereferences it.
        Pair<Map<String, SpriteAnimation>, Map<String, SpriteAnimation>> classPair = SpriteSetManager.spriteSet.get(this.parent.getClassId()) ;
        Map<String, SpriteAnimation> spriteSet = this.parent.getSexe() == 1? classPair.getElement0(): classPair.getElement1() ;

        // Extract only pertinent animations
        if (
            (this.parent.getLoadingType() == CharacterAnim.LoadingType.ALL_ANIM)
                    || (this.parent.getLoadingType() == CharacterAnim.LoadingType.EXPLORATION_ONLY))
        {
            // Exploration poses (straight up, down and side) are loaded for ALL_ANIM and
            // EXPLORATION_ONLY. A name missing from the set stores null under its key.
            spriteAnimationMap.put(PositionAnim.RUN_BOTTOM, spriteSet.get("walkbottom"));
            spriteAnimationMap.put(PositionAnim.STATIC_BOTTOM, spriteSet.get("staticbottom"));

            spriteAnimationMap.put(PositionAnim.RUN_TOP, spriteSet.get("walktop"));
            spriteAnimationMap.put(PositionAnim.STATIC_TOP, spriteSet.get("statictop"));

            spriteAnimationMap.put(PositionAnim.RUN_RIGHT, spriteSet.get("walkright"));
            spriteAnimationMap.put(PositionAnim.STATIC_RIGHT, spriteSet.get("staticright"));

        }

        // Always loaded
        spriteAnimationMap.put(PositionAnim.RUN_TOPRIGHT, spriteSet.get("walktopright"));
        // Diagonal walk and static poses are loaded for every loading type. The play methods start
        // from these static diagonal poses.
        spriteAnimationMap.put(PositionAnim.STATIC_TOPRIGHT, spriteSet.get("statictopright"));


        spriteAnimationMap.put(PositionAnim.RUN_BOTTOMRIGHT, spriteSet.get("walkbottomright"));
        spriteAnimationMap.put(PositionAnim.STATIC_BOTTOMRIGHT, spriteSet.get("staticbottomright"));

        // Battle poses are loaded for ALL_ANIM and BATTLE_ONLY. A BATTLE_ONLY character has no
        // straight or side poses, so its pose must stay on diagonal keys.
        if (
                (this.parent.getLoadingType() == CharacterAnim.LoadingType.ALL_ANIM)
                        || (this.parent.getLoadingType() == CharacterAnim.LoadingType.BATTLE_ONLY))
        {
            spriteAnimationMap.put(PositionAnim.PHYSICALATTACK_TOPRIGHT, spriteSet.get("physicalattacktopright"));
            spriteAnimationMap.put(PositionAnim.PHYSICALATTACK_BOTTOMRIGHT, spriteSet.get("physicalattackbottomright"));

            spriteAnimationMap.put(PositionAnim.MAGICALATTACK_TOPRIGHT, spriteSet.get("magicalattacktopright"));
            spriteAnimationMap.put(PositionAnim.MAGICALATTACK_BOTTOMRIGHT, spriteSet.get("magicalattackbottomright"));

            spriteAnimationMap.put(PositionAnim.TAKEDAMAGE_TOPRIGHT, spriteSet.get("takedamagetopright"));
            spriteAnimationMap.put(PositionAnim.TAKEDAMAGE_BOTTOMRIGHT, spriteSet.get("takedamagebottomright"));

            spriteAnimationMap.put(PositionAnim.DIE_TOPRIGHT, spriteSet.get("dietopright"));
            spriteAnimationMap.put(PositionAnim.DIE_BOTTOMRIGHT, spriteSet.get("diebottomright"));
        }

        // The flag is set before resizing because setPositionAnim only computes width and height
        // once finalized. Passing getPositionAnim() back in also normalizes a left key stored by
        // the constructor.
        this.isFinalized = true ;
        this.setPositionAnim(this.getPositionAnim());

        HorodatedTrace.print("End finalization");

        // Listeners are told only after the size is set.
        this.notifyAppearanceReadyForDisplay();

    }

    /**
     * Lets the play methods load the animations on demand, so an animation queued before the first
     * render still finds its poses.
     */
    private void finalizeIfNeeded() {
        if(this.needFinalization()) {
            finalizeCreation() ;
        }
    }

    static private Map<SpriteAnimation, Pixmap> pixmapCache ;


    /**
     * Returns the stored right-facing key, unlike getPositionAnim; the play methods compare
     * against it so that one check covers both facings.
     */
    private PositionAnim internalGetPositionAnim() {
        return this.positionAnim;
    }

    /**
     * Queues a two-step scene2d sequence on this actor. A timed step switches a static diagonal
     * pose to its physical attack pose for duration seconds; a run step then returns to the static
     * pose and calls the callback. Frames come from act during the timed step, so its update does
     * nothing.
     */
    @Override
    public void playPhysicalAttackAnimation(final float duration, final CharacterLaunchSpellAction.AnimSourceEventListener callback) {
        this.finalizeIfNeeded();

        SequenceAction sequenceAction = new SequenceAction() ;
        TemporalAction action = new TemporalAction() {

            @Override
            protected void begin() {
                // Only the two static diagonal poses are switched; from any other pose, the
                // current animation keeps playing but is still retimed and restarted below.
                if (ColoredAppearance2D.this.internalGetPositionAnim() == PositionAnim.STATIC_BOTTOMRIGHT) {
                    ColoredAppearance2D.this.internalSetPositionAnim(PositionAnim.PHYSICALATTACK_BOTTOMRIGHT);
                } else if (ColoredAppearance2D.this.internalGetPositionAnim() == PositionAnim.STATIC_TOPRIGHT) {
                    ColoredAppearance2D.this.internalSetPositionAnim(PositionAnim.PHYSICALATTACK_TOPRIGHT);
                }
                ColoredAppearance2D.this.startAnim(duration);
                ColoredAppearance2D.this.resetAnimation();
            }

            @Override
            protected void update(float percent) {
            }

        } ;
        // The timed step lasts exactly as long as startAnim spreads the frames over, so the run
        // step fires when the last frame is due.
        action.setDuration(duration);
        sequenceAction.addAction(action) ;

        // Runs once the timed step ends: it clears the parent's moving state, maps the pose back
        // to static with the facing kept, then calls onAnimationEnd.
        sequenceAction.addAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                ColoredAppearance2D.this.parent.setIsMoving(false);

                // If suitable for animation change
                HorodatedTrace.print("End of animation - End of physical attack. Current animation state is "+ColoredAppearance2D.this.getPositionAnim().name());

                // Unlike the other play methods, a diagonal run pose is also settled back to
                // static here.
                if (ColoredAppearance2D.this.internalGetPositionAnim() == PositionAnim.PHYSICALATTACK_BOTTOMRIGHT) {
                    ColoredAppearance2D.this.internalSetPositionAnim(PositionAnim.STATIC_BOTTOMRIGHT);
                } else if (ColoredAppearance2D.this.internalGetPositionAnim() == PositionAnim.PHYSICALATTACK_TOPRIGHT) {
                    ColoredAppearance2D.this.internalSetPositionAnim(PositionAnim.STATIC_TOPRIGHT);
                } else if (ColoredAppearance2D.this.internalGetPositionAnim() == PositionAnim.RUN_BOTTOMRIGHT) {
                    ColoredAppearance2D.this.internalSetPositionAnim(PositionAnim.STATIC_BOTTOMRIGHT);
                } else if (ColoredAppearance2D.this.internalGetPositionAnim() == PositionAnim.RUN_TOPRIGHT) {
                    ColoredAppearance2D.this.internalSetPositionAnim(PositionAnim.STATIC_TOPRIGHT);
                }

                HorodatedTrace.print("End of animation - After end of physical attack, current animation state is "+ColoredAppearance2D.this.getPositionAnim().name());

                callback.onAnimationEnd();

            }
        }));

        this.addAction(sequenceAction);

    }

    /**
     * Same sequence as the physical attack but with the magical attack poses. At the end only a
     * magical attack pose returns to static, and then the callback fires.
     */
    @Override
    public void playMagicalAttackAnimation(final float duration, final CharacterLaunchSpellAction.AnimSourceEventListener callback) {
        this.finalizeIfNeeded();

        SequenceAction sequenceAction = new SequenceAction() ;
        TemporalAction action = new TemporalAction() {

            @Override
            protected void begin() {
                if (ColoredAppearance2D.this.internalGetPositionAnim() == PositionAnim.STATIC_BOTTOMRIGHT) {
                    ColoredAppearance2D.this.internalSetPositionAnim(PositionAnim.MAGICALATTACK_BOTTOMRIGHT);
                } else if (ColoredAppearance2D.this.internalGetPositionAnim() == PositionAnim.STATIC_TOPRIGHT) {
                    ColoredAppearance2D.this.internalSetPositionAnim(PositionAnim.MAGICALATTACK_TOPRIGHT);
                }
                ColoredAppearance2D.this.startAnim(duration);
                ColoredAppearance2D.this.resetAnimation();
            }

            @Override
            protected void update(float percent) {
            }

        } ;
        action.setDuration(duration);
        sequenceAction.addAction(action) ;

        sequenceAction.addAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                ColoredAppearance2D.this.parent.setIsMoving(false);

                // If suitable for animation change
                if (ColoredAppearance2D.this.internalGetPositionAnim() ==PositionAnim.MAGICALATTACK_BOTTOMRIGHT) {
                    ColoredAppearance2D.this.internalSetPositionAnim(PositionAnim.STATIC_BOTTOMRIGHT);
                } else if (ColoredAppearance2D.this.internalGetPositionAnim() == PositionAnim.MAGICALATTACK_TOPRIGHT) {
                    ColoredAppearance2D.this.internalSetPositionAnim(PositionAnim.STATIC_TOPRIGHT);
                }

                callback.onAnimationEnd();
            }
        }));

        this.addAction(sequenceAction);
    }

    /**
     * Plays the take-damage pose for duration seconds from a static diagonal pose, then returns to
     * static. Unlike the attack methods, it takes no callback.
     */
    @Override
    public void playTakeDamageAnimation(final float duration) {
        this.finalizeIfNeeded();

        SequenceAction sequenceAction = new SequenceAction() ;
        TemporalAction action = new TemporalAction() {

            @Override
            protected void begin() {
                if (ColoredAppearance2D.this.internalGetPositionAnim() == PositionAnim.STATIC_BOTTOMRIGHT) {
                    ColoredAppearance2D.this.internalSetPositionAnim( PositionAnim.TAKEDAMAGE_BOTTOMRIGHT);
                } else if (ColoredAppearance2D.this.internalGetPositionAnim() == PositionAnim.STATIC_TOPRIGHT) {
                    ColoredAppearance2D.this.internalSetPositionAnim( PositionAnim.TAKEDAMAGE_TOPRIGHT);
                }
                ColoredAppearance2D.this.startAnim(duration);
                ColoredAppearance2D.this.resetAnimation();
            }

            @Override
            protected void update(float percent) {
            }

        } ;
        action.setDuration(duration);
        sequenceAction.addAction(action) ;

        sequenceAction.addAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                ColoredAppearance2D.this.parent.setIsMoving(false);

                // If suitable for animation change
                if (ColoredAppearance2D.this.internalGetPositionAnim() == PositionAnim.TAKEDAMAGE_BOTTOMRIGHT) {
                    ColoredAppearance2D.this.internalSetPositionAnim(PositionAnim.STATIC_BOTTOMRIGHT);
                } else if (ColoredAppearance2D.this.internalGetPositionAnim() == PositionAnim.TAKEDAMAGE_TOPRIGHT) {
                    ColoredAppearance2D.this.internalSetPositionAnim(PositionAnim.STATIC_TOPRIGHT);
                }
            }
        }));

        this.addAction(sequenceAction);


    }

    /**
     * Plays the die pose for duration seconds. When the timed step ends, a die pose is set back to
     * the matching static pose with the facing kept.
     */
    @Override
    public void playDieAnimation(final float duration) {
        this.finalizeIfNeeded();

        SequenceAction sequenceAction = new SequenceAction() ;
        TemporalAction action = new TemporalAction() {

            @Override
            protected void begin() {
                if (ColoredAppearance2D.this.internalGetPositionAnim() == PositionAnim.STATIC_BOTTOMRIGHT) {
                    ColoredAppearance2D.this.internalSetPositionAnim( PositionAnim.DIE_BOTTOMRIGHT);
                } else if (ColoredAppearance2D.this.internalGetPositionAnim() == PositionAnim.STATIC_TOPRIGHT) {
                    ColoredAppearance2D.this.internalSetPositionAnim( PositionAnim.DIE_TOPRIGHT);
                }
                ColoredAppearance2D.this.startAnim(duration);
                ColoredAppearance2D.this.resetAnimation();
            }

            @Override
            protected void update(float percent) {
            }

        } ;
        action.setDuration(duration);
        sequenceAction.addAction(action) ;

        sequenceAction.addAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                ColoredAppearance2D.this.parent.setIsMoving(false);

                // If suitable for animation change
                if (ColoredAppearance2D.this.internalGetPositionAnim() == PositionAnim.DIE_BOTTOMRIGHT) {
                    ColoredAppearance2D.this.internalSetPositionAnim( PositionAnim.STATIC_BOTTOMRIGHT);
                } else if (ColoredAppearance2D.this.internalGetPositionAnim() == PositionAnim.DIE_TOPRIGHT) {
                    ColoredAppearance2D.this.internalSetPositionAnim( PositionAnim.STATIC_TOPRIGHT);
                }
            }
        }));

        this.addAction(sequenceAction);
    }

    /**
     * Returns the stored animation's pivot scaled by percentScaleCharacter and truncated to a
     * whole number; for example, 47 times 0.60 is 28.2, returned as 28. Before finalization it
     * returns 0, and when the sprite map is empty the coloration grayscale pivot is used.
     */
    @Override
    public float getPivotY() {
        if (this.isFinalized) {
            if (spriteAnimationMap.size()>0) {
                return (int)(spriteAnimationMap.get(positionAnim).getPivotY()*percentScaleCharacter) ;
            }
            return (int)(colorisationPartsMap.get(positionAnim).grayscaleAnim.getPivotY()*percentScaleCharacter) ;
        }
        return 0f;
    }

    /**
     * No preview image is produced for this appearance; callers receive null.
     */
    @Override
    public TextureRegion getCharacterPreview(Camera cam, ModelBatch modelBatch, Environment environment) {
        return null ;
    }

    /**
     * Returns the logical pose, turning a stored right-facing key back into its left twin when
     * mirrored. For example, RUN_TOPRIGHT with flip -1 is reported as RUN_TOPLEFT.
     */
    @Override
    public PositionAnim getPositionAnim() {
        if (this.flip < 0) {
            return ColoredAppearance2D.positionAnimToUnFlippedEquivalent.get(this.positionAnim);
        } else return this.positionAnim ;
    }

    /**
     * Plain animations keyed by stored pose (right-facing or straight), filled by
     * finalizeCreation. act prefers this map whenever it is non-empty.
     */
    protected Map<PositionAnim, SpriteAnimation> spriteAnimationMap;
    /**
     * Grayscale and mask pairs keyed the same way, used by act and render only when
     * spriteAnimationMap is empty.
     */
    protected Map<PositionAnim, ColorisationParts> colorisationPartsMap;


    private static Map<SpriteAnimation, List<Point2D>> pixelOfInterestCache ;

}
