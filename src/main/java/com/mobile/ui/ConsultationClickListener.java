package com.mobile.ui;

/** The questions asked about the product. */
class ConsultationClickListener extends CommentCountClickListener {
	ConsultationClickListener(ProductDetailActivity activity) {
		super(activity, BuyAskListActivity.class);
	}
}
