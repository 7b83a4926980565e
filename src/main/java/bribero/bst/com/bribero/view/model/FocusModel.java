/*
 * Serializable parent training project with an id, name, type, an empty-by-default description,
 * and the list of ChildFocusModel entries under it.
 */
package bribero.bst.com.bribero.view.model;

import java.io.Serializable;
import java.util.List;

public class FocusModel  implements Serializable{
    public int id; //项目ID
    public String name;//名字
    public String desctiption="";//项目描述
    public String type;
    public List<ChildFocusModel> childFocusModelList=null;

    public FocusModel(int id,String name,String type,List<ChildFocusModel> childFocusModelList)
    {
        this.id=id;
        this.name=name;
        this.type=type;
        this.childFocusModelList=childFocusModelList;
    }


}
