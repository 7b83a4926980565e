/*
 * Builds one pager page per int row: the top line shows the row as an equation, and the lower line
 * shows the signed last operand followed by the steps that ClassUtils.getExampleStepListWhile
 * computes from the first and last operands. getView inflates pages on demand, and they are kept
 * in the inherited mViews cache, which setResources clears whenever the rows are replaced.
 * getItemValue gives a page's expected answer as the sum of its row.
 */
package bribero.bst.com.bribero.view.classexample.four;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.view.classexample.AbacusRoleParentPagerAdapter;
import bribero.bst.com.bribero.view.classexample.ClassUtils;

public class ClassFourAbacusRolePagerAdapter extends AbacusRoleParentPagerAdapter{

    /**
     * One row per page; the first entry of a row is written as is, and each later entry carries
     * its sign.
     */
    private int[][] resources;
    /**
     * When true, each step collapses into one signed number; when false, every number of every
     * step is printed separately.
     */
    private boolean isIncludeStep=false;

    public ClassFourAbacusRolePagerAdapter(Context context, Object resources,
            boolean isIncludeStep) {
        super(context);
        this.resources = (int[][]) resources;
        // This must come after resources is assigned, because getCount reads resources.length to
        // size the cache.
        mViews = new SparseArray<View>(getCount());
        this.isIncludeStep=isIncludeStep;
    }

    @Override
    public int getCount() {
        return resources.length;
    }

    @Override
    public void setResources(Object object) {
        this.resources = (int[][])object;
        // Drops pages built from the old rows, so getView rebuilds them once the pager is told to
        // refresh.
        mViews.clear();
        this.notifyDataSetChanged();
    }

    @Override
    protected View getView(int pagePosition) {
        View convertView=View.inflate(mContext, R.layout.item_classfour_abacusrole_pager, null);

        int[] values = resources[pagePosition];

        TextView tv_message=(TextView)convertView.findViewById(R.id.tv_message);
        TextView tv_first=(TextView)convertView.findViewById(R.id.tv_first);
        // For {4,1} this yields "4 + 1 = ?"; a negative later operand prints as a minus followed
        // by its absolute value.
        StringBuffer firstBuffer=new StringBuffer();
        for(int i=0;i<values.length;i++){
            int value=values[i];
            if(i==0){
                firstBuffer.append(value + " ");
            }else{
                if(value>0){
                    firstBuffer.append("+ ");
                }else{
                    firstBuffer.append("- ");
                }
                firstBuffer.append(Math.abs(value) + " ");
                firstBuffer.append("= ?");
            }
        }
        tv_first.setText(firstBuffer.toString());
        StringBuffer messageBuffer =new StringBuffer();

        List<int[]> steps =new ArrayList<>();
        // steps is filled by this call from the first and the last operand only; any middle
        // operands do not affect it.
        ClassUtils.getExampleStepListWhile(steps, values[0],  values[values.length-1]);

        // Starts the explanation with the signed last operand, for example "+1  =  " for {4,1}.
        messageBuffer.append(values[values.length-1]>0?"+":"-");
        messageBuffer.append(Math.abs(values[values.length-1])+" "+ " ");
        messageBuffer.append("="+" "+ " ");
        if(isIncludeStep){
            for(int[] stepValues:steps){
                int stepValue=stepValues[0];
                // Adds a step's second entry when it has one, so a step {a,b} shows as the single
                // number a+b.
                if(stepValues.length>1){
                    stepValue+=stepValues[1];
                }
                if(stepValue>0){
                    messageBuffer.append("+");
                }else{
                    messageBuffer.append("-");
                }

                messageBuffer.append(" ");
                messageBuffer.append(Math.abs(stepValue)+" ");
                messageBuffer.append(" ");
            }
        }else{

            for(int[] stepValues:steps){
                for(int stepValue:stepValues){
                    if(stepValue>0){
                        messageBuffer.append("+");
                    }else{
                        messageBuffer.append("-");
                    }
                    messageBuffer.append(" ");

                    messageBuffer.append(Math.abs(stepValue)+" ");
                    messageBuffer.append(" ");
                }

            }

        }
        tv_message.setText(messageBuffer.toString());
        return convertView;
    }

    @Override
    public int getItemValue(int position) {
        // Sums every operand of the row: {3,2} gives 5, and {4,-1} gives 3.
        int[] values=resources[position];
        int result=0;
        for(int i:values){
            result+=i;
        }
        return result;
    }
}
