package com.elmelia.unity.plugin;

/**
 * Its single method delivers every ad event, as two strings.
 */
public interface ElmeliaAdUnityListener {

	/**
	 * Notifies about an ad event, given as an event type and an event message.
	 */
	public void onElmeliaAdEvent(String eventType, String eventMsg);
}
