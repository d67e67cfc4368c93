/*
 * Shows a grid of app logos from AppState.cachedApps and opens an app's link when its cell is
 * tapped. The list is read once in onCreate, with a missing list counted as empty. The logos array
 * holds one slot per app, at the same index as that app. Glide fetches each logo in the
 * background, and each arrival fills its slot and asks the grid to redraw. So cells stay blank
 * until their own logo comes, in whatever order the loads finish.
 */
package com.weldania.newacc;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.threestar.blurcamera.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the logos of the apps in AppState.cachedApps; a tap opens that app's link.
 */
public class MoreApps extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_apps);
        final List<MoreAppItem> apps = AppState.cachedApps != null ? AppState.cachedApps : new ArrayList<MoreAppItem>();
        // Slots start null, and setImageBitmap(null) leaves a cell empty until its load fills it.
        final Bitmap[] logos = new Bitmap[apps.size()];
        GridView gridView = findViewById(R.id.moreappsgrid);
        final BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return apps.size();
            }

            @Override
            public Object getItem(int position) {
                return apps.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled cell is an ImageView this adapter made, so the cast holds; its old
                // bitmap is replaced on the next line but one.
                ImageView logo = convertView != null ? (ImageView) convertView : new ImageView(MoreApps.this);
                logo.setAdjustViewBounds(true);
                logo.setImageBitmap(logos[position]);
                return logo;
            }
        };
        gridView.setAdapter(adapter);
        for (int i = 0; i < apps.size(); i++) {
            // A final copy of i lets the callback, which runs later, write its own slot.
            final int position = i;
            Glide.with(this).load(apps.get(i).getLogo()).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                    logos[position] = bitmap;
                    adapter.notifyDataSetChanged();
                }
            });
        }
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The stored link is parsed as it stands and handed to ACTION_VIEW.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apps.get(position).getLinkPath())));
            }
        });
    }
}
