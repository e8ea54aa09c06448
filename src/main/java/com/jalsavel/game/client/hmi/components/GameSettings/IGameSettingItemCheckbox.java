/*
 * Callback that receives a settings checkbox's new checked state.
 */
package com.jalsavel.game.client.hmi.components.GameSettings;

interface IGameSettingItemCheckbox 
{
    void onChange(boolean value);
}
