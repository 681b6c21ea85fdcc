package com.mobile.ui;

/** Turns the promotion pager to its next page, then comes again. */
class AutoScrollTask implements Runnable {
	private final IndexActivity a;

	AutoScrollTask(IndexActivity a) {
		this.a = a;
	}

	public void run() {
		if (a.isFinishing() || a.imageItems.isEmpty()) {
			return;
		}
		int next = (a.productImagesPager.getCurrentItem() + 1) % a.imageItems.size();
		a.productImagesPager.setCurrentItem(next);
		a.highlightIndicator(next);
		a.startAutoScroll();
	}
}
