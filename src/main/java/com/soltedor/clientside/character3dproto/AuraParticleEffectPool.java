package com.soltedor.clientside.character3dproto;

import com.badlogic.gdx.graphics.g3d.particles.ParticleEffect;
import com.badlogic.gdx.utils.Pool;

/**
 * Usaremos un pool para ahorrarnos hacer nuevos efectos de partículas cada poco
 *
 */
public class AuraParticleEffectPool extends Pool<ParticleEffect> {

	private ParticleEffect sourceEffect;
	
	public AuraParticleEffectPool(ParticleEffect sourceEffect) {
		super();
		
		this.sourceEffect = sourceEffect;
	}
	
	@Override
	public void free(ParticleEffect effect) {
		// Reset before pooling so the next obtain() starts the effect from its initial state.
		effect.reset();
		super.free(effect);
	}

	@Override
	protected ParticleEffect newObject() {
		// New effects are always copies, so the source effect itself is never handed out.
		return sourceEffect.copy();
	}
}
