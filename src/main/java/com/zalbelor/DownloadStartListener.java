package com.zalbelor;

import android.net.Uri;
import android.webkit.DownloadListener;

import com.zalbelor.helper.Log;

/**
 * Starts the matching download for a WebView download by MIME type or file extension.
 * 
 */
class DownloadStartListener implements DownloadListener
{
	GetBooksActivity activity;

	DownloadStartListener(final GetBooksActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * The MIME type is checked first, case ignored, and the URL's extension is only a fallback.
	 * For example, "application/octet-stream" with ".../book.EPUB" still downloads as ".epub".
	 */
	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength)
	{
		// --- Match a known filetype
		if (mimetype.equalsIgnoreCase("application/epub+zip")) {
			// --- ePub
			activity.downloadAndComplete(url, true, false, ".epub");
		}
		else if (mimetype.equalsIgnoreCase("application/pdf")) {
			// --- PDF
			activity.downloadAndComplete(url, true, false, ".pdf");
		}
		else if (mimetype.equalsIgnoreCase("application/vnd.adobe.adept+xml")) {
			// --- ACSM
			activity.downloadAndComplete(url, false, false, null);
		}
		else {
			// --- Don't match a known filetype... make a guess
			final String lastPathSegment = Uri.parse(url).getLastPathSegment();

			// A URL with no path segment gives null. Such a download is dropped without any log.
			if (lastPathSegment != null) {
				// ACSM passes false and no extension here, as in the MIME branch, unlike ePub and
				// PDF.
				if (lastPathSegment.toLowerCase().endsWith(".pdf")) {
					// --- PDF
					activity.downloadAndComplete(url, true, false, ".pdf");
				}
				else if (lastPathSegment.toLowerCase().endsWith(".epub")) {
					// --- ePub
					activity.downloadAndComplete(url, true, false, ".epub");
				}
				else if (lastPathSegment.toLowerCase().endsWith(".acsm")) {
					// --- ACSM
					activity.downloadAndComplete(url, false, false, null);
				}
				else {
					// --- We don't know what this is, just log for debugging:
					Log.info("BFR.GetBooksActivity", "contentDisposition:" + contentDisposition + " mimetype:" + mimetype);
				}
			}
		}
	}

}
