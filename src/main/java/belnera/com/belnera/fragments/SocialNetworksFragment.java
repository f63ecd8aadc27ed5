/*
 * Shows a web page in a WebView. The URL is read from the fragment's arguments under loadTypeUrl,
 * so the creator must set arguments before the view is created.
 */
package belnera.com.belnera.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import belnera.com.belnera.R;
import belnera.com.belnera.helpers.AppConstants;

public final class SocialNetworksFragment extends Fragment {
	@Override
	public final View onCreateView(LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_social_networks, container,
				false);

	}

	@Override
	public final void onViewCreated(final View view,
			final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// getArguments() returns null when no arguments were set, which makes this call throw.
		String loadURL = getArguments()
				.getString(AppConstants.Keys.loadTypeUrl);
		WebView webView = (WebView) view.findViewById(R.id.webViewSocial);
		webView.loadUrl(loadURL);
	}

}
