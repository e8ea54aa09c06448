package com.soltedor.shared.noobfuscation.item;

/**
 * This base class serves to make the link between all the different types of item instance. It allows to create
 * lists of item instances containing these different object types.
 */
public class ModelItemInstanceAbstract {

}
