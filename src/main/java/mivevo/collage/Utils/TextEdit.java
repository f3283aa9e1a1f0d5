/*
 * Runs a full-screen editor for one piece of text, where the user can pick a font from asset
 * files, one of six styles, an opacity and a color. Each choice is applied to the EditText at once
 * and also recorded in static fields of Const. Four tab images switch which of the option panels
 * is visible. A global layout listener measures the soft keyboard so the tool area can fill the
 * space the keyboard covers, keeping that height in Preference under "storeheight". Cancel and
 * done may first show an interstitial ad; done then copies the text to Const.textstring, sets
 * Const.fromtext and sends a "sendfont" broadcast before finishing.
 */
package mivevo.collage.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import mivevo.collage.R;
import mivevo.collage.wheelpicker.WheelPicker;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Activity that also serves as the click listener for the two exit buttons and the four tab
 * images, all routed through onClick.
 */
public class TextEdit extends Activity implements View.OnClickListener {

    Typeface typeface;
    EditText editText;
    ImageView done;
    private LinearLayout relDone;
    RelativeLayout cancle_rel;
    /**
     * Style wheel: the selected index i matches stylearray[i] and the case numbers in its
     * onWheelSelected switch.
     */
    WheelPicker stylewheelview;
    /**
     * Font wheel whose entries are the strings loaded into fonts.
     */
    WheelPicker wheelPicker;
    SeekBar fontopacityseekbar;
    /**
     * Filled in onCreate from R.array.FontFamily; each entry is passed to
     * Typeface.createFromAsset, so each must be an asset path.
     */
    String[] fonts;
    RecyclerView gridview;
    GridLayoutManager gridLayoutManager;
    Preference preference;

    ImageView keyboardtab, styletab, fonttab, colortab;

    RelativeLayout relstyle, relfont, relkeyboard, relcolor, relopecity;

    DisplayMetrics displayMetrics;

    RelativeLayout klayout, toollayout;

    LinearLayout rootview;

    View decorView;
    /**
     * The order must match cases 0 to 5 of the style switch: moving an entry changes which style a
     * wheel position applies.
     */
    String[] stylearray = {"Normal", "Bold", "Italic", "Underline", "Shadow", "Bolditalic"};

    /**
     * Each entry is parsed with Color.parseColor on bind and on tap, so it must be a valid color
     * string or parsing throws; entries may repeat, and each still gets its own cell.
     */
    String[] gridColor = {"#008B8B", "#00FF00", "#48D1CC", "#556B2F", "#696969", "#6B8E23", "#8FBC8F",
            "#AFEEEE", "#B8860B", "#BDB76B", "#D8BFD8", "#DEB887", "#FFF0F5", "#EE82EE", "#DC143C", "#C0C0C0",
            "#9ACD32", "#FFFF00", "#F5F5F5", "#F5DEB3", "#EE82EE", "#40E0D0", "#008080", "#D2B48C", "#4682B4",
            "#6A5ACD", "#708090", "#A0522D", "#FFF5EE", "#2E8B57", "#F4A460", "#FA8072", "#663399", "#800080",
            "#DDA0DD", "#FFC0CB", "#CD853F", "#DB7093", "#AFEEEE", "#98FB98", "#DA70D6", "#FFA500",
            "#6B8E23", "#808000", "#000080", "#FFDEAD", "#800000", "#DAA520", "#FFD700", "#228B22", "#DCDCDC",
            "#1E90FF", "#696969", "#00BFFF", "#FF1493", "#9400D3", "#00CED1", "#483D8B", "#8FBC8F", "#E9967A",
            "#8B008B", "#BDB76B", "#B8860B", "#008B8B", "#FAEBD7", "#7FFFD4", "#000000"};

    /**
     * Pixels between the bottom of the visible window frame and the bottom of the decor view,
     * written by the layout listener.
     */
    int currentKeyboardHeight;

    /**
     * A drop in visible height larger than this between two layout passes is taken as the keyboard
     * opening; smaller changes are ignored.
     */
    final int MIN_KEYBOARD_HEIGHT_PX = 150;

    /**
     * Loaded once in onCreate; both exit paths check isLoaded and either show it or leave at once.
     */
    private InterstitialAd iad;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the flag means the next time this screen opens it starts empty, unless a caller
        // sets Const.booleantext again first.
        Const.booleantext = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate and setContentView so the window is full screen from its first
        // layout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.textedit);


        iad = new InterstitialAd(this);
        iad.setAdUnitId(getString(R.string.ad_full));
        // Loading starts here so the ad may be ready by the time the user taps done or cancel.
        iad.loadAd(new AdRequest.Builder().build());


        preference = new Preference(getApplicationContext());

        decorView = getWindow().getDecorView();
        // decorView is kept because the layout listener below measures it on every pass.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        editText = (EditText) findViewById(R.id.edittext);
        // The float overload uses scaled pixels; the same size is set again whenever a font is
        // picked.
        editText.setTextSize(36.5f);
        // This is for From Text Button if text available then it comes him...
        if (Const.booleantext) {
            editText.setText(Const.textstring);
        } else {
            editText.setText("");
        }
        done = (ImageView) findViewById(R.id.btn_done);
        cancle_rel = (RelativeLayout) findViewById(R.id.cancle_rel);

        relDone = (LinearLayout) findViewById(R.id.relDone);
        relDone.setOnClickListener(this);
        cancle_rel.setOnClickListener(this);

        // initialized Variables Value...


        Const.fontopacity = 1.0f;

        // Shared style state in Const is reset each time the screen opens, so values from an
        // earlier session don't carry over; the opacity of 1.0 set above matches the seekbar's
        // starting progress of 100 set further down.
        Const.shadow = false;
        Const.bold = false;
        Const.italic = false;
        Const.underline = false;
        Const.bolditalic = false;
        Const.textfont = null;

        Const.textcolor = Color.BLACK;

        // Getting all layout references for their visibility...

        relkeyboard = (RelativeLayout) findViewById(R.id.relkeyboard);

        relfont = (RelativeLayout) findViewById(R.id.relfont);

        relstyle = (RelativeLayout) findViewById(R.id.relstyle);

        relcolor = (RelativeLayout) findViewById(R.id.relcolor);

        relopecity = (RelativeLayout) findViewById(R.id.relopecity);

        rootview = (LinearLayout) findViewById(R.id.rootview);

        klayout = (RelativeLayout) findViewById(R.id.keyboardlayout);

        toollayout = (RelativeLayout) findViewById(R.id.toollayout);


        // heightPixels from these metrics is the base for every toollayout height computed below.
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // Uses a keyboard height saved by an earlier session before any measurement. For example,
        // if heightPixels is 1920, the stored value is 800 and dpToPx(50) returns 150, toollayout
        // becomes 1920 - 800 - 150 = 970 px tall; a stored 0 is treated as nothing saved.
        if (preference.getInteger("storeheight") != 0) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, displayMetrics.heightPixels - preference.getInteger("storeheight") - Const.dpToPx(50));
            toollayout.setLayoutParams(params);
        }

        // Runs on every global layout of the decor view's tree, including those caused by the
        // keyboard opening or closing and by its own setLayoutParams calls.
        final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            // Reused on every pass so each layout does not allocate a new Rect.
            private final Rect windowVisibleDisplayFrame = new Rect();
            // Stays 0 until the end of the first pass, so 0 marks the first call.
            private int lastVisibleDecorViewHeight;


            @Override
            public void onGlobalLayout() {

                // The visible display frame leaves out the area covered by the keyboard, so its
                // height shrinks when the keyboard opens.
                decorView.getWindowVisibleDisplayFrame(windowVisibleDisplayFrame);
                final int visibleDecorViewHeight = windowVisibleDisplayFrame.height();
                if (lastVisibleDecorViewHeight != 0) {
                    // For example, going from 1800 to 1000 visible pixels is a drop of 800, more
                    // than 150, so the keyboard counts as opened; with a frame top of 0 and a
                    // decor height of 1920, the keyboard height is 1920 - 1000 = 920.
                    if (lastVisibleDecorViewHeight > visibleDecorViewHeight + MIN_KEYBOARD_HEIGHT_PX) {
                        currentKeyboardHeight = decorView.getHeight() - windowVisibleDisplayFrame.bottom;


                        // setLayoutParams triggers another layout pass; comparing against the
                        // stored value means the same height is not saved and applied again on
                        // every pass.
                        if (preference.getInteger("storeheight") != currentKeyboardHeight) {
                            preference.setInteger("storeheight", currentKeyboardHeight);

                            // The tool area takes the screen height minus the keyboard and minus
                            // 50 dp, so it fills the space the keyboard occupies.
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, displayMetrics.heightPixels - currentKeyboardHeight - Const.dpToPx(50));

                            toollayout.setLayoutParams(params);


                        }
                    }
                } else {
                    // On the first pass the keyboard may already be up, in which case this gap is
                    // its height; otherwise it is usually 0.
                    currentKeyboardHeight = decorView.getHeight() - windowVisibleDisplayFrame.bottom;
                    // The size is applied here but not saved; only a measured opening in the
                    // branch above writes to Preference.
                    if (preference.getInteger("storeheight") != currentKeyboardHeight && currentKeyboardHeight != 0) {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, displayMetrics.heightPixels - currentKeyboardHeight - Const.dpToPx(50));
                        toollayout.setLayoutParams(params);
                    }

                    // Runs after the check above, so when nothing is stored it replaces the size
                    // just set; with a stored value of 0 the formula reduces to heightPixels -
                    // dpToPx(100).
                    if (preference.getInteger("storeheight") == 0) {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, displayMetrics.heightPixels - preference.getInteger("storeheight") - Const.dpToPx(100));
                        toollayout.setLayoutParams(params);
                    }
                }
                // Saved on every pass, the first included, as the baseline for the next
                // comparison.
                lastVisibleDecorViewHeight = visibleDecorViewHeight;


            }
        };

        // Registered on the decor view so it sees the resizes caused by the keyboard.
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        keyboardtab = (ImageView) findViewById(R.id.keyboardtab);
        fonttab = (ImageView) findViewById(R.id.fonttab);
        styletab = (ImageView) findViewById(R.id.styletab);
        colortab = (ImageView) findViewById(R.id.colortab);

        // All four tabs go to onClick, which picks the panel by view id.
        keyboardtab.setOnClickListener(this);
        fonttab.setOnClickListener(this);
        styletab.setOnClickListener(this);
        colortab.setOnClickListener(this);

        // Initialized STYLE WHEEL PICK...

        stylewheelview = (WheelPicker) findViewById(R.id.styleview);

        ArrayList<String> datastyle = new ArrayList<String>(Arrays.asList(stylearray));

        stylewheelview.setData(datastyle);
        stylewheelview.setIndicator(true);
        stylewheelview.setIndicatorColor(ContextCompat.getColor(TextEdit.this, R.color.blue));
        stylewheelview.setCyclic(true);
        stylewheelview.setSelectedItemTextColor(ContextCompat.getColor(TextEdit.this, R.color.tabLayoutColor));
        stylewheelview.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int i) {
            }

            @Override
            public void onWheelSelected(int i) {

                // Cases 0, 1, 2 and 5 reset paint flags and typeface and then apply the chosen
                // style to Const.textfont. With no font chosen, setTypeface(null, style) falls
                // back to the default family in that style.
                switch (i) {

                    case 0:

                        editText.setShadowLayer(0, 0, 0, 0);
                        editText.setTypeface(null);
                        // Zero clears every paint flag, underline included.
                        editText.setPaintFlags(0);

                        // Const.textfont holds the font last picked on the font wheel and is null
                        // until one is picked.
                        if (Const.textfont != null) {
                            editText.setTypeface(Const.textfont, Typeface.NORMAL);
                        } else {
                            editText.setTypeface(null, Typeface.NORMAL);
                        }

                        // Const flags are set to match exactly the style just applied.
                        Const.bold = false;
                        Const.italic = false;
                        Const.underline = false;
                        Const.shadow = false;
                        Const.bolditalic = false;

                        break;


                    case 1:
                        editText.setTypeface(null);
                        editText.setShadowLayer(0, 0, 0, 0);
                        editText.setPaintFlags(0);

                        if (Const.textfont != null) {
                            editText.setTypeface(Const.textfont, Typeface.BOLD);
                        } else {
                            editText.setTypeface(null, Typeface.BOLD);
                        }

                        Const.bold = true;
                        Const.italic = false;
                        Const.underline = false;
                        Const.shadow = false;
                        Const.bolditalic = false;

                        break;


                    case 2:
                        editText.setTypeface(null);
                        editText.setShadowLayer(0, 0, 0, 0);
                        editText.setPaintFlags(0);

                        if (Const.textfont != null) {
                            editText.setTypeface(Const.textfont, Typeface.ITALIC);
                        } else {
                            editText.setTypeface(null, Typeface.ITALIC);
                        }


                        Const.bold = false;
                        Const.italic = true;
                        Const.underline = false;
                        Const.shadow = false;
                        Const.bolditalic = false;
                        break;


                    case 3:

                        // Only paint flags and shadow are cleared here. The current typeface and
                        // its bold or italic style, with their flags, stay under the underline.
                        editText.setPaintFlags(0);
                        editText.setShadowLayer(0, 0, 0, 0);
                        // The flags were just zeroed, so this leaves underline as the only paint
                        // flag; Const.bold and Const.italic are not touched and still describe the
                        // typeface style.
                        editText.setPaintFlags(editText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);


                        Const.underline = true;
                        Const.shadow = false;

                        break;


                    // Shadow is added on top of the current typeface and paint flags; the
                    // underline and its Const flag are left as they are.
                    case 4:

                        Const.shadow = true;
                        editText.setShadowLayer(0, 0, 0, 0);
                        // Blur radius 5 with a 4 px right and down offset, in blue.
                        editText.setShadowLayer(5, 4, 4, Color.BLUE);

                        break;


                    // Unlike cases 0 to 2, the shadow and Const.shadow are left unchanged here, so
                    // a shadow chosen earlier stays.
                    case 5:
                        Const.bolditalic = true;
                        Const.bold = false;
                        Const.italic = false;
                        Const.underline = false;
                        editText.setPaintFlags(0);
                        editText.setTypeface(null);

                        if (Const.textfont != null) {
                            editText.setTypeface(Const.textfont, Typeface.BOLD_ITALIC);
                        } else {
                            editText.setTypeface(null, Typeface.BOLD_ITALIC);
                        }


                        break;

                }


            }

            @Override
            public void onWheelScrollStateChanged(int i) {

            }
        });

        // Initialized increase and decrease font Opacity SEEKBAR...

        fontopacityseekbar = (SeekBar) findViewById(R.id.fontseekbar);

        // A range of 0 to 100 maps progress straight to alpha as i / 100.
        fontopacityseekbar.setMax(100);
        fontopacityseekbar.setProgress(100);

        fontopacityseekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                // The cast comes before the division, so progress 40 gives 0.4f rather than
                // integer 0.
                editText.setAlpha((float) i / 100);

                Const.fontopacity = (float) i / 100;

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        // Initialized Color GridView...

        gridview = (RecyclerView) findViewById(R.id.grid);
        gridview.setHasFixedSize(true);
        // Ten columns, matching the division by 10 in the adapter's cell-size calculation.
        gridLayoutManager = new GridLayoutManager(getApplicationContext(), 10);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        gridLayoutManager.isAutoMeasureEnabled();
        gridview.setLayoutManager(gridLayoutManager);
        // One cell per gridColor entry; tapping a cell sets the text color.
        RecyclerGridView gridview_adapter = new RecyclerGridView();
        gridview.setAdapter(gridview_adapter);

        // Initialized  all fonts...

        fonts = getResources().getStringArray(R.array.FontFamily);

        wheelPicker = (WheelPicker) findViewById(R.id.demo);

        ArrayList<String> data = new ArrayList<String>(Arrays.asList(fonts));


        wheelPicker.setData(data);
        wheelPicker.setIndicator(true);
        wheelPicker.setboolean(true);
        wheelPicker.setIndicatorColor(ContextCompat.getColor(TextEdit.this, R.color.blue));
        wheelPicker.setCyclic(true);
        wheelPicker.setSelectedItemTextColor(ContextCompat.getColor(TextEdit.this, R.color.tabLayoutColor));
        wheelPicker.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int i) {

            }

            @Override
            public void onWheelSelected(int i) {

                // The size is reset to the same 36.5 used in onCreate each time a font is picked.
                editText.setTextSize(36.5f);

                // A new Typeface is loaded from assets on every selection, using the entry at the
                // selected index.
                typeface = Typeface.createFromAsset(getAssets(), fonts[i]);

                // The one-argument setTypeface applies the font with no style argument, so a bold
                // or italic style picked earlier is not reapplied here even though Const still
                // records it.
                editText.setTypeface(null);
                editText.setTypeface(typeface);

                // Stored so that later style-wheel choices combine this font with their style.
                Const.textfont = typeface;

            }

            @Override
            public void onWheelScrollStateChanged(int i) {

            }
        });

        // Places the cursor after any starting text copied from Const.textstring.
        editText.setSelection(editText.getText().length());
    }


    @Override
    public void onClick(View v) {
        // Dispatches on view id to the two exit actions and the four panel tabs.
        switch (v.getId()) {

            case R.id.cancle_rel:

                // Exceptions from hiding the keyboard are swallowed so the exit still goes ahead.
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                } catch (Exception e) {

                }


                // If the ad is shown, finishing waits for onAdClosed in the listener below;
                // otherwise the screen closes at once. Cancel never writes Const.textstring or
                // Const.fromtext, so nothing is passed back.
                if (iad.isLoaded()) {
                    iad.show();
                } else {
                    finish();
                }

                iad.setAdListener(new AdListener() {
                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();

                    }

                    @Override
                    public void onAdClosed() {
                        TextEdit.this.finish();
                    }
                });
                break;

            // Each panel tab hides the keyboard and sets all five panels explicitly, leaving only
            // its own visible.
            case R.id.styletab:

                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                } catch (Exception e) {

                }
                relkeyboard.setVisibility(View.INVISIBLE);

                relfont.setVisibility(View.INVISIBLE);

                relstyle.setVisibility(View.VISIBLE);

                relcolor.setVisibility(View.INVISIBLE);

                relopecity.setVisibility(View.INVISIBLE);

                break;


            case R.id.keyboardtab:
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    // toggleSoftInput flips the keyboard state, so tapping this tab while the
                    // keyboard is up can hide it while the keyboard panel still becomes visible.
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                } catch (Exception e) {
                }
                relkeyboard.setVisibility(View.VISIBLE);
                relfont.setVisibility(View.INVISIBLE);
                relstyle.setVisibility(View.INVISIBLE);
                relcolor.setVisibility(View.INVISIBLE);
                // The opacity panel is set invisible by each tab branch.
                relopecity.setVisibility(View.INVISIBLE);

                break;


            case R.id.fonttab:
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                } catch (Exception e) {

                }
                relkeyboard.setVisibility(View.INVISIBLE);


                relfont.setVisibility(View.VISIBLE);


                relstyle.setVisibility(View.INVISIBLE);

                relcolor.setVisibility(View.INVISIBLE);

                relopecity.setVisibility(View.INVISIBLE);

                break;

            case R.id.colortab:
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                } catch (Exception e) {

                }

                relkeyboard.setVisibility(View.INVISIBLE);

                relfont.setVisibility(View.INVISIBLE);

                relstyle.setVisibility(View.INVISIBLE);

                relcolor.setVisibility(View.VISIBLE);

                relopecity.setVisibility(View.INVISIBLE);

                break;
            case R.id.relDone:
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                } catch (Exception e) {

                }

                // Both branches run the same save steps, either now or after the ad closes: copy
                // the text into Const, send a "sendfont" broadcast with no extras, set
                // Const.fromtext and finish.
                if (iad.isLoaded()) {
                    iad.show();
                } else {
                    Const.textstring = editText.getText().toString();

                    Intent intent = new Intent();
                    intent.setAction("sendfont");
                    sendBroadcast(intent);
                    Const.fromtext = true;
                    finish();
                }

                iad.setAdListener(new AdListener() {
                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();

                    }

                    @Override
                    public void onAdClosed() {
                        Const.textstring = editText.getText().toString();

                        Intent intent = new Intent();
                        intent.setAction("sendfont");
                        sendBroadcast(intent);
                        Const.fromtext = true;
                        finish();
                    }
                });
                break;

        }

    }


    /**
     * Adapter for the color grid: one square cell per gridColor entry, and a tap sets the text
     * color.
     */
    public class RecyclerGridView extends RecyclerView.Adapter<RecyclerGridView.ViewHolder> {

        @Override
        public RecyclerGridView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // attachToRoot is false, so the RecyclerView adds the row itself.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_layout, parent, false);
            RecyclerGridView.ViewHolder viewHolder = new ViewHolder(itemView);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final RecyclerGridView.ViewHolder holder, final int position) {

            // Cell size: screen width minus a small margin, split over 10 columns
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int screenWidth = metrics.widthPixels;

            // For example, a width of 1080 px with scaledDensity 3 gives (1080 - 6) / 10 = 107.4,
            // which the cast truncates to a 107 px square.
            float scrwidth = (screenWidth - metrics.scaledDensity * 2) / 10;
            int val = (int) scrwidth;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(val, val);
            holder.relativeLayout.setLayoutParams(params);
            holder.imgView.setLayoutParams(params);


            holder.imgView.setBackgroundColor(Color.parseColor(gridColor[position]));

            holder.imgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The color is stored in Const for later readers and also applied to the
                    // editor at once.
                    Const.textcolor = Color.parseColor(gridColor[position]);

                    editText.setTextColor(Color.parseColor(gridColor[position]));

                }
            });

        }


        @Override
        public int getItemCount() {
            return gridColor.length;
        }

        @Override
        public int getItemViewType(int position) {
            // Returning the position gives every cell its own view type, so RecyclerView does not
            // hand a holder from one position to another.
            return position;
        }

        /**
         * Holds the color image and its container from R.layout.grid_layout, whose sizes are set
         * on each bind.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            ImageView imgView;
            RelativeLayout relativeLayout;

            public ViewHolder(View itemView) {
                super(itemView);

                imgView = (ImageView) itemView.findViewById(R.id.colorimg);
                relativeLayout = (RelativeLayout) itemView.findViewById(R.id.gridrel);


            }
        }
    }


    // Grid cell spacing decoration.
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * spanCount is the number of columns, spacing is the gap in pixels, and includeEdge
         * decides whether the outer edges also get spacing.
         */
        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            // Position modulo column count gives the column, starting at 0 on the left.
            int column = position % spanCount; // item column

            if (includeEdge) {
                // Multiplication runs before the integer division, so there is one truncation. For
                // example, with 10 columns and spacing 20, column 0 gets left 20 and right 2,
                // column 1 gets left 18, and neighbours sum to 20.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets a top gap; every row gets a bottom gap, so the outer
                // edges match the inner gaps.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, column 0 gets left 0 and right 18 and column 9 gets left 18 and
                // right 0, so inner gaps still sum to 20 while the sides stay flush.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f / spanCount) * spacing)
                // A top gap only from the second row on, so no space is added above the first row
                // or below the last.
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }


}
