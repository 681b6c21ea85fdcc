package com.mobile.ui;

/** "收藏": the product goes into the favourites (after a login). */
class CollectClickListener extends AddToCartClickListener {
	CollectClickListener(ProductDetailActivity activity) {
		super(activity, "zd.fav.add");
	}

	@Override
	void added() {
		activity.showToast("收藏成功!");
	}
}
