package com.soltedor.shared.mapblock.worldManagement;

import com.soltedor.shared.mapblock.ModelMapBlock;

/*===========================================================================
 * 
 * Par défaut, la liste est vide, ainsi la classe est opérationnelle avec ou
 * sans listener.
 * 
 */
public interface WorldEventListener {
	/**
	 * Called synchronously, in registration order, once the new block is already stored in the
	 * manager.
	 */
	public void mapBlockCreated(ModelMapBlock mapBlock);
}
