/*
 * Holds one drawable resource id for a grid cell; the no-argument constructor leaves it at 0.
 */
package unnamed;

public class ImageItem {

    private int imageRes;

    public ImageItem() {
    }

    public ImageItem(int imageRes) {
        this.imageRes = imageRes;
    }

    public int getImageRes() {
        return imageRes;
    }

}
