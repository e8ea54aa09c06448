/*
 * Battle participant as seen by the spell launch checks, which read its liveness, mana, team and
 * mob status.
 */
package com.jalsavel.game.common.battle.condition;

import com.soltedor.shared.classcharacter.caracteristics.Caracteristics;

public interface ISpellLauncher {

    public boolean isSpellLauncherAlive();
    public Caracteristics getSpellLauncherCaracteristics();
    public int[] getSpellBook();
    public void setSpellBook(int[] param);
    public int getTeamId();
    public boolean isMob();

}
