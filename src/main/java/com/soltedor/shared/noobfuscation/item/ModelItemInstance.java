package com.soltedor.shared.noobfuscation.item;

/**
 * An 'instance' of an item describes how many occurrences (or quantity) of the item there are.
 */
public class ModelItemInstance extends ModelItemInstanceAbstract {
    //The definition of the item.
    private ModelItem modelItem;
    //The amount of pcs the item is having.
    private int nbOccurrences;

    public ModelItemInstance(ModelItem modelItem, int nbOccurrences) {
        this.modelItem = modelItem;
        this.nbOccurrences = nbOccurrences;
    }

    public ModelItem getModelItem() {
        return modelItem;
    }

    public void setModelItem(ModelItem modelItem) {
        this.modelItem = modelItem;
    }

    public int getNbOccurrences() {
        return nbOccurrences;
    }

    /**
     * Stores any value, negatives included, unlike addOccurences, which clamps the result at zero.
     */
    public void setNbOccurrences(int nbOccurrences) {
        this.nbOccurrences = nbOccurrences;
    }

    /**
     * Add a nb of occurences to the current one.
     * @param nb The amount to add. If negatif, it will subtract.
     *           A minimum of zero is created if result is negative.
     */
    public void addOccurences(int nb) {
        // Going below zero clamps to zero: 3 occurrences plus -5 gives 0, not -2.
        nbOccurrences += nb;
        if (nbOccurrences < 0) {
            nbOccurrences = 0;
        }
    }
}
