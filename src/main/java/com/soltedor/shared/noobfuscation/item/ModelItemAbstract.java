package com.soltedor.shared.noobfuscation.item;

/**
 * This abstract class serves to make the link between all the different types of item. It allows to create lists
 * of items containing these different object types.
 */
public abstract class ModelItemAbstract {

}
