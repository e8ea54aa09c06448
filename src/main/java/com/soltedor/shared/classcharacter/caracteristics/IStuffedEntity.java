/*
 * Contract for entities that can report the stuff instances they currently have equipped.
 */
package com.soltedor.shared.classcharacter.caracteristics;

import com.soltedor.shared.noobfuscation.item.ModelItemStuffInstance;

import java.util.List;

public interface IStuffedEntity
{
	/**
	 * Returns the stuff currently equiped
	 */
	List<ModelItemStuffInstance> getEquipedStuff();
}
