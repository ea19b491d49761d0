/*
 * Runs queued steps one per update() call after start(), and reports the share done for the
 * loading label.
 */
package com.game.board;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;

public class StepQueue {
	Array<Step> steps = new Array<>();
	int total = 0;
	float timer = 0;
	boolean finished;
	Runnable onFinish;

	boolean running = false;

	public void add(Step step) {
		steps.add(step);
	}

	public void reset() {
		running = false;
		finished = false;
		steps.clear();
		total = 0;
	}

	public float getProgress() {
		if (steps.size == 0)
			return 1f;
		// E.g. total 4 with 1 step left gives 0.75; an empty queue reports 1, which avoids
		// dividing by zero.
		return (float) (total - steps.size) / total;
	}

	public boolean isDone() {
		return running && steps.size == 0;
	}

	public void start(Runnable onFinish) {
		total = steps.size;
		running = true;
		this.onFinish = onFinish;
	}

	// Runs one queued step per call; calls onFinish once when the queue is empty, also when it
	// started empty.
	public void update() {
		if (!running)
			return;
		if (steps.size > 0) {
			steps.first().step();
			steps.removeIndex(0);
		}
		// timer starts at 0 and only ever decreases, so the timer check never holds back onFinish.
		timer -= Gdx.graphics.getDeltaTime();
		if (!isDone()) {
			System.out.println("percent " + getProgress());
		} else if (!finished && timer <= 0) {
			finished = true;
			onFinish.run();
		}
	}
}
