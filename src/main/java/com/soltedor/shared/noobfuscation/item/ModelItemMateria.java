package com.soltedor.shared.noobfuscation.item;

/**
 * A materia that a drop area can give (ModelDropAreaMateria).
 */
public class ModelItemMateria extends ModelItemAbstract {
}
