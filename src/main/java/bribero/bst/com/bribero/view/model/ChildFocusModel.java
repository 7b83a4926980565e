/*
 * Describes one exercise entry under a parent FocusModel: its id, type string, training type and
 * list of child ids. The type string also selects the Android string resource for its display
 * name. getChildCount reads the size of childArr rather than the stored childCount. getName walks
 * an ordered chain of exact and substring matches on type and returns 0 when none apply.
 */
package bribero.bst.com.bribero.view.model;

import java.io.Serializable;
import java.util.List;

import bribero.bst.com.bribero.R;

public class ChildFocusModel implements Serializable{
    public int id; //项目ID
    public String type;//训练内容类型
    public int childCount;//每个项目下练习个数
    /**
     * Points back to the owning FocusModel, whose childFocusModelList can hold this object. Java
     * serialization handles that reference cycle.
     */
    public FocusModel parentModel;//父项目
    /**
     * Kept separately from type, and getName does not read it.
     */
    public String trainType;//训练类型;

    public List<Integer> childArr; //child 数组

    //当前选中画面;
    public int currentSelectPage=0;

    /**
     * Stores each argument as passed, including the list reference, without validation.
     */
    public ChildFocusModel(int id,String type,int childCount,FocusModel parentModel,String trainType,List<Integer> childArr){
        this.id=id;
        this.type=type;
        this.childCount=childCount;
        this.parentModel=parentModel;
        this.trainType=trainType;
        this.childArr=childArr;
    }

    /**
     * Counts childArr instead of returning the childCount field, so the two can disagree. A null
     * list gives 0, and a list of 5 gives 5 even if childCount was 3.
     */
    public int getChildCount(){
        return childArr==null?0:childArr.size();
    }

    /**
     * Returns an R.string id for the display name, chosen by the first branch whose test matches
     * type. An unmatched type ends in the final else and returns 0.
     */
    public int getName() {

        int namedStrId = R.string.focus_name_find_hidden_objects_s_three;
        // Exact tests use the literal as receiver, so they tolerate a null type. The later
        // type.contains tests would throw NullPointerException, so type must be non-null unless an
        // earlier exact test matches.
        if ("K_THREE_EYE_TRACK".equals(type) ){
            namedStrId = R.string.focus_name_eye_exercise;
        } else if ("K_TWO_TRACE_LINE".equals(type) ){
            namedStrId = R.string.focus_name_line_trace;
        } else if ("K_THREE_TRACE_LINE".equals(type) ) {
            namedStrId = R.string.focus_name_line_trace_three;
        } else if ( "K_THREE_VISUAL_SPACE_TRAINING".equals(type) ) {
            namedStrId =  R.string.focus_name_visual_space_k_three;
        } else if ( "S_ONE_VISUAL_SPACE_TRAINING".equals(type) ) {
            namedStrId = R.string.focus_name_visual_space_s_one;
        } else if ( "S_TWO_VISUAL_SPACE_TRAINING".equals(type) ) {
            namedStrId =  R.string.focus_name_visual_space_s_two;
        } else if ( "S_THREE_VISUAL_SPACE_TRAINING".equals(type) ) {
            namedStrId =  R.string.focus_name_visual_space_s_three;
        } else if ( "S_FOUR_VISUAL_SPACE_TRAINING".equals(type) ) {
            namedStrId =  R.string.focus_name_visual_space_s_four;
        } else if ( "S_FIVE_VISUAL_SPACE_TRAINING".equals(type) ) {
            namedStrId =  R.string.focus_name_visual_space_s_five;
        } else if ( "S_ONE_PATTERN".equals(type) ) {
            namedStrId = R.string.focus_name_pattern_s_one;
        } else if ( "S_ONE_TRACE_LINE".equals(type)  ){
            namedStrId = R.string.focus_name_trace_line_s_one;
        } else if ( "K_TWO_CODING".equals(type)  ){
            namedStrId = R.string.focus_name_coding_k_two;
        } else if ( "K_THREE_CODING".equals(type)  ){
            namedStrId = R.string.focus_name_coding_k_three;
        } else if ( "S_ONE_CODING".equals(type)  ){
            namedStrId = R.string.focus_name_coding_s_one;
        } else if ( "S_TWO_CODING".equals(type) ) {
            namedStrId = R.string.focus_name_coding_s_two;
        } else if ( "S_THREE_CODING".equals(type)) {
            namedStrId = R.string.focus_name_coding_s_three;
        } else if ( "S_FOUR_CODING".equals(type)) {
            namedStrId = R.string.focus_name_coding_s_four;
        } else if ( "S_FIVE_CODING".equals(type)) {
            namedStrId = R.string.focus_name_coding_s_five;
        } else if ( "K_ONE_LOOK_FOR_TARGET_OBJECT".equals(type)) {
            namedStrId = R.string.focus_name_target_object_k_one;
        } else if ("K_TWO_FIND_OBJECTS_IN_ONE_CATEGORY".equals(type) ){
            namedStrId = R.string.focus_name_target_object_k_two;
        } else if ("K_THREE_FIND_TARGET_OBJECT".equals(type) ) {
            namedStrId = R.string.focus_name_target_object_k_three;
        } else if ("S_ONE_LOOK_FOR_TARGET_OBJECT".equals(type)  ){
            namedStrId = R.string.focus_name_target_object_s_one;
        } else if ( "S_TWO_FIND_TARGET_OBJECT".equals(type) ) {
            namedStrId = R.string.focus_name_target_object_s_two;
        } else if ( "S_THREE_FIND_TARGET_OBJECT".equals(type)) {
            namedStrId = R.string.focus_name_target_object_s_three;
        } else if ("S_FOUR_FIND_TARGET_LETTERS".equals(type) ) {
            namedStrId = R.string.focus_name_target_object_s_four;
        } else if ( "K_ONE_CONNECT_PARTS".equals(type) ) {
            namedStrId = R.string.focus_name_animals_connect_k_one;
        } else if ( "K_TWO_CONNECT_PARTS".equals(type) ) {
            namedStrId = R.string.focus_name_animals_connect_k_two;
        } else if ( "K_ONE_LOOK_FOR_DIFFETENT_OBJECTS".equals(type) ) {
            namedStrId = R.string.focus_name_look_for_different_objects_k_two;
        } else if ( "K_THREE_FIND_THE_SAME_OBJECT".equals(type)  ) {
            namedStrId = R.string.focus_name_look_for_different_objects_k_three;
        } else if ( type.contains("FIND_DIFFERENCE_BETWEEN_PICTURES") ) {
            namedStrId = R.string.focus_name_find_difference_s_one;
        } else if ( "S_ONE_SCHULTE_GRID".equals(type) ) {
            namedStrId = R.string.focus_name_schulte_grid_s_one;
        } else if ( "S_TWO_SCHULTE_GRID".equals(type) ) {
            namedStrId = R.string.focus_name_schulte_grid_s_two;
        } else if ( "S_THREE_SCHULTE_GRID".equals(type)) {
            namedStrId = R.string.focus_name_schulte_grid_s_three;
        } else if ( "K_THREE_SCHULTE_GRID".equals(type)) {
            namedStrId = R.string.focus_name_schulte_grid_k_three;
        } else if ( "K_ONE_PARING".equals(type) ) {
            namedStrId = R.string.focus_name_pairing_k_one;
        } else if ( "K_TWO_ANALOGY".equals(type) ) {
            namedStrId = R.string.focus_name_pairing_k_two;
        } else if ( type.contains("CONNECT_DOTS") ) {
            namedStrId = R.string.focus_name_connect_dots_s_one;
        } else if ( "K_TWO_FIND_OBJECT_IN_DIFFERENT_CATAGORY".equals(type) ) {
            namedStrId = R.string.focus_name_category_k_two;
        } else if( "S_ONE_VISUAL_MOTOR_SKILL".equals(type) ) {
            namedStrId = R.string.focus_name_visual_motor_s_one;
        } else if ( "S_TWO_VISUAL_MOTOR_SKILL".equals(type) ) {
            namedStrId = R.string.focus_name_visual_motor_s_two;
        } else if( "K_TWO_REASONING".equals(type) ){
            namedStrId = R.string.focus_name_reasoning_k_two;
        } else if( "K_THREE_REASONING".equals(type) ){
            namedStrId = R.string.focus_name_reasoning_k_three;
        } else if("K_THREE_DRAWING".equals(type)) {
            namedStrId = R.string.focus_name_drawing_k_three;
        } else if( "S_TWO_FIND_EXCESS_OBJECTS".equals(type) ) {
            namedStrId = R.string.focus_name_find_extra_s_two;
        } else if( "S_TWO_NUMBER_MEMORY".equals(type) ) {
            namedStrId = R.string.focus_name_memory_s_two;
        } else if( "S_THREE_PICTURE_MEMORY".equals(type) ) {
            namedStrId = R.string.focus_name_picture_memory_s_three;
        } else if("K_THREE_FIND_LOST_PART".equals(type)) {
            namedStrId = R.string.focus_name_missing_part_k_three;
        } else if( "S_THREE_FIND_HIDDEN_OBJECTS".equals(type) || "S_SIX_FIND_HIDDEN_OBJECTS".equals(type) ) {
            namedStrId = R.string.focus_name_find_hidden_objects_s_three;
        } else if( "S_FIVE_MATCH_MISSED_PIECES".equals(type) ) {
            namedStrId = R.string.focus_name_match_missed_pieces_s_five;
        } else if( "S_FIVE_FIND_TWINGS_NUMBERS".equals(type) ) {
            namedStrId = R.string.focus_name_find_twins_numbers_s_five;
        } else if( "S_FIVE_CALCULATING".equals(type) ) {
            namedStrId = R.string.focus_name_calculating_s_fire;
        } else if( type.contains("MAZE")) {
            namedStrId = R.string.focus_name_maze_k_one;
        } else if( "S_FIVE_FIND_HIDDEN_SHAPES".equals(type) ) {
            namedStrId = R.string.focus_name_find_hidden_shapes_s_five;
        }else if( type.contains("FIND_THE_WORD") ) {
            namedStrId = R.string.focus_name_find_the_word;
        } else {
            // 未知类型没有名字
            namedStrId = 0;
        }
        // 0 is not a valid resource id, so callers need to check for it before resolving the
        // string.
        return namedStrId;
    }
}
