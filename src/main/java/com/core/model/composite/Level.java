/*
 * Level progress: best stars per level, best mission values per level, current chapter and level,
 * and an accumulated star count. putStar and putMission only ever raise stored values. reBalance
 * repairs loaded data and applies a one-time migration to curLevel guarded by reBalanceV3.
 */
package com.core.model.composite;

import com.badlogic.gdx.utils.IntMap;
import com.core.model.prefs.Model;

public class Level implements Model<Level> {
    public static int maxChapter = 5;
    public static int levelPerBg = 10;
    public static int maxLevel = 5;

    public IntMap<Integer> stars;
    public IntMap<int[]> levelTarget;
    public int curChapter, curLevel;
    public int accStars;

    public boolean reBalanceV3;

    /**
     * Excluded from serialized state by transient; it is the cap applied in addAccStars.
     */
    public transient int maxStar = 30;

    public static Level ofDefault(){
        Level level = new Level();
        level.stars = new IntMap<>();
        level.levelTarget = new IntMap<>();
        level.curChapter = 1;
        level.curLevel = 1;
        level.accStars = 0;
        level.reBalanceV3 = false;
        level.stars.put(1, 0);

        return level;
    }

    public void addAccStars(int accStars) {
        System.out.println("add stars: " + accStars);
        this.accStars+=accStars;
        // Example: 28 stars plus 5 gives 33, capped to 30.
        this.accStars = Math.min(this.accStars, maxStar);
    }

    public int getAccStars() {
        return accStars;
    }

    public int getMaxStar() {
        return maxStar;
    }

    public int[] getMission (int level){
        // A missing level yields a fresh zero array that is not stored until putMission.
        return levelTarget.get(level, new int[]{0,0,0});
    }

    public int getStar(int level) {
        if(!stars.containsKey(level))
            return 0;
        return stars.get(level);
    }

    public int getStarByChap(int chap){
        int res = 0;
        for (int i = 0; i < 10; i++) {
            // Sums ten consecutive levels, e.g. chapter 2 covers levels 11 to 20.
            res = res + getStar((chap - 1) * 10 + 1 + i);
        }
        return res;
    }

    public int getUnlockedLevels() {
        return curLevel;
    }

    public void putMission(int level, int a, int b, int c){
        // Each component keeps its maximum: stored {2,0,5} with (1,3,4) becomes {2,3,5}.
        int[] prev = getMission(level);
        if (prev[0] < a) prev[0] = a;
        if (prev[1] < b) prev[1] = b;
        if (prev[2] < c) prev[2] = c;
        levelTarget.put(level, prev);
    }

    public void putStar(int level, int star){
        int prev = getStar(level);
        if (prev >= star) return;
        stars.put(level, star);
    }

    @Override
    public void reBalance() {
        if(stars == null) {
            stars = new IntMap<>();
            curLevel = 1;
            stars.put(1, 0);
        }

        if(!reBalanceV3) {
            reBalanceV3 = true;
            // Runs once, as the flag is set first. Example: level 12 gives (11/10+1)*5-5 = 5, so
            // 17, then the clamp below lowers it to maxLevel.
            curLevel += ((curLevel - 1) / 10 + 1) * 5 - 5;
        }

        if(curLevel <= 0) curLevel = 1;
        if(curLevel > maxLevel) curLevel = maxLevel;

        if(curChapter <= 0) curChapter = 1;

        if(levelTarget == null){
            levelTarget = new IntMap<>();
            levelTarget.put(1, new int[]{0,0,0});
        }
    }

    /**
     * Only a lower bound of 0 applies here, unlike the maxStar cap in addAccStars.
     */
    public void setAccStars(int accStars) {
        this.accStars = accStars;
        this.accStars = Math.max(0, this.accStars);
    }
}
