/*
 * Holds the settings for one visual-space training item: its type tag, grid size, timing, texts,
 * background images, colors and the nested lists of SelectRoundTypeModel that make up its layout
 * or answers. Each constructor fills a different subset of the public fields and leaves the rest
 * at Java defaults (null or 0). Which fields can be used therefore depends on which constructor
 * built the object.
 */
package bribero.bst.com.bribero.view.focus.visualspacetraining;

import java.util.List;

public class VisualSpaceModel {

    /**
     * Values meant for the type field; the constructors store whatever type string they are given
     * and do not check it against these.
     */
    public static final String TYPE_CONNECT_LINE = "CONNECT_LINE";
    public static final String TYPE_SELECT_ROUND = "SELECT_ROUND";
    public static final String TYPE_INPUT_NUMBER = "INPUT_NUMBER";
    public static final String TYPE_CONNECT_LINE_GRID = "CONNECT_LINE_GRID";
    public int id;

    public int colums;
    public int rows;
    public int timeOfSecond;
    public String type;
    public String color;
    /**
     * Assigned only by the first constructor, which the fourth also goes through; the fourth
     * always passes null here.
     */
    public List<List<SelectRoundTypeModel>> selectRoundTypeModels = null;
    /**
     * Filled only by the second and third constructors, from their parameter that is also named
     * selectRoundTypeModels.
     */
    public List<List<List<SelectRoundTypeModel>>> results;
    public List<SelectRoundTypeModel> radios;

    public List<SelectRoundTypeModel> grids = null;
    public String description;
    public String descriptionCn;
    public String bgUrl;
    public String bgimage;
    public String firstColor;
    public String secondColor;
    public String fontcolor;
    public String pointcolor;
    public String gridcolor;
    public String gridbordercolor;
    public int gridborderwidth;
    public int gridcornerradius;
    public int gridsize;
    public String resultgridcolor;
    public String[] sources;
    public String[] questionSources;

    /**
     * Leaves the grid styling, the color pair, radios, results and both source arrays unset.
     */
    public VisualSpaceModel(int id, int colums, int rows, String type, String color,String bgimage,
                            int timeOfSecond, String description,String descriptionCn,String bgUrl,
                            List<List<SelectRoundTypeModel>>selectRoundTypeModels) {
        this.id = id;
        this.colums = colums;
        this.rows = rows;
        this.type = type;
        this.color = color;
        this.bgimage = bgimage;
        this.timeOfSecond = timeOfSecond;
        this.description = description;
        this.descriptionCn = descriptionCn;
        this.bgUrl =bgUrl;
        this.selectRoundTypeModels = selectRoundTypeModels;
    }


    /**
     * Always sets a 14 by 14 grid whatever the data holds. The three-level list goes to results,
     * not to selectRoundTypeModels, and color and timeOfSecond stay at null and 0.
     */
    public VisualSpaceModel(int id, String type,String bgimage,
                            String description,String descriptionCn,String bgUrl,
                            List<List<List<SelectRoundTypeModel>>>selectRoundTypeModels,
                            List<SelectRoundTypeModel> radios,String resultgridcolor,String pointcolor,
                            int gridcornerradius,String gridbordercolor,int gridborderwidth,String gridcolor,
                            int gridsize) {
        this.id = id;
        this.colums = 14;
        this.rows = 14;
        this.type = type;
        this.bgimage = bgimage;
        this.description = description;
        this.descriptionCn = descriptionCn;
        this.bgUrl =bgUrl;
        this.results = selectRoundTypeModels;
        this.radios = radios;
        this.resultgridcolor = resultgridcolor;
        this.pointcolor = pointcolor;
        this.gridcornerradius = gridcornerradius;
        this.gridbordercolor = gridbordercolor;
        this.gridborderwidth = gridborderwidth;
        this.gridcolor = gridcolor;
        this.gridsize = gridsize;
    }

    /**
     * Uses the same fixed 14 by 14 grid as the previous constructor, but carries the two source
     * arrays instead of radios and grid styling.
     */
    public VisualSpaceModel(int id, String type,String bgimage,
                            String description,String descriptionCn,String bgUrl,
                            List<List<List<SelectRoundTypeModel>>>selectRoundTypeModels,String[] sources
            ,String[] questionSources) {
        this.id = id;
        this.colums = 14;
        this.rows = 14;
        this.type = type;
        this.bgimage  = bgimage;
        this.description = description;
        this.descriptionCn = descriptionCn;
        this.bgUrl =bgUrl;
        this.results = selectRoundTypeModels;
        this.sources = sources;
        this.questionSources = questionSources;
    }

    public VisualSpaceModel(int id, int colums, int rows, String type, String bgimage,
                           String description,String descriptionCn,String bgUrl, String firstColor, String secondColor, List<SelectRoundTypeModel> grids, String fontcolor) {
        // Delegates with color null, timeOfSecond 0 and selectRoundTypeModels null, then adds the
        // two colors, the flat grids list and the font color.
        this(id, colums, rows, type,null,bgimage,0,description,descriptionCn,bgUrl,null);

        this.firstColor = firstColor;
        this.secondColor = secondColor;
        this.grids = grids;
        this.fontcolor = fontcolor;
    }


}
