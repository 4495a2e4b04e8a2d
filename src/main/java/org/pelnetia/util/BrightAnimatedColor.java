package org.pelnetia.util;

import javafx.scene.paint.Color;

/**
 * Animates a Color by toggling its brightness.
 * 
 */
public class BrightAnimatedColor {

	// The brightness change has a period of ANIMATION_DURATION nanoseconds
	// (0.3 seconds)
	private static final int ANIMATION_DURATION = 300000000;

	// Minimum brightness value
	private static final double MIN_BRIGHTNESS = 0.9;

	// Maximum brightness value
	private static final double MAX_BRIGHTNESS = 1.1;
	
	private static final double TOLERANCE = 1e-2;

	/**
	 * A direction enumeration (UP or DOWN).
	 */
	private enum Direction {
		UP, DOWN
	};

	/**
	 * Applies a single stepTime (given its interval in nanoseconds).
	 * 
	 * @param interval
	 *            interval from the last step to the current one
	 */
	private void step(double interval) {
		// With a 16.7 ms frame, 16,700,000 / 300,000,000 x 0.4 gives about 0.022 brightness per
		// call.
		double actBy = interval / ANIMATION_DURATION;

		// The amplitude range is the difference between MAX_BRIGHTNESS and
		// MIN_BRIGHTNESS; amplitudes is twice the interval because brightness
		// passes two times in the range for a cycle
		actBy *= (MAX_BRIGHTNESS - MIN_BRIGHTNESS) * 2;

		// Interval between two consecutive operations can result in
		// brightness leaving the [MIN_BRIGHTNESS, MAX_BRIGHTNESS] range; if
		// this happens, clamp it just outside the range
		if (direction == Direction.UP) {
			brightness += actBy;
			brightness = Math.min(brightness, MAX_BRIGHTNESS + TOLERANCE);
		} else {
			brightness -= actBy;
			brightness = Math.max(brightness, MIN_BRIGHTNESS - TOLERANCE);
		}

		// The direction flips only after brightness leaves the range. The clamp above limits the
		// overshoot to TOLERANCE, so the value stays within 0.89 to 1.11.
		if (brightness > MAX_BRIGHTNESS) {
			direction = Direction.DOWN;
		} else if (brightness < MIN_BRIGHTNESS) {
			direction = Direction.UP;
		}
	}

	// Animation starts increasing the brightness (thus direction starts UP)
	private Direction direction = Direction.UP;

	// Assuming default brightness is the average between MIN_BRIGHTNESS and
	// MAX_BRIGHTNESS
	private double brightness = 1.0;

	
	/**
	 * Animates the colour brightness.
	 * 
	 * @param base
	 *            base colour to animate
	 * @param interval
	 *            duration since last call, in nanoseconds
	 * 
	 * @return the new colour value
	 */
	public Color animateColor(Color base, double interval) {
		step(interval);
		
		// deriveColor scales the base brightness by this factor, and JavaFX caps the result at
		// full brightness. Each instance keeps its own phase.
		return base.deriveColor(0.0, 1.0, brightness, 1.0);
	}
}
