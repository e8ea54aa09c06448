package com.soltedor.shared.noobfuscation.item;

/**
 * A materia that a drop area can give (ModelDropAreaMateria); nothing reads its fields yet.
 */
public class ModelItemMateria extends ModelItemAbstract {

    public ModelItemMateria() {}
}
