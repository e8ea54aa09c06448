/*
 * Declares a constructor that takes four arguments but stores none of them.
 */
package com.soltedor.shared.noobfuscation.spell.anim;

public class ModelSpellUnitAnimTransformation {
	public ModelSpellUnitAnimTransformation(int id, String gdx, int starttime,
			int endtime) {
	}
}
