package com.mobile.ui;

/** Turns the promotion pager to its next page, then comes again. */
class AutoScrollTask implements Runnable {
	private final IndexActivity activity;

	AutoScrollTask(IndexActivity activity) {
		this.activity = activity;
	}

	public void run() {
		if (activity.isFinishing() || activity.imageItems.isEmpty()) {
			return;
		}
		int next = (activity.productImagesPager.getCurrentItem() + 1) % activity.imageItems.size();
		activity.productImagesPager.setCurrentItem(next);
		activity.highlightIndicator(next);
		activity.startAutoScroll();
	}
}
