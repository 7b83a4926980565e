/*
 * Plain holder for one trace-line exercise: an id, image names and urls, left and right point
 * lists, radis, and a crop rectangle.
 */
package bribero.bst.com.bribero.view.focus.traceline;

import java.util.List;

public class TraceLineModel {
    /**
     * All fields are public and assigned once here, with no checks. The point lists are kept by
     * reference, so later changes the caller makes to them show through this model.
     */
    public TraceLineModel(int id, String ctimage, String bgimage, String bgurl, String rimage, String rurl, List<TraceLinePointModel> leftPoints, List<TraceLinePointModel> rightPoints, int radis, int cropx, int cropy, int cropwidth, int cropheight) {
        this.id = id;
        this.ctimage = ctimage;
        this.bgimage = bgimage;
        this.bgurl = bgurl;
        this.rimage = rimage;
        this.rurl = rurl;
        this.leftPoints = leftPoints;
        this.rightPoints = rightPoints;
        this.radis = radis;
        this.cropx = cropx;
        this.cropy = cropy;
        this.cropwidth = cropwidth;
        this.cropheight = cropheight;
    }

    public int id;
    public String ctimage;
    public String bgimage;
    public String bgurl;
    public String rimage;
    public String rurl;
    public List<TraceLinePointModel> leftPoints;
    public List<TraceLinePointModel> rightPoints;
    public int radis;
    public int cropx;
    public int cropy;
    public int cropwidth;
    public int cropheight;

}
