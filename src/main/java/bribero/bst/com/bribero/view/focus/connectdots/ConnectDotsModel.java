/*
 * Holds one connect-the-dots puzzle as read from the exercise JSON: image file names and URL
 * strings, the dot coordinates as [x, y] pairs, a size, the crop rectangle used to cut the user's
 * answer from a screen capture, and both descriptions. Every field is public and mutable, and the
 * activity rewrites cropy after layout and again on submit.
 */
package bribero.bst.com.bribero.view.focus.connectdots;

import java.io.Serializable;
import java.util.List;

public class ConnectDotsModel implements Serializable {
    public int id;
    public String bgimage;
    public String bgurl;
    public String ctimage;
    public String cturl;
    public String rimage;
    public String rurl;
    public List<int[]> points;
    public int size;
    public int cropx;
    /**
     * Starts in 1280-high units, is scaled to the screen once, then is replaced by the drawing
     * view's on-screen y at submit.
     */
    public int cropy;
    public int cropwidth;
    public int cropheight;
    public String description;
    public String descriptionCn;

    public ConnectDotsModel(int id, String bgimage, String bgurl, String ctimage, String cturl, String rimage, String rurl, List<int[]> points, int size, int cropx, int cropy, int cropwidth, int cropheight, String description, String descriptionCn) {
        this.id = id;
        this.bgimage = bgimage;
        this.bgurl = bgurl;
        this.ctimage = ctimage;
        this.cturl = cturl;
        this.rimage = rimage;
        this.rurl = rurl;
        this.points = points;
        this.size = size;
        this.cropx = cropx;
        this.cropy = cropy;
        this.cropwidth = cropwidth;
        this.cropheight = cropheight;
        this.description = description;
        this.descriptionCn = descriptionCn;
    }
}
