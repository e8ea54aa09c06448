/*
 * Describes one side of a trade: a trader name and a list of item instances, edited one item at a
 * time or cleared at once.
 */
package com.soltedor.clientside.spriteanim;

import com.soltedor.shared.noobfuscation.item.ModelItemInstanceAbstract;

import java.util.List;

/**
 * Model item for trading window
 */
public interface ITraderModel 
{
	public String getTraderName();
	public List<ModelItemInstanceAbstract> getExchangeItemList();
	public void addItemToTradeList(ModelItemInstanceAbstract itemInstance);
	public void removeItemFromTradeList(ModelItemInstanceAbstract itemInstance);
	public void clearTradeList(boolean ok);
}
