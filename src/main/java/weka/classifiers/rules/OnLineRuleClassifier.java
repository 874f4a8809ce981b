package weka.classifiers.rules;

import java.util.List;

import weka.classifiers.OnLineClassifier;
import weka.core.Instance;
import weka.core.Instances;
import weka.filters.Filter;
import weka.filters.unsupervised.attribute.Remove;

/**
 * Ein Online-Regellerner: die Regeln lernt NNge, und nur die operativen Attribute und die Klasse
 * erreichen sie.
 */
public class OnLineRuleClassifier extends OnLineClassifier {

	protected NNge rules=new NNge();
	// indices of the operative attributes; null: all
	protected List operativeAttributes;
	protected Remove filter;
	protected String lastConditions="";
	protected boolean changed;

	public void setOperativeAttributes(List operativeAttributes){
		this.operativeAttributes=operativeAttributes;
	}

	public void buildClassifier(Instances data) throws Exception{
		filter=null;
		if(operativeAttributes!=null){
			int[] keep=new int[operativeAttributes.size()+1];
			for(int i=0;i<operativeAttributes.size();i++)
				keep[i]=(Integer)operativeAttributes.get(i);
			keep[keep.length-1]=data.classIndex();
			filter=new Remove();
			filter.setAttributeIndicesArray(keep);
			filter.setInvertSelection(true);
			filter.setInputFormat(data);
			data=Filter.useFilter(data,filter);
		}
		rules.buildClassifier(data);
		checkChange();
	}

	public void updateClassifier(Instance instance){
		try{
			rules.updateClassifier(operative(instance));
		}catch(Exception e){
			throw new RuntimeException(e);
		}
		checkChange();
	}

	public double classifyInstance(Instance instance) throws Exception{
		return rules.classifyInstance(operative(instance));
	}

	/** true only when the last build or update changed the rules */
	public boolean modelHasChanged(){
		return changed;
	}

	public String toString(){
		return rules.toString();
	}

	protected Instance operative(Instance instance) throws Exception{
		if(filter==null)
			return instance;
		filter.input(instance);
		return filter.output();
	}

	/** Compares the rules' conditions, without the counts of the instances they cover. */
	protected void checkChange(){
		String s=rules.toString();
		String conditions=s.substring(s.indexOf("Rules generated"),s.indexOf("Stat :")).replaceAll("\\(\\d+\\)","");
		changed=!conditions.equals(lastConditions);
		lastConditions=conditions;
	}
}
