/*
 * Supplies the quest, item and level queries that dialog answer prerequisites are checked against.
 */
package com.jalsavel.game.common.dialog;

public interface IDialogEntity {

    public boolean hasCompleteQuest(int idQuest);

    public boolean hasAtLeast(int nbItem, String typeItem, int idItem);

    public int getDialogEntityLvl();

}
