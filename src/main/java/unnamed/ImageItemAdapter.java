/*
 * Adapts a list of image items to a grid. Each cell is inflated from the gallery row layout, and
 * its image view shows the item's drawable resource. The position also serves as the item id.
 */
package unnamed;

import du.wifiuae.ae.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

public class ImageItemAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<ImageItem> items;

    public ImageItemAdapter(Context context,
                            ArrayList<ImageItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // The count follows the list that was passed in. The list is stored as given, so the grid
        // reflects its current contents whenever it asks again.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View gridView;
        // The view passed in for reuse is not used here, so every call inflates a fresh row.
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        gridView = inflater.inflate(R.layout.gallery_photo_row, null);
        ImageItem imageItem = items.get(position);
        ImageView img = (ImageView) gridView.findViewById(R.id.gallery_image);
        img.setImageResource(imageItem.getImageRes());

        return gridView;
    }

}
