/*
 * Mutable daily-reward state in which dayGift cycles from 1 to 7, while newDay clears the claim
 * and display flags before advancing the day. reBalance repairs an out-of-range day, and nothing
 * here saves the state.
 */
package com.core.model.composite;

public class DailyGift {
    public int dayGift;
    public boolean haveSpin = true, isReceiveGift = false, isReceiveX2 = false;
    public boolean showDaily, showLucky;

    public static DailyGift ofDefault(){
        DailyGift gift = new DailyGift();
        gift.dayGift = 1;
        gift.haveSpin = true;
        gift.isReceiveGift = false;
        gift.isReceiveX2 = false;
        gift.showDaily = false;
        gift.showLucky = false;
        return gift;
    }

    public int getDayGift() {
        return dayGift;
    }

    public boolean getIsReceiveGift() {
        return isReceiveGift;
    }

    public boolean isReceiveX2() {
        return isReceiveX2;
    }

    /**
     * Flags are reset before upDay, so a day-7 state becomes day 1 with nothing claimed.
     */
    public void newDay(){
        isReceiveGift = false;
        isReceiveX2 = false;
        showDaily = false;
        showLucky = false;
        upDay();
    }

    public void reBalance(){
        if(dayGift < 1 || dayGift > 7){
            dayGift = 1;
        }
    }

    /**
     * The round argument is ignored; only the gift flag is set.
     */
    public void receiveGift(int round){
        this.isReceiveGift = true;
    }

    public void setReceiveX2(boolean receiveX2) {
        this.isReceiveX2 = receiveX2;
    }

    /**
     * Wraps after day 7: 7 becomes 8, then resets to 1.
     */
    public void upDay(){
        dayGift++;
        if(dayGift > 7){
            dayGift = 1;
        }
    }
}
