/*
 * Builds a 2D mob appearance whose sprite animations are loaded asynchronously. The constructor
 * prepares an empty position-to-animation map and starts the load, and a callback fills that map
 * from the loaded sprite set once it arrives. The mob's graphic path comes from the mob registry,
 * looked up by the parent's class id. Only after the map is filled does the callback mark the
 * appearance finalized, re-apply the current position and tell the listener that the appearance
 * can be displayed.
 */
package com.soltedor.clientside.spriteanim.appearance.appearance2d;

import com.soltedor.clientside.spriteanim.CharacterAnim;
import com.soltedor.clientside.spriteanim.LoadAnimCallback;
import com.soltedor.clientside.spriteanim.SpriteAnimation;
import com.soltedor.clientside.spriteanim.SpriteSetManager;
import com.soltedor.clientside.spriteanim.appearance.IAppearanceEventListener;
import com.soltedor.clientside.spriteanim.appearance.PositionAnim;
import com.soltedor.shared.noobfuscation.mobs.ModelMob;
import com.soltedor.shared.utils.HorodatedTrace;
import com.jalsavel.game.common.mobs.GameMobManager;

import java.util.HashMap;
import java.util.Map;

public class Appearance2D extends ColoredAppearance2D
{
   public Appearance2D( CharacterAnim parent, float percentScaleCharacter, IAppearanceEventListener listener )
   {
      super( parent, percentScaleCharacter,listener );
      // The map is created before finalizeCreation because the load callback writes into it.
      this.spriteAnimationMap = new HashMap<PositionAnim, SpriteAnimation>();
      finalizeCreation();
   }

   private void getSpriteSet( Map<String, SpriteAnimation> spriteSet, LoadAnimCallback callback )
   {
      // Resolves the mob model from the parent's class id. The loader fills spriteSet in place and
      // then calls back, so spriteSet is read only from inside the callback.
      ModelMob mob = GameMobManager.getMob( this.parent.getClassId() );
      SpriteSetManager.loadMobAnim( this.parent.getClassId(), mob.getGraphicPath(), spriteSet, true, callback );
   }

   @Override
   protected void finalizeCreation()
   {
      HorodatedTrace.print( "Start finalization" );
      final Map<String, SpriteAnimation> spriteSet = new HashMap<String, SpriteAnimation>();
      getSpriteSet( spriteSet, new LoadAnimCallback( )
      {

         @Override
         public void onAnimLoaded()
         {
            // Only top-right and bottom-right positions get sprites here. A name absent from
            // spriteSet stores null for that position.
            spriteAnimationMap.put( PositionAnim.RUN_TOPRIGHT, spriteSet.get( "walktopright" ) );
            spriteAnimationMap.put( PositionAnim.STATIC_TOPRIGHT, spriteSet.get( "statictopright" ) );
            spriteAnimationMap.put( PositionAnim.RUN_BOTTOMRIGHT, spriteSet.get( "walkbottomright" ) );
            spriteAnimationMap.put( PositionAnim.STATIC_BOTTOMRIGHT, spriteSet.get( "staticbottomright" ) );
            spriteAnimationMap.put( PositionAnim.PHYSICALATTACK_TOPRIGHT, spriteSet.get( "physicalattacktopright" ) );
            spriteAnimationMap.put( PositionAnim.PHYSICALATTACK_BOTTOMRIGHT, spriteSet.get( "physicalattackbottomright" ) );
            spriteAnimationMap.put( PositionAnim.MAGICALATTACK_TOPRIGHT, spriteSet.get( "magicalattacktopright" ) );
            spriteAnimationMap.put( PositionAnim.MAGICALATTACK_BOTTOMRIGHT, spriteSet.get( "magicalattackbottomright" ) );
            spriteAnimationMap.put( PositionAnim.TAKEDAMAGE_TOPRIGHT, spriteSet.get( "takedamagetopright" ) );
            spriteAnimationMap.put( PositionAnim.TAKEDAMAGE_BOTTOMRIGHT, spriteSet.get( "takedamagebottomright" ) );
            spriteAnimationMap.put( PositionAnim.DIE_TOPRIGHT, spriteSet.get( "dietopright" ) );
            spriteAnimationMap.put( PositionAnim.DIE_BOTTOMRIGHT, spriteSet.get( "diebottomright" ) );

            // The finalized flag is set before the stored position is re-applied, so the same
            // position is pushed again now that its sprite exists. The listener is notified last,
            // once everything is in place.
            isFinalized = true;
            setPositionAnim( getPositionAnim() );
            HorodatedTrace.print( "End finalization" );
            notifyAppearanceReadyForDisplay();
         }
      } );

   }
}
