package mivevo.collage;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;

/**
 * Shows the collage just saved; its absolute path comes in the extra "shareUri". Back returns to
 * the collage.
 */
public class Saveimageview extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.saveimageview);
        ImageView savedImage = (ImageView) findViewById(R.id.savedimage);
        savedImage.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("shareUri")));
    }
}
