/*
 * Holds one analytics event's category, action, label and integer value, set once in a constructor
 * and read through getters only. The three-argument constructor delegates to the four-argument one
 * with a value of 0.
 */
package com.zenletor.xraydroid.commons.activity.helper.analytics;

/**
 * One analytics event: category, action, label and a value (0 when not given).
 */
public class AnalyticsEvent {

	private String category;
	private String action;
	private String label;
	private int value;

	public AnalyticsEvent(String category, String action, String label) {
		this(category, action, label, 0);
	}

	public AnalyticsEvent(String category, String action, String label, int value) {
		this.category = category;
		this.action = action;
		this.label = label;
		this.value = value;
	}

	public String getCategory() {
		return category;
	}

	public String getAction() {
		return action;
	}

	public String getLabel() {
		return label;
	}

	public int getValue() {
		return value;
	}
}
