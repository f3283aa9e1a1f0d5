/*
 * Shows a grid of sticker images listed from asset subfolders under "symbol", lets the user switch
 * folders with a row of tab layouts, and returns the chosen asset path as the activity result
 * under the extra "path". onCreate loads "symbol/cool" first, and each tab click goes through
 * loadCategory. loadCategory replaces symbolList, the adapter and the item listener together, so
 * grid positions keep matching symbolList indexes. Before leaving, a preloaded interstitial ad is
 * shown if it is ready, and the result or finish then happens in its onAdClosed callback;
 * otherwise the activity finishes at once.
 */
package mivevo.collage.Utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import mivevo.collage.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class CalliStickerGridActivity extends Activity implements View.OnClickListener {

    GridView gridView;
    LinearLayout loutBtn, loutStroke, loutCouple, loutExtra, loutHeart, loutFeather;
    ImageView coupleBtn, strokBtn, dotBtn, featherBtn,extraBtn,heartBtn,coolBtn;
    HorizontalScrollView hScroll;
    RelativeLayout backBtn;
    /**
     * Asset file names of the current folder, as returned by AssetManager.list; ItemClickListener
     * indexes it by grid position, so it must be replaced together with the adapter.
     */
    String[] symbolList;
    /**
     * Asset folder currently shown, e.g. "symbol/heart"; the file names in symbolList are relative
     * to it.
     */
    String category;
    private AdView adView;
    private InterstitialAd iad;
    LinearLayout loutCool;

    private void initView() {
        gridView = (GridView) findViewById(R.id.gridView);
        coolBtn = (ImageView) findViewById(R.id.coolBtn);
        coupleBtn = (ImageView) findViewById(R.id.coupleBtn);
        dotBtn = (ImageView) findViewById(R.id.dotBtn);
        extraBtn = (ImageView) findViewById(R.id.extraBtn);
        featherBtn = (ImageView) findViewById(R.id.feathersBtn);
        heartBtn = (ImageView) findViewById(R.id.heartBtn);
        strokBtn = (ImageView) findViewById(R.id.strokBtn);
        backBtn = (RelativeLayout) findViewById(R.id.backBtnLayout);

        loutCool = (LinearLayout) findViewById(R.id.loutCool);
        loutCouple = (LinearLayout) findViewById(R.id.loutCouple);
        loutBtn = (LinearLayout) findViewById(R.id.loutBtn);
        loutExtra = (LinearLayout) findViewById(R.id.loutExtra);
        loutFeather = (LinearLayout) findViewById(R.id.loutFeather);
        loutHeart = (LinearLayout) findViewById(R.id.loutHeart);
        loutStroke = (LinearLayout) findViewById(R.id.loutStroke);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_tattoo_grid);

        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);
        // The banner stays as laid out until the first callback; a failed load collapses it with
        // GONE so it takes no space.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                adView.setVisibility(View.GONE);
            }
        });

        // Loaded once here so it may be ready by the time the user picks a sticker or presses
        // back; both exits check isLoaded() and fall back to finishing directly.
        iad = new InterstitialAd(CalliStickerGridActivity.this);
        iad.setAdUnitId(getString(R.string.ad_full));

        final AdRequest request = new AdRequest.Builder().build();
        iad.loadAd(request);
        initView();

        category = "symbol/cool";
        try {
            // Lists the file names directly inside the asset folder; the adapter gets the same
            // names in the same order, so grid position n is symbolList[n].
            symbolList = getAssets().list(category);
        } catch (IOException e) {
            e.printStackTrace();
        }
        gridView.setAdapter(new SymbolAdapter(this, new ArrayList<String>(Arrays.asList(symbolList)), category));
        gridView.setOnItemClickListener(new ItemClickListener(this, category));
        loutCouple.setOnClickListener(this);
        loutBtn.setOnClickListener(this);
        loutExtra.setOnClickListener(this);
        loutFeather.setOnClickListener(this);
        loutHeart.setOnClickListener(this);
        loutStroke.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        loutCool.setOnClickListener(this);
        coolBtn.setSelected(true);
    }

    @SuppressWarnings("ConstantConditions")
    private void setFadeAnimation(View view) {
        // Fades from fully transparent to opaque over 400 ms so the grid's content swap is
        // visible.
        AlphaAnimation fadeInAnimation = new AlphaAnimation(0.0f, 1.00f);
        fadeInAnimation.setDuration(400);
        view.startAnimation(fadeInAnimation);
    }

    /**
     * Reloads the grid for another asset folder: the list, the adapter and a new ItemClickListener
     * bound to the same folder name are replaced in one step, so result paths are built from the
     * folder the grid shows.
     */
    private void loadCategory(String category) {
        try {
            symbolList = getAssets().list(category);
        } catch (IOException e) {
            e.printStackTrace();
        }
        setFadeAnimation(gridView);
        gridView.setAdapter(new SymbolAdapter(this, new ArrayList<String>(Arrays.asList(symbolList)), category));
        gridView.setOnItemClickListener(new ItemClickListener(this, category));
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Each tab sets its folder path, reloads the grid, then clears every icon before selecting
        // its own, so exactly one tab looks active; the folder strings must match the asset
        // directory names, e.g. loutStroke reads "symbol/strock".
        switch (view.getId()) {
            case R.id.loutCool:
                category = "symbol/cool";
                loadCategory(category);
                unselectAll();
                coolBtn.setSelected(true);
                break;
            case R.id.loutStroke:
                category = "symbol/strock";
                loadCategory(category);
                unselectAll();
                strokBtn.setSelected(true);
                break;
            case R.id.loutCouple:
                category = "symbol/couple";
                loadCategory(category);
                unselectAll();
                coupleBtn.setSelected(true);
                break;
            case R.id.loutExtra:
                category = "symbol/extra";
                loadCategory(category);
                unselectAll();
                extraBtn.setSelected(true);
                break;
            case R.id.loutFeather:
                category = "symbol/feathers";
                loadCategory(category);
                unselectAll();
                featherBtn.setSelected(true);
                break;
            case R.id.loutHeart:
                category = "symbol/heart";
                loadCategory(category);
                unselectAll();
                heartBtn.setSelected(true);
                break;
            case R.id.loutBtn:
                category = "symbol/dot";
                loadCategory(category);
                unselectAll();
                dotBtn.setSelected(true);
                break;
            case R.id.backBtnLayout:

                // With a ready interstitial the activity finishes when the ad closes; otherwise it
                // finishes immediately.
                if (iad.isLoaded()) {
                    iad.show();
                } else {
                    finish();
                }

                // The close callback comes only once the user dismisses the ad, so attaching the
                // listener right after show() still catches it.
                iad.setAdListener(new AdListener() {
                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                    }

                    @Override
                    public void onAdClosed() {
                        finish();
                    }
                });

                break;
        }
    }


    /**
     * Clears the selected state of all seven tab icons; callers then select one.
     */
    public void unselectAll()
    {
        coolBtn.setSelected(false);
        coupleBtn.setSelected(false);
        dotBtn.setSelected(false);
        extraBtn.setSelected(false);
        featherBtn.setSelected(false);
        heartBtn.setSelected(false);
        strokBtn.setSelected(false);
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Builds the activity result for a tapped cell. It keeps the folder it was created with but
     * reads symbolList from the activity at click time, which is why loadCategory replaces both at
     * once.
     */
    class ItemClickListener implements AdapterView.OnItemClickListener {
        private final CalliStickerGridActivity activity;
        private final String category;

        ItemClickListener(CalliStickerGridActivity calliStickerActivity, String Category) {
            activity = calliStickerActivity;
            category = Category;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

            // Without a ready interstitial the result is set and the activity finishes right away;
            // with one, the same result is set in onAdClosed. Example: folder "symbol/dot" and
            // symbolList[position] "a.png" give the path "symbol/dot/a.png".
            if (iad.isLoaded()) {
                iad.show();
            } else {
                Intent intent = new Intent();
                intent.putExtra("path", category + "/" + activity.symbolList[position]);
                setResult(RESULT_OK, intent);
                finish();
            }

            // position is final so this callback can build the same path after the ad is
            // dismissed.
            iad.setAdListener(new AdListener() {
                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdClosed() {
                    Intent intent = new Intent();
                    intent.putExtra("path", category + "/" + activity.symbolList[position]);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });


        }
    }

}
