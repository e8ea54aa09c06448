/*
 * Action a settings save item runs when it is triggered.
 */
package com.jalsavel.game.client.hmi.components.GameSettings;

interface IGameSettingItemSave 
{
    void save();
}
