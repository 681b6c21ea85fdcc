package com.mobile.ui;

/** The questions asked about the product. */
class ConsultationClickListener extends CommentCountClickListener {
	ConsultationClickListener(ProductDetailActivity a) {
		super(a, BuyAskListActivity.class);
	}
}
