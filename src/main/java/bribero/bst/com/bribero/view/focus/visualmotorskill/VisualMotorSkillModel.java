/*
 * A serializable record for one exercise entry, filled by the activity's JSON parser. The first
 * constructor builds draw-line entries with a single contour image, url fields and size. The
 * second builds stroke-color entries with a list of contour images and one checkpoint list per
 * view. Fields a constructor does not set stay null or 0, and type holds one of the two constants.
 */
package bribero.bst.com.bribero.view.focus.visualmotorskill;

import java.io.Serializable;
import java.util.List;

public class VisualMotorSkillModel implements Serializable{
    public static final String TYPE_DRAW_LINE="Draw line";
    public static final String TYPE_STROKE_COLOR="Stroke color";
    public int id;
    public String type;
    public String bgimage;
    public String bgurl;
    public String ctimage;
    public List<String> ctimages;
    public String cturl;
    /**
     * Points are already scaled to screen pixels; for stroke-color entries they are the views'
     * left and top margins.
     */
    public List<double[]> points;
    public List<List<int[]>> results ;
    public int size;
    public String description;
    public String descriptionCn;

    public VisualMotorSkillModel(int id, String type, String bgimage, String bgurl, String ctimage, String cturl, List<double[]> points, int size, String description, String descriptionCn) {
        this.id = id;
        this.type = type;
        this.bgimage = bgimage;
        this.bgurl = bgurl;
        this.ctimage = ctimage;
        this.cturl = cturl;
        this.points = points;
        this.size = size;
        this.description = description;
        this.descriptionCn = descriptionCn;
    }

    public VisualMotorSkillModel(int id, String type, String bgimage,List<String> ctimages, List<double[]> points, String description, String descriptionCn, List<List<int[]>> results) {
        this.id = id;
        this.type = type;
        this.bgimage = bgimage;
        this.points = points;
        this.ctimages = ctimages;
        this.description = description;
        this.descriptionCn = descriptionCn;
        this.results = results;
    }
}
