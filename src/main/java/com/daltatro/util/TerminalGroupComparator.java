package com.daltatro.util;

import com.daltatro.bean.DevInfo;

import java.util.Comparator;

/** Online devices (status 1) first. */
public class TerminalGroupComparator implements Comparator<DevInfo> {

	@Override
	public int compare(DevInfo a, DevInfo b) {
		// Returns 1 when only b is online, so b sorts first. Any status other than 1 counts as
		// offline, and two devices in the same group compare as 0.
		return (b.getStatus() == 1 ? 1 : 0) - (a.getStatus() == 1 ? 1 : 0);
	}
}
