/*
 * Runs a collage editor screen that lays image stickers and text stickers over a background, then
 * saves the result as a JPEG. Pictures reach the screen in three ways: gallery picks go to
 * Editactivity through Const.sendbitmap and return through the "fromedit" broadcast; grid stickers
 * return in onActivityResult with an asset path; text arrives through the "sendfont" broadcast.
 * Screens talk through static state: the Const fields, mCurrentView, stickerarray, drawabletext
 * and textDrawArrayList. relativeLayout is a small panel above the bottom buttons that holds the
 * seekbars. Almost every touch outside that panel empties and hides it, and clears edit mode on
 * the current sticker.
 */
package mivevo.collage;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import mivevo.collage.Utils.CalliStickerGridActivity;
import mivevo.collage.Utils.Const;
import mivevo.collage.Utils.ImageUtils;
import mivevo.collage.Utils.TextEdit;
import mivevo.collage.newlib.com.xiaopo.flying.sticker.Sticker;
import mivevo.collage.newlib.com.xiaopo.flying.sticker.StickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

/**
 * The activity is the click listener for all six bottom button containers, which onCreate
 * registers. onClick switches on the id of the tapped view.
 */
public class MainActivity extends Activity implements View.OnClickListener
{

    /**
     * This is the floating control panel (R.id.activity_main). The onTop and Ontap handlers fill
     * it with seekbar rows and set its height, anchored above R.id.bottombtn. It is emptied with
     * removeAllViews each time it is hidden, so it never keeps controls from an earlier sticker.
     */
    RelativeLayout relativeLayout;
    /**
     * onResume reuses this to push matrixValues back onto the edited sticker. addEditedSticker's
     * onEdit also points it at the matrix object that getmatrix returns.
     */
    Matrix matrix = new Matrix();
    RelativeLayout background_shape_layout;
    RecyclerView background_shap_list;
    LinearLayoutManager horizontalLayoutManagaer;
    /**
     * These hold the asset file names under "bg_original" (tiled patterns) and "bg_color" (colour
     * swatches), listed once in onCreate. Backgroundadapter indexes them by list position, and
     * Const.backgroundpositionselected and Const.bgcolorpositionselected are positions into them.
     */
    String[] bg_original;
    String[] bg_color;
    RelativeLayout backgroundlayout;
    /**
     * This is the image sticker in edit mode. It is static so other screens can reach it. Both add
     * paths set it through setCurrentEdit before the new sticker is shown. The onEdit handlers
     * call setInEdit(false) on it without a null check, then replace it with the tapped sticker.
     */
    public static mivevo.collage.sticker.library.StickerView mCurrentView;
    /**
     * The add paths append every image sticker here. The delete handlers remove mCurrentView from
     * this list.
     */
    ArrayList<View> mViews;
    /**
     * This is filled only on API 16 and up. The delayed check reads it only on API 23 and up, so
     * it is always set when read there.
     */
    String[] permissions;
    float screenDensity;
    ImageView btn_background;
    ImageView btn_backgroundcolor;
    ImageView btn_galary;
    ImageView btn_stickers;
    ImageView backgroundimages;
    ImageView btn_text;
    ImageView btn_save;
    ImageView btn_bg_color;

    RelativeLayout rel_btn_background;
    RelativeLayout rel_btn_bg_color;
    RelativeLayout rel_btn_galary;
    RelativeLayout rel_btn_sticker;
    RelativeLayout rel_btn_text;
    RelativeLayout rel_btn_save;
    /**
     * These are the scal_up and scal_down animations that play when the background picker panel is
     * shown or hidden.
     */
    Animation slid_up, slide_down;
    /**
     * These are set from the display metrics in onCreate.
     */
    int mScreenwidth, mScreenHeight;
    /**
     * This static list gets every image sticker built by onActivityResult and addEditedSticker.
     * The activity only ever adds to it.
     */
    public static ArrayList<mivevo.collage.sticker.library.StickerView> stickerarray;
    ArrayList<String> stickerarrayimages;
    /**
     * This is the StickerView from the flying sticker package (R.id.str). It holds the text
     * stickers. It is also the view drawn into the bitmap on save, and its removeAllline is called
     * before most actions.
     */
    public static StickerView drawabletext;
    /**
     * Each TextDraw is stored at the index equal to the id handed to drawabletext.setDrawable,
     * which is the list size before the add. sticker.getid() can therefore be used as an index:
     * the third text added gets id 2 and sits at index 2.
     */
    static ArrayList<TextDraw> textDrawArrayList = new ArrayList<>();
    /**
     * These are the display metrics read once in onCreate to get the screen width, height and
     * density.
     */
    DisplayMetrics dm;

    /**
     * Matrix values of the sticker last put in edit mode by addEditedSticker's onEdit.
     */
    static float[] matrixValues;

    /**
     * This is the banner, shown only once an ad loads and hidden when loading fails.
     */
    private AdView adView;
    /**
     * This is the full-screen ad, loaded once in onCreate. A save shows it if it is loaded, and
     * opens Saveimageview when it closes.
     */
    private InterstitialAd iad;
    /**
     * This is set by addEditedSticker's onEdit. onResume applies a bitmap that Editactivity
     * returns to this sticker.
     */
    mivevo.collage.sticker.library.StickerView tempstickeview;

    /**
     * Fires on the "fromedit" action, registered in onCreate. It adds a new image sticker from the
     * bitmaps left in Const.sendbitmap and Const.sendbitmaporiginal.
     */
    BroadcastReceiver broadcastReceiverfromedit = new BroadcastReceiver() {
        // This runs on the main thread for each "fromedit" broadcast, while the receiver is
        // registered.
        @Override
        public void onReceive(Context context, Intent intent)
        {
            Log.i("AddSticker : ", " : ");
            addEditedSticker(Const.sendbitmap, Const.sendbitmaporiginal);
        }
    };
    /**
     * These record which bottom panel was opened last: background patterns, stickers or background
     * colours. Tapping a panel button while the picker is visible reopens the picker only when the
     * previous panel was a different one. Tapping the same button again just closes it.
     */
    boolean background = false, sticker = false, bgcolor = false;


    /**
     * onCreate wires the ads, the two receivers, the asset lists, the bottom buttons, the first
     * tiled background, a delayed permission check and the canvas touch handler that dismisses
     * open panels.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag is added before super.onCreate and setContentView, so the first
        // layout pass already has no status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //Banner Ads
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The listener is attached after loadAd is called. Until a load event arrives, the banner
        // keeps the visibility set in the layout.
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The banner stays visible only while an ad is loaded. A failed load removes its
                // space with GONE.
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int error) {
                adView.setVisibility(View.GONE);
            }
        });

        //Full Screen Ads
        iad = new InterstitialAd(this);
        // The interstitial ad unit id comes from the ad_full string resource.
        iad.setAdUnitId(getString(R.string.ad_full));
        AdRequest adRequestfull = new AdRequest.Builder().build();
        iad.loadAd(adRequestfull);

        // Registered once for the activity's life (onDestroy unregisters them), so each broadcast
        // arrives once however often the screen resumes.
        IntentFilter inf=new IntentFilter();
        inf.addAction("sendfont");
        // broadcastReceiverfont builds text stickers from Const.textstring.
        registerReceiver(broadcastReceiverfont,inf);

        IntentFilter inf1=new IntentFilter();
        inf1.addAction("fromedit");
        // broadcastReceiverfromedit adds image stickers from the Const bitmaps.
        registerReceiver(broadcastReceiverfromedit,inf1);

        backgroundimages = (ImageView) findViewById(R.id.backgroundimages);
        relativeLayout = (RelativeLayout) findViewById(R.id.activity_main);

        // If listing the assets throws, the stack trace is printed and bg_original and bg_color
        // stay null.
        try {
            bg_original = getAssets().list("bg_original");
            bg_color = getAssets().list("bg_color");
        } catch (IOException e) {
            e.printStackTrace();
        }

        rel_btn_bg_color = (RelativeLayout) findViewById(R.id.rel_btn_backgroundcolor);
        rel_btn_background = (RelativeLayout) findViewById(R.id.rel_btn_background);
        rel_btn_galary = (RelativeLayout) findViewById(R.id.rel_btn_galary);
        rel_btn_sticker = (RelativeLayout) findViewById(R.id.rel_btn_stickers);
        rel_btn_text = (RelativeLayout) findViewById(R.id.rel_btn_text);
        rel_btn_save = (RelativeLayout) findViewById(R.id.rel_btn_save);
        // All six containers share this activity as their listener, so each tap is routed through
        // onClick by view id.
        rel_btn_bg_color.setOnClickListener(this);
        rel_btn_background.setOnClickListener(this);
        rel_btn_galary.setOnClickListener(this);
        rel_btn_sticker.setOnClickListener(this);
        rel_btn_text.setOnClickListener(this);
        rel_btn_save.setOnClickListener(this);
        // The first pattern asset is wrapped in a BitmapDrawable with REPEAT on both axes, so a
        // small tile fills the whole background view instead of being stretched.
        BitmapDrawable d = new BitmapDrawable(getResources(), Const.getbitmapfromsticker(getApplicationContext(), "bg_original/01_dots2@2x.png"));
        d.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        backgroundimages.setImageDrawable(d);

        if (android.os.Build.VERSION.SDK_INT >= 16) {
            permissions = new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }

        // Delayed by one second after creation. Only permissions[0] is checked, but both entries
        // are requested together.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //Permission Checker
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    // On API 23 and up, storage access is requested at runtime when it has not yet
                    // been granted. Older versions skip the check.
                    if (ContextCompat.checkSelfPermission(MainActivity.this,
                            permissions[0])
                            != PackageManager.PERMISSION_GRANTED) {
                        requestpermission();
                    }
                }
            }
        }, 1000);
        // backgroundlayout is the canvas that image stickers are added to.
        backgroundlayout = (RelativeLayout) findViewById(R.id.backgroundlayout);
        // background_shape_layout is the sliding picker panel that holds background_shap_list.
        background_shape_layout = (RelativeLayout) findViewById(R.id.backgroud_shap_layout);
        // The picker starts hidden and appears only from the background or colour buttons.
        background_shape_layout.setVisibility(View.INVISIBLE);
        drawabletext = (StickerView) findViewById(R.id.str);

        // The sticker lists are created fresh for each activity instance, so stickers from an
        // earlier instance are not carried over.
        mViews = new ArrayList<>();
        stickerarray = new ArrayList<>();

        dm = getResources().getDisplayMetrics();
        mScreenwidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
        screenDensity = dm.density;

        btn_backgroundcolor = (ImageView) findViewById(R.id.btn_backgroundcolor);
        btn_background = (ImageView) findViewById(R.id.btn_background);
        btn_galary = (ImageView) findViewById(R.id.btn_galary);
        btn_stickers = (ImageView) findViewById(R.id.btn_stickers);
        btn_text = (ImageView) findViewById(R.id.btn_text);
        btn_save = (ImageView) findViewById(R.id.btn_save);
        // This lookup uses the same id as btn_backgroundcolor, so both fields refer to one view.
        // The adapter changes this view's image and padding to show the chosen colour or the
        // picker icon.
        btn_bg_color = (ImageView) findViewById(R.id.btn_backgroundcolor);

        background_shap_list = (RecyclerView) findViewById(R.id.background_shap_listview);
        // The horizontal layout manager is kept in a field because the adapter's click handler
        // asks it for the first and last visible positions.
        horizontalLayoutManagaer = new LinearLayoutManager(MainActivity.this, LinearLayoutManager.HORIZONTAL, false);
        background_shap_list.setLayoutManager(horizontalLayoutManagaer);
        background_shap_list.setVisibility(View.INVISIBLE);

        stickerarrayimages = new ArrayList<>();
        slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scal_down);
        slid_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scal_up);

        // Touching the bare canvas closes the seekbar panel, takes the current sticker out of edit
        // mode and slides the picker down if it is open.
        backgroundlayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                relativeLayout.setVisibility(View.INVISIBLE);
                relativeLayout.removeAllViews();
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }
                if (background_shape_layout.getVisibility() == View.VISIBLE) {
                    background_shape_layout.setVisibility(View.INVISIBLE);
                    background_shape_layout.startAnimation(slide_down);
                }
                // Returning false leaves the touch unconsumed, so the layout's own touch handling
                // still runs.
                return false;
            }
        });
    }

    /**
     * onDestroy unregisters both receivers, resets the shared selection state and drops the static
     * bitmap references.
     */
    @Override
    protected void onDestroy() {
        // Each receiver is set to null after unregistering, so a second pass does not unregister
        // it again.
        if (broadcastReceiverfont !=null)
        {
            unregisterReceiver(broadcastReceiverfont);
            broadcastReceiverfont=null;
        }
        if (broadcastReceiverfromedit !=null)
        {
            unregisterReceiver(broadcastReceiverfromedit);
            broadcastReceiverfromedit=null;
        }
        // The Const selections and counter are reset so the next instance starts on the first
        // pattern and colour.
        Const.backgroundpositionselected=0;
        Const.bgcolorpositionselected=0;
        Const.imgcount=0;
        super.onDestroy();

        // Clearing the static bitmap references lets those bitmaps be garbage collected once
        // nothing else holds them.
        if (Const.sendbitmap !=null)
        {
            Const.sendbitmap=null;
        }

        if (Const.threebitmap !=null)
        {
            Const.threebitmap=null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Editactivity.mybitmap is non-null only when an edit has come back. The new bitmap and
        // the original from Const.sendbitmaporiginal go onto tempstickeview. The matrix captured
        // in onEdit is then restored so the sticker keeps its position, scale and rotation.
        if (Editactivity.mybitmap !=null)
        {
            tempstickeview.setBitmap(Editactivity.mybitmap);
            tempstickeview.setbt(Const.sendbitmaporiginal);
            matrix.setValues(matrixValues);
            tempstickeview.setmatrix(matrix);
            // The shadow is reapplied from the stored progress only when that progress is neither
            // 0 nor 1.
            if (tempstickeview.getprogress() !=1 && tempstickeview.getprogress() !=0) {
                tempstickeview.setshadow(tempstickeview.getprogress());
            }
            // Clearing the field makes each returned bitmap apply only once, even though onResume
            // runs on every return to this screen.
            Editactivity.mybitmap=null;
        }
    }

    //Set permission
    public void requestpermission()
    {
        // Request code 1 is matched by the case in onRequestPermissionsResult. It is separate from
        // the sticker request code 1 in onActivityResult, because the two come back through
        // different callbacks.
        ActivityCompat.requestPermissions(this, permissions, 1);
    }

    /**
     * Back works in steps. It first clears text selection lines and edit mode. It then closes the
     * seekbar panel if it is visible, or else the picker. Only when neither is open does it ask to
     * discard the collage.
     */
    @Override
    public void onBackPressed()
    {
        if (drawabletext !=null)
        {
            drawabletext.removeAllline();
        }

        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        if (relativeLayout.getVisibility() == View.VISIBLE) {
            relativeLayout.setVisibility(View.INVISIBLE);
            relativeLayout.removeAllViews();
        } else if (background_shape_layout.getVisibility() == View.VISIBLE) {
            background_shape_layout.setVisibility(View.INVISIBLE);
            background_shape_layout.startAnimation(slide_down);
        }
        else
            {
                // The positive button finishes the activity. The negative button has a null
                // listener, so it only dismisses the dialog and the editor stays open.
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                builder.setMessage(getResources().getString(R.string.discard_msg))
                        .setPositiveButton(getResources().getString(R.string.discard_btn), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                finish();
                            }
                        }).setNegativeButton(getResources().getString(R.string.cancel), null).show();
            }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // f starts false, so an empty grantResults, which can happen when the request is
        // interrupted, also shows the dialog.
        boolean f = false;
        switch (requestCode) {
            case 1:
                // all requested permissions must be granted
                for (int i = 0; i < grantResults.length; i++) {
                    // A single denial sets f to false and stops the loop. For example, results of
                    // granted then denied leave f false.
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        f = true;
                    } else {
                        f = false;
                        break;
                    }
                }
                if (!f) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    // The dialog cannot be cancelled, so the only way out is OK, which asks for
                    // the permissions again.
                    builder.setCancelable(false);
                    builder.setMessage(getString(R.string.permission_content)).setTitle(getString(R.string.permission));

                    builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            requestpermission();
                        }
                    });
                    // 3. Get the AlertDialog from create()
                    AlertDialog dialog2 = builder.create();
                    dialog2.show();
                }
                break;
        }

    }

    /**
     * onActivityResult handles two requests. Code 5 is a gallery pick that is sent on to
     * Editactivity. Code 1 is a grid sticker whose "path" extra is an asset path.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 5) {
            if (resultCode == RESULT_OK) {
                if (null != data) {
                    Log.i("Sticker Selected : ", " : " + "onActivityResult Image ");
                    Uri selectedimg = data.getData();
                    // The picked content URI is turned into a file path by reading the MediaStore
                    // DATA column from the first row of the cursor.
                    String[] filepatch = {MediaStore.Images.Media.DATA};
                    Cursor cursor = this.getContentResolver().query(selectedimg, filepatch, null, null, null);
                    cursor.moveToFirst();
                    int colcoulumindex = cursor.getColumnIndex(filepatch[0]);
                    String picturepath = cursor.getString(colcoulumindex);
                    cursor.close();
                    // The picture is compressed into the static Const.sendbitmap, with
                    // Const.fromgalary set true, before Editactivity starts. The "fromedit"
                    // receiver later builds the sticker from Const.sendbitmap and
                    // Const.sendbitmaporiginal.
                    Const.sendbitmap = ImageUtils.getInstant().getCompressedBitmap(picturepath);
                    Const.fromgalary = true;
                    startActivity(new Intent(getApplicationContext(), Editactivity.class));
                }
            }
        }

        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                if (null != data) {
                    // The sticker view is built from the asset named by the "path" extra. It only
                    // gets an opacity control; the gallery stickers made by addEditedSticker also
                    // get a shadow control.
                    final mivevo.collage.sticker.library.StickerView stickerView = new mivevo.collage.sticker.library.StickerView(getApplicationContext());
                    stickerView.setBitmap(Const.getbitmapfromsticker(getApplicationContext(), data.getStringExtra("path")));
                    stickerView.setOperationListener(new mivevo.collage.sticker.library.StickerView.OperationListener() {
                        @Override
                        public void onDeleteClick() {
                            // Delete frees the sticker's bitmap first, then detaches the view,
                            // redraws the canvas and closes the seekbar panel.
                            stickerView.destroybitmap();
                            mViews.remove(mCurrentView);
                            backgroundlayout.removeView(stickerView);
                            backgroundlayout.invalidate();
                            backgroundlayout.requestLayout();
                            backgroundlayout.postInvalidate();
                            relativeLayout.removeAllViews();
                            relativeLayout.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onEdit(mivevo.collage.sticker.library.StickerView stickerView) {
                            // bringToFront moves the tapped sticker to the top of
                            // backgroundlayout, so it draws above its siblings. Edit mode then
                            // passes from the old current sticker to this one.
                            stickerView.bringToFront();
                            mCurrentView.setInEdit(false);
                            mCurrentView = stickerView;
                            // Text sticker selection lines are cleared, so only one kind of
                            // sticker looks selected at a time.
                            MainActivity.drawabletext.removeAllline();
                            mCurrentView.setInEdit(true);
                            if (background_shape_layout.getVisibility() == View.VISIBLE) {
                                background_shape_layout.setVisibility(View.INVISIBLE);
                                background_shape_layout.startAnimation(slide_down);
                            }
                        }

                        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                        @Override
                        public void onTop(final mivevo.collage.sticker.library.StickerView stickerView) {
                            //set Opacity of Sticker
                            relativeLayout.removeAllViews();
                            // The panel is emptied first, so a second onTop does not stack another
                            // row of controls.
                            relativeLayout.invalidate();
                            relativeLayout.postInvalidate();
                            relativeLayout.requestLayout();
                            SeekBar sb;
                            LinearLayout l_=new LinearLayout(getApplicationContext());
                            l_.setOrientation(LinearLayout.HORIZONTAL);
                            l_.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            l_.setGravity(Gravity.CENTER);
                            ImageView opacity = new ImageView(getApplicationContext());
                            LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                opacity.setImageDrawable(getResources().getDrawable(R.drawable.opacity, getApplicationContext().getTheme()));
                            }
                            else
                                {
                                opacity.setImageDrawable(getResources().getDrawable(R.drawable.opacity));
                                }
                            // The icon is tinted with colorPrimary using MULTIPLY.
                            opacity.setColorFilter(ContextCompat.getColor(MainActivity.this.getApplicationContext(), R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
                            l.leftMargin = Const.dpToPx(15);
                            opacity.setLayoutParams(l);
                            l_.addView(opacity);

                            sb=new SeekBar(getApplicationContext());
                            // On API 23 and up, the custom progress drawable is applied and the
                            // default thumb is tinted black before the custom thumb replaces it
                            // below.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                sb.setProgressDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.progress_seekbar));
                                sb.getThumb().setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
                            }

                            LinearLayout.LayoutParams paramssb = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            paramssb.leftMargin = Const.dpToPx(15);
                            paramssb.rightMargin = Const.dpToPx(15);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                sb.setProgressTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary, getApplicationContext().getTheme())));
                            }
                            else
                                {
                                sb.setProgressTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
                                }
                            sb.setProgressBackgroundTintList(ColorStateList.valueOf(Color.GRAY));
                            sb.setThumb(ContextCompat.getDrawable(MainActivity.this, R.drawable.thumb_drawable));
                            sb.setLayoutParams(paramssb);
                            // The seekbar range 0 to 255 matches an alpha channel. Its start
                            // position is the sticker's current getalpha value, so opening the
                            // panel does not change opacity.
                            sb.setMax(255);
                            // Fills the whole secondary track, now that the maximum is 255.
                            sb.setSecondaryProgress(255);
                            sb.setProgress(stickerView.getalpha());
                            sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                @Override
                                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                                    // Each move of the seekbar, by the user or in code, passes the
                                    // value straight to setalphabt. For example, 128 gives about
                                    // half opacity.
                                    stickerView.setalphabt(i);
                                }

                                @Override
                                public void onStartTrackingTouch(SeekBar seekBar) {

                                }

                                @Override
                                public void onStopTrackingTouch(SeekBar seekBar) {

                                }
                            });

                            l_.addView(sb);
                            relativeLayout.setVisibility(View.VISIBLE);
                            setFadeAnimation(relativeLayout);
                            RelativeLayout.LayoutParams lparms_ = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
                            // The panel is set to 50 dp, one row, and placed above the bottom
                            // buttons.
                            lparms_.height = Const.dpToPx(50);
                            lparms_.addRule(RelativeLayout.ABOVE, R.id.bottombtn);
                            relativeLayout.setLayoutParams(lparms_);
                            relativeLayout.addView(l_);
                        }
                        @Override
                        public void onDoubletap(mivevo.collage.sticker.library.StickerView stickerView) {
                        }
                        @Override
                        public void onmove(mivevo.collage.sticker.library.StickerView stickerView) {
                            // Dragging a sticker closes the seekbar panel.
                            relativeLayout.setVisibility(View.INVISIBLE);
                            relativeLayout.removeAllViews();
                        }
                    });
                    // Each sticker view fills the whole canvas, so its own touch handling covers
                    // the full area.
                    stickerView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                    backgroundlayout.addView(stickerView);
                    setFadeAnimation(stickerView);
                    mViews.add(stickerView);
                    stickerarray.add(stickerView);
                    backgroundlayout.invalidate();
                    backgroundlayout.requestLayout();
                    backgroundlayout.postInvalidate();
                    // The new sticker becomes mCurrentView, which the next onEdit expects to be
                    // non-null.
                    setCurrentEdit(stickerView);
                }
            }
        }
    }

    /**
     * This only records the current sticker. It does not change edit mode on any view.
     */
    private void setCurrentEdit(mivevo.collage.sticker.library.StickerView stickerView) {
        mCurrentView = stickerView;

    }

    /**
     * This saves the bitmap as a JPEG in a folder named after the app_name string, at the root of
     * external storage, and returns the file.
     */
    private File createDirectoryAndSaveFile(Bitmap imageToSave) {
        File direct = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name));

        if (!direct.exists()) {
            direct.mkdirs();
        }

        // The name uses a random int, which can be negative, for example "Image-1234.jpg" or
        // "Image567.jpg".
        Random r = new Random();
        int i1 = r.nextInt();
        File file = new File(direct, "Image" + i1 + ".jpg");
        Log.i("Save File : ", " : " + file.toString());

        // If a file with the same random name already exists, it is deleted and replaced.
        if (file.exists()) {
            file.delete();
        }
        // Try-with-resources closes the stream even if compress throws. At quality 100, JPEG still
        // drops the alpha channel.
        try (FileOutputStream out = new FileOutputStream(file)) {
            imageToSave.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();

        } catch (Exception e) {
            // Write failures are only logged. The file object is returned anyway, so callers go on
            // to scan and share it.
            e.printStackTrace();
        }

        return file;
    }

    /**
     * This turns an edited bitmap into an image sticker. setbt keeps the unedited original so a
     * double tap can send it back to Editactivity. Unlike the grid stickers, onEdit records the
     * sticker and its matrix for onResume, and onTop offers shadow as well as opacity.
     */
    public void addEditedSticker(Bitmap bitmap,Bitmap bitmaporiginal) {
        final mivevo.collage.sticker.library.StickerView stickerView = new mivevo.collage.sticker.library.StickerView(this);
        stickerView.setBitmap(bitmap);
        stickerView.setbt(bitmaporiginal);
        stickerView.setOperationListener(new mivevo.collage.sticker.library.StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                // Delete recycles the original bitmap and clears both Const bitmap fields, so a
                // later "fromedit" broadcast starts from fresh values.
                mViews.remove(mCurrentView);
                stickerView.getbt().recycle();
                Const.sendbitmap=null;
                Const.sendbitmaporiginal=null;
                backgroundlayout.removeView(stickerView);
                relativeLayout.setVisibility(View.INVISIBLE);
                relativeLayout.removeAllViews();
            }

            @Override
            public void onEdit(mivevo.collage.sticker.library.StickerView stickerView) {
                stickerView.bringToFront();
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView;
                mCurrentView.setInEdit(true);
                // A new nine-value array takes a copy of the sticker's current matrix, which
                // onResume puts back after editing.
                matrixValues = new float[9];
                matrix = stickerView.getmatrix();
                matrix.getValues(matrixValues);
                MainActivity.drawabletext.removeAllline();
                // Remembering this sticker lets onResume apply the returned bitmap to it.
                tempstickeview=stickerView;
                if (background_shape_layout.getVisibility() == View.VISIBLE) {
                    background_shape_layout.setVisibility(View.INVISIBLE);
                    background_shape_layout.startAnimation(slide_down);
                }
            }

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onTop(final mivevo.collage.sticker.library.StickerView stickerView) {
                //set Opacity and Shedow of Sticker
                relativeLayout.removeAllViews();
                relativeLayout.invalidate();
                relativeLayout.postInvalidate();
                relativeLayout.requestLayout();
                SeekBar sb;
                LinearLayout lmain = new LinearLayout(MainActivity.this.getApplicationContext());
                // Weight sum 2, with each row at weight 1, splits the 90 dp panel evenly between
                // the opacity row and the shadow row.
                lmain.setWeightSum(2);
                lmain.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                lmain.setOrientation(LinearLayout.VERTICAL);

                LinearLayout l_ = new LinearLayout(getApplicationContext());
                l_.setGravity(Gravity.CENTER);
                l_.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout l_second = new LinearLayout(getApplicationContext());
                l_second.setOrientation(LinearLayout.HORIZONTAL);
                l_second.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams cus_layoutparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                cus_layoutparam.weight = 1;
                l_.setLayoutParams(cus_layoutparam);
                l_second.setLayoutParams(cus_layoutparam);


                ImageView opacity = new ImageView(getApplicationContext());
                LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    opacity.setImageDrawable(getResources().getDrawable(R.drawable.opacity, getApplicationContext().getTheme()));
                }
                else
                    {
                    opacity.setImageDrawable(getResources().getDrawable(R.drawable.opacity));
                }

                opacity.setColorFilter(ContextCompat.getColor(MainActivity.this.getApplicationContext(), R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
                l.leftMargin = Const.dpToPx(15);
                opacity.setLayoutParams(l);
                l_.addView(opacity);

                sb = new SeekBar(getApplicationContext());

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    sb.setProgressDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.progress_seekbar));
                    sb.getThumb().setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
                }

                LinearLayout.LayoutParams paramssb = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                paramssb.leftMargin = Const.dpToPx(15);
                paramssb.rightMargin = Const.dpToPx(15);
                paramssb.gravity = Gravity.CENTER;
                sb.setLayoutParams(paramssb);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    sb.setProgressTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary, getApplicationContext().getTheme())));
                }
                else
                {
                    sb.setProgressTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
                }
                sb.setProgressBackgroundTintList(ColorStateList.valueOf(Color.GRAY));
                sb.setThumb(ContextCompat.getDrawable(MainActivity.this, R.drawable.thumb_drawable));
                sb.setMax(255);
                sb.setSecondaryProgress(255);
                // The opacity seekbar starts at the sticker's stored alpha and writes each new
                // value back through setalphabt.
                sb.setProgress(stickerView.getalpha());
                sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                        Log.i("Demo-Studio SeekBar : "," Image Opacity and Shedow ");
                        stickerView.setalphabt(i);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });

                l_.addView(sb);

                ImageView shedow = new ImageView(getApplicationContext());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    shedow.setImageDrawable(getResources().getDrawable(R.drawable.shadow, getApplicationContext().getTheme()));
                }
                else
                {
                    shedow.setImageDrawable(getResources().getDrawable(R.drawable.shadow));
                }

                shedow.setColorFilter(ContextCompat.getColor(MainActivity.this.getApplicationContext(), R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
                LinearLayout.LayoutParams l1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                l1.leftMargin = Const.dpToPx(15);
                shedow.setLayoutParams(l1);
                l_second.addView(shedow);

                // The shadow is redrawn from the stored progress when the panel opens, unless that
                // progress is 0 or 1.
                if (stickerView.getprogress() !=1 && stickerView.getprogress() != 0) {
                    stickerView.setshadow(stickerView.getprogress());
                }
                SeekBar sb2 = new SeekBar(getApplicationContext());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    sb2.setProgressDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.progress_seekbar));
                    sb2.getThumb().setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
                }
                sb2.setSecondaryProgress(255);

                LinearLayout.LayoutParams paramssb2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                paramssb2.leftMargin = Const.dpToPx(15);
                paramssb2.rightMargin = Const.dpToPx(15);
                paramssb2.gravity = Gravity.CENTER;
                sb2.setLayoutParams(paramssb2);

                sb2.setProgressTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
                sb2.setProgressBackgroundTintList(ColorStateList.valueOf(Color.GRAY));

                sb2.setThumb(ContextCompat.getDrawable(MainActivity.this, R.drawable.thumb_drawable));
                // The shadow control runs from 0 to 50 and starts at the sticker's stored
                // progress.
                sb2.setMax(50);
                sb2.setProgress(stickerView.getprogress());
                sb2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                            // Zero calls recetshadow and leaves the stored progress as it was. Any
                            // other value sets the shadow and stores it, so moving to 20 keeps 20
                            // for the next time the panel opens.
                            if (i == 0) {
                                stickerView.recetshadow();
                            } else{
                                stickerView.setshadow(i);
                                stickerView.setprogress(i);
                            }

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
                l_second.addView(sb2);

                lmain.addView(l_);
                lmain.addView(l_second);

                relativeLayout.setVisibility(View.VISIBLE);
                setFadeAnimation(relativeLayout);
                RelativeLayout.LayoutParams lparms_ = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
                // The panel is set to 90 dp to hold both rows, above the bottom buttons.
                lparms_.height = Const.dpToPx(90);
                lparms_.addRule(RelativeLayout.ABOVE, R.id.bottombtn);
                relativeLayout.addView(lmain);
            }

            @Override
            public void onDoubletap(mivevo.collage.sticker.library.StickerView stickerView) {
                // A double tap sends the unedited original to Editactivity through
                // Const.sendbitmap, with fromgalary false. The result is later applied to
                // tempstickeview in onResume.
                Intent in=new Intent(getApplicationContext(),Editactivity.class);
                Const.sendbitmap=stickerView.getbt();
                Const.fromgalary = false;
                startActivity(in);
            }

            @Override
            public void onmove(mivevo.collage.sticker.library.StickerView stickerView) {
                relativeLayout.setVisibility(View.INVISIBLE);
                relativeLayout.removeAllViews();
            }
        });
        stickerView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        backgroundlayout.addView(stickerView);
        mViews.add(stickerView);
        setFadeAnimation(stickerView);
        stickerarray.add(stickerView);
        stickerView.invalidate();
        backgroundlayout.invalidate();
        setCurrentEdit(stickerView);
    }

    /**
     * This acts only while Const.fromtext is true. It replaces drawabletext's current sticker with
     * a new TextDraw for Const.textstring and gives it the id textDrawArrayList.size(), so id and
     * list index match.
     */
    BroadcastReceiver broadcastReceiverfont = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Const.fromtext == true) {

                drawabletext.removeCurrentSticker();
                TextDraw textDraw = new TextDraw();
                textDraw.setText(Const.textstring);
                drawabletext.setDrawable(textDraw, Const.textstring, textDrawArrayList.size());
                textDrawArrayList.add(textDraw);
                // The listener is installed again on every broadcast and covers every text sticker
                // on drawabletext. Taps and deletes close the seekbar panel.
                drawabletext.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
                    @Override
                    public void onStickerClicked(Sticker sticker) {
                        Log.i("TextDrawTouch", "Brodcast");
                        relativeLayout.setVisibility(View.INVISIBLE);
                        relativeLayout.removeAllViews();
                    }

                    @Override
                    public void onStickerDeleted(Sticker sticker) {
                        relativeLayout.setVisibility(View.INVISIBLE);
                        relativeLayout.removeAllViews();
                    }

                    @Override
                    public void onStickerDragFinished(Sticker sticker) {
                    }

                    @Override
                    public void onStickerZoomFinished(Sticker sticker) {
                    }

                    @Override
                    public void onStickerFlipped(Sticker sticker) {
                    }

                    @Override
                    public void onStickerDoubleTapped(Sticker sticker) {
                    }

                    @Override
                    public void onDoubletap(Sticker sticker) {
                        // reopen the text editor for the tapped text sticker
                        if (sticker.gettext() != null) {
                            // Const.booleantext and the tapped sticker's text are set before
                            // TextEdit starts, so the editor opens with that text.
                            Const.booleantext = true;
                            Const.textstring = sticker.gettext();
                            Intent in = new Intent(getApplicationContext(), TextEdit.class);
                            startActivity(in);
                        }
                    }

                    @Override
                    public void removeline() {
                        // removeline closes every open panel and ends image sticker edit mode, the
                        // same way a tap on the canvas does.
                        relativeLayout.setVisibility(View.INVISIBLE);
                        relativeLayout.removeAllViews();
                        if (mCurrentView != null) {
                            mCurrentView.setInEdit(false);
                        }
                        if (background_shape_layout.getVisibility() == View.VISIBLE) {
                            background_shape_layout.setVisibility(View.INVISIBLE);
                            background_shape_layout.startAnimation(slide_down);
                        }
                    }

                    @Override
                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    public void Ontap(final Sticker sticker) {
                        //set Opacity of text sticker
                        relativeLayout.removeAllViews();
                        relativeLayout.invalidate();
                        relativeLayout.postInvalidate();
                        SeekBar sb;
                        // This builds a one-row opacity panel for a text sticker, laid out like
                        // the image sticker's panel.
                        LinearLayout l_ = new LinearLayout(getApplicationContext());
                        l_.setOrientation(LinearLayout.HORIZONTAL);
                        LinearLayout.LayoutParams paramstranparentimg = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        l_.setLayoutParams(paramstranparentimg);
                        l_.setGravity(Gravity.CENTER);
                        ImageView opacity = new ImageView(getApplicationContext());
                        LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            opacity.setImageDrawable(getResources().getDrawable(R.drawable.opacity, getApplicationContext().getTheme()));
                        }
                        else {
                            opacity.setImageDrawable(getResources().getDrawable(R.drawable.opacity));
                        }

                        opacity.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
                        l.leftMargin = Const.dpToPx(15);
                        opacity.setLayoutParams(l);
                        l_.addView(opacity);

                        sb = new SeekBar(getApplicationContext());

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            sb.setProgressDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.progress_seekbar));
                            sb.getThumb().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
                        }

                        LinearLayout.LayoutParams paramssb = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        paramssb.leftMargin = Const.dpToPx(15);
                        paramssb.rightMargin = Const.dpToPx(15);
                        // This sets gravity on the params object already given to l_. It takes
                        // effect because the view keeps that same object.
                        paramstranparentimg.gravity = Gravity.CENTER;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            sb.setProgressTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary, getApplicationContext().getTheme())));
                        }
                        else {
                            sb.setProgressTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
                        }
                        sb.setProgressBackgroundTintList(ColorStateList.valueOf(Color.GRAY));
                        sb.setThumb(getResources().getDrawable(R.drawable.thumb_drawable));
                        sb.setLayoutParams(paramssb);
                        sb.setMax(255);
                        sb.setSecondaryProgress(255);


                        // The loop reads the alpha only when the sticker id is a valid index. With
                        // three entries, id 2 reads index 2, while id 5 leaves the seekbar at its
                        // default 0.
                        for (int i = 0; i < textDrawArrayList.size(); i++) {
                            if (i == sticker.getid()) {
                                sb.setProgress(textDrawArrayList.get(i).getAlpha());
                            }
                        }

                        sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                            @Override
                            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                                Log.i("Demo-Studio SeekBar : "," Font Set ");
                                // Only the TextDraw whose index equals the sticker id gets the new
                                // alpha. drawabletext is then invalidated so the text redraws with
                                // it.
                                for (int z = 0; z < textDrawArrayList.size(); z++) {
                                    if (z == sticker.getid()) {
                                        textDrawArrayList.get(z).setAlpha(i);
                                    }
                                }
                                drawabletext.invalidate();
                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {

                            }

                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {

                            }
                        });

                        l_.addView(sb);
                        relativeLayout.setVisibility(View.VISIBLE);
                        setFadeAnimation(relativeLayout);
                        RelativeLayout.LayoutParams lparms_ = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
                        lparms_.height = Const.dpToPx(50);
                        lparms_.addRule(RelativeLayout.ABOVE, R.id.bottombtn);
                        relativeLayout.setLayoutParams(lparms_);
                        relativeLayout.addView(l_);
                    }

                });
                // The style flags in Const are cleared after each text sticker is added, so the
                // next text starts without bold, italic, underline or shadow.
                Const.bold = false;
                Const.italic = false;
                Const.underline = false;
                Const.shadow = false;
            }
        }
    };

    /**
     * This fades the view in from transparent to opaque over 400 ms, and restarts any animation
     * already running on it.
     */
    private void setFadeAnimation(View view) {
        AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(400);
        view.startAnimation(fadeIn);
    }

    /**
     * All six buttons are deselected first, so at most one shows as selected. Passing null leaves
     * every button deselected.
     */
    public void selectedImage(ImageView selectedBtn) {
        btn_background.setSelected(false);
        btn_backgroundcolor.setSelected(false);
        btn_galary.setSelected(false);
        btn_stickers.setSelected(false);
        btn_text.setSelected(false);
        btn_save.setSelected(false);
        if (selectedBtn != null)
            selectedBtn.setSelected(true);
    }


    @Override
    @SuppressLint("WrongConstant")
    public void onClick(View view) {
        // Every case first closes the seekbar panel and clears selection state, so controls from a
        // previous sticker never stay on screen.
        switch (view.getId()) {
            case R.id.rel_btn_background:
                selectedImage(btn_background);
                relativeLayout.setVisibility(View.INVISIBLE);
                relativeLayout.removeAllViews();
                MainActivity.drawabletext.removeAllline();
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }

                // If the picker is already open, it slides down. It reopens with patterns after
                // 100 ms only when the last panel was stickers or colours. For example, colours
                // open then background tapped gives patterns; patterns open then background tapped
                // closes the picker.
                if (background_shape_layout.getVisibility() == View.VISIBLE) {
                    background_shape_layout.setVisibility(View.INVISIBLE);
                    background_shape_layout.startAnimation(slide_down);

                    if (sticker || bgcolor) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                background_shape_layout.setVisibility(View.VISIBLE);
                                background_shape_layout.startAnimation(slid_up);
                                background_shap_list.setAdapter(new Backgroundadapter(1));
                                // The loop scrolls to the saved pattern position if that index is
                                // within bg_original.
                                for (int i = 0; i < bg_original.length; i++) {
                                    if (Const.backgroundpositionselected == i) {
                                        background_shap_list.scrollToPosition(i);
                                    }
                                }
                            }
                        }, 100);
                    }
                } else {
                    background_shape_layout.setVisibility(View.VISIBLE);
                    background_shap_list.setVisibility(View.VISIBLE);
                    background_shape_layout.startAnimation(slid_up);
                    background_shap_list.setAdapter(new Backgroundadapter(1));

                    for (int i = 0; i < bg_original.length; i++) {
                        if (Const.backgroundpositionselected == i) {
                            background_shap_list.scrollToPosition(i);
                        }
                    }
                }
                // These flags record the pattern panel as the last one opened, for the next button
                // tap.
                sticker = false;
                background = true;
                bgcolor = false;
                break;
            case R.id.rel_btn_backgroundcolor:
                selectedImage(btn_backgroundcolor);
                relativeLayout.setVisibility(View.INVISIBLE);
                relativeLayout.removeAllViews();
                MainActivity.drawabletext.removeAllline();
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }

                relativeLayout.setVisibility(View.INVISIBLE);
                relativeLayout.removeAllViews();
                if (background_shape_layout.getVisibility() == View.VISIBLE) {
                    background_shape_layout.setVisibility(View.INVISIBLE);
                    background_shape_layout.startAnimation(slide_down);

                    // This is the same toggle as the background case, using colour swatches
                    // (adapter type 3), with a 200 ms delay before reopening.
                    if (sticker || background) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                background_shape_layout.setVisibility(View.VISIBLE);
                                background_shape_layout.startAnimation(slid_up);
                                background_shap_list.setAdapter(new Backgroundadapter(3));
                                for (int i = 0; i < bg_color.length; i++) {
                                    if (Const.bgcolorpositionselected == i) {
                                        background_shap_list.scrollToPosition(i);
                                    }
                                }
                            }
                        }, 200);
                    }
                } else {
                    background_shap_list.setVisibility(View.VISIBLE);
                    background_shape_layout.setVisibility(View.VISIBLE);
                    background_shape_layout.startAnimation(slid_up);
                    background_shap_list.setAdapter(new Backgroundadapter(3));
                    for (int i = 0; i < bg_color.length; i++) {
                        if (Const.bgcolorpositionselected == i) {
                            background_shap_list.scrollToPosition(i);
                        }
                    }
                }
                // These flags record the colour panel as the last one opened.
                sticker = false;
                background = false;
                bgcolor = true;
                break;
            case R.id.rel_btn_galary:
                relativeLayout.setVisibility(View.INVISIBLE);
                relativeLayout.removeAllViews();
                MainActivity.drawabletext.removeAllline();
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }
                if (background_shape_layout.getVisibility() == View.VISIBLE) {
                    background_shape_layout.setVisibility(View.INVISIBLE);
                }
                // Const.sticker is set false before picking a photo; the stickers case sets it
                // true.
                Const.sticker = false;
                Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                i.setFlags(2048);
                i.addFlags(2048);
                // Request code 5 sends the picked image to the gallery branch of onActivityResult.
                startActivityForResult(i, 5);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case R.id.rel_btn_save:

                // Before capture, the panels are closed, text selection lines are removed and the
                // current image sticker leaves edit mode, so the drawn image is taken with those
                // off.
                relativeLayout.setVisibility(View.INVISIBLE);
                relativeLayout.removeAllViews();
                MainActivity.drawabletext.removeAllline();
                MainActivity.drawabletext.postInvalidate();
                MainActivity.drawabletext.invalidate();
                backgroundlayout.invalidate();
                backgroundlayout.postInvalidate();

                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }

                if (background_shape_layout.getVisibility() == View.VISIBLE) {
                    background_shape_layout.setVisibility(View.INVISIBLE);
                    background_shape_layout.startAnimation(slide_down);
                }
                Bitmap b;
                // The bitmap matches drawabletext's current size. createBitmap rejects a width or
                // height of zero, so this needs the view to be laid out.
                b = Bitmap.createBitmap(MainActivity.drawabletext.getWidth(), MainActivity.drawabletext.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(b);
                MainActivity.drawabletext.draw(c);


                final File savedFile = createDirectoryAndSaveFile(b);
                // The saved file is passed to the media scanner so gallery apps list it. A
                // scan-file broadcast is also sent on API 19 and up; older versions get a
                // media-mounted broadcast for the storage root.
                MediaScannerConnection.scanFile(this, new String[]{
                                String.valueOf(savedFile.getAbsolutePath())},
                        new String[]{"image/jpeg"}, null);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri contentUri = Uri.fromFile(savedFile);
                    intent.setData(contentUri);
                    sendBroadcast(intent);
                } else {
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                            Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                }

                // A loaded interstitial is shown first, and the result screen opens when it
                // closes. Without a loaded ad, Saveimageview opens directly with the file path as
                // "shareUri".
                if (iad.isLoaded()) {
                    iad.show();
                } else {
                    Intent si = new Intent(MainActivity.this, Saveimageview.class);
                    si.putExtra("shareUri", savedFile.getAbsolutePath());
                    startActivity(si);
                }

                //full screen on ads close save Image
                iad.setAdListener(new AdListener()
                {
                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                    }
                    @Override
                    public void onAdClosed() {
                        // The listener is attached in the same main-thread call that showed the
                        // ad, so it is in place before the ad can close. Each save replaces it
                        // with one that holds the new file.
                        Intent si = new Intent(MainActivity.this, Saveimageview.class);
                        si.putExtra("shareUri", savedFile.getAbsolutePath());
                        startActivity(si);
                    }
                });

                // A fade transition is used for whichever screen opens next.
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case R.id.rel_btn_stickers:
                relativeLayout.setVisibility(View.INVISIBLE);
                relativeLayout.removeAllViews();
                // Const.sticker is set true before the sticker grid opens; the gallery case sets
                // it false.
                Const.sticker = true;
                MainActivity.drawabletext.removeAllline();
                if (background_shape_layout.getVisibility() == View.VISIBLE) {
                    background_shape_layout.setVisibility(View.INVISIBLE);
                }

                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }
                // Request code 1 brings the chosen sticker's asset path back to onActivityResult.
                startActivityForResult(new Intent(this, CalliStickerGridActivity.class), 1);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                // These flags are cleared so the next background or colour tap opens its picker
                // without first closing it.
                background = false;
                bgcolor = false;
                break;
            case R.id.rel_btn_text:
                relativeLayout.setVisibility(View.INVISIBLE);
                relativeLayout.removeAllViews();
                MainActivity.drawabletext.removeAllline();
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }
                if (background_shape_layout.getVisibility() == View.VISIBLE) {
                    background_shape_layout.setVisibility(View.INVISIBLE);
                }
                // New text comes back through the "sendfont" receiver, which acts only when
                // Const.fromtext is true.
                startActivity(new Intent(getApplicationContext(), TextEdit.class));
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
        }
    }

    /**
     * The adapter serves the picker list. Type 1 shows the tiled pattern assets and type 3 shows
     * the colour swatch assets. A tap applies the item to the background and moves the saved
     * selection.
     */
    class Backgroundadapter extends RecyclerView.Adapter<Backgroundadapter.MyViewHolder> {
        String[] images;
        int type;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public ImageView imageView;
            LinearLayout loutSelected;

            public MyViewHolder(View view) {
                super(view);
                imageView = (ImageView) view.findViewById(R.id.shapeimages);
                loutSelected = (LinearLayout) view.findViewById(R.id.loutSelected);
            }


        }

        public Backgroundadapter(int type) {
            // Types 1 and 3 are the only ones that choose a name array.
            if (type == 1) {
                images = bg_original;
            } else if (type == 3) {
                images = bg_color;
            }
            this.type = type;

        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.shapitem, parent, false);
            return new MyViewHolder(itemView);
        }

        /**
         * Each bind decodes the asset from scratch and highlights the item whose position matches
         * the saved selection for this type.
         */
        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            // The old background resource is cleared first, because views in the list are reused.
            holder.imageView.setBackgroundResource(0);
            InputStream ims = null;
            if (type == 1) {
                try {
                    ims = getAssets().open("bg_original/" + bg_original[position]);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if (position == Const.backgroundpositionselected) {
                    holder.loutSelected.setVisibility(View.VISIBLE);
                } else {
                    holder.loutSelected.setVisibility(View.GONE);
                }
            } else if (type == 3) {
                try {
                    ims = getAssets().open("bg_color/" + bg_color[position]);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if (position == Const.bgcolorpositionselected) {
                    holder.loutSelected.setVisibility(View.VISIBLE);
                } else {
                    holder.loutSelected.setVisibility(View.GONE);
                }
            }
            // The decoded bitmap is set before the stream closes. If opening the asset threw, ims
            // stays null and the close is skipped.
            Bitmap ls = BitmapFactory.decodeStream(ims);
            holder.imageView.setImageBitmap(ls);
            if (ims != null) {
                try {
                    ims.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A tap near either edge of the visible range scrolls one item further. For
                    // example, with items 4 to 9 visible, tapping 5 scrolls to 4 and tapping 8
                    // scrolls to 9; tapping 0 at the left edge does not scroll.
                    int outFirst = horizontalLayoutManagaer.findFirstVisibleItemPosition();
                    int outLast = horizontalLayoutManagaer.findLastVisibleItemPosition();

                    if (position == outFirst || position == outFirst + 1) {
                        if (position != 0) {
                            background_shap_list.smoothScrollToPosition(position - 1);
                        }
                    } else if (position == outLast || position == outLast - 1) {
                        background_shap_list.smoothScrollToPosition(position + 1);
                    }


                    // A pattern tiles with REPEAT. It also resets the colour selection to 0 and
                    // gives the colour button back its picker icon without padding.
                    if (type == 1) {
                        btn_bg_color.setPadding(0, 0, 0, 0);
                        btn_bg_color.setImageResource(R.drawable.ic_picker);
                        Const.bgcolorpositionselected = 0;
                        setFadeAnimation(backgroundimages);
                        BitmapDrawable d = new BitmapDrawable(getResources(), Const.getbitmapfromsticker(getApplicationContext(), "bg_original/" + bg_original[position]));
                        d.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

                        backgroundimages.setImageDrawable(d);
                        Const.backgroundpositionselected = position;
                    } else if (type == 3) {
                        // A colour resets the pattern selection to 0. It also shows the swatch
                        // inside the colour button, with 13 dp padding, and as the background
                        // image.
                        Const.backgroundpositionselected = 0;
                        setFadeAnimation(backgroundimages);
                        btn_bg_color.setPadding(Const.dpToPx(13), Const.dpToPx(13), Const.dpToPx(13), Const.dpToPx(13));
                        Bitmap btn = Const.getbitmapfromsticker(getApplicationContext(), "bg_color/" + bg_color[position]);
                        btn_bg_color.setImageBitmap(btn);
                        Bitmap bg = Const.getbitmapfromsticker(getApplicationContext(), "bg_color/" + bg_color[position]);
                        backgroundimages.setImageBitmap(bg);
                        Const.bgcolorpositionselected = position;
                    }
                    // The list is rebound so the highlight moves to the newly selected item.
                    notifyDataSetChanged();

                }
            });

        }

        @Override
        public int getItemCount() {
            // The count is the length of the name array chosen for this type.
            return images.length;
        }
    }

}
