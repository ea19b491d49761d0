/*
 * One unit of queued work, run by StepQueue through step().
 */
package com.game.board;

public interface Step {
	void step();
}
