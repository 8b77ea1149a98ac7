/*
 * Groups durations first by date string, then by time string, in nested hash maps; addTime fills
 * them and getTimes flattens every stored duration into one list.
 */
package com.zalvovo.apps.android;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class TimeLogMap  {

	private final Map<String, Map<String, Long>> mData = new HashMap<>();
	
	public void addTime(String aDate, String aTime, Long aDuration) {
		Map<String, Long> entry = mData.get(aDate);
		if (entry == null) {
			entry = new HashMap<>();
			mData.put(aDate, entry);
		}
		// A repeated date and time pair replaces the earlier duration rather than adding to it.
		entry.put(aTime, aDuration);
	}

	Collection<String> getDateStrings() {
		return mData.keySet();
	}

	public Set<String> keySet() {
		return mData.keySet();
	}

	public Map<String, Long> get(String aDateString) {
		return mData.get(aDateString);
	}

	/**
	 * Order follows hash map iteration, not chronology.
	 */
	public Collection<Long> getTimes() {
		Collection<Long> times = new ArrayList<>();
		for (String date : mData.keySet()) {
			Map<String, Long> dayData = mData.get(date);
			for (String time : dayData.keySet()) {
				times.add(dayData.get(time));
			}
		}
		return times;
	}
}
