package com.mobile.ui;

/** "收藏": the product goes into the favourites (after a login). */
class CollectClickListener extends AddToCartClickListener {
	CollectClickListener(ProductDetailActivity a) {
		super(a, "zd.fav.add");
	}

	@Override
	void added() {
		a.showToast("收藏成功!");
	}
}
