/*
 * Builds the fallback market-select page as one inline HTML string.
 */
package com.daldavel.module.hiveiap;

import android.content.Context;

/**
 * The bundled market-select page, shown when there is no market-select url or it fails to load.
 */
public class HiveIAPLocalHTML {

	public static String getShowPaymentLocalHTMLSource(Context context, String language) {
		// Only the exact value "ko" selects Korean. Any other value, null included, gives English,
		// because equals is called on the literal.
		boolean ko = "ko".equals(language);
		return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"></head><body>"
				+ "<h3>" + (ko ? "결제 수단을 선택하세요" : "Select a payment method") + "</h3>"
				+ "<p><a href=\"c2s://marketSelectResult?result=google\">" + (ko ? "구글 플레이" : "Google Play") + "</a></p>"
				+ "<p><a href=\"c2s://marketSelectResult?result=lebi\">" + (ko ? "레비" : "Lebi") + "</a></p>"
				+ "<p><a href=\"c2s://marketSelectResult?result=onestore\">" + (ko ? "원스토어" : "ONE store") + "</a></p>"
				+ "</body></html>";
	}
}
