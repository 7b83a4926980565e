/*
 * Holds the settings of one picture-memory puzzle as plain public fields, all filled by the single
 * constructor, and is Serializable so it can be stored or passed whole. Each inner list of points
 * has the List<int[]> shape that the views take as point coordinates.
 */
package bribero.bst.com.bribero.view.focus.picturememory;

import java.io.Serializable;
import java.util.List;

public class PictureMemoryModel implements Serializable{


    public String bgImage;
    public String linecolor;
    public String rightcolor;
    public String description;
    public String descriptionCn;
    public String pointcolor;
    public int pointsize;
    public List<List<int[]>> points;
    public String type;

    public PictureMemoryModel( String bgImage, String linecolor, String rightcolor, String description, String descriptionCn, String pointcolor, int pointsize, List<List<int[]>> points, String type) {

        this.bgImage = bgImage;
        this.linecolor = linecolor;
        this.rightcolor = rightcolor;
        this.description = description;
        this.descriptionCn = descriptionCn;
        this.pointcolor = pointcolor;
        this.pointsize = pointsize;
        this.points = points;
        this.type = type;
    }
}
