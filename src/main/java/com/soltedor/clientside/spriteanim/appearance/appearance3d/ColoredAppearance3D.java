/*
 * Adapts a 3D character model to the appearance interface used by the sprite-animation code.
 * Static tables translate each logical position into a model orientation and a clip name, and
 * setPositionAnim pushes both to the Character3D. The constructor builds the Character3D with a
 * wrapped listener. When the model reports it is ready, that listener attaches the optional weapon
 * model, loading it first if needed, and then passes readiness on to the caller's listener.
 * Rendering, sizing, positioning and battle animations all delegate to the Character3D, with
 * rendering and size gated on its ready state.
 */
package com.soltedor.clientside.spriteanim.appearance.appearance3d;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g3d.Environment;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.utils.AnimationController;
import com.soltedor.clientside.character3dproto.Character3D;
import com.soltedor.clientside.spriteanim.CharacterAnim;
import com.soltedor.clientside.spriteanim.appearance.Appearance;
import com.soltedor.clientside.spriteanim.appearance.AppearanceFactory;
import com.soltedor.clientside.spriteanim.appearance.ClassAppearanceMetadata;
import com.soltedor.clientside.spriteanim.appearance.IAppearanceEventListener;
import com.soltedor.clientside.spriteanim.appearance.PositionAnim;
import com.soltedor.clientside.spriteanim.appearance.attributes.WeaponAttribute;
import com.soltedor.shared.noobfuscation.npc.ModelNPC;
import com.jalsavel.game.client.animation.impl.CharacterLaunchSpellAction;
import com.jalsavel.game.client.resources.AssetManagerFileLoadedListener;
import com.jalsavel.game.client.resources.Assets;

import java.util.HashMap;
import java.util.Map;

public class ColoredAppearance3D extends Appearance
{

   /**
    * Static and run positions cover all eight directions, while attack, damage and die positions
    * have only the four diagonals. A position missing from the map yields a null orientation.
    */
   protected static Map<PositionAnim, ModelNPC.OrientationNPC> positionToOrientation = new HashMap<PositionAnim, ModelNPC.OrientationNPC>();

   /**
    * Many positions share one clip name because direction is carried separately by
    * positionToOrientation. For example, RUN_LEFT maps to orientation left and clip running.
    */
   protected static Map<PositionAnim, String> positionToAnimName = new HashMap<PositionAnim, String>();

   static
   {
      positionToOrientation.put( PositionAnim.STATIC_BOTTOMLEFT, ModelNPC.OrientationNPC.bottomleft );
      positionToOrientation.put( PositionAnim.STATIC_BOTTOMRIGHT, ModelNPC.OrientationNPC.bottomright );
      positionToOrientation.put( PositionAnim.STATIC_BOTTOM, ModelNPC.OrientationNPC.bottom );
      positionToOrientation.put( PositionAnim.STATIC_TOP, ModelNPC.OrientationNPC.top );
      positionToOrientation.put( PositionAnim.STATIC_LEFT, ModelNPC.OrientationNPC.left );
      positionToOrientation.put( PositionAnim.STATIC_RIGHT, ModelNPC.OrientationNPC.right );
      positionToOrientation.put( PositionAnim.STATIC_TOPLEFT, ModelNPC.OrientationNPC.topleft );
      positionToOrientation.put( PositionAnim.STATIC_TOPRIGHT, ModelNPC.OrientationNPC.topright );

      positionToOrientation.put( PositionAnim.RUN_BOTTOMLEFT, ModelNPC.OrientationNPC.bottomleft );
      positionToOrientation.put( PositionAnim.RUN_BOTTOMRIGHT, ModelNPC.OrientationNPC.bottomright );
      positionToOrientation.put( PositionAnim.RUN_BOTTOM, ModelNPC.OrientationNPC.bottom );
      positionToOrientation.put( PositionAnim.RUN_TOP, ModelNPC.OrientationNPC.top );
      positionToOrientation.put( PositionAnim.RUN_LEFT, ModelNPC.OrientationNPC.left );
      positionToOrientation.put( PositionAnim.RUN_RIGHT, ModelNPC.OrientationNPC.right );
      positionToOrientation.put( PositionAnim.RUN_TOPLEFT, ModelNPC.OrientationNPC.topleft );
      positionToOrientation.put( PositionAnim.RUN_TOPRIGHT, ModelNPC.OrientationNPC.topright );

      positionToOrientation.put( PositionAnim.PHYSICALATTACK_BOTTOMLEFT, ModelNPC.OrientationNPC.bottomleft );
      positionToOrientation.put( PositionAnim.PHYSICALATTACK_BOTTOMRIGHT, ModelNPC.OrientationNPC.bottomright );
      positionToOrientation.put( PositionAnim.PHYSICALATTACK_TOPLEFT, ModelNPC.OrientationNPC.topleft );
      positionToOrientation.put( PositionAnim.PHYSICALATTACK_TOPRIGHT, ModelNPC.OrientationNPC.topright );

      positionToOrientation.put( PositionAnim.MAGICALATTACK_BOTTOMLEFT, ModelNPC.OrientationNPC.bottomleft );
      positionToOrientation.put( PositionAnim.MAGICALATTACK_BOTTOMRIGHT, ModelNPC.OrientationNPC.bottomright );
      positionToOrientation.put( PositionAnim.MAGICALATTACK_TOPLEFT, ModelNPC.OrientationNPC.topleft );
      positionToOrientation.put( PositionAnim.MAGICALATTACK_TOPRIGHT, ModelNPC.OrientationNPC.topright );

      positionToOrientation.put( PositionAnim.TAKEDAMAGE_BOTTOMLEFT, ModelNPC.OrientationNPC.bottomleft );
      positionToOrientation.put( PositionAnim.TAKEDAMAGE_BOTTOMRIGHT, ModelNPC.OrientationNPC.bottomright );
      positionToOrientation.put( PositionAnim.TAKEDAMAGE_TOPLEFT, ModelNPC.OrientationNPC.topleft );
      positionToOrientation.put( PositionAnim.TAKEDAMAGE_TOPRIGHT, ModelNPC.OrientationNPC.topright );

      positionToOrientation.put( PositionAnim.DIE_BOTTOMLEFT, ModelNPC.OrientationNPC.bottomleft );
      positionToOrientation.put( PositionAnim.DIE_BOTTOMRIGHT, ModelNPC.OrientationNPC.bottomright );
      positionToOrientation.put( PositionAnim.DIE_TOPLEFT, ModelNPC.OrientationNPC.topleft );
      positionToOrientation.put( PositionAnim.DIE_TOPRIGHT, ModelNPC.OrientationNPC.topright );

      positionToAnimName.put( PositionAnim.STATIC_BOTTOMLEFT, "idle" );
      positionToAnimName.put( PositionAnim.STATIC_BOTTOMRIGHT, "idle" );
      positionToAnimName.put( PositionAnim.STATIC_BOTTOM, "idle" );
      positionToAnimName.put( PositionAnim.STATIC_TOP, "idle" );
      positionToAnimName.put( PositionAnim.STATIC_LEFT, "idle" );
      positionToAnimName.put( PositionAnim.STATIC_RIGHT, "idle" );
      positionToAnimName.put( PositionAnim.STATIC_TOPLEFT, "idle" );
      positionToAnimName.put( PositionAnim.STATIC_TOPRIGHT, "idle" );

      positionToAnimName.put( PositionAnim.RUN_BOTTOMLEFT, "running" );
      positionToAnimName.put( PositionAnim.RUN_BOTTOMRIGHT, "running" );
      positionToAnimName.put( PositionAnim.RUN_BOTTOM, "running" );
      positionToAnimName.put( PositionAnim.RUN_TOP, "running" );
      positionToAnimName.put( PositionAnim.RUN_LEFT, "running" );
      positionToAnimName.put( PositionAnim.RUN_RIGHT, "running" );
      positionToAnimName.put( PositionAnim.RUN_TOPLEFT, "running" );
      positionToAnimName.put( PositionAnim.RUN_TOPRIGHT, "running" );

      positionToAnimName.put( PositionAnim.PHYSICALATTACK_BOTTOMLEFT, "physicalattack" );
      positionToAnimName.put( PositionAnim.PHYSICALATTACK_BOTTOMRIGHT, "physicalattack" );
      positionToAnimName.put( PositionAnim.PHYSICALATTACK_TOPLEFT, "physicalattack" );
      positionToAnimName.put( PositionAnim.PHYSICALATTACK_TOPRIGHT, "physicalattack" );

      positionToAnimName.put( PositionAnim.MAGICALATTACK_BOTTOMLEFT, "magicalattack" );
      positionToAnimName.put( PositionAnim.MAGICALATTACK_BOTTOMRIGHT, "magicalattack" );
      positionToAnimName.put( PositionAnim.MAGICALATTACK_TOPLEFT, "magicalattack" );
      positionToAnimName.put( PositionAnim.MAGICALATTACK_TOPRIGHT, "magicalattack" );

      positionToAnimName.put( PositionAnim.TAKEDAMAGE_BOTTOMLEFT, "takedamage" );
      positionToAnimName.put( PositionAnim.TAKEDAMAGE_BOTTOMRIGHT, "takedamage" );
      positionToAnimName.put( PositionAnim.TAKEDAMAGE_TOPLEFT, "takedamage" );
      positionToAnimName.put( PositionAnim.TAKEDAMAGE_TOPRIGHT, "takedamage" );

      positionToAnimName.put( PositionAnim.DIE_BOTTOMLEFT, "die" );
      positionToAnimName.put( PositionAnim.DIE_BOTTOMRIGHT, "die" );
      positionToAnimName.put( PositionAnim.DIE_TOPLEFT, "die" );
      positionToAnimName.put( PositionAnim.DIE_TOPRIGHT, "die" );
   }


   /**
    * Assigned only after the Character3D constructor returns, so the readiness listener can still
    * see it as null. Methods other than setPositionAnim and dispose require it to be set.
    */
   Character3D character3D = null;

   public ColoredAppearance3D( final ClassAppearanceMetadata metadata, CharacterAnim parent, final IAppearanceEventListener listener )
   {
      super( parent, metadata.getScale(), listener );
      final WeaponAttribute weapon = metadata.getAttribute( WeaponAttribute.class );
      // A one-element array is used because the anonymous listener can capture only effectively
      // final locals. It lets the listener ask the constructor to attach the weapon once
      // character3D is assigned.
      final boolean[] needPostAttach = new boolean[]
      { false };
      // Intercepts readiness so the caller's listener is notified only after the weapon, if any,
      // is attached.
      IAppearanceEventListener localListener = new IAppearanceEventListener()
      {

         @Override
         public void onAppearanceReadyForDisplay()
         {
            if ( weapon != null )
            {
               // If the weapon model is not loaded yet, it is queued and attached from the load
               // listener, which acts only if character3D is set by then.
               if ( !Assets.getInstance().isLoaded( weapon.getPath(), Model.class ) )
               {
                  Assets.getInstance().load( weapon.getPath(), Model.class );
                  Assets.getInstance().addFileLoadedListener( new AssetManagerFileLoadedListener( weapon.getPath() )
                  {
                     @Override
                     public void onFileIsLoaded()
                     {
                        if ( character3D != null )
                        {
                           character3D.attachWeapon( (Model) Assets.getInstance().get( weapon.getPath() ), weapon );
                           listener.onAppearanceReadyForDisplay();
                        }
                     }
                  } );
               }
               else if ( character3D != null )
               {
                  character3D.attachWeapon( (Model) Assets.getInstance().get( weapon.getPath() ), weapon );
                  listener.onAppearanceReadyForDisplay();
               }
               else
               {
                  // Weapon already loaded: the attach is deferred until character3D has been
                  // assigned below. This path runs when readiness is reported before the
                  // Character3D constructor returns.
                  needPostAttach[0] = true;
               }
            }
            else
            {
               listener.onAppearanceReadyForDisplay();
            }
         }
      };

      // COLORED_3D builds the model with the parent's three colours and starts it on the idle
      // clip. Any other type uses the constructor without colours or an initial clip.
      if( metadata.getType() == AppearanceFactory.AppearanceType.COLORED_3D)
      {
         character3D = new Character3D( metadata.getPath(), parent.getColor1(), parent.getColor2(), parent.getColor3(), metadata.getHeadAnchorName(), metadata.getRightHandAnchorName(), metadata.getLeftHandAnchorName(), metadata.getNeckAnchorName(), "idle", localListener );
      }
      else{
         character3D = new Character3D( metadata.getPath(), metadata.getHeadAnchorName(), metadata.getRightHandAnchorName(), metadata.getLeftHandAnchorName(), metadata.getNeckAnchorName(), localListener );
      }

      // Completes the deferred attach flagged by the listener. Here weapon is non-null, because
      // the flag is set only inside the weapon branch.
      if ( needPostAttach[0] == true )
      {
         character3D.attachWeapon( (Model) Assets.getInstance().get( weapon.getPath() ), weapon );
         listener.onAppearanceReadyForDisplay();
      }

   }

   @Override
   public void startAnim(float duration)
   {

   }

   @Override
   public void resetAnimation()
   {

   }

   @Override
   public void render(Camera camera, SpriteBatch spriteBatch, ModelBatch modelBatch, Environment environment, float currentOpacity, float parentAlpha)
   {
      // Nothing is drawn until the model is ready. Opacity is own alpha times parent alpha, so 0.5
      // and 0.8 give 0.4, and the scale is reapplied every frame.
      if ( character3D.isReady() )
      {
         character3D.setOpacity( currentOpacity * parentAlpha );
         character3D.setScaleFactor( this.percentScaleCharacter );
         character3D.render( camera, spriteBatch, modelBatch, environment, parent );
      }

   }

   @Override
   public void setPositionAnim( PositionAnim positionAnim )
   {
      // The position is stored even when character3D is not yet assigned, so the stored value is
      // kept whether or not the model exists yet.
      this.positionAnim = positionAnim;
      // Both lookups return null for positions absent from the tables, and those nulls are passed
      // straight to the model.
      ModelNPC.OrientationNPC orientationNPC = positionToOrientation.get( positionAnim );
      String animation = positionToAnimName.get( positionAnim );

      if ( character3D != null )
      {
         character3D.setOrientation( orientationNPC );
         character3D.setAnimation( animation );
      }

   }

   @Override
   public void act(float deltatime)
   {
      super.act( deltatime );
      // The base class advances first, then the model's own animation time advances by the same
      // delta.
      character3D.act( deltatime );
   }

   @Override
   public float getWidth()
   {
      // Reports three quarters of the cached bounding box width, so a box 2.0 wide gives 1.5.
      // Before the model is ready it reports 0.
      return ( character3D.isReady() ? character3D.getCachedBoundingBox().getWidth() * .75f : 0.0f );
   }

   @Override
   public float getHeight()
   {
      return ( character3D.isReady() ? character3D.getCachedBoundingBox().getHeight() * .75f : 0.0f );
   }

   @Override
   public void playPhysicalAttackAnimation(float duration, final CharacterLaunchSpellAction.AnimSourceEventListener callback)
   {
      // Plays the attack clip for the given duration. When the clip ends, the model returns to
      // idle and then the caller's callback fires, so callers see idle already set.
      character3D.setBattleAnimation( "physicalattack", duration, new AnimationController.AnimationListener()
      {
         @Override
         public void onLoop(AnimationController.AnimationDesc animation)
         {

         }

         @Override
         public void onEnd(AnimationController.AnimationDesc animation)
         {
            character3D.setAnimation( "idle" );
            callback.onAnimationEnd();
         }
      } );
   }

   @Override
   public void playMagicalAttackAnimation(float duration, final CharacterLaunchSpellAction.AnimSourceEventListener callback)
   {
      character3D.setBattleAnimation( "magicalattack", duration, new AnimationController.AnimationListener()
      {
         @Override
         public void onLoop(AnimationController.AnimationDesc animation)
         {

         }

         @Override
         public void onEnd(AnimationController.AnimationDesc animation)
         {
            character3D.setAnimation( "idle" );
            callback.onAnimationEnd();
         }
      } );
   }

   @Override
   public void playTakeDamageAnimation(float duration)
   {
      // Plays the damage clip without notifying anyone. The model goes back to idle on the first
      // loop or at the end, whichever the controller reports first.
      character3D.setBattleAnimation( "takedamage", duration, new AnimationController.AnimationListener()
      {
         @Override
         public void onLoop(AnimationController.AnimationDesc animation)
         {
            character3D.setAnimation( "idle" );
         }

         @Override
         public void onEnd(AnimationController.AnimationDesc animation)
         {
            character3D.setAnimation( "idle" );
         }
      } );

   }

   @Override
   public void playDieAnimation(float duration)
   {
      // Both listener hooks are empty, so nothing switches the model back to idle after dying and
      // no callback fires.
      character3D.setBattleAnimation( "die", duration, new AnimationController.AnimationListener()
      {
         @Override
         public void onLoop(AnimationController.AnimationDesc animation)
         {
         }

         @Override
         public void onEnd(AnimationController.AnimationDesc animation)
         {
         }
      } );
   }

   @Override
   public float getPivotY()
   {
      // This appearance always reports a vertical pivot of zero.
      return 0;
   }

   @Override
   public TextureRegion getCharacterPreview(Camera cam, ModelBatch modelBatch, Environment environment)
   {
      return character3D.getPreview( cam, null, modelBatch, environment );
   }

   @Override
   public void updateColors(Color c1, Color c2, Color c3)
   {
      character3D.setColor1( c1 );
      character3D.setColor2( c2 );
      character3D.setColor3( c3 );
   }

   @Override
   public void updateView()
   {
      character3D.updateView( parent );
   }

   @Override
   public void setPosition(float x, float y)
   {
      // The model is placed at x plus half the reported width, so x=10 with width 1.5 gives 10.75.
      // Before the model is ready the width is 0, and x is used unchanged.
      super.setPosition( x, y );
      character3D.setScaleFactor( percentScaleCharacter );
      character3D.setPosition( x + getWidth() / 2, y );
   }


   @Override
   public void setPosition(float x, float y, float z)
   {
      // Uses the same horizontal offset as the two-argument overload. The base class receives only
      // x and y, while z goes to the model alone.
      super.setPosition( x, y );
      character3D.setScaleFactor( percentScaleCharacter );
      character3D.setPosition( x + getWidth() / 2, y, z );
   }

   @Override
   public boolean getStuffDisplayIsReady()
   {
      return character3D.isStuffVisualizationReady();
   }

   @Override
   public void dispose()
   {
      // The null check lets dispose run more than once. After it runs, setPositionAnim skips the
      // model, while render, act and the other delegating methods must not be called.
      if ( character3D != null )
      {
         character3D.dispose();
      }
      character3D = null;
   }
}
