package com.game.popup;

/**
 * Shown after the last level. "show" carries the Runnable that the button runs after closing.
 */
public class PassAllLevelPopup extends RatePopup {

    public PassAllLevelPopup() {
        super("passAllLevel", "WELL DONE!", "You have passed all levels! Play them again from the start.", "PLAY AGAIN");
    }
}
