/*
 * Tests OnLineRuleClassifier on data whose class depends only on the first attribute. Built from
 * an empty header and then updated, it must classify unseen instances well; its rules must name
 * only the operative attributes, and modelHasChanged must report only changes in rule conditions.
 */
package weka.classifiers.rules;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Random;

import org.junit.Test;

import weka.core.Attribute;
import weka.core.FastVector;
import weka.core.Instance;
import weka.core.Instances;

public class OnLineRuleClassifierTest {

	/** three numeric attributes; class a when alpha < 0.5 */
	static Instances data(Random random,int n){
		FastVector attributes=new FastVector();
		for(String name:new String[]{"alpha","beta","gamma"})
			attributes.addElement(new Attribute(name));
		FastVector classes=new FastVector();
		classes.addElement("a");
		classes.addElement("b");
		attributes.addElement(new Attribute("class",classes));
		Instances data=new Instances("data",attributes,n);
		data.setClassIndex(3);
		for(int i=0;i<n;i++){
			double alpha=random.nextDouble();
			data.add(new Instance(1,new double[]{alpha,random.nextDouble(),random.nextDouble(),alpha<0.5 ? 0 : 1}));
		}
		return data;
	}

	@Test
	public void learnsASetOneInstanceAtATimeAndClassifiesNewOnes() throws Exception{
		Random random=new Random(3);
		Instances train=data(random,300);
		OnLineRuleClassifier classifier=new OnLineRuleClassifier();
		// Only alpha, index 0, passes the filter, along with the class.
		classifier.setOperativeAttributes(Arrays.asList(0));
		// Built on an empty copy of the header, then trained with all 300 instances through
		// updateClassifier.
		classifier.buildClassifier(new Instances(train,0));
		classifier.updateClassifier(train);
		Instances test=data(random,100);
		int correct=0;
		for(int i=0;i<test.numInstances();i++)
			if(classifier.classifyInstance(test.instance(i))==test.instance(i).classValue())
				correct++;
		// At least 90 of 100 unseen instances must be classified right.
		assertTrue(correct>=90);
	}

	@Test
	public void rulesUseTheOperativeAttributesAndChangeOnlyWhenTheyDo() throws Exception{
		Instances data=data(new Random(4),40);
		OnLineRuleClassifier classifier=new OnLineRuleClassifier();
		classifier.setOperativeAttributes(Arrays.asList(0,2));
		classifier.buildClassifier(new Instances(data,0));
		classifier.updateClassifier(data);
		assertTrue(classifier.toString().contains("alpha") && classifier.toString().contains("gamma"));
		// beta, index 1, is removed by the filter and must not appear.
		assertFalse(classifier.toString().contains("beta"));
		// A copy of a learned instance may change only the counts in parentheses, which
		// checkChange strips, so no change is reported.
		classifier.updateClassifier((Instance)data.instance(0).copy());
		assertFalse(classifier.modelHasChanged());
		Instance other=(Instance)data.instance(0).copy();
		// An instance at alpha 0.25 labelled opposite to the original's class must alter the rule
		// conditions.
		other.setValue(0,0.25);
		other.setClassValue(1-other.classValue());
		classifier.updateClassifier(other);
		assertTrue(classifier.modelHasChanged());
	}
}
