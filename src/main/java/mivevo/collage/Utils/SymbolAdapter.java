/*
 * Backs a grid of stickers: each position is one name in the list, and getView reuses or builds a
 * fixed-size square ImageView and fills it with the bitmap that Const.getbitmapfromsticker returns
 * for "category/name".
 */
package mivevo.collage.Utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * The sticker grid's adapter: one square cell per file name, showing the asset category + "/" +
 * name.
 */
public class SymbolAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<String> names;
    private final String category;

    public SymbolAdapter(Context context, ArrayList<String> names, String category) {
        this.context = context;
        this.names = names;
        this.category = category;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell arrives as convertView; the cast expects the grid to hand back only
        // views this adapter made.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            int side = Const.dpToPx(80);
            imageView = new ImageView(context);
            imageView.setLayoutParams(new AbsListView.LayoutParams(side, side));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The padding is a tenth of the side on each edge, for example 20 px inside a 200 px
            // cell.
            imageView.setPadding(side / 10, side / 10, side / 10, side / 10);
        }
        // The bitmap is fetched again on every call, for new and recycled cells alike.
        imageView.setImageBitmap(Const.getbitmapfromsticker(context, category + "/" + names.get(position)));
        return imageView;
    }
}
