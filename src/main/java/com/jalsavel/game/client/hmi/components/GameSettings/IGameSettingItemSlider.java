/*
 * Callback that receives a settings slider's new value.
 */
package com.jalsavel.game.client.hmi.components.GameSettings;

interface IGameSettingItemSlider 
{
    void onChange(float value);
}
