/*
 * Player profile holding currency, selected cosmetics, best scores, identity, skill label and
 * tracking flags. ofDefault builds a new profile and reBalance repairs loaded fields. addMoney,
 * addDiamond and evaluatePlayer persist through Game.save right away.
 */
package com.core.model.composite;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.IntMap;
import com.Game;

public class Profile {
    public int bestScore;
    public int bestToday;
    public int money, diamond;
    public int totalDead;
    public int bgId, boardId, boltId;
    public double lastOnline;

    public String countryCode;
    public double id;
    public String name;
    public IntMap<Integer> levelState;
    public String userSkillEvaluate;

    public boolean tutorial, trackTutorial, firstOpen, showRating;
    public boolean trackLevel5, trackLevel8;
    public boolean haveSpin;
    public double lastSpin;


    public static Profile ofDefault() {
        Profile profile = new Profile();
        profile.bestScore = 0;
        profile.bestToday = 0;

        profile.bgId = 1;
        profile.boardId = 1;
        profile.boltId = 1;
        profile.money = 1000;
        profile.diamond = 10;
        profile.totalDead = 0;
        profile.lastOnline = System.currentTimeMillis();
        profile.countryCode = "";
        profile.name = Profile.makeName();
        // Because & binds tighter than |, this is (time << 20) | (time & mask); reBalance
        // regenerates the id when it is 0.
        profile.id = System.currentTimeMillis() << 20
                | System.currentTimeMillis() & 0x800000000007ffffL;

        profile.tutorial = false;
        profile.firstOpen = false;
        profile.trackTutorial = false;
        profile.trackLevel5 = false;
        profile.trackLevel8 = false;

        profile.userSkillEvaluate = "Normal";

        profile.levelState = new IntMap<Integer>();
        profile.levelState.put(1, 1);

        return profile;
    }

    public static String makeName() {
        try {
            String[] names = Gdx.files.internal("data/random_name.csv").readString().split("\n");
            // First and last names come from independently chosen random lines, columns 0 and 1; a
            // missing file or a line without a comma falls back to "Player".
            return names[MathUtils.random(names.length - 1)].split(",")[0] + " " + names[MathUtils.random(names.length - 1)].split(",")[1];
        } catch (Exception ignored) {
            return "Player";
        }
    }

    public void addDiamond(int diamond) {
        // No floor here; a negative balance stays until reBalance resets it to 0.
        this.diamond += diamond;
        Game.save();
    }

    public void addMoney(int money) {
        this.money += money;
        Game.save();
    }

    public void evaluatePlayer(int bot, int pro) {
        // The bot check comes first. With bot 10 and pro 3, 12 deaths give Noob, 2 give Pro and 5
        // give Normal.
        if (this.totalDead >= bot)
            this.userSkillEvaluate = "Noob";
        else if (this.totalDead <= pro) {
            this.userSkillEvaluate = "Pro";
        } else
            this.userSkillEvaluate = "Normal";
        Game.save();
    }

    /**
     * Repairs fields in memory without saving.
     */
    public void reBalance() {
        if (this.id == 0)
            this.id = System.currentTimeMillis() << 20
                | System.currentTimeMillis() & 0x800000000007ffffL;
        if (this.name == null || this.name.isEmpty())
            this.name = Profile.makeName();

        if (this.levelState == null) {
            this.levelState = new IntMap<Integer>();
            this.levelState.put(1, 1);
        }

        if (this.userSkillEvaluate == null || this.userSkillEvaluate.isEmpty())
            this.userSkillEvaluate = "Normal";

        if (this.money < 0)
            this.money = 0;
        if (this.diamond < 0)
            this.diamond = 0;

        // Cosmetic ids are valid from 1 to 6; anything else falls back to 1.
        if (this.bgId <= 0 || bgId > 6)
            this.bgId = 1;
        if (this.boardId <= 0 || boardId > 6)
            this.boardId = 1;
        if (this.boltId <= 0 || boltId > 6)
            this.boltId = 1;
    }
}
