package com.mobile.ui;

import android.widget.TabHost;

/**
 * Remembers the tab left on every change to another tab, for Back; a change made by Back itself
 * (the history got shorter) is not remembered, or Back would swing between two tabs.
 */
class HomeTabChangeListener implements TabHost.OnTabChangeListener {
	private String currentTab;
	private int historySize;

	HomeTabChangeListener(HomeActivity activity) {
		this.currentTab = HomeActivity.tabHost.getCurrentTabTag();
		this.historySize = HomeActivity.tabHistory.size();
	}

	@SuppressWarnings("unchecked")
	public void onTabChanged(String tabId) {
		if (HomeActivity.tabHistory.size() >= historySize && currentTab != null && !currentTab.equals(tabId)) {
			HomeActivity.tabHistory.push(currentTab);
		}
		historySize = HomeActivity.tabHistory.size();
		currentTab = tabId;
	}
}
