/*
 * Answer contract: label text plus a click callback receiving the popup.
 */
package com.jalsavel.game.client.hmi.components.popup;

public interface IPopupAnswer {
    String getText();

    void onClicked(IPopup myself);
}
