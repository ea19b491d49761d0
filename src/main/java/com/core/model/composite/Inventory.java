/*
 * Owned item counts and unlock flags for backgrounds, boards and bolts, each kept in an IntMap
 * keyed by id. addItem persists at once through Game.save, whereas the unlock methods only change
 * memory. reBalance rebuilds null maps and unlocks id 1 in every category, so it has to run after
 * loading and before any lookup.
 */
package com.core.model.composite;

import com.badlogic.gdx.utils.IntMap;
import com.core.model.prefs.Model;
import com.Game;

public class Inventory implements Model<Inventory> {
	public IntMap<Integer> userItem;
	public IntMap<Boolean> backgrounds;
	public IntMap<Boolean> boards;
	public IntMap<Boolean> bolts;


	public static Inventory ofDefault (){
		Inventory inventory = new Inventory();
		inventory.userItem = new IntMap<>();
		inventory.backgrounds = new IntMap<>();
		inventory.boards = new IntMap<>();
		inventory.bolts = new IntMap<>();
		return inventory;
	}

	public void addItem(int id, int amount){
		if (!userItem.containsKey(id)){
			userItem.put(id, 0);
		}
		// Counts are clamped at zero: holding 3 and adding -5 stores 0, not -2.
		int remain = userItem.get(id) + amount;
		remain = Math.max(remain, 0);
		userItem.put(id, remain);
		Game.save();
	}

	public boolean isBgUnlock(int id){
		// An id never unlocked reads as locked through the false default.
		return backgrounds.get(id, false);
	}

	public boolean isBoltUnlock(int id){
		return bolts.get(id, false);
	}

	public boolean isBoardUnlock(int id){
		return boards.get(id, false);
	}

	@Override
	public void reBalance() {
		if (userItem == null){
			userItem = new IntMap<>();
		}
		if (backgrounds == null){
			backgrounds = new IntMap<>();
		}
		if(boards == null){
			boards = new IntMap<>();
		}
		if(bolts == null){
			bolts = new IntMap<>();
		}

		// The containsKey check keeps any existing entry for id 1, even a stored false.
		if(!backgrounds.containsKey(1))
			backgrounds.put(1, true);
		if(!bolts.containsKey(1))
			bolts.put(1, true);
		if(!boards.containsKey(1))
			boards.put(1, true);
	}

	public int remain(int id){
		return userItem.get(id, 0);
	}

	public void unlockBg(int id){
		backgrounds.put(id, true);
	}

	public void unlockBolt(int id){
		bolts.put(id, true);
	}

	public void unlockBoard(int id){
		boards.put(id, true);
	}

	public void newDay() {

	}
}
