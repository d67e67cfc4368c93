/*
 * Shows a saved image path, taken from the "img" extra, with share, home and back actions, and a
 * native ad when online. A list of more apps is fetched from a JSON endpoint at most once per
 * process, guarded by AppState.shouldReload. The list is cached in AppState.cachedApps and copied
 * into moreApps. Home returns RESULT_OK to the caller, while back closes without setting a result.
 */
package com.weldania.newacc;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.threestar.blurcamera.R;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShareActivity extends AppCompatActivity {
	ImageView backButton;
	LinearLayout shareLayout, homeLayout;
	LinearLayout adContainer;
	String imagePath;
	private ArrayList<MoreAppItem> moreApps;

	private void loadMoreApps() {
		// Fetches only when nothing is cached and a network is up; otherwise any existing cache is
		// copied.
		if (AppState.cachedApps == null && isNetworkAvailable()) {
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("categoryName", "Northwind Labs 2");

			client.get("http://northwindlabs.example/Moreapps/json.php", params, new TextHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					try {
						JSONObject jsonObject = new JSONObject(responseString);
						// Expects an object with a "frontlink" array whose entries carry "logo"
						// and "link_path" strings. A parse error is ignored, and the cache keeps
						// whatever was added before it.
						JSONArray jsonArray = jsonObject.getJSONArray("frontlink");
						// The cache is set before the loop, so a partly parsed response still
						// leaves a non-null cache, and later calls will not fetch again.
						AppState.cachedApps = new ArrayList<>();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jObject = jsonArray.getJSONObject(i);
							MoreAppItem app = new MoreAppItem();
							app.setLogo(jObject.getString("logo"));
							app.setLinkPath(jObject.getString("link_path"));
							AppState.cachedApps.add(app);

						}
						populateApps();
					} catch (Exception e) {
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

				}
			});
		} else {
			if (AppState.cachedApps != null) {
				populateApps();
			}
		}
	}

	private void populateApps() {

		// Holds the same item objects as the cache, in a new list for this activity.
		this.moreApps = new ArrayList<>();
		for (int i = 0; i < AppState.cachedApps.size(); i++) {
			if (i < AppState.cachedApps.size()) {
				this.moreApps.add(AppState.cachedApps.get(i));
			}
		}
	}

	public void initViews() {
		imagePath = getIntent().getStringExtra("img");
		shareLayout = (LinearLayout) findViewById(R.id.lout_share);
		homeLayout = (LinearLayout) findViewById(R.id.lout_Home);
		adContainer = (LinearLayout) findViewById(R.id.native_ad_container);
		backButton = (ImageView) findViewById(R.id.ivBack);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		homeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				finish();
			}
		});
		shareLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shareImage();

			}
		});
		try {
			if (AdManager.isNetworkConnected(getApplicationContext())) {
				NativeAdLoader.load(getApplicationContext(),adContainer);
			} else {
				adContainer.setVisibility(View.GONE);
			}
		} catch (Exception e) {
		}
		// The flag is cleared only when a fetch starts while online. After that, later visits in
		// this process just copy the cache, whether the fetch worked or not. If the first visit is
		// offline, the flag stays set and a later visit tries again.
		if (AppState.shouldReload) {
			if (isNetworkAvailable()) {
				AppState.shouldReload = false;
				loadMoreApps();
			}
		} else if (!isNetworkAvailable() && AppState.cachedApps != null) {
			populateApps();
		} else {
			if (AppState.shouldReload) {
				try {
					AppState.shouldReload = false;
					loadMoreApps();
				} catch (Exception e) {
				}
			} else {
				try {
					if (AppState.cachedApps != null) {
						populateApps();
					}
				} catch (Exception e) {
				}
			}
		}
	}

	public boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// True only when an active network exists and reports itself both available and connected.
		return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected();
	}

	public void shareImage() {
		Intent sharingIntent = new Intent();

		sharingIntent.setAction(Intent.ACTION_SEND);

		sharingIntent.setType("image/*");

		sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));

		startActivity(Intent.createChooser(sharingIntent, "Share Image"));
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);

		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

		initViews();
	}

}
