/*
 * Five ascending speed and pitch multipliers, with 1.0 at the middle index.
 */
package com.quasavan.callernamespeaker.data;

public interface SpeechLevels
{
	public static final float[] speedLevels = {0.5f, 0.7f, 1.0f, 1.3f, 1.7f};
	public static final float[] pitchLevels = {0.5f, 0.7f, 1.0f, 1.5f, 2.0f};
}
