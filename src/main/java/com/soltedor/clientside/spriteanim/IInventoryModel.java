/*
 * Abstraction over a holder of item instances: callers read its current list and add or remove
 * single items through it.
 */
package com.soltedor.clientside.spriteanim;

import com.soltedor.shared.noobfuscation.item.ModelItemInstanceAbstract;

import java.util.List;

/**
 * Model item for inventory
 */
public interface IInventoryModel 
{
	public List<ModelItemInstanceAbstract> getInventoryItems();
	public void addItemToInventory(ModelItemInstanceAbstract itemInstance);
	public void removeItemFromInventory(ModelItemInstanceAbstract itemInstance);
}
