/*
 * Shows the fair's information web page for the configured fair id through WebPageActivity.
 */
package com.telrenix.fair_moment;

/**
 * The fair's information page.
 */
public class InformationActivity extends WebPageActivity {

	public InformationActivity() {
		super(R.layout.information, R.id.informationWebView, "http://admin.fairportal.example/fairs/information/" + Constants.FAIR_ID);
	}
}
