/*
 * Edits the bitmap handed over in Const.sendbitmap by letting the user pick one of three modes
 * from an animated bottom panel: a GPUImage colour filter, a frame drawn over the photo, or a
 * shape mask that can be dragged, pinched and rotated to cut the photo out. onClick switches modes
 * by animating the panel out and in and giving the list a Shapeadapter in the matching mode. The
 * adapter's item clicks record the chosen position and update the shared bitmaps bt,
 * filterstorebitmap, framebitmap and mask. Confirming builds the static mybitmap in one of three
 * ways: photo plus frame through overlay, photo masked by a snapshot of the shape layer through
 * scaleBitmap, makemask and Const.TrimBitmap, or the shown photo as it is. When Const.fromgalary
 * is set, the result is passed back through Const.sendbitmap and a "fromedit" broadcast before the
 * activity finishes.
 */
package mivevo.collage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import mivevo.collage.Utils.Const;
import mivevo.collage.Utils.Cutimages;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHazeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSketchFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;

/**
 * The activity is its own click listener for the six toolbar layouts registered in onCreate.
 */
public class Editactivity extends Activity implements View.OnClickListener {
    /**
     * Set in onCreate and returned by Instance(), so it always refers to the most recently created
     * instance.
     */
    public static Editactivity editactivity;
    /**
     * Result of the confirm button; cancel sets it to null, and the gallery branch also clears it
     * after copying it into Const.sendbitmap.
     */
    public static Bitmap mybitmap;
    RelativeLayout albumlayout;
    /**
     * Unedited input read from Const.sendbitmap in onCreate; every filter is rendered from it, so
     * choosing a second filter replaces the first rather than stacking on it.
     */
    Bitmap bt;
    Context context;


    ImageView cutpast;
    ImageView filterbtn;
    /**
     * Filtered copy of bt, or null when filter position 0 is chosen; shape and frame clicks show
     * it instead of bt so a chosen filter survives a mode switch.
     */
    Bitmap filterstorebitmap;
    ImageView frame, frameimageview;
    /**
     * The adapter reads a thumbnail and its original with the same position, so each thumb folder
     * must list its files in the same order and number as its original folder.
     */
    String[] frame_original;
    String[] frame_thumb;
    Bitmap framebitmap;
    public GPUImage gpuImage;
    private File imageFile;
    ImageView imageView;


    RecyclerView listView;
    LinearLayoutManager horizontalLayoutManagaer;

    RelativeLayout mainlayoutl, maskrel;

    Bitmap mask;
    ImageView maskimageview;
    /**
     * Snapshot of the mask transform taken when a gesture starts; each move rebuilds savematrix
     * from it.
     */
    private Matrix matrix;
    ImageView no;
    RelativeLayout rel_cutpast, rel_frame, rel_no, rel_filter, rel_shape, rel_yes;
    /**
     * Live transform applied to the mask view; it holds the committed result between gestures.
     */
    private Matrix savematrix;

    ImageView shape;
    String[] shape_original;
    String[] shape_thumb;
    Animation slid_up, slide_down;
    float height;
    ImageView yes;
    float width;

    /**
     * fboolean, filterboolean and shapeboolean record which tool button was pressed last; when the
     * panel is open, onClick reads them to decide whether to reopen the panel in the new mode
     * after closing it.
     */
    boolean fboolean = false;
    boolean filterboolean = false;
    boolean shapeboolean = false;
    /**
     * True while frame mode is active; the confirm button then overlays the frame instead of
     * applying the mask.
     */
    boolean frameboolean = false;
    String[] filter_thumb;
    /**
     * Base strength for several filters: Exposure gets 2/4 = 0.5, Gamma 2.0, Hue 2 * 10 = 20 and
     * Vignette a centre of (0.5, 0.5).
     */
    float eff = 2.0f;
    /**
     * Positions of the highlighted item in each list; for filters and frames position 0 means
     * none, while shape position 0 is the first shape.
     */
    int framePosition = 0;
    int filterPosition = 0;
    int shapePosition = 0;
    /**
     * Indexed by filter list position, so its order must match the filter_thumb asset order;
     * applyEffect matches these exact strings, and position 0 is handled before applyEffect is
     * reached.
     */
    public String[] filterName = new String[]{"aOriginal", "Blue", "Blur", "bVignette", "Emboss", "Exposure", "Gamma", "Gray", "Green", "Haze", "Hue", "Invert", "Lookup", "Mono", "Red", "Sepia", "Sharpen", "Sketch"};

    /**
     * Returns null until the first onCreate has run.
     */
    public static Editactivity Instance() {
        return editactivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag is added before the content view is set.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editactivity);
        listView = (RecyclerView) findViewById(R.id.shapelist);
        horizontalLayoutManagaer = new LinearLayoutManager(Editactivity.this, LinearLayoutManager.HORIZONTAL, false);
        listView.setLayoutManager(horizontalLayoutManagaer);


        // The list stays hidden until a tool button opens the panel.
        listView.setVisibility(View.GONE);
        context = this;
        gpuImage = new GPUImage(this);
        editactivity = this;
        // If listing fails, the exception is only logged and the asset arrays remain null.
        try {
            shape_original = getAssets().list("shape_original");
            shape_thumb = getAssets().list("shape_thumb");
            frame_original = getAssets().list("frame_original");
            frame_thumb = getAssets().list("frame_thumb");
            filter_thumb = getAssets().list("filter_thumb");
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.rel_no = (RelativeLayout) findViewById(R.id.rel_no);
        this.rel_frame = (RelativeLayout) findViewById(R.id.rel_frame);
        this.rel_cutpast = (RelativeLayout) findViewById(R.id.rel_cutpaste);
        this.rel_filter = (RelativeLayout) findViewById(R.id.rel_filterBtn);
        this.rel_shape = (RelativeLayout) findViewById(R.id.rel_shape);
        this.rel_yes = (RelativeLayout) findViewById(R.id.rel_yes);
        this.rel_no.setOnClickListener(this);
        this.rel_frame.setOnClickListener(this);
        this.rel_cutpast.setOnClickListener(this);
        this.rel_filter.setOnClickListener(this);
        this.rel_shape.setOnClickListener(this);
        this.rel_yes.setOnClickListener(this);
        this.imageView = (ImageView) findViewById(R.id.mainImageView);
        this.frameimageview = (ImageView) findViewById(R.id.frameimages);
        this.frameimageview.setVisibility(View.GONE);
        this.maskimageview = (ImageView) findViewById(R.id.maskimgview);
        this.mainlayoutl = (RelativeLayout) findViewById(R.id.mlayout);
        this.albumlayout = (RelativeLayout) findViewById(R.id.bottomtoplayout);
        this.albumlayout.setVisibility(View.GONE);
        this.maskrel = (RelativeLayout) findViewById(R.id.maskrel);
        this.maskimageview.setVisibility(View.INVISIBLE);
        this.maskrel.setVisibility(View.INVISIBLE);
        this.slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scal_down);
        this.slid_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scal_up);
        this.yes = (ImageView) findViewById(R.id.yes);
        this.no = (ImageView) findViewById(R.id.no);
        this.cutpast = (ImageView) findViewById(R.id.cutpaste);
        this.filterbtn = (ImageView) findViewById(R.id.filterBtn);
        this.shape = (ImageView) findViewById(R.id.shape);
        this.frame = (ImageView) findViewById(R.id.frame);
        // The temp folder is created under external storage on every launch; the file goes there
        // only when the storage reports as mounted, and otherwise into the app's internal files
        // directory.
        String extStore = Environment.getExternalStorageDirectory().toString();
        new File(extStore + "/" + "aa" + "/temp").mkdirs();
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            this.imageFile = new File(extStore + "/" + "aa" + "/temp/", "img_temp.jpg");
        } else {
            this.imageFile = new File(getFilesDir(), "img_temp.jpg");
        }
        try {
            // Maskcopy later overwrites this file with a PNG of the mask layer.
            this.imageFile.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        this.width = dm.widthPixels;
        this.height = dm.heightPixels;
        this.matrix = new Matrix();
        this.savematrix = new Matrix();
        // The input is also published as Const.sendbitmaporiginal and Const.threebitmap for other
        // screens to read.
        this.bt = Const.sendbitmap;
        Const.sendbitmaporiginal = this.bt;
        Const.threebitmap = this.bt;
        // Preloads shape_0 so the mask field is non-null before any shape is chosen.
        this.mask = Const.getbitmapfromsticker(getApplicationContext(), "shape_original/shape_" + 0 + ".png");
        this.imageView.setImageBitmap(this.bt);
        // Only the mask view reacts to drag, pinch and rotate gestures.
        this.maskimageview.setOnTouchListener(new ImageTouchListener());
        // Touching the editing area closes the panel and hides the list; returning false leaves
        // the touch unconsumed.
        this.mainlayoutl.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (Editactivity.this.albumlayout.getVisibility() == View.VISIBLE) {
                    Editactivity.this.albumlayout.startAnimation(Editactivity.this.slide_down);
                    Editactivity.this.albumlayout.setVisibility(View.GONE);
                }
                Editactivity.this.listView.setVisibility(View.GONE);
                return false;
            }


        });
    }

    @Override
    protected void onDestroy() {
        // Only mask is recycled here; the other bitmaps and the static references in Cutimages and
        // Const are just released.
        super.onDestroy();

        if (this.filterstorebitmap != null) {
            this.filterstorebitmap = null;
        }
        if (this.framebitmap != null) {
            this.framebitmap = null;
        }
        if (this.mask != null) {
            this.mask.recycle();
            this.mask = null;
        }
        if (Cutimages.bt != null) {
            Cutimages.bt = null;
        }
        if (Const.threebitmap != null) {
            Const.threebitmap = null;
        }
    }

    /**
     * Distance between the first two pointers, for example (0,0) and (30,40) give 50; the event
     * must hold at least two pointers.
     */
    float space(MotionEvent event) {


        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt((x * x) + (y * y));
    }

    /**
     * Angle in degrees of the line from pointer 1 to pointer 0, from atan2, so in the range -180
     * to 180; a difference of (10,10) gives 45.
     */
    float rotatedegree(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(0) - event.getY(1), event.getX(0) - event.getX(1)));
    }

    /**
     * Only sets the filter on gpuImage; the caller renders it with getBitmapWithFilterApplied.
     * "aOriginal" and any name not listed leave the previous filter in place.
     */
    private void applyEffect(String name) {
        switch (name) {
            case "aOriginal":

                break;

            case "Blue":
                // Multiplies the blue channel by 1.2 and leaves red and green unchanged; Green and
                // Red do the same for their own channels.
                this.gpuImage.setFilter(new GPUImageRGBFilter(1f, 1f, 1.2f));
                break;

            case "Blur":
                this.gpuImage.setFilter(new GPUImageGaussianBlurFilter());
                break;
            case "bVignette":
                // Vignette centred at eff/4 = 0.5 on both axes, with the given colour, starting at
                // 0.1 and ending at 0.7.
                this.gpuImage.setFilter(new GPUImageVignetteFilter(new PointF(this.eff / 4.0f, this.eff / 4.0f), new float[]{0.3f, 0.0f, 0.0f}, 0.1f, 0.7f));
                break;
            case "Emboss":
                this.gpuImage.setFilter(new GPUImageEmbossFilter());
                break;

            case "Exposure":
                this.gpuImage.setFilter(new GPUImageExposureFilter(this.eff / 4.0f));
                break;
            case "Gamma":
                this.gpuImage.setFilter(new GPUImageGammaFilter(this.eff));
                break;

            case "Gray":
                this.gpuImage.setFilter(new GPUImageGrayscaleFilter());
                break;
            case "Green":
                this.gpuImage.setFilter(new GPUImageRGBFilter(1f, 1.2f, 1f));
                break;

            case "Haze":
                this.gpuImage.setFilter(new GPUImageHazeFilter());
                break;

            case "Hue":
                this.gpuImage.setFilter(new GPUImageHueFilter(this.eff * 10.0f));
                break;
            case "Invert":
                this.gpuImage.setFilter(new GPUImageColorInvertFilter());
                break;
            case "Lookup":
                GPUImageLookupFilter lookupFilter = new GPUImageLookupFilter();
                // The lookup table is decoded from resources each time this filter is chosen.
                lookupFilter.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.lookup_amatorka));
                this.gpuImage.setFilter(lookupFilter);
                break;
            case "Mono":
                this.gpuImage.setFilter(new GPUImageMonochromeFilter(1.0f, new float[]{0.6f, 0.45f, 0.3f, 1.0f}));
                break;
            case "Red":
                this.gpuImage.setFilter(new GPUImageRGBFilter(1.2f, 1f, 1f));
                break;
            case "Sepia":
                this.gpuImage.setFilter(new GPUImageSepiaFilter());
                break;
            case "Sharpen":
                GPUImageSharpenFilter sharpen = new GPUImageSharpenFilter();
                sharpen.setSharpness(2.0f);
                this.gpuImage.setFilter(sharpen);
                break;
            case "Sketch":
                this.gpuImage.setFilter(new GPUImageSketchFilter());
                break;

        }
    }

    /**
     * Scales into a new ARGB_8888 bitmap of exactly the requested size, so the aspect ratio can
     * change: 1000x500 to 500x500 gives scaleX 0.5 and scaleY 1.0, halving the width only.
     */
    public static Bitmap scaleBitmap(Bitmap bitmapToScale, int newWidth, int newHeight) {
        Bitmap scaledBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);

        // Calculate the scale
        float scaleX = newWidth / (float) bitmapToScale.getWidth();
        float scaleY = newHeight / (float) bitmapToScale.getHeight();

        // Scale from the top-left corner
        float pivotX = 0;
        float pivotY = 0;

        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(scaleX, scaleY, pivotX, pivotY);


        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        // FILTER_BITMAP_FLAG smooths the pixels when they are resampled.
        canvas.drawBitmap(bitmapToScale, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));

        return scaledBitmap;
    }

    /**
     * Clears the selected state of the frame, filter and shape icons, then selects the one passed
     * in; passing null leaves all three cleared.
     */
    public void selectedImage(ImageView imageViewsel) {

        frame.setSelected(false);
        filterbtn.setSelected(false);
        shape.setSelected(false);
        if (imageViewsel != null) {
            imageViewsel.setSelected(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The panel and list are closed before Cutimages opens on top of this activity.
            case R.id.rel_cutpaste:
                this.albumlayout.setVisibility(View.GONE);
                this.listView.setVisibility(View.GONE);
                startActivity(new Intent(getApplicationContext(), Cutimages.class));
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case R.id.rel_filterBtn:


                selectedImage(filterbtn);

                // When the panel is closed, the filter list opens, the frame and mask layers are
                // hidden, and frame mode ends.
                if (this.albumlayout.getVisibility() == View.GONE) {
                    this.frameimageview.setVisibility(View.GONE);
                    this.maskimageview.setVisibility(View.INVISIBLE);
                    this.maskrel.setVisibility(View.INVISIBLE);
                    this.frameboolean = false;
                    this.albumlayout.startAnimation(this.slid_up);
                    this.albumlayout.setVisibility(View.VISIBLE);
                    this.listView.setVisibility(View.VISIBLE);
                    this.listView.setAdapter(new Shapeadapter(getApplicationContext(), 2));
                    // Binding the filter items shows filterstorebitmap again when it is set, so
                    // the chosen filter stays visible.
                    this.imageView.setImageBitmap(this.bt);
                } else {
                    // With the panel open, a second press on the same tool only closes it; if
                    // another tool was last, the panel reopens in filter mode 200 ms later so the
                    // closing animation can play first.
                    this.albumlayout.startAnimation(this.slide_down);
                    this.albumlayout.setVisibility(View.GONE);
                    if (this.shapeboolean || this.fboolean) {
                        new Handler().postDelayed(new Runnable() {

                            public void run() {
                                Editactivity.this.frameimageview.setVisibility(View.GONE);
                                Editactivity.this.maskimageview.setVisibility(View.INVISIBLE);
                                Editactivity.this.maskrel.setVisibility(View.INVISIBLE);
                                Editactivity.this.frameboolean = false;
                                Editactivity.this.albumlayout.startAnimation(Editactivity.this.slid_up);
                                Editactivity.this.albumlayout.setVisibility(View.VISIBLE);
                                Editactivity.this.listView.setVisibility(View.VISIBLE);
                                Editactivity.this.listView.setAdapter(new Shapeadapter(Editactivity.this.getApplicationContext(), 2));
                                Editactivity.this.imageView.setImageBitmap(Editactivity.this.bt);
                            }
                        }, 200);

                    }
                }
                // The flags are set after the branch so that the check above sees the tool pressed
                // before this one.
                this.fboolean = false;
                this.filterboolean = true;
                this.shapeboolean = false;
                break;

            case R.id.rel_frame:
                selectedImage(frame);

                if (this.albumlayout.getVisibility() == View.GONE) {
                    // Frame mode makes the confirm button overlay the frame; the mask layer is
                    // hidden.
                    this.frameboolean = true;
                    this.maskimageview.setVisibility(View.INVISIBLE);
                    this.maskrel.setVisibility(View.GONE);
                    this.albumlayout.startAnimation(this.slid_up);
                    this.albumlayout.setVisibility(View.VISIBLE);
                    this.listView.setVisibility(View.VISIBLE);
                    this.frameimageview.setVisibility(View.VISIBLE);
                    this.listView.setAdapter(new Shapeadapter(getApplicationContext(), 3));
                    // The frame layer is cleared here, but binding the item at framePosition
                    // reloads that frame when it is not 0.
                    this.frameimageview.setImageBitmap(null);
                } else {
                    this.albumlayout.startAnimation(this.slide_down);
                    this.albumlayout.setVisibility(View.GONE);
                    if (this.shapeboolean || this.filterboolean) {
                        new Handler().postDelayed(new Runnable() {

                            public void run() {
                                Editactivity.this.frameboolean = true;
                                Editactivity.this.maskimageview.setVisibility(View.INVISIBLE);
                                Editactivity.this.maskrel.setVisibility(View.GONE);
                                Editactivity.this.albumlayout.startAnimation(Editactivity.this.slid_up);
                                Editactivity.this.albumlayout.setVisibility(View.VISIBLE);
                                Editactivity.this.listView.setVisibility(View.VISIBLE);
                                Editactivity.this.frameimageview.setVisibility(View.VISIBLE);
                                Editactivity.this.listView.setAdapter(new Shapeadapter(Editactivity.this.getApplicationContext(), 3));
                                Editactivity.this.frameimageview.setImageBitmap(null);
                            }
                        }, 200);
                    }
                }
                this.fboolean = true;
                this.filterboolean = false;
                this.shapeboolean = false;
                break;

            case R.id.rel_no:
                // Cancelling discards any result before closing.
                mybitmap = null;
                finish();
                break;

            case R.id.rel_shape:

                selectedImage(shape);

                // Reopening shape mode always resets the selection and the mask to the first
                // shape.
                shapePosition = 0;
                if (this.albumlayout.getVisibility() == View.GONE) {

                    // The panel opens 100 ms later; the editing area is resized to the photo
                    // view's current size and centred, so the mask layer covers the same area as
                    // the photo.
                    new Handler().postDelayed(new Runnable() {

                        public void run() {
                            Editactivity.this.frameboolean = false;
                            Editactivity.this.frameimageview.setVisibility(View.GONE);
                            Editactivity.this.albumlayout.startAnimation(Editactivity.this.slid_up);
                            Editactivity.this.albumlayout.setVisibility(View.VISIBLE);
                            Editactivity.this.maskrel.setVisibility(View.VISIBLE);
                            Editactivity.this.maskimageview.setVisibility(View.VISIBLE);
                            int w = Editactivity.this.imageView.getWidth();
                            int h = Editactivity.this.imageView.getHeight();
                            RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(w, h);
                            relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                            relativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            Editactivity.this.mainlayoutl.setLayoutParams(relativeParams);

                            Editactivity.this.mask = Const.getbitmapfromsticker(Editactivity.this.getApplicationContext(), "shape_original/shape_" + 0 + ".png");
                            Editactivity.this.maskimageview.setImageBitmap(Editactivity.this.mask);
                            Editactivity.this.listView.setVisibility(View.VISIBLE);

                            Editactivity.this.listView.setAdapter(new Shapeadapter(Editactivity.this.getApplicationContext(), 1));


                        }
                    }, 100);
                } else {
                    // With the panel open, a second press only closes it; if filter or frame was
                    // last, shape mode reopens 300 ms later.
                    this.albumlayout.startAnimation(this.slide_down);
                    this.albumlayout.setVisibility(View.GONE);
                    if (this.filterboolean || this.fboolean) {
                        new Handler().postDelayed(new Runnable() {

                            public void run() {
                                Editactivity.this.frameboolean = false;
                                Editactivity.this.frameimageview.setVisibility(View.GONE);
                                Editactivity.this.albumlayout.startAnimation(Editactivity.this.slid_up);
                                Editactivity.this.albumlayout.setVisibility(View.VISIBLE);
                                Editactivity.this.maskrel.setVisibility(View.VISIBLE);
                                Editactivity.this.maskimageview.setVisibility(View.VISIBLE);
                                int w = Editactivity.this.imageView.getWidth();
                                int h = Editactivity.this.imageView.getHeight();
                                RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(w, h);
                                relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                relativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                                Editactivity.this.mainlayoutl.setLayoutParams(relativeParams);

                                Editactivity.this.mask = Const.getbitmapfromsticker(Editactivity.this.getApplicationContext(), "shape_original/shape_" + 0 + ".png");
                                Editactivity.this.maskimageview.setImageBitmap(Editactivity.this.mask);
                                Editactivity.this.listView.setVisibility(View.VISIBLE);

                                Editactivity.this.listView.setAdapter(new Shapeadapter(Editactivity.this.getApplicationContext(), 1));

                            }
                        }, 300);
                    }
                }

                this.fboolean = false;
                this.filterboolean = false;
                this.shapeboolean = true;
                break;
            case R.id.rel_yes:
                // All the toolbar icons are hidden before the result is composed.
                this.imageView.setVisibility(View.VISIBLE);
                this.listView.setVisibility(View.GONE);
                this.albumlayout.setVisibility(View.GONE);

                this.cutpast.setVisibility(View.GONE);
                this.shape.setVisibility(View.GONE);
                this.frame.setVisibility(View.GONE);
                this.yes.setVisibility(View.GONE);
                this.no.setVisibility(View.GONE);
                this.filterbtn.setVisibility(View.GONE);
                // Frame mode draws the frame over the photo view's current bitmap; if the frame
                // drawable holds no bitmap, mybitmap keeps its earlier value.
                if (this.frameboolean) {
                    if (((BitmapDrawable) frameimageview.getDrawable()).getBitmap() != null) {
                        mybitmap = overlay(((BitmapDrawable) this.imageView.getDrawable()).getBitmap(), ((BitmapDrawable) this.frameimageview.getDrawable()).getBitmap());
                        frameboolean = false;

                    }

                } else if (this.maskimageview.getVisibility() == View.VISIBLE) {
                    // The mask layer is captured with its current transform, the photo is
                    // stretched to the same size, and DST_IN keeps only the photo pixels under
                    // opaque mask pixels; for example a 1080x1200 layer stretches a 2000x1500
                    // photo to 1080x1200.
                    this.mask = Maskcopy();

                    Bitmap objectbit = scaleBitmap(((BitmapDrawable) this.imageView.getDrawable()).getBitmap(),mask.getWidth(),mask.getHeight());
                    Bitmap bt = makemask(objectbit, this.mask);
                    // The intermediate bitmaps are recycled once they have been used; the local bt
                    // here is not the field.
                    objectbit.recycle();

                    mybitmap = Const.TrimBitmap(bt);
                    bt.recycle();
                } else {
                    // With no frame or mask active, the result is whatever the photo view shows,
                    // which may be the filtered copy.
                    mybitmap = ((BitmapDrawable) this.imageView.getDrawable()).getBitmap();
                }
                // When editing started from the gallery, the result (or the unedited bt if there
                // is none) is passed back through Const.sendbitmap and announced with a "fromedit"
                // broadcast; otherwise mybitmap is left set for the caller to read.
                if (Const.fromgalary) {
                    Const.fromgalary = false;
                    Intent broadcastIntent = new Intent();
                    broadcastIntent.setAction("fromedit");
                    sendBroadcast(broadcastIntent);

                    if (mybitmap == null) {
                        Const.sendbitmap = this.bt;
                    } else {
                        Const.sendbitmap = mybitmap;
                    }
                    mybitmap = null;
                    finish();
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    return;
                }
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
        }
    }

    /**
     * Draws maskrel as it currently appears, children and their transforms included, into a bitmap
     * of the same size. maskrel must be laid out with a non-zero size, because createBitmap
     * rejects zero dimensions. The PNG is also written to imageFile; a write failure is only
     * logged and the bitmap is still returned.
     */
    public final Bitmap Maskcopy() {
        Bitmap bmp = Bitmap.createBitmap(this.maskrel.getWidth(), this.maskrel.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        this.maskrel.draw(canvas);
        try (FileOutputStream out = new FileOutputStream(this.imageFile)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmp;
    }

    /**
     * The result has the mask's size, so any part of bitmap beyond it is cropped. DST_IN keeps
     * each drawn photo pixel scaled by the mask's alpha: under mask alpha 255 an opaque red pixel
     * stays red, and under alpha 0 it becomes transparent.
     */
    public Bitmap makemask(Bitmap bitmap, Bitmap maskbitmap) {
        Bitmap result = Bitmap.createBitmap(maskbitmap.getWidth(), maskbitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        mCanvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
        mCanvas.drawBitmap(maskbitmap, 0.0f, 0.0f, paint);
        // Clearing the xfermode only affects this local Paint.
        paint.setXfermode(null);
        return result;
    }

    /**
     * Stretches bm to the exact target size and then recycles bm, so the caller must not draw the
     * passed bitmap again; for example, an 800x800 frame resized to 1200x900 scales by 1.5 and
     * 1.125.
     */
    private Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
        bm.recycle();
        return resizedBitmap;
    }

    /**
     * The output takes bmp1's size and config; bmp2 is drawn on top at the origin with normal
     * alpha blending, and any part beyond bmp1's bounds is clipped.
     */
    public Bitmap overlay(Bitmap bmp1, Bitmap bmp2) {
        Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());
        Canvas canvas = new Canvas(bmOverlay);
        Paint paint = new Paint();
        canvas.drawBitmap(bmp1, new Matrix(), null);
        canvas.drawBitmap(bmp2, 0.0f, 0.0f, paint);
        return bmOverlay;
    }

    // Drags, scales and rotates the shape mask; touchMode 1 is a one-finger drag, 2 a two-finger pinch.
    class ImageTouchListener implements View.OnTouchListener {
        /**
         * Angle of the line between the two fingers at the second touch; rotation is applied
         * relative to it.
         */
        private float angle;
        int touchMode = 0;
        /**
         * PointfA is where the one-finger drag began; PointfB is the midpoint of the two fingers,
         * used as the scaling pivot.
         */
        PointF PointfA = new PointF();
        PointF PointfB = new PointF();

        /**
         * Finger distance at the second touch; scale factors are measured against it.
         */
        float space = 1.0f;

        float X,Y;
        float dx,dy;
        ImageTouchListener() {

        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The listener is attached only to the mask view, so this reassigns the same view.
            Editactivity.this.maskimageview = (ImageView) v;


            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Each gesture starts from the committed transform, and every move rebuilds
                    // savematrix as matrix plus the total offset since the touch began, so
                    // per-event changes never accumulate twice; for example a touch at (100,100)
                    // moved to (130,90) translates by (30,-10).
                    Editactivity.this.matrix.set(Editactivity.this.savematrix);
                    this.PointfA.set(event.getX(), event.getY());
                    X = event.getX();
                    Y = event.getY();
                    this.touchMode = 1;
                    break;

                case MotionEvent.ACTION_UP:

                // Both cases fall through to the same code, so lifting any finger ends the
                // gesture; after a pinch, the remaining finger moves nothing until a new touch
                // starts.
                case MotionEvent.ACTION_POINTER_UP:
                    this.touchMode = 0;
                    break;

                case MotionEvent.ACTION_MOVE:
                    dx = event.getX();
                    dy = event.getY();
                    if (Math.abs(Math.abs(X) - Math.abs(dx)) <= 10 && Math.abs(Math.abs(Y) - Math.abs(dy)) <= 10) {}
                    if (this.touchMode == 1) {
                        Editactivity.this.savematrix.set(Editactivity.this.matrix);
                        Editactivity.this.savematrix.postTranslate(event.getX() - this.PointfA.x, event.getY() - this.PointfA.y);
                    } else if (this.touchMode == 2) {
                        // Scaling applies only while the fingers are more than 10 px apart; a
                        // start distance of 100 and a current one of 150 scale by 1.5 about
                        // PointfB. Rotation turns about the view's centre by the change in angle,
                        // for example from 30 to 75 degrees gives 45.
                        float newDistance = Editactivity.this.space(event);
                        Editactivity.this.savematrix.set(Editactivity.this.matrix);
                        if (newDistance > 10.0f) {
                            float scale = newDistance / this.space;
                            Editactivity.this.savematrix.postScale(scale, scale, this.PointfB.x, this.PointfB.y);
                        }
                        Editactivity.this.savematrix.postRotate(Editactivity.this.rotatedegree(event) - this.angle, Editactivity.this.maskimageview.getMeasuredWidth() / 2, Editactivity.this.maskimageview.getMeasuredHeight() / 2);
                    }
                    break;

                // A second finger records the start angle, distance and midpoint, and snapshots
                // the transform so the pinch builds on any drag done so far; each further finger
                // resets these values.
                case MotionEvent.ACTION_POINTER_DOWN:
                    this.angle = Editactivity.this.rotatedegree(event);
                    this.space = Editactivity.this.space(event);
                    Editactivity.this.matrix.set(Editactivity.this.savematrix);
                    this.PointfB.set((event.getX(0) + event.getX(1)) / 2.0f, (event.getY(0) + event.getY(1)) / 2.0f);
                    this.touchMode = 2;
                    break;
            }
            // The matrix is applied after every event; the ImageView only shows it when its scale
            // type is MATRIX.
            Editactivity.this.maskimageview.setImageMatrix(Editactivity.this.savematrix);
            return true;
        }
    }

    // mode 1 lists shapes, 2 filters, 3 frames.
    public class Shapeadapter extends RecyclerView.Adapter<Shapeadapter.MyViewHolder> {
        /**
         * Used for asset access when loading thumbnails.
         */
        Context context;
        String[] images;
        int mode;

        /**
         * Picks the thumbnail list for the mode; any other mode leaves images null.
         */
        public Shapeadapter(Context context, int mode) {
            this.context = context;
            if (mode == 1) {
                this.images = Editactivity.this.shape_thumb;
            } else if (mode == 2) {
                this.images = Editactivity.this.filter_thumb;
            } else if (mode == 3) {
                this.images = Editactivity.this.frame_thumb;
            }
            this.mode = mode;
        }

        @Override
        public Shapeadapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view;
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shapitem, parent, false);


            return new MyViewHolder(view);

        }

        /**
         * Loads the thumbnail for the position from the mode's asset folder and shows the
         * selection outline only on the recorded position.
         */
        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            holder.imageView.setBackgroundResource(0);
            InputStream inputstream = null;
            if (this.mode == 1) {
                try {
                    inputstream = this.context.getAssets().open("shape_thumb/" + Editactivity.this.shape_thumb[position]);

                    if (position == shapePosition) {
                        holder.loutSelectedFrame.setVisibility(View.VISIBLE);
                    } else {
                        holder.loutSelectedFrame.setVisibility(View.GONE);
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }


            } else if (this.mode == 2) {
                try {
                    inputstream = this.context.getAssets().open("filter_thumb/" + Editactivity.this.filter_thumb[position]);
                    // Each filter item bind also puts the stored filtered bitmap back on the photo
                    // view.
                    if (Editactivity.this.filterstorebitmap != null) {
                        Editactivity.this.imageView.setImageBitmap(Editactivity.this.filterstorebitmap);

                    }

                    if (position == filterPosition) {
                        holder.loutSelectedFrame.setVisibility(View.VISIBLE);
                    } else {
                        holder.loutSelectedFrame.setVisibility(View.GONE);
                    }


                } catch (IOException e) {
                    e.printStackTrace();
                }

            } else if (this.mode == 3) {
                try {
                    inputstream = this.context.getAssets().open("frame_thumb/" + Editactivity.this.frame_thumb[position]);
                    // Binding the selected item reloads the frame at framePosition and shows it
                    // over the photo, resized to bt. Position 0 is no frame.
                    if (position == framePosition && framePosition != 0) {
                        Editactivity.this.framebitmap = Const.getbitmapfromsticker(Editactivity.this.getApplicationContext(), "frame_original/" + Editactivity.this.frame_original[framePosition]);

                        Editactivity.this.frameimageview.setImageBitmap(Editactivity.this.getResizedBitmap(Editactivity.this.framebitmap, Editactivity.this.bt.getWidth(), Editactivity.this.bt.getHeight()));
                    }

                    if (position == framePosition) {
                        holder.loutSelectedFrame.setVisibility(View.VISIBLE);
                    } else {
                        holder.loutSelectedFrame.setVisibility(View.GONE);
                    }


                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            holder.imageView.setImageBitmap(BitmapFactory.decodeStream(inputstream));
            if (inputstream != null) {
                try {
                    inputstream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The listener captures this bind's position; notifyDataSetChanged at the end rebinds
            // the items, so positions stay current.
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking one of the first two visible items scrolls back one place, and
                    // clicking one of the last two scrolls forward one; with items 3 to 8 visible,
                    // clicking 4 scrolls to 3 and clicking 7 scrolls to 8.
                    int firstPosition = horizontalLayoutManagaer.findFirstVisibleItemPosition();
                    int lastPosition = horizontalLayoutManagaer.findLastVisibleItemPosition();
                    if (position == firstPosition || position == firstPosition + 1) {
                        if (position != 0) {
                            listView.smoothScrollToPosition(position - 1);
                        }
                    } else if (position == lastPosition || position == lastPosition - 1) {
                        listView.smoothScrollToPosition(position + 1);
                    }

                    if (mode == 1) {
                        // A new shape loads its full-size mask from shape_original at the same
                        // position and keeps the current filter on the photo.
                        shapePosition = position;

                        if (filterstorebitmap == null) {
                            imageView.setImageBitmap(bt);
                        } else {
                            imageView.setImageBitmap(filterstorebitmap);
                        }
                        mask = Const.getbitmapfromsticker(getApplicationContext(), "shape_original/" + shape_original[position]);
                        maskimageview.setImageBitmap(mask);
                    } else if (mode == 2) {

                        // Filters are always rendered from the unfiltered bt; position 0 clears
                        // the stored filtered copy and shows the original.
                        filterPosition = position;
                        if (position == 0) {
                            filterstorebitmap = null;
                            imageView.setImageBitmap(bt);
                        } else {
                            applyEffect(filterName[position]);
                            filterstorebitmap = gpuImage.getBitmapWithFilterApplied(bt);
                            imageView.setImageBitmap(gpuImage.getBitmapWithFilterApplied(bt));
                        }
                    } else if (mode == 3) {
                        // Position 0 removes the frame; any other position loads the full frame
                        // and stretches it to bt's size, which recycles the loaded framebitmap.
                        framePosition = position;
                        if (filterstorebitmap == null) {
                            imageView.setImageBitmap(bt);
                        } else {
                            imageView.setImageBitmap(filterstorebitmap);
                        }
                        if (position == 0) {
                            frameimageview.setImageBitmap(null);
                        } else {
                            framebitmap = Const.getbitmapfromsticker(getApplicationContext(), "frame_original/" + frame_original[position]);

                            frameimageview.setImageBitmap(getResizedBitmap(framebitmap, bt.getWidth(), bt.getHeight()));
                        }
                    }
                    // Rebinding all the items moves the selection outline, and in frame mode it
                    // reloads the selected frame through the bind code.
                    notifyDataSetChanged();

                }


            });
        }

        @Override
        public int getItemCount() {
            // Item count is the length of the asset list chosen for the mode.
            return images.length;
        }

        /**
         * Holds the thumbnail view and the outline layout shown around the selected item.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            public ImageView imageView;
            public LinearLayout loutSelectedFrame;

            public MyViewHolder(View v) {
                super(v);

                imageView = (ImageView) v.findViewById(R.id.shapeimages);
                loutSelectedFrame = (LinearLayout) v.findViewById(R.id.loutSelectedFrame);


            }
        }
    }


}
