/*
 * Entry screen with a start button that opens MainActivity, a button that opens a policy web page,
 * and a grid of twenty fixed app tiles. Each tile opens its link in a viewer when a network is
 * connected. createAppList fills the static appList, and the grid adapter and the item click
 * handler both read that same list, so a position maps to the same entry in each.
 */
package com.weldania.newacc;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.threestar.blurcamera.R;

import java.util.ArrayList;
import java.util.List;

public class StartApps extends AppCompatActivity {
	GridView gridView;
    /**
     * Static, so it is rebuilt and replaced every time onCreate runs createAppList.
     */
    public static List<AppItem> appList;
    StartAppsAdapter adapter;
    ImageView startButton, policyButton;
    private boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // False when there is no active network, or when it is not both available and connected.
        if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {
            return true;
        }
        return false;
    }
    /**
     * List order sets each tile's grid position, which the item click handler uses as the list
     * index.
     */
    public List<AppItem> createAppList()
    {
        appList = new ArrayList<AppItem>();
        AppItem app1 = new AppItem(R.drawable.app2,"https://play.google.com/store/apps/details?id=com.example.fhdvideoplayer");
        appList.add(app1);
        AppItem app2 = new AppItem(R.drawable.app3,"https://play.google.com/store/apps/details?id=com.example.bluerayvideoplayer");
        appList.add(app2);
        AppItem app3 = new AppItem(R.drawable.app4,"https://play.google.com/store/apps/details?id=com.example.allvidplayer");
        appList.add(app3);
        AppItem app4 = new AppItem(R.drawable.app5,"https://play.google.com/store/apps/details?id=com.example.hotvidplayer");
        appList.add(app4);
        AppItem app5 = new AppItem(R.drawable.app6,"https://play.google.com/store/apps/details?id=com.example.socialapplock");
        appList.add(app5);
        AppItem app6 = new AppItem(R.drawable.app7,"https://play.google.com/store/apps/details?id=com.example.highsecurityapplock");
        appList.add(app6);
        AppItem app7 = new AppItem(R.drawable.app8,"https://play.google.com/store/apps/details?id=com.example.applock");
        appList.add(app7);
        AppItem app8 = new AppItem(R.drawable.app9,"https://play.google.com/store/apps/details?id=com.example.loveapplock");
        appList.add(app8);
        AppItem app9 = new AppItem(R.drawable.app10,"https://play.google.com/store/apps/details?id=com.example.privateapplock");
        appList.add(app9);
        AppItem app10 = new AppItem(R.drawable.app11,"https://play.google.com/store/apps/details?id=com.example.dslrcamera");
        appList.add(app10);
        AppItem app11 = new AppItem(R.drawable.app12,"https://play.google.com/store/apps/details?id=com.example.pipcameraeffect");
        appList.add(app11);
        AppItem app12 = new AppItem(R.drawable.app13,"https://play.google.com/store/apps/details?id=com.example.mirrorphotoeffect");
        appList.add(app12);
        AppItem app13 = new AppItem(R.drawable.app14,"https://play.google.com/store/apps/details?id=com.example.photobackgrounderaser");
        appList.add(app13);
        AppItem app14 = new AppItem(R.drawable.app15,"https://play.google.com/store/apps/details?id=com.example.cutpastephoto");
        appList.add(app14);
        AppItem app15 = new AppItem(R.drawable.app16,"https://play.google.com/store/apps/details?id=com.example.drawinpic");
        appList.add(app15);
        AppItem app16 = new AppItem(R.drawable.app17,"https://play.google.com/store/apps/details?id=com.example.blurcamera");
        appList.add(app16);
        AppItem app17 = new AppItem(R.drawable.app18,"https://play.google.com/store/apps/details?id=com.example.sketchphotoeffect");
        appList.add(app17);
        AppItem app18 = new AppItem(R.drawable.app19,"https://play.google.com/store/apps/details?id=com.example.squarpic");
        appList.add(app18);
        AppItem app19 = new AppItem(R.drawable.app20,"https://play.google.com/store/apps/details?id=com.example.colorsplash");
        appList.add(app19);
        AppItem app20 = new AppItem(R.drawable.app21,"https://play.google.com/store/apps/details?id=com.example.hairstlemaker");
        appList.add(app20);

        return appList;
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		
		// Window features must be requested before any content is set, so these calls come before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.startapp);
		startButton = (ImageView) findViewById(R.id.iv_start);
		policyButton = (ImageView) findViewById(R.id.iv_pp);
		startButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent start = new Intent(getApplicationContext(),
						MainActivity.class);
				startActivity(start);
				// This launcher screen is closed, so back from MainActivity does not return here.
				finish();
			}
		});
		
		policyButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://northwindlabs.example/"));
				startActivity(intent);
				
			}
		});
		appList= createAppList();
        gridView = (GridView) findViewById(R.id.startappgrid);
        adapter = new StartAppsAdapter(this, appList);
        gridView.setAdapter(adapter);
        // With twenty items, ceil(20 / 2.0) gives 10 columns, so the tiles form two rows.
        int noColumns = (int) Math.ceil(appList.size()/2.0);
        gridView.setNumColumns(noColumns);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes appList, the same list given to the adapter. When offline,
                // only a toast is shown.
                if (isOnline()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(appList.get(i).getLink()));
                    startActivity(intent);
                } else {
                    Toast.makeText(StartApps.this, "No Internet", Toast.LENGTH_SHORT).show();

                }

            }

        });
	}

}
