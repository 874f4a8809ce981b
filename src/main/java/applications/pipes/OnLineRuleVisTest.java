/*
 * Builds an AWT view in the given container that trains an online rule classifier on a synthetic
 * two-class stream and shows its running accuracy and its rules. A Processor thread makes one
 * random point per step, classifies it first to count a hit, and only then learns it, so accuracy
 * is measured on points not yet learned. The label, text area, header and classifier are shared
 * with that thread, and the rules text is replaced only when the classifier reports a changed
 * model.
 */
package applications.pipes;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Label;
import java.awt.TextArea;
import java.util.Random;

import weka.classifiers.OnLineClassifier;
import weka.classifiers.rules.OnLineRuleClassifier;
import weka.core.Attribute;
import weka.core.FastVector;
import weka.core.Instance;
import weka.core.Instances;

import xxl.core.pipes.processors.Processor;

/**
 * Ein Online-Regelklassifikator lernt aus einem Strom; seine Regeln und seine Genauigkeit werden
 * angezeigt, waehrend sie sich aendern.
 */
public class OnLineRuleVisTest {

	public static void view(Container parent){
		final Label accuracy=new Label("Accuracy: -");
		final TextArea rulesArea=new TextArea();
		parent.removeAll();
		parent.setLayout(new BorderLayout());
		parent.add("North",accuracy);
		parent.add("Center",rulesArea);
		parent.validate();

		FastVector attributes=new FastVector();
		attributes.addElement(new Attribute("x"));
		attributes.addElement(new Attribute("y"));
		FastVector classes=new FastVector();
		classes.addElement("a");
		classes.addElement("b");
		attributes.addElement(new Attribute("class",classes));
		final Instances header=new Instances("stream",attributes,0);
		header.setClassIndex(2);
		final OnLineClassifier classifier=new OnLineRuleClassifier();
		try{
			// The header holds zero instances, so learning happens later, one instance per step,
			// in updateClassifier.
			classifier.buildClassifier(header);
		}catch(Exception e){
			throw new RuntimeException(e);
		}
		// The fixed seed gives the same sequence of points on every run.
		final Random random=new Random(42);
		new Processor(){
			int seen=0;
			int correct=0;

			protected boolean step() throws InterruptedException{
				// class a in the lower left square, b elsewhere
				double x=random.nextDouble(),y=random.nextDouble();
				// Weight 1; class value 0 is "a" and 1 is "b", in the order the labels were added:
				// (0.3, 0.5) gives 0 and (0.3, 0.7) gives 1.
				Instance instance=new Instance(1,new double[]{x,y,x<0.6 && y<0.6 ? 0 : 1});
				instance.setDataset(header);
				try{
					if(classifier.classifyInstance(instance)==instance.classValue())
						correct++;
				}catch(Exception e){
					// nothing learnt yet: no prediction, counted as wrong
				}
				seen++;
				classifier.updateClassifier(instance);
				// Integer percentage truncates: 2 of 3 shows 66%. seen was already incremented, so
				// it is at least 1 here.
				accuracy.setText("Accuracy: "+correct+" of "+seen+" = "+(100*correct/seen)+"%");
				if(classifier.modelHasChanged())
					rulesArea.setText(classifier.toString());
				sleep(100);
				return true;
			}
		}.start();
	}
}
