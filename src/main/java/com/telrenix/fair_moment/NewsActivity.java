/*
 * Points WebPageActivity at the fair's news page for the configured fair id, with its own layout.
 */
package com.telrenix.fair_moment;

/**
 * The fair's news page.
 */
public class NewsActivity extends WebPageActivity {

	public NewsActivity() {
		super(R.layout.news, R.id.wvNews, "http://admin.fairportal.example/fairs/news/" + Constants.FAIR_ID);
	}
}
