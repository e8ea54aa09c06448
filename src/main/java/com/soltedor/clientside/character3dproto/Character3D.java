/*
 * Shows one character as an animated libGDX 3D model, with an optional recoloring shader, a pooled
 * aura particle effect and up to four equipment models (hat, armor, weapon, shield) placed on
 * named bone nodes each frame. Constructors either build at once or wait for Assets to report a
 * file loaded, then run initialize; initDone gates act, render and setAnimation until then.
 * updateView turns an equipped-item list into AttachedStuff slots, loading item assets on demand,
 * and render draws the body, then each slot, then the aura, inside one ModelBatch pass. The
 * particle batch, aura template, aura pool and coloration shader are static and shared by every
 * instance, so injectAssetsNeeded must have queued the aura and it must be loaded before the first
 * character initializes.
 */
package com.soltedor.clientside.character3dproto;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.loaders.ModelLoader;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g3d.Environment;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.Shader;
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.badlogic.gdx.graphics.g3d.loader.G3dModelLoader;
import com.badlogic.gdx.graphics.g3d.model.Node;
import com.badlogic.gdx.graphics.g3d.particles.ParticleEffect;
import com.badlogic.gdx.graphics.g3d.particles.ParticleEffectLoader;
import com.badlogic.gdx.graphics.g3d.particles.ParticleShader;
import com.badlogic.gdx.graphics.g3d.particles.batches.BillboardParticleBatch;
import com.badlogic.gdx.graphics.g3d.particles.batches.ParticleBatch;
import com.badlogic.gdx.graphics.g3d.utils.AnimationController;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.JsonReader;
import com.soltedor.clientside.spriteanim.CharacterAnim;
import com.soltedor.clientside.spriteanim.appearance.IAppearanceEventListener;
import com.soltedor.clientside.spriteanim.appearance.attributes.ArmorAttribute;
import com.soltedor.clientside.spriteanim.appearance.attributes.HatAttribute;
import com.soltedor.clientside.spriteanim.appearance.attributes.WeaponAttribute;
import com.soltedor.shared.noobfuscation.item.ModelItemStuff;
import com.soltedor.shared.noobfuscation.item.ModelItemStuffClassMetadata;
import com.soltedor.shared.noobfuscation.item.ModelItemStuffInstance;
import com.soltedor.shared.noobfuscation.npc.ModelNPC;
import com.jalsavel.game.client.resources.AssetManagerFileLoadedListener;
import com.jalsavel.game.client.resources.Assets;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * dispose only returns this instance's aura to the shared pool; the static resources are released
 * through reset.
 */
public class Character3D implements Disposable {
    /**
     * Template aura fetched from Assets on first use; the pool builds per-character effects from
     * it, and reset disposes it.
     */
    private static ParticleEffect originalAura = null;
    /**
     * One billboard batch shared by all characters; the aura's renderers are bound to it at load
     * time, and render begins, draws and ends it each frame.
     */
    private static BillboardParticleBatch particleBatch = null;
    private static String auraPath = "assets/particles/3daura5.exode";
    /**
     * Created together with originalAura in getAuraPool and replaced whenever originalAura has
     * been cleared.
     */
    private static AuraParticleEffectPool auraPool = null;

    /**
     * Builds the shared batch with screen-aligned billboards, GPU mode, a capacity of 100
     * particles and standard alpha blending, then queues the aura with a load parameter carrying
     * that batch so the loaded effect draws through it. It must run before any character
     * initializes, because initialize pulls from the pool and render uses particleBatch.
     */
    public static void injectAssetsNeeded() {
        Array<ParticleBatch<?>> batches = new Array<ParticleBatch<?>>();
        particleBatch = new BillboardParticleBatch(ParticleShader.AlignMode.Screen, true, 100, new BlendingAttribute( GL20.GL_SRC_ALPHA,  GL20.GL_ONE_MINUS_SRC_ALPHA,1.f), null);
        batches.add(particleBatch);
        ParticleEffectLoader.ParticleEffectLoadParameter loadParam = new ParticleEffectLoader.ParticleEffectLoadParameter(batches);
        Assets.getInstance().load(auraPath, ParticleEffect.class, loadParam);
    }

    /**
     * Lazy creation keyed on originalAura: the first call after startup or after reset fetches the
     * loaded template and builds a fresh pool; later calls reuse it.
     */
    private static AuraParticleEffectPool getAuraPool()
    {
        if(originalAura == null)
        {
            originalAura = Assets.getInstance().get(auraPath);
            auraPool = new AuraParticleEffectPool(originalAura);
        }
        return auraPool;
    }

    /**
     * After this call particleBatch is null, so injectAssetsNeeded has to run again before any
     * character renders its aura.
     */
    public static void reset()
    {
        if(originalAura != null)
            originalAura.dispose();
        originalAura = null;
        particleBatch = null;
    }


    /**
     * This character's effect, taken from the pool in initialize and given back in dispose; render
     * and setOpacity-free paths check it for null.
     */
    ParticleEffect aura = null;

    public float getScaleFactor() {
        return scaleFactor;
    }

    public void setScaleFactor(float scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    /**
     * Node ids passed to getNode: the hat follows the head node, armor the neck node, and the
     * weapon and shield the neck node outside battle or the right and left hand nodes in battle.
     */
    String headAnchorName ;
    String rightHandAnchorName;
    String leftHandAnchorName;
    String neckAnchorName;

    ModelInstance modelInstance;
    AnimationController animationController;
    ModelLoader loader;
    /**
     * Filled once in initialize from the freshly built instance and never recomputed, so later
     * animation, scale or position changes are not reflected.
     */
    BoundingBox cachedBoundingBox;

    String animationName;
    /**
     * Set true only at the end of initialize; getPreview spins on it, and act, render and
     * setAnimation skip their work while it is false.
     */
    boolean initDone;
    /**
     * Uniform scale applied by setPosition; changing it has no visible effect until the next
     * setPosition call rebuilds the transform.
     */
    float scaleFactor = 0.75f;
    /**
     * Builds from an already loaded model, so initialize and the ready listener run before the
     * constructor returns.
     */
    public Character3D(Model model,Texture tex1, Texture tex2, Color color1, Color color2, Color color3,
                       String headAnchorName, String rightHandAnchorName, String leftHandAnchorName, String neckAnchorName,
                       String animationName,  IAppearanceEventListener character3DEventListener)
    {
        initDone = false;

        initialize(model, tex1, tex2,color1,color2,color3, headAnchorName, rightHandAnchorName, leftHandAnchorName, neckAnchorName, animationName, character3DEventListener);
    }


    /**
     * Order matters here: the aura is obtained before setPosition because setPosition calls
     * aura.setTransform, and the orientation is set before setPosition because setPosition unboxes
     * the angle looked up for currentOrientation. All attributes go on material 0 only.
     */
    private void initialize(Model model,Texture tex1, Texture tex2, Color color1, Color color2, Color color3,
                            String headAnchorName, String rightHandAnchorName, String leftHandAnchorName, String neckAnchorName,
                            String animationName, IAppearanceEventListener character3DEventListener)
    {
         isColored =  false;

        loader = new G3dModelLoader(new JsonReader());
        this.modelInstance = new ModelInstance(model);


        // init and start make the pooled effect emit again from its beginning.
        aura = getAuraPool().obtain();
        aura.init();
        aura.start();


        // A non-null first texture switches the character to the coloration shader; the second
        // texture and the three colors are stored as material attributes for that shader to read.
        if(tex1 != null) {
            isColored = true;

            this.modelInstance.materials.get(0).set(new Character3DColorationTextureAttribute(Character3DColorationTextureAttribute.Diffuse, tex1, tex2));
            this.modelInstance.materials.get(0).set(new Character3DColor1(color1));
            this.modelInstance.materials.get(0).set(new Character3DColor2(color2));
            this.modelInstance.materials.get(0).set(new Character3DColor3(color3));
        }

        // Guarantees a blending attribute exists on material 0, since setOpacity fetches and edits
        // it without a null check.
        this.modelInstance.materials.get(0).set(new BlendingAttribute(1.f));


        this.animationName = animationName;

        animationController = new AnimationController(this.modelInstance);
        // A loop count of -1 makes AnimationController loop the clip indefinitely; an empty or
        // null name leaves no animation set here.
        if (this.animationName != null && this.animationName.length() > 0) {
            animationController.setAnimation(this.animationName, -1, 1.f, new AnimationController.AnimationListener() {
                @Override
                public void onEnd(AnimationController.AnimationDesc animation) {}

                @Override
                public void onLoop(AnimationController.AnimationDesc animation) {}
            });
        }

        // setPosition below rebuilds the whole transform and repeats this 30 degree tilt itself.
        this.modelInstance.transform.rotate(Vector3.X, 30);

        cachedBoundingBox = new BoundingBox();
        this.modelInstance.calculateBoundingBox(cachedBoundingBox);
        // Defaults to bottomright, 45 degrees, at (0, 0) with the z of -1000 used by the
        // two-argument setPosition.
        setOrientation(ModelNPC.OrientationNPC.bottomright);
        setPosition(0f,0f);

        this.headAnchorName = headAnchorName;
        this.rightHandAnchorName = rightHandAnchorName;
        this.leftHandAnchorName = leftHandAnchorName;
        this.neckAnchorName = neckAnchorName;
        // initDone is raised before notifying the listener so a listener that renders or animates
        // immediately is not skipped.
        initDone = true;
        if(character3DEventListener != null)
        {
            character3DEventListener.onAppearanceReadyForDisplay();
        }

        // Replays currentAnimation, which is "idle" unless setAnimation was called before
        // initialization finished, so that clip is the one left playing.
        applyAnimationModification();

    }

    /**
     * Read by setPosition to pick the Y rotation and by render to decide whether the aura is
     * drawn.
     */
    ModelNPC.OrientationNPC currentOrientation = null;

    /**
     * Eight orientations in 45 degree steps around the Y axis, bottom at 0; setPosition would fail
     * unboxing null for any orientation missing here.
     */
    private static Map<ModelNPC.OrientationNPC, Float> orientationToAngle = new HashMap<>();
    static
    {
        orientationToAngle.put(ModelNPC.OrientationNPC.bottom, 0f);
        orientationToAngle.put(ModelNPC.OrientationNPC.bottomright, 45f);
        orientationToAngle.put(ModelNPC.OrientationNPC.right, 90f);
        orientationToAngle.put(ModelNPC.OrientationNPC.topright, 135f);
        orientationToAngle.put(ModelNPC.OrientationNPC.top, 180f);
        orientationToAngle.put(ModelNPC.OrientationNPC.topleft, 225f);
        orientationToAngle.put(ModelNPC.OrientationNPC.left, 270f);
        orientationToAngle.put(ModelNPC.OrientationNPC.bottomleft, 315f);
    }

    /**
     * Only stores the value; the model turns on the next setPosition call.
     */
    public void setOrientation(ModelNPC.OrientationNPC orientation)
    {
        ModelNPC.OrientationNPC oldOrientation = this.currentOrientation;
        this.currentOrientation = orientation;
    }

    private void applyOrientationModification(ModelNPC.OrientationNPC oldOrientation)
    {
    }





    /**
     * path is a prefix joined directly to file names, so "p/" yields "p/model.g3dj", "p/gray.tga"
     * and "p/mask.tga". When any of the three is missing all are queued and the listener waits on
     * mask.tga, the last one queued.
     */
    public Character3D(final String path,Color color1, Color color2, Color color3, String headAnchorName, String rightHandAnchorName, String leftHandAnchorName, String neckAnchorName, String animationName, IAppearanceEventListener character3DEventListener)
    {

        initDone = false;

        // The model, gray.tga and mask.tga must all be loaded; otherwise all three are queued.
        if(!(Assets.getInstance().isLoaded(path+"model.g3dj", Model.class)
                && Assets.getInstance().isLoaded(path+"gray.tga", Texture.class)
                && Assets.getInstance().isLoaded(path+"mask.tga", Texture.class)))
        {
            Assets.getInstance().load(path+"model.g3dj", Model.class);
            Assets.getInstance().load(path+"gray.tga", Texture.class);
            Assets.getInstance().load(path+"mask.tga", Texture.class);
            Assets.getInstance().addFileLoadedListener(new AssetManagerFileLoadedListener(path+"mask.tga") {
                @Override
                public void onFileIsLoaded() {
                    finalizeInitialization(path,color1, color2, color3,  headAnchorName,  rightHandAnchorName,  leftHandAnchorName,  neckAnchorName,animationName,  character3DEventListener);
                }
            });

        }
        else
        {
            finalizeInitialization(path,color1, color2, color3,  headAnchorName,  rightHandAnchorName,  leftHandAnchorName,  neckAnchorName,animationName,  character3DEventListener);
        }

    }


    /**
     * Model-only variant: colors are null, so finalizeInitialization loads no textures, the
     * character is not colored, and the animation is always "idle".
     */
    public Character3D(final String path, String headAnchorName, String rightHandAnchorName, String leftHandAnchorName, String neckAnchorName, IAppearanceEventListener character3DEventListener)
    {

        initDone = false;

        if(!(Assets.getInstance().isLoaded(path+"model.g3dj", Model.class)))
        {
            Assets.getInstance().load(path+"model.g3dj", Model.class);
            Assets.getInstance().addFileLoadedListener(new AssetManagerFileLoadedListener(path+"model.g3dj") {
                @Override
                public void onFileIsLoaded() {
                    finalizeInitialization(path, null, null, null,  headAnchorName,  rightHandAnchorName,  leftHandAnchorName,  neckAnchorName,"idle",  character3DEventListener);
                }
            });
        }
        else
        {
            finalizeInitialization(path,null, null, null,  headAnchorName,  rightHandAnchorName,  leftHandAnchorName,  neckAnchorName,"idle",  character3DEventListener);
        }

    }

    /**
     * Textures are fetched only when color1 is non-null, so a null first color yields an uncolored
     * character even if gray.tga and mask.tga are loaded.
     */
    private void finalizeInitialization(String path,  Color color1, Color color2, Color color3, String headAnchorName, String rightHandAnchorName, String leftHandAnchorName, String neckAnchorName, String animationName, IAppearanceEventListener character3DEventListener)
    {

        Model model = Assets.getInstance().get(path+"model.g3dj", Model.class);
        Texture grayscale = null;
        Texture mask = null;
        if(color1 != null )
        {

            grayscale = Assets.getInstance().get(path+"gray.tga", Texture.class);
            mask = Assets.getInstance().get(path+"mask.tga", Texture.class);
        }
        initialize(model, grayscale, mask , color1, color2, color3, headAnchorName, rightHandAnchorName, leftHandAnchorName, neckAnchorName, animationName, character3DEventListener);
    }

    public void attachHat(Model hat, HatAttribute attr)
    {


    }

    /**
     * Clearing a slot makes render and setOpacity skip it.
     */
    public void resetHat()
    {
        hat = null;
    }

    public void attachWeapon(Model weaponModel, WeaponAttribute weaponAttribute)
    {

    }

    public void resetWeapon()
    {
        weapon = null;
    }

    public void attachArmor(Model armor, ArmorAttribute armorAttribute)
    {

    }

    public void resetArmor()
    {
        armor = null;
    }

    /**
     * Filled by the finalize methods, cleared by the reset methods and updateView, and read by
     * render and setOpacity.
     */
    AttachedStuff hat = null;
    AttachedStuff weapon = null;
    AttachedStuff shield = null;
    AttachedStuff armor = null;

    /**
     * Both the controller and the aura are null before initialization, hence the initDone guard.
     */
    public void act(float deltatime)
    {
        if(initDone)
        {
            animationController.update(deltatime);
            aura.update(deltatime);
        }
    }
    /**
     * Passing no parent means no battle metadata and an aura drawn unconditionally.
     */
    public void render(Camera cam, SpriteBatch spriteBatch, ModelBatch modelBatch, Environment environment)
    {
        render(cam, spriteBatch, modelBatch, environment, null);
    }

    boolean scaleApplied = false;
    int scaleReset = 0;

    /**
     * The SpriteBatch is ended first and restarted at the end because libGDX does not allow it to
     * stay active while the ModelBatch draws; every model and the aura are drawn inside one begin
     * and end of the ModelBatch.
     */
    public void render(Camera cam, SpriteBatch spriteBatch, ModelBatch modelBatch, Environment environment, CharacterAnim parent)
    {

        if(initDone) {

            if(spriteBatch != null)
                spriteBatch.end();

            modelBatch.begin(cam);

        if(isColored) {
            // Colored characters use the single shared coloration shader; others use the batch's
            // default shader.
            modelBatch.render(modelInstance, environment, getShader(modelInstance, environment));
        }

        else
            modelBatch.render(modelInstance, environment);


            // Chooses battle or exploration metadata for every attached item.
            boolean isBattle = parent != null ? parent.isInBattle(): false;
            if(hat != null)
            {
                // The item's world matrix is the instance transform times the bone's global
                // transform, copied so the character transform is untouched; rotation, then
                // offset, then scale are applied in that order, so offsets are measured in the
                // rotated bone frame.
                Matrix4 boneWorldTransform = modelInstance.transform.cpy().mul(modelInstance.getNode(headAnchorName).globalTransform);

                applyRotationToTransform(boneWorldTransform, hat.getRotX(isBattle), hat.getRotY(isBattle), hat.getRotZ(isBattle), hat.getRotOrder(isBattle));

                hat.getModelInstance().transform.set(boneWorldTransform);

                hat.getModelInstance().transform.translate(hat.getOffsetX(isBattle), hat.getOffsetY(isBattle), hat.getOffsetZ(isBattle));
                hat.getModelInstance().transform.scale(hat.getScaleX(isBattle), hat.getScaleY(isBattle), hat.getScaleZ(isBattle));
                modelBatch.render(hat.getModelInstance(), environment);
            }

            if(weapon != null)
            {
                Matrix4 boneWorldTransform = modelInstance.transform.cpy().mul(modelInstance.getNode(neckAnchorName).globalTransform);

                // Moves the weapon to the right hand only in battle and only when the item has
                // battle metadata; otherwise it stays on the neck node.
                if(parent != null && parent.isInBattle() && weapon.hasBattleMetadata())
                {
                    boneWorldTransform = modelInstance.transform.cpy().mul(modelInstance.getNode(rightHandAnchorName).globalTransform);
                }

                applyRotationToTransform(boneWorldTransform, weapon.getRotX(isBattle), weapon.getRotY(isBattle), weapon.getRotZ(isBattle),weapon.getRotOrder(isBattle));

                weapon.getModelInstance().transform.set(boneWorldTransform);

                weapon.getModelInstance().transform.translate(weapon.getOffsetX(isBattle),weapon.getOffsetY(isBattle), weapon.getOffsetZ(isBattle));
                weapon.getModelInstance().transform.scale(weapon.getScaleX(isBattle),weapon.getScaleY(isBattle), weapon.getScaleZ(isBattle));

                modelBatch.render(weapon.getModelInstance(), environment);
            }

            if(shield != null)
            {
                Matrix4 boneWorldTransform = modelInstance.transform.cpy().mul(modelInstance.getNode(neckAnchorName).globalTransform);

                // Same rule as the weapon, using the left hand node.
                if(parent != null && parent.isInBattle() && shield.hasBattleMetadata())
                {
                    boneWorldTransform = modelInstance.transform.cpy().mul(modelInstance.getNode(leftHandAnchorName).globalTransform);
                }

                applyRotationToTransform(boneWorldTransform, shield.getRotX(isBattle), shield.getRotY(isBattle), shield.getRotZ(isBattle), shield.getRotOrder(isBattle));

                shield.getModelInstance().transform.set(boneWorldTransform);

                shield.getModelInstance().transform.translate(shield.getOffsetX(isBattle), shield.getOffsetY(isBattle), shield.getOffsetZ(isBattle));
                shield.getModelInstance().transform.scale(shield.getScaleX(isBattle), shield.getScaleY(isBattle), shield.getScaleZ(isBattle));


                modelBatch.render(shield.getModelInstance(), environment);
            }

            if(armor != null)
            {
                Matrix4 boneWorldTransform = modelInstance.transform.cpy().mul(modelInstance.getNode(neckAnchorName).globalTransform);

                applyRotationToTransform(boneWorldTransform, armor.getRotX(isBattle), armor.getRotY(isBattle), armor.getRotZ(isBattle), armor.getRotOrder(isBattle));

                armor.getModelInstance().transform.set(boneWorldTransform);

                armor.getModelInstance().transform.translate(armor.getOffsetX(isBattle), armor.getOffsetY(isBattle), armor.getOffsetZ(isBattle));
                armor.getModelInstance().transform.scale(armor.getScaleX(isBattle), armor.getScaleY(isBattle), armor.getScaleZ(isBattle));


                modelBatch.render(armor.getModelInstance(), environment);
            }


            // With no parent the aura always draws and the short-circuit keeps parent from being
            // dereferenced; with a parent it draws only when facing bottom, playing an animation
            // whose name starts with "idle", out of battle and at level 60 or above. A null aura,
            // as after dispose, never draws.
            if(
                    (aura != null && parent == null) ||
                    (aura != null && currentOrientation == ModelNPC.OrientationNPC.bottom &&
                            currentAnimation.startsWith("idle") && !parent.isInBattle() && parent.getLevel() >= 60)
                    )
            {
                // The particle batch is drawn between its own begin and end, then handed to the
                // ModelBatch as a renderable provider.
                particleBatch.setCamera(cam);
                particleBatch.begin();
                aura.draw();
                particleBatch.end();
                modelBatch.render(particleBatch);
            }

            modelBatch.end();

            if(spriteBatch != null)
                spriteBatch.begin();
        }
    }
    /**
     * Applies one axis rotation per letter of rotOrder, case-insensitively, in string order;
     * letters other than x, y or z are ignored and a null order leaves the matrix unchanged. For
     * "zx" the matrix is rotated by rotZ about Z, then by rotX about X; a repeated letter rotates
     * twice.
     */
    private static void applyRotationToTransform(Matrix4 boneWorldTransform, float rotX, float rotY, float rotZ, String rotOrder) {
        if(rotOrder != null) {
            for(int i=0; i<rotOrder.length();i++)
            {
                char rot = rotOrder.toLowerCase().charAt(i);
                switch(rot)
                {
                    case 'x':
                        boneWorldTransform.rotate(Vector3.X, rotX);
                        break;
                    case 'y':
                        boneWorldTransform.rotate(Vector3.Y, rotY);
                        break;
                    case 'z':
                        boneWorldTransform.rotate(Vector3.Z, rotZ);
                        break;
                }
            }
        }
    }

    boolean isColored = false;
    /**
     * Shared across all instances and built from whichever character first renders colored;
     * getPreview disposes it so the next render rebuilds it.
     */
    private static Shader colorationShader = null;
    /**
     * getRenderable overwrites the same renderable for every node that has parts, so the shader is
     * built from the last such node, with the given environment attached, then initialized.
     */
    private static Shader getShader(ModelInstance modelInstance, Environment environment)
    {
        if(colorationShader == null) {
            Renderable renderable = new Renderable();
            for(Node node : modelInstance.nodes) {
                if(node.parts.size > 0) {
                    modelInstance.getRenderable(renderable, node);
                }
            }

            renderable.environment = environment;

            colorationShader = new Character3DColorationShader(renderable);
            colorationShader.init();
        }
        return colorationShader;
    }



    float opacity = 1f;


    /**
     * Working values reused by setPosition; rotation is not changed in this class, so it stays
     * identity.
     */
    Vector3 position = new Vector3();
    Quaternion rotation = new Quaternion();
    Vector3 scale = new Vector3();

    /**
     * The z of -1000 is fixed for all callers of this overload.
     */
    public void setPosition(float x, float y)
    {
        setPosition(x, y, -1000f);
    }

    /**
     * Rebuilds the transform from scratch each call: translate and scale, a 30 degree X tilt, then
     * the orientation angle about Y, with 45 degrees added for magicalattack and takedamage. For
     * bottomright during takedamage that gives 45 + 45 = 90, the same facing as right. The aura
     * then copies the final transform.
     */
    public void setPosition(float x, float y, float z)
    {

        position.set(x,y,z);
        scale.set(scaleFactor,scaleFactor, scaleFactor);
        modelInstance.transform.set(position, rotation, scale);
        modelInstance.transform.rotate(Vector3.X, 30);

        float angle = orientationToAngle.get(currentOrientation);
        if(currentAnimation.equals("magicalattack") || currentAnimation.equals("takedamage"))
            angle += 45f;

        modelInstance.transform.rotate(Vector3.Y, angle);

        aura.setTransform(modelInstance.transform);
    }

    public float getOpacity() {
        return opacity;
    }

    /**
     * Edits material 0's blending attribute and forwards to every attached item; items attached
     * later receive the current value through getOpacity in the finalize methods.
     */
    public void setOpacity(float opacity) {
        this.opacity = opacity;
        modelInstance.materials.get(0).get(BlendingAttribute.class, BlendingAttribute.Type).opacity = opacity;
        if(hat != null)
            hat.setOpacity(opacity);
        if(armor != null)
            armor.setOpacity(opacity);
        if(weapon != null)
            weapon.setOpacity(opacity);
        if(shield != null)
            shield.setOpacity(opacity);
    }

    public boolean isReady()
    {
        return initDone;
    }

    /**
     * Blocks the calling thread, pumping Assets.update until a pending asset listener finishes
     * initialization, and renders with GL, so it must run on the rendering thread.
     */
    public TextureRegion getPreview (Camera cam, SpriteBatch spriteBatch, ModelBatch modelBatch, Environment environment)
    {

        while(!initDone)
        {
            Assets.getInstance().update();
        }

        // Disposed before rendering so the shared shader is rebuilt from this character's
        // renderable, and again afterwards so other characters rebuild their own.
        if(colorationShader != null)
            colorationShader.dispose();
        colorationShader = null;
        TextureRegion region  = null;

        // A screen-sized buffer with depth, cleared to transparent black so the preview keeps an
        // alpha background.
        FrameBuffer frameBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
        frameBuffer.begin();

        Gdx.gl.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        Gdx.gl.glClearColor(0f, 0f, 0f, 0f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

        // A null SpriteBatch skips the end and restart inside render, and a null parent makes the
        // aura draw.
        render(cam, null, modelBatch, environment);

        frameBuffer.end();

        Texture colorTexture = frameBuffer.getColorBufferTexture();

        // Projects the head bone to screen coordinates and cuts a 200 by 200 region centered on
        // it: a head at (640, 360) gives a region starting at (540, 260).
        Matrix4 boneWorldTransform = modelInstance.transform.cpy().mul(modelInstance.getNode(headAnchorName).globalTransform);
        Vector3 headCoords = new Vector3();
        headCoords = cam.project(boneWorldTransform.getTranslation(headCoords));
        headCoords.x -= 100;
        headCoords.y -= 100;

        int width = 200;
        int height = 200;

        region  = new TextureRegion(colorTexture, (int) headCoords.x, (int) headCoords.y, width, height);
        // Flipped vertically because framebuffer textures have their origin at the bottom left
        // while TextureRegion reads from the top.
        region.flip(false, true);

        if(colorationShader != null)
            colorationShader.dispose();
        colorationShader = null;

        return region;
    }

    /**
     * Copies into the existing attribute, so only characters built with a first texture change
     * color; otherwise the lookup returns null and nothing happens. The shader reads the new value
     * on the next render.
     */
    public void setColor1(Color color)
    {
        if(modelInstance != null && modelInstance.materials != null && modelInstance.materials.size > 0)
        {
            Character3DColor1 colorAttribute = modelInstance.materials.get(0).get(Character3DColor1.class, Character3DColor1.Diffuse);

            if (colorAttribute != null) {
                colorAttribute.color.set(color);
            }
        }

    }

    /**
     * Same behavior as setColor1 for the second color attribute.
     */
    public void setColor2(Color color)
    {
        if(modelInstance != null && modelInstance.materials != null && modelInstance.materials.size > 0)
        {
            Character3DColor2 colorAttribute = modelInstance.materials.get(0).get(Character3DColor2.class, Character3DColor2.Diffuse);

            if (colorAttribute != null)
            {
                colorAttribute.color.set(color);
            }
        }

    }

    /**
     * Same behavior as setColor1 for the third color attribute.
     */
    public void setColor3(Color color)
    {
        if(modelInstance != null && modelInstance.materials != null && modelInstance.materials.size > 0)
        {
            Character3DColor3 colorAttribute = modelInstance.materials.get(0).get(Character3DColor3.class, Character3DColor3.Diffuse);

            if (colorAttribute != null)
            {
                colorAttribute.color.set(color);
            }
        }

    }


    /**
     * Shared state read by setPosition for the angle offset, by render for the aura test and by
     * applyAnimationModification for the clip to play.
     */
    String currentAnimation = "idle";

    /**
     * Before initialization this only records the name, which initialize applies as its last step.
     */
    public void setAnimation(String animation)
    {
        currentAnimation = animation;

        if(initDone)
            applyAnimationModification();

    }

    /**
     * Unlike setAnimation this does not check initDone, so the controller must already exist.
     * "die" plays once at triple speed; any other clip plays once from offset 0 over the given
     * duration. The aura is not reset and the facing offset applies from the next setPosition.
     */
    public void setBattleAnimation(String animationName, float duration, AnimationController.AnimationListener listener)
    {
        currentAnimation = animationName;

        if(animationName.equals("die"))
        {
            animationController.setAnimation(currentAnimation,1, 3f, listener);
        }
        else
            animationController.setAnimation(currentAnimation, 0, duration, 1, 1f, listener);
    }

    /**
     * Every clip here plays at speed 1 and loops indefinitely; entering any idle variant also
     * resets the aura so it starts over.
     */
    private void applyAnimationModification() {

        float speed = 1f;

        if(currentAnimation.equals("running"))
        {
            speed = 1f;
        }
        else if(currentAnimation.startsWith("idle"))
        {
            aura.reset();
        }

        animationController.setAnimation(currentAnimation, -1, speed, new AnimationController.AnimationListener() {
            @Override
            public void onEnd(AnimationController.AnimationDesc animation) {

            }

            @Override
            public void onLoop(AnimationController.AnimationDesc animation) {

            }
        });
    }

    /**
     * Paths queued by the latest updateView and polled by isStuffVisualizationReady.
     */
    List<String> loadingStuffAssets = new LinkedList<>();
    /**
     * Items shown after the last updateView; newDisplayedStuff is a scratch list swapped in at the
     * end of each update.
     */
    List<ModelItemStuffInstance> displayedStuff = new ArrayList<>();
    List<ModelItemStuffInstance> newDisplayedStuff = new ArrayList<>();

    /**
     * Matches by item id, so two instances of the same item count as one.
     */
    private boolean isStuffInList(ModelItemStuffInstance instance, List<ModelItemStuffInstance> stuffList)
    {
        for(ModelItemStuffInstance listed : stuffList)
        {
            if(listed.getModelItemStuff().getId() == instance.getModelItemStuff().getId())
                return true;
        }

        return false;
    }
    /**
     * Empties all four slots, then walks the equipped list: items already shown get their previous
     * slot back, and new ones with metadata for the character's class and sex get their assets
     * loaded and attached now or from a load listener. Slots of items no longer equipped stay
     * empty, and displayedStuff ends up holding exactly the accepted items.
     */
    public void updateView(CharacterAnim characterAnim)
    {
        newDisplayedStuff.clear();

        // Kept because the reset calls below clear the fields that already-shown items are
        // restored from.
        AttachedStuff hatCpy = hat;
        AttachedStuff armorCpy = armor;
        AttachedStuff weaponCpy = weapon;
        AttachedStuff shieldCpy = shield;

        resetHat();
        resetArmor();
        resetWeapon();
        resetShield();

        loadingStuffAssets.clear();

        for(ModelItemStuffInstance modelItemStuffInstance : characterAnim.getEquipedStuff())
        {
            //if stuff was equipped in last iteration, nothing to do


                if(!isStuffInList(modelItemStuffInstance, displayedStuff))
                {

                    // Items lacking metadata for this class, or for this sex within the class, are
                    // skipped and not recorded as shown, so they are checked again on the next
                    // update.
                    if(!modelItemStuffInstance.getModelItemStuff().getModelItemStuffClassMetadataMap().containsKey(characterAnim.getClassId()) ||
                            !modelItemStuffInstance.getModelItemStuff().getModelItemStuffClassMetadataMap().get(characterAnim.getClassId()).containsKey(characterAnim.getSexe()))
                        continue;
                    else
                    {
                        Map<ModelItemStuffClassMetadata.Mode, ModelItemStuffClassMetadata> classMetadataMap = modelItemStuffInstance.getModelItemStuff().getModelItemStuffClassMetadataMap().get(characterAnim.getClassId()).get(characterAnim.getSexe());
                        ModelItemStuffClassMetadata modelItemStuffClassMetadataExploration = null;
                        ModelItemStuffClassMetadata modelItemStuffClassMetadataBattle = null;
                        if(classMetadataMap.containsKey(ModelItemStuffClassMetadata.Mode.battle))
                            modelItemStuffClassMetadataBattle = classMetadataMap.get(ModelItemStuffClassMetadata.Mode.battle);
                        if(classMetadataMap.containsKey(ModelItemStuffClassMetadata.Mode.exploration))
                            modelItemStuffClassMetadataExploration = classMetadataMap.get(ModelItemStuffClassMetadata.Mode.exploration);

                        if(modelItemStuffClassMetadataBattle == null && modelItemStuffClassMetadataExploration == null)
                            continue;

                        // Recorded before loading completes; the load listeners attach only while
                        // the item is still in displayedStuff, so an update that drops the item
                        // first prevents a late attachment.
                        newDisplayedStuff.add(modelItemStuffInstance);

                        if (modelItemStuffInstance.getModelItemStuff().getType().equals(ModelItemStuff.TypeStuff.hat)) {
                            // Hats and armor receive only exploration metadata; their battle
                            // metadata argument is null.
                            String stuff = Asset3DPathFactory.getInstance().generateAsset3DPath(modelItemStuffInstance.getModelItemStuff());

                            final ModelItemStuffClassMetadata finalModelItemStuffClassMetadataExploration = modelItemStuffClassMetadataExploration;
                            // An already loaded model attaches immediately; otherwise the model is
                            // queued, tracked and attached when its load is reported.
                            if (!(Assets.getInstance().isLoaded(stuff, Model.class))) {
                                Assets.getInstance().load(stuff, Model.class);
                                loadingStuffAssets.add(stuff);
                                Assets.getInstance().addFileLoadedListener(new AssetManagerFileLoadedListener(stuff) {
                                    @Override
                                    public void onFileIsLoaded() {
                                        if(isStuffInList(modelItemStuffInstance, displayedStuff))
                                            finalizeHat(stuff, finalModelItemStuffClassMetadataExploration);
                                    }
                                });
                            } else {
                                finalizeHat(stuff, finalModelItemStuffClassMetadataExploration);
                            }


                        } else if (modelItemStuffInstance.getModelItemStuff().getType().equals(ModelItemStuff.TypeStuff.armor)) {
                            String stuff = Asset3DPathFactory.getInstance().generateAsset3DPath(modelItemStuffInstance.getModelItemStuff());

                            final ModelItemStuffClassMetadata finalModelItemStuffClassMetadataExploration = modelItemStuffClassMetadataExploration;
                            if (!(Assets.getInstance().isLoaded(stuff, Model.class))) {
                                Assets.getInstance().load(stuff, Model.class);
                                loadingStuffAssets.add(stuff);
                                Assets.getInstance().addFileLoadedListener(new AssetManagerFileLoadedListener(stuff) {
                                    @Override
                                    public void onFileIsLoaded() {
                                        if(isStuffInList(modelItemStuffInstance, displayedStuff))
                                            finalizeArmor(stuff, finalModelItemStuffClassMetadataExploration);
                                    }
                                });
                            } else {
                                finalizeArmor(stuff, finalModelItemStuffClassMetadataExploration);
                            }


                        } else if (modelItemStuffInstance.getModelItemStuff().getType().equals(ModelItemStuff.TypeStuff.weapon)) {
                            String stuff = Asset3DPathFactory.getInstance().generateAsset3DPath(modelItemStuffInstance.getModelItemStuff());
                            // An empty string marks no texture override; finalizeWeapon tests for
                            // it before fetching a texture.
                            String texture = modelItemStuffInstance.getModelItemStuff().getTexture3D() != null && !modelItemStuffInstance.getModelItemStuff().getTexture3D().isEmpty() ? Asset3DPathFactory.getInstance().generateTexture3DPath(modelItemStuffInstance.getModelItemStuff()) : "";

                            final ModelItemStuffClassMetadata finalModelItemStuffClassMetadataExploration = modelItemStuffClassMetadataExploration;
                            final ModelItemStuffClassMetadata finalModelItemStuffClassMetadataBattle = modelItemStuffClassMetadataBattle;

                            // the listener waits for the last asset queued
                            String lastLoaded = "";
                            // If only the texture is missing the listener waits on the texture; if
                            // the model is missing it waits on the model, since the model is
                            // queued after the texture.
                            boolean textureLoaded = true;
                            boolean assetLoaded = true;
                            if (!texture.isEmpty() && !(Assets.getInstance().isLoaded(texture, Texture.class))) {
                                Assets.getInstance().load(texture, Texture.class);
                                lastLoaded = texture;
                                loadingStuffAssets.add(texture);

                                textureLoaded = false;
                            }

                            if (!(Assets.getInstance().isLoaded(stuff, Model.class))) {
                                Assets.getInstance().load(stuff, Model.class);
                                lastLoaded = stuff;
                                loadingStuffAssets.add(stuff);
                                assetLoaded = false;
                            }

                            // Both present means no listener is needed and the weapon attaches
                            // during this call.
                            if (textureLoaded && assetLoaded)
                                finalizeWeapon(stuff, texture, finalModelItemStuffClassMetadataExploration, finalModelItemStuffClassMetadataBattle);
                            else {
                                Assets.getInstance().addFileLoadedListener(new AssetManagerFileLoadedListener(lastLoaded) {
                                    @Override
                                    public void onFileIsLoaded() {
                                        if(isStuffInList(modelItemStuffInstance, displayedStuff))
                                            finalizeWeapon(stuff, texture, finalModelItemStuffClassMetadataExploration, finalModelItemStuffClassMetadataBattle);
                                    }
                                });
                            }
                            //shield
                        } else if (modelItemStuffInstance.getModelItemStuff().getType().equals(ModelItemStuff.TypeStuff.shield)) {
                            // Same loading scheme as the weapon, attaching to the shield slot.
                            String stuff = Asset3DPathFactory.getInstance().generateAsset3DPath(modelItemStuffInstance.getModelItemStuff());
                            String texture = modelItemStuffInstance.getModelItemStuff().getTexture3D() != null && !modelItemStuffInstance.getModelItemStuff().getTexture3D().isEmpty() ? Asset3DPathFactory.getInstance().generateTexture3DPath(modelItemStuffInstance.getModelItemStuff()) : "";

                            final ModelItemStuffClassMetadata finalModelItemStuffClassMetadataExploration = modelItemStuffClassMetadataExploration;
                            final ModelItemStuffClassMetadata finalModelItemStuffClassMetadataBattle = modelItemStuffClassMetadataBattle;

                            String lastLoaded = "";
                            boolean textureLoaded = true;
                            boolean assetLoaded = true;
                            if (!texture.isEmpty() && !(Assets.getInstance().isLoaded(texture, Texture.class))) {
                                Assets.getInstance().load(texture, Texture.class);
                                lastLoaded = texture;
                                loadingStuffAssets.add(texture);

                                textureLoaded = false;

                            }

                            if (!(Assets.getInstance().isLoaded(stuff, Model.class))) {
                                Assets.getInstance().load(stuff, Model.class);
                                lastLoaded = stuff;
                                loadingStuffAssets.add(stuff);
                                assetLoaded = false;
                            }

                            if (textureLoaded && assetLoaded)
                                finalizeShield(stuff, texture, finalModelItemStuffClassMetadataExploration, finalModelItemStuffClassMetadataBattle);
                            else {
                                Assets.getInstance().addFileLoadedListener(new AssetManagerFileLoadedListener(lastLoaded) {
                                    @Override
                                    public void onFileIsLoaded() {
                                        if(isStuffInList(modelItemStuffInstance, displayedStuff))
                                            finalizeShield(stuff, texture, finalModelItemStuffClassMetadataExploration, finalModelItemStuffClassMetadataBattle);
                                    }
                                });
                            }

                        }
                    }

                } else {
                    // Restores the previous slot; if that item's load is still pending the copy is
                    // null, but the item stays in displayedStuff so its listener still attaches
                    // it.
                    if (modelItemStuffInstance.getModelItemStuff().getType().equals(ModelItemStuff.TypeStuff.hat)) {
                        this.hat = hatCpy;
                    } else if (modelItemStuffInstance.getModelItemStuff().getType().equals(ModelItemStuff.TypeStuff.armor)) {
                        this.armor = armorCpy;
                    } else if (modelItemStuffInstance.getModelItemStuff().getType().equals(ModelItemStuff.TypeStuff.weapon)) {
                        this.weapon = weaponCpy;
                    } else if (modelItemStuffInstance.getModelItemStuff().getType().equals(ModelItemStuff.TypeStuff.shield)) {
                        this.shield = shieldCpy;
                    }
                    newDisplayedStuff.add(modelItemStuffInstance);
                }





        }

        // Swapping only at the end lets the loop compare against the previous state throughout.
        displayedStuff.clear();
        displayedStuff.addAll(newDisplayedStuff);

    }

    /**
     * Wraps the loaded model with both metadata sets and the current opacity, then overrides
     * material 0's diffuse texture when a texture path was given.
     */
    private void finalizeShield(String stuff, String texture, ModelItemStuffClassMetadata modelItemStuffClassMetadataExploration, ModelItemStuffClassMetadata modelItemStuffClassMetadataBattle) {
        Model shieldModel = Assets.getInstance().get(stuff, Model.class);
        this.shield = new AttachedStuff(shieldModel, modelItemStuffClassMetadataExploration, modelItemStuffClassMetadataBattle, getOpacity());
        if(!texture.isEmpty()) {
            Texture textureAsset = Assets.getInstance().get(texture, Texture.class);
            shield.getModelInstance().materials.get(0).set(new TextureAttribute(TextureAttribute.Diffuse, textureAsset));
        }
    }

    /**
     * Private, unlike the other reset methods, because only updateView clears the shield.
     */
    private void resetShield() {
        this.shield = null;
    }

    /**
     * Hats are built without battle metadata.
     */
    private void finalizeHat(String stuff, ModelItemStuffClassMetadata modelItemStuffClassMetadata) {

        Model hatModel = Assets.getInstance().get(stuff, Model.class);
        this.hat = new AttachedStuff(hatModel, modelItemStuffClassMetadata, null, this.getOpacity());
    }

    private void finalizeArmor(String stuff, ModelItemStuffClassMetadata modelItemStuffClassMetadata) {
        Model armorModel = Assets.getInstance().get(stuff, Model.class);
        this.armor = new AttachedStuff(armorModel, modelItemStuffClassMetadata, null, this.getOpacity());
    }

    /**
     * Same construction as finalizeShield, filling the weapon slot.
     */
    private void finalizeWeapon(String stuff, String texture, ModelItemStuffClassMetadata modelItemStuffClassMetadataExploration, ModelItemStuffClassMetadata modelItemStuffClassMetadataBattle) {
        Model weaponModel = Assets.getInstance().get(stuff, Model.class);
        this.weapon = new AttachedStuff(weaponModel, modelItemStuffClassMetadataExploration, modelItemStuffClassMetadataBattle, this.getOpacity());
        if(!texture.isEmpty()) {
            Texture textureAsset = Assets.getInstance().get(texture, Texture.class);
            weapon.getModelInstance().materials.get(0).set(new TextureAttribute(TextureAttribute.Diffuse, textureAsset));
        }
    }

    public BoundingBox getCachedBoundingBox() {
        return cachedBoundingBox;
    }

    /**
     * Returns the live matrix, so edits change rendering immediately and are overwritten by the
     * next setPosition.
     */
    public Matrix4 getTransform() {

        return this.modelInstance.transform;
    }

    /**
     * True when every path queued by the last updateView reports loaded, including when none was
     * queued; on success the list is cleared so later calls return true without querying Assets.
     */
    public boolean isStuffVisualizationReady() {
        boolean result = true;
        for(String stuff : loadingStuffAssets)
        {
            if(!Assets.getInstance().isLoaded(stuff))
            {
                result = false;
                break;
            }
        }
        if(result)
            loadingStuffAssets.clear();
        return result;
    }

    @Override
    public void dispose() {
        // The pooled effect is returned once and the field is cleared, so render stops drawing the
        // aura afterwards.
        if(aura != null)
            getAuraPool().free(aura);
        aura = null;
    }
}
