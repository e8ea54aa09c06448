/*
 * Holds a grayscale animation and its mask animation as a pair and applies play mode and frame
 * duration to both, so the two stay frame-aligned. The frame count is read from the grayscale
 * animation alone, and both fields must be set before any method is called.
 */
package com.soltedor.clientside.spriteanim.appearance.appearance2d;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.soltedor.clientside.spriteanim.SpriteAnimation;

public class ColorisationParts
{
   public SpriteAnimation grayscaleAnim;
   public SpriteAnimation maskAnimation;

   public void setPlayMode( Animation.PlayMode playMode )
   {
      this.grayscaleAnim.getWalkAnimation().setPlayMode( playMode );
      this.maskAnimation.getWalkAnimation().setPlayMode( playMode );
   }

   public void setFrameDuration( float frameDuration )
   {
      this.grayscaleAnim.getWalkAnimation().setFrameDuration( frameDuration );
      this.maskAnimation.getWalkAnimation().setFrameDuration( frameDuration );
   }

   public int getNbFrame()
   {
      return grayscaleAnim.getRegions().size();
   }

}
