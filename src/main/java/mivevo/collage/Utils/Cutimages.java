/*
 * Hosts a CropView over Const.threebitmap and wires its cancel, done and reset buttons. The
 * buttons are static because CropView makes done and reset visible when the outline closes; both
 * start invisible. Done runs the crop into Const.sendbitmap. It then hands that bitmap to
 * Editactivity.mybitmap, or in the gallery flow broadcasts "fromedit" instead, and closes both
 * this screen and the editor.
 */
package mivevo.collage.Utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import mivevo.collage.Editactivity;
import mivevo.collage.R;

public class Cutimages extends Activity {

    /**
     * The bitmap being cropped; CropView.done() sizes its output from it, so it must be set before
     * done runs.
     */
    public static Bitmap bt;
    public static Cutimages cutimages;
    RelativeLayout croplayout;
    public static ImageView cancle, done, recet;

    private Preference mPreference;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancle.setImageResource(0);
        done.setImageResource(0);
        recet.setImageResource(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cutimages);
        cutimages = this;
        croplayout = (RelativeLayout) this.findViewById(R.id.croplayout);

        mPreference = new Preference(Cutimages.this);
        // The tip keeps appearing until the user ticks its "do not show" box, which stores false
        // under this key.
        if (mPreference.getBoolean("CropToolTip",true))
        {
            CropToolDialog cropToolDialog = new CropToolDialog(Cutimages.this);
            cropToolDialog.setDialog();
        }

        bt = Const.threebitmap;

        final CropView cropView = new CropView(this, bt);
        // The crop layout is sized to the bitmap, placed below the header and centered, so the
        // CropView inside matches the image pixel for pixel.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(bt.getWidth(), bt.getHeight());
        layoutParams.addRule(RelativeLayout.BELOW, R.id.header);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        croplayout.setLayoutParams(layoutParams);
        croplayout.addView(cropView);
        croplayout.invalidate();
        cancle = (ImageView) this.findViewById(R.id.cropcancle);
        done = (ImageView) this.findViewById(R.id.cropdone);
        recet = (ImageView) this.findViewById(R.id.croprecet);

        done.setVisibility(View.INVISIBLE);
        recet.setVisibility(View.INVISIBLE);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Cutimages.this.finish();

            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                cropView.done();
                // In the gallery flow the flag is consumed and the editor gets a broadcast instead
                // of a bitmap; otherwise the trimmed crop becomes the editor's bitmap.
                if (Const.fromgalary) {
                    Const.fromgalary = false;
                    Intent intent = new Intent();
                    intent.setAction("fromedit");
                    sendBroadcast(intent);
                    Editactivity.mybitmap = null;
                } else {
                    Editactivity.mybitmap = Const.sendbitmap;
                }
                finish();
                Editactivity.Instance().finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
        recet.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Clearing the trace and hiding done and reset again restores the starting state
                // until a new outline closes.
                cropView.recet();
                recet.invalidate();
                done.setVisibility(View.INVISIBLE);
                recet.setVisibility(View.INVISIBLE);
            }
        });
    }

}
