/*
 * Marker type handed to answer callbacks to identify the popup.
 */
package com.jalsavel.game.client.hmi.components.popup;

public interface IPopup {
}
